/*
 * Fixed after construction: all eight values come through the constructor and there are no
 * setters.
 */
package com.example.micromunnem;

/**
 * One financial-year session as SessionList reads it from "session?all=all".
 */
public class SessionModel {
    private int id;
    private String session;
    private String startDate;
    private String endDate;
    /**
     * SessionAdapter calls equalsIgnoreCase on this value, so it must be non-null for a row to
     * bind.
     */
    private String status;
    /**
     * Years are held apart from the dates, as text; nothing here checks they agree with startDate
     * and endDate.
     */
    private String startYear;
    private String endYear;
    private String remark;

    public SessionModel(int id, String session, String startDate, String endDate, String status,
                        String startYear, String endYear, String remark) {
        this.id = id;
        this.session = session;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
        this.startYear = startYear;
        this.endYear = endYear;
        this.remark = remark;
    }

    public int getId() { return id; }
    public String getSession() { return session; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getStatus() { return status; }
    public String getStartYear() { return startYear; }
    public String getEndYear() { return endYear; }
    public String getRemark() { return remark; }
}
