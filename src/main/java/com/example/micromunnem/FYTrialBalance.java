/*
 * Builds a financial-year trial balance for a chosen branch, draws it as a paged PDF in the
 * on-screen viewer, and lets the user share it as that PDF or as a CSV. onCreate starts two
 * independent authorised requests. The company settings fill the header fields and then trigger a
 * first load for all branches. The branch list fills the spinner, and each selection triggers
 * another load. Each load fetches the trial-balance JSON and hands it to generatePdf, which draws
 * on a background thread and posts back to the main thread to show the file and set up the share
 * button. The header fields and selectedBranchId are shared state, read by the drawing and export
 * code at the moment it runs.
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

import androidx.appcompat.app.AlertDialog;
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
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYTrialBalance extends AppCompatActivity {
    PDFView pdfView;
    Button btnDownload,btnShare;
    File pdfFile;
    /**
     * The company header fields start empty and are filled only by a successful settings response.
     * drawHeader prints whatever they hold when a PDF is drawn, so a page drawn before that
     * response arrives shows blank values.
     */
    private String companyName = "";
    private String address = "";
    private String cin = "";
    private String email = "";
    private String phone = "";
    private String currentSession = "";
    /**
     * -1 means all branches. It is the value passed to the first load from fetchCompanyDetails and
     * the id mapped to the spinner's first entry.
     */
    private int selectedBranchId = -1;
    Spinner spinnerBranch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fytrial_balance);
        pdfView=findViewById(R.id.pdfView);
        btnDownload=findViewById(R.id.btnDownloadPdf);
        btnShare=findViewById(R.id.btnSharePdf);
        spinnerBranch = findViewById(R.id.spinnerBranch);


        // Both requests are queued without waiting on each other, so their responses can arrive in
        // either order.
        fetchCompanyDetails();
        fetchBranches();

    }
    private void fetchBranches(){
        // Only active branches are requested, and the response is expected to carry them in a
        // "data" array.
        String url = Login.Demo_Url + "branch?all=all&status=active";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray branches = response.optJSONArray("data");
                        if (branches == null) {
                            Toast.makeText(this, "No branches available or invalid response", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        ArrayList<String> branchNames = new ArrayList<>();
                        final ArrayList<Integer> branchIds = new ArrayList<>();

                        // Index 0 is the "All Branches" entry with id -1, so branchNames and
                        // branchIds stay index-aligned: spinner position p maps to
                        // branchIds.get(p).
                        branchNames.add("All Branches");
                        branchIds.add(-1);

                        for (int i = 0; i < branches.length(); i++) {
                            JSONObject br = branches.getJSONObject(i);
                            // getInt and getString throw if a branch lacks an id or name. That
                            // abandons the whole list and falls through to the parse-error toast.
                            branchIds.add(br.getInt("id"));
                            branchNames.add(br.getString("name"));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item, branchNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerBranch.setAdapter(adapter);

                        // Each selection records the branch id and reloads the report for it,
                        // which replaces the PDF in the viewer.
                        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedBranchId = branchIds.get(position);
                                loadfyTrialBalance(selectedBranchId);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Clearing the selection only resets the id and does not reload,
                                // so the last drawn PDF stays on screen.
                                selectedBranchId = -1;
                        }});
                    }
                    catch (Exception e) {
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
                // All three requests send the same bearer token from Login.token.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(request);
    }
    private void fetchCompanyDetails() {
        String url = Login.Demo_Url + "settings";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Log.i("PaymentActivity", "Response : " + response);
                    try {
                        // getString throws when a key is absent. A settings response missing any
                        // of these fields keeps the fields assigned before it, skips the initial
                        // report load, and only prints the exception.
                        companyName = response.getString("companyName");
                        address = response.getString("address") + ", " +
                                response.getString("city") + ", " +
                                response.getString("state") + " - " +
                                response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        JSONObject financialSession = response.getJSONObject("financial_session");
                        currentSession = financialSession.getString("session");
                        // The first report load waits for the settings so the header has company
                        // data. It uses the current selectedBranchId, which is -1 (all branches)
                        // unless the spinner has already set it.
                        loadfyTrialBalance(selectedBranchId);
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
    private void loadfyTrialBalance(int selectedBranchId) {
        String url;
        // -1 omits branch_id, so the server is asked for every branch. Any other id adds
        // branch_id, and the same id is also used on the client to filter br_ledgers.
        if (selectedBranchId == -1) {
            url = Login.Demo_Url + "financialyeartrialbalance?all=all";
        } else {
            url = Login.Demo_Url + "financialyeartrialbalance?all=all&branch_id=" + selectedBranchId;
        }

        // A StringRequest is used because the body is a top-level JSON array, which is parsed
        // here. A body that is not an array ends in the parse-error toast.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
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

        Volley.newRequestQueue(this).add(request);
    }
    private void generatePdf(JSONArray data,int selectedBranchId) {
        // The dialog can't be cancelled, so it stays up until the worker posts either the viewer
        // update or showPdfError; both paths dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Generating PDF...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Drawing and file writing run on a single background thread. The Handler on the main
        // looper carries results back, since views and toasts must be touched on the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            try {
                PdfDocument pdfDocument = new PdfDocument();


                // Page geometry is in PDF points. A new page starts when the next 30-point row
                // would pass 2010 - 100 = 1910. With the first data row at y = 190, rows sit at
                // 190, 220 and so on up to 1870; the row at 1900 is pushed to a new page, so 57
                // rows fit per page.
                int pageWidth = 1200;
                int pageHeight = 2010;
                int rowHeight = 30;
                int bottomMargin = 100;

                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                Canvas canvas = page.getCanvas();
                Paint paint = new Paint();
                paint.setTextSize(13);
                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(1.2f);
                // Column boundaries: particulars from 60, opening from 500, debit from 650, credit
                // from 800, closing from 950. Text starts 5 points right of a boundary, and row
                // fills and horizontal borders stop at cols[4] + 100 = 1050.
                int[] cols = {60, 500, 650, 800, 950, 950 + 120};

                // These copies keep paint's 13-point, non-bold style. drawHeader and
                // drawTableHeader change paint temporarily and then restore that style, which the
                // ledger rows rely on.
                Paint greenPaint = new Paint(paint);
                greenPaint.setColor(Color.parseColor("#008000"));
                Paint redPaint = new Paint(paint);
                redPaint.setColor(Color.parseColor("#FF0000"));
                // 160 sits just below drawHeader's last line at 40 + 90 = 130. drawTableHeader
                // then returns 190 for the first data row.
                int y = 160;
                drawHeader(canvas, paint, pageWidth);
                y = drawTableHeader(canvas, paint, borderPaint, cols, y, rowHeight);

                for (int i = 0; i < data.length(); i++) {
                    JSONObject groupObj = data.getJSONObject(i);
                    String groupName = groupObj.optString("group", "");

                    // The same page-break block repeats before the group title, each ledger row
                    // and each total row. It finishes the page, numbers the next one as the count
                    // of finished pages plus one, and redraws the company header and column
                    // headings at the top.
                    if (y + rowHeight > pageHeight - bottomMargin) {
                        pdfDocument.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdfDocument.getPages().size() + 1).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        drawHeader(canvas, paint, pageWidth);
                        y = 160;
                        y = drawTableHeader(canvas, paint, borderPaint, cols, y, rowHeight);
                    }

                    Paint groupTitleFill = new Paint();
                    groupTitleFill.setStyle(Paint.Style.FILL);
                    groupTitleFill.setColor(Color.parseColor("#E8E8E8"));

                    // The group title band spans the full table width with no column lines. Its
                    // text baseline sits 20 points into the 30-point row.
                    canvas.drawRect(cols[0], y, cols[4] + 100, y + rowHeight, groupTitleFill);
                    canvas.drawRect(cols[0], y, cols[4] + 100, y + rowHeight, borderPaint);

                    paint.setFakeBoldText(true);
                    canvas.drawText(groupName, cols[0] + 5, y + 20, paint);
                    paint.setFakeBoldText(false);
                    y += rowHeight;

                    JSONArray ledgers = groupObj.optJSONArray("ledgers");
                    // A group with no ledgers array still gets its title row, but no ledger rows
                    // and no total row.
                    if (ledgers == null) continue;

                    double groupTotalOpening = 0;
                    double groupTotalDr = 0;
                    double groupTotalCr = 0;

                    for (int j = 0; j < ledgers.length(); j++) {
                        JSONObject ledgerObj = ledgers.getJSONObject(j);
                        String ledgerName = ledgerObj.optString("name", "");
                        JSONArray branches = ledgerObj.optJSONArray("br_ledgers");

                        double totalOpening = 0;
                        double totalDr = 0;
                        double totalCr = 0;

                        // Branch entries are summed per ledger. With -1 every entry counts. With a
                        // branch chosen, only entries whose branch.id equals it count, and an
                        // entry with no branch object gets id -1 and is skipped. For example,
                        // entries for branches 3 and 5 with debits 100 and 40 give totalDr 100
                        // when branch 3 is chosen and 140 for all branches.
                        if (branches != null && branches.length() > 0) {
                            for (int k = 0; k < branches.length(); k++) {
                                JSONObject br = branches.getJSONObject(k);
                                JSONObject brObj = br.optJSONObject("branch");
                                if (selectedBranchId != -1) {
                                    int brId = brObj != null ? brObj.optInt("id", -1) : -1;
                                    if (brId != selectedBranchId) continue;
                                }
                                totalDr += br.optDouble("dr_amt", 0);
                                totalCr += br.optDouble("cr_amt", 0);
                                JSONObject openingObj = br.optJSONObject("fy_opening_balance");
                                if (openingObj != null) {
                                    totalOpening += openingObj.optDouble("openingBalance", 0);
                                }
                            }
                        }

                        // Closing is opening plus debits minus credits, for example 500 + 200 - 50
                        // = 650. Missing amounts count as 0.
                        double closing = totalOpening + totalDr - totalCr;

                        if (y + rowHeight > pageHeight - bottomMargin) {
                            pdfDocument.finishPage(page);
                            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdfDocument.getPages().size() + 1).create();
                            page = pdfDocument.startPage(pageInfo);
                            canvas = page.getCanvas();
                            drawHeader(canvas, paint, pageWidth);
                            y = 160;
                            y = drawTableHeader(canvas, paint, borderPaint, cols, y, rowHeight);
                        }

                        // Even-indexed ledgers (first, third and so on) get a light fill to stripe
                        // the rows. j restarts at 0 in each group, so striping restarts too.
                        if (j % 2 == 0) {
                            Paint ledgerFill = new Paint();
                            ledgerFill.setStyle(Paint.Style.FILL);
                            ledgerFill.setColor(Color.parseColor("#F7F7F7"));
                            canvas.drawRect(cols[0], y, cols[4] + 100, y + rowHeight, ledgerFill);
                        }

                        for (int c = 0; c < cols.length; c++) {
                            canvas.drawLine(cols[c], y, cols[c], y + rowHeight, borderPaint);
                        }
                        canvas.drawLine(cols[0], y, cols[4] + 100, y, borderPaint);
                        canvas.drawLine(cols[0], y + rowHeight, cols[4] + 100, y + rowHeight, borderPaint);

                        canvas.drawText("   " + ledgerName, cols[0] + 10, y + 20, paint);
                        // Values are printed with String.valueOf, so 650 appears as 650.0 and no
                        // rounding is applied. Debit is drawn in green and credit in red.
                        canvas.drawText(String.valueOf(totalOpening), cols[1] + 5, y + 20, paint);
                        canvas.drawText(String.valueOf(totalDr), cols[2] + 5, y + 20, greenPaint);
                        canvas.drawText(String.valueOf(totalCr), cols[3] + 5, y + 20, redPaint);
                        canvas.drawText(String.valueOf(closing), cols[4] + 5, y + 20, paint);

                        y += rowHeight;
                        // Group totals add up the same per-ledger figures, so the group closing
                        // equals the sum of the ledger closings, up to floating-point rounding.
                        groupTotalOpening += totalOpening;
                        groupTotalDr += totalDr;
                        groupTotalCr += totalCr;
                    }
                    double groupClosing = groupTotalOpening + groupTotalDr - groupTotalCr;

                    if (y + rowHeight > pageHeight - bottomMargin) {
                        pdfDocument.finishPage(page);
                        pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdfDocument.getPages().size() + 1).create();
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        drawHeader(canvas, paint, pageWidth);
                        y = 160;
                        y = drawTableHeader(canvas, paint, borderPaint, cols, y, rowHeight);
                    }

                    Paint totalFill = new Paint();
                    totalFill.setStyle(Paint.Style.FILL);
                    totalFill.setColor(Color.parseColor("#D3D3D3"));
                    canvas.drawRect(cols[0], y, cols[4] + 100, y + rowHeight, totalFill);

                    for (int c = 0; c < cols.length; c++) {
                        canvas.drawLine(cols[c], y, cols[c], y + rowHeight, borderPaint);
                    }
                    canvas.drawLine(cols[0], y, cols[4] + 100, y, borderPaint);
                    canvas.drawLine(cols[0], y + rowHeight, cols[4] + 100, y + rowHeight, borderPaint);

                    Paint totalPaint = new Paint(paint);
                    totalPaint.setFakeBoldText(true);
                    // The total row uses a bold copy so that paint itself stays non-bold for the
                    // rows that follow.
                    canvas.drawText("Total " + groupName, cols[0] + 10, y + 20, totalPaint);
                    canvas.drawText(String.valueOf(groupTotalOpening), cols[1] + 5, y + 20, totalPaint);
                    canvas.drawText(String.valueOf(groupTotalDr), cols[2] + 5, y + 20, totalPaint);
                    canvas.drawText(String.valueOf(groupTotalCr), cols[3] + 5, y + 20, totalPaint);
                    canvas.drawText(String.valueOf(groupClosing), cols[4] + 5, y + 20, totalPaint);
                    y += rowHeight;
                }

                // The last open page is finished here, even when data is empty. The document
                // therefore always has at least the header page.
                pdfDocument.finishPage(page);

                // The file is written to the app-specific external files directory under a fixed
                // name, so each run replaces the previous report.
                File pdfFile = new File(getExternalFilesDir(null), "trial_balance.pdf");
                FileOutputStream fos = new FileOutputStream(pdfFile);
                pdfDocument.writeTo(fos);
                pdfDocument.close();

                // The viewer and share button are updated only after the file is written. The
                // listener is replaced on every successful generation, so sharing uses the latest
                // data and branch id.
                handler.post(() -> {
                    progressDialog.dismiss();
                    if (pdfFile != null && pdfFile.exists()) {
                        pdfView.fromFile(pdfFile).load();
                        btnShare.setOnClickListener(v -> {
                            String[] shareOptions = {"PDF", "Excel"};
                            new AlertDialog.Builder(this)
                                    .setTitle("Share as")
                                    .setItems(shareOptions, (dialog, which) -> {
                                        if (which == 0) {
                                              sharePdf(pdfFile);
                                        } else {
                                                // The CSV is built on demand from the same JSON and
                                                // branch id when the second option is picked. A null
                                                // return, meaning the write failed, shows the
                                                // failure toast.
                                                File excelFile = generateExcelCSV(data,selectedBranchId);
                                                if (excelFile != null && excelFile.exists()) {
                                                    shareExcel(excelFile);

                                            } else {
                                                Toast.makeText(this, "Excel file generate failed", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).show();
                        });
                    }
                });

            } catch (Exception e) {
                // Any JSON, drawing or I/O exception aborts the whole PDF and is reported on the
                // main thread. The previously shown PDF and share listener, if any, stay in place.
                handler.post(() -> showPdfError(progressDialog, "PDF Error: " + e.getMessage()));
            }
        });
    }
    private void showPdfError(ProgressDialog progressDialog, String msg) {
        progressDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Draws the company block at fixed positions. The name is 18-point bold at y 40; address,
     * mobile with CIN, and session follow at 20-point steps. A bold 16-point "Trial Balance" title
     * goes at y 130, starting from pageWidth / 2 - 60. paint is left at 13 points, non-bold.
     */
    private void drawHeader(Canvas canvas, Paint paint, int pageWidth) {
        int headerY = 40;

        paint.setFakeBoldText(true);
        paint.setTextSize(18);
        canvas.drawText(companyName, 40, headerY, paint);
        paint.setTextSize(13);
        paint.setFakeBoldText(false);
        canvas.drawText("Address: " + address, 40, headerY + 20, paint);
        canvas.drawText("Mobile: " + phone + " | CIN: " + cin, 40, headerY + 40, paint);
        canvas.drawText("Session: " + currentSession, 40, headerY + 60, paint);
        paint.setFakeBoldText(true);
        paint.setTextSize(16);
        canvas.drawText("Trial Balance", pageWidth / 2 - 60, headerY + 90, paint);

        paint.setTextSize(13);
        paint.setFakeBoldText(false);
    }

    /**
     * Draws the grey column-heading row at y with a border on every column boundary. It returns y
     * advanced by one row, which is where the first data row goes.
     */
    private int drawTableHeader(Canvas canvas, Paint paint, Paint borderPaint, int[] cols, int y, int rowH) {
        Paint headerFill = new Paint();
        headerFill.setStyle(Paint.Style.FILL);
        headerFill.setColor(Color.parseColor("#D3D3D3"));

        canvas.drawRect(cols[0], y, cols[4] + 100, y + rowH, headerFill);

        for (int i = 0; i < cols.length; i++) {
            canvas.drawLine(cols[i], y, cols[i], y + rowH, borderPaint);
        }
        canvas.drawLine(cols[0], y, cols[4] + 100, y, borderPaint);
        canvas.drawLine(cols[0], y + rowH, cols[4] + 100, y + rowH, borderPaint);

        paint.setFakeBoldText(true);
        canvas.drawText("PARTICULARS", cols[0] + 5, y + 20, paint);
        canvas.drawText("OPENING",cols[1] + 5, y + 20, paint);
        canvas.drawText("DEBIT", cols[2] + 5, y + 20, paint);
        canvas.drawText("CREDIT", cols[3] + 5, y + 20, paint);
        canvas.drawText("CLOSING", cols[4] + 5, y + 20, paint);

        paint.setFakeBoldText(false);
         y += rowH;
        return y ;

    }
    /**
     * Writes one CSV line per ledger, using the same branch filter and closing formula as the PDF,
     * with amounts formatted to two decimals. Group names and group totals are not written.
     * Returns the file, or null if any exception occurs while reading the JSON or writing.
     */
    private File generateExcelCSV(JSONArray data,int selectedBranchId) {
        File csvFile = new File(getExternalFilesDir(null), "trial_balance.csv");
        try (FileWriter writer = new FileWriter(csvFile)) {
            writer.append("Particulars,Opening,Debit,Credit,Closing\n");
            for (int i = 0; i < data.length(); i++) {
                JSONObject groupObj = data.getJSONObject(i);
                groupObj.optString("group", "");

                JSONArray ledgers = groupObj.optJSONArray("ledgers");
                if (ledgers == null) continue;

                for (int j = 0; j < ledgers.length(); j++) {
                    JSONObject ledgerObj = ledgers.getJSONObject(j);
                    String ledgerName = ledgerObj.optString("name", "");
                    JSONArray branches = ledgerObj.optJSONArray("br_ledgers");

                    double totalOpening = 0, totalDr = 0, totalCr = 0;
                    // An absent or empty br_ledgers array leaves all three totals at 0, which
                    // gives a row with a 0 closing.
                    if (branches != null) {
                        for (int k = 0; k < branches.length(); k++) {
                            JSONObject br = branches.getJSONObject(k);

                            JSONObject brObj = br.optJSONObject("branch");
                            if (selectedBranchId != -1) {
                                int brId = brObj != null ? brObj.optInt("id", -1) : -1;
                                if (brId != selectedBranchId) continue;
                            }
                            totalDr += br.optDouble("dr_amt", 0);
                            totalCr += br.optDouble("cr_amt", 0);

                            JSONObject openingObj = br.optJSONObject("fy_opening_balance");
                            if (openingObj != null) {
                                totalOpening += openingObj.optDouble("openingBalance", 0);
                            }
                        }
                    }

                    double closing = totalOpening + totalDr - totalCr;
                    // For example, a ledger with opening 500, debit 200 and credit 50 is written
                    // as its name followed by ",500.00,200.00,50.00,650.00".
                    writer.append(String.format("%s,%.2f,%.2f,%.2f,%.2f\n",
                            ledgerName, totalOpening, totalDr, totalCr, closing));
                }
            }
            writer.flush();
            return csvFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private void sharePdf(File pdfFile) {
        // The authority getPackageName() + ".fileproviders" must match a FileProvider declared for
        // the app, with paths covering the external files directory. Otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", pdfFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app chosen by the user open the content URI without
        // any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share PDF via"));
    }

    private void shareExcel(File excelFile) {
        // Shares the CSV file the same way as sharePdf, through the same provider authority and
        // read grant, with the MIME type set on the next line.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", excelFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share Excel via"));
    }

}
