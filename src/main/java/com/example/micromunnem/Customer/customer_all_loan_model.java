/*
 * Holds one loan row for customer_all_loan_adapter: the constructor stores each argument and only
 * getters read them back, with no setters, and the adapter reads plan, application number, branch
 * name, plan id, status and AllData while binding.
 */
package com.example.micromunnem.Customer;

public class customer_all_loan_model {


    private String Plan;
    private String InsuranceFeeStatus;
    private String FileChargeFeeStatus;
    private String ProcessingFeeStatus;
    private String InsuranceFee;
    private String FileChargeFee;
    private String ApplicationNumber;
    private String BranchName;
    private String MemberLoanPlanId;
    private String receivedAmt;
    private String totalAmt;
    private String loanAmount;
    private String loanstatus;

    /**
     * Kept as Object; the adapter turns it into text with String.valueOf before passing it to the
     * detail screen.
     */
    private Object AllData;


    /**
     * Arguments map by position: NewMeberID becomes MemberLoanPlanId, used in the adapter's
     * request path, and receivedAmts becomes totalAmt while receivedAmt keeps its own name. The
     * adapter needs LoanStatus non-null and BranchName to be JSON object text.
     */
    public customer_all_loan_model(String plan, String loanAmount, String insuranceFeeStatus, String fileChargeFeeStatus, String processingFeeStatus, String insuranceFee, String fileChargeFee,String ApplicationNumber,String BranchName,String NewMeberID,String receivedAmt, String receivedAmts, Object AllData,String LoanStatus) {
        this.Plan = plan;
        this.loanAmount = loanAmount;
        this.InsuranceFeeStatus = insuranceFeeStatus;
        this.FileChargeFeeStatus = fileChargeFeeStatus;
        this.ProcessingFeeStatus = processingFeeStatus;
        this.InsuranceFee = insuranceFee;
        this.FileChargeFee = fileChargeFee;
        this.ApplicationNumber = ApplicationNumber;
        this.BranchName = BranchName;
        this.MemberLoanPlanId = NewMeberID;
        this.receivedAmt = receivedAmt;
        this.totalAmt = receivedAmts;
        this.AllData = AllData;
        this.loanstatus = LoanStatus;

    }


    public String getPlan() {
        return Plan;
    }

    public String getLoanAmount() {
        return loanAmount;
    }
    public String getInsuranceFeeStatus() {
        return InsuranceFeeStatus;
    }

    public String getFileChargeFeeStatus() {
        return FileChargeFeeStatus;
    }

    public String getProcessingFeeStatus() {
        return ProcessingFeeStatus;
    }
    public String getInsuranceFee() {
        return InsuranceFee;
    }

    public String getFileChargeFee() {
        return FileChargeFee;
    }

    public  String getApplicationNumber(){return ApplicationNumber;}

    public  String getBranchName(){return BranchName;}
    public  String getMemberLoanPlanId(){return MemberLoanPlanId;}
    public  String getReceivedAmt(){return receivedAmt;}
    public  String getTotalAmt(){return totalAmt;}
    public Object getAllData() {
        return AllData;
    }

    /**
     * Compared by the adapter with complete and sattlement to pick the status label and to zero
     * the outstanding amount.
     */
    public  String getLoanstatus(){return loanstatus;}
}
