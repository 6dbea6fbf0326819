/*
 * Models one mortgage record as plain getters and setters, with the member, branch and branch
 * center held as nested objects of their own. The list screens fill it field by field through the
 * setters, and the view and approve screens read it back after it crosses an Intent. Until a
 * setter runs, ids read 0, valuations 0.0, text fields and nested parts null, and tenureMonths "".
 * The class does no parsing, checking or arithmetic.
 */
package com.example.micromunnem;

import java.io.Serializable;

/**
 * What the metal, product and vehicle mortgage models share: the mortgage as the list screens fill
 * it, with its member, branch and branch center. Serializable, nested parts included, because the
 * lists pass a mortgage to the view and approve screens as the Intent extra "mortgageData".
 * getStatus() is the mortgage status (the lists fill it through setMortgageStatus). Nothing sets
 * the tenure, so it reads ""; the branch center stays null when the record has none.
 */
public class BaseMortgageModel implements Serializable {
    /**
     * Reads 0 until setId runs, so 0 cannot be told apart from a record that was never filled.
     */
    private int id;
    private String mortgage_no;
    private String receipt_number;
    /**
     * The three valuations are doubles and read 0.0 when never set. The charge and amount fields
     * below are strings kept exactly as set, so a caller doing arithmetic on them has to parse
     * them first.
     */
    private double market_value;
    private double assessed_value;
    private double demand_value;
    /**
     * Null until set. A caller showing these fields has to handle null.
     */
    private String loan_amount;
    private String other_charges;
    private String storage_charge;
    private String mortgage_amount;
    private String applicationDate;
    private String mortgageDate;
    /**
     * This one field backs both getMortgageStatus and getStatus, so a single setMortgageStatus
     * call changes what both return.
     */
    private String mortgageStatus;
    private String created_at;
    /**
     * Starts as "" rather than null, and no method here assigns it, so getTenureMonths always
     * returns "".
     */
    private String tenureMonths = "";
    /**
     * The nested parts are null until their setters run. Callers must check them before reading a
     * member name or a branch name.
     */
    private Member member;
    private Branch branch;
    private BranchCenter branchCenter;

    public int getId() { return id; }
    public String getMortgage_no() { return mortgage_no; }
    public String getReceipt_number() { return receipt_number; }
    public double getMarket_value() { return market_value; }
    public double getAssessed_value() { return assessed_value; }
    public double getDemand_value() { return demand_value; }
    public String getLoan_amount() { return loan_amount; }
    public String getOther_charges() { return other_charges; }
    public String getStorage_charge() { return storage_charge; }
    public String getMortgage_amount() { return mortgage_amount; }
    public String getApplicationDate() { return applicationDate; }
    public String getMortgageStatus() { return mortgageStatus; }
    /**
     * Returns the same field as getMortgageStatus.
     */
    public String getStatus() { return mortgageStatus; }
    public String getCreated_at() { return created_at; }
    public String getTenureMonths() { return tenureMonths; }
    public Member getMember() { return member; }
    public Branch getBranch() { return branch; }
    public BranchCenter getBranchCenter() { return branchCenter; }

    public void setId(int id) { this.id = id; }
    public void setMortgage_no(String mortgage_no) { this.mortgage_no = mortgage_no; }
    public void setReceipt_number(String receipt_number) { this.receipt_number = receipt_number; }
    public void setMarket_value(double market_value) { this.market_value = market_value; }
    public void setAssessed_value(double assessed_value) { this.assessed_value = assessed_value; }
    public void setDemand_value(double demand_value) { this.demand_value = demand_value; }
    public void setLoan_amount(String loan_amount) { this.loan_amount = loan_amount; }
    public void setOther_charges(String other_charges) { this.other_charges = other_charges; }
    public void setStorage_charge(String storage_charge) { this.storage_charge = storage_charge; }
    public void setMortgage_amount(String mortgage_amount) { this.mortgage_amount = mortgage_amount; }
    public void setApplicationDate(String applicationDate) { this.applicationDate = applicationDate; }
    public void setMortgageDate(String mortgageDate) { this.mortgageDate = mortgageDate; }
    public void setMortgageStatus(String mortgageStatus) { this.mortgageStatus = mortgageStatus; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public void setMember(Member member) { this.member = member; }
    public void setBranch(Branch branch) { this.branch = branch; }
    public void setBranchCenter(BranchCenter branchCenter) { this.branchCenter = branchCenter; }

    /**
     * Static and Serializable, so serializing the mortgage also serializes its member. A nested
     * part that was not Serializable would make writing the Intent extra fail. Only the id, code,
     * name and mobile can be read back here.
     */
    public static class Member implements Serializable {
        private int id;
        private String code;
        private String name;
        private String alias;
        private String email;
        private String mobile;
        private String status;

        public int getId() { return id; }
        public String getCode() { return code; }
        public String getName() { return name; }
        public String getMobile() { return mobile; }

        public void setId(int id) { this.id = id; }
        public void setCode(String code) { this.code = code; }
        public void setName(String name) { this.name = name; }
        public void setAlias(String alias) { this.alias = alias; }
        public void setEmail(String email) { this.email = email; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public void setStatus(String status) { this.status = status; }
    }

    /**
     * Only the id and name have getters. The other fields are write-only from this class's point
     * of view.
     */
    public static class Branch implements Serializable {
        private int id;
        private String name;
        private String branchCode;
        private String city;
        private String state;
        private String phone;
        private String email;

        public int getId() { return id; }
        public String getName() { return name; }

        public void setId(int id) { this.id = id; }
        public void setName(String name) { this.name = name; }
        public void setBranchCode(String branchCode) { this.branchCode = branchCode; }
        public void setCity(String city) { this.city = city; }
        public void setState(String state) { this.state = state; }
        public void setPhone(String phone) { this.phone = phone; }
        public void setEmail(String email) { this.email = email; }
    }

    /**
     * Only the id can be read back. The branch_id, name, code and status are stored but have no
     * getters here.
     */
    public static class BranchCenter implements Serializable {
        private int id;
        private int branch_id;
        private String name;
        private String code;
        private String status;

        public int getId() { return id; }

        public void setId(int id) { this.id = id; }
        public void setBranch_id(int branch_id) { this.branch_id = branch_id; }
        public void setName(String name) { this.name = name; }
        public void setCode(String code) { this.code = code; }
        public void setStatus(String status) { this.status = status; }
    }
}
