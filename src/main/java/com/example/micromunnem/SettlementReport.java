/*
 * Fills in the hooks CollectionReport calls for the settlement list: its layout, the "sattlement"
 * path, which fields hold the date and the amount, how one row reads, and the noun.
 */
package com.example.micromunnem;

import org.json.JSONObject;

/**
 * Settlement report: loan settlements of a branch (or all) dated between two dates, one line each,
 * with their count and total amount paid with the settlement.
 */
public class SettlementReport extends CollectionReport {

    @Override
    int layout() {
        return R.layout.activity_settlement_report;
    }

    @Override
    String path() {
        return "sattlement?all=all";
    }

    @Override
    String dateOf(JSONObject row) {
        return row.optString("sattlementDate");
    }

    @Override
    String line(JSONObject o, JSONObject member, JSONObject loan) {
        // A null member or loan leaves its part empty rather than throwing; with no member the
        // line starts straight at the "Loan:" line.
        return (member == null ? "" : member.optString("name") + " (" + member.optString("code") + ")")
                + "\nLoan: " + (loan == null ? "" : loan.optString("applicationNo"))
                + " | ₹ " + o.optString("totalAmountPaidWithSettlement") + " | " + o.optString("sattlementDate")
                + " | " + o.optString("reason") + " | " + o.optString("status");
    }

    @Override
    String amountKey() {
        // Same key the line shows, so the total and each line use one field.
        return "totalAmountPaidWithSettlement";
    }

    @Override
    String noun() {
        return "settlements";
    }
}
