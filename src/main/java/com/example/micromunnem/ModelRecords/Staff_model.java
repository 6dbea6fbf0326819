/*
 * Holds one staff member's details as strings, plus an untyped allData value, all fixed at
 * construction and read through getters. There are no setters.
 */
package com.example.micromunnem.ModelRecords;

public class Staff_model {
    private String Name,code,Email,Mobile,Branch,Desgination,KYCStatus,LoginStatus,ID,Image,Staff_id;
    /**
     * Stores any object passed in alongside the string fields and returns it unchanged through
     * getAllData.
     */
    private Object allData;

    /**
     * Mobile is the fourth argument but is assigned after ID; the order of assignment has no
     * effect, only the argument order matters.
     */
    public Staff_model(String name, String code,String email,String mobile,String Branch,String Desgination,String KYCStatus,String LoginStatus,String ID,String Image,String Staff_id,Object allData) {
        Name = name;
        this.code = code;
        this.Email=email;
        // Parameters such as Branch share their field names, so this. is needed or the field would
        // stay null.
        this.Branch=Branch;
        this.Desgination=Desgination;
        this.KYCStatus=KYCStatus;
        this.LoginStatus=LoginStatus;
        this.ID=ID;
        this.Mobile = mobile;
        this.Image=Image;
        this.Staff_id=Staff_id;
        this.allData=allData;
    }

    public String getName() {
        return Name;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getBranch() {
        return Branch;
    }

    public String getDesgination() {
        return Desgination;
    }

    public String getKYCStatus() {
        return KYCStatus;
    }

    public String getLoginStatus() {
        return LoginStatus;
    }

    public String getID() {
        return ID;
    }

    public String getImage() {
        return Image;
    }

    public String getStaff_id() {
        return Staff_id;
    }

    /**
     * Returns a plain Object, so callers must cast it to the type they passed in.
     */
    public Object getAllData() {
        return allData;
    }
}
