/*
 * Lists every staff member with their attendance for one date. loadAttendance fetches the staff
 * list first. Only when that succeeds does it fetch the attendance marks for the date in the text
 * field. It then joins the two replies by user id into name and status pairs, which it writes into
 * a list it shares with AttendanceAdapter. The date starts as today and the button reloads with
 * whatever date is typed.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance of all staff on one day: every staff?all=all row, matched by user_id to the
 * staffattendance?all=all&date= rows (whose staff_id is the user id, as in Staff_Attendance).
 */
public class full_attendance_all extends AppCompatActivity {

    /**
     * Shared by reference with the adapter. Each entry is a two-string array, {name, status line},
     * and the adapter reads it directly.
     */
    private final List<String[]> rows = new ArrayList<>();
    private AttendanceAdapter adapter;
    private EditText etDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_attendance_all);

        etDate = findViewById(R.id.etAttendanceDate);
        // Locale.US keeps the digits ASCII in the yyyy-MM-dd text that goes into the query. The
        // date is the current day in the device's time zone.
        etDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        RecyclerView recyclerView = findViewById(R.id.attendanceRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AttendanceAdapter(rows);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnShowAttendance).setOnClickListener(v -> loadAttendance());
        loadAttendance();
    }

    private void loadAttendance() {
        // The typed date is neither checked nor URL-encoded. It is placed into the query string as
        // it stands.
        String date = etDate.getText().toString().trim();
        // The attendance request is nested inside the staff reply, so it is sent only after the
        // staff list arrives. If either request fails, the shared error dialog shows and the rows
        // stay as they were.
        send("staff?all=all", staffResponse -> send("staffattendance?all=all&date=" + date, response -> {
            try {
                Map<String, JSONObject> byUser = new HashMap<>();
                JSONArray marks = response.getJSONArray("data");
                for (int i = 0; i < marks.length(); i++) {
                    // Keyed by staff_id as a string. If two marks share a staff_id, the later one
                    // in the array wins.
                    byUser.put(marks.getJSONObject(i).getString("staff_id"), marks.getJSONObject(i));
                }
                JSONArray staff = staffResponse.getJSONArray("data");
                // Cleared only after both data arrays have been read. A reply without data
                // therefore leaves the old rows. A parse error inside the loop below leaves a
                // partial list and skips notifyDataSetChanged.
                rows.clear();
                for (int i = 0; i < staff.length(); i++) {
                    // A staff member with no mark for their user_id gets "Not marked". For
                    // example, user_id "7" with a mark holding attendance "Present", time "09:10"
                    // and location "Office" gives "Present  09:10  Office".
                    JSONObject mark = byUser.get(staff.getJSONObject(i).getString("user_id"));
                    rows.add(new String[]{staff.getJSONObject(i).getJSONObject("user").getString("name"),
                            mark == null ? "Not marked" : mark.optString("attendance") + "  " + mark.optString("time") + "  " + mark.optString("location")});
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }

    /**
     * Sends a GET to Login.Demo_Url plus the path, with the bearer token. The listener runs only
     * on success. A failure shows the shared error dialog and calls nothing else.
     */
    private void send(String path, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + path, null, listener,
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Renders the shared rows list. Its size and contents change only through loadAttendance,
     * which follows each change with a full notifyDataSetChanged.
     */
    static class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
        private final List<String[]> items;

        AttendanceAdapter(List<String[]> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvName.setText(items.get(position)[0]);
            holder.tvStatus.setText(items.get(position)[1]);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvAttendanceName);
                tvStatus = itemView.findViewById(R.id.tvAttendanceStatus);
            }
        }
    }
}
