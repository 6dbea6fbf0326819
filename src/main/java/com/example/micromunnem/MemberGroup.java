/*
 * Lists group memberships and lets the user add a member to a group. loadMemberGroups requests the
 * full list through Login.send, rebuilds groupList and notifies the single adapter that shares it.
 * showAddDialog fills three spinners through Login.fill, each paired with an id list. Picking a
 * branch refills the group and member spinners for that branch. Save reads the ids at the
 * spinners' selected positions, posts them, and then reloads the list on success.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members of groups (collection centres): GET collectioncentermember?all=all, and an add dialog
 * (branch, group, member) that POSTs collectioncentermember {branch_id, collection_center_id, member_id}.
 */
public class MemberGroup extends AppCompatActivity {

    /**
     * Shared by reference with the adapter, which is why loadMemberGroups only has to notify it
     * after rebuilding.
     */
    private final List<Member_Group_Record> groupList = new ArrayList<>();
    /**
     * Each id list is handed to Login.fill together with its spinner. Save reads the id at the
     * spinner's selected position, so entry i here must correspond to spinner row i.
     */
    private final List<String> branchIds = new ArrayList<>();
    private final List<String> groupIds = new ArrayList<>();
    private final List<String> memberIds = new ArrayList<>();
    private MemberGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_group);

        RecyclerView recyclerView = findViewById(R.id.memberGroupRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberGroupAdapter(groupList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddMemberInGroup).setOnClickListener(v -> showAddDialog());
        loadMemberGroups();
    }

    private void loadMemberGroups() {
        Login.send(MemberGroup.this, Request.Method.GET, "collectioncentermember?all=all", null, response -> {
            try {
                // If "data" is absent, the exception is thrown before clear, so the earlier rows
                // stay shown.
                JSONArray data = response.getJSONArray("data");
                groupList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // Group, member and branch objects, their names and the row id are required
                    // and read with get calls that throw. Codes, city and mobile use optString and
                    // become "" when absent.
                    JSONObject group = obj.getJSONObject("collection_center");
                    JSONObject member = obj.getJSONObject("member");
                    JSONObject branch = obj.getJSONObject("branch");
                    groupList.add(new Member_Group_Record(group.getString("name"), group.optString("centerCode"),
                            member.getString("name"), member.optString("code"), branch.getString("name"),
                            group.optString("city"), branch.optString("branchCode"), member.optString("mobile"),
                            obj.getString("id")));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.add_member_in_group_custom_layout, null);
        Spinner spBranch = view.findViewById(R.id.spGroupBranch);
        Spinner spGroup = view.findViewById(R.id.spGroupCenter);
        Spinner spMember = view.findViewById(R.id.spGroupMember);

        Login.fill(MemberGroup.this, spBranch, "branch?status=active&all=all", "id", branchIds);
        // Every branch selection refetches that branch's groups and members, replacing what the
        // two lower spinners offered.
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String branchId = branchIds.get(position);
                Login.fill(MemberGroup.this, spGroup, "collectioncenter?all=all&branch_id=" + branchId, "id", groupIds);
                // Member ids are collected under the "user_id" key, not "id"; that value is what
                // Save sends as member_id.
                Login.fill(MemberGroup.this, spMember, "member?all=all&branch_id=" + branchId, "user_id", memberIds);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Add Member In Group")
                .setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    int branchPos = spBranch.getSelectedItemPosition();
                    int groupPos = spGroup.getSelectedItemPosition();
                    int memberPos = spMember.getSelectedItemPosition();
                    // getSelectedItemPosition gives -1 for an empty spinner. The dialog still
                    // closes, as AlertDialog buttons dismiss it, so the toast appears after it is
                    // gone.
                    if (branchPos < 0 || groupPos < 0 || memberPos < 0) {
                        Toast.makeText(this, "Please select all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = new JSONObject();
                    try {
                        body.put("branch_id", branchIds.get(branchPos));
                        body.put("collection_center_id", groupIds.get(groupPos));
                        body.put("member_id", memberIds.get(memberPos));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Login.send(MemberGroup.this, Request.Method.POST, "collectioncentermember", body, response -> {
                        Toast.makeText(this, "Member Added In Group", Toast.LENGTH_SHORT).show();
                        // Reloading after a successful POST brings the new membership into the
                        // list with its server id.
                        loadMemberGroups();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Static, so it holds no reference to the activity. It renders the list it was given, which is
     * the same groupList object.
     */
    static class MemberGroupAdapter extends RecyclerView.Adapter<MemberGroupAdapter.ViewHolder> {
        private final List<Member_Group_Record> items;

        MemberGroupAdapter(List<Member_Group_Record> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_group_rcv, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Member_Group_Record item = items.get(position);
            // Each line joins a name with its code in brackets. For example, group "North" with
            // code "C01" shows "North (C01)", and an empty code shows "North ()".
            holder.tvGroup.setText(item.getGroupName() + " (" + item.getGroupcode() + ")");
            holder.tvMember.setText(item.getMemName() + " (" + item.getMemCode() + ")  " + item.getMemMobile());
            // Branch line: branch name, branch code in brackets, then the group's city.
            holder.tvBranch.setText(item.getBranchName() + " (" + item.getBcode() + ")  " + item.getCityName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views are looked up once per holder and reused by every bind.
             */
            TextView tvGroup, tvMember, tvBranch;

            ViewHolder(View itemView) {
                super(itemView);
                tvGroup = itemView.findViewById(R.id.tvGroupName);
                tvMember = itemView.findViewById(R.id.tvGroupMember);
                tvBranch = itemView.findViewById(R.id.tvGroupBranch);
            }
        }
    }
}
