/*
 * Holds one individual loan disbursement as 19 strings that are set once through the constructor
 * and read back only through getters; there are no setters. In IndividualLoanApply the arguments
 * come from one JSON element, in this order: member name, plan, branch name and loanAmount, then
 * member name again, agent name, created_at, member id, profile photo and the element's own id.
 * These are followed by the three fee statuses, the insurance fee, branch_id, the processing fee
 * and file charge, the profile id and topup_id.
 */
package com.example.micromunnem;

public class Individual_Loan_Records{

    private String IName;
    private String IPlname;
    private String IBranchName;
    private String ILoanAmt;
    private String IPlEmiType;
    private String IStaff;
    private String IDate;
    private String IID;
    private String IImageProfile;

    private String IndDisbursmentId;

    private String IndInsuranceFeeStatus;
    private String IndProcessingFeeStatus;
    private String IndFileChargeFeeStatus;
    private String IndInsuranceFeesAmt;
    private String IndBranchiD;
    private String IndProcessingFeeAmt;
    private String IndFileChargeFeeAmt;
    private String MemProfileId;
    /**
     * Arguments are matched only by position among 19 Strings, so a swapped pair compiles and
     * lands in the wrong fields. Values, including null, are stored as given.
     */
    public Individual_Loan_Records(String IName, String IPlname, String IBranchName, String ILoanAmt, String IPlEmiType, String IStaff, String IDate, String IID, String IImageProfile, String IndDisbursmentId, String IndInsuranceFeeStatus, String IndProcessingFeeStatus, String IndFileChargeFeeStatus, String IndInsuranceFeesAmt, String IndBranchiD, String IndProcessingFeeAmt, String IndFileChargeFeeAmt, String MemProfileId ,String topup_id) {
        this.IName = IName;
        this.IPlname = IPlname;
        this.IBranchName = IBranchName;
        this.ILoanAmt = ILoanAmt;
        this.IPlEmiType = IPlEmiType;
        this.IStaff = IStaff;
        this.IDate = IDate;
        this.IID = IID;
        this.IImageProfile = IImageProfile;
        this.IndDisbursmentId = IndDisbursmentId;
        this.IndInsuranceFeeStatus = IndInsuranceFeeStatus;
        this.IndProcessingFeeStatus = IndProcessingFeeStatus;
        this.IndFileChargeFeeStatus = IndFileChargeFeeStatus;
        this.IndInsuranceFeesAmt = IndInsuranceFeesAmt;
        this.IndBranchiD = IndBranchiD;
        this.IndProcessingFeeAmt = IndProcessingFeeAmt;
        this.IndFileChargeFeeAmt = IndFileChargeFeeAmt;
        this.MemProfileId = MemProfileId;
        this.topup_id  = topup_id;
    }

    public String getIndDisbursmentId() {
        return IndDisbursmentId;
    }


    /**
     * Declared after the constructor, yet Java sets up every field before a constructor body runs,
     * so the assignment there still reaches it. IndividualLoanApply passes NA when the JSON has no
     * topup_id.
     */
    private String topup_id;

    public String getTopup_id() {
        return topup_id;
    }

    public String getIName() {
        return IName;
    }

    public String getIPlname() {
        return IPlname;
    }

    public String getIBranchName() {
        return IBranchName;
    }

    public String getILoanAmt() {
        return ILoanAmt;
    }

    public String getIPlEmiType() {
        return IPlEmiType;
    }

    public String getIStaff() {
        return IStaff;
    }

    public String getIDate() {
        return IDate;
    }

    public String getIID() {
        return IID;
    }

    public String getIImageProfile() {
        return IImageProfile;
    }

    public String getIndInsuranceFeeStatus() {
        return IndInsuranceFeeStatus;
    }

    public String getIndProcessingFeeStatus() {
        return IndProcessingFeeStatus;
    }

    public String getIndFileChargeFeeStatus() {
        return IndFileChargeFeeStatus;
    }

    public String getIndInsuranceFeesAmt() {
        return IndInsuranceFeesAmt;
    }

    public String getIndBranchiD() {
        return IndBranchiD;
    }

    public String getIndProcessingFeeAmt() {
        return IndProcessingFeeAmt;
    }

    public String getIndFileChargeFeeAmt() {
        return IndFileChargeFeeAmt;
    }

    public String getMemProfileId() {
        return MemProfileId;
    }
}
