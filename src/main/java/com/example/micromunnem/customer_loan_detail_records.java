package com.example.micromunnem;

/**
 * Holds the twelve string fields of one loan row for customer_loan_Details_Adapter. Values are set
 * once in the constructor and only read through getters, since the shown code has no setters.
 */
public class customer_loan_detail_records {
       private String LoanID, MemName, MemCode, Mobile, LoanType, CenterName, Branchs, DisbDate,
            Amount, RecAmount, LoanStatus, Id;

    /**
     * Every parameter is a String, so a swapped argument still compiles but lands in the wrong
     * field. Callers must keep this order, with the record id last.
     */
    public customer_loan_detail_records(String LoanID, String memName, String memCode, String mobile,
                                        String loanType, String centername, String branch, String disbDate,
                                        String amount, String recAmount, String loanStatus, String ID) {
        this.LoanID = LoanID;
        this.MemName = memName;
        this.MemCode = memCode;
        this.Mobile = mobile;
        this.LoanType = loanType;
        this.CenterName = centername;
        this.Branchs = branch;
        this.DisbDate = disbDate;
        this.Amount = amount;
        this.RecAmount = recAmount;
        this.LoanStatus = loanStatus;
        this.Id = ID;

    }

    public String getLoanID() {
        return LoanID;
    }

    public String getMemName() {
        return MemName;
    }

    public String getMemCode() {
        return MemCode;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getLoanType() {
        return LoanType;
    }

    public String getCenterName() {
        return CenterName;
    }

    public String getBranchs() {
        return Branchs;
    }

    /**
     * The adapter expects year-month-day text here and shows an empty date when it is null or
     * unparseable.
     */
    public String getDisbDate() {
        return DisbDate;
    }

    public String getAmount() {
        return Amount;
    }

    public String getRecAmount() {
        return RecAmount;
    }

    /**
     * The adapter chooses the row's icon and colour from this value.
     */
    public String getLoanStatus() {
        return LoanStatus;
    }

    /**
     * Passed as the "id" extra when a tap opens memberloanfullshow.
     */
    public String getId() {
        return Id;
    }
}
