/*
 * Holds one branch-ledger link: its server id, the branch and ledger it joins, and a remark. The
 * listing code sets the remark to null when the server sends none. There are no setters, so the
 * values are fixed at construction.
 */
package com.example.micromunnem;

public class BranchLedgerModel {
    private int id;

    private BranchModel branch;
    private LedgerModel ledger;

    private String remark;

    public BranchLedgerModel(int id, BranchModel branch, LedgerModel ledger, String remark) {
        this.id = id;
        this.branch = branch;
        this.ledger = ledger;
        this.remark = remark;

    }

    // Getters
    public int getId() { return id; }

    public BranchModel getBranch() { return branch; }
    public LedgerModel getLedger() { return ledger; }
    public String getRemark() { return remark; }

}
