/*
 * Holds one salary disbursement row as display strings plus the raw JSON object it came from;
 * Employee_Salary builds one per API row and hands the list to its adapter.
 */
package com.example.micromunnem;

public class Employee_salary_record {

    private String code, EmployeeName, Mobile, PaymentMode, TransactionDate, ChequeDate, SalaryMonth, Status, BranchName, Salary;
    /**
     * Typed as Object; Employee_Salary passes the row's JSONObject here, so readers must cast it.
     */
    private Object Data;
    private String id;

    /**
     * The argument order differs from the field declaration, with branch name fifth and Data last;
     * since the string parameters share one type, a swapped argument still compiles.
     */
    public Employee_salary_record(String id, String code, String EmployeeName, String Mobile, String BranchName, String PaymentMode, String TransactionDate, String ChequeDate, String SalaryMonth, String Status, String Salary, Object Data) {
        this.id = id;
        this.code = code;
        this.EmployeeName = EmployeeName;
        this.Mobile = Mobile;
        this.BranchName = BranchName;
        this.PaymentMode = PaymentMode;
        this.TransactionDate = TransactionDate;
        this.ChequeDate = ChequeDate;
        this.SalaryMonth = SalaryMonth;
        this.Status = Status;
        this.Salary = Salary;
        this.Data = Data;
    }

    public String getId() {
        return id;
    }
    public String getCode() {
        return code;
    }
    public String getEmployeeName() {
        return EmployeeName;
    }
    public String getMobile () {
        return Mobile;
    }
    public String getBranchName () {
        return BranchName;
    }
    public String getPaymentMode () {
        return PaymentMode;
    }
    public String getTransactionDate () {
        return TransactionDate;
    }
    public String getChequeDate () {
        return ChequeDate;
    }
    /**
     * Returns whatever the caller passed ninth; Employee_Salary passes the employee name here.
     */
    public String getSalaryMonth () {
        return SalaryMonth;
    }
    public String getStatus () {
        return Status;
    }
    public String getSalary () {
        return Salary;
    }
    public Object getData() {
        return Data;
    }

}
