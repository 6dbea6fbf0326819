package com.example.micromunnem;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loan report filters (branch, disbursement date range). The matching member loan plans, cut to
 * the fields that the PDF shows, are handed to LoanReportViewPdf as extra "loanData" (JSONArray
 * text), which renders the PDF.
 */
public class LoanReportActivity extends CollectionReport {

    @Override
    int layout() {
        return R.layout.activity_loan_report;
    }

    @Override
    String path() {
        return "memberloanplan?all=all";
    }

    @Override
    String dateOf(JSONObject row) {
        JSONObject disbursement = row.optJSONObject("disbursement");
        return disbursement == null ? "" : disbursement.optString("disbursementDate");
    }

    @Override
    void show(JSONArray rows) {
        if (rows.length() == 0) {
            Toast.makeText(this, "No loans found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the fields that LoanReportViewPdf reads are handed on: whole rows, with their nested
        // records, soon pass the size that an Intent may carry.
        JSONArray loans = new JSONArray();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject loan = new JSONObject(row, new String[]{"applicationNo", "emiStartDate", "emiEndDate", "closeDate",
                        "planAmt", "disbAmt", "totalAmt", "receivedAmt", "receivedPenalty", "status"});
                keep(loan, row, "member", "name", "alias", "mobile");
                keep(loan, row, "branch", "name");
                keep(loan, row, "collection_center", "name");
                keep(loan, row, "disbursement", "disbursementDate", "planCategory");
                loans.put(loan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, LoanReportViewPdf.class);
        intent.putExtra("loanData", loans.toString());
        startActivity(intent);
    }

    /** Puts the row's object under key into loan, with only the names given. */
    private static void keep(JSONObject loan, JSONObject row, String key, String... names) throws JSONException {
        JSONObject nested = row.optJSONObject(key);
        if (nested != null) {
            loan.put(key, new JSONObject(nested, names));
        }
    }
}
