/*
 * Holds one loan record as 22 strings that are passed once, by position, to the constructor and
 * afterwards only read back through getters. There are no setters, so nothing in this class
 * changes a field after construction. Amounts, dates and statuses stay as raw text, so any caller
 * that needs a number or a date has to parse it itself.
 */
package com.example.micromunnem;

public class GroupLoanRcord {
    private String GName;
    private String GPlname;
    private String GBranchName;
    private String GLoanAmt;
    private String GPlEmiType;
    private String GStaff;
    private String GDate;
    private String GcenterLeader;
    private String GGroup;
    private String GID;
    private String GImageProfile;
    private String GroupCode;
    private String Did;
    private String InsuranceFeeStatus;

    public String getProcessingFeeStatus() {
        return ProcessingFeeStatus;
    }

    public String getFileChargeFeeStatus() {
        return FileChargeFeeStatus;
    }

    public String getInsuranceFeesAmt() {
        return InsuranceFeesAmt;
    }

    public String getBranchiD() {
        return BranchiD;
    }

    public String getProcessingFeeAmt() {
        return ProcessingFeeAmt;
    }

    public String getFileChargeFeeAmt() {
        return FileChargeFeeAmt;
    }

    public String getMemProfileId() {
        return MemProfileId;
    }

    private String ProcessingFeeStatus;
    private String FileChargeFeeStatus;
    private String InsuranceFeesAmt;
    private String BranchiD;
    private String ProcessingFeeAmt;
    private String FileChargeFeeAmt;
    private String MemProfileId;

    /**
     * Arguments are matched only by position, and all 22 are Strings, so a swapped pair still
     * compiles and silently lands in the wrong fields. Values, including null, are stored as given
     * and returned unchanged by the getters.
     */
    public GroupLoanRcord(String GName, String GPlname, String GBranchName, String GLoanAmt, String GPlEmiType, String GStaff, String GDate, String GcenterLeader, String GGroup, String GID, String GImageProfile, String groupCode, String did, String InsuranceFeeStatus, String ProcessingFeeStatus, String FileChargeFeeStatus, String InsuranceFeesAmt, String BranchiD, String ProcessingFeeAmt, String FileChargeFeeAmt, String MemProfileId, String topup_id) {
        this.GName = GName;
        this.GPlname = GPlname;
        this.GBranchName = GBranchName;
        this.GLoanAmt = GLoanAmt;
        this.GPlEmiType = GPlEmiType;
        this.GStaff = GStaff;
        this.GDate = GDate;
        this.GcenterLeader = GcenterLeader;
        this.GGroup = GGroup;
        this.GID = GID;
        this.GImageProfile = GImageProfile;
        // The parameters groupCode and did differ from the fields GroupCode and Did only in case,
        // so they don't shadow them, and a plain assignment reaches the fields without this.
        GroupCode = groupCode;
        Did = did;
        this.InsuranceFeeStatus = InsuranceFeeStatus;
        this.ProcessingFeeStatus = ProcessingFeeStatus;
        this.FileChargeFeeStatus = FileChargeFeeStatus;
        this.InsuranceFeesAmt = InsuranceFeesAmt;
        this.BranchiD = BranchiD;
        this.ProcessingFeeAmt = ProcessingFeeAmt;
        this.FileChargeFeeAmt = FileChargeFeeAmt;
        this.MemProfileId = MemProfileId;
        this.topup_id  = topup_id;
    }



    /**
     * Declared after the constructor, but Java creates every field before any constructor body
     * runs, so the assignment in the constructor still targets this field.
     */
    private String topup_id;

    public String getTopup_id() {
        return topup_id;
    }

    public String getGName() {
        return GName;
    }

    public String getGPlname() {
        return GPlname;
    }

    public String getGBranchName() {
        return GBranchName;
    }

    public String getGLoanAmt() {
        return GLoanAmt;
    }

    public String getGPlEmiType() {
        return GPlEmiType;
    }

    public String getGStaff() {
        return GStaff;
    }

    public String getGDate() {
        return GDate;
    }

    public String getGcenterLeader() {
        return GcenterLeader;
    }

    public String getGGroup() {
        return GGroup;
    }

    public String getGID() {
        return GID;
    }

    public String getGImageProfile() {
        return GImageProfile;
    }

    public String getGroupCode() {
        return GroupCode;
    }

    public String getDid() {
        return Did;
    }

    public String getInsuranceFeeStatus() {
        return InsuranceFeeStatus;
    }
}
