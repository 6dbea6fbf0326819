package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists collection centers (groups) with CollctionCenterAdpter, which does the detail sheet, edit
 * and delete.
 */
public class CollectionCenter extends AppCompatActivity {
    private final List<CollectioCenter_Record> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_center);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "collectioncenter?all=all", null, response -> {
            progressDialog.dismiss();
            list.clear();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                JSONObject branch = o.optJSONObject("branch");
                list.add(new CollectioCenter_Record(o.optString("name"), o.optString("centerCode"),
                        branch == null ? "" : branch.optString("name"), o.optString("status"), o.optString("city"),
                        o.optString("id"), o.optString("address"), o.optString("collectionTime"),
                        o.optString("collectionDay")));
            }
            recyclerView.setAdapter(new CollctionCenterAdpter(list, this));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
