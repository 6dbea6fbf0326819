/*
 * Builds a profit and loss report as a PDF. It downloads company settings, the active branch list
 * and then the profit-and-loss data from the server, each request sending the bearer token from
 * `Login`. The report is drawn on a background thread, then shown in the `PDFView`, and the file
 * is offered through the share button. The settings response and every spinner selection each call
 * `loadProfitLoss`, and each call rewrites the same file. The company fields, `selectedBranchId`
 * and `pdfFile` are shared between the network callbacks and the drawing code. A PDF built before
 * the settings arrive has a blank header.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profit_Loss extends AppCompatActivity {

    /**
     * `btnShare` gets its click listener only after a PDF has been written. `btnDownload` never
     * copies anything; it only reports where the current file already is.
     */
    Button btnDownload, btnShare;
    Spinner spinnerBranch;
    /**
     * This stays null until the first PDF is written. It is assigned on the main thread in the
     * completion post of `generatePdf`, never from the worker thread.
     */
    File pdfFile;
    PDFView pdfView;
    /**
     * The header fields start as empty strings, so a PDF drawn before `fetchCompanyDetails`
     * answers shows blank labels instead of failing.
     */
    private String companyName = "", address = "", cin = "", email = "", phone = "";
    private String currentSession = "";
    /**
     * The value -1 means all branches. It selects both the request URL in `loadProfitLoss` and the
     * row filter in `generatePdf`.
     */
    private int selectedBranchId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_loss);
        pdfView = findViewById(R.id.pdfView);
        btnDownload = findViewById(R.id.btnDownloadPdf);
        btnShare = findViewById(R.id.btnSharePdf);
        spinnerBranch = findViewById(R.id.spinnerBranch);

        // When no PDF exists yet, a click does nothing at all.
        btnDownload.setOnClickListener(v -> {
            if (pdfFile != null && pdfFile.exists()) {
                Toast.makeText(this, "PDF saved at: " + pdfFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        });
        // The two requests run at the same time. The settings response starts the first report
        // load using whatever `selectedBranchId` holds at that moment.
        fetchCompanyDetails();
        fetchBranches();
    }

    /**
     * Fills the branch spinner from the server and makes each selection reload the report for that
     * branch.
     */
    private void fetchBranches() {
        String url = Login.Demo_Url+"branch?all=all&status=active";
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // `optJSONArray` returns null when "data" is missing or is not an array,
                        // and the spinner is then left without an adapter.
                        JSONArray branches = response.optJSONArray("data");
                        if (branches == null) {
                            Toast.makeText(this, "No branches available or invalid response", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ArrayList<String> branchNames = new ArrayList<>();
                        // This list runs parallel to `branchNames`, so spinner position i maps to
                        // `branchIds.get(i)`. For example, position 0 gives -1 (all) and position
                        // 2 gives the id of the second branch in the response.
                        ArrayList<Integer> branchIds = new ArrayList<>();

                        // Add "All" option
                        branchNames.add("All Branches");
                        branchIds.add(-1);

                        for (int i = 0; i < branches.length(); i++) {
                            JSONObject br = branches.getJSONObject(i);
                            // `getInt` and `getString` throw on a missing field. The catch below
                            // then abandons the whole spinner setup, including the listener.
                            branchIds.add(br.getInt("id"));
                            branchNames.add(br.getString("name"));
                        }

                        // Show spinner
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item,
                                branchNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerBranch.setAdapter(adapter);

                        // Spinner listener
                        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Every selection, including a repeat of the same branch, rebuilds
                                // and rewrites the PDF.
                                selectedBranchId = branchIds.get(position);
                                loadProfitLoss(selectedBranchId);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // This only resets the id; no report is reloaded.
                                selectedBranchId = -1; // default all
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("PaymentActivity","Failed to parse branches: " + e.getMessage());
                        Toast.makeText(this, "Failed to parse branches: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(this, "Failed to fetch branches", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // `Login.token` is read when Volley builds the request, not when this method was
                // called.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(request);
    }

    /**
     * Loads the company header fields and the current financial session, then triggers the first
     * report load.
     */
    private void fetchCompanyDetails() {
        String url = Login.Demo_Url + "settings";

        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    Log.i("PaymentActivity","Response : " + response);
                    try {
                        companyName = response.getString("companyName");
                        // The street, city, state and pin are joined as "street, city, state -
                        // pin" for the header's address line.
                        address = response.getString("address") + ", " + response.getString("city") + ", " +
                                response.getString("state") + " - " + response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        // Any missing key throws, and the exception is only printed. The report is
                        // then not loaded from here, and the fields assigned before the failure
                        // keep their new values.
                        currentSession = response.getJSONObject("financial_session").getString("session");

                        loadProfitLoss(selectedBranchId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(this, "Failed to fetch company details", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * The parameter shadows the field of the same name. Callers pass either the field itself or a
     * value from the spinner's id list.
     */
    private void loadProfitLoss(int selectedBranchId) {
        String url;
                // With -1 no `branch_id` is sent, so the server returns data for every branch.
                if(selectedBranchId == -1){
                    url = Login.Demo_Url + "profitloss?all=all";

        }else{
            url = Login.Demo_Url + "profitloss?all=all&branch_id="+selectedBranchId;
        }

        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    try {
                        // The body is expected to be a top-level JSON array, which is why a
                        // `StringRequest` is used and parsed by hand here.
                        JSONArray data = new JSONArray(response);
                        generatePdf(data,selectedBranchId);
                    } catch (Exception e) {
                        Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "API Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Each load creates a fresh request queue rather than reusing one.
        Volley.newRequestQueue(this).add(request);

    }

    /**
     * Renders the Indirect Income groups in a left column and the Indirect Expense groups in a
     * right column. It paginates as needed, writes the file off the main thread and then shows it.
     */
    private void generatePdf(JSONArray data,int selectedBranchId) {
        // The dialog cannot be cancelled. It is dismissed through `handler` on both the failure
        // path and the success path.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Views, toasts and the dialog must be touched on the main thread, so all results are
        // posted through this handler.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            // This local shadows the field. The field is updated only later, on the main thread.
            File pdfFile;
            try {
                PdfDocument document = new PdfDocument();
                int pageWidth = 1200;
                int pageHeight = 2010;
                // Works out to 1900. Any column whose cursor is past this value starts a new page
                // before its next group title, ledger name or branch row.
                int marginBottom = pageHeight - 110;

                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                // Single-element arrays let the `newPage` lambda replace the page and canvas,
                // because captured locals must be effectively final.
                final PdfDocument.Page[] page = {document.startPage(pageInfo)};
                final Canvas[] canvas = {page[0].getCanvas()};
                Paint paint = new Paint();
                paint.setTextSize(13);

                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(1.5f);

                int leftX = 40;       // Left column (Income)
                int rightX = 630;     // Right column (Expense)
                // Each column keeps its own vertical cursor, so income and expense entries stack
                // independently.
                final int[] yLeft = {140};
                final int[] yRight = {140};

                int rowHeight = 28;

                // The totals are held in arrays for the same lambda-capture reason. They
                // accumulate across all pages.
                final double[] totalIncome = {0.0};
                final double[] totalExpense = {0.0};

                final int[] pageNumber = {1};

                // ===== Header =====
                paint.setFakeBoldText(true);
                paint.setTextSize(18);
                canvas[0].drawText(companyName, leftX, 40, paint);
                paint.setTextSize(13);
                paint.setFakeBoldText(false);
                canvas[0].drawText("Address: " + address, leftX, 60, paint);
                canvas[0].drawText("Mobile: " + phone + " | CIN: " + cin, leftX, 80, paint);
                canvas[0].drawLine(40, 120, pageWidth - 40, 120, paint);

                paint.setFakeBoldText(true);
                canvas[0].drawText("Session: " + currentSession, 420, 140, paint);
                paint.setFakeBoldText(false);
                canvas[0].drawLine(40, 150, pageWidth - 40, 150, paint);

                // ===== Start Data Section =====
                yLeft[0] = 200;
                yRight[0] = 200;

                // Section Title
                paint.setFakeBoldText(true);
                paint.setTextSize(18);
                canvas[0].drawText("Profit & Loss Statement", 420, yLeft[0] - 20, paint);
                paint.setTextSize(13);
                paint.setFakeBoldText(false);

                // Finishing a page resets both column cursors, even when only one column
                // overflowed. The other column then continues from y = 140 on the new page.
                Runnable newPage = () -> {
                    // Running totals on the page being finished
                    paint.setFakeBoldText(true);
                    canvas[0].drawText("Total Income: " + totalIncome[0], leftX, pageHeight - 40, paint);
                    canvas[0].drawText("Total Expense: " + totalExpense[0], rightX, pageHeight - 40, paint);
                    paint.setFakeBoldText(false);

                    document.finishPage(page[0]);
                    // The page number is incremented so each new `PageInfo` carries the next page
                    // number.
                    pageNumber[0]++;
                    PdfDocument.PageInfo newPageInfo =
                            new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber[0]).create();
                    page[0] = document.startPage(newPageInfo);
                    canvas[0] = page[0].getCanvas();

                    // Repeat header
                    paint.setFakeBoldText(true);
                    paint.setTextSize(18);
                    canvas[0].drawText("Profit & Loss Statement (contd...)", 420, 60, paint);
                    paint.setTextSize(13);
                    paint.setFakeBoldText(false);

                    yLeft[0] = 140;
                    yRight[0] = 140;
                };

                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String group = obj.optString("group", "");

                    // Only these two groups are drawn, compared case-insensitively. Every other
                    // group is skipped entirely and adds nothing to the totals.
                    if (!(group.equalsIgnoreCase("Indirect Income") || group.equalsIgnoreCase("Indirect Expense"))) {
                        continue;
                    }

                    boolean isIncome = group.equalsIgnoreCase("Indirect Income");
                    // `y` aliases either `yLeft` or `yRight`, so advancing it moves only the
                    // current column's cursor.
                    int[] y = isIncome ? yLeft : yRight;
                    int startX = isIncome ? leftX : rightX;

                    // The check happens before drawing, so a cursor exactly at 1900 still draws on
                    // the current page.
                    if (y[0] > marginBottom) {
                        newPage.run();
                    }

                    paint.setFakeBoldText(true);
                    canvas[0].drawText(group, startX, y[0], paint);
                    paint.setFakeBoldText(false);
                    y[0] += 40;

                    JSONArray ledgers = obj.optJSONArray("ledgers");
                    if (ledgers != null) {
                        for (int j = 0; j < ledgers.length(); j++) {
                            JSONObject ledger = ledgers.optJSONObject(j);
                            // Entries that are not JSON objects are skipped, but the numbering
                            // below still uses j + 1, so skipped entries leave gaps in the
                            // numbers.
                            if (ledger == null) continue;

                            if (y[0] > marginBottom) {
                                newPage.run();
                            }

                            paint.setFakeBoldText(true);
                            canvas[0].drawText((j + 1) + ". " + ledger.optString("name", ""), startX, y[0], paint);
                            paint.setFakeBoldText(false);
                            y[0] += rowHeight;

                            JSONArray branches = ledger.optJSONArray("br_ledgers");
                            if (branches != null && branches.length() > 0) {
                                // For income, `startX` = 40 gives columns at 190, 310 and 430,
                                // with the table edge at 510. For expense, `startX` = 630 gives
                                // 780, 900 and 1020, with the edge at 1100, inside the 1200 px
                                // page.
                                int col1 = startX + 150;
                                int col2 = col1 + 120;
                                int col3 = col2 + 120;

                                // Header row
                                Paint headerHighlight = new Paint();
                                headerHighlight.setStyle(Paint.Style.FILL);
                                headerHighlight.setColor(Color.parseColor("#D3D3D3")); // Grey

                                // The fill is drawn first so the stroked border on the next line
                                // stays visible on top of the grey.
                                canvas[0].drawRect(startX, y[0], col3 + 80, y[0] + rowHeight, headerHighlight);
                                canvas[0].drawRect(startX, y[0], col3 + 80, y[0] + rowHeight, borderPaint);

                                paint.setFakeBoldText(true);
                                // The text baseline sits 20 px into each 28 px row.
                                canvas[0].drawText("Branch", startX + 3, y[0] + 20, paint);
                                canvas[0].drawText("Opening Amt", col1 + 3, y[0] + 20, paint);
                                canvas[0].drawText("DR", col2 + 3, y[0] + 20, paint);
                                canvas[0].drawText("CR", col3 + 3, y[0] + 20, paint);
                                paint.setFakeBoldText(false);
                                y[0] += rowHeight;

                                double ledgerDrTotal = 0, ledgerCrTotal = 0;

                                for (int k = 0; k < branches.length(); k++) {
                                    // Branch rows, group titles and ledger names check the bottom
                                    // margin. Table headers and ledger totals are drawn without a
                                    // check.
                                    if (y[0] > marginBottom) {
                                        newPage.run();
                                    }

                                    JSONObject br = branches.optJSONObject(k);
                                    if (br == null) continue;

                                    JSONObject branchObj = br.optJSONObject("branch");
                                    String branchName = branchObj != null ? branchObj.optString("name", "") : "";

                                    int branchId = -1;
                                    // For a specific branch, rows whose branch id differs are
                                    // skipped, including rows with no branch object, which default
                                    // to -1. With -1 selected, every row is drawn.
                                    if (selectedBranchId != -1) {
                                        if (branchObj != null) {
                                            branchId = branchObj.optInt("id", -1);
                                        }

                                        if (branchId != selectedBranchId) {
                                            continue;
                                        }
                                    }

                                    // `safeValue` turns null, "null" and empty strings into "0" so
                                    // `parseDouble` below accepts them. Any other non-numeric text
                                    // throws, which aborts the whole PDF through the outer catch.
                                    String openingAmt = safeValue(br.optString("openingAmt", "0"));
                                    String dr = safeValue(br.optString("dr_amt", "0"));
                                    String cr = safeValue(br.optString("cr_amt", "0"));

                                    // Normal rows
                                    canvas[0].drawRect(startX, y[0], col3 + 80, y[0] + rowHeight, borderPaint);
                                    canvas[0].drawText(branchName, startX + 3, y[0] + 20, paint);
                                    canvas[0].drawText(openingAmt, col1 + 3, y[0] + 20, paint);
                                    canvas[0].drawText(dr, col2 + 3, y[0] + 20, paint);
                                    canvas[0].drawText(cr, col3 + 3, y[0] + 20, paint);
                                    y[0] += rowHeight;

                                    // Income adds credit amounts to the grand total and expense
                                    // adds debit amounts. For example, an income row with `cr`
                                    // "250.5" adds 250.5 to `totalIncome`, while its `dr` counts
                                    // only in the ledger row.
                                    ledgerDrTotal += Double.parseDouble(dr);
                                    ledgerCrTotal += Double.parseDouble(cr);

                                    if (isIncome) {
                                        totalIncome[0] += Double.parseDouble(cr);
                                    } else {
                                        totalExpense[0] += Double.parseDouble(dr);
                                    }
                                }

                                // Ledger Total row
                                Paint highlightPaint = new Paint();
                                highlightPaint.setStyle(Paint.Style.FILL);
                                highlightPaint.setColor(Color.parseColor("#DEDEDE"));

                                canvas[0].drawRect(startX, y[0], col3 + 80, y[0] + rowHeight, highlightPaint);
                                canvas[0].drawRect(startX, y[0], col3 + 80, y[0] + rowHeight, borderPaint);

                                paint.setFakeBoldText(true);
                                canvas[0].drawText("Ledger Total", startX + 3, y[0] + 20, paint);
                                // `String.valueOf` on a double prints values such as "1500.0",
                                // with no rounding or grouping.
                                canvas[0].drawText(String.valueOf(ledgerDrTotal), col2 + 3, y[0] + 20, paint);
                                canvas[0].drawText(String.valueOf(ledgerCrTotal), col3 + 3, y[0] + 20, paint);
                                paint.setFakeBoldText(false);
                                y[0] += rowHeight;
                            }

                            // Adds a 15 px gap after every ledger, whether or not it had a branch
                            // table.
                            y[0] += 15;
                        }
                    }
                }

                // Final totals on the last page
                paint.setFakeBoldText(true);
                // The grand totals for all pages are drawn at y = 110 on whichever page is last.
                canvas[0].drawText("Total Income: " + totalIncome[0], leftX, 110, paint);
                canvas[0].drawText("Total Expense: " + totalExpense[0], rightX, 110, paint);
                paint.setFakeBoldText(false);

                // `PdfDocument` requires every page to be finished before `writeTo` is called.
                document.finishPage(page[0]);
                // The file name is fixed in the app-specific external directory, so each
                // generation overwrites the previous report.
                pdfFile = new File(getExternalFilesDir(null), "profit_loss.pdf");
                FileOutputStream fos = new FileOutputStream(pdfFile);
                document.writeTo(fos);
                document.close();

            } catch (Exception e) {
                // Any JSON, number-format or I/O failure ends up here. The return skips the
                // success post, so the viewer and the share button keep their previous state.
                handler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "PDF Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
                return;
            }

            // The file is copied into an effectively final variable so the posted lambda can
            // capture it.
            File finalPdfFile = pdfFile;
            handler.post(() -> {
                progressDialog.dismiss();
                if (finalPdfFile != null && finalPdfFile.exists()) {
                    // Remember the file for the download button
                    this.pdfFile = finalPdfFile;
                    pdfView.fromFile(finalPdfFile).load();

                    // The listener is replaced on each successful generation, so sharing always
                    // sends the latest file.
                    btnShare.setOnClickListener(v -> {
                        // `getUriForFile` throws `IllegalArgumentException` when no `FileProvider`
                        // with this authority covers the file's directory.
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", finalPdfFile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Share PDF via"));
                    });
                }
            });
        });
    }

    /**
     * Maps null, the literal text "null" (in any case) and the empty string to "0". Every other
     * value, numeric or not, is returned unchanged.
     */
    private String safeValue(String value) {
        return (value == null || value.equalsIgnoreCase("null") || value.isEmpty()) ? "0" : value;
    }


}
