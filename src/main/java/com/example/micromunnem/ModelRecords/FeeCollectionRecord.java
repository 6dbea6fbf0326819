/*
 * Holds one fee-collection entry as a fixed set of strings that are supplied through a single
 * constructor and read back through getters. There are no setters, so an instance never changes
 * after it is built. Every getter returns the stored value as given, including null.
 */
package com.example.micromunnem.ModelRecords;

public class FeeCollectionRecord {
    private String MemberLoanID;
    /**
     * Amounts and dates such as pamount and pdate are kept as String, so nothing here parses or
     * validates them; readers must convert them.
     */
    private String  mcode, mnames, alice, mmobile, pdate , pamount, recived ,empcode,paymode,status1,iddd,MemProfileId,MemLoanPlanId,applicationNo;

    /**
     * The parameter order differs from the field order: names come first, memberLoanID fifth and
     * mcode eighth. Since every argument is a String, swapping two of them still compiles, so
     * callers must follow exactly this sequence.
     */
    public FeeCollectionRecord(String mnames, String alice, String mmobile, String status1, String memberLoanID, String pdate, String pamount, String mcode, String empcode, String paymode, String recived, String iddd, String memProfileId, String memLoanPlanId, String applicationNo) {
        // The capitalized fields are assigned without this. because the parameter names differ
        // from them in case.
        MemberLoanID = memberLoanID;
        this.mcode = mcode;
        this.mnames = mnames;
        this.alice = alice;
        this.mmobile = mmobile;
        this.pdate = pdate;
        this.pamount = pamount;
        this.recived = recived;
        this.empcode = empcode;
        this.paymode = paymode;
        this.status1 = status1;
        this.iddd = iddd;
        MemProfileId = memProfileId;
        MemLoanPlanId = memLoanPlanId;
        this.applicationNo = applicationNo;
    }

    public String getMemberLoanID() {
        return MemberLoanID;
    }

    public String getMcode() {
        return mcode;
    }

    public String getMnames() {
        return mnames;
    }

    public String getAlice() {
        return alice;
    }

    public String getMmobile() {
        return mmobile;
    }

    public String getPdate() {
        return pdate;
    }

    public String getPamount() {
        return pamount;
    }

    public String getRecived() {
        return recived;
    }

    public String getEmpcode() {
        return empcode;
    }

    public String getPaymode() {
        return paymode;
    }

    public String getStatus1() {
        return status1;
    }

    public String getIddd() {
        return iddd;
    }

    public String getMemProfileId() {
        return MemProfileId;
    }

    public String getMemLoanPlanId() {
        return MemLoanPlanId;
    }

    public String getApplicationNo() {
        return applicationNo;
    }


}
