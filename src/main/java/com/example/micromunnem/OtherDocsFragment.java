/*
 * Reads a JSON string passed in the fragment arguments under the key "id" and takes the
 * "other_document" array from data.user. Each element becomes a CustomerOtherDocs entry in a
 * vertical RecyclerView. onCreateView creates the empty list and finds the RecyclerView before
 * parsing, because OTHER appends to that list and attaches the adapter to that view. If the outer
 * object or its data.user path cannot be parsed, the exception is logged and the list stays empty
 * with no adapter set.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDocsFragment extends Fragment {

    private RecyclerView userRV;

    private ArrayList<CustomerOtherDocs> MemberModelArrayList;

    private customerOtherDocsAdapter userRVAdapter;

    JSONArray jsonArray1, jsonArray2, jsonArray3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_other_docs, container, false);
        MemberModelArrayList = new ArrayList<>();
        userRV = view.findViewById(R.id.recyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonString = bundle.getString("id");
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject dataObject = jsonObject.getJSONObject("data").getJSONObject("user");
                jsonArray1 = dataObject.getJSONArray("other_document");
                OTHER(jsonArray1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void OTHER(JSONArray jsonArray1) {
        // Each element must carry all five string fields. An element that lacks one is logged and
        // skipped, and later elements still load because the try sits inside the loop.
        for (int i = 0; i < jsonArray1.length(); i++) {
            try {
                JSONObject childJsonObject = jsonArray1.getJSONObject(i);
                String title = childJsonObject.getString("title");
                String document = childJsonObject.getString("document");
                String id = childJsonObject.getString("id");
                String created_at = childJsonObject.getString("created_at");
                String statuus = childJsonObject.getString("status");
                MemberModelArrayList.add(new CustomerOtherDocs(title,document,id,created_at,statuus));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter and layout manager are rebuilt on every pass, so after the last pass the
            // view holds an adapter over the whole list. An empty array runs no pass and sets no
            // adapter.
            userRVAdapter = new customerOtherDocsAdapter(MemberModelArrayList, getContext());

            userRV.setLayoutManager(new LinearLayoutManager(getContext()));

            userRV.setAdapter(userRVAdapter);
        }
    }
}
