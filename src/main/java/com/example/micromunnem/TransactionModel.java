/*
 * Holds one investor transaction as a fixed record: every value, including the nested user, branch
 * and ledger, comes through the single constructor and none has a setter. The nested User, Branch
 * and Ledger each expose only a name, plus mobile for User.
 */
package com.example.micromunnem;

/**
 * One investor transaction as TransactionActivity reads it, with its user, branch and ledger
 * (each may be null).
 */
public class TransactionModel {
    private int id;
    private int investment_id;
    private int user_id;
    private int branch_id;
    private String date;
    /**
     * Amount and dates are text as given; nothing here parses them.
     */
    private String amount;
    private String type;
    /**
     * type and txnType are separate values; nothing here checks one against the other.
     */
    private String txnType;
    /**
     * ledger_id and branch_ledger_id are plain ints, so they cannot mark absence the way a null
     * ledger object can.
     */
    private int ledger_id;
    private int branch_ledger_id;
    private String remark;
    private String status;
    private String ipAddress;
    private String created_at;
    private String updated_at;
    private User user;
    private Branch branch;
    private Ledger ledger;

    /**
     * Eighteen positional arguments with long runs of int and String; swapping two of the same
     * type still compiles, so callers must keep this exact order.
     */
    public TransactionModel(int id, int investment_id, int user_id, int branch_id, String date, String amount,
                            String type, String txnType, int ledger_id, int branch_ledger_id, String remark,
                            String status, String ipAddress, String created_at, String updated_at,
                            User user, Branch branch, Ledger ledger) {
        this.id = id;
        this.investment_id = investment_id;
        this.user_id = user_id;
        this.branch_id = branch_id;
        this.date = date;
        this.amount = amount;
        this.type = type;
        this.txnType = txnType;
        this.ledger_id = ledger_id;
        this.branch_ledger_id = branch_ledger_id;
        this.remark = remark;
        this.status = status;
        this.ipAddress = ipAddress;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user = user;
        this.branch = branch;
        this.ledger = ledger;
    }

    public int getId() { return id; }
    public int getBranch_id() { return branch_id; }
    public String getDate() { return date; }
    public String getAmount() { return amount; }
    public String getType() { return type; }
    public String getTxnType() { return txnType; }
    public String getStatus() { return status; }
    /**
     * May return null, as may getBranch and getLedger, so check before calling getName.
     */
    public User getUser() { return user; }
    public Branch getBranch() { return branch; }
    public Ledger getLedger() { return ledger; }

    /**
     * Six values are held, but only name and mobile can be read back.
     */
    public static class User {
        private int id;
        private String code;
        private String name;
        private String email;
        private String mobile;
        private String status;

        public User(int id, String code, String name, String email, String mobile, String status) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.email = email;
            this.mobile = mobile;
            this.status = status;
        }

        public String getName() { return name; }
        public String getMobile() { return mobile; }
    }

    /**
     * Only the name is readable; address, city, email and phone are stored but not exposed.
     */
    public static class Branch {
        private int id;
        private String name;
        private String address;
        private String city;
        private String email;
        private String phone;

        public Branch(int id, String name, String address, String city, String email, String phone) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.city = city;
            this.email = email;
            this.phone = phone;
        }

        public String getName() { return name; }
    }

    public static class Ledger {
        private int id;
        private String name;
        private String alias;
        private String openingBalance;
        private String status;

        /**
         * openingBalance is text like the other amounts.
         */
        public Ledger(int id, String name, String alias, String openingBalance, String status) {
            this.id = id;
            this.name = name;
            this.alias = alias;
            this.openingBalance = openingBalance;
            this.status = status;
        }

        public String getName() { return name; }
    }
}
