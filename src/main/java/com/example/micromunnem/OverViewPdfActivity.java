/*
 * Builds a PDF overview of cash and bank records and shows it in an on-screen viewer with download
 * and share buttons. onCreate reads the report JSON and labels from the intent extras, then starts
 * an asynchronous request for company details. When that request succeeds, the response callback
 * fills the company fields and calls generatePdf. generatePdf writes overview.pdf with a header
 * and two record sections, loads it into the viewer and only then attaches the button listeners.
 * If the fetch or parsing fails, no PDF is produced and the buttons do nothing.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverViewPdfActivity extends AppCompatActivity {

    PDFView pdfView;
    Button btnDownload, btnShare;
    /**
     * Stays null until generatePdf creates the file, which is why both button listeners check it
     * before use.
     */
    File finalPdfFile;

    JSONArray profitLossArray;
    /**
     * Empty until the settings response overwrites them; generatePdf runs only after that, so the
     * header never prints these defaults.
     */
    String companyName = "", address = "", cin = "", email = "", phone = "", currentSession = "";
    /**
     * Must hold JSON object text, because generatePdf parses it with new JSONObject; any other
     * text throws there and no PDF is written.
     */
    String cashStr = "";
    String bankStr = "";
    String profitLossStr = "";
    /**
     * Filled from intent extras and used only as text in the header line and the bank title.
     * getStringExtra gives null for an absent extra, and string concatenation then prints "null".
     */
    String startDate = "";
    String endDate = "";
    String branchName = "";
    String LedgerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_view_pdf);

        // Views are looked up before the fetch starts, because the response callback later uses
        // pdfView and the buttons.
        pdfView = findViewById(R.id.pdfView);
        btnDownload = findViewById(R.id.btnDownloadPdf);
        btnShare = findViewById(R.id.btnSharePdf);

        // Read report data from intent
        cashStr = getIntent().getStringExtra("cashData");
        bankStr = getIntent().getStringExtra("bankData");
        branchName = getIntent().getStringExtra("BranchName");
        LedgerName = getIntent().getStringExtra("ledgerName");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        Log.i("PaymentActivity","Profit Loss -- \n" + profitLossStr);

        // Returns at once; the PDF is built later from the network callback, not here.
        fetchCompanyDetails();

    }

    /**
     * Sends a GET to the settings endpoint with a bearer token. Volley delivers both callbacks on
     * the main thread, so generatePdf and the Toasts run there.
     */
    private void fetchCompanyDetails() {
        String url = Login.Demo_Url+"settings";
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        Log.i("PaymentActivity","Response : " + response);
                        // getString throws JSONException for any missing key, so one absent field
                        // drops into the catch below: a Toast is shown and no PDF is made.
                        companyName = response.getString("companyName");
                        // Joins four fields, e.g. address "A", city "B", state "C", pin "D" gives
                        // "A, B, C - D".
                        address = response.getString("address") + ", " + response.getString("city") + ", " +
                                response.getString("state") + " - " + response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        currentSession = response.getJSONObject("financial_session").getString("session");
                        // Called only after every field above has been read, so the header sees
                        // the fetched values.
                        generatePdf();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OverViewPdfActivity.this, "Error parsing company details", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // A failed request only shows a Toast; nothing retries the fetch.
                    error.printStackTrace();
                    Toast.makeText(OverViewPdfActivity.this, "Failed to fetch company details", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(request);
    }

    private void generatePdf()  {
        try {
            JSONObject cashData = new JSONObject(cashStr);
            JSONObject bankData = new JSONObject(bankStr);

            // The file name is fixed, so each run replaces the previous overview in the
            // app-specific external files directory.
            finalPdfFile = new File(getExternalFilesDir(null), "overview.pdf");
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(finalPdfFile));
            // The page event is registered before document.open, so every page, the first
            // included, gets the footer when it ends.
            writer.setPageEvent(new PdfPageEventHelper() {
                Font footerFont = new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC, BaseColor.GRAY);
                @Override
                public void onEndPage(PdfWriter writer, Document document) {
                    PdfPTable footer = new PdfPTable(1);
                    try {
                        // writeSelectedRows places the table at absolute coordinates and uses this
                        // fixed total width of 500 points.
                        footer.setTotalWidth(500);
                        footer.setWidthPercentage(100);

                        PdfPCell cell = new PdfPCell(new Paragraph("Page " + writer.getPageNumber(), footerFont));
                        cell.setBorder(0);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        footer.addCell(cell);

                        // Center the footer horizontally, just below the bottom margin
                        float xPosition = (document.right() - document.left() - footer.getTotalWidth()) / 2 + document.leftMargin();
                        // Rows are drawn downward from this y, which is 10 points under the bottom
                        // margin (26 with the default margin).
                        float yPosition = document.bottom() - 10;

                        // Row range 0 to -1 writes every row, and here there is only the "Page N"
                        // row.
                        footer.writeSelectedRows(0, -1, xPosition, yPosition, writer.getDirectContent());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            document.open();

            // The header goes first so it sits at the top of page one, before either record
            // section.
            addCompanyHeader(document, companyName, phone, email, cin, address);

            // CASH Section
            addRecordSection(document, "CASH RECORD", cashData);
            document.add(new Paragraph("\n\n"));

            // BANK Section
            addRecordSection(document, "BANK RECORD ( " + LedgerName + " )", bankData);
            document.add(new Paragraph("\n\n"));

            // Closing flushes and finishes the file. It must happen before PDFView reads it, or
            // the viewer would get an incomplete PDF.
            document.close();



            pdfView.fromFile(finalPdfFile).load();

            // Listeners are attached only here. Any exception above skips this step, and the
            // buttons then stay inert.
            setupButtons();

        } catch (Exception e) {
            // Failures are only printed. The viewer stays empty, and the user gets no message from
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * Download does not copy anything: the file already lives in app storage, and this only
     * reports its path.
     */
    private void setupButtons() {
        btnDownload.setOnClickListener(v -> {
            if (finalPdfFile != null && finalPdfFile.exists()) {
                Toast.makeText(this, "PDF saved at: " + finalPdfFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "No PDF found to download!", Toast.LENGTH_SHORT).show();
            }
        });

        btnShare.setOnClickListener(v -> {
            if (finalPdfFile != null && finalPdfFile.exists()) {
                // The authority must match a FileProvider declared for the app; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, getPackageName()+".fileproviders", finalPdfFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this read grant, the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share PDF via"));
            } else {
                Toast.makeText(this, "No PDF found to share!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds a borderless one-column table holding the company block, then a centred line with the
     * branch and the two dates. Errors are printed and the rest of the document is still built.
     */
    private void addCompanyHeader(Document document, String companyName, String phone, String email, String cin, String address) {
        try {
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 11);

            // === Company Info Table ===
            PdfPTable headerTable = new PdfPTable(1);
            headerTable.setWidthPercentage(100);

            // Company details
            PdfPCell companyCell = new PdfPCell();
            companyCell.setBorder(Rectangle.NO_BORDER);
            Paragraph companyInfo = new Paragraph();
            companyInfo.add(new Paragraph(companyName, boldFont));
            companyInfo.add(new Paragraph(address, normalFont));
            companyInfo.add(new Paragraph("Mobile: " + phone, normalFont));
            companyInfo.add(new Paragraph("Email: " + email, normalFont));
            companyInfo.add(new Paragraph("CIN: " + cin, normalFont));
            companyCell.addElement(companyInfo);
            headerTable.addCell(companyCell);

            document.add(headerTable);

            Paragraph line = new Paragraph("Branch - " + branchName + " ( " + startDate + " FROM " + endDate + " )");
            line.setAlignment(Element.ALIGN_CENTER);
            document.add(line);

            document.add(new Paragraph("\n")) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a centred title, then a four-column table: particulars and amount on the left (DR),
     * particulars and amount on the right (CR). Cells fill row by row, so every row must add
     * exactly four cells in this order, or later rows shift across columns.
     */
    private void addRecordSection(Document document, String title, JSONObject data) {
        try {
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);

            Paragraph sectionTitle = new Paragraph(title, titleFont);
            sectionTitle.setAlignment(Element.ALIGN_CENTER);
            document.add(sectionTitle);
            document.add(new Paragraph("\n"));

            PdfPTable table = new PdfPTable(4);
            table.setWidthPercentage(100);
            // These are relative widths that sum to 120, so each particulars column gets one third
            // of the width and each amount column one sixth.
            table.setWidths(new int[]{40, 20, 40, 20});

            // Header
            table.addCell(getHeaderCell("PARTICULARS"));
            table.addCell(getHeaderCell("DR"));
            table.addCell(getHeaderCell("PARTICULARS"));
            table.addCell(getHeaderCell("CR"));

            // Opening Balance
            String openingBal = data.optString("opening_balance");
            String openingType = data.optString("opening_balance_type");
            // Only "cr" goes to the right-hand pair. Any other value, including a missing type
            // (optString gives ""), goes to the left.
            if (openingType.equals("cr")) {
                table.addCell("");
                table.addCell("");
                table.addCell("OPENING BALANCE");
                table.addCell(openingBal);
            } else {
                table.addCell("OPENING BALANCE");
                table.addCell(openingBal);
                table.addCell("");
                table.addCell("");
            }

            // Vouchers
            JSONArray vouchers = data.optJSONArray("vouchers");
            if (vouchers != null) {
                for (int i = 0; i < vouchers.length(); i++) {
                    JSONObject v = vouchers.getJSONObject(i);
                    String type = v.optString("type");
                    String particulars = v.optJSONObject("ledger").optString("name");
                    String amt = v.optString("total_amt");

                    // A voucher typed "dr" fills the right-hand pair, and every other type fills
                    // the left-hand pair.
                    if (type.equals("dr")) {
                        table.addCell("");
                        table.addCell("");
                        table.addCell(particulars);
                        table.addCell(amt);
                    } else {
                        table.addCell(particulars);
                        table.addCell(amt);
                        table.addCell("");
                        table.addCell("");
                    }
                }
            }

            // Totals Row
            PdfPCell totalDr = new PdfPCell(new Paragraph("TOTAL", boldFont));
            totalDr.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(totalDr);
            PdfPCell drVal = new PdfPCell(new Paragraph(data.optString("dr_total"), boldFont));
            drVal.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(drVal);

            PdfPCell totalCr = new PdfPCell(new Paragraph("TOTAL", boldFont));
            totalCr.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(totalCr);
            PdfPCell crVal = new PdfPCell(new Paragraph(data.optString("cr_total"), boldFont));
            crVal.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(crVal);

            // Closing Balance Row
            PdfPCell cbCell = new PdfPCell(new Paragraph("CLOSING BALANCE: " + data.optString("closing_balance") + " (" + data.optString("closing_balance_type").toUpperCase() + ")", boldFont));
            cbCell.setColspan(4);
            cbCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cbCell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            cbCell.setPadding(6);
            table.addCell(cbCell);

            // The table is added only after all rows are built, so an exception above drops the
            // whole table, though the title was already added.
            document.add(table);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header cell with white bold text on a grey background, centred with 5-point
     * padding.
     */
    private PdfPCell getHeaderCell(String text) {
        Font font = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(new Paragraph(text, font));
        cell.setBackgroundColor(BaseColor.GRAY);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPadding(5);
        return cell;
    }


}
