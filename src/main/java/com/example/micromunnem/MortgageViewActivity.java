/*
 * Builds an A4 PDF receipt from the mortgage record passed in the launching Intent, shows it in an
 * embedded viewer and lets the user share it. onCreate reads the serialized model and calls
 * fetchCompanyDetails, which loads the company letterhead with an authenticated GET. Only when
 * that succeeds does a worker thread run createInvoicePdf and then post displayPdf back to the
 * main thread. The letterhead fields and pdfPath are the state shared between these steps, and the
 * download and share buttons depend on pdfPath having been set.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class MortgageViewActivity extends AppCompatActivity {

    PDFView pdfView;
    Button btnDownloadPdf, btnSharePdf;
    ImageView Back;
    /**
     * Absolute path of the generated PDF, or null until createInvoicePdf runs; it is assigned
     * before writing begins, so the share handler and displayPdf also check that the file exists.
     */
    String pdfPath;

    VehicalMortgageModel model;
    /**
     * Letterhead values that fetchCompanyDetails fills in before it starts the worker thread that
     * reads them in createInvoicePdf; the empty defaults are all that is ever shown if the
     * settings response fails.
     */
    private String companyName = "";
    private String address = "";
    private String cin = "", email = "", phone = "", website = "", logoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_view);

        pdfView = findViewById(R.id.pdfView);
        btnDownloadPdf = findViewById(R.id.btnDownloadPdf);
        btnSharePdf = findViewById(R.id.btnSharePdf);

        // The extra must be stored under the key "mortgageData" as a Serializable
        // VehicalMortgageModel; if it is missing, the cast yields null and the screen shows only
        // this toast, with no PDF.
        model = (VehicalMortgageModel) getIntent().getSerializableExtra("mortgageData");

        if (model != null) {
            fetchCompanyDetails(model);
        } else {
            Toast.makeText(this, "No mortgage data found", Toast.LENGTH_SHORT).show();
        }

        // The file already lives in the app-specific documents folder, so this button only reports
        // that path; before generation it reports that no PDF exists yet.
        btnDownloadPdf.setOnClickListener(v -> {
            if (pdfPath != null) {
                Toast.makeText(this, "PDF saved at: " + pdfPath, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "PDF not generated yet!", Toast.LENGTH_SHORT).show();
            }
        });

        // Share the generated PDF through the app's FileProvider
        final String authority = getApplicationContext().getPackageName() + ".fileproviders";

        // getUriForFile throws IllegalArgumentException unless the authority matches a
        // FileProvider declared by the app. The read-permission flag lets the app chosen in the
        // chooser open the content URI. When pdfPath is still null, a tap does nothing.
        btnSharePdf.setOnClickListener(v -> {
            if (pdfPath != null) {
                File file = new File(pdfPath);
                if (file.exists()) {
                    Uri fileUri = FileProvider.getUriForFile(this, authority, file);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Mortgage PDF"));
                } else {
                    Toast.makeText(this, "PDF file not found!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on the worker thread started in fetchCompanyDetails and writes the document top to
     * bottom: letterhead table, rule, member and mortgage info, finance details, vehicle table and
     * footer. Any exception stops the remaining steps and is reported through the catch at the
     * end.
     */
    private void createInvoicePdf(VehicalMortgageModel model) {
        try {
            // getExternalFilesDir gives an app-specific folder that needs no storage permission;
            // mkdirs runs only the first time.
            File dir = new File(getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), "MortgagePDFs");
            if (!dir.exists()) dir.mkdirs();

            // The name depends only on the model id, so generating the same mortgage again
            // overwrites its earlier file.
            File file = new File(dir, "MortgageInvoice_" + model.getId() + ".pdf");
            pdfPath = file.getAbsolutePath();

            Document document = new Document(PageSize.A4);
            // Binding the writer to the stream must come before open(), and open() must come
            // before any add().
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font boldFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 11);
            Font smallFont = new Font(Font.FontFamily.HELVETICA, 9);

// Header Table (Company + Logo)
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            // Relative widths: the company text gets 70% of the row and the logo side gets 30%.
            headerTable.setWidths(new float[]{70f, 30f});

// Left: Company details
            PdfPCell headerCellLeft = new PdfPCell();
            headerCellLeft.setBorder(Rectangle.NO_BORDER);
            headerCellLeft.setPadding(0);
            headerCellLeft.addElement(new Paragraph(companyName, boldFont));
            headerCellLeft.addElement(new Paragraph(address, smallFont));
            headerCellLeft.addElement(new Paragraph("CIN : " + cin + ", Website - " + website + ", Mobile No : " + phone, smallFont));
            headerCellLeft.addElement(new Paragraph("Email ID : " + email, smallFont));
            headerTable.addCell(headerCellLeft);

// Right: Dummy cell for alignment
            PdfPCell headerCellRight = new PdfPCell();
            headerCellRight.setBorder(Rectangle.NO_BORDER);
            headerCellRight.setHorizontalAlignment(Element.ALIGN_RIGHT);
            headerCellRight.setVerticalAlignment(Element.ALIGN_MIDDLE);
            headerCellRight.setPadding(0);

// Logo (as PdfPCell to align right)
            try {
                URL url = new URL(logoUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[4096];
                int nRead;
                while ((nRead = input.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                buffer.flush();
                byte[] imageBytes = buffer.toByteArray();
                input.close();

                Image logo = Image.getInstance(imageBytes);
                // Scales within an 80×80 pt box and keeps the aspect ratio; for example, a 160×40
                // image becomes 80×20.
                logo.scaleToFit(80, 80);

                PdfPCell logoCell = new PdfPCell();
                logoCell.addElement(logo);
                logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                logoCell.setBorder(Rectangle.NO_BORDER);

                headerTable.addCell(logoCell); // 👉 Add logo in second column

            } catch (Exception e) {
                e.printStackTrace();
            }

// Add right cell last
            headerTable.addCell(headerCellRight);
            document.add(headerTable);


// ---------------- Line ----------------
            PdfPTable lineTable = new PdfPTable(1);
            lineTable.setWidthPercentage(100);
            lineTable.setSpacingBefore(10f);
            PdfPCell lineCell = new PdfPCell();
            lineCell.setBorder(Rectangle.BOTTOM); // Bottom border only
            lineCell.setBorderWidth(1f);
            lineCell.setFixedHeight(2f);           // Line height
            lineCell.setPhrase(new Phrase(""));
            lineCell.setPadding(0);
            lineTable.addCell(lineCell);
            document.add(lineTable);



            // ---------------- Section: Member + Mortgage Info ----------------
            PdfPTable section1 = new PdfPTable(2);
            section1.setWidthPercentage(100);
            section1.setWidths(new float[]{50f, 50f});

            PdfPCell memberCell = new PdfPCell();
            memberCell.setBorder(Rectangle.NO_BORDER);
            memberCell.addElement(new Paragraph("Member Details", boldFont));
            // getMember() must not return null; a null here throws, and the outer catch then drops
            // everything after this point.
            memberCell.addElement(new Paragraph("Name: " + model.getMember().getName(), normalFont));
            memberCell.addElement(new Paragraph("Code: " + model.getMember().getCode(), normalFont));
            memberCell.addElement(new Paragraph("Mobile: " + model.getMember().getMobile(), normalFont));
            section1.addCell(memberCell);

            PdfPCell mortgageHeadCell = new PdfPCell();
            mortgageHeadCell.setBorder(Rectangle.NO_BORDER);
            Paragraph mp1 = new Paragraph("Mortgage Info", boldFont);
            mp1.setAlignment(Element.ALIGN_RIGHT);
            Paragraph mp2 = new Paragraph("Mortgage No: " + model.getMortgage_no(), normalFont);
            mp2.setAlignment(Element.ALIGN_RIGHT);
            Paragraph mp3 = new Paragraph("Status: " + model.getStatus(), normalFont);
            mp3.setAlignment(Element.ALIGN_RIGHT);
            Paragraph mp4 = new Paragraph("Application Date: " + model.getApplicationDate(), normalFont);
            mp4.setAlignment(Element.ALIGN_RIGHT);
            Paragraph mp5 = new Paragraph("Receipt No: " + model.getReceipt_number(), normalFont);
            mp5.setAlignment(Element.ALIGN_RIGHT);
            mortgageHeadCell.addElement(mp1);
            mortgageHeadCell.addElement(mp2);
            mortgageHeadCell.addElement(mp3);
            mortgageHeadCell.addElement(mp4);
            mortgageHeadCell.addElement(mp5);
            section1.addCell(mortgageHeadCell);

            document.add(section1);
            document.add(new Paragraph("------------------------------------------------------\n"));

            // ---------------- Section: Finance Details ----------------
            PdfPTable section2 = new PdfPTable(2);
            section2.setWidthPercentage(100);
            section2.setWidths(new float[]{50f, 50f});

            PdfPCell leftFinance = new PdfPCell();
            leftFinance.setBorder(Rectangle.NO_BORDER);
            leftFinance.addElement(new Paragraph("Demand Value: " + model.getDemand_value(), normalFont));
            leftFinance.addElement(new Paragraph("Mortgage Amount: " + model.getMortgage_amount(), normalFont));
            leftFinance.addElement(new Paragraph("Assessed Value: " + model.getAssessed_value(), normalFont));
            section2.addCell(leftFinance);

            PdfPCell rightFinance = new PdfPCell();
            rightFinance.setBorder(Rectangle.NO_BORDER);
            Paragraph fp1 = new Paragraph("Loan Amount: " + model.getLoan_amount(), normalFont);
            fp1.setAlignment(Element.ALIGN_RIGHT);
            Paragraph fp2 = new Paragraph("Other Charges: " + model.getOther_charges(), normalFont);
            fp2.setAlignment(Element.ALIGN_RIGHT);
            Paragraph fp3 = new Paragraph("Storage Charge: " + model.getStorage_charge(), normalFont);
            fp3.setAlignment(Element.ALIGN_RIGHT);
            rightFinance.addElement(fp1);
            rightFinance.addElement(fp2);
            rightFinance.addElement(fp3);
            section2.addCell(rightFinance);

            document.add(section2);
            document.add(new Paragraph("------------------------------------------------------\n"));

            // ---------------- Vehicle Table ----------------
            document.add(new Paragraph("Mortgage Items", boldFont));
            document.add(new Paragraph("\n"));

            // The relative widths sum to 18, so the "#" column gets 1/18 of the width (about 5.6%)
            // and "Loan Amt" gets 2/18.
            PdfPTable table = new PdfPTable(new float[]{1, 3, 3, 3, 2, 3, 3});
            table.setWidthPercentage(100);
            table.setSpacingBefore(5f);
            table.setSpacingAfter(10f);

            // PdfPTable starts a new row after every seven cells, so the header must hold seven
            // labels and each vehicle must add exactly seven cells to keep the columns lined up.
            String[] headers = {"#", "Vehicle Type", "Reg No", "Model", "Loan Amt", "Chess & Eng No", "Assessed Value"};
            for (String h : headers) {
                PdfPCell cell = new PdfPCell(new Phrase(h, new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE)));
                cell.setBackgroundColor(new BaseColor(64, 64, 64));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setPadding(6f);
                table.addCell(cell);
            }

            // Rows are numbered from 1. An empty vehicle list leaves only the header row, while a
            // null list makes the for-each throw.
            int i = 1;
            for (VehicalMortgageModel.VehicleMortgage vm : model.getVehicle_mortgage()) {
                PdfPCell c1 = new PdfPCell(new Phrase(String.valueOf(i++), normalFont));
                c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                c1.setPadding(5f);
                table.addCell(c1);

                PdfPCell c2 = new PdfPCell(new Phrase(vm.getVehicle_type(), normalFont));
                c2.setHorizontalAlignment(Element.ALIGN_LEFT);
                c2.setPadding(5f);
                table.addCell(c2);

                PdfPCell c3 = new PdfPCell(new Phrase(vm.getRegistration_number(), normalFont));
                c3.setHorizontalAlignment(Element.ALIGN_CENTER);
                c3.setPadding(5f);
                table.addCell(c3);

                PdfPCell c4 = new PdfPCell(new Phrase(vm.getModel_name(), normalFont));
                c4.setHorizontalAlignment(Element.ALIGN_LEFT);
                c4.setPadding(5f);
                table.addCell(c4);

                // Amounts are printed exactly as the model stores them, as strings, and
                // right-aligned for reading; no number formatting is applied.
                PdfPCell c5 = new PdfPCell(new Phrase(vm.getLoan_amount(), normalFont));
                c5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c5.setPadding(5f);
                table.addCell(c5);

                PdfPCell c6 = new PdfPCell(new Phrase("Chess - " + vm.getChassis_number() + " | Eng - " + vm.getEngine_number(), normalFont));
                c6.setHorizontalAlignment(Element.ALIGN_CENTER);
                c6.setPadding(5f);
                table.addCell(c6);

                PdfPCell c7 = new PdfPCell(new Phrase(vm.getAssessed_value(), normalFont));
                c7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                c7.setPadding(5f);
                table.addCell(c7);
            }

            document.add(table);

            // ---------------- Footer ----------------
            document.add(new Paragraph("Terms and Conditions:\nThanks for doing business with us!\n\n", normalFont));
            Paragraph sign = new Paragraph("Authorized Signatory", boldFont);
            sign.setAlignment(Element.ALIGN_RIGHT);
            document.add(sign);


            // close() finishes the PDF structure and closes the file stream; displayPdf is posted
            // only after this method returns.
            document.close();


        } catch (Exception e) {
            e.printStackTrace();
            // This runs on the worker thread, so the toast has to be posted to the UI thread.
            runOnUiThread(() -> Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }


    /**
     * Must run on the main thread. It loads the file as vertically scrolling pages, each fitted to
     * the view width with 10 px spacing and starting on page 0. It does nothing if no path is set
     * or the file is missing.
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
     * Sends a GET request to Login.Demo_Url + "settings" with a new Volley queue. Both listeners
     * run on the main thread, and the success listener is the only place that starts PDF
     * generation.
     */
    private void fetchCompanyDetails(VehicalMortgageModel model) {
        String url = Login.Demo_Url + "settings";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    Log.i("PaymentActivity","Response : " + response);
                    try {

                        // getString throws JSONException for any missing key, and the catch below
                        // only logs it, so in that case no PDF is generated and no message is
                        // shown.
                        companyName = response.getString("companyName");
                        // The address is joined into one line; for example, "12 Main Rd", "Pune",
                        // "MH" and "411001" give "12 Main Rd, Pune, MH - 411001".
                        address = response.getString("address") + ", " +
                                response.getString("city") + ", " +
                                response.getString("state") + " - " +
                                response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        website = response.getString("url");

                        // The logo URL is the image base, then "logo/", then the file name from
                        // the response; createInvoicePdf downloads it.
                        logoUrl = Login.Demo_Url_IMAGE_BASE + "logo/" + response.getString("logo");

                        // ✅ PDF ab tabhi create hoga jab company details mil gaye
                        // createInvoicePdf downloads the logo, which the main thread may not
                        // do, so it runs on a background thread; displayPdf is posted back to
                        // the main thread after it, so the file is complete before it is
                        // displayed.
                        new Thread(() -> {
                            createInvoicePdf(model);
                            runOnUiThread(this::displayPdf);
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                },
                error -> {
                    // Volley delivers errors on the main thread, so the toast can be shown
                    // directly. The PDF is not generated in this case.
                    error.printStackTrace();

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
