/*
 * Builds an A4 PDF credit report from a JSON response and saves it under the app's external files
 * directory. generateMfiReport parses the JSON and finds the report object either at the top level
 * or under data. For each entry in the report data list it writes a title, the shared inquiry
 * header, a three-column identity grid, a summary table and one table per account. The first entry
 * is treated as the consumer report and later entries as microfinance reports, and each kind reads
 * different JSON keys. The fonts and the maroon colour are created once per call and passed to the
 * private helpers, which build the styled table cells.
 */
package com.example.micromunnem;

import android.content.Context;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MfiPdfGenerator {

    /**
     * Writes into the app's external files directory under mfi_reports and returns the file.
     * Exceptions are logged rather than thrown. The result is null when generation fails, and any
     * partly written file is deleted.
     */
    public static File generateMfiReport(Context context, String jsonString) {
        File file = null;
        try {
            // A4 page with 20-point margins on every side.
            Document document = new Document(PageSize.A4, 20, 20, 20, 20);
            // getExternalFilesDir(null) is the app's own external storage folder, so writing there
            // needs no storage permission.
            File directory = new File(context.getExternalFilesDir(null), "mfi_reports");
            if (!directory.exists()) directory.mkdirs();

            // The millisecond timestamp keeps file names apart between calls, so earlier reports
            // are not overwritten.
            file = new File(directory, "Equifax_Report_" + System.currentTimeMillis() + ".pdf");
            // The writer must be attached before open() so that content added later is streamed
            // into this file.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // The maroon colour is shared by the title font and by every section and account
            // header background.
            BaseColor maroon = new BaseColor(139, 28, 45);
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD, maroon);
            Font subTitleFont = new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD);
            Font sectionHeaderFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.WHITE);
            Font labelFont = new Font(Font.FontFamily.HELVETICA, 7.5f, Font.NORMAL, BaseColor.DARK_GRAY);
            Font valFont = new Font(Font.FontFamily.HELVETICA, 7.5f, Font.BOLD);

            JSONObject root = new JSONObject(jsonString);
            // The report object may sit at the top level or under data. If neither holds it, or
            // CCRResponse is missing below, an exception is raised and the catch block returns
            // null.
            JSONObject report = root.optJSONObject("report") != null ? root.getJSONObject("report") :
                    root.optJSONObject("data").getJSONObject("report");

            JSONObject inqHeader = report.optJSONObject("InquiryResponseHeader");
            // Each element of this list becomes one report section; if the list is absent the body
            // loop is skipped entirely.
            JSONArray dataList = report.getJSONObject("CCRResponse").optJSONArray("CIRReportDataLst");

            if (dataList != null) {
                for (int reportIndex = 0; reportIndex < dataList.length(); reportIndex++) {
                    // Every report after the first starts on a fresh page.
                    if (reportIndex > 0) document.newPage();

                    // The index also picks the JSON keys further down. With three entries, entry 0
                    // gets "Consumer Credit Report" and reads the Retail keys, while entries 1 and
                    // 2 get "MFI Credit Report" and read the Microfinance keys.
                    String reportTitle = (reportIndex == 0) ? "Consumer Credit Report" : "MFI Credit Report";
                    PdfPTable headTab = new PdfPTable(1);
                    headTab.setWidthPercentage(100);
                    headTab.addCell(createSimpleCell(reportTitle, titleFont, Element.ALIGN_CENTER));
                    document.add(headTab);

                    // The same inquiry header object is printed at the top of every report
                    // section, not just the first.
                    if (inqHeader != null) {
                        PdfPTable infoTable = new PdfPTable(2);
                        infoTable.setWidthPercentage(100);
                        infoTable.setSpacingBefore(10);
                        // A two-column table fills row by row, so client ID and order number sit
                        // on the left and date and time on the right, passed right alignment.
                        infoTable.addCell(createInquiryCell("Member Name (Client ID)", inqHeader.optString("ClientID"), labelFont, valFont));
                        infoTable.addCell(createInquiryCell("Date", inqHeader.optString("Date"), labelFont, valFont, Element.ALIGN_RIGHT));
                        infoTable.addCell(createInquiryCell("Report Order No", inqHeader.optString("ReportOrderNO"), labelFont, valFont));
                        infoTable.addCell(createInquiryCell("Time", inqHeader.optString("Time"), labelFont, valFont, Element.ALIGN_RIGHT));
                        document.add(infoTable);

                        // 0.5-point black rule across the full width, drawn 2 points below the
                        // baseline to separate the header from the body.
                        LineSeparator line = new LineSeparator(0.5f, 100, BaseColor.BLACK, Element.ALIGN_CENTER, -2);
                        document.add(new Chunk(line));
                    }

                    JSONObject cirData = dataList.getJSONObject(reportIndex).optJSONObject("CIRReportData");
                    if (cirData != null) {
                        JSONObject contactInfo = cirData.optJSONObject("IDAndContactInfo");

                        JSONObject personalInfo = (contactInfo != null) ? contactInfo.optJSONObject("PersonalInfo") : null;

                        // Shows "N/A" when there is no Name object; if Name exists but has no
                        // FullName, optString yields an empty string.
                        String consumerName = (personalInfo != null && personalInfo.has("Name")) ?
                                personalInfo.getJSONObject("Name").optString("FullName") : "N/A";
                        document.add(new Paragraph("Consumer Name: " + consumerName, subTitleFont));

                        if (contactInfo != null) {
                            // Header row of three maroon cells followed by rows built from three
                            // independent line lists.
                            PdfPTable mainGrid = new PdfPTable(3);
                            mainGrid.setWidthPercentage(100);
                            mainGrid.setSpacingBefore(10);

                            mainGrid.addCell(createSectionHeader("Personal Information", maroon, sectionHeaderFont));
                            mainGrid.addCell(createSectionHeader("Identification", maroon, sectionHeaderFont));
                            mainGrid.addCell(createSectionHeader("Contact Details", maroon, sectionHeaderFont));

                            List<String> personalLines = new ArrayList<>();
                            if (personalInfo != null) {
                                personalLines.add("DOB: " + personalInfo.optString("DateOfBirth", "-"));
                                personalLines.add("Gender: " + personalInfo.optString("Gender", "-"));
                                // Only the personal column differs between report kinds:
                                // occupation for the first, marital status for the rest.
                                if (reportIndex == 0) personalLines.add("Occupation: " + personalInfo.optString("Occupation", "-"));
                                else personalLines.add("Marital Status: " + personalInfo.optString("MaritalStatus", "-"));
                            }

                            List<String> idLines = new ArrayList<>();
                            JSONObject ids = contactInfo.optJSONObject("IdentityInfo");
                            if (ids != null) {
                                // Each IdentityInfo key is treated as an ID type holding an array;
                                // every element adds one "key: IdNumber" line. A value that is not
                                // an array throws and aborts the whole PDF.
                                Iterator<String> keys = ids.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONArray arr = ids.getJSONArray(key);
                                    for (int i = 0; i < arr.length(); i++) {
                                        idLines.add(key + ": " + arr.getJSONObject(i).optString("IdNumber"));
                                    }
                                }
                            }

                            List<String> contactLines = new ArrayList<>();
                            JSONArray phones = contactInfo.optJSONArray("PhoneInfo");
                            if (phones != null) {
                                for (int i = 0; i < phones.length(); i++) {
                                    contactLines.add("Phone: " + phones.getJSONObject(i).optString("Number"));
                                }
                            }

                            // Rows are padded so the three columns line up
                            int max = Math.max(personalLines.size(), Math.max(idLines.size(), contactLines.size()));
                            // Example: 3 personal lines, 2 ID lines and 1 phone line give max 3,
                            // so the third row holds the DOB-side text plus two empty cells, and
                            // the table always gets complete rows of three.
                            for (int i = 0; i < max; i++) {
                                // Phrase cells take the table's default cell style, so these body
                                // cells keep borders, unlike the inquiry cells.
                                mainGrid.addCell(new Phrase(i < personalLines.size() ? personalLines.get(i) : "", labelFont));
                                mainGrid.addCell(new Phrase(i < idLines.size() ? idLines.get(i) : "", labelFont));
                                mainGrid.addCell(new Phrase(i < contactLines.size() ? contactLines.get(i) : "", labelFont));
                            }
                            document.add(mainGrid);
                        }

                        // The summary object is optional; without it the summary heading and table
                        // are skipped.
                        JSONObject summary = cirData.optJSONObject(reportIndex == 0 ? "RetailAccountsSummary" : "MicrofinanceAccountsSummary");
                        if (summary != null) {
                            document.add(new Paragraph("\nSummary:", subTitleFont));
                            PdfPTable sumTab = new PdfPTable(3);
                            sumTab.setWidthPercentage(100);
                            // Spanning all three columns puts the title on its own row, so the
                            // three summary cells below fill exactly one row.
                            PdfPCell summaryHeader = new PdfPCell(new Phrase("Credit Report Summary", sectionHeaderFont));
                            summaryHeader.setBackgroundColor(maroon);
                            summaryHeader.setColspan(3);
                            sumTab.addCell(summaryHeader);
                            // Missing summary counts show "-" instead of an empty value.
                            sumTab.addCell(createSummaryCell("No. of Accounts", summary.optString("NoOfAccounts", "-"), labelFont, valFont));
                            sumTab.addCell(createSummaryCell("Active Accounts", summary.optString("NoOfActiveAccounts", "-"), labelFont, valFont));
                            sumTab.addCell(createSummaryCell("Total Balance", summary.optString("TotalBalanceAmount", "-"), labelFont, valFont));
                            document.add(sumTab);
                        }

                        JSONArray accounts = cirData.optJSONArray(reportIndex == 0 ? "RetailAccountDetails" : "MicrofinanceAccountDetails");
                        if (accounts != null) {
                            document.add(new Paragraph("\nAccount Details:", subTitleFont));
                            for (int i = 0; i < accounts.length(); i++) {
                                JSONObject acc = accounts.getJSONObject(i);
                                // One four-column table is built per account so that each can be
                                // kept on a single page.
                                PdfPTable accTab = new PdfPTable(4);
                                accTab.setWidthPercentage(100);
                                accTab.setSpacingBefore(5);
                                // With keep-together set, iText moves a table that would split
                                // across a page break onto the next page.
                                accTab.setKeepTogether(true);
                                // Account numbering starts at 1 for display; a missing Institution
                                // leaves the header ending in "- ".
                                PdfPCell accountHeader = new PdfPCell(new Phrase("Account #" + (i + 1) + " - " + acc.optString("Institution"), sectionHeaderFont));
                                accountHeader.setBackgroundColor(maroon);
                                accountHeader.setColspan(4); // Spans across 4 columns
                                accTab.addCell(accountHeader);

                                // optString without a default returns an empty string, never null,
                                // so missing fields print as blank rather than the helper's "-".
                                accTab.addCell(createInquiryCell("Acct #", acc.optString("AccountNumber"), labelFont, valFont));
                                accTab.addCell(createInquiryCell("Balance", acc.optString("Balance"), labelFont, valFont));
                                accTab.addCell(createInquiryCell("Status", acc.optString("AccountStatus"), labelFont, valFont));
                                accTab.addCell(createInquiryCell("Date Opened", acc.optString("DateOpened"), labelFont, valFont));

                                document.add(accTab);

                            }

                        }
                    }
                }
            }
            // Closing the document finishes the PDF; a failure before this point goes to the catch
            // block, and the file is discarded.
            document.close();
        } catch (Exception e) {
            // Only the message is logged, and the caller learns of the failure solely through the
            // null return.
            Log.e("PdfGenerator", "Error: " + e.getMessage());
            // The file is non-null only once its name was built, so a failure before then has
            // nothing to delete.
            if (file != null) file.delete();
            file = null;
        }
        return file;
    }

    // Helper for Account Summary rows
    private static PdfPCell createSummaryCell(String label, String value, Font labelFont, Font valueFont) {
        // Unlike the inquiry cells this one keeps the default border and adds 4 points of padding;
        // label and value are separate chunks so each has its own font.
        PdfPCell cell = new PdfPCell();
        cell.setPadding(4);
        Phrase p = new Phrase();
        p.add(new Chunk(label + ": ", labelFont));
        p.add(new Chunk(value, valueFont));
        cell.addElement(p);
        return cell;
    }

    private static PdfPCell createInquiryCell(String label, String value, Font labelFont, Font valueFont) {
        // Left-aligned shorthand used for the inquiry and account detail cells.
        return createInquiryCell(label, value, labelFont, valueFont, Element.ALIGN_LEFT);
    }

    /**
     * Borderless label-and-value cell; a null value is shown as "-".
     */
    private static PdfPCell createInquiryCell(String label, String value, Font labelFont, Font valueFont, int alignment) {
        PdfPCell cell = new PdfPCell();
        // Removing the border lets these cells read as plain text lines inside their table.
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        Phrase p = new Phrase();
        p.add(new Chunk(label + ": ", labelFont));
        p.add(new Chunk(value != null ? value : "-", valueFont));
        cell.addElement(p);
        return cell;
    }

    /**
     * Bordered header cell with the given background colour and 5 points of padding, used for the
     * three grid column titles.
     */
    private static PdfPCell createSectionHeader(String title, BaseColor bg, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(title, font));
        cell.setBackgroundColor(bg);
        cell.setPadding(5);
        return cell;
    }

    /**
     * Borderless single-phrase cell used for the centred report title.
     */
    private static PdfPCell createSimpleCell(String text, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(align);
        return cell;
    }
}
