package com.example.micromunnem;

import java.io.Serializable;
import java.util.List;

/**
 * One product mortgage as ProductMortgageListActivity fills it. Serializable, nested parts included,
 * because the list passes it to the view and approve screens as the Intent extra "mortgageData".
 * getStatus() is the mortgage status (the list fills it through setMortgageStatus). Nothing sets
 * the branch center or the tenure, so they read null and "".
 */
public class ProductMortgageModel implements Serializable {
    private int id;
    private String mortgage_no;
    private String receipt_number;
    private double market_value;
    private double assessed_value;
    private double demand_value;
    private String loan_amount;
    private String other_charges;
    private String storage_charge;
    private String mortgage_amount;
    private String applicationDate;
    private String mortgageDate;
    private String mortgageStatus;
    private String created_at;
    private String tenureMonths = "";
    private Member member;
    private Branch branch;
    private BranchCenter branchCenter;
    private List<ProductMortgage> product_mortgage;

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
    public String getStatus() { return mortgageStatus; }
    public String getCreated_at() { return created_at; }
    public String getTenureMonths() { return tenureMonths; }
    public Member getMember() { return member; }
    public Branch getBranch() { return branch; }
    public BranchCenter getBranchCenter() { return branchCenter; }
    public List<ProductMortgage> getProduct_mortgage() { return product_mortgage; }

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
    public void setProduct_mortgage(List<ProductMortgage> product_mortgage) { this.product_mortgage = product_mortgage; }

    public static class ProductMortgage implements Serializable {
        private int id;
        private String product_type;
        private String brand;
        private String model;
        private String description;
        private String serial_number;
        private String purchase_date;
        private String invoice_number;
        private String retailer_name;
        private String product_price;
        private String assessed_value;
        private String demand_value;
        private String down_payment;
        private String loan_amount;
        private String status;

        public String getProduct_type() { return product_type; }
        public String getBrand() { return brand; }
        public String getModel() { return model; }
        public String getDescription() { return description; }
        public String getSerial_number() { return serial_number; }
        public String getPurchase_date() { return purchase_date; }
        public String getInvoice_number() { return invoice_number; }
        public String getRetailer_name() { return retailer_name; }
        public String getProduct_price() { return product_price; }
        public String getAssessed_value() { return assessed_value; }
        public String getDemand_value() { return demand_value; }
        public String getLoan_amount() { return loan_amount; }

        public void setId(int id) { this.id = id; }
        public void setProduct_type(String product_type) { this.product_type = product_type; }
        public void setBrand(String brand) { this.brand = brand; }
        public void setModel(String model) { this.model = model; }
        public void setDescription(String description) { this.description = description; }
        public void setSerial_number(String serial_number) { this.serial_number = serial_number; }
        public void setPurchase_date(String purchase_date) { this.purchase_date = purchase_date; }
        public void setInvoice_number(String invoice_number) { this.invoice_number = invoice_number; }
        public void setRetailer_name(String retailer_name) { this.retailer_name = retailer_name; }
        public void setProduct_price(String product_price) { this.product_price = product_price; }
        public void setAssessed_value(String assessed_value) { this.assessed_value = assessed_value; }
        public void setDemand_value(String demand_value) { this.demand_value = demand_value; }
        public void setDown_payment(String down_payment) { this.down_payment = down_payment; }
        public void setLoan_amount(String loan_amount) { this.loan_amount = loan_amount; }
        public void setStatus(String status) { this.status = status; }
    }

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
