package com.example.micromunnem;

/**
 * Holds one top-up entry: a raw data object, its ID and the member id, all set only by the
 * constructor.
 */
public class loan_topup_record {

    private Object AllData;
    private String ID;
    private String Member_id;

    // Constructor for the loan_topup_record class
    public loan_topup_record(Object AllData,  String ID, String Member_id) {
        this.AllData = AllData;
        this.ID = ID;
        this.Member_id = Member_id;
    }

    // Getter for AllData
    public Object getAllData() {
        return AllData;
    }

    // Getter for ID
    public String getID() {
        return ID;
    }

    // Getter for Member_id
    public String getMember_id() {
        return Member_id;
    }
}
