/*
 * Shows holidays and adds new ones. loadHolidays fetches every holiday through Login.send and
 * stores the raw JSON objects in a list shared with the nested adapter, which shows each holiday's
 * name plus its date and remark. The add dialog requires a name and a date, sends the holiday as
 * active, and reloads the list on success.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holiday list (GET holiday?all=all) with an add dialog (POST holiday).
 */
public class HolidayActivity extends AppCompatActivity {

    /**
     * Raw response objects with no model class. The adapter reads "name", "date" and "remark"
     * straight from them.
     */
    private final List<JSONObject> holidayList = new ArrayList<>();
    private HolidayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday);

        RecyclerView recyclerView = findViewById(R.id.holidayRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HolidayAdapter(holidayList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddHoliday).setOnClickListener(v -> showAddDialog());
        loadHolidays();
    }

    private void loadHolidays() {
        Login.send(HolidayActivity.this, Request.Method.GET, "holiday?all=all", null, response -> {
            try {
                // getJSONArray throws when "data" is missing, and that happens before the clear,
                // so the old rows stay shown.
                JSONArray data = response.getJSONArray("data");
                holidayList.clear();
                for (int i = 0; i < data.length(); i++) holidayList.add(data.getJSONObject(i));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showAddDialog() {
        // The date field is free text and goes to the server unchecked.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_holiday, null);
        EditText etName = view.findViewById(R.id.etHolidayName);
        EditText etDate = view.findViewById(R.id.etHolidayDate);
        EditText etRemark = view.findViewById(R.id.etHolidayRemark);

        new AlertDialog.Builder(this)
                .setTitle("Add Holiday")
                .setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    String name = etName.getText().toString().trim();
                    String date = etDate.getText().toString().trim();
                    // The remark is optional and sent as "" when left blank.
                    if (name.isEmpty() || date.isEmpty()) {
                        Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = new JSONObject();
                    try {
                        body.put("name", name);
                        body.put("date", date);
                        body.put("remark", etRemark.getText().toString().trim());
                        // New holidays are always created active; this screen cannot set another
                        // status.
                        body.put("status", "active");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The toast text is fixed and ignores the response body. The reload makes the
                    // new holiday appear.
                    Login.send(HolidayActivity.this, Request.Method.POST, "holiday", body, response -> {
                        Toast.makeText(this, "Holiday Added", Toast.LENGTH_SHORT).show();
                        loadHolidays();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Static, so it holds no reference to the activity. It reads from the list the activity
     * refills.
     */
    static class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {
        private final List<JSONObject> items;

        HolidayAdapter(List<JSONObject> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_holiday, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject holiday = items.get(position);
            holder.tvName.setText(holiday.optString("name"));
            // Date and remark are joined by two spaces. A missing remark gives "", leaving the
            // date followed by two spaces.
            holder.tvDate.setText(holiday.optString("date") + "  " + holiday.optString("remark"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvHolidayName);
                tvDate = itemView.findViewById(R.id.tvHolidayDate);
            }
        }
    }
}
