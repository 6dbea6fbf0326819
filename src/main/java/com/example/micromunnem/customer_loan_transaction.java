/*
 * Shows the payment history of one loan disbursement in a list. onCreateView reads a JSON string
 * from the fragment argument "id", takes memberLoanPlan.disbursement_id from it and passes that to
 * getAllMemberTransaction. That method fetches the records with a bearer-token GET and hands the
 * response's "data" array to OTHER. OTHER turns each record into a
 * customer_loan_transaction_model, collects it in MemberModelArrayList and attaches a
 * customer_emi_transaction_adapter to the RecyclerView. With no arguments, with an argument that
 * is not JSON, or with either key missing, no request is sent and the list stays empty.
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

public class customer_loan_transaction extends Fragment {
    private RecyclerView userRV;
    /**
     * Holds the memberCollection array from the argument. OTHER takes its own parameter of the
     * same name, so it reads the response array instead.
     */
    JSONArray jsonArray1;
    private customer_emi_transaction_adapter userRVAdapter;
    /**
     * Created once per view, so every record added by OTHER accumulates here.
     */
    private ArrayList<customer_loan_transaction_model> MemberModelArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_loan_transaction, container, false);
        MemberModelArrayList = new ArrayList<customer_loan_transaction_model>();
        userRV = (RecyclerView)view.findViewById(R.id.recyclerView);
        Bundle bundle = getArguments();
        if(bundle != null){
            String id1 = bundle.getString("id");
            String Bundle_id = id1;
            try {
                JSONObject json = new JSONObject(Bundle_id);
                jsonArray1 = json.getJSONArray("memberCollection");
                JSONObject json1 = json.getJSONObject("memberLoanPlan");
                String disbursement_id = json1.getString("disbursement_id");
                getAllMemberTransaction(disbursement_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void getAllMemberTransaction(String disbursement_id) {
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait loading data............");
        // The dialog cannot be cancelled and is dismissed in both the response and error
        // callbacks, so the screen stays blocked until the request ends.
        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestQueue queue = Volley.newRequestQueue(getContext());
        // For disbursement_id "42" the request goes to Login.Demo_Url followed by
        // "membercollection?all=all&disbursement_id=42".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "membercollection?all=all&disbursement_id=" + disbursement_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.i("FadeMove", "Response : " + response);
                try {
                    Log.i("FadeMove", "New Res" + response);
                    // If "data" is missing, the exception is caught and nothing is listed.
                    JSONArray TransactionArray = response.getJSONArray("data");
                    OTHER(TransactionArray);
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    private void OTHER(JSONArray jsonArray1) {
        for (int i = 0; i < jsonArray1.length(); i++) {
            try {
                // A record missing any of the five keys is skipped after its stack trace is
                // printed, and the loop continues with the next one.
                JSONObject o = jsonArray1.getJSONObject(i);
                MemberModelArrayList.add(new customer_loan_transaction_model(o.getString("id"), o.getString("amt"), o.getString("paymentDate"), o.getString("status"), o.getString("type")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is rebuilt after each record, so it holds every row added so far. An
            // empty array sets no adapter at all.
            userRVAdapter = new customer_emi_transaction_adapter(MemberModelArrayList, getContext());
            userRV.setLayoutManager(new LinearLayoutManager(getContext()));
            userRV.setAdapter(userRVAdapter);
        }
    }
}
