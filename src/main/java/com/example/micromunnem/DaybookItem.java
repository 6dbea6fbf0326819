/*
 * Plain data holder for one daybook entry: a serial number plus ten text fields covering the date,
 * voucher details, debit, credit, running balance with its type, narration and loan ID. Values
 * come in through either constructor or the setters and go out through the getters. Nothing is
 * validated or computed, so amounts stay as strings and any formatting or arithmetic happens where
 * the strings are produced or read.
 */
package com.example.micromunnem;

public class DaybookItem {
    private int serialNo;
    private String date;
    private String voucherType;
    private String particular;
    private String voucherNo;
    /**
     * Debit, credit and balance are kept as text exactly as supplied, so null, empty or
     * non-numeric values are stored without complaint.
     */
    private String debit;
    private String credit;
    private String balance;
    private String balanceType;
    private String narration;
    private String loanId;

    /**
     * Ten-argument form for entries that have no serial number yet; setSerialNo can fill it in
     * later.
     */
    public DaybookItem(String date, String voucherType, String particular, String voucherNo, String debit,
                       String credit, String balance, String balanceType, String narration, String loanId) {
        this.date = date;
        this.voucherType = voucherType;
        this.particular = particular;
        this.voucherNo = voucherNo;
        this.debit = debit;
        this.credit = credit;
        this.balance = balance;
        this.balanceType = balanceType;
        this.narration = narration;
        this.serialNo = 0; // Default to 0
        this.loanId = loanId; // Initialize Loan ID
    }

    /**
     * Delegates to the ten-argument constructor first, which writes serialNo as 0, and only then
     * stores the given serial number, so the passed value is the one that remains.
     */
    public DaybookItem(int serialNo, String date, String voucherType, String particular, String voucherNo, String debit,
                    String credit, String balance, String balanceType, String narration, String loanId) {
        this(date, voucherType, particular, voucherNo, debit, credit, balance, balanceType, narration, loanId);
        this.serialNo = serialNo;
    }

    public int getSerialNo() {
        return serialNo;
    }

    /**
     * There is no range check here, so zero or negative numbers are stored as given.
     */
    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getDate() {
        return date;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public String getParticular() {
        return particular;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getBalance() {
        return balance;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public String getNarration() {
        return narration;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public void setParticular(String particular) {
        this.particular = particular;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }
}
