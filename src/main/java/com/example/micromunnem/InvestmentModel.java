/*
 * A plain holder for one investment record together with its investor and branch, filled once
 * through constructors and read through getters.
 */
package com.example.micromunnem;

/**
 * One investment as investmentActivity reads it, with its investor (user) and branch.
 */
public class InvestmentModel {
    /**
     * Ids stay numeric as received, while money and rate fields below are kept as text.
     */
    private int id;
    private int user_id;
    private int branch_id;
    private int ledger_id;
    private String code;
    /**
     * Amount and roi are Strings, so any formatting or arithmetic is left to whoever reads them.
     */
    private String amount;
    private String roi;
    private int tenureMonth;
    private String payoutFrequency;
    private String date;
    private String investmentStatus;
    private String status;
    private String created_at;
    private String updated_at;
    /**
     * The investor and branch are nested objects rather than ids alone, so a list row can show
     * names without another lookup.
     */
    private User user;
    private Branch branch;

    public InvestmentModel(int id, int user_id, int branch_id, int ledger_id, String code, String amount,
                           String roi, int tenureMonth, String payoutFrequency, String date,
                           String investmentStatus, String status, String created_at, String updated_at,
                           User user, Branch branch) {
        this.id = id;
        this.user_id = user_id;
        this.branch_id = branch_id;
        this.ledger_id = ledger_id;
        this.code = code;
        this.amount = amount;
        this.roi = roi;
        this.tenureMonth = tenureMonth;
        this.payoutFrequency = payoutFrequency;
        this.date = date;
        this.investmentStatus = investmentStatus;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user = user;
        this.branch = branch;
    }

    /**
     * Only some fields have getters; date, investmentStatus and the timestamps are set but cannot
     * be read back through this class.
     */
    public int getId() { return id; }
    public int getUser_id() { return user_id; }
    public int getBranch_id() { return branch_id; }
    public int getLedger_id() { return ledger_id; }
    public String getCode() { return code; }
    public String getAmount() { return amount; }
    public String getRoi() { return roi; }
    public int getTenureMonth() { return tenureMonth; }
    public String getPayoutFrequency() { return payoutFrequency; }
    public String getStatus() { return status; }
    public User getUser() { return user; }
    public Branch getBranch() { return branch; }

    /**
     * A summary of the investor account, of which only the name can be read back.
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
    }

    /**
     * The branch the investment belongs to, of which only the name can be read back.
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
}
