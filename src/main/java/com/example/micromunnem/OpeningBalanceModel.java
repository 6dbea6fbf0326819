/*
 * Holds one opening balance with four id and name references, all set once in the constructor and
 * read through getters only, so a changed balance needs a new instance.
 */
package com.example.micromunnem;

/**
 * One financial-year opening balance: the session, branch, ledger and group it belongs to (each a
 * Named id/name pair, any may be null) and the amount.
 */
public class OpeningBalanceModel {
    private Named session;
    private Named branch;
    private Named ledger;
    private Named group;
    /**
     * The amount is kept as text as given; no number parsing happens here.
     */
    private String opening_balance;

    public OpeningBalanceModel(Named session, Named branch, Named ledger, Named group, String opening_balance) {
        this.session = session;
        this.branch = branch;
        this.ledger = ledger;
        this.group = group;
        this.opening_balance = opening_balance;
    }

    public Named getSession() { return session; }
    public Named getBranch() { return branch; }
    public Named getLedger() { return ledger; }
    public Named getGroup() { return group; }
    public String getOpening_balance() { return opening_balance; }

    /**
     * Reused for session, branch, ledger and group alike, and also fixed after construction.
     */
    public static class Named {
        private int id;
        private String name;

        public Named(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() { return id; }
        public String getName() { return name; }
    }
}
