/*
 * Shows a paged list of metal mortgages from the server and gives each row a menu to view it,
 * upload images and, for pending ones, approve or reject it. fetchMortgageList sends an authorized
 * GET for the current page. Its success handler stores lastPage and passes the inner data array to
 * parseResponse, which fills the shared mortgageList and notifies the adapter. The page field is
 * shared state: onResume and a successful delete reset it to 1 so the list is rebuilt, while
 * scrolling to the bottom raises it so rows are appended. Reject asks for confirmation and then
 * sends a DELETE for the mortgage id, reloading the list on success.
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

public class MortgageListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MortgageAdapter adapter;
    /**
     * The same list instance is handed to the adapter and is only cleared or appended in place,
     * never replaced, so notifyDataSetChanged is enough for the adapter to see new rows.
     */
    private List<MortgageModel> mortgageList;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    ImageView Back;
    /**
     * Created lazily by the first fetchMortgageList call and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /** The page of 10 asked for last, and the last page that the server reports. */
    int page = 1, lastPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_list);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mortgageList = new ArrayList<>();
        // The adapter's callback supplies the model first and the anchor view second; showMenu
        // takes them in the opposite order.
        adapter = new MortgageAdapter(this, mortgageList, (model, anchor) -> showMenu(anchor, model));

        recyclerView.setAdapter(adapter);

        recyclerView.setAdapter(adapter);

        // On first launch onResume runs right after onCreate and requests page 1 again; because
        // page 1 clears the list before filling it, the later response replaces the rows of the
        // earlier one.
        fetchMortgageList();
        // Reaching the bottom of the list asks for the next page, up to the last one.
        NestedScrollView nestedSV = findViewById(R.id.idNestedSVs);
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The right side of the equation is the largest possible scroll offset, so the test is
            // true only at the exact bottom. For example, content 2400 px tall in a 1600 px view
            // gives 800. With lastPage 3, page goes 1, 2, 3 and then stops rising.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && page < lastPage) {
                // The page is raised before the request is sent, so parseResponse sees the new
                // value and appends rather than clears.
                page++;
                fetchMortgageList();
            }
        });

        extendedFloatingActionButton =findViewById(R.id.floating);
        // Starts in the collapsed, icon-only form, and is collapsed again on each click.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                Intent intent = new Intent(MortgageListActivity.this, AddMortgageActivity.class);
                startActivity(intent);
            }
        });

        Back=findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void fetchMortgageList() {
        // A new dialog is made for each request and is dismissed on success, on a parse failure
        // and on a network error.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // One page is requested, holding at most 10 records of type metal.
        String url = Login.Demo_Url + "mortgage?per_page=10&mortgage_type=metal&page=" + page;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    try {
                        progressDialog.dismiss();
                        JSONObject dataObj = response.getJSONObject("data");
                        // If the key is missing, lastPage falls back to 1, which stops further
                        // paging from the scroll listener.
                        lastPage = dataObj.optInt("last_page", 1);
                        JSONArray dataArray = dataObj.getJSONArray("data");
                        // parseResponse reads the page field as it is when the response arrives,
                        // not when the request was made.
                        parseResponse(dataArray);

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "API Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley asks for the headers when it sends the request, so Login.token is read at
                // that moment rather than when this object is built.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // One queue is kept for the activity and reused by refreshes from onResume and after a
        // delete.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    private void parseResponse(JSONArray dataArray) {
        try {
            // Page 1 is cleared first, so a refresh replaces the rows; a later page is appended. If
            // an element fails partway, the list keeps only the rows parsed so far and the notify
            // call below is skipped.
            if (page == 1) {
                mortgageList.clear();
            }

            // The opt getters never throw on a missing key: optInt gives 0, optString gives an
            // empty string and optDouble gives NaN.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                MortgageModel model = new MortgageModel();

                model.setId(obj.optInt("id"));
                model.setMortgage_no(obj.optString("mortgage_no"));
                model.setReceipt_number(obj.optString("receipt_number"));

                // These three values are read as doubles and become NaN when absent or not
                // numeric, while the loan and charge amounts below are kept as strings.
                model.setMarket_value(obj.optDouble("market_value"));
                model.setAssessed_value(obj.optDouble("assessed_value"));
                model.setDemand_value(obj.optDouble("demand_value"));
                model.setLoan_amount(obj.optString("loan_amount"));
                model.setOther_charges(obj.optString("other_charges"));
                model.setStorage_charge(obj.optString("storage_charge"));
                model.setMortgage_amount(obj.optString("mortgage_amount"));

                model.setApplicationDate(obj.optString("applicationDate"));
                model.setMortgageDate(obj.optString("mortgageDate"));
                model.setMortgageStatus(obj.optString("status"));
                model.setCreated_at(obj.optString("created_at"));

                // Member
                JSONObject member = obj.optJSONObject("member");
                // When the member object is absent or not an object, setMember is not called and
                // the model keeps whatever member it had when constructed.
                if (member != null) {
                    MortgageModel.Member memberObj = new MortgageModel.Member();
                    memberObj.setId(member.optInt("id"));
                    memberObj.setCode(member.optString("code"));
                    memberObj.setName(member.optString("name"));
                    memberObj.setAlias(member.optString("alias"));
                    memberObj.setEmail(member.optString("email"));
                    memberObj.setMobile(member.optString("mobile"));
                    memberObj.setStatus(member.optString("status"));
                    model.setMember(memberObj);
                }

                // Branch
                JSONObject branch = obj.optJSONObject("branch");
                if (branch != null) {
                    MortgageModel.Branch branchObj = new MortgageModel.Branch();
                    branchObj.setId(branch.optInt("id"));
                    branchObj.setName(branch.optString("name"));
                    branchObj.setBranchCode(branch.optString("branchCode"));
                    branchObj.setCity(branch.optString("city"));
                    branchObj.setState(branch.optString("state"));
                    branchObj.setPhone(branch.optString("phone"));
                    branchObj.setEmail(branch.optString("email"));
                    model.setBranch(branchObj);
                }

                // Branch Center
                JSONObject branchCenter = obj.optJSONObject("branch_center");
                if (branchCenter != null) {
                    MortgageModel.BranchCenter branchCenterObj = new MortgageModel.BranchCenter();
                    branchCenterObj.setId(branchCenter.optInt("id"));
                    branchCenterObj.setBranch_id(branchCenter.optInt("branch_id"));
                    branchCenterObj.setName(branchCenter.optString("name"));
                    branchCenterObj.setCode(branchCenter.optString("code"));
                    branchCenterObj.setStatus(branchCenter.optString("status"));
                    model.setBranchCenter(branchCenterObj);
                }

                // Metal Mortgage items
                JSONArray metalArray = obj.optJSONArray("metal_mortgage");
                // An absent array leaves setMetal_mortgage uncalled, while an empty array sets an
                // empty list.
                if (metalArray != null) {
                    List<MortgageModel.MetalMortgage> mortgageItems = new ArrayList<>();
                    for (int j = 0; j < metalArray.length(); j++) {
                        // getJSONObject throws if an element is not an object, which ends the
                        // whole parse in the catch block below.
                        JSONObject mm = metalArray.getJSONObject(j);
                        MortgageModel.MetalMortgage item = new MortgageModel.MetalMortgage();

                        item.setId(mm.optInt("id"));
                        item.setItem_material(mm.optString("item_material"));
                        item.setItem_type(mm.optString("item_type"));
                        item.setName(mm.optString("name"));
                        item.setPurity(mm.optString("purity"));
                        item.setGross_weight_grams(mm.optString("gross_weight_grams"));
                        item.setNet_weight_grams(mm.optString("net_weight_grams"));
                        item.setMarket_rate_per_gram(mm.optString("market_rate_per_gram"));
                        item.setMarket_value(mm.optString("market_value"));
                        item.setAssessed_value(mm.optString("assessed_value"));
                        item.setLoan_amount(mm.optString("loan_amount"));

                        mortgageItems.add(item);
                    }
                    model.setMetal_mortgage(mortgageItems);
                }

                mortgageList.add(model);
            }

            // A single full refresh is made after all rows of the page are added.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Parsing Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

        @Override
        protected void onResume(){
        super.onResume();
            // Coming back from the add, approve or image screens reloads from page 1, which drops
            // any later pages that were appended.
            page = 1;
            fetchMortgageList();
        }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the shared queue halts its dispatching once the activity is being
            // destroyed.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void showMenu(View anchor, MortgageModel model) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.getMenu().add("View");

        // equalsIgnoreCase returns false for a null status, so a mortgage without a status gets no
        // Approve or Reject item.
        if ("pending".equalsIgnoreCase(model.getMortgageStatus())) {
            popupMenu.getMenu().add("Approve");
            popupMenu.getMenu().add("Reject");
        }

        popupMenu.getMenu().add("Image Upload");

        popupMenu.setOnMenuItemClickListener(item -> {
            // Items are matched by their title text, so the titles added above and these case
            // labels must stay identical.
            switch (item.getTitle().toString()) {
                case "View":
                    Intent intent = new Intent(this, MetalMortgageViewActivity.class);
                    intent.putExtra("mortgageData", model); // ModelClass must implement Serializable or Parcelable
                    startActivity(intent);
                    break;


                case "Approve":
                    Intent intent3 = new Intent(this, ApproveMortgageActivity.class);
                    intent3.putExtra("mortgageData", model); // ModelClass must implement Serializable or Parcelable
                    startActivity(intent3);
                    break;

                case "Reject":
                    // The id is converted to a String for the confirmation dialog, which passes it
                    // on to deleteMortgage.
                    showDeleteConfirmationDialog(this , String.valueOf(model.getId()));
                    break;
                case "Image Upload":
                    Intent intent4 = new Intent(this, MortgageImageActivity.class);
                    // The id goes in as an int extra, so the receiving screen has to read it as an
                    // int.
                    intent4.putExtra("mortgage_id",model.getId());
                    startActivity(intent4);
                    break;
            }
            return true;
        });

        popupMenu.show();
    }

    /**
     * transferId holds the mortgage id that deleteMortgage puts into the URL.
     */
    private void showDeleteConfirmationDialog(Context context, String transferId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this mortgage?");

        // The delete request is sent only from the Yes button; No just closes the dialog.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            // Call API to delete mortgage
            deleteMortgage(transferId);
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void deleteMortgage(String mortgageId) {
        // For example, id 42 gives a DELETE to the base URL followed by "mortgage/42".
        String url = Login.Demo_Url + "mortgage/"+mortgageId ;

        // This local queue is separate from the requestQueue field, which it shadows inside this
        // method, and a new one is made for each delete.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest request = new StringRequest(Request.Method.DELETE, url,
                response -> {
                    Toast.makeText(this, "Mortgage deleted successfully", Toast.LENGTH_SHORT).show();
                    // Refresh list
                    page = 1;
                    fetchMortgageList();
                },
                error -> {
                    Toast.makeText(this, "Failed to delete mortgage", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The same bearer header as the list request, read from Login.token when the
                // request is sent.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        requestQueue.add(request);
    }


}
