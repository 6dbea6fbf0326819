/*
 * Builds the member list page by page. loadNextPage requests fifty members, limited to the
 * signed-in agent when the dashboard's user type is Agent, and appends each as a Member_Modal to
 * one list that a single Member_Adapter shows. A scroll listener calls loadNextPage at the bottom,
 * and page together with lastPage decides when the server has no more. The activity's own
 * RequestQueue is created on the first load and stopped in onDestroy.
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
 * Member list, fifty per page; the next page loads when the scroll view reaches its bottom. Agents
 * see only their own members. Rows are shown with Member_Adapter.
 */
public class Member extends AppCompatActivity {
    private final List<Member_Modal> list = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * page counts requested pages; lastPage starts at 1 so onCreate's first call passes the check.
     */
    private int page = 0, lastPage = 1;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        recyclerView = findViewById(R.id.idRVUserss);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NestedScrollView nestedSV = findViewById(R.id.idNestedSVs);
        nestedSV.setOnScrollChangeListener((NestedScrollView v, int x, int y, int oldX, int oldY) -> {
            // Only an offset equal to content height minus viewport height, the very bottom, asks
            // for another page.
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
        // Dashboard.UserTYPE and Dashboard.UserID are read on every page; any type other than
        // "Agent" sends no agent_id, and the list holds every member the server returns.
        String url = Login.Demo_Url + "member?per_page=50&page=" + page
                + (Dashboard.UserTYPE.equals("Agent") ? "&agent_id=" + Dashboard.UserID : "");
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            progressDialog.dismiss();
            JSONObject paged = obj(response, "data");
            // Defaults to the page just loaded when last_page is absent, which ends paging; with
            // last_page 4, the fifth call shows the toast.
            lastPage = paged.optInt("last_page", page);
            JSONArray data = paged.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                JSONObject user = obj(o, "user");
                JSONObject branch = obj(o, "branch");
                String agent = obj(o, "agent").optString("name");
                // The agent name fills two constructor slots, and two statuses are passed: the
                // row's own status and the nested user's status.
                list.add(new Member_Modal(user.optString("code"), user.optString("name"), user.optString("mobile"),
                        user.optString("alias"), o.optString("status"), o.optString("spouseName"), agent,
                        o.optString("city"), o.optString("created_at"), branch.optString("name"),
                        branch.optString("branchCode"), o.optString("photo"), o.optString("user_id"),
                        o.optString("id"), user.optString("status"), agent, o.optString("cibilScore")));
            }
            // Only the first reply creates the adapter; later pages grow the same list and just
            // notify it.
            if (recyclerView.getAdapter() == null) recyclerView.setAdapter(new Member_Adapter(list, this));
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
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * An absent or non-object key gives an empty JSONObject, so the optString calls above yield
     * empty text instead of failing.
     */
    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o == null ? null : o.optJSONObject(key);
        return v == null ? new JSONObject() : v;
    }
}
