/*
 * Drives the report screens and checks each one against the backend's store. Each test works out
 * its expected rows from backend.store, opens the report from the organisation menu through
 * report(), and sets a date range with range(). It then compares the screen, the files it writes
 * or its summary line with those rows. The collection, disbursement and settlement tests share
 * assertSummary, which counts and sums the stored records dated in the range and waits for the
 * summary text to match. Dates are compared as ISO strings trimmed by str() to ten characters, so
 * timestamps compare by day. The settlement and activity-log tests first create data through the
 * HTTP API as the signed-in admin.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Loan, collection, disbursement and settlement reports, and the activity log. */
public class ReportsTest extends AppTest {

    /** The loans disbursed in a range, as a PDF and a CSV; an empty range says so. */
    @Test
    public void loanReportForARangeWritesPdfAndCsv() throws Exception {
        // The disbursement test uses the same window of 80 to 60 days back. The loop collects the
        // application number and member name of every loan plan whose disbursement falls inside
        // it.
        LocalDate from = LocalDate.now().minusDays(80), to = LocalDate.now().minusDays(60);
        List<String> loans = new ArrayList<>(), members = new ArrayList<>();
        for (JsonObject plan : backend.store.records("memberloanplan")) {
            JsonObject disbursement = backend.record("disbursement", plan.get("disbursement_id").getAsInt());
            String on = str(disbursement, "disbursementDate");
            // ISO dates sort the same way as strings, so these two compareTo checks give an
            // inclusive range. A disbursement dated exactly on `to` still counts, because the
            // second check is <= 0.
            if (on.compareTo(from.toString()) >= 0 && on.compareTo(to.toString()) <= 0) {
                loans.add(plan.get("applicationNo").getAsString());
                members.add(backend.record("user", plan.get("member_id").getAsInt()).get("name").getAsString());
            }
        }
        // With no loan in the window, the PDF and CSV checks below would pass without testing
        // anything.
        assertFalse(loans.isEmpty());

        Activity report = report(R.id.LoanReport);
        assertTrue(report instanceof LoanReportActivity);
        // This range is expected to hold no loans, so the screen should answer with a toast and
        // open no PDF screen.
        range(report, LocalDate.of(2001, 1, 1), LocalDate.of(2001, 1, 31));
        waitFor(() -> "No loans found".equals(ShadowToast.getTextOfLatestToast()));
        // Drains every intent started so far, so that next() below returns the PDF screen started
        // by the second filter and not an earlier intent.
        for (Intent started; (started = app().getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the system's permission requests
        }

        // Applies the computed window on the same report screen. This filter is expected to start
        // the PDF activity.
        range(report, from, to);
        Activity pdf = next();
        // only what the PDF shows is handed on, well inside what an Intent may carry
        assertTrue(pdf.getIntent().getStringExtra("loanData").length() < 1000 * loans.size());
        // The PDF may not exist yet when the screen opens, so the test waits for a nonzero length
        // before parsing it.
        File file = new File(pdf.getExternalFilesDir(null), "LoanReport.pdf");
        waitFor(() -> file.length() > 0);
        // Only page 1 is extracted, so every member name checked below must appear on the first
        // page.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
        assertTrue(text.contains("Loan Report"));
        assertTrue(text.contains("Demo Micro Finance Pvt Ltd"));
        for (String member : members) { // (the narrow loan-id column wraps its numbers)
            assertTrue(member, text.contains(member));
        }

        click(pdf, R.id.btnSharePdf);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the share dialog's list is the choice expected to build LoanReport.csv and
        // open a chooser. Both are checked next.
        share.getListView().performItemClick(null, 1, 1);
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<String> csv = Files.readAllLines(new File(pdf.getExternalFilesDir(null), "LoanReport.csv").toPath());
        // One header line plus one line per loan, so a missing or duplicated row changes the
        // count.
        assertEquals(loans.size() + 1, csv.size());
        for (String loan : loans) {
            // The application number is read from the second comma-separated column. Splitting on
            // every comma requires that the first column holds no comma.
            assertTrue(csv.stream().anyMatch(line -> line.split(",")[1].equals(loan)));
        }
    }

    /** The collections paid in a range, counted and totalled. */
    @Test
    public void collectionReportCountsAndTotalsARange() throws Exception {
        // Collections paid between 20 and 10 days back. assertSummary fails unless at least one is
        // stored.
        LocalDate from = LocalDate.now().minusDays(20), to = LocalDate.now().minusDays(10);
        Activity report = report(R.id.CollectionReport);
        range(report, from, to);
        assertSummary(report, "collections", "membercollection", "paymentDate", "amt", from, to, null);
    }

    /** The loans disbursed in a range, counted and totalled. */
    @Test
    public void disbursementReportCountsAndTotalsARange() throws Exception {
        LocalDate from = LocalDate.now().minusDays(80), to = LocalDate.now().minusDays(60);
        Activity report = report(R.id.DisbursmentReport);
        range(report, from, to);
        // Passing "disbursed" counts only disbursements with that status; the collection and
        // settlement summaries pass null and count every status.
        assertSummary(report, "disbursements", "disbursement", "disbursementDate", "loanAmount", from, to, "disbursed");
    }

    /** The settlements dated in a range, counted and totalled. */
    @Test
    public void settlementReportCountsAndTotalsARange() throws Exception {
        // Signs in as the admin before the group loan and the settlement are created through the
        // app's API.
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        String loan = EmiCollectionTest.groupLoan(1);
        JsonObject plan = null;
        // Finds the plan whose application number is the new loan's. The last match wins, and plan
        // stays null if none matches, which fails at the next statement.
        for (JsonObject p : backend.store.records("memberloanplan")) {
            if (p.get("applicationNo").getAsString().equals(loan)) {
                plan = p;
            }
        }
        // The keys are spelled as the stored fields are, because assertSummary below reads
        // "sattlementDate" and "totalAmountPaidWithSettlement" back from the same collection. The
        // amount 7777 makes this settlement's list line recognisable.
        JSONObject settlement = new JSONObject().put("member_loan_plan_id", plan.get("id").getAsInt()).put("branch_id", 1)
                .put("sattlementDate", LocalDate.now().toString()).put("reason", "Settled").put("totalAmountPaidWithSettlement", "7777");
        LoansTest.send("POST", "sattlement", settlement);

        // Yesterday to today, so the settlement dated today falls inside the range.
        LocalDate from = LocalDate.now().minusDays(1), to = LocalDate.now();
        Activity report = report(R.id.settlementReport);
        range(report, from, to);
        assertSummary(report, "settlements", "sattlement", "sattlementDate", "totalAmountPaidWithSettlement", from, to, null);
        ListView lines = report.findViewById(R.id.listReport);
        boolean listed = false;
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // Each list item is matched through its toString, expecting the loan number followed
            // by the amount. The |= operator keeps the flag true once any item has matched.
            listed |= lines.getAdapter().getItem(i).toString().contains(loan + " | ₹ 7777");
        }
        assertTrue(listed);
    }

    /** The activity log lists the request just made, by whom. */
    @Test
    public void activityLogListsTheRequestsJustMade() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        settle();
        // Records an EMI collection and then approves it by API, so the two newest log entries are
        // the collection's creation and its approval.
        int id = EmiCollectionTest.collect("emi", 151);
        LoansTest.send("POST", "membercollection/approve/" + id, new JSONObject());
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.logRecord);
        Activity log = next();
        assertTrue(log instanceof LogRecord);
        RecyclerView list = log.findViewById(R.id.idRVUserss);
        // Waits for more than one row, because the two newest rows are both checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<View> rows = LoansTest.rows(list);
        // The log lists newest first: row 0 is the approval request and row 1 the collection it
        // approved.
        assertEquals("membercollection/approve/" + id, EmiCollectionTest.text(rows.get(0), R.id.Subject));
        assertEquals("membercollection", EmiCollectionTest.text(rows.get(1), R.id.Subject));
        assertEquals("POST", EmiCollectionTest.text(rows.get(0), R.id.method).trim());
        assertEquals("Admin", EmiCollectionTest.text(rows.get(0), R.id.UserName));
    }

    // ---------------------------------------------------------------- helpers

    /** The report row of the second menu (OrganisationTest.menu), opened, once its branch list is loaded. */
    static Activity report(int row) throws Exception {
        // The report row must be visible in the menu before it is clicked. The branch spinner
        // getting an adapter is taken as the sign that the report screen has finished loading.
        Activity menu = OrganisationTest.menu();
        assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
        click(menu, row);
        Activity report = next();
        waitFor(() -> ((android.widget.Spinner) report.findViewById(R.id.spinnerBranch)).getAdapter() != null);
        return report;
    }

    /** Picks both dates and applies the filter. */
    static void range(Activity report, LocalDate from, LocalDate to) throws Exception {
        pick(report, R.id.etFromDate, from);
        pick(report, R.id.etToDate, to);
        click(report, R.id.btnApplyFilter);
    }

    /**
     * Opens the field's date picker, sets the date and confirms it. DatePicker months are 0-based,
     * so March is passed as 2. Idling the main looper lets the field's date listener run before
     * the next step.
     */
    static void pick(Activity activity, int field, LocalDate date) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stored field as text, "" where null; a timestamp as its date. */
    static String str(JsonObject r, String key) {
        // A missing record, a missing key or a JSON null all give "". That sorts before any ISO
        // date, so such a record falls outside every range.
        String v = r == null || r.get(key) == null || r.get(key).isJsonNull() ? "" : r.get(key).getAsString();
        // Keeps only the first ten characters, so a "yyyy-MM-ddTHH:mm:ss" timestamp becomes its
        // "yyyy-MM-dd" day and compares against LocalDate.toString().
        return v.length() > 10 ? v.substring(0, 10) : v;
    }

    /** The summary line shows the count and total of the stored records dated in the range (of the status, if given). */
    static void assertSummary(Activity report, String noun, String collection, String dateKey, String amountKey,
                              LocalDate from, LocalDate to, String status) throws Exception {
        int count = 0;
        double total = 0;
        // Applies the same inclusive date test as the loan report, plus the optional status match,
        // to every record of the collection.
        for (JsonObject r : backend.store.records(collection)) {
            String on = str(r, dateKey);
            if (on.compareTo(from.toString()) >= 0 && on.compareTo(to.toString()) <= 0
                    && (status == null || status.equals(str(r, "status")))) {
                count++;
                // Amounts are summed as doubles, so the total prints through Double.toString: 1500
                // plus 250 gives "1750.0", and the summary must show that exact form.
                total += r.get(amountKey).getAsDouble();
            }
        }
        // A range with no matching record would make the summary check meaningless.
        assertTrue(count > 0);
        String expected = count + " " + noun + " | Total ₹ " + total;
        // The summary text must equal, for example, "3 collections | Total ₹ 1750.0". waitFor
        // polls until the screen shows it.
        waitFor(() -> expected.equals(text(report, R.id.tvSummary)));
        // The list must hold exactly one item per counted record.
        assertEquals(count, ((ListView) report.findViewById(R.id.listReport)).getAdapter().getCount());
    }
}
