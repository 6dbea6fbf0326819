/*
 * Lists the member collection records from the membercollection endpoint in a RecyclerView.
 * onCreate wires the back button, creates the empty list and calls getDataFromAPI. That method
 * fetches the records with a bearer token, wraps each element of the response's "data" array in a
 * customer_due_emi_model, and shows them through customer_paid_emi_Adapter.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

public class Customer_Paid_EMI extends AppCompatActivity {

    ImageView Back;
// variables for our array list and recycler view.
    private ArrayList<customer_due_emi_model> MemberModelArrayList;
    private RecyclerView userRV;
// variables for our Adapter class
    private customer_paid_emi_Adapter userRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_paid_emi);

        Back = findViewById(R.id.backnow);


        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MemberModelArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        getDataFromAPI();
    }
    /**
     * Shows a progress dialog that back cannot close; it is dismissed on success, on a JSON
     * failure or on a network error.
     */
    private void getDataFromAPI() {

        final ProgressDialog progressDialog = new ProgressDialog(Customer_Paid_EMI.this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The all=all query is sent on every request, appended to the Login.Demo_Url base.
        String url = Login.Demo_Url+"membercollection?all=all";
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            Log.i("FadeMove","New Res" +response);

                            JSONArray dataArray = response.getJSONArray("data");
                            // The adapter and layout manager are rebuilt after each item is added,
                            // so when the loop ends the list shows every parsed element. An empty
                            // array leaves the RecyclerView with no adapter.
                            for (int i = 0; i  < dataArray.length(); i++) {
                                JSONObject o = dataArray.getJSONObject(i);

                                // Each model wraps the raw JSON object; the adapter reads the
                                // fields from it when binding.
                                MemberModelArrayList.add(new customer_due_emi_model(o));
                                userRVAdapter = new customer_paid_emi_Adapter(MemberModelArrayList, Customer_Paid_EMI.this);
                                userRV.setLayoutManager(new LinearLayoutManager(Customer_Paid_EMI.this));
                                userRV.setAdapter(userRVAdapter);
                            }

                        } catch (JSONException e) {

                            // A missing "data" array or an element that is not an object lands
                            // here; items added before the failure stay visible.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // On a network or HTTP failure, only a short toast is shown and the list
                        // stays empty.
                        Toast.makeText(Customer_Paid_EMI.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The bearer token is read from Login.token each time Volley builds the request
                // headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }
}
