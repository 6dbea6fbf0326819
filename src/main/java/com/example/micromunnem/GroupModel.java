/*
 * Immutable value for one accounting group row. GroupActivity.load builds it from the group list
 * response, and the edit dialog reads it back to prefill its fields and build the PUT path.
 */
package com.example.micromunnem;

/**
 * One accounting group as a GroupAdapter row: name, type and status ("active" or other).
 */
public class GroupModel {
    private int id;
    private String group;
    private String type;
    private String status;

    public GroupModel(int id, String group, String type, String status) {
        this.id = id;
        this.group = group;
        this.type = type;
        this.status = status;
    }

    public int getId() { return id; }
    public String getGroup() { return group; }
    public String getType() { return type; }
    public String getStatus() { return status; }
}
