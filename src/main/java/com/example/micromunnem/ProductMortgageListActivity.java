/*
 * Lists product mortgages from the server in pages of 10, in a RecyclerView inside a
 * NestedScrollView. fetchMortgageList requests the current page, and parseResponse turns the JSON
 * into models in mortgageList, the same list the adapter displays. page and lastPage tie these
 * together. Reaching the bottom of the scroll view advances page, and onResume and a completed
 * delete reset it to 1, which makes parseResponse replace the list instead of appending to it.
 * Each row's action menu opens a view, approve or image screen, or asks before sending a DELETE
 * for that mortgage.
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

public class ProductMortgageListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProductMortgageAdapter adapter;
    /**
     * The adapter holds this same instance, so parseResponse edits it in place and then notifies
     * the adapter.
     */
    private List<ProductMortgageModel> mortgageList;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    ImageView Back;
    private RequestQueue requestQueue;
    /** The page of 10 asked for last, and the last page that the server reports. */
    int page = 1, lastPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_mortgage_list);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mortgageList = new ArrayList<>();
        // The listener only opens the row's menu, anchored on the tapped action view.
        adapter = new ProductMortgageAdapter(this, mortgageList, (model, view) -> {
            // Show the action menu for this mortgage
     showMenu(view,model);
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);

        // Fetch data
        fetchMortgageList();
        // Reaching the bottom of the list asks for the next page, up to the last one.
        NestedScrollView nestedSV = findViewById(R.id.idNestedSVs);
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The check is true only at the exact bottom, where the scroll offset equals the
            // content height minus the viewport height. With last_page 3, pages 2 and 3 are
            // fetched on successive bottoms, and after that page equals lastPage and nothing more
            // is requested.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && page < lastPage) {
                page++;
                fetchMortgageList();
            }
        });
        extendedFloatingActionButton = findViewById(R.id.floating);
        // Starts collapsed, and is collapsed again before opening the add screen.
        extendedFloatingActionButton.shrink();


        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                // Returning from this screen triggers onResume, which reloads page 1 so a newly
                // added mortgage appears.
                Intent addActivity = new Intent(ProductMortgageListActivity.this, AddProductMortagageActvity.class);
                startActivity(addActivity);

            }
        });
        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    private void fetchMortgageList() {
        // Each call shows its own dialog, and the success, parse-error and network-error paths
        // each dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(ProductMortgageListActivity.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                Login.Demo_Url + "mortgage?per_page=10&mortgage_type=product&page=" + page,
                null,
                response -> {
                    try {
                        progressDialog.dismiss();
                        // The expected shape is an object whose data member holds both last_page
                        // and the row array, also named data.
                        JSONObject dataObject = response.getJSONObject("data"); // Get inner data
                        // If last_page is missing it defaults to 1, which stops any further
                        // paging.
                        lastPage = dataObject.optInt("last_page", 1);
                        JSONArray dataArray = dataObject.getJSONArray("data");  // Now get the actual array

                        // The dialog is already dismissed here, and parseResponse catches its own
                        // errors, so the outer catch handles only the structure lookups above it.
                        parseResponse(dataArray);
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(ProductMortgageListActivity.this,
                                "Parsing error: " + e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(ProductMortgageListActivity.this,
                            "API Error: " + error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // The queue is created once and reused by later fetches, and onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /**
     * Page 1 clears the list and rebuilds it from the array; a later page is appended. If an
     * element throws partway, the rows added before it stay in the list, but notifyDataSetChanged
     * is not reached.
     */
    private void parseResponse(JSONArray dataArray) {
        try {
            // The list is cleared only for page 1, so a fresh load replaces old rows and later
            // pages extend them.
            if (page == 1) {
                mortgageList.clear();
            }

            for (int i = 0; i < dataArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the loop and
                // jumps to the catch below.
                JSONObject obj = dataArray.getJSONObject(i);

                ProductMortgageModel model = new ProductMortgageModel();

                // Root level fields
                model.setId(obj.optInt("id"));
                model.setMortgage_no(obj.optString("mortgage_no"));
                model.setReceipt_number(obj.optString("receipt_number"));
                // optDouble gives NaN for a missing key, while optString gives an empty string, so
                // absent text fields become "" rather than null.
                model.setMarket_value(obj.optDouble("market_value"));
                model.setAssessed_value(obj.optDouble("assessed_value"));
                model.setDemand_value(obj.optDouble("demand_value"));
                model.setLoan_amount(obj.optString("loan_amount"));
                model.setOther_charges(obj.optString("other_charges"));
                model.setStorage_charge(obj.optString("storage_charge"));
                model.setMortgage_amount(obj.optString("mortgage_amount"));
                model.setApplicationDate(obj.optString("applicationDate"));
                model.setMortgageDate(obj.optString("mortgageDate"));
                // The server's status key is stored as mortgageStatus, which the adapter colours
                // and showMenu tests.
                model.setMortgageStatus(obj.optString("status"));
                model.setCreated_at(obj.optString("created_at"));

                // --- Parse Member Object ---
                JSONObject memberObj = obj.optJSONObject("member");
                if (memberObj != null) {
                    ProductMortgageModel.Member member = new ProductMortgageModel.Member();
                    member.setId(memberObj.optInt("id"));
                    member.setCode(memberObj.optString("code"));
                    member.setName(memberObj.optString("name"));
                    member.setAlias(memberObj.optString("alias"));
                    member.setEmail(memberObj.optString("email"));
                    member.setMobile(memberObj.optString("mobile"));
                    member.setStatus(memberObj.optString("status"));
                    model.setMember(member);
                }

                // --- Parse Branch Object ---
                JSONObject branchObj = obj.optJSONObject("branch");
                if (branchObj != null) {
                    ProductMortgageModel.Branch branch = new ProductMortgageModel.Branch();
                    branch.setId(branchObj.optInt("id"));
                    branch.setName(branchObj.optString("name"));
                    branch.setBranchCode(branchObj.optString("branchCode"));
                    branch.setCity(branchObj.optString("city"));
                    branch.setState(branchObj.optString("state"));
                    branch.setPhone(branchObj.optString("phone"));
                    branch.setEmail(branchObj.optString("email"));
                    model.setBranch(branch);
                }


                JSONObject branchCenterObj = obj.optJSONObject("branch_center");
                if (branchCenterObj != null) {
                    ProductMortgageModel.BranchCenter branchCenter = new ProductMortgageModel.BranchCenter();
                    branchCenter.setId(branchCenterObj.optInt("id"));
                    // The branch id is taken from the sibling branch object, and is 0 when that
                    // object is absent.
                    branchCenter.setBranch_id(branchObj != null ? branchObj.optInt("id") : 0);
                    branchCenter.setName(branchCenterObj.optString("name"));
                    branchCenter.setCode(branchCenterObj.optString("code"));
                    branchCenter.setStatus(branchCenterObj.optString("status"));
                    model.setBranchCenter(branchCenter);
                }

                // --- Parse product_mortgage Array ---
                JSONArray productsArray = obj.optJSONArray("product_mortgage");
                if (productsArray != null) {
                    List<ProductMortgageModel.ProductMortgage> products = new ArrayList<>();
                    for (int j = 0; j < productsArray.length(); j++) {
                        // A non-object element throws here and ends parsing of the whole page, not
                        // just this mortgage.
                        JSONObject productObj = productsArray.getJSONObject(j);
                        ProductMortgageModel.ProductMortgage product = new ProductMortgageModel.ProductMortgage();
                        product.setId(productObj.optInt("id"));
                        product.setProduct_type(productObj.optString("product_type"));
                        product.setBrand(productObj.optString("brand"));
                        product.setModel(productObj.optString("model"));
                        product.setDescription(productObj.optString("description"));
                        product.setSerial_number(productObj.optString("serial_number"));
                        product.setPurchase_date(productObj.optString("purchase_date"));
                        product.setInvoice_number(productObj.optString("invoice_number"));
                        product.setRetailer_name(productObj.optString("retailer_name"));
                        product.setProduct_price(productObj.optString("product_price"));
                        product.setAssessed_value(productObj.optString("assessed_value"));
                        product.setDemand_value(productObj.optString("demand_value"));
                        product.setDown_payment(productObj.optString("down_payment"));
                        product.setLoan_amount(productObj.optString("loan_amount"));
                        product.setStatus(productObj.optString("status"));
                        products.add(product);
                    }
                    model.setProduct_mortgage(products);
                }

                mortgageList.add(model);
            }

            // A full refresh, since the list was replaced or extended.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any rows added before the failure stay in the list, and a toast reports the message.
            e.printStackTrace();
            Toast.makeText(this, "Parsing Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes the fetch replace the list, so data changed on other screens
        // shows after returning.
        page = 1;
        fetchMortgageList();  // Call API again to refresh data
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The menu entries are added by title, and the click switch below matches on those same
     * titles.
     */
    private void showMenu(View anchorView, ProductMortgageModel model) {
        PopupMenu popupMenu = new PopupMenu(this, anchorView);
        popupMenu.getMenu().add("View");

        // Approve and Reject are offered only for a pending status in any letter case. A null
        // status gives false here, so it gets only View and Image Upload.
        if ("pending".equalsIgnoreCase(model.getMortgageStatus())) {
            popupMenu.getMenu().add("Approve");
            popupMenu.getMenu().add("Reject");
        }

        popupMenu.getMenu().add("Image Upload");

        popupMenu.setOnMenuItemClickListener(item -> {
            // The titles here must match the strings added above exactly, or a click does nothing.
            switch (item.getTitle().toString()) {
                case "View":
                    Intent viewIntent = new Intent(this, ProductMortgageViewActivity.class);
                    // The whole model is passed as an extra, which compiles only if
                    // ProductMortgageModel is Serializable or Parcelable.
                    viewIntent.putExtra("mortgageData", model);
                    startActivity(viewIntent);
                    break;

                case "Approve":
                    Intent approveIntent = new Intent(this, ApproveProductMortgageActivity.class);
                    approveIntent.putExtra("mortgageData", model);
                    startActivity(approveIntent);
                    break;

                case "Reject":
                    // Reject does not send anything at once: it opens the confirmation dialog, and
                    // only Yes sends the DELETE.
                    showDeleteConfirmationDialog(this,String.valueOf(model.getId()));

                    break;

                case "Image Upload":
                    Intent imageIntent = new Intent(this, MortgageImageActivity.class);
                    // The image screen receives only the numeric id, as an int extra.
                    imageIntent.putExtra("mortgage_id", model.getId());
                    startActivity(imageIntent);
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

        // No is a plain dismiss, so cancelling leaves the list and server untouched.
        builder.setPositiveButton("Yes", (dialog, which) -> deleteMortgage(mortgageId));
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    private void deleteMortgage(String mortgageId) {
        // The id is placed in the path of a DELETE request against the mortgage resource.
        String url = Login.Demo_Url+"mortgage/" + mortgageId;

        // This request uses a new queue of its own rather than the requestQueue field.
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest deleteRequest = new StringRequest(
                Request.Method.DELETE,
                url,
                response -> {
                    Toast.makeText(this, "Mortgage deleted successfully", Toast.LENGTH_SHORT).show();
                    // Resetting page to 1 before fetching makes the refreshed first page replace
                    // the list, so the deleted row disappears.
                    page = 1;
                    fetchMortgageList(); // Refresh the list
                },
                error -> Toast.makeText(this, "Failed to delete mortgage", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The DELETE carries the same bearer token header as the list request.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(deleteRequest);
    }

}
