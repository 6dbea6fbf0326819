/*
 * Holds one loan payment row, set once in the constructor and only read afterwards. The loan
 * transaction fragment fills ReceiptNo from a record's "id", Amt from "amt", Date from
 * "paymentDate", Status from "status" and TransactionType from "type", all kept as the server's
 * text.
 */
package com.example.micromunnem;

public class customer_loan_transaction_model {
    private String ReceiptNo;
    private String Amt;
    private String Date;
    private String Status;
    private String TransactionType;
    public customer_loan_transaction_model(String ReceiptNo, String Amt, String Date,String Status, String TransactionType) {
        this.ReceiptNo = ReceiptNo;
        this.Amt = Amt;
        this.Date = Date;
        this.Status = Status;
        this.TransactionType = TransactionType;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public String getAmt() {
        return Amt;
    }

    public String getDate() {
        return Date;
    }

    public String getStatus() {
        return Status;
    }

    public String getTransactionType() {
        return TransactionType;
    }

}
