/*
 * Immutable record for one deceased member: nine strings set once by the constructor and read back
 * through getters, with no setters or checks.
 */
package com.example.micromunnem;

public class DeathMemberModel {
    private String Name;
    private String DeathDate;
    private String Cause;
    private String MobileNo;
    private String VerifiedBy;
    private String Branch;
    private String Code;
    /**
     * img is the photo file name and id is the record ID; DeathMemberAdapter joins them into the
     * photo URL, and shows Code in brackets after Name.
     */
    private String img;
    private String id;

    /**
     * Arguments are stored in the order given, so swapping two string arguments at a call site
     * still compiles but mislabels the fields.
     */
    public DeathMemberModel(String Name, String DeathDate, String Cause, String MobileNo,
                            String VerifiedBy, String Branch, String Code, String img, String id) {
        this.Name = Name;
        this.DeathDate = DeathDate;
        this.Cause = Cause;
        this.MobileNo = MobileNo;
        this.VerifiedBy = VerifiedBy;
        this.Branch = Branch;
        this.Code = Code;
        this.img = img;
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public String getDeathDate() {
        return DeathDate;
    }

    public String getCause() {
        return Cause;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public String getVerifiedBy() {
        return VerifiedBy;
    }

    public String getBranch() {
        return Branch;
    }

    public String getCode() {
        return Code;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }
}
