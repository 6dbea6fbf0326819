/*
 * Holds one paid EMI entry as UserRVAdapter shows it: member name, code and mobile, EMI status,
 * amount, type and pay date, who received it, payment mode, agent, branch, photo file name and
 * several ids. All eighteen values are strings, set once through the constructor in a fixed order
 * and read back through getters. There are no setters, so a changed entry needs a new object.
 */
package com.example.micromunnem;

public class UserModal {
    private String MemsName;
    private String MemsCode;
    private String MemsMobile;
    private String EmiStatus;
    private String MemLoanId;
    private String EmiAmount;
    private String EmiType;
    private String ReceivedBy;
    private String EMiPayDate;
    private String id;
    private String PMode;
    private String AgentName;
    private String PAgentCode;
    private String Branch;
    private String IMG;
    private String UserId;
    private String MemProfileId;
    private String MemLoanPlanId;

    /**
     * All arguments are positional Strings, so swapping two of them still compiles; their order
     * matches the field order above.
     */
    public UserModal(String memsName, String memsCode, String memsMobile, String emiStatus, String memLoanId, String emiAmount, String emiType, String receivedBy, String EMiPayDate, String id, String PMode, String AgentName, String PAgentCode, String Branch, String IMG, String UserId, String MemProfileId, String MemLoanPlanId) {
        this.MemsName = memsName;
        this.MemsCode = memsCode;
        this.MemsMobile = memsMobile;
        this.EmiStatus = emiStatus;
        this.MemLoanId = memLoanId;
        this.EmiAmount = emiAmount;
        this.EmiType = emiType;
        this.ReceivedBy = receivedBy;
        this.EMiPayDate = EMiPayDate;
        this.id = id;
        this.PMode = PMode;
        this.AgentName = AgentName;
        this.PAgentCode = PAgentCode;
        this.Branch = Branch;
        this.IMG = IMG;
        this.UserId = UserId;
        this.MemProfileId = MemProfileId;
        this.MemLoanPlanId = MemLoanPlanId;
    }

    public String getMemsName() {
        return MemsName;
    }

    public String getMemsCode() {
        return MemsCode;
    }

    public String getMemsMobile() {
        return MemsMobile;
    }

    public String getEmiStatus() {
        return EmiStatus;
    }

    /**
     * UserRVAdapter parses this value as a JSON object and reads its applicationNo field, so it
     * holds more than a plain id.
     */
    public String getMemLoanId() {
        return MemLoanId;
    }

    public String getEmiAmount() {
        return EmiAmount;
    }
    public String getEmiType() {
        return EmiType;
    }

    public String getReceivedBy() {
        return ReceivedBy;
    }

    public String getEMiPayDate() {
        return EMiPayDate;
    }

    public String getId() {
        return id;
    }

    public String getPMode() {
        return PMode;
    }

    public String getAgentName() {
        return AgentName;
    }

    public String getPAgentCode() {
        return PAgentCode;
    }

    public String getBranch() {
        return Branch;
    }

    /**
     * Photo file name; UserRVAdapter joins it with the image base URL and UserId to build the
     * photo path.
     */
    public String getIMG() {
        return IMG;
    }

    public String getUserId() {
        return UserId;
    }
    /**
     * UserRVAdapter passes this as the "id" extra when the member name is tapped.
     */
    public String getMemProfileId() {
        return MemProfileId;
    }
    public String getMemLoanPlanId() {
        // UserRVAdapter passes this as the "id" extra when the loan id is tapped.
        return MemLoanPlanId;
    }
}
