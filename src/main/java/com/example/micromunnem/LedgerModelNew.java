/*
 * Carries a ledger's fields, all but id as text and all fixed at construction, and turns them into
 * a JSONObject through toJSON. getName is the only read access, so toJSON is how the other fields
 * leave the object.
 */
package com.example.micromunnem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ledger nested in NewBranchLedgerModel (voucher screens). group_id is kept as text.
 */
public class LedgerModelNew {
    private int id;
    private String alias;
    private String name;
    private String openingBalance;
    private String status;
    private String group_id;
    private String type;
    private String updated_at;

    public LedgerModelNew(int id, String alias, String name, String openingBalance, String status,
                          String group_id, String type, String updated_at) {
        this.id = id;
        this.alias = alias;
        this.name = name;
        this.openingBalance = openingBalance;
        this.status = status;
        this.group_id = group_id;
        this.type = type;
        this.updated_at = updated_at;
    }

    public String getName() { return name; }

    /**
     * Writes every key; a null field becomes JSONObject.NULL so the key stays present, as in
     * BranchModelNew.toJSON and GroupModelNew.toJSON.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // id is a primitive int, so this key always holds a number and is never JSONObject.NULL.
        json.put("id", id);
        json.put("alias", alias != null ? alias : JSONObject.NULL);
        json.put("name", name != null ? name : JSONObject.NULL);
        json.put("openingBalance", openingBalance != null ? openingBalance : JSONObject.NULL);
        json.put("status", status != null ? status : JSONObject.NULL);
        // group_id goes out as text, so a reader expecting a number gets a string such as "12".
        json.put("group_id", group_id != null ? group_id : JSONObject.NULL);
        json.put("type", type != null ? type : JSONObject.NULL);
        json.put("updated_at", updated_at != null ? updated_at : JSONObject.NULL);
        return json;
    }
}
