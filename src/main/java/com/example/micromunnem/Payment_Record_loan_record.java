/*
 * Holds one loan payment row as thirteen strings. They are set once through the constructor and
 * there are no setters. Payment_Record_loan_Adapter reads them for display and for the extras it
 * passes to PaymentPrint.
 */
package com.example.micromunnem;

public class Payment_Record_loan_record {
    private String ReceivedBy;
    /**
     * The adapter's date conversion expects this as yyyy-MM-dd; the row shows it reordered as
     * dd-MM-yyyy.
     */
    private String PayDate;
    private String PayAmount;
    private String PayType;
    private String PayMode;
    private String PayStatus;
    /**
     * Sent to PaymentPrint twice, under message_key and under PrintId.
     */
    private String PrintID;
    private String BranchSS;
    private String Agentss;
    private String LoanID;
    private String MemName;
    private String MEMCode;
    private String BRANCHcODE;

    /**
     * Arguments follow the field order. Because all thirteen are strings, two swapped arguments at
     * a call site still compile.
     */
    public Payment_Record_loan_record(String ReceivedBy, String PayDate, String PayAmount, String PayType, String PayMode, String PayStatus, String PrintID, String BranchSS, String Agentss, String LoanID,String MemName,String MEMCode,String BRANCHcODE) {
        this.ReceivedBy = ReceivedBy;
        this.PayDate = PayDate;
        this.PayAmount = PayAmount;
        this.PayType = PayType;
        this.PayMode = PayMode;
        this.PayStatus = PayStatus;
        this.PrintID = PrintID;
        this.BranchSS = BranchSS;
        this.Agentss = Agentss;
        this.LoanID = LoanID;
        this.MemName = MemName;
        this.MEMCode = MEMCode;
        this.BRANCHcODE = BRANCHcODE;
    }

    public String getReceivedBy() {
        return ReceivedBy;
    }

    public String getPayDate() {
        return PayDate;
    }

    public String getPayAmount() {
        return PayAmount;
    }

    public String getPayType() {
        return PayType;
    }

    public String getPayMode() {
        return PayMode;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public String getPrintID() {
        return PrintID;
    }

    public String getBranchSS() {
        return BranchSS;
    }

    public String getAgentss() {
        return Agentss;
    }

    public String getLoanID() {
        return LoanID;
    }

    public String getMemName() {
        return MemName;
    }

    public String getMEMCode() {
        return MEMCode;
    }

    public String getBRANCHcODE() {
        return BRANCHcODE;
    }
}
