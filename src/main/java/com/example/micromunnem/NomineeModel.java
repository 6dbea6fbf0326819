/*
 * Holds one nominee record as plain text: identifiers linking it to a user and a relation, contact
 * and address details, personal data, identity-document numbers with their photo references and
 * statuses, and audit fields. Values are set once through the constructor and read back through
 * getters. With no setters, an instance does not change after it is built.
 */
package com.example.micromunnem;

public class NomineeModel {

    /**
     * Every field is a String, including dates, amounts and the PIN. No parsing or validation
     * happens here, and a null given to the constructor passes through unchanged to its getter.
     */
    private String id;
    private String userId;
    private String relationId;
    private String relationType;

    private String type;
    private String name;
    private String email;
    private String mobile;
    private String phone;

    private String relationWithMember;
    private String dob;
    private String gender;

    private String address1;
    private String address2;
    private String city;
    private String state;
    private String pin;

    private String occupation;
    private String monthlyIncome;
    private String education;

    private String photo;

    /**
     * Each identity document keeps three values side by side: the number, a photo reference and a
     * status, each stored exactly as given.
     */
    private String panNo;
    private String panPhoto;
    private String panStatus;

    private String aadharNo;
    private String aadharPhoto;
    private String aadharStatus;

    private String remark;
    private String status;
    private String ipAddress;

    /**
     * Timestamps are kept as the text supplied, so a caller that orders or compares records must
     * parse them first.
     */
    private String createdAt;
    private String updatedAt;

    // 🔥 Constructor
    public NomineeModel(
            String id, String userId, String relationId, String relationType,
            String type, String name, String email, String mobile, String phone,
            String relationWithMember, String dob, String gender,
            String address1, String address2, String city, String state, String pin,
            String occupation, String monthlyIncome, String education, String photo,
            String panNo, String panPhoto, String panStatus,
            String aadharNo, String aadharPhoto, String aadharStatus,
            String remark, String status, String ipAddress,
            String createdAt, String updatedAt
    ) {
        // The constructor takes 32 positional String arguments. Because they share one type,
        // swapping two of them still compiles and silently stores data in the wrong field, so
        // callers must follow the declared order exactly.
        this.id = id;
        this.userId = userId;
        this.relationId = relationId;
        this.relationType = relationType;
        this.type = type;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.phone = phone;
        this.relationWithMember = relationWithMember;
        this.dob = dob;
        this.gender = gender;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.pin = pin;
        this.occupation = occupation;
        this.monthlyIncome = monthlyIncome;
        this.education = education;
        this.photo = photo;
        this.panNo = panNo;
        this.panPhoto = panPhoto;
        this.panStatus = panStatus;
        this.aadharNo = aadharNo;
        this.aadharPhoto = aadharPhoto;
        this.aadharStatus = aadharStatus;
        this.remark = remark;
        this.status = status;
        this.ipAddress = ipAddress;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    // 🔥 Getters

    public String getId() { return id; }
    /**
     * Getters return the stored references directly, with no defaults or copies of the text.
     */
    public String getUserId() { return userId; }
    public String getRelationId() { return relationId; }
    public String getRelationType() { return relationType; }

    public String getType() { return type; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public String getPhone() { return phone; }

    public String getRelationWithMember() { return relationWithMember; }
    public String getDob() { return dob; }
    public String getGender() { return gender; }

    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getPin() { return pin; }

    public String getOccupation() { return occupation; }
    public String getMonthlyIncome() { return monthlyIncome; }
    public String getEducation() { return education; }

    public String getPhoto() { return photo; }

    public String getPanNo() { return panNo; }
    public String getPanPhoto() { return panPhoto; }
    public String getPanStatus() { return panStatus; }

    public String getAadharNo() { return aadharNo; }
    public String getAadharPhoto() { return aadharPhoto; }
    public String getAadharStatus() { return aadharStatus; }

    public String getRemark() { return remark; }
    public String getStatus() { return status; }
    public String getIpAddress() { return ipAddress; }

    public String getCreatedAt() { return createdAt; }
    public String getUpdatedAt() { return updatedAt; }
}
