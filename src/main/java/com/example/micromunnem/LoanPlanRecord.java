/*
 * Holds one loan plan's settings as 26 Strings. All are set once by the constructor and read back
 * through getters. There are no setters, so a record's values cannot change after it is built.
 * Nothing is parsed or validated: numbers, flags, dates and the plan detail text are kept exactly
 * as the caller passed them.
 */
package com.example.micromunnem;

public class LoanPlanRecord {

    private String PlanaName;
    private String PlanType;
    private String PlanLoan;
    private String Disbument;
    private String PlanCollection;
    private String Tenure;
    private String PlanStatus;
    private String lid;
    private String RecoveryType;
    private String TypeofInterest;
    private String RateofInterest;
    private String Pemi;
    private String Noofpayment;
    private String IncludeGst;
    private String CreateDate;
    private String FileCharge;
    private String FileChargeIncAmt;
    private String ProcessingFeeper;
    private String ProcessingFeeINcAmt;
    private String InsuranceFeePer;
    private String InsuranceFeeIncAmt;
    private String AdvanceInstallment;
    private String profeetype;
    private String insuFeetype;
    private String holidayInclude;
    /**
     * Raw plan detail text. Any structure inside it is left for whoever reads it to parse.
     */
    private String PlanDetail;

    /**
     * All 26 parameters share the type String, so the compiler cannot catch two swapped arguments;
     * callers must pass them in exactly this order. Null or empty values are stored unchanged.
     */
    public LoanPlanRecord(String planaName, String planType, String planLoan, String disbument,
                          String planCollection, String tenure, String planStatus, String lid,
                          String recoveryType, String typeofInterest, String rateofInterest,
                          String pemi, String noofpayment, String includeGst, String createDate,
                          String fileCharge, String fileChargeIncAmt, String processingFeeper,
                          String processingFeeINcAmt, String insuranceFeePer, String insuranceFeeIncAmt,
                          String advanceInstallment, String profeetype, String insuFeetype,
                          String holidayInclude, String planDetail) {
        PlanaName = planaName;
        PlanType = planType;
        PlanLoan = planLoan;
        Disbument = disbument;
        PlanCollection = planCollection;
        Tenure = tenure;
        PlanStatus = planStatus;
        // The this. qualifier is needed because the parameter lid has the same name as the field;
        // without it, the parameter would just be assigned to itself and the field would stay
        // null.
        this.lid = lid;
        RecoveryType = recoveryType;
        TypeofInterest = typeofInterest;
        RateofInterest = rateofInterest;
        Pemi = pemi;
        Noofpayment = noofpayment;
        IncludeGst = includeGst;
        CreateDate = createDate;
        FileCharge = fileCharge;
        FileChargeIncAmt = fileChargeIncAmt;
        ProcessingFeeper = processingFeeper;
        ProcessingFeeINcAmt = processingFeeINcAmt;
        InsuranceFeePer = insuranceFeePer;
        InsuranceFeeIncAmt = insuranceFeeIncAmt;
        AdvanceInstallment = advanceInstallment;
        // The same applies here: profeetype, insuFeetype and holidayInclude all match their field
        // names, so each needs this. to reach the field.
        this.profeetype = profeetype;
        this.insuFeetype = insuFeetype;
        this.holidayInclude = holidayInclude;
        PlanDetail = planDetail;
    }

    /**
     * Each getter returns the stored reference unchanged, so a value that was null at construction
     * comes back as null.
     */
    public String getPlanaName() {
        return PlanaName;
    }

    public String getPlanType() {
        return PlanType;
    }

    public String getPlanLoan() {
        return PlanLoan;
    }

    public String getDisbument() {
        return Disbument;
    }

    public String getPlanCollection() {
        return PlanCollection;
    }

    public String getTenure() {
        return Tenure;
    }

    public String getPlanStatus() {
        return PlanStatus;
    }

    public String getLid() {
        return lid;
    }

    public String getRecoveryType() {
        return RecoveryType;
    }

    public String getTypeofInterest() {
        return TypeofInterest;
    }

    public String getRateofInterest() {
        return RateofInterest;
    }

    public String getPemi() {
        return Pemi;
    }

    public String getNoofpayment() {
        return Noofpayment;
    }

    public String getIncludeGst() {
        return IncludeGst;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getFileCharge() {
        return FileCharge;
    }

    public String getFileChargeIncAmt() {
        return FileChargeIncAmt;
    }

    public String getProcessingFeeper() {
        return ProcessingFeeper;
    }

    public String getProcessingFeeINcAmt() {
        return ProcessingFeeINcAmt;
    }

    public String getInsuranceFeePer() {
        return InsuranceFeePer;
    }

    public String getInsuranceFeeIncAmt() {
        return InsuranceFeeIncAmt;
    }

    public String getAdvanceInstallment() {
        return AdvanceInstallment;
    }

    public String getProfeetype() {
        return profeetype;
    }

    public String getInsuFeetype() {
        return insuFeetype;
    }

    public String getHolidayInclude() {
        return holidayInclude;
    }

    public String getPlanDetail() {
        return PlanDetail;
    }
}
