/*
 * Holds one member's group record as nine strings, set once in the constructor and read back
 * through getters; with no setters, a record cannot change after it is built.
 */
package com.example.micromunnem;

public class Member_Group_Record {
    private String  GroupName;
    private String Groupcode;
    private String MemName;


    private String MemCode;
    private String BranchName;
    private String CityName;
    private String Bcode;
    private String MemMobile;
    private String id;

    /**
     * Takes group name, group code, member name, member code, branch name, city name, branch code,
     * mobile and id, in that order. All nine are Strings, so two arguments passed in the wrong
     * order still compile.
     */
    public Member_Group_Record(String groupName, String groupcode, String memName, String memCode, String branchName, String cityName, String bcode, String memMobile, String id) {
        GroupName = groupName;
        Groupcode = groupcode;
        MemName = memName;
        MemCode = memCode;
        BranchName = branchName;
        CityName = cityName;
        Bcode = bcode;
        MemMobile = memMobile;
        this.id = id;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getGroupcode() {
        return Groupcode;
    }

    public String getMemName() {
        return MemName;
    }

    public String getMemCode() {
        return MemCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getCityName() {
        return CityName;
    }

    public String getBcode() {
        return Bcode;
    }

    public String getMemMobile() {
        return MemMobile;
    }

    public String getId() {
        return id;
    }
}
