/*
 * Shows a paged list of vehicle mortgages fetched from the server and lets the user act on each
 * record. fetchMortgageList requests the page held in page, and its response sets lastPage and
 * passes the items to parseResponse. parseResponse clears mortgageList on page 1 or appends
 * otherwise, then refreshes the adapter, which shares that same list. Scrolling to the bottom of
 * the nested scroll view advances page while it is below lastPage; onResume and a successful
 * delete reset it to 1. Each row's action view opens a popup that opens the detail, approval or
 * image screens, or confirms and sends a delete.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehiclMortgageListActivity extends AppCompatActivity {
    ExtendedFloatingActionButton extendedFloatingActionButton;
    ImageView Back;

    private RecyclerView recyclerView;
    private VehicalMortgageAdapter adapter;
    private List<VehicalMortgageModel> mortgageList;
    private RequestQueue requestQueue;
    /** The page of 10 asked for last, and the last page that the server reports. */
    int page = 1, lastPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicl_mortgage_list);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This list object is shared with the adapter, and parseResponse changes it in place
        // rather than replacing it, so the adapter keeps seeing current data.
        mortgageList = new ArrayList<>();
        // Row action clicks come back here with the record and the tapped view, which becomes the
        // popup's anchor.
        adapter = new VehicalMortgageAdapter(this, mortgageList, (model, view) -> showMenu(view, model));
        recyclerView.setAdapter(adapter);

        recyclerView.setAdapter(adapter);

        // Fetch data
        fetchMortgageList();
        // Reaching the bottom of the list asks for the next page, up to the last one.
        NestedScrollView nestedSV = findViewById(R.id.idNestedSVs);
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bottom is reached when scrollY equals the child's height minus the viewport
            // height. For example, a 2400 px child in an 1800 px view reaches it at scrollY 600.
            // The page < lastPage check stops requests once the server's last page has been asked
            // for. page is raised before the request so that parseResponse appends instead of
            // clearing.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && page < lastPage) {
                page++;
                fetchMortgageList();
            }
        });

        extendedFloatingActionButton = (ExtendedFloatingActionButton)findViewById(R.id.floating);
        // The button starts collapsed to its icon and is collapsed again on each click before the
        // add screen opens.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                Intent intent = new Intent(VehiclMortgageListActivity.this, AdVehicalMortgageActivity.class);
                startActivity(intent);
            }
        });

        Back = (ImageView) findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled the same way as the system back button.
                onBackPressed();
            }
        });
    }

    private void fetchMortgageList() {
        // A new progress dialog is shown for each request and is dismissed in every path of both
        // callbacks below.
        android.app.ProgressDialog progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // One page is requested: 10 items, vehicle type only.
        String url = Login.Demo_Url + "mortgage?per_page=10&mortgage_type=vehicle&page=" + page;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {


                    try {
                        progressDialog.dismiss();

                        // Parse mortgages
                        JSONObject dataObject = response.getJSONObject("data");
                        // last_page bounds the scroll paging. If the key is absent it falls back
                        // to 1, which stops further paging.
                        lastPage = dataObject.optInt("last_page", 1);
                        // The items sit in a second data array inside the outer data object.
                        JSONArray dataArray = dataObject.getJSONArray("data");

                        parseResponse(dataArray);

                    } catch (Exception e) {
                        // Reached when the data object or array is missing. parseResponse catches
                        // its own errors, so the list is left as it was.
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    // Network failures and error responses end here. Nothing is retried and the
                    // list is unchanged.
                    Toast.makeText(this, "API Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // The queue is created on first use and reused for later pages, which is the queue that
        // onDestroy stops.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }



    /**
     * Turns each JSON item into a VehicalMortgageModel with its member, branch, branch centre and
     * vehicle list. The opt readers give defaults for missing keys: 0 for ints, an empty string
     * for strings and NaN for doubles. An absent nested object leaves that field of the model
     * unset.
     */
    private void parseResponse(JSONArray dataArray) {
        try {
            // Page 1 clears the list first; a later page is appended. If a later item throws, the
            // list stays partly filled and the notify call below is skipped.
            if (page == 1) {
                mortgageList.clear();
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                VehicalMortgageModel model = new VehicalMortgageModel();

                // Basic fields
                model.setId(obj.optInt("id"));
                model.setMortgage_no(obj.optString("mortgage_no"));
                model.setReceipt_number(obj.optString("receipt_number"));
                model.setMarket_value(obj.optDouble("market_value"));
                model.setAssessed_value(obj.optDouble("assessed_value"));
                model.setDemand_value(obj.optDouble("demand_value"));
                // Loan, other, storage and mortgage amounts are kept as strings, while the market,
                // assessed and demand values above are read as doubles.
                model.setLoan_amount(obj.optString("loan_amount"));
                model.setOther_charges(obj.optString("other_charges"));
                model.setStorage_charge(obj.optString("storage_charge"));
                model.setMortgage_amount(obj.optString("mortgage_amount"));
                model.setApplicationDate(obj.optString("applicationDate"));
                model.setMortgageDate(obj.optString("mortgageDate"));
                // The server's status key fills mortgageStatus, which the adapter colours and
                // showMenu checks for "pending".
                model.setMortgageStatus(obj.optString("status"));
                model.setCreated_at(obj.optString("created_at"));

                // Member
                JSONObject memberObj = obj.optJSONObject("member");
                if (memberObj != null) {
                    VehicalMortgageModel.Member member = new VehicalMortgageModel.Member();
                    member.setId(memberObj.optInt("id"));
                    member.setCode(memberObj.optString("code"));
                    member.setName(memberObj.optString("name"));
                    member.setAlias(memberObj.optString("alias"));
                    member.setEmail(memberObj.optString("email"));
                    member.setMobile(memberObj.optString("mobile"));
                    member.setStatus(memberObj.optString("status"));
                    model.setMember(member);
                }

                // Branch
                JSONObject branchObj = obj.optJSONObject("branch");
                if (branchObj != null) {
                    VehicalMortgageModel.Branch branch = new VehicalMortgageModel.Branch();
                    branch.setId(branchObj.optInt("id"));
                    branch.setName(branchObj.optString("name"));
                    branch.setBranchCode(branchObj.optString("branchCode"));
                    branch.setCity(branchObj.optString("city"));
                    branch.setState(branchObj.optString("state"));
                    branch.setPhone(branchObj.optString("phone"));
                    branch.setEmail(branchObj.optString("email"));
                    model.setBranch(branch);
                }

                // Branch Center
                JSONObject branchCenterObj = obj.optJSONObject("branch_center");
                if (branchCenterObj != null) {
                    VehicalMortgageModel.BranchCenter branchCenter = new VehicalMortgageModel.BranchCenter();
                    branchCenter.setId(branchCenterObj.optInt("id"));
                    branchCenter.setBranch_id(branchCenterObj.optInt("id"));
                    branchCenter.setName(branchCenterObj.optString("name"));
                    branchCenter.setCode(branchCenterObj.optString("code"));
                    branchCenter.setStatus(branchCenterObj.optString("status"));
                    model.setBranchCenter(branchCenter);
                }

                // Each vehicle entry becomes a VehicleMortgage. A record without this array gets
                // no vehicle list set.
                JSONArray vehiclesArray = obj.optJSONArray("vehicle_mortgage");
                if (vehiclesArray != null) {
                    List<VehicalMortgageModel.VehicleMortgage> vehicles = new ArrayList<>();
                    for (int j = 0; j < vehiclesArray.length(); j++) {
                        // getJSONObject throws if an entry is not an object, which ends the whole
                        // parse in the catch below.
                        JSONObject vehiclesObj = vehiclesArray.getJSONObject(j);
                        VehicalMortgageModel.VehicleMortgage vehicle = new VehicalMortgageModel.VehicleMortgage();
                        vehicle.setId(vehiclesObj.optInt("id"));
                        vehicle.setVehicle_type(vehiclesObj.optString("vehicle_type"));
                        vehicle.setRegistration_number(vehiclesObj.optString("registration_number"));
                        vehicle.setChassis_number(vehiclesObj.optString("chassis_number"));
                        vehicle.setEngine_number(vehiclesObj.optString("engine_number"));
                        vehicle.setModel_name(vehiclesObj.optString("model_name"));
                        vehicle.setManufacturer(vehiclesObj.optString("manufacturer"));
                        vehicle.setVehicle_value(vehiclesObj.optString("vehicle_value"));
                        vehicle.setManufacture_year(vehiclesObj.optString("manufacture_year"));
                        vehicle.setRegistration_date(vehiclesObj.optString("registration_date"));
                        vehicle.setRegistration_state(vehiclesObj.optString("registration_state"));
                        vehicle.setOwnership_type(vehiclesObj.optString("ownership_type"));
                        vehicle.setMarket_value(vehiclesObj.optString("market_value"));
                        vehicle.setDescription(vehiclesObj.optString("description"));
                        vehicle.setStatus(vehiclesObj.optString("status"));
                        vehicle.setAssessed_value(vehiclesObj.optString("assessed_value"));
                        vehicle.setDemand_value(vehiclesObj.optString("demand_value"));
                        vehicle.setLoan_amount(vehiclesObj.optString("loan_amount"));
                        vehicles.add(vehicle);
                    }
                    model.setVehicle_mortgage(vehicles);
                }
                // The record is added only after all its nested parts are built, so a record that
                // throws partway through is never added.
                mortgageList.add(model);
            }

            // The list was replaced or extended, so a full refresh is needed.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Parsing Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes this reload replace the list instead of appending to it. This
        // runs after onCreate on first launch and again on return from any screen opened here.
        page = 1;
        fetchMortgageList(); // fetch mortgage list each time page reopens
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue keeps pending list requests from being dispatched after the
            // activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void showMenu(View anchorView, VehicalMortgageModel model) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);

        // Base menu item
        popupMenu.getMenu().add("View");

// Conditional items based on mortgage status
        if ("pending".equalsIgnoreCase(model.getMortgageStatus())) {
            popupMenu.getMenu().add("Approve");
            popupMenu.getMenu().add("Reject");
        }
        popupMenu.getMenu().add("Image Upload");
        popupMenu.setOnMenuItemClickListener(item -> {
            // Items are told apart by their title, so these strings must match the ones added
            // above.
            switch (item.getTitle().toString()) {
                case "View":
                    Intent intent = new Intent(this, MortgageViewActivity.class);
                    // Passing the model as an extra requires VehicalMortgageModel to be
                    // Serializable or Parcelable.
                    intent.putExtra("mortgageData", model);
                    startActivity(intent);
                    break;
                case "Approve":
                    Intent intent1 = new Intent(this, ApproveVehicleMortgageActivity.class);
                    intent1.putExtra("mortgageData", model); // Pass the model to next activity
                    startActivity(intent1);
                    break;
                case "Reject":
                    // Reject goes through the delete confirmation, passing the record's id as a
                    // string.
                    showDeleteConfirmationDialog(this,String.valueOf(model.getId()));
                    break;
                case "Image Upload":
                    Intent intent2 = new Intent(this, MortgageImageActivity.class);
                    // Only the int id is passed to the image screen, not the whole model.
                    intent2.putExtra("mortgage_id", model.getId()); // Pass mortgage ID
                    startActivity(intent2);
                    break;
            }
            return true;
        });

        popupMenu.show();
    }

    private void showDeleteConfirmationDialog(Context context, String mortgageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this mortgage?");
        // Only Yes sends the delete; No just closes the dialog.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            deleteMortgage(mortgageId);
        });
        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void deleteMortgage(String mortgageId) {
        // The id goes in the path, so id 42 gives mortgage/42 on the base URL, and the request is
        // sent as an HTTP DELETE.
        String url = Login.Demo_Url + "mortgage/" + mortgageId;

        // This request uses its own new queue rather than the activity's requestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, url,
                response -> {
                    // Show success
                    Toast.makeText(this, "Mortgage deleted successfully", Toast.LENGTH_SHORT).show();

                    // Refresh the mortgage list
                    page = 1;
                    // With page back at 1, the response clears the list before refilling it, so
                    // the deleted record drops out.
                    fetchMortgageList();
                },
                error -> Toast.makeText(this, "Failed to delete mortgage", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(deleteRequest);
    }

}
