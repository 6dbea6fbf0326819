/*
 * Holds one branch-ledger record: ids, amounts and status stored as strings, audit fields, and
 * optional nested branch, group and ledger objects. All values are set once in the constructor.
 * toJSON turns the record back into a JSONObject, and the nested objects serialize themselves.
 */
package com.example.micromunnem;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBranchLedgerModel {
    /**
     * Only id is numeric; opening and balance amounts are kept as strings, and this class never
     * parses or checks them.
     */
    private int id;
    private String branch_id;
    private String ledger_id;
    private String group_id;
    private String openingAmt;
    private String balanceAmt;
    private String remark;
    private String status;
    private String type;
    private String createdBy;
    private String created_at;
    private String updatedBy;
    private String updated_at;
    private String ipAddress;

    private BranchModelNew branch;
    private GroupModelNew group;
    private LedgerModelNew ledger;

    // ✅ Constructor
    public NewBranchLedgerModel(int id, String branch_id, String ledger_id, String group_id,
                                String openingAmt, String balanceAmt, String remark, String status,
                                String type, String createdBy, String created_at, String updatedBy,
                                String updated_at, String ipAddress,
                                BranchModelNew branch, GroupModelNew group, LedgerModelNew ledger) {
        this.id = id;
        this.branch_id = branch_id;
        this.ledger_id = ledger_id;
        this.group_id = group_id;
        this.openingAmt = openingAmt;
        this.balanceAmt = balanceAmt;
        this.remark = remark;
        this.status = status;
        this.type = type;
        this.createdBy = createdBy;
        this.created_at = created_at;
        this.updatedBy = updatedBy;
        this.updated_at = updated_at;
        this.ipAddress = ipAddress;
        this.branch = branch;
        this.group = group;
        this.ledger = ledger;
    }

    // Getters
    public int getId() { return id; }
    public String getBranch_id() { return branch_id; }
    public String getLedger_id() { return ledger_id; }
    public String getGroup_id() { return group_id; }
    public String getOpeningAmt() { return openingAmt; }
    public String getBalanceAmt() { return balanceAmt; }
    public String getRemark() { return remark; }
    public String getStatus() { return status; }
    public String getType() { return type; }

    public BranchModelNew getBranch() { return branch; }
    public GroupModelNew getGroup() { return group; }
    public LedgerModelNew getLedger() { return ledger; }

    // Convert Model to JSON
    public JSONObject toJSON() throws JSONException {
        // Every scalar key is always written. A null becomes JSONObject.NULL because
        // JSONObject.put with a null value removes the key, which would drop it from the output.
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("branch_id", branch_id != null ? branch_id : JSONObject.NULL);
        json.put("ledger_id", ledger_id != null ? ledger_id : JSONObject.NULL);
        json.put("group_id", group_id != null ? group_id : JSONObject.NULL);
        json.put("openingAmt", openingAmt != null ? openingAmt : JSONObject.NULL);
        json.put("balanceAmt", balanceAmt != null ? balanceAmt : JSONObject.NULL);
        json.put("remark", remark != null ? remark : JSONObject.NULL);
        json.put("status", status != null ? status : JSONObject.NULL);
        json.put("type", type != null ? type : JSONObject.NULL);
        json.put("createdBy", createdBy != null ? createdBy : JSONObject.NULL);
        json.put("created_at", created_at != null ? created_at : JSONObject.NULL);
        json.put("updatedBy", updatedBy != null ? updatedBy : JSONObject.NULL);
        json.put("updated_at", updated_at != null ? updated_at : JSONObject.NULL);
        json.put("ipAddress", ipAddress != null ? ipAddress : JSONObject.NULL);

        // Unlike the scalar fields, a null nested object leaves its key out entirely instead of
        // writing JSON null.
        if (branch != null) json.put("branch", branch.toJSON());
        if (group != null) json.put("group", group.toJSON());
        if (ledger != null) json.put("ledger", ledger.toJSON());

        return json;
    }

    @Override
    public String toString() {
        // Prints only the id and the ledger's name, for example "NewBranchLedgerModel{id=5,
        // ledger_name=Cash}", and writes "null" when there is no ledger.
        return "NewBranchLedgerModel{" +
                "id=" + id +
                ", ledger_name=" + (ledger != null ? ledger.getName() : "null") +
                '}';
    }

}
