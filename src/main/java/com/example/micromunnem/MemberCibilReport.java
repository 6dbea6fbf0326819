/*
 * Fetches the complete list of credit checks in one authorised GET and turns each entry into a
 * CibilRecord. The adapter receives a callback that passes a record's requestId to showReport.
 * showReport builds a fullscreen dialog around a WebView that loads the print endpoint with the
 * bearer token. Its print button hands that WebView's content to the system print service. No
 * state is shared beyond the list and the RecyclerView.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register of CIBIL (MFI consent) checks, shown with CibilAdapter. A completed check of today offers
 * its report, which opens in the printable WebView popup memberfulldata uses.
 */
public class MemberCibilReport extends AppCompatActivity {
    private final List<CibilRecord> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_cibil_report);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Volley queue is made on each load. The all=all query asks for the whole register
        // rather than a page.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "cibilreport?all=all", null, response -> {
            progressDialog.dismiss();
            // Emptied before refilling, so calling load again does not duplicate rows.
            list.clear();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Absent fields become empty strings through optString, so a record is built even
                // for partial entries.
                list.add(new CibilRecord(o.optString("fullName"), o.optString("mobileNumber"), o.optString("score"),
                        o.optString("status"), o.optString("consentStatus"), o.optString("date"), o.optString("requestId")));
            }
            // A fresh adapter is set after every load. Its callback passes the record's requestId
            // as the consentId of the report URL.
            recyclerView.setAdapter(new CibilAdapter(list, this, record -> showReport(record.getRequestId())));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }

    private void showReport(String consentId) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.layout_webview_popup);
        WebView webView = dialog.findViewById(R.id.popupWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        dialog.findViewById(R.id.btnClosePopup).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.btnPrintPopup).setOnClickListener(v ->
                ((PrintManager) getSystemService(Context.PRINT_SERVICE)).print("CIBIL Report",
                        webView.createPrintDocumentAdapter("CIBIL Report"), null));
        // Headers passed to loadUrl go with that first page request, which is why the token is
        // attached here rather than set on the WebView.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Login.token);
        webView.loadUrl(Login.Demo_Url + "membership/fetch-mfi-report-print?recordentProductCode=MFI&consentId=" + consentId, headers);
        dialog.show();
    }
}
