/*
 * Holds one bank row: name, short name, status and id, all strings set once in the constructor and
 * read through getters.
 */
package com.example.micromunnem;

public class Bank_Models {

    private String BankName;
    private String ShortName;
    private String Status;
    private String  BranchCenterName;

    private String id;

    public Bank_Models(String BankName, String ShortName, String Status, String id) {
        this.BankName = BankName;
        this.ShortName = ShortName;
        this.Status = Status;
        this.id = id;
    }

    public String getBankName() {
        return BankName;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getStatus() {
        return Status;
    }


    public String getId() {
        return id;
    }

}
