/*
 * Builds a daybook report PDF with iText from a list of DaybookItem entries. A first pass over the
 * list sums the debit and credit strings. Those totals fill a three-cell summary table that is
 * printed both above and below a nine-column table with one row per entry. Fixed notes follow, and
 * on API 26 and later the current date.
 */
package com.example.micromunnem;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;

/**
 * Stateless: all the work is done in the single static method.
 */
public class PdfGenerator {

    /**
     * Writes a landscape A4 report to pdfs/daybook_report.pdf under the app's external files
     * directory, replacing any earlier report. Any exception is only logged. The result is null
     * when generation fails, and any partly written file is deleted.
     */
    public static File generateDaybookPdf(Context context, List<DaybookItem> daybookList) {
        File file = null;
        try {
            // rotate() swaps the A4 width and height, giving a landscape page.
            Document document = new Document(PageSize.A4.rotate());
            // App-specific external storage, which needs no storage permission on API 19 and
            // later.
            File storageDir = new File(context.getExternalFilesDir(null), "pdfs");
            if (!storageDir.exists()) {
                // If the directory cannot be created, the FileOutputStream below throws and the
                // catch returns null.
                storageDir.mkdirs();
            }
            file = new File(storageDir, "daybook_report.pdf");
            // Opening the stream truncates an earlier report at the same path, and the writer has
            // to be attached before document.open().
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font headerFont = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD, BaseColor.WHITE);
            Font cellFont = new Font(Font.FontFamily.HELVETICA, 10);
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 12);
            Font bigBoldFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);

            Paragraph heading = new Paragraph("Daybook Report", bigBoldFont);
            heading.setAlignment(Element.ALIGN_LEFT);
            document.add(heading);
            document.add(new Paragraph("", normalFont));
            // A single-space paragraph acts as a blank line; the same spacer separates the tables
            // below.
            document.add(new Paragraph(" "));

            // Totals are doubles joined to text with +, so they print in Double.toString form: 150
            // and 250 give 400.0, and 0.1 plus 0.2 gives 0.30000000000000004.
            double totalDebit = 0;
            double totalCredit = 0;

            for (DaybookItem item : daybookList) {
                try {
                    String debitString = item.getDebit();
                    String creditString = item.getCredit();

                    if (!debitString.isEmpty()) {
                        // parseDouble trims surrounding whitespace and accepts forms such as 1e3,
                        // but it rejects thousands separators such as 1,000.
                        double debit = Double.parseDouble(debitString);
                        totalDebit += debit;
                    } else {
                        totalDebit += 0;
                    }

                    if (!creditString.isEmpty()) {
                        double credit = Double.parseDouble(creditString);
                        totalCredit += credit;
                    } else {
                        totalCredit += 0;
                    }
                } catch (Exception e) {
                    // entries with missing or unreadable amounts are skipped
                }
            }

            double totalBalance = totalDebit + totalCredit;

            PdfPTable topSummaryTable = new PdfPTable(3);
            topSummaryTable.setWidthPercentage(100);
            topSummaryTable.setSpacingBefore(10f);
            float[] widths = {1f, 1f, 1f};
            topSummaryTable.setWidths(widths);

            // The default cell is the template only for cells added from a Phrase; PdfPCell
            // objects added directly keep their own alignment.
            topSummaryTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

            topSummaryTable.addCell(new Phrase("Total Amount: "));
            topSummaryTable.addCell(new Phrase("Total Debit: " + totalDebit, cellFont));
            topSummaryTable.addCell(new Phrase("Total Credit: " + totalCredit, cellFont));
            document.add(topSummaryTable);
            document.add(new Paragraph(" "));

            // Relative widths sum to 18, so Narration gets 3/18 of the page width, S.No gets 1/18
            // and each other column gets 2/18. setWidths throws if the array length differs from
            // the column count, which leads into the catch.
            PdfPTable table = new PdfPTable(9);
            table.setWidthPercentage(100);
            float[] columnWidths = {1f, 3f, 2f, 2f, 2f, 2f, 2f, 2f, 2f};
            table.setWidths(columnWidths);

            String[] headers = {"S.No", "Narration", "Loan ID", "Voucher No", "Voucher Date", "Voucher Type", "Particular", "Debit", "Credit"};
            for (String header : headers) {
                PdfPCell cell = new PdfPCell(new Phrase(header, headerFont));
                cell.setBackgroundColor(BaseColor.GRAY);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
            }

            for (DaybookItem item : daybookList) {
                // A serial number of zero or less leaves S.No, Narration and Loan ID blank, while
                // the voucher, particular and amount columns are still filled.
                String serialNo = item.getSerialNo() > 0 ? String.valueOf(item.getSerialNo()) : "";
                String narration = item.getSerialNo() > 0 ? item.getNarration() : "";
                String loanId = item.getSerialNo() > 0 ? item.getLoanId() : "";

                table.addCell(new PdfPCell(new Phrase(serialNo, cellFont)));
                table.addCell(new PdfPCell(new Phrase(narration, cellFont)));
                table.addCell(new PdfPCell(new Phrase(loanId, cellFont)));
                table.addCell(new PdfPCell(new Phrase(item.getVoucherNo(), cellFont)));
                table.addCell(new PdfPCell(new Phrase(item.getDate(), cellFont)));
                table.addCell(new PdfPCell(new Phrase(item.getVoucherType(), cellFont)));
                table.addCell(new PdfPCell(new Phrase(item.getParticular(), cellFont)));
                // The cells show the raw amount strings, so a debit of 100 prints here as 100 but
                // counts toward a summary total printed in double form.
                table.addCell(new PdfPCell(new Phrase(item.getDebit(), cellFont)));
                table.addCell(new PdfPCell(new Phrase(item.getCredit(), cellFont)));
            }

            document.add(table);
            document.add(new Paragraph(" "));

            PdfPTable bottomSummaryTable = new PdfPTable(3);
            bottomSummaryTable.setWidthPercentage(100);
            bottomSummaryTable.setSpacingBefore(10f);
            // Reuses the equal 1:1:1 widths of the top summary table.
            bottomSummaryTable.setWidths(widths);

            bottomSummaryTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

            bottomSummaryTable.addCell(new Phrase("Total Amount: "));
            bottomSummaryTable.addCell(new Phrase("Total Debit: " + totalDebit, cellFont));
            bottomSummaryTable.addCell(new Phrase("Total Credit: " + totalCredit, cellFont));
            document.add(bottomSummaryTable);
            document.add(new Paragraph(" "));

            document.add(new Paragraph("Note: This report is system generated and does not require a signature.", normalFont));
            document.add(new Paragraph("For any discrepancies, please contact your branch accountant.", normalFont));
            // LocalDate needs API 26. On older devices this line is left out. Otherwise the date
            // prints in ISO yyyy-MM-dd form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LocalDate localDate = LocalDate.now();
                document.add(new Paragraph("Report generated on: " + localDate, normalFont));
            }

            // close() writes out the PDF and closes the output stream; an exception in any step
            // before it skips this call and goes to the catch.
            document.close();

        } catch (Exception e) {
            Log.e("PdfGenerator", "Error generating PDF", e);
            if (file != null) file.delete();
            file = null;
        }
        return file;
    }

}
