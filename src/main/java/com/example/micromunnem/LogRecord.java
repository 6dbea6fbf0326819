/*
 * Pages through the activity log. Each loadNextPage call fetches the next fifty entries with the
 * session token and appends them, as log_record_model rows of method, time, user name, subject and
 * IP address, to one list shown by logAdapter. Paging stops once page reaches the last_page the
 * server reported.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Audit log, fifty entries per page from logactivity; the next page loads when the scroll view
 * reaches its bottom. Rows are shown with logAdapter.
 */
public class LogRecord extends AppCompatActivity {
    private final List<log_record_model> list = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * page is the number of pages already asked for; lastPage begins at 1 so the first request is
     * sent before any reply has set it.
     */
    private int page = 0, lastPage = 1;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_record);
        recyclerView = findViewById(R.id.idRVUserss);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NestedScrollView nestedSV = findViewById(R.id.idNestedSVs);
        nestedSV.setOnScrollChangeListener((NestedScrollView v, int x, int y, int oldX, int oldY) -> {
            // Fires only when the scroll offset equals the content height minus the viewport
            // height, that is, at the very bottom.
            if (y == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) loadNextPage();
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (page >= lastPage) {
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            return;
        }
        page++;
        String url = Login.Demo_Url + "logactivity?per_page=50&page=" + page;
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            progressDialog.dismiss();
            JSONObject paged = obj(response, "data");
            // Without last_page the value falls back to the page just loaded, so the next scroll
            // stops; e.g. last_page 2 allows pages 1 and 2 only.
            lastPage = paged.optInt("last_page", page);
            JSONArray data = paged.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                list.add(new log_record_model(o.optString("method"), o.optString("created_at"),
                        obj(o, "user").optString("name"), o.optString("subject"), o.optString("ipAddress")));
            }
            // The adapter is created once over the list field; later pages add to that same list
            // and only need notifyDataSetChanged.
            if (recyclerView.getAdapter() == null) recyclerView.setAdapter(new logAdapter(list, this));
            else recyclerView.getAdapter().notifyDataSetChanged();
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

    @Override
    protected void onDestroy() {
        // Stopping the activity's own queue here halts its dispatchers so no more of this screen's
        // requests are processed.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o == null ? null : o.optJSONObject(key);
        return v == null ? new JSONObject() : v;
    }
}
