/*
 * Plugs disbursement data into CollectionReport by overriding its hooks: the layout, the request
 * path for disbursed rows, disbursementDate as each row's date, the text of one line, the
 * loanAmount key and the plural noun.
 */
package com.example.micromunnem;

import org.json.JSONObject;

/**
 * Disbursement report: loans of a branch (or all) disbursed between two dates, one line each,
 * with their count and total loan amount.
 */
public class DisbursementReport extends CollectionReport {

    @Override
    int layout() {
        return R.layout.activity_disbursement_report;
    }

    @Override
    String path() {
        return "disbursement?all=all&status=disbursed";
    }

    @Override
    String dateOf(JSONObject row) {
        return row.optString("disbursementDate");
    }

    @Override
    String line(JSONObject o, JSONObject member, JSONObject loan) {
        // A missing member or loan leaves its part of the line blank instead of failing; ₹ is
        // placed before the amount.
        return (member == null ? "" : member.optString("name"))
                + "\nLoan: " + (loan == null ? "" : loan.optString("applicationNo"))
                + " | ₹ " + o.optString("loanAmount") + " | " + o.optString("disbursementDate")
                + " | " + o.optString("planType") + " | " + o.optString("planCategory");
    }

    @Override
    String amountKey() {
        return "loanAmount";
    }

    @Override
    String noun() {
        return "disbursements";
    }
}
