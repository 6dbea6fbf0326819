/*
 * Shows a landscape A4 loan report, built as a PDF from a JSON array passed in the launching
 * Intent, and lets the user share it either as that PDF or as a CSV file. onCreate parses the
 * "loanData" extra. fetchCompanyDetails then loads the company header from the settings endpoint
 * and, only on success, runs a callback that writes the PDF with createPdfFromData and loads it
 * into the viewer. The share dialog reuses the stored pdfFile, or builds a CSV from the same
 * loanData with generateExcelCSV, and hands either file to other apps through a FileProvider
 * content URI. The company fields and pdfFile are shared state filled in by the network callback,
 * so both buttons see no PDF until that request succeeds.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanReportViewPdf extends AppCompatActivity {

    private PDFView pdfView;
    private Button btnDownloadPdf, btnSharePdf;
    /**
     * Parsed from the Intent extra; stays null if the extra is absent or is not a valid JSON
     * array. Both the PDF and the CSV builders read it.
     */
    JSONArray loanData;

    /**
     * Header values printed at the top of the PDF. They are written by the fetchCompanyDetails
     * success handler before the PDF callback runs.
     */
    private String companyName="", address="", cin="", email="", phone="", currentSession="";
    /**
     * Null until the fetch callback has built the PDF, which is why both button handlers check it.
     */
    private File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_report_view_pdf);

        pdfView = findViewById(R.id.pdfView);
        btnDownloadPdf = findViewById(R.id.btnDownloadPdf);
        btnSharePdf = findViewById(R.id.btnSharePdf);

        // A JSONException is only logged, which leaves loanData null.
        String dataStr = getIntent().getStringExtra("loanData");
        if(dataStr != null) {
            try {
                loanData = new JSONArray(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The PDF is built inside the callback because its header needs the company fields. The
        // callback runs on the thread Volley delivers responses to, the main thread by default, so
        // the file is written there.
        fetchCompanyDetails(() -> {
            pdfFile = createPdfFromData(loanData);
            pdfView.fromFile(pdfFile).load();
        });

        // Only reports the path of the file createPdfFromData already wrote into app-specific
        // external storage; nothing is copied here.
        btnDownloadPdf.setOnClickListener(v -> {
            if(pdfFile != null) {
                Toast.makeText(this, "PDF Saved: " + pdfFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        });

        btnSharePdf.setOnClickListener(v -> {
            String[] options = {"PDF", "Excel"};

            new AlertDialog.Builder(this)
                    .setTitle("Share as")
                    .setItems(options, (dialog, which) -> {

                        // Index 0 is "PDF"; the only other option, "Excel", falls to the else
                        // branch. The exists() check also covers taps made before the fetch has
                        // produced a file.
                        if (which == 0) {
                            // ---------------- PDF SHARE ----------------
                            if (pdfFile != null && pdfFile.exists()) {
                                sharePdf(pdfFile);
                            } else {
                                Toast.makeText(this, "PDF file not found", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // ---------------- EXCEL SHARE ----------------
                            try {
                                // The CSV is regenerated on every tap, overwriting LoanReport.csv;
                                // a null return means writing failed.
                                File excelFile = generateExcelCSV(loanData);

                                if (excelFile != null && excelFile.exists()) {
                                    shareExcel(excelFile);
                                } else {
                                    Toast.makeText(this, "Excel file generate failed", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Error generating Excel", Toast.LENGTH_SHORT).show();
                            }
                        }

                    })
                    .show();
        });
    }

    /**
     * Sends a GET to Login.Demo_Url + "settings" with a bearer token and copies the response into
     * the header fields. If any key is missing, getString throws inside the try, so onSuccess
     * never runs and no PDF is produced. Fields read before the failing key stay set. A network
     * error only shows a toast.
     */
    private void fetchCompanyDetails(Runnable onSuccess){
        String url = Login.Demo_Url+"settings";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try{
                        companyName = response.getString("companyName");
                        // Example: address "12 Main Rd", city "Pune", state "MH", pin "411001"
                        // give "12 Main Rd, Pune, MH - 411001".
                        address = response.getString("address") + ", " + response.getString("city") + ", " + response.getString("state") + " - " + response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        JSONObject fs = response.getJSONObject("financial_session");
                        currentSession = fs.getString("session");

                        // Runs only after every field above has been read without an exception.
                        if(onSuccess!=null) onSuccess.run();

                    }catch(Exception e){ e.printStackTrace(); }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(this,"Failed to fetch company details",Toast.LENGTH_SHORT).show();
                }
        ){
            @Override
            public Map<String,String> getHeaders(){
                Map<String,String> h = new HashMap<>();
                // Every settings request carries the token held in Login.token.
                h.put("Authorization","Bearer "+ Login.token);
                return h;
            }
        };
        queue.add(req);
    }


    /**
     * Writes LoanReport.pdf into getExternalFilesDir(null), replacing any earlier report, and
     * returns that File. On a DocumentException, IOException or JSONException it logs and still
     * returns the same File, which may then be partly written.
     */
    private File createPdfFromData(JSONArray data) {
        File file = new File(getExternalFilesDir(null), "LoanReport.pdf");

        // The rotated A4 page is landscape, giving the 18 columns more width.
        Document doc = new Document(PageSize.A4.rotate());
        try {
            PdfWriter.getInstance(doc, new FileOutputStream(file));
            doc.open();

            Font companyFont = FontFactory.getFont("Helvetica-Bold", 14);
            Font smallFont = FontFactory.getFont("Helvetica", 10);
            Font headerFont = FontFactory.getFont("Helvetica-Bold", 16);

            // ----------------- Header -----------------
            Paragraph companyPara = new Paragraph(companyName, companyFont);
            companyPara.setAlignment(Element.ALIGN_LEFT);
            doc.add(companyPara);

            Paragraph addrPara = new Paragraph("Address: " + address + "\n" +
                    "Email: " + email + " | Mobile: " + phone + " | CIN: " + cin + "\n" +
                    "Financial Session: " + currentSession, smallFont);
            addrPara.setSpacingAfter(10f);
            doc.add(addrPara);

            // The page label is fixed text added once, above the title.
            Paragraph pageLabel = new Paragraph("Page: 1", smallFont);
            pageLabel.setAlignment(Element.ALIGN_RIGHT);
            doc.add(pageLabel);

            // ----------------- Title -----------------
            Paragraph title = new Paragraph("Loan Report", headerFont);
            title.setAlignment(Element.ALIGN_CENTER);
            title.setSpacingAfter(15f);
            doc.add(title);

            // ----------------- Table -----------------
            PdfPTable table = new PdfPTable(18); // 18 columns table
            table.setWidthPercentage(100);
            // The widths are relative weights. They sum to 92, so SR. NO. gets 2/92, about 2.2%,
            // of the table width and MEMBER NAME gets 6/92, about 6.5%. iText throws a
            // DocumentException if the array length differs from the 18 columns.
            table.setWidths(new float[]{2,4,6,6,5,5,5,6,6,6,6,5,5,5,5,5,5,5});

            Font tableHeaderFont = FontFactory.getFont("Helvetica-Bold", 10);
            String[] headers = {
                    "SR. NO.", "LOANID", "MEMBER NAME", "C/O ALIAS MEMBER ALIAS", "MOBILE",
                    "BRANCH", "GROUPNAME", "DISBURSEMENT DATE", "EMISTARTDATE",
                    "EMIENDDATE", "LOAN CLOSE DATE", "PLAN TYPE", "PLAN AMT",
                    "DISB AMT", "TOTAL AMOUNT", "REC. AMOUNT", "RECEIVED PENALTY", "STATUS"
            };

            // PdfPTable places cells left to right and starts a new row every 18 cells, so these
            // headers fill exactly the first row.
            for(String h : headers){
                PdfPCell cell = new PdfPCell(new Paragraph(h, tableHeaderFont));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
            }

            Font rowFont = FontFactory.getFont("Helvetica", 9);

            // Each JSON object becomes one row; SR. NO. is the index plus one, so the first loan
            // shows 1.
            for(int i=0;i<data.length();i++){
                JSONObject obj = data.getJSONObject(i);

                // optJSONObject returns null when a key is missing or is not an object. The
                // ternaries below then print blank cells instead of throwing.
                JSONObject member = obj.optJSONObject("member");
                JSONObject branch = obj.optJSONObject("branch");
                JSONObject disbursement = obj.optJSONObject("disbursement");
                JSONObject groupObj = obj.optJSONObject("collection_center");


                // The order must match headers exactly. Rows are formed purely by cell count, so a
                // missing or extra entry would shift every later cell into the wrong column.
                String[] cells = {
                        String.valueOf(i+1), // SR. NO.
                        obj.optString("applicationNo",""), // LOANID
                        member != null ? member.optString("name","") : "", // MEMBER NAME
                        member != null ? member.optString("alias","") : "", // ALIAS
                        member != null ? member.optString("mobile","") : "", // MOBILE
                        branch != null ? branch.optString("name","") : "",   // BRANCH NAME
                        groupObj != null ? groupObj.optString("name","") : "",      // GROUPNAME
                        disbursement != null ? disbursement.optString("disbursementDate","") : "", // DISB DATE
                        obj.optString("emiStartDate",""), // EMISTARTDATE
                        obj.optString("emiEndDate",""),   // EMIENDDATE
                        obj.optString("closeDate",""),    // LOAN CLOSE DATE
                        disbursement != null ? disbursement.optString("planCategory","") : "", // PLAN TYPE
                        obj.optString("planAmt",""),                // PLAN AMT
                        obj.optString("disbAmt",""),                // DISB AMT
                        obj.optString("totalAmt",""),               // TOTAL AMOUNT
                        obj.optString("receivedAmt",""),            // REC. AMOUNT
                        obj.optString("receivedPenalty",""),        // RECEIVED PENALTY
                        obj.optString("status","")                  // STATUS
                };


                // Same centring as the header cells, in a smaller 9-point font.
                for(String c : cells){
                    PdfPCell cell = new PdfPCell(new Paragraph(c, rowFont));
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER); // center aligned
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.addCell(cell);
                }
            }

            // The table is added once, after all rows are built. close() finishes the PDF, and it
            // must run before the viewer reads the file.
            doc.add(table);

            doc.close();
        } catch (DocumentException | IOException | JSONException e) {
            e.printStackTrace();
        }

        return file;
    }

    private void sharePdf(File pdf) {

        // The authority must match a FileProvider declared for this package, and that provider
        // must cover the external files directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", pdf);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI; without it the target
        // app cannot open the file.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Share PDF via"));
    }


    private void shareExcel(File excel) {

        // Uses the same provider authority as sharePdf, so the CSV sits in the same shared
        // directory.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileproviders", excel);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Share Excel via"));
    }


    /**
     * Writes the report as plain comma-separated text, with the same 18 columns in the same order
     * as the PDF table. Any exception, including a null loanData, is logged and makes the method
     * return null, and the share handler turns that into a toast.
     */
    private File generateExcelCSV(JSONArray loanData) {

        File file = new File(getExternalFilesDir(null), "LoanReport.csv");

        try (FileWriter fw = new FileWriter(file)) {

            // Headers
            String[] headers = {
                    "SR. NO.", "LOANID", "MEMBER NAME", "C/O ALIAS MEMBER ALIAS", "MOBILE",
                    "BRANCH", "GROUPNAME", "DISBURSEMENT DATE", "EMISTARTDATE", "EMIENDDATE",
                    "LOAN CLOSE DATE", "PLAN TYPE", "PLAN AMT", "DISB AMT", "TOTAL AMOUNT",
                    "REC. AMOUNT", "RECEIVED PENALTY", "STATUS"
            };

            // Commas go between fields but not after the last one, so each line has exactly 17
            // separators.
            for (int i = 0; i < headers.length; i++) {
                fw.append(headers[i]);
                if (i < headers.length - 1) fw.append(",");
            }
            fw.append("\n");

            // Data Rows
            for (int i = 0; i < loanData.length(); i++) {

                // getJSONObject throws if an element is not an object; the outer catch turns that
                // into a null return.
                JSONObject obj = loanData.getJSONObject(i);

                JSONObject member = obj.optJSONObject("member");
                JSONObject branch = obj.optJSONObject("branch");
                JSONObject groupObj = obj.optJSONObject("collection_center");
                JSONObject disbursement = obj.optJSONObject("disbursement");

                String[] row = {
                        String.valueOf(i + 1),
                        obj.optString("applicationNo", ""),
                        member != null ? member.optString("name", "") : "",
                        member != null ? member.optString("alias", "") : "",
                        member != null ? member.optString("mobile", "") : "",
                        branch != null ? branch.optString("name", "") : "",
                        groupObj != null ? groupObj.optString("name", "") : "",
                        disbursement != null ? disbursement.optString("disbursementDate", "") : "",
                        obj.optString("emiStartDate", ""),
                        obj.optString("emiEndDate", ""),
                        obj.optString("closeDate", ""),
                        disbursement != null ? disbursement.optString("planCategory", "") : "",
                        obj.optString("planAmt", ""),
                        obj.optString("disbAmt", ""),
                        obj.optString("totalAmt", ""),
                        obj.optString("receivedAmt", ""),
                        obj.optString("receivedPenalty", ""),
                        obj.optString("status", "")
                };

                for (int j = 0; j < row.length; j++) {
                    // Commas inside values are replaced with spaces so each line still splits into
                    // 18 fields; for example "Pune, MH" becomes "Pune  MH".
                    fw.append(row[j].replace(",", " "));  // Avoid CSV format break
                    if (j < row.length - 1) fw.append(",");
                }
                fw.append("\n");
            }

            // Pushes buffered text to the file before try-with-resources closes the writer.
            fw.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }



}
