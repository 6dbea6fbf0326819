/*
 * Holds one member record as 17 private string fields, all set at once by the constructor and read
 * back through getters; no method in the class changes them afterwards.
 */
package com.example.micromunnem;

public class Member_Modal {
    private  String id,code,emiNo,alias, member, sname,agentname,CityName,CreateDate,BranchName, Bcode,Image,MemId,memdataId,loginStatus,AgentName,cibilScore;

    /**
     * Arguments are positional and all strings, so callers must keep this exact order; agentname
     * (7th) and AgentName (16th) are separate values.
     */
    public Member_Modal(String id, String code, String emiNo,String alias,String member,String sname,String agentname,String CityName,String CreateDate,String BranchName,String Bcode,String Image,String MemId,String memdataId,String loginStatus,String AgentName,String cibilScore) {
        this.id = id;
        this.code = code;
        this.emiNo = emiNo;
        this.alias = alias;
        this.member = member;
        this.sname = sname;
        this.agentname = agentname;
        this.CityName = CityName;
        this.CreateDate = CreateDate;
        this.BranchName = BranchName;
        this.Bcode = Bcode;
        this.Image = Image;
        this.MemId = MemId;
        this.memdataId = memdataId;
        this.loginStatus = loginStatus;
        this.AgentName = AgentName;
        this.cibilScore = cibilScore;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the code field, despite the getter's name.
     */
    public String getEmployee_name() {
        return code;
    }

    /**
     * Returns the emiNo field.
     */
    public String getEmployee_salary() {
        return emiNo;
    }

    /**
     * Returns the alias field.
     */
    public String getEmployee_age() {
        return alias;
    }

    public String getMember() {
        return member;
    }

    public String getSname() {
        return sname;
    }

    /**
     * Returns agentname, which is separate from the AgentName value returned by getAgentName.
     */
    public String getAgentname() {
        return agentname;
    }

    public String getCityName() {
        return CityName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getBcode() {
        return Bcode;
    }

    public String getImage() {
        return Image;
    }

    public String getMemId() {
        return MemId;
    }

    public String getMemdataId() {
        return memdataId;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public String getAgentName() {
        return AgentName;
    }

    public String getCibilScore() {
        return cibilScore;
    }
}
