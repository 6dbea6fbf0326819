/*
 * Plugs loan plans into the CollectionReport flow: it names the layout and the endpoint, tells
 * which date each row carries, and decides what happens with the rows show receives.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loan report filters (branch, disbursement date range). The matching member loan plans are
 * handed to LoanReportViewPdf as extra "loanData" (JSONArray text), which renders the PDF.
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
        // A row without a disbursement object yields empty text rather than null.
        return disbursement == null ? "" : disbursement.optString("disbursementDate");
    }

    @Override
    void show(JSONArray rows) {
        if (rows.length() == 0) {
            Toast.makeText(this, "No loans found", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, LoanReportViewPdf.class);
        // The rows travel as JSON text, which LoanReportViewPdf has to parse back.
        intent.putExtra("loanData", rows.toString());
        startActivity(intent);
    }
}
