/*
 * Lists session records from the server and lets the user create new ones or edit one by tapping
 * its row. fetchSessions fills the shared sessionList, which the adapter renders. Both dialogs
 * collect the fields and turn the dd-MM-yyyy dates into yyyy-MM-dd through convertToApiDate. They
 * then POST or PUT, and on success call fetchSessions again to reload the list. Every request goes
 * through one lazily built Volley queue that onDestroy stops, and each carries a Bearer token from
 * Login.token against the base URL in Login.Demo_Url.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionList extends AppCompatActivity {

    RecyclerView recyclerView;
    SessionAdapter adapter;
    /**
     * Passed to the adapter in onCreate; fetchSessions clears and refills this same instance in
     * place and then calls notifyDataSetChanged, so the field must not be reassigned to a new
     * list.
     */
    List<SessionModel> sessionList = new ArrayList<>();
    FloatingActionButton fabAdd;
    ImageView backnow;
    /**
     * Null until the first getRequestQueue call and set back to null in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        recyclerView = findViewById(R.id.recyclerViewSessions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SessionAdapter(this, sessionList);
        recyclerView.setAdapter(adapter);

        // The clicked model is handed to the update dialog, which prefills from it and keeps its
        // id for the PUT URL.
        adapter.setOnItemClickListener(session -> {
            showUpdateSessionDialog(session);
        });

        // The request is asynchronous and Volley delivers responses on the main thread, so the
        // list fills in after onCreate has finished wiring the buttons below.
        fetchSessions();

        fabAdd = findViewById(R.id.fabAddSession);
        fabAdd.setOnClickListener(v -> showAddSessionDialog());

        backnow = findViewById(R.id.backnow);
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    private void fetchSessions() {
        String url = Login.Demo_Url + "session?all=all";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getJSONArray throws if "data" is missing or not an array, which goes to
                        // the catch before clear runs, so the rows already shown stay in place.
                        JSONArray dataArray = response.getJSONArray("data");
                        sessionList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // The opt getters fall back to 0 or an empty string, so a row with
                            // missing keys is still added rather than aborting the parse.
                            int id = obj.optInt("id", 0);
                            String session = obj.optString("session", "");
                            String startDate = obj.optString("startDate", "");
                            String endDate = obj.optString("endDate", "");
                            String status = obj.optString("status", "");
                            String startYear = obj.optString("startYear", "");
                            String endYear = obj.optString("endYear", "");
                            String remark = obj.optString("remark", "");
                            sessionList.add(new SessionModel(id, session, startDate, endDate, status, startYear, endYear, remark));
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("SessionList_Error", error.toString());
                    Toast.makeText(this, "Failed to load sessions", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The token is read when the request is sent, so each request uses whatever
                // Login.token holds at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        getRequestQueue().add(request);
    }

    private void showAddSessionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SessionList.this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the parent once the view is
        // set on the builder.
        View dialogView = inflater.inflate(R.layout.dialog_add_session, null);
        builder.setView(dialogView);

        final EditText etSession = dialogView.findViewById(R.id.etSession);
        final EditText etStartYear = dialogView.findViewById(R.id.etStartYear);
        final EditText etEndYear = dialogView.findViewById(R.id.etEndYear);
        final EditText etStartDate = dialogView.findViewById(R.id.etStartDate);
        final EditText etEndDate = dialogView.findViewById(R.id.etEndDate);
        final EditText etRemark = dialogView.findViewById(R.id.etRemark);
        final Spinner spStatus = dialogView.findViewById(R.id.spStatus);

        // Spinner text is sent verbatim as the status value; index 0 is "active" and index 1 is
        // "inactive", an order the update dialog relies on when preselecting.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"active", "inactive"});
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);

        // Not focusable, so no keyboard opens and the field only gets text from the date picker,
        // keeping the dd-MM-yyyy shape that convertToApiDate parses.
        etStartDate.setFocusable(false);
        etStartDate.setOnClickListener(v -> showDatePickerDialog(etStartDate));
        etEndDate.setFocusable(false);
        etEndDate.setOnClickListener(v -> showDatePickerDialog(etEndDate));

        // No field is validated before sending: empty text is sent as an empty string, and an
        // empty or unparseable date becomes "" through convertToApiDate.
        builder.setPositiveButton("Create", (dialog, which) -> {
            String session = etSession.getText().toString();
            String startYear = etStartYear.getText().toString();
            String endYear = etEndYear.getText().toString();

            String startDateApi = convertToApiDate(etStartDate.getText().toString());
            String endDateApi = convertToApiDate(etEndDate.getText().toString());

            String remark = etRemark.getText().toString();
            String status = spStatus.getSelectedItem().toString();

            createSession(session, startYear, endYear, startDateApi, endDateApi, remark, status);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void showDatePickerDialog(EditText targetEditText) {
        // The picker always opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, pickedYear, pickedMonth, dayOfMonth) -> {
                    // The picker's month is zero-based, hence the +1; for example day 7 with month
                    // index 0 becomes "07-01-" followed by the four-digit year.
                    String displayDate = String.format(Locale.getDefault(), "%02d-%02d-%04d",
                            dayOfMonth,
                            (pickedMonth + 1),
                            pickedYear);
                    targetEditText.setText(displayDate);
                }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Returns "" for empty input and for any parse failure, and otherwise reorders dd-MM-yyyy into
     * yyyy-MM-dd, e.g. "07-01-2020" becomes "2020-01-07". SimpleDateFormat is lenient by default,
     * so a day such as 32 rolls into the next month instead of failing.
     */
    private String convertToApiDate(String displayDate) {
        if (displayDate.isEmpty()) return "";

        try {
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date date = displayFormat.parse(displayDate);
            return apiFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends the new session as a JSON body; on success it reloads the whole list through
     * fetchSessions, and on failure it only logs and shows a toast, leaving the list as it was.
     */
    private void createSession(String session, String startYear, String endYear,
                               String startDate, String endDate, String remark, String status) {
        String url = Login.Demo_Url + "session";

        JSONObject postData = new JSONObject();
        try {
            postData.put("session", session);
            postData.put("startYear", startYear);
            postData.put("endYear", endYear);
            postData.put("startDate", startDate);
            postData.put("endDate", endDate);
            postData.put("remark", remark);
            postData.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is sent even if building it hit an exception, since the catch above only prints
        // the trace.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {
                    Toast.makeText(SessionList.this, "Session created", Toast.LENGTH_SHORT).show();
                    fetchSessions();
                },
                error -> {
                    Log.e("CreateSession_Error", error.toString());
                    Toast.makeText(SessionList.this, "Failed to create session", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        getRequestQueue().add(request);
    }

    private void showUpdateSessionDialog(SessionModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SessionList.this);
        LayoutInflater inflater = getLayoutInflater();

        // Reusing the same Add Session dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_add_session, null);
        builder.setView(dialogView);

        final EditText etSession = dialogView.findViewById(R.id.etSession);
        final EditText etStartYear = dialogView.findViewById(R.id.etStartYear);
        final EditText etEndYear = dialogView.findViewById(R.id.etEndYear);
        final EditText etStartDate = dialogView.findViewById(R.id.etStartDate);
        final EditText etEndDate = dialogView.findViewById(R.id.etEndDate);
        final EditText etRemark = dialogView.findViewById(R.id.etRemark);
        final Spinner spStatus = dialogView.findViewById(R.id.spStatus);

        // Pre-fill existing data
        etSession.setText(model.getSession());
        etStartYear.setText(model.getStartYear());
        etEndYear.setText(model.getEndYear());
        // The server's yyyy-MM-dd is shown as dd-MM-yyyy, the form the picker writes and Update reads.
        etStartDate.setText(model.getStartDate().replaceAll("^(\\d{4})-(\\d{2})-(\\d{2})$", "$3-$2-$1"));
        etEndDate.setText(model.getEndDate().replaceAll("^(\\d{4})-(\\d{2})-(\\d{2})$", "$3-$2-$1"));
        etRemark.setText(model.getRemark());

        // Setup spinner
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"active", "inactive"});
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);

        // Select current status
        if (model.getStatus().equalsIgnoreCase("active")) {
            spStatus.setSelection(0);
        } else {
            spStatus.setSelection(1);
        }

        etStartDate.setFocusable(false);
        etStartDate.setOnClickListener(v -> showDatePickerDialog(etStartDate));
        etEndDate.setFocusable(false);
        etEndDate.setOnClickListener(v -> showDatePickerDialog(etEndDate));

        // Reads the same fields as the create dialog, but the id comes from the tapped model and
        // cannot be edited here.
        builder.setPositiveButton("Update", (dialog, which) -> {
            String session = etSession.getText().toString();
            String startYear = etStartYear.getText().toString();
            String endYear = etEndYear.getText().toString();

            String startDateApi = convertToApiDate(etStartDate.getText().toString());
            String endDateApi = convertToApiDate(etEndDate.getText().toString());

            String remark = etRemark.getText().toString();
            String status = spStatus.getSelectedItem().toString();

            updateSession(model.getId(), session, startYear, endYear, startDateApi, endDateApi, remark, status);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void updateSession(int id, String session, String startYear, String endYear,
                               String startDate, String endDate, String remark, String status) {

        // The record's id is appended as a path segment to address the one session being replaced
        // by the PUT.
        String url = Login.Demo_Url + "session/" + id;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session", session);
            jsonObject.put("startYear", startYear);
            jsonObject.put("endYear", endYear);
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("remark", remark);
            jsonObject.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the full request body before sending.
        Log.i("PaymentActivity", "Req : "+jsonObject);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                jsonObject,
                response -> {
                    Toast.makeText(this, "Session updated successfully", Toast.LENGTH_SHORT).show();
                    // The list is rebuilt from the server rather than patched locally, so the
                    // edited row shows what the server stored.
                    fetchSessions(); // reload list
                },
                error -> {
                    Toast.makeText(this, "Update failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        getRequestQueue().add(request);
    }

    /**
     * Builds the queue on first use with the application context rather than the activity; later
     * calls reuse it until onDestroy clears it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Only stops a queue that was actually built, then nulls the field so a later
        // getRequestQueue call would create a fresh one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


}
