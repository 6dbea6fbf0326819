/*
 * Builds a mortgage invoice PDF for the ProductMortgageModel passed in the launching Intent under
 * "mortgageData", shows it in a PDFView, and lets the user share it. onCreate starts
 * fetchCompanyDetails, which sends an authenticated GET to the settings endpoint and copies the
 * company fields into this activity's string fields. It then runs createInvoicePdf on a worker
 * thread, followed by displayPdf on the UI thread. pdfPath links these steps: createInvoicePdf
 * sets it, and displayPdf and both buttons read it, so until then the buttons report that nothing
 * is ready.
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

public class ProductMortgageViewActivity extends AppCompatActivity {
    PDFView pdfView;
    Button  btnDownloadPdf, btnSharePdf;
    /**
     * Absolute path of the generated invoice file. It stays null until createInvoicePdf runs, and
     * the Download, Share and display steps all check for null first.
     */
    String pdfPath;
    ProductMortgageModel model;

    /**
     * Company header values are read by createInvoicePdf. They are filled in the settings response
     * callback before the PDF thread starts; if a key read fails there, the thread is never
     * started.
     */
    private String companyName = "";
    private String address = "";
    private String cin = "";
    private String email = "";
    private String phone = "";
    private String website = "";
    private String logoUrl = "";
    ImageView Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_mortgage_view);

        pdfView = findViewById(R.id.pdfView);
        btnDownloadPdf = findViewById(R.id.btnDownloadPdf);
        btnSharePdf = findViewById(R.id.btnSharePdf);

        // The model arrives serialized in the Intent. When it is absent, no request is made and no
        // PDF exists, but the buttons are still wired and just report that there is no PDF.
        model = (ProductMortgageModel) getIntent().getSerializableExtra("mortgageData");

        if (model != null) {
            fetchCompanyDetails(model);
        } else {
            Toast.makeText(this, "No mortgage data found", Toast.LENGTH_SHORT).show();
        }




        // Nothing is written here: the file was already saved to app-specific external storage by
        // createInvoicePdf, so this only reports its location.
        btnDownloadPdf.setOnClickListener(v -> {
            if (pdfPath != null)
                Toast.makeText(this, "PDF saved at: " + pdfPath, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, "PDF not generated yet!", Toast.LENGTH_SHORT).show();
        });

        btnSharePdf.setOnClickListener(v -> {
            // With no path yet, the tap does nothing and shows no message.
            if (pdfPath != null) {
                File file = new File(pdfPath);
                if (file.exists()) {
                    // The authority must match a FileProvider declared for this app with a path
                    // that covers the MortgagePDFs directory; otherwise getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(
                            this,
                            getApplicationContext().getPackageName() + ".fileproviders",
                            file
                    );
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this flag the receiving app cannot open the content URI.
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
            public void onClick(View v) {
               onBackPressed();
            }
        });

    }

    /**
     * Writes the invoice to MortgagePDFs under the app's external Documents files directory, named
     * by model id: id 42 gives MortgageInvoice_42.pdf, replacing any earlier file of that name. It
     * downloads the logo over the network, so it must run off the main thread. Any exception stops
     * the layout and is reported with a toast.
     */
    private void createInvoicePdf(ProductMortgageModel model) {
        try {
            Log.i("PaymentActivity", "logoUrl : " + logoUrl );
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MortgagePDFs");
            if (!dir.exists()) dir.mkdirs();

            File file = new File(dir, "MortgageInvoice_" + model.getId() + ".pdf");
            // Assigned before any content is written, so pdfPath is set even if a later step
            // throws.
            pdfPath = file.getAbsolutePath();

            Document document = new Document(PageSize.A4);
            // The writer must be attached before open(). Content added afterwards is completed
            // into the file by close() at the end.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font bold = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            Font small = new Font(Font.FontFamily.HELVETICA, 11);
            Font tiny = new Font(Font.FontFamily.HELVETICA, 9);


            // Two-column header: company block on the left at 70 percent, logo on the right at 30
            // percent.
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.setWidthPercentage(100);
            headerTable.setWidths(new float[]{70f, 30f});


            PdfPCell companyCell = new PdfPCell();
            companyCell.setBorder(Rectangle.NO_BORDER);
            companyCell.setPadding(0);
            companyCell.addElement(new Paragraph(companyName, bold));
            companyCell.addElement(new Paragraph(address, tiny));
            // Values are joined into one line, so an empty field leaves just its label.
            companyCell.addElement(new Paragraph("CIN : " + cin + ", Website - " + website + ", Mobile No : " + phone, tiny));
            companyCell.addElement(new Paragraph("Email ID : " + email, tiny));
            headerTable.addCell(companyCell);


            PdfPCell logoCell = new PdfPCell();
            logoCell.setBorder(Rectangle.NO_BORDER);
            logoCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            logoCell.setPadding(0);


            // The nested try means a failed logo download, such as an unreachable or malformed
            // logoUrl, drops only the logo rather than the whole PDF.
            try {
                URL url = new URL(logoUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Copies the stream in chunks of up to 4096 bytes until read returns -1,
                // collecting everything because Image.getInstance takes a byte array.
                while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                    byteStream.write(buffer, 0, len);
                }
                byteStream.flush();
                byte[] data = byteStream.toByteArray();
                input.close();


                Image logo = Image.getInstance(data);
                // Keeps the aspect ratio within an 80 by 80 box; a 400 by 200 image becomes 80 by
                // 40.
                logo.scaleToFit(80, 80);

                PdfPCell imageCell = new PdfPCell();
                imageCell.addElement(logo);
                imageCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                imageCell.setBorder(Rectangle.NO_BORDER);
                headerTable.addCell(imageCell);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the logo download fails, this empty cell fills the right-hand column, so the
            // two-column header row is complete.
            headerTable.addCell(logoCell);
            document.add(headerTable);

            // A one-column table whose single cell shows only a bottom border acts as a full-width
            // horizontal rule; the fixed height of 2 keeps it thin.
            PdfPTable lineTable = new PdfPTable(1);
            lineTable.setWidthPercentage(100);
            lineTable.setSpacingBefore(10f);

            PdfPCell lineCell = new PdfPCell();
            lineCell.setBorder(Rectangle.BOTTOM);
            lineCell.setBorderWidth(1f);
            lineCell.setFixedHeight(2f);
            lineCell.setPhrase(new Phrase(""));
            lineCell.setPadding(0);

            lineTable.addCell(lineCell);

            document.add(lineTable);

            // Member details and mortgage info sit side by side in equal halves.
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{50f, 50f});

            // LEFT: Member Details
            PdfPCell left = new PdfPCell();
            left.setBorder(Rectangle.NO_BORDER);
            left.addElement(new Paragraph("Member Details", bold));
            // getMember() is dereferenced directly; a null member throws, and the outer catch ends
            // PDF generation with an error toast.
            left.addElement(new Paragraph("Name: " + model.getMember().getName(), small));
            left.addElement(new Paragraph("Code: " + model.getMember().getCode(), small));
            left.addElement(new Paragraph("Mobile: " + model.getMember().getMobile(), small));
            table.addCell(left);

            // RIGHT: Mortgage Info
            PdfPCell right = new PdfPCell();
            right.setBorder(Rectangle.NO_BORDER);


            Paragraph mortgageTitle = new Paragraph("Mortgage Info", bold);
            // In a cell filled through addElement, each paragraph's own alignment applies, so
            // every right-column line sets ALIGN_RIGHT separately.
            mortgageTitle.setAlignment(Element.ALIGN_RIGHT);

            Paragraph mortgageNo = new Paragraph("Mortgage No: " + model.getMortgage_no(), small);
            mortgageNo.setAlignment(Element.ALIGN_RIGHT);

            Paragraph statusP = new Paragraph("Status: " + model.getStatus(), small);
            statusP.setAlignment(Element.ALIGN_RIGHT);

            Paragraph applicationDate = new Paragraph("Application Date: " + model.getApplicationDate(), small);
            applicationDate.setAlignment(Element.ALIGN_RIGHT);

            Paragraph receiptNo = new Paragraph("Receipt No: " + model.getReceipt_number(), small);
            receiptNo.setAlignment(Element.ALIGN_RIGHT);

// Add to cell
            right.addElement(mortgageTitle);
            right.addElement(mortgageNo);
            right.addElement(statusP);
            right.addElement(applicationDate);
            right.addElement(receiptNo);
            table.addCell(right);

            document.add(table);
            // Plain dashed text serves as a section separator.
            document.add(new Paragraph("------------------------------------------------------\n"));

            PdfPTable row2 = new PdfPTable(2);
            row2.setWidthPercentage(100);
            row2.setWidths(new float[]{50f, 50f});

// LEFT: Demand Value, Mortgage Amount, Assessed Value
            PdfPCell leftCol = new PdfPCell();
            leftCol.setBorder(Rectangle.NO_BORDER);
            leftCol.addElement(new Paragraph("Demand Value: " + model.getDemand_value(), small));
            leftCol.addElement(new Paragraph("Mortgage Amount: " + model.getMortgage_amount(), small));
            leftCol.addElement(new Paragraph("Assessed Value: " + model.getAssessed_value(), small));
            row2.addCell(leftCol);

// RIGHT: Loan Amount, Other Charges, Storage Charge (Right Aligned)
            PdfPCell rightCol = new PdfPCell();
            rightCol.setBorder(Rectangle.NO_BORDER);

            Paragraph loan = new Paragraph("Loan Amount: " + model.getLoan_amount(), small);
            loan.setAlignment(Element.ALIGN_RIGHT);

            Paragraph charges = new Paragraph("Other Charges: " + model.getOther_charges(), small);
            charges.setAlignment(Element.ALIGN_RIGHT);

            Paragraph storage = new Paragraph("Storage Charge: " + model.getStorage_charge(), small);
            storage.setAlignment(Element.ALIGN_RIGHT);

            rightCol.addElement(loan);
            rightCol.addElement(charges);
            rightCol.addElement(storage);
            row2.addCell(rightCol);

// Add to document
            document.add(row2);
            document.add(new Paragraph("------------------------------------------------------\n"));


            document.add(new Paragraph("Mortgage Items", bold));
            document.add(new Paragraph("\n"));

            // Seven relative widths summing to 18. The "#" column gets 1/18 of the page width and
            // Loan Amt 2/18; the headers array below must keep the same seven entries in the same
            // order.
            PdfPTable itemTable = new PdfPTable(new float[]{1.0f, 3.0f, 3.0f, 3.0f, 2.0f, 3.0f, 3.0f});
            itemTable.setWidthPercentage(100);
            itemTable.setSpacingBefore(5f);
            itemTable.setSpacingAfter(10f);


            String[] headers = {"#", "Product", "Brand", "Model Name", "Loan Amt", "Serial No./Inv No.", "Assessed Value"};
            for (String h : headers) {
                // Header cells use white bold text on dark grey (64, 64, 64).
                PdfPCell cell = new PdfPCell(new Phrase(h, new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.WHITE)));
                cell.setBackgroundColor(new BaseColor(64, 64, 64));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setPadding(6f);
                itemTable.addCell(cell);
            }

            // One-based row counter shown in the "#" column.
            int i = 1;
            // Each product adds exactly seven cells, one full row. An empty list leaves only the
            // header row; a null list throws and is caught by the outer handler.
            for (ProductMortgageModel.ProductMortgage vm : model.getProduct_mortgage()) {
                PdfPCell cell1 = new PdfPCell(new Phrase(String.valueOf(i++), small));
                cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell1.setPadding(5f);
                itemTable.addCell(cell1);

                PdfPCell cell2 = new PdfPCell(new Phrase(vm.getProduct_type(), small));
                cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell2.setPadding(5f);
                itemTable.addCell(cell2);

                PdfPCell cell3 = new PdfPCell(new Phrase(vm.getBrand(), small));
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setPadding(5f);
                itemTable.addCell(cell3);

                PdfPCell cell4 = new PdfPCell(new Phrase(vm.getModel(), small));
                cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell4.setPadding(5f);
                itemTable.addCell(cell4);

                PdfPCell cell5 = new PdfPCell(new Phrase(vm.getLoan_amount(), small));
                cell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell5.setPadding(5f);
                itemTable.addCell(cell5);

                // Serial and invoice numbers share one cell, with labels separating them.
                PdfPCell cell6 = new PdfPCell(new Phrase("Ser No. - " + vm.getSerial_number() + " | Inv No - " + vm.getInvoice_number(), small));
                cell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell6.setPadding(5f);
                itemTable.addCell(cell6);

                PdfPCell cell7 = new PdfPCell(new Phrase(vm.getAssessed_value(), small));
                cell7.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell7.setPadding(5f);
                itemTable.addCell(cell7);
            }

            document.add(itemTable);

            document.add(new Paragraph("Terms and Conditions:\nThanks for doing business with us!\n\n", small));
// Right aligned "Authorized Signatory"
            Paragraph signature = new Paragraph("Authorized Signatory", bold);
            signature.setAlignment(Element.ALIGN_RIGHT);

            document.add(signature);
            // close() must follow the last add. displayPdf, posted after this method returns,
            // reads the finished file.
            document.close();

        } catch (Exception e) {
            e.printStackTrace();
            // This method runs on a worker thread, so the toast is posted to the UI thread.
            runOnUiThread(() -> Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Runs on the UI thread after createInvoicePdf. If there is no path or no file, the view stays
     * empty without any message.
     */
    private void displayPdf() {
        if (pdfPath != null) {
            File file = new File(pdfPath);
            if (file.exists()) {
                    // Pages scroll vertically, each fitted to the view width, with 10 units
                    // between pages and no scroll handle.
                    pdfView.fromFile(file)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .scrollHandle(null)
                            .spacing(10) // spacing between pages
                            .pageFitPolicy(FitPolicy.WIDTH) // fit page to width
                            .fitEachPage(true)
                            .load();
                }

        }
    }



        /**
         * A new request queue is created on each call. Volley delivers both callbacks on the main
         * thread, which is why the PDF work is moved to a new thread inside the success callback.
         */
        private void fetchCompanyDetails(ProductMortgageModel model) {
        String url = Login.Demo_Url + "settings";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    Log.i("PaymentActivity", "Response : " + response );
                    try {
                        companyName = response.getString("companyName");
                        // Joins four fields into one line: address "A", city "B", state "C" and
                        // pin "D" give "A, B, C - D".
                        address = response.getString("address") + ", " + response.getString("city")
                                + ", " + response.getString("state") + " - " + response.getString("pin");
                        cin = response.getString("cin");
                        email = response.getString("email");
                        phone = response.getString("mobile");
                        website = response.getString("url");
                        // The logo URL is the image base, then "logo/", then the file name from
                        // the response.
                        logoUrl = Login.Demo_Url_IMAGE_BASE + "logo/" + response.getString("logo");

                        // createInvoicePdf downloads the logo, which the main thread may not
                        // do, so it runs on a background thread; displayPdf is posted back to
                        // the main thread after it.
                        new Thread(() -> {
                            createInvoicePdf(model);
                            runOnUiThread(this::displayPdf);
                        }).start();

                    } catch (Exception e) {
                        // A missing key throws JSONException here, so no PDF is built and no toast
                        // is shown.
                        e.printStackTrace();
                    }
                },
                error -> {
                    error.printStackTrace();
                    // The error callback runs on the main thread, so the toast can be shown
                    // directly.
                    Toast.makeText(this, "Failed to fetch company details", Toast.LENGTH_SHORT).show();
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Uses the bearer token held statically by Login.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(request);
    }
    }
