/*
 * Holds one disbursement row: its raw JSON payload, which Disbursed_Adapter parses, and the ID
 * used for deletes and documents.
 */
package com.example.micromunnem;

public class Disbursed_Record_Model {
    private Object AllData;
    private String ID;

    public Disbursed_Record_Model(Object AllData, String ID) {
        this.AllData = AllData;
        this.ID = ID;
    }

    public Object getAllData() {
        return AllData;
    }

    public String getID() {
        return ID;
    }


}
