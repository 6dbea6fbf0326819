/*
 * Carries the same 22 values as due_emi_records in the same constructor order, for group EMI
 * collection entries. The only differences are the collection center field and its getter, named
 * collection_center_id and getCollection_center_id. Every value is stored as received and returned
 * unchanged, with no setters, checks or conversions.
 */
package com.example.micromunnem;

import java.util.List;

import org.json.JSONObject;

public class groupEmiCollectionRecord {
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
    private String EMIAMT;
    private String MemProfileId;
    private String MemLoanPlanId;
    private String MemCode;
    private String MemMoble;
    private String MemAddress;
    private String collection_center_id;
    /**
     * Accepted as a plain Object; whatever the caller passes, including null, comes back from
     * getAllData untouched.
     */
    private Object AllData;
    /**
     * Stored by reference, not copied, so edits made to this list through getMemberPenaltyList
     * also change the caller's list.
     */
    private List<JSONObject> memberPenaltyList;

    /**
     * The parameter order matches due_emi_records, so a record can be copied across by passing
     * each getter's value in the same position. The two classes share no parent type, so neither
     * can stand in for the other.
     */
    public groupEmiCollectionRecord(String MemName, String MemLoanID, String PayAMount, String PayStatus, String PaymentDate, String MemId, String MemLonPlanID, String DisbursmentId, String member_collection_pending, String MemPhoto,String branch_id,String emi_id,String plancategory,String EMIAMT,String MemProfileId,String MemLoanPlanId,String MemCode,String MemMoble,String MemAddress,String collection_center_id,Object AllData, List<JSONObject> memberPenaltyList) {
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
        this.collection_center_id = collection_center_id;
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
    /**
     * Named differently from due_emi_records' getCollectionCenterId, so code moving between the
     * two types must switch getter names.
     */
    public String getCollection_center_id() {return collection_center_id; }
    public Object getAllData() {return AllData;}
    public List<JSONObject> getMemberPenaltyList() {return memberPenaltyList;}
}
