/*
 * Holds one employee transfer record: the branch and the two employees involved as plain ids,
 * collection-center and loan values as text, audit ids, an IP address and timestamps, plus nested
 * Branch and Employee objects carrying the linked records' details. Every value is set once
 * through the constructors and read through getters; there are no setters, so a record does not
 * change after it is built. The adapter reads only the names from the three nested objects, and
 * nothing here rejects null for any of them.
 */
package com.example.micromunnem;

public class EmployeeTransferModel {
    private int id;
    /**
     * The three id fields are kept apart from the nested objects, and nothing checks that they
     * match those objects' ids.
     */
    private int branch_id;
    private int previous_employee_id;
    private int employee_id;
    /**
     * Unlike the other ids, this one is a String and is stored as given.
     */
    private String collection_center_id;
    private String loanTransfered;
    private String loanDisbursements;
    private int createdBy;
    private int updatedBy;
    private String status;
    private String ipAddress;
    /**
     * Both timestamps stay raw strings; no date parsing happens in this class.
     */
    private String created_at;
    private String updated_at;
    /**
     * When this is null the adapter shows "Branch: -" instead of a name.
     */
    private Branch branch;
    /**
     * employee is the new holder and pairs with employee_id; previousEmployee pairs with
     * previous_employee_id, and both use the same Employee type.
     */
    private Employee employee;
    private Employee previousEmployee;

    /**
     * All sixteen arguments are positional, with many ints and Strings side by side. Swapping two
     * of the same type, such as branch_id and previous_employee_id, still compiles, so callers
     * must keep this order.
     */
    public EmployeeTransferModel(int id, int branch_id, int previous_employee_id, int employee_id,
                                 String collection_center_id, String loanTransfered, String loanDisbursements,
                                 int createdBy, int updatedBy, String status, String ipAddress,
                                 String created_at, String updated_at,
                                 Branch branch, Employee employee, Employee previousEmployee) {
        this.id = id;
        this.branch_id = branch_id;
        this.previous_employee_id = previous_employee_id;
        this.employee_id = employee_id;
        this.collection_center_id = collection_center_id;
        this.loanTransfered = loanTransfered;
        this.loanDisbursements = loanDisbursements;
        this.createdBy = createdBy;
        this.updatedBy = updatedBy;
        this.status = status;
        this.ipAddress = ipAddress;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.branch = branch;
        this.employee = employee;
        this.previousEmployee = previousEmployee;
    }

    /**
     * Read-only details of a branch. The adapter uses only its name, for display.
     */
    public static class Branch {
        private int id;
        private String name;
        private String branchCode;
        private String openingDate;
        private String address;
        private String city;
        private int state_id;
        private String country;
        private int pin;
        private String email;
        private String phone;
        private String status;

        /**
         * Arguments map one-to-one onto the fields in declaration order, so neighbouring Strings
         * such as city and country must not be swapped.
         */
        public Branch(int id, String name, String branchCode, String openingDate, String address,
                      String city, int state_id, String country, int pin, String email, String phone, String status) {
            this.id = id;
            this.name = name;
            this.branchCode = branchCode;
            this.openingDate = openingDate;
            this.address = address;
            this.city = city;
            this.state_id = state_id;
            this.country = country;
            this.pin = pin;
            this.email = email;
            this.phone = phone;
            this.status = status;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getBranchCode() { return branchCode; }
        public String getOpeningDate() { return openingDate; }
        public String getAddress() { return address; }
        public String getCity() { return city; }
        public int getState_id() { return state_id; }
        public String getCountry() { return country; }
        public int getPin() { return pin; }
        public String getEmail() { return email; }
        public String getPhone() { return phone; }
        public String getStatus() { return status; }
    }

    /**
     * Read-only details of one employee, used for both the new and the previous side of a
     * transfer.
     */
    public static class Employee {
        private int id;
        private String code;
        private String name;
        private String alias;
        private String email;
        private int role_id;
        private String type;
        private String mobile;
        private String status;

        /**
         * As with Branch, the Strings code, name, alias and email are positional neighbours, so
         * their order must match the field order.
         */
        public Employee(int id, String code, String name, String alias, String email,
                        int role_id, String type, String mobile, String status) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.alias = alias;
            this.email = email;
            this.role_id = role_id;
            this.type = type;
            this.mobile = mobile;
            this.status = status;
        }

        public int getId() { return id; }
        public String getCode() { return code; }
        public String getName() { return name; }
        public String getAlias() { return alias; }
        public String getEmail() { return email; }
        public int getRole_id() { return role_id; }
        public String getType() { return type; }
        public String getMobile() { return mobile; }
        public String getStatus() { return status; }
    }

    // Getters for main class
    public int getId() { return id; }
    public int getBranch_id() { return branch_id; }
    public int getPrevious_employee_id() { return previous_employee_id; }
    public int getEmployee_id() { return employee_id; }
    public String getCollection_center_id() { return collection_center_id; }
    public String getLoanTransfered() { return loanTransfered; }
    public String getLoanDisbursements() { return loanDisbursements; }
    public int getCreatedBy() { return createdBy; }
    public int getUpdatedBy() { return updatedBy; }
    public String getStatus() { return status; }
    public String getIpAddress() { return ipAddress; }
    public String getCreated_at() { return created_at; }
    public String getUpdated_at() { return updated_at; }
    /**
     * These getters return the nested objects themselves. Branch and Employee expose no setters,
     * so sharing those references cannot alter the record.
     */
    public Branch getBranch() { return branch; }
    public Employee getEmployee() { return employee; }
    public Employee getPreviousEmployee() { return previousEmployee; }
}
