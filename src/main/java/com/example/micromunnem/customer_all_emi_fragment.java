/*
 * Shows every EMI of one member loan plan in a list. onCreateView parses the JSON text passed in
 * the "id" argument and takes memberLoanPlan.id from it. It then sends an authorised GET for all
 * EMIs of that plan. The reply's "data" array reaches OTHER, which turns each element into a
 * customer_due_emi_model and attaches a new adapter to the RecyclerView. The view is returned
 * before the reply arrives, so the list appears empty until the callback fills it.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customer_all_emi_fragment extends Fragment {
    /**
     * Rows for the adapter; OTHER appends to it and the adapter is given this same list.
     */
    private RecyclerView userRV;  private ArrayList<customer_due_emi_model> MemberModelArrayList;
    private customer_all_emi_fragment_Adapter userRVAdapter;
    JSONArray jsonArray1;


    /**
     * Nothing is requested when there is no arguments bundle. A JSON error skips the request, is
     * only logged, and the empty view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_customer_all_emi_fragment, container, false);
        // A new list on each view creation keeps OTHER from appending to rows left over from an
        // earlier view.
        MemberModelArrayList = new ArrayList<customer_due_emi_model>();
        userRV = view.findViewById(R.id.recyclerView);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Despite its key, the "id" argument holds the JSON text of a whole loan record. It
            // needs a "memberEmis" array and a "memberLoanPlan" object with "id"; if either is
            // missing, getJSONArray or getJSONObject throws before the request is made.
            String id1 = bundle.getString("id");
            String jsonString = id1;
            try {
                // Create JSONObject from JSON string
                JSONObject jsonObject = new JSONObject(jsonString);

                jsonArray1 = jsonObject.getJSONArray("memberEmis");
                JSONObject jsonObject2 = jsonObject.getJSONObject("memberLoanPlan");
                String MemberLoanPlanId = jsonObject2.getString("id");
                Log.i("PaymentActivity","Customer All EMI : "+jsonObject);
                getAllMemberEMI(MemberLoanPlanId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Builds the URL as Login.Demo_Url + "memberemi?all=all&member_loan_plan_id=" + id, so plan id
     * 42 queries member_loan_plan_id=42. Each call creates its own Volley RequestQueue.
     */
    private void getAllMemberEMI(String member_loanpalnID) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        // A non-cancelable dialog cannot be dismissed with Back, so only the success, parse-error
        // and error paths below close it.
        progressDialog.setCancelable(false);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url+"memberemi?all=all&member_loan_plan_id="+member_loanpalnID,
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.i("FadeMove", "Response : EMI " + response);
                Log.i("FadeMove", "New Res" + response);
                JSONArray TransactionArray= null;
                try {
                    // A reply without a "data" array throws here; the error is only logged and no
                    // rows are shown.
                    TransactionArray = response.getJSONArray("data");
                    Log.i("FadeMove","Array len : "+TransactionArray.length());
                    OTHER(TransactionArray);
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog, leaving the list empty with no
                // message.
                progressDialog.dismiss();

            }
        }
        ) {
            // Login.token is read when Volley sends the request, not when it is built. A null
            // token concatenates to the literal text "Bearer null".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String NewToken = Login.token;
                Log.i("FadeMove", "Customer_Token present: " + (NewToken != null));
                headers.put("Authorization", "Bearer " + Login.token);

                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * Appends one model per element, wrapping the JSONObject itself. It then sets a fresh layout
     * manager and adapter on each call. If an element is not an object, the loop stops and no
     * adapter is set, although rows added before it stay in the list.
     */
    private void OTHER(JSONArray jsonArray1) {

        try {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject o = jsonArray1.getJSONObject(i);
                customer_due_emi_model customer_due_emi_model = new customer_due_emi_model(o);
                MemberModelArrayList.add(customer_due_emi_model);
            }

            userRVAdapter = new customer_all_emi_fragment_Adapter(MemberModelArrayList, getContext());
            userRV.setLayoutManager(new LinearLayoutManager(getContext()));
            userRV.setAdapter(userRVAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
