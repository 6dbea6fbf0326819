/*
 * Holds one area survey row: the strings shown in the list, the id used by delete and approve
 * requests, and the raw record kept as an Object. Only the status has a setter.
 */
package com.example.micromunnem;

public class area_survay_model {

    private String AreaName;
    private String SurvayDate;
    private String BranchName;
    private String Status;
    private String Employee;
    private String id;
    /**
     * Untyped, but the adapter casts it to JSONObject for editing and status updates, so it needs
     * to be a JSONObject there.
     */
    private Object AllData;

    public area_survay_model(String AreaName, String SurvayDate, String BranchName, String Status,
    String Employee ,String id,Object AllData ) {
        this.AreaName = AreaName;
        this.SurvayDate = SurvayDate;
        this.BranchName = BranchName;
        this.Status = Status;
        this.Employee = Employee;
        this.id = id;
        this.AllData= AllData;

    }

    public String getAreaName() {
        return AreaName;
    }
    public String getSurvayDate() {
        return SurvayDate;
    }
    public String getBranchName() {
        return BranchName;
    }
    public String getStatus(){
        return Status;
    }
    public void setStatus(String Status){
        this.Status = Status;
    }
    public String getEmployee(){
        return Employee;
    }
    public String getId(){
        return id;
    }
    public Object getAllData(){
        return AllData;
    }

}
