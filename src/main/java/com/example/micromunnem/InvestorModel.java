/*
 * Holds one investor record: personal, address, KYC and status fields, plus a nested User with
 * login and contact details and a nested Ledger for the linked account. All values go in through
 * one long positional constructor and come out through getters. The shown code has no setters, so
 * each object keeps its constructor values. InvestorAdapter reads the user's name, mobile and
 * email, the city, status, user_id and photo to fill its rows and build photo URLs. Ids are ints,
 * while dates, flags, coordinates and the opening balance are strings that callers must parse to
 * get numbers or dates.
 */
package com.example.micromunnem;

public class InvestorModel {
    /**
     * id identifies this investor record. user_id points to the nested user and also forms a
     * segment of the photo URL path.
     */
    private int id;
    private int user_id;
    /**
     * These are free strings as received. Nothing in this class checks formats such as pin, dob or
     * the PAN and Aadhaar numbers.
     */
    private String phone, dob, gender, address1, address2, city, state, pin, photo;
    private String occupation, panNo, panPhoto, panStatus;
    private String aadharNo, aadharPhoto, aadharStatus;
    private int ledger_id;
    /**
     * status is shown unchanged in the investor list row.
     */
    private String remark, status, ipAddress;
    private String created_at, updated_at;
    /**
     * Either nested object may be null, because the constructor stores whatever it is given.
     */
    private User user;
    private Ledger ledger;

    /**
     * Arguments bind by position in this exact order. Most neighbours are Strings, so swapping
     * two, such as city and state, still compiles and silently stores the wrong value in each
     * field.
     */
    public InvestorModel(int id, int user_id, String phone, String dob, String gender,
                         String address1, String address2, String city, String state, String pin,
                         String photo, String occupation, String panNo, String panPhoto, String panStatus,
                         String aadharNo, String aadharPhoto, String aadharStatus, int ledger_id,
                         String remark, String status, String ipAddress, String created_at, String updated_at,
                         User user, Ledger ledger) {
        this.id = id;
        this.user_id = user_id;
        this.phone = phone;
        this.dob = dob;
        this.gender = gender;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.pin = pin;
        this.photo = photo;
        this.occupation = occupation;
        this.panNo = panNo;
        this.panPhoto = panPhoto;
        this.panStatus = panStatus;
        this.aadharNo = aadharNo;
        this.aadharPhoto = aadharPhoto;
        this.aadharStatus = aadharStatus;
        this.ledger_id = ledger_id;
        this.remark = remark;
        this.status = status;
        this.ipAddress = ipAddress;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user = user;
        this.ledger = ledger;
    }

    public int getId() {
        return id;
    }

    /**
     * Used as an int inside the photo URL: 42 becomes the path segment "investor/42/photo/".
     */
    public int getUser_id() {
        return user_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPin() {
        return pin;
    }

    /**
     * Holds only the file name. InvestorAdapter prefixes it with the image base URL and the
     * user-specific path.
     */
    public String getPhoto() {
        return photo;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPanPhoto() {
        return panPhoto;
    }

    public String getPanStatus() {
        return panStatus;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public String getAadharPhoto() {
        return aadharPhoto;
    }

    public String getAadharStatus() {
        return aadharStatus;
    }

    public int getLedger_id() {
        return ledger_id;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returned unchanged; the list row shows this exact text.
     */
    public String getStatus() {
        return status;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * InvestorAdapter dereferences this without a null check, so every investor shown in that list
     * needs a user.
     */
    public User getUser() {
        return user;
    }

    public Ledger getLedger() {
        return ledger;
    }

    // Inner Classes

    public static class User {
        /**
         * Login and contact details of the investor's user account. Its id, ledger_id and status
         * are stored separately from the outer investor's fields of the same names.
         */
        private int id;
        private String code, name, alias, email, email_verified_at;
        private int role_id;
        private String type, isDirector;
        private int ledger_id;
        /**
         * mobileVerify and mobileOtp are kept as plain strings, with no check or conversion here.
         */
        private String mobile, mobileVerify, mobileOtp;
        private String status, latitude, longitude;
        private String created_at, updated_at;

        /**
         * Same positional rule as the outer constructor: eighteen arguments, mostly Strings,
         * stored in declaration order.
         */
        public User(int id, String code, String name, String alias, String email, String email_verified_at,
                    int role_id, String type, String isDirector, int ledger_id, String mobile,
                    String mobileVerify, String mobileOtp, String status, String latitude, String longitude,
                    String created_at, String updated_at) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.alias = alias;
            this.email = email;
            this.email_verified_at = email_verified_at;
            this.role_id = role_id;
            this.type = type;
            this.isDirector = isDirector;
            this.ledger_id = ledger_id;
            this.mobile = mobile;
            this.mobileVerify = mobileVerify;
            this.mobileOtp = mobileOtp;
            this.status = status;
            this.latitude = latitude;
            this.longitude = longitude;
            this.created_at = created_at;
            this.updated_at = updated_at;
        }

        public int getId() { return id; }
        public String getCode() { return code; }
        /**
         * getName, getMobile and getEmail feed the investor list row's text views.
         */
        public String getName() { return name; }
        public String getAlias() { return alias; }
        public String getEmail() { return email; }
        public String getEmail_verified_at() { return email_verified_at; }
        public int getRole_id() { return role_id; }
        public String getType() { return type; }
        public String getIsDirector() { return isDirector; }
        public int getLedger_id() { return ledger_id; }
        public String getMobile() { return mobile; }
        public String getMobileVerify() { return mobileVerify; }
        public String getMobileOtp() { return mobileOtp; }
        public String getStatus() { return status; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getCreated_at() { return created_at; }
        public String getUpdated_at() { return updated_at; }
    }

    /**
     * Ledger account linked to the investor. Its id and the outer ledger_id are stored
     * independently, and nothing here ties them together.
     */
    public static class Ledger {
        private int id;
        private String name, alias;
        private int group_id;
        /**
         * openingBalance is a String, so any arithmetic on it needs parsing first. branch_id is
         * also a String, while group_id and the creator and updater ids are ints.
         */
        private String openingBalance;
        private int createdBy, updatedBy;
        private String branch_id, type, status, systemEntry, ipAddress;
        private String created_at, updated_at;

        /**
         * Fourteen arguments, stored in declaration order. Neighbouring Strings can be swapped
         * without a compile error.
         */
        public Ledger(int id, String name, String alias, int group_id, String openingBalance,
                      int createdBy, int updatedBy, String branch_id, String type,
                      String status, String systemEntry, String ipAddress, String created_at, String updated_at) {
            this.id = id;
            this.name = name;
            this.alias = alias;
            this.group_id = group_id;
            this.openingBalance = openingBalance;
            this.createdBy = createdBy;
            this.updatedBy = updatedBy;
            this.branch_id = branch_id;
            this.type = type;
            this.status = status;
            this.systemEntry = systemEntry;
            this.ipAddress = ipAddress;
            this.created_at = created_at;
            this.updated_at = updated_at;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getAlias() { return alias; }
        public int getGroup_id() { return group_id; }
        public String getOpeningBalance() { return openingBalance; }
        public int getCreatedBy() { return createdBy; }
        public int getUpdatedBy() { return updatedBy; }
        public String getBranch_id() { return branch_id; }
        public String getType() { return type; }
        public String getStatus() { return status; }
        public String getSystemEntry() { return systemEntry; }
        public String getIpAddress() { return ipAddress; }
        public String getCreated_at() { return created_at; }
        public String getUpdated_at() { return updated_at; }
    }

}
