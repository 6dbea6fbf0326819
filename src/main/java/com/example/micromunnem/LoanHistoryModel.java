/*
 * Holds one loan-history entry as eleven strings fixed at construction, which LoanHistoryAdapter
 * reads through getters for display and navigation. For the application and loan id, the adapter
 * treats the text "null" as an absent value.
 */
package com.example.micromunnem;

public class LoanHistoryModel {
    private String MemsName;
    private String MemsCode;
    private String Method;
    private String Application;
    private String Title;
    private String RelationTitle;
    private String Branch;
    private String CreateDate;
    private String MemLoanId;
    private String Image;
    private String UserId;

    /**
     * All eleven parameters are Strings, so arguments passed in the wrong order still compile.
     * Callers must follow this exact order, from member name through user id.
     */
    public LoanHistoryModel(String memsName, String memsCode, String method, String application, String title, String relationTitle, String branch, String createDate, String memLoanId, String image, String userId) {
        MemsName = memsName;
        MemsCode = memsCode;
        Method = method;
        Application = application;
        Title = title;
        RelationTitle = relationTitle;
        Branch = branch;
        CreateDate = createDate;
        MemLoanId = memLoanId;
        Image = image;
        UserId = userId;
    }

    public String getMemsName() {
        return MemsName;
    }

    public String getMemsCode() {
        return MemsCode;
    }

    public String getMethod() {
        return Method;
    }

    public String getApplication() {
        return Application;
    }

    public String getTitle() {
        return Title;
    }

    public String getRelationTitle() {
        return RelationTitle;
    }

    public String getBranch() {
        return Branch;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getMemLoanId() {
        return MemLoanId;
    }

    public String getImage() {
        return Image;
    }

    public String getUserId() {
        return UserId;
    }
}
