/*
 * Shows one mortgage, passed in the launching Intent, as a generated PDF invoice. On create it
 * fetches company settings with an authorized Volley GET. The response fills the header fields,
 * then a background thread downloads the logo and writes the PDF to app-specific external storage,
 * and the main thread renders it in the PDFView. pdfPath is the shared state that the download and
 * share buttons and displayPdf all check, so until generation starts they report that no PDF
 * exists. Without mortgage data, or when the settings request or its parsing fails, no PDF is
 * made.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MetalMortgageViewActivity extends AppCompatActivity {

    PDFView pdfView;
    Button btnDownloadPdf,btnSharePdf;
    MortgageModel model;
    ImageView Back;
    /**
     * Absolute path of the generated PDF; it stays null until createInvoicePdf starts, and both
     * buttons and displayPdf treat null as not generated.
     */
    String pdfPath;

    /**
     * Company header values, empty until fetchCompanyDetails parses the settings response;
     * createInvoicePdf reads them, so it must run only after that parse or the header prints
     * blanks.
     */
    private String companyName = "", address = "", cin = "", email = "", phone = "", website = "" ,  logoUrl= "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metal_mortgage_view);

        pdfView = findViewById(R.id.pdfView);
        btnDownloadPdf = findViewById(R.id.btnDownloadPdf);
        btnSharePdf = findViewById(R.id.btnSharePdf);

        // The mortgage arrives as a Serializable extra under "mortgageData"; a missing extra gives
        // null, which skips all fetching and generation.
        model = (MortgageModel) getIntent().getSerializableExtra("mortgageData");

        if (model != null) {

            // Starts the chain that ends in createInvoicePdf and displayPdf; nothing waits for it
            // here, so the buttons can be tapped before the PDF exists.
            fetchCompanyDetails(model);

        } else {
            Toast.makeText(this, "No mortgage data found", Toast.LENGTH_SHORT).show();
        }

        btnDownloadPdf.setOnClickListener(v -> {
            // The file is already written during generation, so this button only reports where it
            // is.
            if (pdfPath != null) {
                Toast.makeText(this, "PDF saved at: " + pdfPath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "PDF not generated yet!", Toast.LENGTH_SHORT).show();
            }
        });

        btnSharePdf.setOnClickListener(v -> {
            if (pdfPath != null) {
                File file = new File(pdfPath);
                if (file.exists()) {
                    // A content URI is shared instead of the raw path; the authority must match a
                    // FileProvider declared for this package and the file must lie in its
                    // configured paths, or getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileproviders", file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this flag the receiving app could not open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Mortgage PDF"));
                } else {
                    Toast.makeText(this, "PDF file not found!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Back = findViewById(R.id.backnow);
        // The back arrow acts like the system back action.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Builds the invoice PDF on the calling thread, including a network read for the logo, so it
     * must be called off the main thread, as fetchCompanyDetails does. The layout runs header with
     * logo, a rule, member and mortgage info, finance figures, the item table and a footer. Any
     * exception ends generation and is shown in a toast posted to the main thread.
     */
    private void createInvoicePdf(MortgageModel model) {
        try {
            Log.i("PaymentActivity" , "logoUrl : " + logoUrl);
            // Uses the app-specific external Documents directory, which needs no storage
            // permission; mkdirs creates MortgagePDFs on first use.
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MortgagePDFs");
            if (!dir.exists()) dir.mkdirs();

            // Named by mortgage id, so generating again for the same mortgage overwrites one file,
            // e.g. id 42 gives MortgageInvoice_42.pdf.
            File file = new File(dir, "MortgageInvoice_" + model.getId() + ".pdf");
            // Set before any content is written, so pdfPath is non-null even if a later step
            // throws.
            pdfPath = file.getAbsolutePath();

            Document document = new Document(PageSize.A4);
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 11);
            Font smallFont = new Font(Font.FontFamily.HELVETICA, 9);

            // --- Header Table ---
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            // Relative widths 70:30 give the company text 70% of the page width and the logo side
            // 30%.
            headerTable.setWidths(new float[]{70, 30});

            PdfPCell headerCellLeft = new PdfPCell();
            headerCellLeft.setBorder(Rectangle.NO_BORDER);
            headerCellLeft.setPadding(0);

            headerCellLeft.addElement(new Paragraph(companyName, boldFont));
            headerCellLeft.addElement(new Paragraph(address, smallFont));
            headerCellLeft.addElement(new Paragraph("CIN : " + cin + ", Website - " + website + ", Mobile No : " + phone, smallFont));
            headerCellLeft.addElement(new Paragraph("Email ID : " + email, smallFont));

            headerTable.addCell(headerCellLeft);

            PdfPCell headerCellRight = new PdfPCell();
            headerCellRight.setBorder(Rectangle.NO_BORDER);
            headerCellRight.setHorizontalAlignment(Element.ALIGN_RIGHT);
            headerCellRight.setVerticalAlignment(Element.ALIGN_MIDDLE);
            headerCellRight.setPadding(0);

            // The logo load has its own try, so any failure, such as an unreachable URL or bytes
            // that iText cannot read as an image, only drops the logo while the rest of the PDF is
            // still built.
            try {
                // --- Load Logo ---
                URL url = new URL(logoUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[4096];
                int nRead;
                // Copies the stream in 4096-byte chunks until read returns -1 at end of stream, so
                // a logo of any size ends up whole in logoBytes.
                while ((nRead = is.read(data, 0, data.length)) != -1) {
                    baos.write(data, 0, nRead);
                }
                baos.flush();
                byte[] logoBytes = baos.toByteArray();
                is.close();

                Image logo = Image.getInstance(logoBytes);
                // Fits within 80 by 80 points and keeps the aspect ratio, e.g. a 200 by 100 image
                // becomes 80 by 40.
                logo.scaleToFit(80, 80);

                PdfPCell logoCell = new PdfPCell();
                logoCell.addElement(logo);
                logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                logoCell.setBorder(Rectangle.NO_BORDER);
                headerTable.addCell(logoCell);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the logo load failed, this empty cell fills the row's second column so the
            // two-column row is complete.
            headerTable.addCell(headerCellRight);

            document.add(headerTable);

            // A one-column table holding one empty 2-point-high cell with only a bottom border,
            // which draws a full-width 1-point rule under the header.
            PdfPTable lineTable = new PdfPTable(1);
            lineTable.setWidthPercentage(100);
            lineTable.setSpacingBefore(10);

            PdfPCell lineCell = new PdfPCell();
            lineCell.setBorder(Rectangle.BOTTOM);
            lineCell.setBorderWidth(1f);
            lineCell.setFixedHeight(2f);
            lineCell.setPhrase(new Phrase(""));
            lineCell.setPadding(0);

            lineTable.addCell(lineCell);
            document.add(lineTable);

            PdfPTable section1 = new PdfPTable(2);
            section1.setWidthPercentage(100);
            section1.setWidths(new float[]{50, 50});

            PdfPCell memberCell = new PdfPCell();
            memberCell.setBorder(Rectangle.NO_BORDER);
            memberCell.addElement(new Paragraph("Member Details", boldFont));
            memberCell.addElement(new Paragraph("Name: " + model.getMember().getName(), normalFont));
            memberCell.addElement(new Paragraph("Code: " + model.getMember().getCode(), normalFont));
            memberCell.addElement(new Paragraph("Mobile: " + model.getMember().getMobile(), normalFont));
            section1.addCell(memberCell);

            PdfPCell mortgageHeadCell = new PdfPCell();
            mortgageHeadCell.setBorder(Rectangle.NO_BORDER);

            // Each paragraph is right-aligned itself, because elements added with addElement
            // ignore the cell's own horizontal alignment.
            Paragraph p1 = new Paragraph("Mortgage Info", boldFont);
            p1.setAlignment(Element.ALIGN_RIGHT);

            Paragraph p2 = new Paragraph("Mortgage No: " + model.getMortgage_no(), normalFont);
            p2.setAlignment(Element.ALIGN_RIGHT);

            Paragraph p3 = new Paragraph("Status: " + model.getStatus(), normalFont);
            p3.setAlignment(Element.ALIGN_RIGHT);

            Paragraph p4 = new Paragraph("Application Date: " + model.getApplicationDate(), normalFont);
            p4.setAlignment(Element.ALIGN_RIGHT);

            Paragraph p5 = new Paragraph("Receipt No: " + model.getReceipt_number(), normalFont);
            p5.setAlignment(Element.ALIGN_RIGHT);

            mortgageHeadCell.addElement(p1);
            mortgageHeadCell.addElement(p2);
            mortgageHeadCell.addElement(p3);
            mortgageHeadCell.addElement(p4);
            mortgageHeadCell.addElement(p5);

            section1.addCell(mortgageHeadCell);
            document.add(section1);
            // A dashed text line separates the sections.
            document.add(new Paragraph("------------------------------------------------------\n"));

            PdfPTable section2 = new PdfPTable(2);
            section2.setWidthPercentage(100);
            section2.setWidths(new float[]{50, 50});

            PdfPCell leftFinance = new PdfPCell();
            leftFinance.setBorder(Rectangle.NO_BORDER);
            leftFinance.addElement(new Paragraph("Demand Value: " + model.getDemand_value(), normalFont));
            leftFinance.addElement(new Paragraph("Mortgage Amount: " + model.getMortgage_amount(), normalFont));
            leftFinance.addElement(new Paragraph("Assessed Value: " + model.getAssessed_value(), normalFont));
            section2.addCell(leftFinance);

            PdfPCell rightFinance = new PdfPCell();
            rightFinance.setBorder(Rectangle.NO_BORDER);

            Paragraph f1 = new Paragraph("Loan Amount: " + model.getLoan_amount(), normalFont);
            f1.setAlignment(Element.ALIGN_RIGHT);

            Paragraph f2 = new Paragraph("Other Charges: " + model.getOther_charges(), normalFont);
            f2.setAlignment(Element.ALIGN_RIGHT);

            Paragraph f3 = new Paragraph("Storage Charge: " + model.getStorage_charge(), normalFont);
            f3.setAlignment(Element.ALIGN_RIGHT);

            rightFinance.addElement(f1);
            rightFinance.addElement(f2);
            rightFinance.addElement(f3);

            section2.addCell(rightFinance);
            document.add(section2);
            document.add(new Paragraph("------------------------------------------------------\n"));

            document.add(new Paragraph("Mortgage Items", boldFont));
            document.add(new Paragraph("\n"));

            // Seven relative widths summing to 18, so the # column gets 1/18 (about 5.6%) of the
            // width and Loan Amt 2/18; the seven headers below must match this count.
            PdfPTable table = new PdfPTable(new float[]{1, 3, 3, 3, 2, 3, 3});
            table.setWidthPercentage(100);
            table.setSpacingBefore(5f);
            table.setSpacingAfter(10f);

            String[] headers = {"#", "Material", "Type", "Name", "Loan Amt", "Weight(Gram)", "Assessed Value"};
            for (String h : headers) {
                // Header cells use bold white text on a dark gray (64,64,64) background.
                PdfPCell headerCell = new PdfPCell(new Phrase(h, new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE)));
                headerCell.setBackgroundColor(new BaseColor(64, 64, 64));
                headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerCell.setPadding(6);
                table.addCell(headerCell);
            }

            // Row numbers start at 1 and rise by one per item.
            int index = 1;
            // Each item adds exactly seven cells, one full row, so the columns stay aligned; an
            // empty list leaves only the header row, and a null list throws into the outer catch.
            for (MortgageModel.MetalMortgage vm : model.getMetal_mortgage()) {
                PdfPCell c1 = new PdfPCell(new Phrase(String.valueOf(index++), normalFont));
                c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1.setPadding(5);
                table.addCell(c1);

                PdfPCell c2 = new PdfPCell(new Phrase(vm.getItem_material(), normalFont));
                c2.setHorizontalAlignment(Element.ALIGN_LEFT);
                c2.setPadding(5);
                table.addCell(c2);

                PdfPCell c3 = new PdfPCell(new Phrase(vm.getItem_type(), normalFont));
                c3.setHorizontalAlignment(Element.ALIGN_CENTER);
                c3.setPadding(5);
                table.addCell(c3);

                PdfPCell c4 = new PdfPCell(new Phrase(vm.getName(), normalFont));
                c4.setHorizontalAlignment(Element.ALIGN_LEFT);
                c4.setPadding(5);
                table.addCell(c4);

                PdfPCell c5 = new PdfPCell(new Phrase(vm.getLoan_amount(), normalFont));
                c5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c5.setPadding(5);
                table.addCell(c5);

                // Both weights share one cell, e.g. "Net Wt - 10 | Gross Wt - 12".
                PdfPCell c6 = new PdfPCell(new Phrase("Net Wt - " + vm.getNet_weight_grams() + " | Gross Wt - " + vm.getGross_weight_grams(), normalFont));
                c6.setHorizontalAlignment(Element.ALIGN_CENTER);
                c6.setPadding(5);
                table.addCell(c6);

                PdfPCell c7 = new PdfPCell(new Phrase(vm.getAssessed_value(), normalFont));
                c7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c7.setPadding(5);
                table.addCell(c7);
            }

            document.add(table);

            // --- Footer ---
            document.add(new Paragraph("Terms and Conditions:\nThanks for doing business with us!\n\n", normalFont));
            Paragraph footer = new Paragraph("Authorized Signatory", boldFont);
            footer.setAlignment(Element.ALIGN_RIGHT);
            document.add(footer);

            // Closing finishes the file; displayPdf is posted only after this method returns, so
            // when no exception occurred it reads a complete file.
            document.close();

        } catch (Exception e) {
            e.printStackTrace();
            // This method runs on a background thread, so the toast is posted to the main thread.
            runOnUiThread(() -> Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Loads the file at pdfPath into the PDFView, scrolling vertically with pages fit to width and
     * spaced 10 apart; it does nothing when the path is null or the file is missing.
     */
    private void displayPdf() {
        if (pdfPath != null) {
            File file = new File(pdfPath);
            if (file.exists()) {
                pdfView.fromFile(file)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .enableAnnotationRendering(true)
                        .scrollHandle(null)
                        .spacing(10)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .fitEachPage(true)
                        .load();
            }
        }
    }



    /**
     * Requests company settings with the login bearer token, copies them into the header fields,
     * then triggers PDF generation and display. Both Volley callbacks run on the main thread. A
     * missing key makes getString throw JSONException, which is only printed, so no PDF is made
     * and no message is shown.
     */
    private void fetchCompanyDetails(MortgageModel model) {
        String url = Login.Demo_Url + "settings";
        // A new request queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    Log.i("PaymentActivity" , "Response : " + String.valueOf(response));
                    try {
                        companyName = response.getString("companyName");
                        // Joined in the form address, city, state - pin, each part read from its
                        // own key.
                        address = response.getString("address") + ", " +
                                response.getString("city") + ", " +
                                response.getString("state") + " - " +
                                response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        website = response.getString("url");
                        // The logo URL is the image base URL plus logo/ and the file name from the
                        // response.
                        logoUrl =Login.Demo_Url_IMAGE_BASE + "logo/" +response.getString("logo");

                        // createInvoicePdf downloads the logo, which the main thread may not
                        // do, so it runs on a background thread. displayPdf relies on the
                        // pdfPath and file it writes, so it is posted back to the main thread
                        // after it.
                        new Thread(() -> {
                            createInvoicePdf(model);
                            runOnUiThread(this::displayPdf);
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    error.printStackTrace();
                    // This path generates no PDF, so pdfPath stays null and both buttons report
                    // that.
                    Toast.makeText(this, "Failed to fetch company details", Toast.LENGTH_SHORT).show();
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




}
