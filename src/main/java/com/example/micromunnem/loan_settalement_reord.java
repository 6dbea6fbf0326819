/*
 * Holds one loan settlement row: the constructor takes every value as a string plus an arbitrary
 * AllData object, and the getters return them unchanged. There are no setters, so values are fixed
 * once constructed. Amounts and the date are kept as text, so any arithmetic or sorting must parse
 * them first.
 */
package com.example.micromunnem;

public class loan_settalement_reord {
    private String LoanID;
    private String MemName;
    private String PlanAmt;
    private String PaidAMT;
    private String DueAMT;
    private String SettleAMT;
    private String CreatedBy;
    private String PaymentMode;
    private String Status;
    private String CDate;
    /**
     * Untyped holder for the full source record behind this row; callers must cast it back to
     * whatever type they stored.
     */
    private  Object AllData;

    public loan_settalement_reord(String loanID, String memName, String planAmt, String paidAMT, String dueAMT, String settleAMT, String createdBy, String paymentMode, String status, String CDate,Object allData) {
        LoanID = loanID;
        MemName = memName;
        PlanAmt = planAmt;
        PaidAMT = paidAMT;
        DueAMT = dueAMT;
        SettleAMT = settleAMT;
        CreatedBy = createdBy;
        PaymentMode = paymentMode;
        Status = status;
        this.CDate = CDate;
        AllData = allData;
    }

    public String getLoanID() {
        return LoanID;
    }

    public String getMemName() {
        return MemName;
    }

    public String getPlanAmt() {
        return PlanAmt;
    }

    public String getPaidAMT() {
        return PaidAMT;
    }

    public String getDueAMT() {
        return DueAMT;
    }

    public String getSettleAMT() {
        return SettleAMT;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public String getStatus() {
        return Status;
    }

    public String getCDate() {
        return CDate;
    }

    public Object getAllData() {
        return AllData;
    }
}
