/*
 * Holds one loan summary row as ten strings, set once in the constructor and read only through
 * getters.
 */
package com.example.micromunnem;

public class Loan_Summary_Records {
    private String id, code, emiNo, alias, member , USERid,MemProfileId,topup_id,penalty_scheme_id,disbursement_id;

    /**
     * All ten arguments are strings, so a swapped pair still compiles but fills the wrong fields;
     * the order must match the parameter list.
     */
    public Loan_Summary_Records(String id, String code, String emiNo, String alias, String member, String USERid,String MemProfileId,String topup_id,String penalty_scheme_id, String disbursement_id) {
        this.id = id;
        this.code = code;
        this.emiNo = emiNo;
        this.alias = alias;
        this.member = member;
        this.USERid = USERid;
        this.MemProfileId = MemProfileId;
        this.topup_id = topup_id;
        this.penalty_scheme_id = penalty_scheme_id;
        this.disbursement_id = disbursement_id;
    }

    public String getId() {
        return id;
    }

    /**
     * Getter names differ from the fields they return: getEmployee_name returns code,
     * getEmployee_salary returns emiNo, and getEmployee_age returns alias.
     */
    public String getEmployee_name() {
        return code;
    }

    public String getEmployee_salary() {
        return emiNo;
    }

    public String getEmployee_age() {
        return alias;
    }

    public String getMember() {
        return member;
    }

    public String getUSERid() {
        return USERid;
    }

    public String getMemProfileId() {
        return MemProfileId;
    }

    public String getTopup_id() {
        return topup_id;
    }

    public String getPenalty_scheme_id() {
        return penalty_scheme_id;
    }

    public String getDisbursement_id() {
        return disbursement_id;
    }
}
