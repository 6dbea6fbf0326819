/*
 * Shows member transfers fetched over HTTP with Volley and lets the user add one through a dialog.
 * onCreate binds a RecyclerView to transferList and requests the list, and fetchEmployeeTransfers
 * turns each JSON record into an EmployeeTransferModel and refreshes the adapter. The add dialog
 * fills its branch spinner through loadBranches, whose selection listener calls loadEmployees
 * twice to fill the previous and new employee spinners. submitTransfer then posts the chosen ids
 * and reloads the list on success. The id lists and transferType are activity fields shared
 * between these callbacks, so a spinner position maps to an id only after its loader's response
 * has arrived.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberTransfer extends AppCompatActivity {

    /**
     * Built once when the class is initialized, by appending the transfer path to Login.Demo_Url.
     */
    private static final String URL = Login.Demo_Url + "membertransfer?all=all";
    private RecyclerView recyclerView;
    private EmployeeTransferAdapter adapter;
    /**
     * The same list object handed to the adapter in onCreate; fetchEmployeeTransfers clears and
     * refills it in place and then calls notifyDataSetChanged.
     */
    private List<EmployeeTransferModel> transferList;
    /**
     * Parallel to the branch spinner: index i holds the id of the branch shown at position i, in
     * the order the branch response listed them.
     */
    private List<Integer> branchIds = new ArrayList<>();
    /**
     * Parallel to the previous-employee spinner positions; loadEmployees rebuilds it when
     * isPrevious is true.
     */
    private List<Integer> prevEmpIds = new ArrayList<>();
    /**
     * Parallel to the new-employee spinner positions; loadEmployees rebuilds it when isPrevious is
     * false.
     */
    private List<Integer> newEmpIds = new ArrayList<>();
    ImageView backnow;

    /**
     * Holds "agent" when the collection spinner shows Staff and an empty string for None;
     * submitTransfer sends it as transferType.
     */
    String transferType ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transfer);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list must exist before the adapter is built and before any fetch callback clears it.
        transferList = new ArrayList<>();
        adapter = new EmployeeTransferAdapter(this, transferList);
        recyclerView.setAdapter(adapter);

        // The request is asynchronous, so the list stays empty until the response is delivered on
        // the main thread and the adapter is notified.
        fetchEmployeeTransfers();

        FloatingActionButton fabAdd = findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(v -> showAddDialog());

        backnow=findViewById(R.id.backnow);
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image behaves like the system back key.
                onBackPressed();
            }
        });
    }

    private void fetchEmployeeTransfers() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
                response -> {
                    try {
                        // A missing data array throws JSONException before clear runs, so the
                        // catch leaves the previous rows on screen.
                        JSONArray dataArray = response.getJSONArray("data");
                        // Clearing first means the reload after submitTransfer replaces rows
                        // rather than appending duplicates.
                        transferList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // getInt and getString throw on a missing key, so one malformed record
                            // ends the parse; rows already added stay in transferList but the
                            // adapter is not notified.
                            int id = obj.getInt("id");
                            int branchId = obj.getInt("branch_id");
                            int previousEmpId = obj.getInt("previous_employee_id");
                            int employeeId = obj.getInt("employee_id");
                            // A JSON null collection_center_id becomes a Java null instead of
                            // being read with getString.
                            String collectionCenterId = obj.isNull("collection_center_id") ? null : obj.getString("collection_center_id");
                            String loanTransfered = obj.getString("transferType");
                            String loanDisbursements = obj.getString("transferType");
                            int createdBy = obj.getInt("createdBy");
                            int updatedBy = obj.getInt("updatedBy");
                            String status = obj.getString("status");
                            String ipAddress = obj.getString("ipAddress");
                            String createdAt = obj.getString("created_at");
                            String updatedAt = obj.getString("updated_at");

                            // ✅ parse branch object
                            EmployeeTransferModel.Branch branch = null;
                            // isNull is true for both an absent key and JSON null, leaving branch
                            // null; inside the object only id and name are required, and other
                            // fields fall back to "" or 0.
                            if (!obj.isNull("branch")) {
                                JSONObject branchObj = obj.getJSONObject("branch");
                                branch = new EmployeeTransferModel.Branch(
                                        branchObj.getInt("id"),
                                        branchObj.getString("name"),
                                        branchObj.optString("branchCode", ""),
                                        branchObj.optString("openingDate", ""),
                                        branchObj.optString("address", ""),
                                        branchObj.optString("city", ""),
                                        branchObj.optInt("state_id", 0),
                                        branchObj.optString("country", ""),
                                        branchObj.optInt("pin", 0),
                                        branchObj.optString("email", ""),
                                        branchObj.optString("phone", ""),
                                        branchObj.optString("status", "")
                                );
                            }

                            // ✅ parse employee objects
                            EmployeeTransferModel.Employee employee = null;
                            // Same pattern as branch: only id is required and the opt calls
                            // default the rest to "" or 0.
                            if (!obj.isNull("employee")) {
                                JSONObject empObj = obj.getJSONObject("employee");
                                employee = new EmployeeTransferModel.Employee(
                                        empObj.getInt("id"),
                                        empObj.optString("code", ""),
                                        empObj.optString("name", ""),
                                        empObj.optString("alias", ""),
                                        empObj.optString("email", ""),
                                        empObj.optInt("role_id", 0),
                                        empObj.optString("type", ""),
                                        empObj.optString("mobile", ""),
                                        empObj.optString("status", "")
                                );
                            }

                            // previous_employee uses the same field mapping as employee.
                            EmployeeTransferModel.Employee previousEmployee = null;
                            if (!obj.isNull("previous_employee")) {
                                JSONObject prevEmpObj = obj.getJSONObject("previous_employee");
                                previousEmployee = new EmployeeTransferModel.Employee(
                                        prevEmpObj.getInt("id"),
                                        prevEmpObj.optString("code", ""),
                                        prevEmpObj.optString("name", ""),
                                        prevEmpObj.optString("alias", ""),
                                        prevEmpObj.optString("email", ""),
                                        prevEmpObj.optInt("role_id", 0),
                                        prevEmpObj.optString("type", ""),
                                        prevEmpObj.optString("mobile", ""),
                                        prevEmpObj.optString("status", "")
                                );
                            }

                            // ✅ finally create the transfer model
                            EmployeeTransferModel model = new EmployeeTransferModel(
                                    id, branchId, previousEmpId, employeeId, collectionCenterId,
                                    loanTransfered, loanDisbursements, createdBy, updatedBy,
                                    status, ipAddress, createdAt, updatedAt,
                                    branch, employee, previousEmployee
                            );

                            transferList.add(model);
                        }

                        // One full refresh suffices because the whole list was rebuilt.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Inside the lambda, this is the activity, which serves as the Context for
                        // the toast.
                        Toast.makeText(this, "Parsing error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Network or HTTP failures are logged and shown; transferList keeps its
                    // previous contents.
                    Log.e("API_ERROR", error.toString());
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley asks for the headers, so the token current at
                // send time is used.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new RequestQueue is created for this call; loadBranches, loadEmployees and
        // submitTransfer do the same.
        Volley.newRequestQueue(this).add(request);
    }

    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_member_transfer, null);
        builder.setView(view);

        Spinner spBranch = view.findViewById(R.id.spBranch);
        Spinner spPrevEmp = view.findViewById(R.id.spPreviousEmployee);
        Spinner spNewEmp = view.findViewById(R.id.spNewEmployee);
        Spinner spCollection = view.findViewById(R.id.spCollectionCenter);

        Spinner spStatus = view.findViewById(R.id.spStatus);

        // Collection Needed Spinner
        ArrayAdapter<String> collAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"None", "Staff"});
        collAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCollection.setAdapter(collAdapter);

        // Status Spinner
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"active", "inactive"});
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(statusAdapter);

        // Load Branches
        loadBranches(spBranch, spPrevEmp, spNewEmp);

        spCollection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                // The text is read from the spinner; "None" and "Staff" are the only two entries
                // set just above.
                String selected = spCollection.getSelectedItem().toString();
                int branchPos = spBranch.getSelectedItemPosition();

                // getSelectedItemPosition returns -1 while the branch spinner is still empty,
                // which is why branchPos is checked before indexing branchIds.
                if (selected.equals("None") && branchPos >= 0) {
                    int branchId = branchIds.get(branchPos);
                    transferType="";


                } else {

                    transferType="agent";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Submit Button
        builder.setPositiveButton("Submit", (dialog, which) -> {
            // Each position is -1 when its spinner has no items, for example before the staff
            // response arrives or when a branch has no staff.
            int branchPos = spBranch.getSelectedItemPosition();
            int prevPos = spPrevEmp.getSelectedItemPosition();
            int newPos = spNewEmp.getSelectedItemPosition();

            // Returning here still closes the dialog, because AlertDialog dismisses after a
            // button's listener runs.
            if (branchPos < 0 || prevPos < 0 || newPos < 0) {
                Toast.makeText(this, "Please select all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            // Positions index the parallel id lists; branch position 2, for instance, gives
            // branchIds.get(2), the id read from the third element of the branch response.
            int branchId = branchIds.get(branchPos);
            int prevEmpId = prevEmpIds.get(prevPos);
            int newEmpId = newEmpIds.get(newPos);
            String collection = spCollection.getSelectedItem().toString();
            String status = spStatus.getSelectedItem().toString();

            Integer collectionCenterId = null;
            // "Staff" sets transferType here as well as in the spinner listener. "None" clears
            // it here.
            if (collection.equals("Staff")) {
              // Setting transferType from the final selection covers the case where the listener
              // ran before branches loaded or never fired.
              transferType="agent";
            } else {
              transferType="";
            }

            // transferType is passed through the field rather than as an argument, so it must be
            // set before this call.
            submitTransfer(branchId, prevEmpId, newEmpId, collectionCenterId, status);
        });

        builder.setNegativeButton("Cancel", (d, w) -> d.dismiss());
        // The dialog shows at once, before the branch request below has answered, so the spinners
        // start empty.
        builder.create().show();
    }

    private void loadBranches(Spinner spBranch, Spinner spPrevEmp, Spinner spNewEmp) {
        // Only active branches are requested.
        String url = Login.Demo_Url + "branch?status=active&all=all";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        JSONArray data = res.getJSONArray("data");
                        List<String> branchNames = new ArrayList<>();
                        // Cleared before refilling so indexes match the new spinner adapter built
                        // from branchNames in the same order.
                        branchIds.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            branchIds.add(obj.getInt("id"));
                            branchNames.add(obj.getString("name"));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item, branchNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spBranch.setAdapter(adapter);

                        // Each branch change starts two staff requests for the same branch, one
                        // per employee spinner; isPrevious routes ids to the matching list.
                        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // pos indexes branchIds, which was filled in the same loop as the
                                // spinner's names.
                                int branchId = branchIds.get(pos);
                                loadEmployees(branchId, spPrevEmp, true);
                                loadEmployees(branchId, spNewEmp, false);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });

                    } catch (JSONException e) { e.printStackTrace(); }
                },
                err -> Log.e("Branch_API", err.toString())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(req);
    }

    private void loadEmployees(int branchId, Spinner spinner, boolean isPrevious) {
        // branch_id limits the staff list to the selected branch.
        String url = Login.Demo_Url + "staff?all=all&branch_id=" + branchId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        JSONArray data = res.getJSONArray("data");
                        List<String> empNames = new ArrayList<>();
                        // Only this spinner's id list is cleared, so the two requests for one
                        // branch don't overwrite each other's ids.
                        if (isPrevious) prevEmpIds.clear(); else newEmpIds.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // The shown name comes from the nested user object while the stored id
                            // is the outer staff record's; a record without user throws, leaving
                            // this id list partly filled and the spinner's adapter unchanged.
                            JSONObject user = obj.getJSONObject("user");

                            if (isPrevious) prevEmpIds.add(obj.getInt("id"));
                            else newEmpIds.add(obj.getInt("id"));

                            empNames.add(user.getString("name"));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item, empNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // empNames and the id list are filled in the same loop, keeping spinner
                        // positions aligned with ids.
                        spinner.setAdapter(adapter);

                    } catch (JSONException e) { e.printStackTrace(); }
                },
                err -> Log.e("Staff_API", err.toString())) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(req);
    }

    /**
     * Posts the transfer as a JSON body built from the chosen ids, the status text and the
     * transferType field; the collectionCenterId argument is not written into the body.
     */
    private void submitTransfer(int branchId, int prevEmpId, int newEmpId, Integer collectionCenterId, String status) {
        String url = Login.Demo_Url + "membertransfer";
        try {
            JSONObject body = new JSONObject();
            body.put("branch_id", branchId);
            body.put("previous_employee_id", prevEmpId);
            body.put("employee_id", newEmpId);
            // Sent as the literal "no" whatever the collection spinner shows.
            body.put("checkCollectionCenter", "no");
            body.put("transferType", transferType);
            body.put("status", status);

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, body,
                    res -> {
                        Toast.makeText(this, "Transfer Added", Toast.LENGTH_SHORT).show();
                        // Reloading on success shows the new transfer; on failure the list is left
                        // as is and only a toast appears.
                        fetchEmployeeTransfers();
                    },
                    err -> {
                        Log.e("Submit_API", err.toString());
                        Toast.makeText(this, "Failed to Add", Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    // The JSON content type is declared alongside the bearer token.
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            Volley.newRequestQueue(this).add(req);

        } catch (JSONException e) { e.printStackTrace(); }
    }
}
