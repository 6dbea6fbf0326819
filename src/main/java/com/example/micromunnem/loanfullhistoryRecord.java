/*
 * Immutable holder for one loan-history entry: five strings set once in the constructor and read
 * back by getters, which loanfullHistoryadapter uses to fill one row. No value is parsed or
 * checked, so amount and date stay exactly as given.
 */
package com.example.micromunnem;

public class loanfullhistoryRecord {
    private String Title ;
    private String Date;
    private String Method ;
    private String Amt;
    private String RelationType;

    public loanfullhistoryRecord(String title, String date, String method, String amt, String relationType) {
        Title = title;
        Date = date;
        Method = method;
        Amt = amt;
        RelationType = relationType;
    }

    public String getTitle() {
        return Title;
    }

    public String getDate() {
        return Date;
    }

    public String getMethod() {
        return Method;
    }

    public String getAmt() {
        return Amt;
    }

    public String getRelationType() {
        return RelationType;
    }
}
