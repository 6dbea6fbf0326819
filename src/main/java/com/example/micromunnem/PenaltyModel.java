/*
 * Holds one penalty entry as strings plus a selection flag. Only the flag changes after
 * construction: PenaltyAdapter sets it from checkboxes and selectAll, and reads it when totalling.
 * The waived status chooses the label of the waive menu entry.
 */
package com.example.micromunnem;

public class PenaltyModel {
    private String id;
    private String memberEmiId;
    private String branchId;
    private String memberLoanPlanId;
    private String memberId;
    /**
     * Parsed with Integer.parseInt when the selection is totalled, so only whole numbers count.
     */
    private String amt;
    private String status;
    private String date;

    /**
     * A value of yes, in any letter case, makes the adapter label the waive menu entry Revert.
     */
    private String waivedStatus;
    private String waivedDate;

    /**
     * Not a constructor argument, so it starts false and a newly built list has nothing selected.
     */
    private boolean isSelected;
    public PenaltyModel(String id, String memberEmiId, String branchId, String memberLoanPlanId,
                        String memberId, String amt, String status, String date,String waivedStatus,String waivedDate) {
        this.id = id;
        this.memberEmiId = memberEmiId;
        this.branchId = branchId;
        this.memberLoanPlanId = memberLoanPlanId;
        this.memberId = memberId;
        this.amt = amt;
        this.status = status;
        this.date = date;
        this.waivedStatus = waivedStatus;
        this.waivedDate = waivedDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public String getMemberEmiId() {
        return memberEmiId;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getMemberLoanPlanId() {
        return memberLoanPlanId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getAmt() {
        return amt;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getWaivedStatus() {
        return waivedStatus;
    }

    public String getWaivedDate() {
        return waivedDate;
    }
}
