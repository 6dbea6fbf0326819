/*
 * Shows pending salary disbursements, gated by a permission check. On creation it scans Login's
 * static permission array for the view-any permission. With it, the screen fetches records with an
 * authorized GET, turns each JSON record into a selery_record and hands the list to
 * Selery_adapter; without it, only the permission-denied image is shown. A failed request shows a
 * toast.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sellery extends AppCompatActivity {


    /**
     * Empty until the permission scan finds "salary-disbursement-view-any"; after that it holds
     * that exact string.
     */
    String SalleryViewAny = "";
    ImageView PermissionDenied;
    ImageView Back;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter SeleryAdapter;
    private RecyclerView.Adapter myadpter;

    private List<selery_record> SeleryListRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellery);
        recyclerView = (RecyclerView) findViewById(R.id.SelleryRcv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created empty here and filled only by the response handler, and the adapter is set only
        // after every record has parsed.
        SeleryListRecord = new ArrayList<>();

        Back = (ImageView) findViewById(R.id.zV);
        PermissionDenied = (ImageView) findViewById(R.id.Per);

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        SalleryViewPer();
    }
    /**
     * Must run after the views are bound, because the denied branch changes PermissionDenied's
     * visibility.
     */
    private void SalleryViewPer() {

        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("salary-disbursement-view-any")) {
                SalleryViewAny = "salary-disbursement-view-any";
            }
        }

        if (SalleryViewAny.equals("salary-disbursement-view-any")) {
            ShowList();

        } else
        {PermissionDenied.setVisibility(View.VISIBLE);}
    }


    private void ShowList() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Requests records with status=pending and per_page=10; the records are read from
        // data.data, the array nested inside the response's data object.
        StringRequest stringRequest1 =new StringRequest( Request.Method.GET,  Login.Demo_Url + "salarydisbursement?status=pending&per_page=10", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject= null;
                try
                {
                    jsonObject = new JSONObject(response);
                    JSONArray array=jsonObject.getJSONObject("data").getJSONArray("data");
                    for(int i = 0; i< array.length(); i++)
                    {
                        JSONObject o = array.getJSONObject(i);
                        Log.i("FadeMove","New Collection" + o);
                        // Every field uses a throwing getter, so a record missing any key, or
                        // lacking employee.agent_profile, raises JSONException. The catch below
                        // then skips the remaining records, and no adapter is set. The argument
                        // order must match selery_record's constructor.
                        selery_record item = new selery_record(
                                o.getJSONObject("employee").getString("name") ,
                                o.getJSONObject("employee").getString("code") ,
                                o.getJSONObject("employee").getString("mobile") ,
                                o.getString("chequeDate") ,
                                o.getString("transactionDate") ,
                                o.getString("salary") ,
                                o.getJSONObject("branch").getString("name") ,
                                o.getString("payMode") ,
                                o.getString("employee_id") ,
                                o.getJSONObject("employee").getJSONObject("agent_profile").getString("photo"),
                                o.getString("id")
                        );

                        SeleryListRecord.add(item);
                    }

                    // The adapter receives the application context, which it uses for Glide loads
                    // and permission toasts; its dialogs take their context from the clicked view
                    // instead.
                    SeleryAdapter = new Selery_adapter(SeleryListRecord, getApplicationContext());
                    recyclerView.setAdapter(SeleryAdapter);

                }catch (JSONException e){}




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Sellery.this, "Failed to load data", Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };

        // The request carries the same bearer header as the other screens, and a new queue is
        // built on each call.
        Volley.newRequestQueue(this).add(stringRequest1);
    }

}
