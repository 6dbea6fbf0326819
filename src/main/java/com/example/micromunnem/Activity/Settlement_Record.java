/*
 * Holds one settlement's values as strings, set once in the constructor and read through getters
 * only, with no setters, so a record does not change after it is built. Settlement_Adapter shows
 * these values in its rows, uses getStatus11 to mark pending records and uses getIddd1 as the id
 * in its delete and approve URLs.
 */
package com.example.micromunnem.Activity;

/**
 * equals is not overridden, so the adapter's indexOf finds a record by object identity, not by
 * matching values.
 */
public class Settlement_Record {
    private String iddd1;
    private String  mnames1;
    private String malice1;
    private String mmobile1;
    private String status11;
    private String MemberLoanID1;
    private String mcode1;
    private String Settlementdate1;
    private String planAmt1;
    private String PaidAmt1;
    private String DueAmt1;
    private String SettlementAmt1;
    private String Paymode1;
    private String CreatedBy1;

    /**
     * The id comes last in the parameter list, after createdBy1, though it is the first field.
     * Callers must pass the fourteen strings in exactly this order; since all are strings, the
     * compiler cannot catch two that are swapped.
     */
    public Settlement_Record(String mnames1, String malice1, String mmobile1, String status11, String memberLoanID1, String mcode1, String settlementdate1, String planAmt1, String paidAmt1, String dueAmt1, String settlementAmt1, String paymode1, String createdBy1, String iddd1) {
        this.mnames1 = mnames1;
        this.malice1 = malice1;
        this.mmobile1 = mmobile1;
        this.status11 = status11;
        MemberLoanID1 = memberLoanID1;
        this.mcode1 = mcode1;
        Settlementdate1 = settlementdate1;
        this.planAmt1 = planAmt1;
        PaidAmt1 = paidAmt1;
        DueAmt1 = dueAmt1;
        SettlementAmt1 = settlementAmt1;
        Paymode1 = paymode1;
        CreatedBy1 = createdBy1;
        this.iddd1=iddd1;
    }
    public String getMnames1() {
        return mnames1;
    }

    public String getMalice1() {
        return malice1;
    }

    public String getMmobile1() {
        return mmobile1;
    }

    public String getStatus11() {
        return status11;
    }

    public String getMemberLoanID1() {
        return MemberLoanID1;
    }

    public String getMcode1() {
        return mcode1;
    }

    public String getSettlementdate1() {
        return Settlementdate1;
    }

    public String getPlanAmt1() {
        return planAmt1;
    }

    public String getPaidAmt1() {
        return PaidAmt1;
    }

    public String getDueAmt1() {
        return DueAmt1;
    }

    public String getSettlementAmt1() {
        return SettlementAmt1;
    }

    public String getPaymode1() {
        return Paymode1;
    }

    public String getCreatedBy1() {
        return CreatedBy1;
    }

    public String getIddd1() {
        return iddd1;
    }
}
