/*
 * Holds one member's attendance entry as thirteen strings tied to a member, loan, disbursement and
 * branch. The constructor takes every value in a fixed positional order, so a call that swaps two
 * arguments still compiles, since all are String, but fills the wrong fields. Only Attendance has
 * a setter, so it is the one value that can change after construction; all others are read-only.
 */
package com.example.micromunnem;

public class member_attendance_model {

    private String MemberName ;
    private String MemberCode;
    private String DATE ;
    private String Attendance;
    private String LoanId;
    private String LoanApplication ;
    private String Remark ;
    private String Branch ;
    private String MarkedBy ;
    private String ID;
    private String disbursementId ;
    private String BranchID ;
    private String MemId;

    /**
     * Parameter order: member name, member code, date, attendance, loan id, loan application,
     * remark, branch, marked-by, record id, disbursement id, branch id, member id.
     */
    public member_attendance_model(String memberName, String memberCode, String DATE, String attendance, String loanId, String loanApplication, String remark, String branch, String markedBy, String ID, String disbursementId, String branchID, String memId) {
        MemberName = memberName;
        MemberCode = memberCode;
        this.DATE = DATE;
        Attendance = attendance;
        LoanId = loanId;
        LoanApplication = loanApplication;
        Remark = remark;
        Branch = branch;
        MarkedBy = markedBy;
        this.ID = ID;
        this.disbursementId = disbursementId;
        BranchID = branchID;
        MemId = memId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getMemberCode() {
        return MemberCode;
    }

    public String getDATE() {
        return DATE;
    }

    public String getAttendance() {
        return Attendance;
    }

    /**
     * The only mutator, so any code holding this same instance sees the new attendance value.
     */
    public void setAttendance(String attendance) {
        Attendance = attendance;
    }

    public String getLoanId() {
        return LoanId;
    }

    public String getLoanApplication() {
        return LoanApplication;
    }

    public String getRemark() {
        return Remark;
    }

    public String getBranch() {
        return Branch;
    }

    public String getMarkedBy() {
        return MarkedBy;
    }

    public String getID() {
        return ID;
    }

    public String getDisbursementId() {
        return disbursementId;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getMemId() {
        return MemId;
    }
}
