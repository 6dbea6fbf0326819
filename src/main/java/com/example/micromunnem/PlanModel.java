/*
 * Immutable record of a loan plan's settings and fees, kept entirely as strings. Values go in only
 * through the constructor and come out through getters, so nothing here parses or checks them.
 * Implementing Serializable lets a whole plan be written as one object, for example into an Intent
 * extra. toString returns the plan name, so any view that renders items with toString shows that
 * name.
 */
package com.example.micromunnem;

import java.io.Serializable;

/**
 * Java serialization of a PlanModel succeeds only if the object held in planObj is itself
 * serializable at runtime.
 */
public class PlanModel implements Serializable {

    private String id;
    private String name;
    private String planType;

    // RATE FIELDS
    private String typeOfInterest;
    private String rateOfInterest;
    private String recoveryType;
    private String nDays;
    private String noOfPayments;

    /**
     * Amounts, fee values, their type flags and the include flags are all kept as unparsed
     * strings.
     */
    private String amount;
    private String noOfAdvanceInstallment;
    private String processingFee;
    private String processingFeeType;
    private String processingFeeIncludeAmt;
    private String fileCharge;
    private String fileChargeIncludeAmt;
    private String insuranceFee;
    private String insuranceFeeType;
    private String insuranceFeeIncludeAmt;
    private String includeGst;
    private String holidayInclude;
    private String totalAmtToPay;
    private String emi;
    private String createdBy;
    private String updatedBy;
    private String status;
    private String ipAddress;
    private String createdAt;
    private String updatedAt;

    /**
     * Typed as Object, so the stored value is returned unchanged and callers must cast it to
     * whatever type they put in.
     */
    private Object planObj;

    /**
     * Arguments are positional, and all but the last are Strings, so passing two in the wrong
     * order compiles silently and stores each value under the other's field. Nulls are stored as
     * given.
     */
    public PlanModel(String id, String name, String planType, String typeOfInterest, String rateOfInterest, String recoveryType, String nDays,String noOfPayments, String amount, String noOfAdvanceInstallment, String processingFee, String processingFeeType,String processingFeeIncludeAmt, String fileCharge,String fileChargeIncludeAmt,String insuranceFee, String insuranceFeeType,String insuranceFeeIncludeAmt, String includeGst, String holidayInclude, String totalAmtToPay, String emi, String createdBy, String updatedBy, String status, String ipAddress, String createdAt, String updatedAt, Object planObj) {
        this.id = id;
        this.name = name;
        this.planType = planType;
        this.typeOfInterest = typeOfInterest;
        this.rateOfInterest = rateOfInterest;
        this.recoveryType = recoveryType;
        this.nDays = nDays;
        this.noOfPayments = noOfPayments;
        this.amount = amount;
        this.noOfAdvanceInstallment = noOfAdvanceInstallment;
        this.processingFee = processingFee;
        this.processingFeeType = processingFeeType;
        this.processingFeeIncludeAmt = processingFeeIncludeAmt;
        this.fileCharge = fileCharge;
        this.fileChargeIncludeAmt = fileChargeIncludeAmt;
        this.insuranceFee = insuranceFee;
        this.insuranceFeeType = insuranceFeeType;
        this.insuranceFeeIncludeAmt = insuranceFeeIncludeAmt;
        this.includeGst = includeGst;
        this.holidayInclude = holidayInclude;
        this.totalAmtToPay = totalAmtToPay;
        this.emi = emi;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.status = status;
        this.ipAddress = ipAddress;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.planObj = planObj;
    }

    /**
     * The getters return the stored values as is; there are no setters, so a plan cannot be
     * changed once it is built.
     */
    public String getId() { return id; }
    public String getName() { return name; }
    public String getPlanType() { return planType; }
    public String getTypeOfInterest() { return typeOfInterest; }
    public String getRateOfInterest() { return rateOfInterest; }
    public String getRecoveryType() { return recoveryType; }
    public String getnDays() { return nDays; }
    public String getNoOfPayments() { return noOfPayments; }
    public String getAmount() { return amount; }
    public String getNoOfAdvanceInstallment() { return noOfAdvanceInstallment; }
    public String getProcessingFee() { return processingFee; }
    public String getProcessingFeeType() { return processingFeeType;}
    public String getProcessingFeeIncludeAmt() { return processingFeeIncludeAmt; }
    public String getFileCharge() { return fileCharge; }
    public String getFileChargeIncludeAmt() { return fileChargeIncludeAmt; }
    public String getInsuranceFee() { return insuranceFee; }
    public String getInsuranceFeeType() { return insuranceFeeType;}
    public String getInsuranceFeeIncludeAmt() { return insuranceFeeIncludeAmt; }
    public String getIncludeGst() { return includeGst; }
    public String getHolidayInclude() { return holidayInclude; }
    public String getTotalAmtToPay() { return totalAmtToPay; }
    public String getEmi() { return emi; }
    public String getCreatedBy() { return createdBy; }
    public String getUpdatedBy() { return updatedBy; }
    public String getStatus() { return status; }
    public String getIpAddress() { return ipAddress; }
    public String getCreatedAt() { return createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public Object getPlanObj() { return planObj; }

    @Override
    public String toString() {
        return name;
    }
}
