/*
 * Carries one member collection payment as plain strings, which the list adapter displays and uses
 * to build its server request paths.
 */
package com.example.micromunnem;

/**
 * Fields are set only through the constructor and have getters but no setters, so a record keeps
 * its values; the adapter finds it again by reference.
 */
public class Collection_List_Record {
    private  String MemberLoanID;
    private  String mcode;
    private  String mnames;
    private  String alice;
    private  String mmobile;
    private  String pdate;
    private  String pamount;
    private  String recived;
    private  String empcode;
    private  String paymode;
    private  String status1;
    private  String iddd;
    private String MemProfileId;
    private String MemLoanPlanId;


    /**
     * The parameter order differs from the field order and starts with names, alias, mobile and
     * status. Every parameter is a String, so arguments in the wrong order still compile and land
     * in the wrong field.
     */
    public Collection_List_Record(String mnames, String alice, String mmobile,String status1, String MemberLoanID, String pdate, String pamount, String mcode, String empcode, String paymode, String recived, String iddd, String MemProfileId,String MemLoanPlanId) {

        this.MemberLoanID = MemberLoanID;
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
        this.MemProfileId = MemProfileId;
        this.MemLoanPlanId = MemLoanPlanId;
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

    /**
     * The adapter appends this id to the delete and approve request paths. It also expects status1
     * to be non-null and pamount to be numeric or the text "null".
     */
    public String getIddd() {
        return iddd;
    }

    public String getMemProfileId() {
        return MemProfileId;
    }

    public String getMemLoanPlanId() {
        return MemLoanPlanId;
    }
}
