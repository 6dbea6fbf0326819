/*
 * Holds one ledger row's id, ledger name and group name as fixed values. The opening amount is the
 * only field that can change after construction.
 */
package com.example.micromunnem;

/**
 * One branch ledger row with an editable opening amount (BranchLedgerAdapterOpen writes edits back
 * through setOpeningAmt). id is the branch-ledger entry id.
 */
public class BranchLedgerModelOpen {
    private int id;
    private String ledgerName;
    private String groupName;
    /**
     * The amount is kept as the edited string, not as a number. Any parsing is left to whoever
     * reads it.
     */
    private String openingAmt;

    public BranchLedgerModelOpen(int id, String ledgerName, String groupName, String openingAmt) {
        this.id = id;
        this.ledgerName = ledgerName;
        this.groupName = groupName;
        this.openingAmt = openingAmt;
    }

    public int getId() { return id; }
    public String getLedgerName() { return ledgerName; }
    public String getGroupName() { return groupName; }
    public String getOpeningAmt() { return openingAmt; }
    public void setOpeningAmt(String openingAmt) { this.openingAmt = openingAmt; }
}
