/*
 * Carries one branch record and turns it into JSON through toJSON. The two-argument constructor
 * sets only id and name and leaves the other fourteen fields null, while the full constructor sets
 * all sixteen. Only id, name, branch code and opening date have getters, so the other fields can
 * be read only through toJSON.
 */
package com.example.micromunnem;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchModelNew {
    private int id;
    private String name;
    private String branchCode;
    private String openingDate;
    private String gstin;
    private String address;
    private String city;
    private String country;
    private String email;
    private String landline_no;
    private String phone;
    private String pin;
    private String state_id;
    private String status;
    private String created_at;
    private String updated_at;

    public BranchModelNew(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public BranchModelNew(int id, String name, String branchCode, String openingDate,
                          String gstin, String address, String city, String country,
                          String email, String landline_no, String phone, String pin,
                          String state_id, String status, String created_at, String updated_at) {
        this.id = id;
        this.name = name;
        this.branchCode = branchCode;
        this.openingDate = openingDate;
        this.gstin = gstin;
        this.address = address;
        this.city = city;
        this.country = country;
        this.email = email;
        this.landline_no = landline_no;
        this.phone = phone;
        this.pin = pin;
        this.state_id = state_id;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBranchCode() { return branchCode; }
    public String getOpeningDate() { return openingDate; }

    /**
     * Writes all sixteen keys on every call. A null field is written as JSONObject.NULL because
     * putting a Java null removes the key. For example, new BranchModelNew(3, "Main") yields id 3,
     * name "Main", and fourteen keys whose value is null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name != null ? name : JSONObject.NULL);
        json.put("branchCode", branchCode != null ? branchCode : JSONObject.NULL);
        json.put("openingDate", openingDate != null ? openingDate : JSONObject.NULL);
        json.put("gstin", gstin != null ? gstin : JSONObject.NULL);
        json.put("address", address != null ? address : JSONObject.NULL);
        json.put("city", city != null ? city : JSONObject.NULL);
        json.put("country", country != null ? country : JSONObject.NULL);
        json.put("email", email != null ? email : JSONObject.NULL);
        json.put("landline_no", landline_no != null ? landline_no : JSONObject.NULL);
        json.put("phone", phone != null ? phone : JSONObject.NULL);
        json.put("pin", pin != null ? pin : JSONObject.NULL);
        json.put("state_id", state_id != null ? state_id : JSONObject.NULL);
        json.put("status", status != null ? status : JSONObject.NULL);
        json.put("created_at", created_at != null ? created_at : JSONObject.NULL);
        json.put("updated_at", updated_at != null ? updated_at : JSONObject.NULL);
        return json;
    }
}
