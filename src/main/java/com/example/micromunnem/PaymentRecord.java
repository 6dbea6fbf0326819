/*
 * Holds one amount entry against a branch ledger, together with a type string, and can turn itself
 * into a JSON object for sending.
 */
package com.example.micromunnem;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecord {
    private String amt;
    private NewBranchLedgerModel branchLedger;
    private String type;

    public PaymentRecord(String amt, NewBranchLedgerModel branchLedger, String type) {
        this.amt = amt;
        this.branchLedger = branchLedger;
        this.type = type;
    }

    public String getAmt() { return amt; }
    public NewBranchLedgerModel getBranchLedger() { return branchLedger; }
    public String getType() { return type; }

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // Absent values are written as JSONObject.NULL rather than left out, so every object has
        // amt, branchLedger and type keys; the ledger is nested using its own toJSON.
        obj.put("amt", amt != null ? amt : JSONObject.NULL);
        if (branchLedger != null) obj.put("branchLedger", branchLedger.toJSON());
        else obj.put("branchLedger", JSONObject.NULL);
        obj.put("type", type != null ? type : JSONObject.NULL);
        return obj;
    }

    public void setAmt(String amt) { this.amt = amt; }
}
