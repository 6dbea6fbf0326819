/*
 * Holds one due EMI record: twenty string fields, a raw Object named AllData and a list of
 * JSONObject penalties. All are set once by the constructor and read back through getters. Nothing
 * is parsed, validated or converted, so nulls and empty strings pass through unchanged.
 */
package com.example.micromunnem;

import java.util.List;

import org.json.JSONObject;

public class due_emi_records {
    private String MemName;
    private String MemLoanID;
    private String PayAMount;
    private String PayStatus;
    private String PaymentDate;
    private String MemId;
    private String MemLonPlanID;
    private String DisbursmentId;
    private String member_collection_pending;
    private String MemPhoto;
    private String branch_id;
    private String emi_id;
    private String plancategory;
    /**
     * EMIAMT and PayAMount are separate fields filled from separate arguments, and neither is
     * derived from the other.
     */
    private String EMIAMT;
    private String MemProfileId;
    private String MemLoanPlanId;
    private String MemCode;
    private String MemMoble;
    private String MemAddress;
    private String CollectionCenterId;
    /**
     * Typed as Object, so callers must convert or cast it themselves; the class never inspects it.
     */
    private Object AllData;
    /**
     * The reference passed in is stored as is. The caller and every reader of getMemberPenaltyList
     * therefore share the same list and see each other's changes.
     */
    private List<JSONObject> memberPenaltyList;

    /**
     * All 22 arguments are positional and 20 of them are Strings. Swapping two of them, such as
     * MemLonPlanID and MemLoanPlanId, still compiles and only shows up as wrong data.
     */
    public due_emi_records(String MemName, String MemLoanID, String PayAMount, String PayStatus, String PaymentDate, String MemId, String MemLonPlanID, String DisbursmentId,  String member_collection_pending, String MemPhoto,String branch_id,String emi_id,String plancategory,String EMIAMT,String MemProfileId,String MemLoanPlanId,String MemCode,String MemMoble,String MemAddress,String CollectionCenterId,Object AllData, List<JSONObject> memberPenaltyList) {
        this.MemName = MemName;
        this.MemLoanID = MemLoanID;
        this.PayAMount = PayAMount;
        this.PayStatus = PayStatus;
        this.PaymentDate = PaymentDate;
        this.MemId = MemId;
        this.MemLonPlanID = MemLonPlanID;
        this.DisbursmentId = DisbursmentId;
        this.member_collection_pending=member_collection_pending;
        this.MemPhoto=MemPhoto;
        this.branch_id=branch_id;
        this.emi_id = emi_id;
        this.plancategory = plancategory;
        this.EMIAMT = EMIAMT;
        this.MemProfileId = MemProfileId;
        this.MemLoanPlanId = MemLoanPlanId;
        this.MemCode = MemCode;
        this.MemMoble = MemMoble;
        this.MemAddress = MemAddress;
        this.CollectionCenterId = CollectionCenterId;
        this.AllData = AllData;
        this.memberPenaltyList=memberPenaltyList;
    }

    public String getMemName() {
        return MemName;
    }

    public String getMemLoanID() {
        return MemLoanID;
    }

    public String getPayAMount() {
        return PayAMount;
    }

    public String getPayStatus() {
        return PayStatus;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public String getMemId() {
        return MemId;
    }

    public String getMemLonPlanID() {
        return MemLonPlanID;
    }

    public String getDisbursmentId() {
        return DisbursmentId;
    }
    /**
     * These getters return the stored values directly, with no copying or defaults.
     */
    public String getMember_collection_pending() {return member_collection_pending;}
    public String getMemPhoto() {return MemPhoto;}
    public String getBranch_id() {return branch_id;}
    public String getEmi_id() {return emi_id;}
    public String getPlancategory() {return plancategory;}
    public String getEMIAMT() {return EMIAMT;}
    public String getMemProfileId() {return MemProfileId;}
    public String getMemLoanPlanId() {return MemLoanPlanId;}
    public String getMemCode() {return MemCode;}
    public String getMemMoble() {return MemMoble;}
    public String getMemAddress() {return MemAddress;}
    public String getCollectionCenterId() {return CollectionCenterId;}
    public Object getAllData() {return AllData;}
    public List<JSONObject> getMemberPenaltyList() {return memberPenaltyList;}
}
