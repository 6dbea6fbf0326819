/*
 * Mutable holder for one branch-to-branch fund transfer. FundTransfer builds it through the
 * setters, including separately built Branch, Ledger and User parts, and a screen then reads the
 * amount, date, status, branch names and ledger names through the getters. Amount and date stay as
 * plain strings with no parsing or formatting.
 */
package com.example.micromunnem;

/**
 * One branch-to-branch fund transfer as FundTransfer fills it field by field. The nested branch,
 * ledger and user parts stay null when the record lacks them.
 */
public class FundTransferModel {
    private int id;
    private String amount;
    private String date;
    private String status;
    /**
     * The source and destination are separate Branch objects, and either can stay null.
     */
    private Branch from_branch;
    private Branch to_branch;
    private Ledger from_ledger;
    private Ledger to_ledger;
    private User transfer_by;

    /**
     * The setters do no checks, so any null, empty or repeated value is stored as given.
     */
    public void setId(int id) { this.id = id; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setDate(String date) { this.date = date; }
    public void setStatus(String status) { this.status = status; }
    public void setFrom_branch(Branch from_branch) { this.from_branch = from_branch; }
    public void setTo_branch(Branch to_branch) { this.to_branch = to_branch; }
    public void setFrom_ledger(Ledger from_ledger) { this.from_ledger = from_ledger; }
    public void setTo_ledger(Ledger to_ledger) { this.to_ledger = to_ledger; }
    public void setTransfer_by(User transfer_by) { this.transfer_by = transfer_by; }

    /**
     * Any getter returns null for a field that was never set. Callers reading a branch or ledger
     * name must check the part first.
     */
    public String getAmount() { return amount; }
    public String getDate() { return date; }
    public String getStatus() { return status; }
    public Branch getFrom_branch() { return from_branch; }
    public Branch getTo_branch() { return to_branch; }
    public Ledger getFrom_ledger() { return from_ledger; }
    public Ledger getTo_ledger() { return to_ledger; }

    /**
     * One branch of the transfer. Only the name has a getter, so the id, code, city and address
     * are write-only here.
     */
    public static class Branch {
        private int id;
        private String name;
        private String branchCode;
        private String city;
        private String address;

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
        public void setCity(String city) { this.city = city; }
        public void setAddress(String address) { this.address = address; }
        public String getName() { return name; }
    }

    /**
     * One ledger debited or credited by the transfer, identified by id and name.
     */
    public static class Ledger {
        private int id;
        private String name;

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
    }

    /**
     * The user who made the transfer, taken from the transfer_by part of the record.
     */
    public static class User {
        private int id;
        private String name;
        private String code;
        private String email;
        private String mobile;

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public void setCode(String code) { this.code = code; }
        public void setEmail(String email) { this.email = email; }
        public void setMobile(String mobile) { this.mobile = mobile; }
    }
}
