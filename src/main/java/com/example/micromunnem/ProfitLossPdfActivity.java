/*
 * Builds a Profit & Loss PDF from a JSON array passed in the launching intent, shows it in an
 * embedded viewer and lets the user share it. onCreate reads the data, the branch filter and the
 * date range, then asks the server for company settings. Only when that response parses does
 * generatePdf run, so the header fields are filled before drawing starts. Drawing runs on a
 * background thread: income groups go in a left column, expense groups in a right column, and a
 * new page starts when a column runs low. The finished file is then loaded into the viewer and
 * wired to the share button on the main thread.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitLossPdfActivity extends AppCompatActivity {
    PDFView pdfView;
    Button btnShare,btnDownload;
    File finalPdfFile,pdfFile;
    Spinner spinnerBranch;
    String cashStr = "",bankStr = "",profitLossStr = "",startDate = "",endDate = "";
    JSONArray profitLossArray;
    /**
     * These header fields are filled by fetchCompanyDetails and read by the background drawing
     * task, which starts only after they are set.
     */
    private String companyName = "";
    private String address = "";
    private String cin = "";
    private String email = "";
    private String phone = "";
    private String currentSession = "";
    /**
     * A value of -1 means no branch filter; any other value keeps only branch rows whose branch id
     * equals it.
     */
    private int selectedBranchId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_loss_pdf);
        String profitLossStr = getIntent().getStringExtra("profitLossDataArray");
        // The extra must hold an integer string, such as "-1" to show all branches.
        selectedBranchId = Integer.parseInt(getIntent().getStringExtra("selectedBranchId"));

        try{
            // A missing extra falls back to an empty array, which yields a PDF with only the
            // header and totals of 0.0.
            profitLossArray = new JSONArray(profitLossStr != null ? profitLossStr : "[]");
        }catch (JSONException e){
            e.printStackTrace();
        }
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        pdfView = findViewById(R.id.pdfView);
        btnDownload = findViewById(R.id.btnDownloadPdf);
        btnShare = findViewById(R.id.btnSharePdf);

        // PDF generation starts from the settings response rather than here, so nothing is drawn
        // until the server answers.
        fetchCompanyDetails();


    }

    private void fetchCompanyDetails(){
        String URL = Login.Demo_Url+"settings";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Volley delivers this callback on the main thread. A missing key throws, is caught below
        // and leaves the PDF ungenerated.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, URL, null, response -> {
            Log.i("PaymentActivity", "Response : " + response);

            try {
                companyName = response.getString("companyName");
                // Joins four fields as street, city, state - pin into the single address line
                // drawn in the header.
                address = response.getString("address") + ", "+response.getString("city")+", " +response.getString("state") + " - " + response.getString("pin");
                cin = response.getString("cin");
                email = response.getString("email");
                phone = response.getString("mobile");
                currentSession = response.getJSONObject("financial_session").getString("session");

                // Generation starts here, after every header field has been set.
                loadProfitLoss(profitLossArray,selectedBranchId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            error.printStackTrace();
            // On a network or server error no PDF is generated and the user sees only this toast.
            Toast.makeText(this, "Failed to fetch company details", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        requestQueue.add(stringRequest);
    }
    /**
     * Passes its arguments straight through to generatePdf.
     */
    private void loadProfitLoss(JSONArray profitLossArray, int selectedBranchId) {
        generatePdf(profitLossArray,selectedBranchId);
    }

    private void generatePdf(JSONArray data, int selectedBranchId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A single worker thread does the drawing and the file write off the main thread. Dialog,
        // viewer and button changes are posted back through the main-looper handler.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            File pdfFile;
            try {
                PdfDocument document = new PdfDocument();
                int pageWidth = 1200, pageHeight = 2010, marginBottom = 1900;
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                // Page, canvas, column positions, totals and page number are one-element arrays so
                // the lambdas below can change them, because captured locals must be effectively
                // final.
                PdfDocument.Page[] page = {document.startPage(pageInfo)};
                Canvas[] canvas = {page[0].getCanvas()};

                Paint paint = new Paint(); paint.setTextSize(13);
                Paint borderPaint = new Paint(); borderPaint.setStyle(Paint.Style.STROKE); borderPaint.setStrokeWidth(1.5f);
                int leftX = 40, rightX = 630;
                // yLeft tracks the income column and yRight the expense column, and each advances
                // on its own.
                int[] yLeft = {140}, yRight = {140};
                int rowHeight = 28;
                double[] totalIncome = {0}, totalExpense = {0};
                int[] pageNumber = {1};

                // Header
                paint.setFakeBoldText(true); paint.setTextSize(18);
                canvas[0].drawText(companyName, 40, 40, paint);
                paint.setTextSize(13); paint.setFakeBoldText(false);
                canvas[0].drawText("Address: " + address, 40, 60, paint);
                canvas[0].drawText("Mobile: " + phone + " | CIN: " + cin, 40, 80, paint);
                canvas[0].drawLine(40, 120, pageWidth - 40, 120, paint);
                paint.setFakeBoldText(true);
                canvas[0].drawText("Session: " + currentSession + " ( "+startDate+" FROM "+endDate+" )", 420, 140, paint);
                paint.setFakeBoldText(false);
                canvas[0].drawLine(40, 150, pageWidth - 40, 150, paint);

                // Rows on the first page start at 200, below the title drawn at 180.
                yLeft[0] = yRight[0] = 200;
                paint.setFakeBoldText(true); paint.setTextSize(18);
                canvas[0].drawText("Profit & Loss Statement", 420, yLeft[0] - 20, paint);
                paint.setTextSize(13); paint.setFakeBoldText(false);

                // newPage writes the running totals as a footer at 1970, 40 points above the page
                // bottom. It then closes the page, opens the next one with a higher number and a
                // contd title at 60, and resets both columns to 140. Because both reset, the
                // column that did not overflow also restarts at the top of the new page.
                Runnable newPage = () -> {
                    paint.setFakeBoldText(true);
                    canvas[0].drawText("Total Income: " + (totalIncome[0]), leftX, pageHeight - 40, paint);
                    canvas[0].drawText("Total Expense: " + (totalExpense[0]), rightX, pageHeight - 40, paint);
                    paint.setFakeBoldText(false);
                    document.finishPage(page[0]);

                    PdfDocument.PageInfo newPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageNumber[0]).create();
                    page[0] = document.startPage(newPageInfo);
                    canvas[0] = page[0].getCanvas();

                    paint.setFakeBoldText(true); paint.setTextSize(18);
                    canvas[0].drawText("Profit & Loss Statement (contd...)", 420, 60, paint);
                    paint.setTextSize(13); paint.setFakeBoldText(false);

                    yLeft[0] = yRight[0] = 140;
                };

                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String group = obj.optString("group", "");
                    // Only the two indirect groups are drawn, matched case-insensitively. Every
                    // other group is skipped and adds nothing to the totals.
                    if (!(group.equalsIgnoreCase("Indirect Income") || group.equalsIgnoreCase("Indirect Expense")))
                        continue;

                    boolean isIncome = group.equalsIgnoreCase("Indirect Income");
                    // Income goes in the left column at x 40 and expense in the right column at x
                    // 630.
                    int[] y = isIncome ? yLeft : yRight;
                    int startX = isIncome ? leftX : rightX;

                    if (y[0] > marginBottom) newPage.run();
                    paint.setFakeBoldText(true);
                    canvas[0].drawText(group, startX, y[0], paint);
                    paint.setFakeBoldText(false);
                    // The group title is followed by a 40-point gap before its first ledger.
                    y[0] += 40;

                    JSONArray ledgers = obj.optJSONArray("ledgers");
                    // A group without a ledgers array shows only its title.
                    if (ledgers == null) continue;

                    for (int j = 0; j < ledgers.length(); j++) {
                        JSONObject ledger = ledgers.optJSONObject(j);
                        if (ledger == null) continue;

                        String ledgerName = ledger.optString("name", "");
                        if (y[0] > marginBottom) newPage.run();
                        paint.setFakeBoldText(true);
                        // Ledgers are numbered from 1 by their array index, so a null entry
                        // skipped above still uses up a number.
                        canvas[0].drawText((j + 1) + ". " + ledgerName, startX, y[0], paint);
                        paint.setFakeBoldText(false);
                        y[0] += rowHeight;

                        JSONArray branches = ledger.optJSONArray("br_ledgers");
                        // A ledger with no branch rows gets just its name and 15 points of extra
                        // spacing, with no table or total row.
                        if (branches == null || branches.length() == 0) {
                            y[0] += 15;
                            continue;
                        }

                        // Ledger Table Header
                        int col1 = startX;
                        // Columns sit 150, 120 and 120 points apart, and the table ends 80 points
                        // past the fourth, making it 470 wide. That spans 40 to 510 on the left
                        // and 630 to 1100 on the right, so the two tables never overlap on the
                        // 1200-wide page.
                        int col2 = col1 + 150;
                        int col3 = col2 + 120;
                        int col4 = col3 + 120;

                        Paint headerHighlight = new Paint();
                        headerHighlight.setStyle(Paint.Style.FILL);
                        headerHighlight.setColor(Color.parseColor("#D3D3D3"));

                        if (y[0] > marginBottom) newPage.run();
                        // The fill is drawn before the stroke so the border stays visible over the
                        // grey.
                        canvas[0].drawRect(col1, y[0], col4 + 80, y[0] + rowHeight, headerHighlight);
                        canvas[0].drawRect(col1, y[0], col4 + 80, y[0] + rowHeight, borderPaint);

                        paint.setFakeBoldText(true);
                        canvas[0].drawText("Branch", col1 + 3, y[0] + 20, paint);
                        canvas[0].drawText("Opening Amt", col2 + 3, y[0] + 20, paint);
                        canvas[0].drawText("DR", col3 + 3, y[0] + 20, paint);
                        canvas[0].drawText("CR", col4 + 3, y[0] + 20, paint);
                        paint.setFakeBoldText(false);
                        y[0] += rowHeight;

                        // Branch Data
                        double ledgerDrTotal = 0, ledgerCrTotal = 0;

                        for (int k = 0; k < branches.length(); k++) {
                            // The page break is checked here, before each branch row, and also
                            // before group titles, ledger names, table headers and total rows.
                            // On a 2010-high page, breaking past 1900 leaves 110 points below.
                            if (y[0] > marginBottom) newPage.run();

                            JSONObject br = branches.optJSONObject(k);
                            if (br == null) continue;

                            JSONObject branchObj = br.optJSONObject("branch");
                            String branchName = branchObj != null ? branchObj.optString("name", "") : "";

                            // When a filter is set, a row without a branch object gets id -1 and
                            // is dropped. A ledger whose rows are all dropped still gets its
                            // header and a Ledger Total row showing 0.0.
                            if (selectedBranchId != -1) {
                                int branchId = branchObj != null ? branchObj.optInt("id", -1) : -1;
                                if (branchId != selectedBranchId) continue;
                            }

                            // safeValue turns null, empty or the text null into 0 so the parsing
                            // below gets a number. Any other non-numeric text makes parseDouble
                            // throw, which ends the whole PDF with an error toast.
                            String openingAmt = safeValue(br.optString("openingAmt", "0"));
                            String dr = safeValue(br.optString("dr_amt", "0"));
                            String cr = safeValue(br.optString("cr_amt", "0"));

                            canvas[0].drawRect(col1, y[0], col4 + 80, y[0] + rowHeight, borderPaint);
                            canvas[0].drawText(branchName, col1 + 3, y[0] + 20, paint);
                            canvas[0].drawText(openingAmt, col2 + 3, y[0] + 20, paint);
                            canvas[0].drawText(dr, col3 + 3, y[0] + 20, paint);
                            canvas[0].drawText(cr, col4 + 3, y[0] + 20, paint);
                            y[0] += rowHeight;

                            ledgerDrTotal += Double.parseDouble(dr);
                            ledgerCrTotal += Double.parseDouble(cr);

                            // Income groups add only the credit figure to the grand total and
                            // expense groups only the debit figure. For example, an income row
                            // with dr 200 and cr 1500 adds 1500 to Total Income, while both
                            // figures go into the ledger's own totals.
                            if (isIncome) totalIncome[0] += Double.parseDouble(cr);
                            else totalExpense[0] += Double.parseDouble(dr);
                        }

                        // Ledger Total Row
                        Paint highlightPaint = new Paint();
                        highlightPaint.setStyle(Paint.Style.FILL);
                        highlightPaint.setColor(Color.parseColor("#DEDEDE"));

                        if (y[0] > marginBottom) newPage.run();
                        canvas[0].drawRect(col1, y[0], col4 + 80, y[0] + rowHeight, highlightPaint);
                        canvas[0].drawRect(col1, y[0], col4 + 80, y[0] + rowHeight, borderPaint);
                        paint.setFakeBoldText(true);
                        canvas[0].drawText("Ledger Total", col1 + 3, y[0] + 20, paint);
                        // String.valueOf prints doubles with a decimal part, so a total of 1500
                        // shows as 1500.0.
                        canvas[0].drawText(String.valueOf(ledgerDrTotal), col3 + 3, y[0] + 20, paint);
                        canvas[0].drawText(String.valueOf(ledgerCrTotal), col4 + 3, y[0] + 20, paint);
                        paint.setFakeBoldText(false);
                        y[0] += rowHeight;

                        y[0] += 15; // Space between ledgers
                    }
                }

                // Final Totals
                paint.setFakeBoldText(true);
                // Grand totals go at y 110 on whichever page is current at the end; on the first
                // page that falls between the mobile line at 80 and the rule at 120. The last page
                // gets no footer, because newPage draws footers only on pages it closes.
                canvas[0].drawText("Total Income: " + (totalIncome[0]), leftX, 110, paint);
                canvas[0].drawText("Total Expense: " + (totalExpense[0]), rightX, 110, paint);
                paint.setFakeBoldText(false);

                document.finishPage(page[0]);

                // The file goes in the app's external files directory under a fixed name, so each
                // run replaces the previous one.
                pdfFile = new File(getExternalFilesDir(null), "profit_loss.pdf");
                FileOutputStream fos = new FileOutputStream(pdfFile);
                document.writeTo(fos);
                document.close();

            } catch (Exception e) {
                String msg = "PDF Error: " + e.getMessage();
                handler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                });
                return;
            }

            // pdfFile is copied to a final local so the posted lambda can capture it.
            File finalPdfFile = pdfFile;
            handler.post(() -> {
                progressDialog.dismiss();
                if (finalPdfFile != null && finalPdfFile.exists()) {
                    pdfView.fromFile(finalPdfFile).load();
                    // The share button gets its listener only here, after a file exists.
                    btnShare.setOnClickListener(v -> {
                        // FileProvider turns the app's file into a content URI. The authority
                        // string must match a provider declared for the app, and the
                        // read-permission flag lets the receiving app open the file.
                        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", finalPdfFile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Share PDF via"));
                    });
                }
            });
        });
    }
    /**
     * Returns 0 for null, empty or the literal text null in any case, and otherwise returns the
     * value unchanged, so the result can still be non-numeric.
     */
    private String safeValue(String value) {
        return (value == null || value.equalsIgnoreCase("null") || value.isEmpty()) ? "0" : value;
    }



}
