/*
 * Screen that lists penalty schemes fetched from a REST endpoint and lets the user create or edit
 * them through one shared dialog layout. onCreate wires the RecyclerView to penaltyList through
 * PenaltySchemeAdapter, then fetchAllSchemes fills that list with a bearer-authenticated GET. The
 * add button opens showAddDialog, which POSTs a new scheme. Tapping a row opens showUpdateDialog,
 * which pre-fills the same form from the tapped PenaltyScheme and PUTs it to that scheme's id.
 * Both save paths call fetchAllSchemes again after success, so the list reflects the server rather
 * than being patched locally.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.PenaltyScheme;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Volley delivers responses on the main thread, so the callbacks below touch the list, adapter
     * and toasts directly without switching threads.
     */
    public class PenaltySchemes extends AppCompatActivity {

        RecyclerView recyclerView;
        PenaltySchemeAdapter adapter;
        /**
         * Shared with the adapter by reference; fetchAllSchemes clears and refills this same
         * instance rather than assigning a new list, which the adapter would never see.
         */
        ArrayList<PenaltyScheme> penaltyList = new ArrayList<>();
        /**
         * Created in onCreate and used by fetchAllSchemes; the save handlers build their own
         * queues instead.
         */
        RequestQueue queue;
        ImageView Back;
        /**
         * Asks for the first page at ten rows per page; no later page is requested anywhere in
         * this class.
         */
        String url = Login.Demo_Url+"penalty-scheme?per_page=10";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_penalty_schemes);

            recyclerView = findViewById(R.id.recyclerViewPenalty);

            // The adapter receives the list before any data arrives, so it starts empty and is
            // filled once the GET returns.
            adapter = new PenaltySchemeAdapter(this, penaltyList);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            // Row taps hand the tapped PenaltyScheme straight to the edit dialog.
            adapter.setOnItemClickListener(scheme -> showUpdateDialog(scheme));

            // The queue must exist before fetchAllSchemes runs, because that method adds its
            // request to this field.
            queue = Volley.newRequestQueue(this);
            fetchAllSchemes();

            FloatingActionButton fabAdd = findViewById(R.id.fabAdd);

            fabAdd.setOnClickListener(v -> showAddDialog());

            // ZXCVx is the back control's view id; tapping it behaves like the system back key.
            Back = findViewById(R.id.ZXCVx);
            Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        /**
         * Expects a body shaped like {"data": {"data": [rows]}}; a missing envelope key or a row
         * without id, name, penalty_type or status throws JSONException, which shows a toast
         * instead of updating the list.
         */
        private void fetchAllSchemes() {

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    response -> {
                        try {
                            JSONObject dataObj = response.getJSONObject("data");
                            JSONArray dataArr = dataObj.getJSONArray("data");
                            // Clearing happens only after both data levels were found, so a
                            // malformed envelope leaves the previous rows on screen. If a later
                            // row fails, the rows parsed before it remain in the list but the
                            // adapter is not notified.
                            penaltyList.clear();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject obj = dataArr.getJSONObject(i);

                                int id = obj.getInt("id");
                                String name = obj.getString("name");
                                String penaltyType = obj.getString("penalty_type");
                                // Optional fields fall back to empty strings, and grace_period to
                                // 0; penalty_percent alone falls back to null when the key is
                                // absent.
                                String penaltyAmount = obj.optString("penalty_amount","");
                                String penalty_percent = obj.optString("penalty_percent",null);
                                String amount_type = obj.optString("amount_type","");
                                String minimum_amount = obj.optString("minimum_amount","");
                                String penalty_mode = obj.optString("penalty_mode","");
                                String isRecurring = obj.optString("isRecurring","");
                                int gracePeriod =  obj.optInt("grace_period",0);
                                String status = obj.getString("status");

                                // The PenaltyScheme constructor takes percent before amount, the
                                // reverse of the order read above; swapping the two would still
                                // compile but mix the values.
                                penaltyList.add(new PenaltyScheme(id, name, penaltyType, penalty_percent,penaltyAmount,amount_type, gracePeriod, minimum_amount, penalty_mode, isRecurring, status));
                            }
                            // A full refresh notification, since the list was rebuilt wholesale.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        Log.e("Penalty_Error", error.toString());
                        Toast.makeText(this, "Fetch Failed", Toast.LENGTH_SHORT).show();
                    }
            ){
            // Login.token is read each time Volley builds the HTTP request, not captured when the
            // request object is created.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+ Login.token);
                return headers;
            }
        };
            queue.add(jsonObjectRequest);
        }

        /**
         * Builds the create form, requires three text fields, and POSTs a JSON body; the dialog
         * stays open until the server's reply matches the expected success text.
         */
        private void showAddDialog() {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_add_penalty);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            EditText etName = dialog.findViewById(R.id.etName);
            EditText etGrace = dialog.findViewById(R.id.etGrace);
            EditText etMinimum = dialog.findViewById(R.id.etMinimum);
            EditText etPerAndAmt = dialog.findViewById(R.id.etPenaltyPercentRate);


            Spinner spPenaltyType = dialog.findViewById(R.id.spPenaltyType);
            Spinner spMode = dialog.findViewById(R.id.spMode);
            Spinner spRecurring = dialog.findViewById(R.id.spRecurring);
            Spinner spStatus = dialog.findViewById(R.id.spStatus);

            Button btnSave = dialog.findViewById(R.id.btnSave);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            // Labels double as payload values after lowercasing, e.g. "Daily" is sent as "daily"
            // and "Inactive" as "inactive".
            String[] modes = {"OneTime", "Daily"};
            String[] recurringOptions = {"Yes", "No"};
            String[] statusOptions = {"Active", "Inactive"};
            List<String> penaltyTypes = Arrays.asList("Fixed", "Percentage");

            ArrayAdapter<String> adapterType = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, penaltyTypes);
            spPenaltyType.setAdapter(adapterType);

            // One EditText carries either a fixed amount or a percentage, so only its hint changes
            // with the type. The spinner also reports its initial selection, so the hint starts as
            // "Amount".
            spPenaltyType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    String selectedType = penaltyTypes.get(position);

                    if (selectedType.equalsIgnoreCase("Fixed")) {
                        etPerAndAmt.setHint("Amount");
                    } else { // Percentage
                        etPerAndAmt.setHint("Percentage");
                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> parent) {
                }
            });

            spMode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, modes));
            spRecurring.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, recurringOptions));
            spStatus.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, statusOptions));

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            btnSave.setOnClickListener(v -> {

                String name = etName.getText().toString().trim();
                String grace = etGrace.getText().toString().trim();
                String minAmount = etMinimum.getText().toString().trim();
                String penaltyType = spPenaltyType.getSelectedItem().toString();
                String mode = spMode.getSelectedItem().toString();
                String recurring = spRecurring.getSelectedItem().toString();
                String status = spStatus.getSelectedItem().toString();
                String perOrAmt = etPerAndAmt.getText().toString().trim();

                // Only these three fields are required; a blank value field is sent as an empty
                // string.
                if (name.isEmpty() || grace.isEmpty() || minAmount.isEmpty()) {
                    Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject body = new JSONObject();
                    // Every scheme created from this form gets amount_type "emi"; the form has no
                    // control for it.
                    body.put("amount_type", "emi");
                    body.put("name", name);
                    // Grace period and minimum amount are sent as JSON strings, not numbers.
                    body.put("grace_period", grace);
                    body.put("penalty_type", penaltyType.toLowerCase(Locale.ROOT));
                    body.put("minimum_amount", minAmount);
                    body.put("penalty_mode", mode.toLowerCase(Locale.ROOT));
                    // Recurrence is sent as the string "true" or "false", which is what
                    // showUpdateDialog compares against when pre-filling.
                    body.put("isRecurring", recurring.equalsIgnoreCase("Yes") ? "true" : "false");
                    body.put("status", status.toLowerCase(Locale.ROOT));

                    // Exactly one of penalty_amount and penalty_percent carries the typed value
                    // and the other is sent empty, e.g. Percentage with "2.5" gives penalty_amount
                    // "" and penalty_percent "2.5".
                    if (penaltyType.equalsIgnoreCase("Fixed")) {
                        body.put("penalty_amount", perOrAmt);
                        body.put("penalty_percent", "");
                    } else {
                        body.put("penalty_amount", "");
                        body.put("penalty_percent", perOrAmt);
                    }

                    // This local url shadows the field, so the POST goes to the collection path
                    // without the paging query.
                    String url = Login.Demo_Url + "penalty-scheme";

                    Log.i("PaymentActivity", "Payload : " + body);

                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.POST,
                            url,
                            body,
                            response -> {
                                try {
                                    boolean success = response.optBoolean("success", false);
                                    String message = response.optString("message", "Saved successfully");

                                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

                                    // The dialog closes and the list reloads only when the message
                                    // equals this exact text; any other message, including the
                                    // "Saved successfully" fallback, is toasted and leaves the
                                    // form open with its input intact.
                                    if(message.equals("Penalty scheme created successfully.")){
                                            dialog.dismiss();
                                            fetchAllSchemes();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(this, "Parse error", Toast.LENGTH_SHORT).show();
                                }
                            },
                            error -> {
                                error.printStackTrace();

                                String msg = "Error: " + error.getMessage();

                                // When the server answered with an error status, its raw body
                                // replaces the generic message; new String decodes it with the
                                // platform default charset.
                                if (error.networkResponse != null) {
                                    String errorData = new String(error.networkResponse.data);
                                    msg = "Server Error: " + errorData;
                                }

                                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "Bearer " + Login.token);
                            headers.put("Content-Type", "application/json");
                            return headers;
                        }
                    };

                    // Each save builds a new queue rather than using the activity's queue field.
                    RequestQueue queue = Volley.newRequestQueue(this);
                    queue.add(request);

                } catch (Exception e) {
                    // Exceptions while building the body are only logged, so the user sees no
                    // toast in that case.
                    e.printStackTrace();
                }

            });

            dialog.show();
        }

        /**
         * Reuses the add layout, pre-fills it from scheme, and PUTs to penalty-scheme/{id}. Unlike
         * the add path, no fields are checked, and any response Volley treats as a success closes
         * the dialog.
         */
        private void showUpdateDialog(PenaltyScheme scheme) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_add_penalty);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            EditText etName = dialog.findViewById(R.id.etName);
            EditText etGrace = dialog.findViewById(R.id.etGrace);
            EditText etMinimum = dialog.findViewById(R.id.etMinimum);
            EditText etPerAndAmt = dialog.findViewById(R.id.etPenaltyPercentRate);

            Spinner spPenaltyType = dialog.findViewById(R.id.spPenaltyType);
            Spinner spMode = dialog.findViewById(R.id.spMode);
            Spinner spRecurring = dialog.findViewById(R.id.spRecurring);
            Spinner spStatus = dialog.findViewById(R.id.spStatus);

            Button btnSave = dialog.findViewById(R.id.btnSave);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            // Setup Spinners
            String[] modes = {"OneTime", "Daily"};
            String[] recurringOptions = {"Yes", "No"};
            String[] statusOptions = {"Active", "Inactive"};
            List<String> penaltyTypes = Arrays.asList("Fixed", "Percentage");

            spPenaltyType.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, penaltyTypes));
            spMode.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, modes));
            spRecurring.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, recurringOptions));
            spStatus.setAdapter(new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, statusOptions));

            // Pre-fill data
            etName.setText(scheme.getName());
            // Grace period is stored as an int on the model, so it is turned into text for the
            // field.
            etGrace.setText(String.valueOf(scheme.getGrace_period()));
            etMinimum.setText(scheme.getMinimum_amount());

            String penaltyType = scheme.getPenalty_type();

            // Server values come back lowercase, so capitalize maps them onto the spinner labels:
            // "fixed" becomes "Fixed" at index 0, and "percentage" becomes "Percentage" at index
            // 1.
            spPenaltyType.setSelection(penaltyTypes.indexOf(capitalize(penaltyType)));

            // Any type other than fixed is treated as percentage when choosing which stored value
            // to show.
            if (penaltyType.equalsIgnoreCase("fixed")) {
                etPerAndAmt.setText(scheme.getPenalty_amount());
                etPerAndAmt.setHint("Amount");
            } else {
                etPerAndAmt.setText(scheme.getPenalty_percent());
                etPerAndAmt.setHint("Percentage");
            }

            // Matching uses the same capitalize step, e.g. "daily" becomes "Daily" at index 1.
            spMode.setSelection(Arrays.asList(modes)
                    .indexOf(capitalize(scheme.getPenalty_mode())));

            // Only the exact string "true" selects Yes; anything else, such as "1" or "True",
            // shows No.
            String recurring = scheme.getIsRecurring().equals("true") ? "Yes" : "No";
            spRecurring.setSelection(Arrays.asList(recurringOptions).indexOf(recurring));

            spStatus.setSelection(Arrays.asList(statusOptions)
                    .indexOf(capitalize(scheme.getStatus())));

            btnCancel.setOnClickListener(v -> dialog.dismiss());

            btnSave.setOnClickListener(v -> {

                try {
                    JSONObject body = new JSONObject();
                    body.put("amount_type", "emi");
                    body.put("name", etName.getText().toString().trim());
                    body.put("grace_period", etGrace.getText().toString().trim());

                    body.put("penalty_type", spPenaltyType.getSelectedItem().toString().toLowerCase(Locale.ROOT));
                    body.put("minimum_amount", etMinimum.getText().toString().trim());
                    body.put("penalty_mode", spMode.getSelectedItem().toString().toLowerCase(Locale.ROOT));
                    body.put("isRecurring",
                            spRecurring.getSelectedItem().toString().equalsIgnoreCase("Yes") ? "true" : "false");
                    body.put("status", spStatus.getSelectedItem().toString().toLowerCase(Locale.ROOT));

                    // Penalty value logic
                    String penaltyTypeSel = spPenaltyType.getSelectedItem().toString();
                    String perOrAmt = etPerAndAmt.getText().toString().trim();

                    // Same split as the add path: the chosen type decides which key carries the
                    // typed value.
                    if (penaltyTypeSel.equalsIgnoreCase("Fixed")) {
                        body.put("penalty_amount", perOrAmt);
                        body.put("penalty_percent", "");
                    } else {
                        body.put("penalty_amount", "");
                        body.put("penalty_percent", perOrAmt);
                    }

                    // The scheme's id is appended to the path to address the record being edited.
                    String url = Login.Demo_Url + "penalty-scheme/" + scheme.getId();

                    Log.i("PaymentActivity", "Update Payload: " + body);

                    JsonObjectRequest request = new JsonObjectRequest(
                            Request.Method.PUT,
                            url,
                            body,
                            response -> {

                                // The response body is not read; the dialog closes and the list
                                // reloads on any success.
                                Toast.makeText(this, "Updated successfully", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();

                                fetchAllSchemes();
                            },
                            error -> {

                                error.printStackTrace();

                                String msg = "Error: " + error.getMessage();

                                if (error.networkResponse != null) {
                                    String errorData = new String(error.networkResponse.data);
                                    msg = "Server Error: " + errorData;
                                }

                                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {

                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "Bearer " + Login.token);
                            headers.put("Content-Type", "application/json");
                            return headers;
                        }
                    };

                    RequestQueue queue = Volley.newRequestQueue(this);
                    queue.add(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            dialog.show();
        }


        /**
         * Upper-cases the first character and lower-cases the rest using the default locale, so
         * "ACTIVE" becomes "Active". Inner capitals are lost, e.g. "oneTime" becomes "Onetime".
         * Null or empty input is returned unchanged.
         */
        private String capitalize(String input) {
            if (input == null || input.isEmpty()) return input;
            return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase();
        }


    }
