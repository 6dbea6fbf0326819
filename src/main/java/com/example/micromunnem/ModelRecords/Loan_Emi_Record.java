/*
 * Carries one EMI schedule row as ten strings set once in the constructor and exposed through
 * getters, with no setters.
 */
package com.example.micromunnem.ModelRecords;

public class Loan_Emi_Record {
    private String Type,Interst, Adjustment,EMIDate,Statussss, EMISS,Balance,RecAmt,Arrear,Advance;

    /**
     * Argument order is Type, interest, adjustment, EMI date, status, EMISS, Balance, received
     * amount, arrear, advance; all are Strings, so a misplaced argument is not caught at compile
     * time.
     */
    public Loan_Emi_Record(String Type,String interst, String adjustment, String EMIDate, String statussss, String EMISS,String Balance,String recAmt,String arrear,String advance) {
        this.Type = Type;
        Interst = interst;
        this.Adjustment = adjustment;
        this.EMIDate=EMIDate;
        this.Statussss = statussss;
        this.EMISS=EMISS;
        // The parameter shadows the field, so this. is required; without it the field would stay
        // null.
        this.Balance = Balance;
        this.RecAmt = recAmt;
        this.Arrear = arrear;
        this.Advance = advance;
    }

    /**
     * Named getType1 rather than getType, so code that looks properties up by getter name will see
     * type1.
     */
    public String getType1() {
        return Type;
    }

    public String getInterst() {
        return Interst;
    }
    public String getAdjustment() {
        return Adjustment;
    }

    public String getEMIDate() {
        return EMIDate;
    }

    public String getStatussss() {
        return Statussss;
    }

    public String getEMISS() {
        return EMISS;
    }

    public String getBalance() {
        return Balance;
    }

    public String getRecAmt() {
        return RecAmt;
    }

    public String getArrear() {
        return Arrear;
    }

    public String getAdvance() {
        return Advance;
    }
}
