/*
 * Holds one ledger's values, fixed by the constructor, and exposes id, name, group id and balance
 * through getters, with toString giving back the name.
 */
package com.example.micromunnem;

/**
 * A ledger as the branch-ledger and fund-transfer screens use it. groupId holds what the caller
 * passes sixth (a ledger's group_id, or in FundTransfer the entry's ledger_id) and balance the
 * seventh. The fourth argument (name or group name) is kept but has no getter.
 */
public class LedgerModel {
    private int id;
    private String alias;
    private String name;
    private String groupName;
    private String status;
    private int groupId;
    private String balance;

    public LedgerModel(int id, String alias, String name, String groupName, String status, int groupId, String balance) {
        this.id = id;
        this.alias = alias;
        this.name = name;
        this.groupName = groupName;
        this.status = status;
        this.groupId = groupId;
        this.balance = balance;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public int getGroupId() { return groupId; }
    public String getBalance() { return balance; }

    @Override
    public String toString() {
        // Any widget that renders items through toString, such as a stock ArrayAdapter, shows the
        // ledger's name text here.
        return name;
    }
}
