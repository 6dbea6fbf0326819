/*
 * Reads one collection receipt with the login bearer token, shows it as text, and keeps it in the
 * receipt field for Print. The network callback writes that field and print reads it, so what gets
 * printed depends on whether the fetch has finished.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * EMI receipt. Extra "message_key" is the collection (receipt) id; the receipt is read from
 * membercollection/{id}. Print opens print_paid_emis with the receipt's extras, each taken from
 * this screen's own intent where the caller gave it, else from the fetched receipt.
 */
public class PaymentPrint extends AppCompatActivity {

    TextView tvReceipt;
    /**
     * Starts as an empty object, so a Print tap before the fetch finishes, or after it fails,
     * still builds the intent; every fetched value then comes back from optString as an empty
     * string.
     */
    JSONObject receipt = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_print);
        tvReceipt = findViewById(R.id.tvReceipt);
        // The id is joined into the path as is; a missing extra puts the text "null" there.
        String receiptId = getIntent().getStringExtra("message_key");
        // The button works at once; it does not wait for the load.
        findViewById(R.id.btnPrint).setOnClickListener(v -> print());

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "membercollection/" + receiptId, null,
                response -> {
                    progressDialog.dismiss();
                    // A reply without a "data" object leaves the text blank and the receipt empty,
                    // with no message shown.
                    JSONObject c = response.optJSONObject("data");
                    if (c != null) {
                        receipt = c;
                        show(c);
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    AlertUtils.showErrorDialog(this, error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley asks for the headers, so it must be set before
                // this screen loads.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /** Nested objects that are missing print as empty text. */
    private void show(JSONObject c) {
        // Each lookup goes through obj, so the branch_ledger then ledger chain needs no null
        // checks; the Mode line is the name of that inner ledger.
        JSONObject member = obj(c, "member"), loan = obj(c, "member_loan_plan"), branch = obj(c, "branch"),
                agent = obj(c, "received_by"), ledger = obj(obj(c, "branch_ledger"), "ledger");
        tvReceipt.setText("Receipt No: " + c.optString("id")
                + "\nMember: " + member.optString("name") + " (" + member.optString("code") + ")"
                + "\nLoan ID: " + loan.optString("applicationNo")
                + "\nAmount: ₹ " + c.optString("amt")
                + "\nDate: " + c.optString("paymentDate")
                + "\nType: " + c.optString("type")
                + "\nMode: " + ledger.optString("name")
                + "\nBranch: " + branch.optString("name")
                + "\nAgent: " + agent.optString("name") + " (" + agent.optString("code") + ")"
                + "\nStatus: " + c.optString("status"));
    }

    private void print() {
        JSONObject member = obj(receipt, "member"), branch = obj(receipt, "branch"), agent = obj(receipt, "received_by"),
                ledger = obj(obj(receipt, "branch_ledger"), "ledger");
        Intent i = new Intent(this, print_paid_emis.class);
        i.putExtra("PrintId", extra("PrintId", receipt.optString("id")));
        i.putExtra("MemberName", extra("MemberName", member.optString("name")));
        i.putExtra("MemCode", extra("MemCode", member.optString("code")));
        i.putExtra("typ", extra("typ", receipt.optString("type")));
        i.putExtra("Amount", extra("Amount", receipt.optString("amt")));
        i.putExtra("mode", extra("mode", ledger.optString("name")));
        i.putExtra("ReceiptDate", extra("ReceiptDate", receipt.optString("paymentDate")));
        i.putExtra("Branches", extra("Branches", branch.optString("name")));
        i.putExtra("Agents", extra("Agents", agent.optString("name")));
        i.putExtra("AgentCode", extra("AgentCode", agent.optString("code")));
        i.putExtra("LoanId", extra("LoanId", receipt.optString("member_loan_plan")));
        startActivity(i);
    }

    /**
     * Only a null extra falls through; an extra that is present but empty is used as the empty
     * string. For example, with "Amount" given as "500" the receipt's amt is ignored.
     */
    private String extra(String key, String fetched) {
        String given = getIntent().getStringExtra(key);
        return given != null ? given : fetched;
    }

    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o.optJSONObject(key);
        return v != null ? v : new JSONObject();
    }
}
