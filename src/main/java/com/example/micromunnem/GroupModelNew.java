/*
 * Holds one group row's values and turns them into an org.json JSONObject. Only id, group and type
 * have getters, so the other five fields can be reached only through toJSON.
 */
package com.example.micromunnem;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupModelNew {
    private int id;
    private String head_id;
    private String group;
    private String type;
    private String createdBy;
    private String updatedBy;
    private String status;
    private String systemEntry;

    public GroupModelNew(int id, String head_id, String group, String type, String createdBy, String updatedBy, String status, String systemEntry) {
        this.id = id;
        this.head_id = head_id;
        this.group = group;
        this.type = type;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.status = status;
        this.systemEntry = systemEntry;
    }

    public int getId() { return id; }
    public String getGroup() { return group; }
    public String getType() { return type; }

    /**
     * A null string field is written as JSONObject.NULL because org.json's put with a null value
     * removes the key instead. All eight keys are therefore always present; for example, a null
     * status yields "status": null. id is an int and is written directly.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("id", id);
        obj.put("head_id", head_id != null ? head_id : JSONObject.NULL);
        obj.put("group", group != null ? group : JSONObject.NULL);
        obj.put("type", type != null ? type : JSONObject.NULL);
        obj.put("createdBy", createdBy != null ? createdBy : JSONObject.NULL);
        obj.put("updatedBy", updatedBy != null ? updatedBy : JSONObject.NULL);
        obj.put("status", status != null ? status : JSONObject.NULL);
        obj.put("systemEntry", systemEntry != null ? systemEntry : JSONObject.NULL);

        return obj;
    }
}
