/*
 * Holds one credit-report entry as seven strings that are set once in the constructor and only
 * read through getters. CibilAdapter reads six of them to draw a card, and requestId is kept as
 * the entry's identifier. There are no setters, so changing an entry means building a new object.
 */
package com.example.micromunnem;

public class CibilRecord {
    private String fullName;
    private String mobile;
    private String score;
    private String status;
    private String consentStatus;
    private String date;
    private String requestId;

    public CibilRecord(String fullName, String mobile, String score, String status, String consentStatus, String date, String requestId) {
        this.fullName = fullName;
        this.mobile = mobile;
        this.score = score;
        this.status = status;
        this.consentStatus = consentStatus;
        this.date = date;
        this.requestId = requestId;
    }

    public String getFullName() { return fullName; }
    public String getMobile() { return mobile; }
    public String getScore() { return score; }
    public String getStatus() { return status; }
    public String getConsentStatus() { return consentStatus; }
    public String getDate() { return date; }
    public String getRequestId() { return requestId; }
}
