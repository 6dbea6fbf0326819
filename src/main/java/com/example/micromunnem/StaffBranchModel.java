package com.example.micromunnem;

/**
 * Holds one branch center record: name, code, branch name, status, remark and id. The values are
 * set once in the constructor and exposed only through getters, since there are no setters. The
 * constructor parameters are positional strings in that order, so callers must pass them in
 * exactly this sequence.
 */
public class StaffBranchModel {

    private String BranchCenterName;
    private String BranchCentercode;
    private String BranchName;
    private String BranchCenterStatus;
    private String Remark;
    private String id;

    public StaffBranchModel(String BranchCenterName, String BranchCentercode, String BranchName, String BranchCenterStatus, String Remark,String id) {

        this.BranchCenterName = BranchCenterName;
        this.BranchCentercode = BranchCentercode;
        this.BranchName = BranchName;
        this.BranchCenterStatus = BranchCenterStatus;
        this.Remark = Remark;
        this.id = id;
    }

    public String getBranchCenterName() {
        return BranchCenterName;
    }

    public String getBranchCentercode() {
        return BranchCentercode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBranchCenterStatus() {
        return BranchCenterStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public String getId() {
        return id;
    }
}
