/*
 * Holds one branch center as shown in the list: its name, code, owning branch name, status,
 * description, remark and server id. All fields are private, are set only by the constructor and
 * have no setters. The adapter uses the status to colour rows, the id to build the DELETE and PUT
 * URLs, and the branch name to preselect the edit spinner.
 */
package com.example.micromunnem;

public class BranchCenterModel {
    private String BranchCenterName;
    private String BranchCentercode;
    private String BranchName;
    private String BranchCenterStatus;
    private String Description;
    private String Remark;
    private String id;


    /**
     * Takes the values in positional order with no checks, so null values are stored as given.
     */
    public BranchCenterModel(String BranchCenterName, String BranchCentercode, String BranchName,
                             String BranchCenterStatus,String Description,String Remark,String id) {
        this.BranchCenterName = BranchCenterName;
        this.BranchCentercode = BranchCentercode;
        this.BranchName = BranchName;
        this.BranchCenterStatus = BranchCenterStatus;
        this.Description=Description;
        this.Remark=Remark;
        this.id=id;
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
    public String getDescription() {
        return Description;
    }

    public String getRemark() {
        return Remark;
    }

    public String getId() {
        return id;
    }
}
