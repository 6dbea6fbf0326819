/*
 * Holds one salary disbursement row: it is filled once through the constructor and then only read.
 * Three getters return fields whose names differ from their own. getEID returns id, getImageP
 * returns employeeId and getID returns photo, which is the mapping the class comment relies on.
 */
package com.example.micromunnem;

/**
 * One pending salary disbursement row for Sellery / Selery_adapter.
 * Selery_adapter calls salarydisbursement/{getEID()} and loads the photo from
 * IMAGE_BASE + getImageP() + "/photo/" + getID(); so getEID() is the record id, getImageP() the
 * employee (user) id and getID() the photo file name.
 */
public class selery_record {
    private String empName;
    private String empCode;
    private String empMobile;
    private String chequeDate;
    private String transactionDate;
    private String selery;
    private String empBranch;
    private String pamentMode;
    private String employeeId;
    private String photo;
    private String id;

    /**
     * All arguments are positional strings, so swapping employeeId, photo and id here would
     * quietly change the URLs built from getEID, getImageP and getID.
     */
    public selery_record(String empName, String empCode, String empMobile, String chequeDate,
                         String transactionDate, String selery, String empBranch, String pamentMode,
                         String employeeId, String photo, String id) {
        this.empName = empName;
        this.empCode = empCode;
        this.empMobile = empMobile;
        this.chequeDate = chequeDate;
        this.transactionDate = transactionDate;
        this.selery = selery;
        this.empBranch = empBranch;
        this.pamentMode = pamentMode;
        this.employeeId = employeeId;
        this.photo = photo;
        this.id = id;
    }

    public String getEmpName() { return empName; }
    public String getEmpCode() { return empCode; }
    public String getEmpMobile() { return empMobile; }
    public String getChequeDate() { return chequeDate; }
    public String getTransactionDate() { return transactionDate; }
    public String getSelery() { return selery; }
    public String getEmpBranch() { return empBranch; }
    public String getPamentMode() { return pamentMode; }
    /**
     * Go by what these three return, not by their names.
     */
    public String getEID() { return id; }
    public String getImageP() { return employeeId; }
    public String getID() { return photo; }
}
