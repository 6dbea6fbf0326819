/*
 * Robolectric tests that drive the accounting screens from the admin menu. They check what reaches
 * backend: stored vouchers, ledger links, groups, sessions and series, the balances it computes,
 * and the text of the PDFs the report screens write. Each test opens a screen through open, acts
 * through helpers that select spinner items, tap views and idle the main looper, and waits for
 * asynchronous replies with waitFor before asserting. Most expected figures are read by the test
 * from the same endpoints the app uses, so they hold whatever data earlier tests left behind.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Accounting: vouchers, day book, cash and bank books, ledgers, groups, balances, reports, transfers, sessions, series. */
public class AccountingTest extends AppTest {
    /** The seeded Main Branch; its seeded branch-ledger rows carry their ledgers' ids (1 SBI, 3 Cash, 4 Interest, 5 Fee, 7 Salary, 8 Rent, 9 Capital). */
    static final int MAIN = 1, SBI_BL = 1, CASH_BL = 3, RENT_BL = 8;

    // ---------------------------------------------------------------- vouchers

    @Test
    public void paymentVoucherStoresBothDebitRowsAgainstCash() throws Exception {
        // Submitting before any row is added must be refused with a toast.
        Activity screen = open(R.id.paymentVoucher);
        click(screen, R.id.btnSubmit);
        assertEquals("No records to submit", ShadowToast.getTextOfLatestToast());

        // The Cash branch ledger picked here becomes the credit side of every row that follows.
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "Cash");
        addRow(screen, R.id.spinnerDrAccount, "Office Rent", "300");
        addRow(screen, R.id.spinnerDrAccount, "Salary", "200");
        JsonObject v = submitVoucher(screen);
        assertEquals("payment", v.get("voucherType").getAsString());
        // One entry per added row, in the order they were added: Office Rent 8 against Cash 3 for
        // 300, then Salary 7 against Cash 3 for 200.
        assertEquals("[{\"dr\":8,\"cr\":3,\"amt\":300},{\"dr\":7,\"cr\":3,\"amt\":200}]", v.get("entries").toString());
    }

    /** Removing the only row drops its credit head too, so paying from another account posts against that one alone. */
    @Test
    public void paymentVoucherAfterRemovingTheOnlyRowCreditsTheNewAccount() throws Exception {
        Activity screen = open(R.id.paymentVoucher);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "Cash");
        addRow(screen, R.id.spinnerDrAccount, "Office Rent", "300");
        // The row is found by its text and removed through its own btnRemove before the paying
        // account is changed.
        press(row(screen.findViewById(R.id.recyclerDaybook), "Office Rent").findViewById(R.id.btnRemove));

        // After the removal, only the bank ledger 1 may appear as credit. An entry still crediting
        // Cash 3 would break the single-entry assertion below.
        pick(screen, R.id.spinnerBranchLedger, "State Bank of India A/c");
        addRow(screen, R.id.spinnerDrAccount, "Office Rent", "300");
        JsonObject v = submitVoucher(screen);
        assertEquals("[{\"dr\":8,\"cr\":1,\"amt\":300}]", v.get("entries").toString());
    }

    @Test
    public void receiptVoucherCreditsIncomeAndDebitsCash() throws Exception {
        // Unlike payment, the picked branch ledger is the debit and the row's ledger is the
        // credit: Cash 3 is debited and Processing Fee 5 credited for 150.
        Activity screen = open(R.id.RECEIPTVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "Cash");
        addRow(screen, R.id.spinnerDrAccount, "Processing Fee", "150");
        JsonObject v = submitVoucher(screen);
        assertEquals("receipt", v.get("voucherType").getAsString());
        assertEquals("[{\"dr\":3,\"cr\":5,\"amt\":150}]", v.get("entries").toString());
    }

    @Test
    public void contraVoucherMovesCashToBank() throws Exception {
        // A contra voucher debits the picked bank ledger 1 and credits the row's Cash 3. The
        // narration typed into etNarration must be stored with the voucher.
        Activity screen = open(R.id.CONTRAVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "State Bank of India A/c");
        type(screen, R.id.etNarration, "Cash deposited");
        addRow(screen, R.id.spinnerDrAccount, "Cash", "1000");
        JsonObject v = submitVoucher(screen);
        assertEquals("contra", v.get("voucherType").getAsString());
        assertEquals("Cash deposited", v.get("narration").getAsString());
        assertEquals("[{\"dr\":1,\"cr\":3,\"amt\":1000}]", v.get("entries").toString());
    }

    @Test
    public void journalVoucherNeedsEqualDebitAndCredit() throws Exception {
        Activity screen = open(R.id.JOURNALVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        type(screen, R.id.etNarration, "Rent owed to capital");
        journalRow(screen, "Dr", "Office Rent", "100");
        journalRow(screen, "Cr", "Capital", "60");
        // The count taken before the unbalanced submit (100 Dr against 60 Cr) proves that the
        // refusal stores nothing.
        int before = backend.store.records("voucher").size();
        click(screen, R.id.btnSubmit);
        assertEquals("Debit and Credit amounts must be equal", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.records("voucher").size());

        // Adding 40 Cr balances the journal at 100 = 60 + 40. The totals show as doubles, hence
        // "100.0".
        journalRow(screen, "Cr", "Interest Income", "40");
        assertEquals("100.0", text(screen, R.id.tvTotalDebit));
        assertEquals("100.0", text(screen, R.id.tvTotalCredit));
        JsonObject v = submitVoucher(screen);
        assertEquals("journal", v.get("voucherType").getAsString());
        // The single debit row is split across both credits: 8 against 9 for 60, then 8 against 4
        // for 40.
        assertEquals("[{\"dr\":8,\"cr\":9,\"amt\":60},{\"dr\":8,\"cr\":4,\"amt\":40}]", v.get("entries").toString());
    }

    // ---------------------------------------------------------------- books

    /** The day book PDF lists the branch's payment vouchers, each with its number, and their debit total. */
    @Test
    public void dayBookPdfListsVouchersWithNumbersAndTotals() throws Exception {
        // Submitting before a branch is chosen must give the branch toast.
        Activity screen = open(R.id.dayBook);
        click(screen, R.id.btnSubmit);
        assertEquals("Please select branch", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerVoucherType, "payment");
        click(screen, R.id.btnSubmit);
        Intent viewer;
        // Started intents are drained until one names a component; intents without a component are
        // skipped.
        do {
            waitFor(() -> app().peekNextStartedActivity() != null);
            viewer = app().getNextStartedActivity();
        } while (viewer.getComponent() == null);
        assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
        String pdf = pdfText(viewer.getStringExtra("pdf_path"));

        // Expected figures come from up to 100 Main Branch payment vouchers on one page. Every
        // voucher number must appear in the PDF, and the debit total adds up each dr_ledger
        // amount.
        JSONArray vouchers = new JSONObject(StartAndSignInTest.get("voucher?per_page=100&page=1&branch_id=" + MAIN + "&voucherType=payment"))
                .getJSONObject("data").getJSONArray("data");
        assertTrue(vouchers.length() > 0);
        double debit = 0;
        for (int i = 0; i < vouchers.length(); i++) {
            JSONObject v = vouchers.getJSONObject(i);
            assertTrue(v.getString("voucherNo"), pdf.contains(v.getString("voucherNo")));
            JSONArray dr = v.getJSONArray("dr_ledger");
            for (int j = 0; j < dr.length(); j++) debit += dr.getJSONObject(j).getDouble("amt");
        }
        // Both lines are checked against the same sum, printed as a Java double; 300 and 200 give
        // "Total Debit: 500.0".
        assertTrue(pdf, pdf.contains("Total Debit: " + debit));
        assertTrue(pdf, pdf.contains("Total Credit: " + debit));
    }

    /** A contra voucher from cash to the bank lowers the cash book's closing balance and raises the bank book's. */
    @Test
    public void cashAndBankBooksFollowAVoucherJustPosted() throws Exception {
        Activity screen = open(R.id.CashBook);
        click(screen, R.id.btnSubmit);
        // With no branch picked, the screen refuses and the toast names the missing fields.
        assertEquals("Please select all required fields", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.spinnerBranch, "Main Branch");
        // Both balances are read before posting, each signed by closing(): debit positive, credit
        // negative.
        double cash = closing(screen, "cash", null), bank = closing(screen, "bank", "State Bank of India A/c");
        // The contra voucher is posted beside the app: 125 debited to SBI 1 and credited from Cash
        // 3. The screen must therefore read fresh figures on its next submit.
        call("POST", "voucher", token(), new JSONObject().put("branch_id", MAIN).put("date", LocalDate.now().toString())
                .put("voucher_no", "").put("narration", "Deposit").put("voucherType", "contra").put("branchLedgers", new JSONArray()
                        .put(new JSONObject().put("amt", "125").put("type", "dr").put("branchLedger", new JSONObject().put("id", SBI_BL)))
                        .put(new JSONObject().put("amt", "125").put("type", "cr").put("branchLedger", new JSONObject().put("id", CASH_BL)))));
        // For example, cash at 1000 DR (1000) must drop to 875, and a bank balance of 50 CR (-50)
        // must rise to 75.
        assertEquals(cash - 125, closing(screen, "cash", null), 0.001);
        assertEquals(bank + 125, closing(screen, "bank", "State Bank of India A/c"), 0.001);
    }

    // ---------------------------------------------------------------- branch ledgers, ledgers, groups, opening balances

    @Test
    public void branchLedgerListShowsEveryLink() throws Exception {
        Activity screen = open(R.id.Branchledger);
        JSONArray links = new JSONObject(StartAndSignInTest.get("branchledger?all=all")).getJSONArray("data");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until the laid-out list has exactly as many rows as backend has links, then checks
        // the format of the first row. A null remark shows as an empty last part.
        waitFor(() -> rows(list).size() == links.length());
        JSONObject first = links.getJSONObject(0);
        assertEquals("Branch: " + first.getJSONObject("branch").getString("name") + " | Ledger: "
                + first.getJSONObject("ledger").getString("name") + " | " + (first.isNull("remark") ? "" : first.getString("remark")), rows(list).get(0));
    }

    @Test
    public void linkingALedgerToABranchStoresTheLink() throws Exception {
        // A new ledger in group 7, so the link dialog can only offer it after the screen has
        // reloaded its ledgers.
        JSONObject ledger = ledger("Travel Expense", 7);
        Activity screen = open(R.id.Branchledger);
        waitFor(() -> !rows(screen.findViewById(R.id.recyclerView)).isEmpty());
        // linkDialog reopens the dialog until the new ledger is offered, because the ledger list
        // loads separately from the rows.
        Dialog dialog = linkDialog(() -> click(screen, R.id.fab), "Travel Expense");
        pick((Spinner) dialog.findViewById(R.id.spinnerBranch), "Main Branch");
        pick((Spinner) dialog.findViewById(R.id.spinnerLedger), "Travel Expense");
        ((TextView) dialog.findViewById(R.id.etRemark)).setText("Field travel");
        press(dialog.findViewById(R.id.btnSave));
        waitFor(() -> !dialog.isShowing());
        assertEquals("Created successfully", ShadowToast.getTextOfLatestToast());
        // The link is looked up by Main Branch and ledger id. Its group_id must be the ledger's
        // own 7, although the dialog chooses only branch, ledger and remark.
        JsonObject link = link(ledger.getInt("id"));
        assertEquals(MAIN, link.get("branch_id").getAsInt());
        assertEquals(7, link.get("group_id").getAsInt());
        assertEquals("Field travel", link.get("remark").getAsString());
        waitFor(() -> rows(screen.findViewById(R.id.recyclerView)).contains("Branch: Main Branch | Ledger: Travel Expense | Field travel"));
    }

    /** Changing only a link's remark keeps the opening balance it was given. */
    @Test
    public void editingALinkKeepsItsOpeningBalance() throws Exception {
        JSONObject ledger = ledger("Stationery", 7);
        // The link is created directly with an opening amount of 750, so saving the dialog
        // afterwards must carry that amount through unchanged.
        call("POST", "branchledger", token(), new JSONObject().put("branch_id", MAIN).put("ledger_id", ledger.getInt("id"))
                .put("group_id", 7).put("remark", "Old remark").put("openingAmt", "750"));
        Activity screen = open(R.id.Branchledger);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).contains("Branch: Main Branch | Ledger: Stationery | Old remark"));
        // Tapping the row opens the dialog prefilled with the link. The next assertion checks that
        // the ledger spinner preselects the link's ledger.
        Dialog dialog = linkDialog(() -> press(row(list, "Ledger: Stationery")), "Stationery");
        assertEquals("Stationery", ((Spinner) dialog.findViewById(R.id.spinnerLedger)).getSelectedItem());
        ((TextView) dialog.findViewById(R.id.etRemark)).setText("New remark");
        press(dialog.findViewById(R.id.btnSave));
        waitFor(() -> !dialog.isShowing());
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject link = link(ledger.getInt("id"));
        assertEquals("New remark", link.get("remark").getAsString());
        // The stored opening amount must still be 750 after a save that changed only the remark.
        assertEquals(750, link.get("openingAmt").getAsDouble(), 0.001);
    }

    @Test
    public void addingALedgerStoresItAndAnEmptyNameIsRefused() throws Exception {
        Activity screen = open(R.id.ledger);
        int before = backend.store.records("ledger").size();
        click(screen, R.id.btnAddLedger);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Only the group is chosen and the name is left empty, so the save must be refused.
        pick((Spinner) dialog.findViewById(R.id.spLedgerGroup), "Indirect Expense");
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any request the refused save might have sent time to land, so
        // the unchanged count below proves none was stored.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, backend.store.records("ledger").size());

        click(screen, R.id.btnAddLedger);
        androidx.appcompat.app.AlertDialog second = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) second.findViewById(R.id.etLedgerName)).setText("Electricity");
        ((TextView) second.findViewById(R.id.etLedgerAlias)).setText("ELEC");
        pick((Spinner) second.findViewById(R.id.spLedgerGroup), "Indirect Expense");
        press(second.getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView list = screen.findViewById(R.id.ledgerRecycler);
        waitFor(() -> rows(list).contains("Electricity (ELEC) | Indirect Expense : active"));
        assertEquals("Ledger Added", ShadowToast.getTextOfLatestToast());
        // The new ledger is the record appended right after the ones counted before, at index
        // before. Indirect Expense is expected to be group 7.
        JsonObject stored = backend.store.records("ledger").get(before);
        assertEquals("Electricity", stored.get("name").getAsString());
        assertEquals(7, stored.get("group_id").getAsInt());
    }

    @Test
    public void addingAndEditingAnAccountGroup() throws Exception {
        Activity screen = open(R.id.MemberzssAllsd);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> !rows(list).isEmpty());
        click(screen, R.id.fabAdd);
        androidx.appcompat.app.AlertDialog add = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etGroup)).setText("Staff Advances");
        ((TextView) add.findViewById(R.id.etType)).setText("asset");
        press(add.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> rows(list).contains("Staff Advances | Type: asset | Active"));
        int id = -1;
        // The stored id is found by the group name, so the edit can be checked on that same
        // record.
        for (JsonObject g : backend.store.records("group")) if (g.get("group").getAsString().equals("Staff Advances")) id = g.get("id").getAsInt();

        press(row(list, "Staff Advances"));
        androidx.appcompat.app.AlertDialog edit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Staff Advances", ((TextView) edit.findViewById(R.id.etGroup)).getText().toString());
        ((TextView) edit.findViewById(R.id.etGroup)).setText("Staff Loans");
        ((Spinner) edit.findViewById(R.id.spStatus)).setSelection(1);
        press(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> rows(list).contains("Staff Loans | Type: asset | Inactive"));
        JsonObject stored = backend.record("group", id);
        assertEquals("Staff Loans", stored.get("group").getAsString());
        assertEquals("inactive", stored.get("status").getAsString());
    }

    /** An opening balance entered for a branch and ledger becomes that branch ledger's opening amount. */
    @Test
    public void openingBalanceIsStoredForTheBranchLedger() throws Exception {
        JSONObject ledger = ledger("Security Deposit", 9);
        // The session picked in the dialog is the current financial session that settings returns.
        String session = new JSONObject(StartAndSignInTest.get("settings")).getJSONObject("financial_session").getString("session");
        Activity screen = open(R.id.FYOPENINGBALANCE);
        click(screen, R.id.fabAdd);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        pick((Spinner) dialog.findViewById(R.id.spSession), session);
        pick((Spinner) dialog.findViewById(R.id.spBranch), "Main Branch");
        pick((Spinner) dialog.findViewById(R.id.spLedger), "Security Deposit");
        ((TextView) dialog.findViewById(R.id.etOpeningBalance)).setText("1200");
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Ledger group 9 must show in the row as Capital Account, and the amount must show exactly
        // as typed.
        waitFor(() -> rows(list).contains(session + " | Branch:Main Branch | Ledger:Security Deposit | Group:Capital Account | Opening Balance:1200"));
        // The opening balance entered must land on the Main Branch link's openingAmt.
        assertEquals(1200, link(ledger.getInt("id")).get("openingAmt").getAsDouble(), 0.001);
    }

    // ---------------------------------------------------------------- trial balance, profit & loss

    /** The trial balance PDF for a branch shows each ledger's opening, debit, credit and closing as the stand-in holds them. */
    @Test
    public void trialBalancePdfShowsEachLedgerOfTheBranch() throws Exception {
        Activity screen = open(R.id.FYTRIALBALANCE);
        // Waits until the renders the screen starts on opening are done, so the file checked below
        // is written after the branch is picked.
        rendered("Generating PDF...");
        pick(screen, R.id.spinnerBranch, "Main Branch");
        List<String> lines = new ArrayList<>();
        JSONArray groups = new JSONArray(StartAndSignInTest.get("financialyeartrialbalance?all=all&branch_id=" + MAIN));
        for (int i = 0; i < groups.length(); i++) {
            JSONArray ledgers = groups.getJSONObject(i).getJSONArray("ledgers");
            for (int j = 0; j < ledgers.length(); j++) {
                // Per ledger, the figures are summed over all its branch-ledger rows. For example,
                // opening 100, dr 50 and cr 30 give "Name 100.0 50.0 30.0 120.0", where closing =
                // opening + dr - cr.
                double opening = 0, dr = 0, cr = 0;
                JSONArray brs = ledgers.getJSONObject(j).getJSONArray("br_ledgers");
                for (int k = 0; k < brs.length(); k++) {
                    opening += brs.getJSONObject(k).getJSONObject("fy_opening_balance").getDouble("openingBalance");
                    dr += brs.getJSONObject(k).getDouble("dr_amt");
                    cr += brs.getJSONObject(k).getDouble("cr_amt");
                }
                lines.add(ledgers.getJSONObject(j).getString("name") + " " + opening + " " + dr + " " + cr + " " + (opening + dr - cr));
            }
        }
        // waitForPdf collapses runs of spaces, so these lines match however the table spaces its
        // columns.
        String pdf = waitForPdf(new File(screen.getExternalFilesDir(null), "trial_balance.pdf"), lines);
        assertTrue(pdf.contains("Trial Balance"));
    }

    /** The profit & loss PDF for a branch totals its income credits and expense debits; Download tells where it is saved. */
    @Test
    public void profitAndLossPdfTotalsTheBranchIncomeAndExpense() throws Exception {
        Activity screen = open(R.id.profitLoss);
        // Waits out the screen's own renders before the branch is picked, as in the trial balance
        // test.
        rendered("Loading data............");
        pick(screen, R.id.spinnerBranch, "Main Branch");
        File file = new File(screen.getExternalFilesDir(null), "profit_loss.pdf");
        waitForPdf(file, totals(new JSONArray(StartAndSignInTest.get("profitloss?all=all&branch_id=" + MAIN))));
        // The press is repeated until the toast names the saved path, so a press made before the
        // file exists does not fail the test.
        waitFor(() -> {
            press(screen.findViewById(R.id.btnDownloadPdf));
            return ("PDF saved at: " + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** The overview's Profit & Loss choice writes the statement of the chosen period only. */
    @Test
    public void profitAndLossPdfForAPeriodCountsOnlyItsVouchers() throws Exception {
        LocalDate from = LocalDate.now().minusDays(30), to = LocalDate.now();
        // One rent voucher 10 days before the start of the period and one 5 days inside it. The
        // period's totals must therefore differ from the all-time totals, as checked below.
        rent(from.minusDays(10), "400");
        rent(from.plusDays(5), "90");
        Activity screen = open(R.id.over_View);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        click(screen, R.id.etStartDate);
        pickDate(from);
        click(screen, R.id.etEndDate);
        pickDate(to);
        click(screen, R.id.btnSubmit);
        // In the choice dialog, the negative button leads to Profit & Loss; the overview test uses
        // the positive button for the overview.
        press(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        Activity pdfScreen = next();
        assertTrue(pdfScreen instanceof ProfitLossPdfActivity);
        List<String> expected = totals(new JSONArray(StartAndSignInTest.get("profitloss?all=all&branch_id=" + MAIN
                + "&startDate=" + from + "&endDate=" + to)));
        // Guards the test itself: if the period totals equalled the all-time totals, the PDF check
        // could not tell whether the dates were applied.
        assertTrue(!expected.equals(totals(new JSONArray(StartAndSignInTest.get("profitloss?all=all&branch_id=" + MAIN)))));
        // The period line shows the start field, then FROM, then the end field, exactly as the
        // screen fields show them.
        expected.add("( " + text(screen, R.id.etStartDate) + " FROM " + text(screen, R.id.etEndDate) + " )");
        waitForPdf(new File(pdfScreen.getExternalFilesDir(null), "profit_loss.pdf"), expected);
    }

    // ---------------------------------------------------------------- overview, fund transfers

    /** The overview PDF shows the cash and bank summaries the stand-in computes for the chosen range. */
    @Test
    public void overviewPdfShowsCashAndBankFiguresForTheRange() throws Exception {
        Activity screen = open(R.id.over_View);
        click(screen, R.id.btnSubmit);
        assertEquals("Please select branch", ShadowToast.getTextOfLatestToast());

        LocalDate from = LocalDate.now().minusDays(30), to = LocalDate.now();
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "State Bank of India A/c");
        click(screen, R.id.etStartDate);
        pickDate(from);
        click(screen, R.id.etEndDate);
        pickDate(to);
        click(screen, R.id.btnSubmit);
        press(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Activity pdfScreen = next();
        File file = new File(pdfScreen.getExternalFilesDir(null), "overview.pdf");
        // Waits only until the file has some bytes before reading it once.
        waitFor(() -> file.length() > 0);
        String pdf = pdfText(file.getPath());

        assertTrue(pdf, pdf.contains("Branch - Main Branch ( " + text(screen, R.id.etStartDate) + " FROM " + text(screen, R.id.etEndDate) + " )"));
        assertTrue(pdf, pdf.contains("BANK RECORD ( State Bank of India A/c )"));
        // For Cash 3 and SBI 1, the summary endpoint is asked for the same range. The PDF must
        // show each closing balance with its type upper-cased.
        for (int ledger : new int[]{3, 1}) {
            JSONObject book = new JSONObject(call("POST", "financial/summery", token(), new JSONObject().put("branch_id", MAIN)
                    .put("date", from.toString()).put("endDate", to.toString()).put("ledger_id", ledger))).getJSONObject("data");
            assertTrue(pdf, pdf.contains("CLOSING BALANCE: " + book.getString("closing_balance") + " (" + book.getString("closing_balance_type").toUpperCase() + ")"));
        }
    }

    @Test
    public void fundTransferListShowsTheStoredTransfers() throws Exception {
        JSONArray stored = new JSONObject(StartAndSignInTest.get("btobtransfer?per_page=200")).getJSONObject("data").getJSONArray("data");
        // When no transfer exists yet, one of 250 is posted from Main Branch cash to the second
        // branch's cash, so the list has a first row to check.
        if (stored.length() == 0) {
            int[] second = secondBranch();
            call("POST", "btobtransfer", token(), new JSONObject().put("group_id", 4).put("from_branch_id", MAIN).put("from_ledger_id", 3)
                    .put("from_branch_ledger_cb_id", CASH_BL).put("to_branch_id", second[0]).put("to_ledger_id", 3)
                    .put("to_branch_ledger_cb_id", second[1]).put("date", LocalDate.now().toString()).put("amount", "250").put("narration", "Float"));
            stored = new JSONObject(StartAndSignInTest.get("btobtransfer?per_page=200")).getJSONObject("data").getJSONArray("data");
        }
        Activity screen = open(R.id.fundTransfer);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The count is copied into an effectively final local because stored is reassigned and the
        // lambda cannot capture it.
        int count = stored.length();
        waitFor(() -> rows(list).size() == count);
        JSONObject first = stored.getJSONObject(0);
        String row = rows(list).get(0);
        assertTrue(row, row.contains("₹ " + first.getString("amount")));
        assertTrue(row, row.contains("From Branch: " + first.getJSONObject("from_branch").getString("name")));
        assertTrue(row, row.contains("To Branch: " + first.getJSONObject("to_branch").getString("name")));
        assertTrue(row, row.contains("From Ledger: " + first.getJSONObject("from_ledger").getString("name")));
    }

    /** A cash transfer moves the amount from one branch's cash to the other's; a transfer without a date is refused. */
    @Test
    public void transferMovesCashBetweenBranchesAndNeedsADate() throws Exception {
        int[] second = secondBranch();
        Activity screen = open(R.id.fundTransfer);
        Dialog dialog = transferDialog(screen, second);
        ((TextView) dialog.findViewById(R.id.etAmount)).setText("500");
        // The first attempt has an amount but no date, so it must be refused with a toast.
        press(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Date & Amount required", ShadowToast.getTextOfLatestToast());

        // Balances are read after the refused attempt, so only the saved 500 should move them:
        // Main Branch cash down by 500 and the second branch's cash up by 500.
        double main = balance(CASH_BL), other = balance(second[1]);
        Dialog again = transferDialog(screen, second);
        ((TextView) again.findViewById(R.id.etAmount)).setText("500");
        ((TextView) again.findViewById(R.id.etNarration)).setText("Branch float");
        press(again.findViewById(R.id.etDate));
        pickDate(LocalDate.now());
        press(((androidx.appcompat.app.AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "Fund Transfer Saved!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main - 500, balance(CASH_BL), 0.001);
        assertEquals(other + 500, balance(second[1]), 0.001);
    }

    // ---------------------------------------------------------------- sessions, series

    @Test
    public void sessionListShowsEverySession() throws Exception {
        Activity screen = open(R.id.session);
        JSONArray sessions = new JSONObject(StartAndSignInTest.get("session?all=all")).getJSONArray("data");
        RecyclerView list = screen.findViewById(R.id.recyclerViewSessions);
        waitFor(() -> rows(list).size() == sessions.length());
        JSONObject s = sessions.getJSONObject(0);
        // Any status other than active shows as Inactive; the dates show as stored.
        assertEquals(s.getString("session") + " | " + s.getString("startYear") + " - " + s.getString("endYear") + " | "
                + s.getString("startDate") + " to " + s.getString("endDate") + " | " + s.getString("remark") + " | "
                + (s.getString("status").equals("active") ? "Active" : "Inactive"), rows(list).get(0));
    }

    @Test
    public void creatingASessionStoresItsPickedDates() throws Exception {
        Activity screen = open(R.id.session);
        click(screen, R.id.fabAddSession);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etSession)).setText("2030-2031");
        ((TextView) dialog.findViewById(R.id.etStartYear)).setText("2030");
        ((TextView) dialog.findViewById(R.id.etEndYear)).setText("2031");
        ((TextView) dialog.findViewById(R.id.etRemark)).setText("Planned");
        press(dialog.findViewById(R.id.etStartDate));
        // Dates go through the picker. The field shows day-month-year (01-04-2030), while the list
        // and the store use year-month-day (2030-04-01).
        pickDate(LocalDate.of(2030, 4, 1));
        press(dialog.findViewById(R.id.etEndDate));
        pickDate(LocalDate.of(2031, 3, 31));
        assertEquals("01-04-2030", ((TextView) dialog.findViewById(R.id.etStartDate)).getText().toString());
        pick((Spinner) dialog.findViewById(R.id.spStatus), "inactive");
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView list = screen.findViewById(R.id.recyclerViewSessions);
        waitFor(() -> rows(list).contains("2030-2031 | 2030 - 2031 | 2030-04-01 to 2031-03-31 | Planned | Inactive"));
        assertEquals("Session created", ShadowToast.getTextOfLatestToast());
        JsonObject stored = null;
        for (JsonObject x : backend.store.records("session")) if (x.get("session").getAsString().equals("2030-2031")) stored = x;
        assertEquals("2030-04-01", stored.get("startDate").getAsString());
        assertEquals("2031-03-31", stored.get("endDate").getAsString());
    }

    /** Editing only a session's remark keeps the dates the user did not touch. */
    @Test
    public void editingASessionRemarkKeepsItsDates() throws Exception {
        // The session is created beside the app with fixed dates, so the edit below must send them
        // back unchanged.
        int id = new JSONObject(call("POST", "session", token(), new JSONObject().put("session", "2028-2029").put("startYear", "2028")
                .put("endYear", "2029").put("startDate", "2028-04-01").put("endDate", "2029-03-31").put("remark", "Draft")
                .put("status", "inactive"))).getJSONObject("data").getInt("id");
        Activity screen = open(R.id.session);
        RecyclerView list = screen.findViewById(R.id.recyclerViewSessions);
        waitFor(() -> rows(list).contains("2028-2029 | 2028 - 2029 | 2028-04-01 to 2029-03-31 | Draft | Inactive"));
        press(row(list, "2028-2029"));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the stored 2028-04-01 as 01-04-2028. Saving without touching it must
        // turn it back into 2028-04-01.
        assertEquals("01-04-2028", ((TextView) dialog.findViewById(R.id.etStartDate)).getText().toString());
        ((TextView) dialog.findViewById(R.id.etRemark)).setText("Approved");
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> rows(list).contains("2028-2029 | 2028 - 2029 | 2028-04-01 to 2029-03-31 | Approved | Inactive"));
        JsonObject stored = backend.record("session", id);
        assertEquals("2028-04-01", stored.get("startDate").getAsString());
        assertEquals("2029-03-31", stored.get("endDate").getAsString());
        assertEquals("Approved", stored.get("remark").getAsString());
    }

    /** Each change of a series field is saved at once. */
    @Test
    public void editingTheNumberingSeriesSavesEachField() throws Exception {
        // The first series record's prefix is kept so that the finally block can restore it for
        // later tests.
        String old = backend.store.records("series").get(0).get("branchCenterPrefix").getAsString();
        Activity screen = open(R.id.SeriesMaster);
        waitFor(() -> text(screen, R.id.etBranchCenterPrefix).equals(old));
        try {
            type(screen, R.id.etBranchCenterPrefix, "BCN");
            // Typing alone must save, with no submit pressed; the toast check follows the stored
            // value.
            waitFor(() -> "BCN".equals(backend.store.records("series").get(0).get("branchCenterPrefix").getAsString()));
            waitFor(() -> "Update".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            type(screen, R.id.etBranchCenterPrefix, old);
            waitFor(() -> old.equals(backend.store.records("series").get(0).get("branchCenterPrefix").getAsString()));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the admin with the company's mobile_muneem setting on, opens the menu, taps the row and returns its screen. */
    static Activity open(int row) throws Exception {
        // Only a visible menu row is tapped, so a row hidden for this user fails here rather than
        // later.
        Activity menu = OrganisationTest.menu();
        assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
        click(menu, row);
        return next();
    }

    /** A token of the admin's own, for requests the test makes beside the app's. */
    static String token() throws Exception {
        // Logs in through auth/login with the admin credentials and returns the token from the
        // reply.
        return new JSONObject(call("POST", "auth/login", null,
                new JSONObject().put("email", "admin@example.com").put("password", "admin123"))).getString("token");
    }

    /** A request to the stand-in as another client would send it; returns the reply body (error bodies too). */
    static String call(String method, String path, String token, JSONObject body) throws Exception {
        // A null body is passed on as no body, not as the text null.
        return http(method, path, token, body == null ? null : body.toString());
    }

    /** Waits until the spinner offers the label, then selects it. */
    static void pick(Spinner spinner, String label) throws Exception {
        // The wait covers spinners whose items arrive from a network reply. The index is looked up
        // again after the wait.
        waitFor(() -> index(spinner, label) >= 0);
        spinner.setSelection(index(spinner, label));
        // Idling runs the selection listener, which may start further loads that later helpers
        // wait for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity screen, int id, String label) throws Exception {
        pick((Spinner) screen.findViewById(id), label);
    }

    static int index(Spinner spinner, String label) {
        // Items are compared by String.valueOf, so model items match by their toString. The result
        // is -1 while the adapter is null or lacks the label.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(label)) return i;
        return -1;
    }

    static void addRow(Activity screen, int spinner, String ledger, String amount) throws Exception {
        pick(screen, spinner, ledger);
        type(screen, R.id.etAmount, amount);
        // Taps R.id.texsdfgdsdtsdfdfView24s after the ledger and amount are filled; the voucher
        // tests expect one entry per call.
        click(screen, R.id.texsdfgdsdtsdfdfView24s);
    }

    static void journalRow(Activity screen, String side, String ledger, String amount) throws Exception {
        // Selects Dr or Cr in spinnerType first, so a journal row goes to that side.
        pick(screen, R.id.spinnerType, side);
        addRow(screen, R.id.spinnerDrAccount, ledger, amount);
    }

    /** Submits a voucher screen, waits for its success dialog and returns the voucher stored with the screen's number. */
    static JsonObject submitVoucher(Activity screen) throws Exception {
        // Waits for the number the screen fills in, because the stored voucher must carry it.
        waitFor(() -> !text(screen, R.id.etNo).isEmpty());
        String number = text(screen, R.id.etNo);
        click(screen, R.id.btnSubmit);
        // Only a shown dialog that holds buttonOkl counts, so any other dialog shown first is
        // passed over.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl));
        // Pressing OK must finish the voucher screen.
        assertTrue(screen.isFinishing());
        List<JsonObject> vouchers = backend.store.records("voucher");
        // The last stored voucher is taken as the one just submitted. It is then checked by its
        // number, branch and today's date.
        JsonObject v = vouchers.get(vouchers.size() - 1);
        assertEquals(number, v.get("voucherNo").getAsString());
        assertEquals(MAIN, v.get("branch_id").getAsInt());
        assertEquals(LocalDate.now().toString(), v.get("date").getAsString());
        return v;
    }

    /** Taps a view and lets the app handle the tap. */
    static void press(View view) {
        // performClick returns false when the view has no click listener, so a tap that does
        // nothing fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date picker the app opened to the date and presses OK. */
    static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so April (month 4) is set as 3.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits for the book of the type (and bank ledger) and returns its closing balance, debit positive. */
    static double closing(Activity screen, String type, String ledger) throws Exception {
        pick(screen, R.id.spinnerType, type);
        if (ledger != null) pick(screen, R.id.spinnerBranchLedger, ledger);
        TextView closing = screen.findViewById(R.id.closingBalance);
        // The text is cleared first, so the wait below only sees the reply to this submit.
        closing.setText("");
        click(screen, R.id.btnSubmit);
        waitFor(() -> closing.getText().length() > 0);
        // Parentheses are stripped and the text split on spaces; the third word is the amount and
        // the fourth its side. "Closing Balance 500.0 (CR)" gives -500.0, and any side other than
        // DR counts as credit.
        String[] parts = closing.getText().toString().replaceAll("[()]", "").split(" ");
        assertEquals("Closing", parts[0]);
        return Double.parseDouble(parts[2]) * (parts[3].equals("DR") ? 1 : -1);
    }

    /** Creates a ledger through the stand-in (as the ledger screen does) and returns it. */
    static JSONObject ledger(String name, int group) throws Exception {
        // Creates the ledger active, with an empty alias and an opening balance of 0, and returns
        // the data object of the reply.
        return new JSONObject(call("POST", "ledger", token(), new JSONObject().put("name", name).put("alias", "")
                .put("group_id", group).put("openingBalance", "0").put("status", "active"))).getJSONObject("data");
    }

    /** The stored Main Branch link of a ledger. */
    static JsonObject link(int ledgerId) {
        // Returns the first Main Branch link for the ledger; when none exists, the lookup itself
        // fails the test.
        for (JsonObject x : backend.store.records("branchledger"))
            if (x.get("branch_id").getAsInt() == MAIN && x.get("ledger_id").getAsInt() == ledgerId) return x;
        throw new AssertionError("no link for ledger " + ledgerId);
    }

    /** Lays the list out as a screen would; each row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // The list is measured and laid out at 1080 by 40000 pixels, so it creates child views for
        // every row these lists hold. Rows beyond that height would not be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> out = new ArrayList<>();
        // Each row's text starts with " | ", which is stripped once from the front.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).replaceFirst("^ \\| ", ""));
        return out;
    }

    static String texts(View v) {
        // Walks the subtree depth first; every TextView in child order adds " | " and its text.
        if (v instanceof TextView) return " | " + ((TextView) v).getText();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The laid-out row whose texts contain the text. */
    static View row(RecyclerView list, String text) {
        // Lays the list out first, so its children exist and match the current data.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    static String pdfText(String path) throws Exception {
        PdfReader reader = new PdfReader(Files.readAllBytes(Paths.get(path)));
        StringBuilder sb = new StringBuilder();
        // PdfReader numbers pages from 1; each page's text is followed by a newline.
        for (int i = 1; i <= reader.getNumberOfPages(); i++) sb.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        reader.close();
        return sb.toString();
    }

    /** A second branch with a Cash link (created once through the stand-in): {branch id, its Cash branch-ledger id}. */
    static int[] secondBranch() throws Exception {
        String token = token();
        // Reuses a branch named Second Branch if one exists, otherwise creates it, so repeated
        // calls return the same branch.
        int branch = -1;
        JSONArray branches = new JSONObject(call("GET", "branch?all=all", token, null)).getJSONArray("data");
        for (int i = 0; i < branches.length(); i++)
            if (branches.getJSONObject(i).getString("name").equals("Second Branch")) branch = branches.getJSONObject(i).getInt("id");
        if (branch < 0) branch = new JSONObject(call("POST", "branch", token, new JSONObject().put("name", "Second Branch")
                .put("branchCode", "BR002").put("city", "Kanpur").put("address", "4 Mall Road").put("status", "active"))).getJSONObject("data").getInt("id");
        JSONArray cash = new JSONObject(call("GET", "branchledger?all=all&ledger_id=3&branch_id=" + branch, token, null)).getJSONArray("data");
        // Reuses the branch's Cash (ledger 3) link if there is one, otherwise creates it in group
        // 4 with an opening amount of 0.
        int link = cash.length() > 0 ? cash.getJSONObject(0).getInt("id") : new JSONObject(call("POST", "branchledger", token, new JSONObject()
                .put("branch_id", branch).put("ledger_id", 3).put("group_id", 4).put("remark", "").put("openingAmt", "0"))).getJSONObject("data").getInt("id");
        return new int[]{branch, link};
    }

    /** Opens the add-transfer dialog and chooses Cash from Main Branch to the second branch. */
    static Dialog transferDialog(Activity screen, int[] second) throws Exception {
        click(screen, R.id.fabAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner from = dialog.findViewById(R.id.spFromBranch), to = dialog.findViewById(R.id.spToBranch);
        Spinner fromLedger = dialog.findViewById(R.id.spFromBranchLedger), toLedger = dialog.findViewById(R.id.spToBranchLedger);
        // The dialog must open with Cash as the payment type.
        assertEquals("Cash", ((Spinner) dialog.findViewById(R.id.spPaymentType)).getSelectedItem());
        waitFor(() -> fromLedger.getAdapter() != null && toLedger.getAdapter() != null);
        // the branch lists load twice (on opening and on the payment type), and each first branch's ledgers: choose once
        // they are all in, as a user would (a ledger list that lands late would stand for the branch chosen before)
        settle();
        // Both branch selections are reapplied on every poll, because a late list reload can reset
        // them. The wait ends only when both ledger spinners show the expected cash links.
        waitFor(() -> {
            if (index(from, "Main Branch") >= 0 && index(to, "Second Branch") >= 0) {
                from.setSelection(index(from, "Main Branch"));
                to.setSelection(index(to, "Second Branch"));
            }
            return fromLedger.getSelectedItem() != null && ((LedgerModel) fromLedger.getSelectedItem()).getId() == CASH_BL
                    && toLedger.getSelectedItem() != null && ((LedgerModel) toLedger.getSelectedItem()).getId() == second[1];
        });
        return dialog;
    }

    /** Opens the link dialog, again if need be (as a user would) until it offers the ledger the screen loads apart from its rows. */
    static Dialog linkDialog(Runnable open, String ledger) throws Exception {
        // Each try opens the dialog afresh. If the ledger or any branch is missing, the dialog is
        // dismissed and the poll continues.
        waitFor(() -> {
            open.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (index(dialog.findViewById(R.id.spinnerLedger), ledger) >= 0
                    && ((Spinner) dialog.findViewById(R.id.spinnerBranch)).getCount() > 0) return true;
            dialog.dismiss();
            return false;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A branch ledger's balance as the stand-in computes it. */
    static double balance(int branchLedger) throws Exception {
        JSONArray all = new JSONObject(call("GET", "branchledger?all=all", token(), null)).getJSONArray("data");
        // Returns balanceAmt of the branch ledger with that id from the full list, or fails the
        // test if there is none.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == branchLedger) return all.getJSONObject(i).getDouble("balanceAmt");
        throw new AssertionError("no branch ledger " + branchLedger);
    }

    /** "Total Income: x" and "Total Expense: y" as the P&L screens compute them from a profitloss reply for Main Branch. */
    static List<String> totals(JSONArray groups) throws Exception {
        double income = 0, expense = 0;
        for (int i = 0; i < groups.length(); i++) {
            String group = groups.getJSONObject(i).getString("group");
            JSONArray ledgers = groups.getJSONObject(i).getJSONArray("ledgers");
            for (int j = 0; j < ledgers.length(); j++) {
                JSONArray brs = ledgers.getJSONObject(j).getJSONArray("br_ledgers");
                for (int k = 0; k < brs.length(); k++) {
                    // Only groups named exactly Indirect Income and Indirect Expense count; income
                    // adds credits and expense adds debits. cr 150 and dr 300 give "Total Income:
                    // 150.0" and "Total Expense: 300.0".
                    if (group.equals("Indirect Income")) income += brs.getJSONObject(k).getDouble("cr_amt");
                    if (group.equals("Indirect Expense")) expense += brs.getJSONObject(k).getDouble("dr_amt");
                }
            }
        }
        // The copy is mutable, so a caller can add the period line.
        return new ArrayList<>(List.of("Total Income: " + income, "Total Expense: " + expense));
    }

    /** Posts an Office Rent payment from Main Branch cash on the date (as the payment voucher screen does). */
    static void rent(LocalDate date, String amount) throws Exception {
        // Credits Cash 3 and debits Office Rent 8 for the amount, with an empty voucher_no.
        call("POST", "voucher", token(), new JSONObject().put("branch_id", MAIN).put("date", date.toString()).put("voucher_no", "")
                .put("narration", "Rent").put("voucherType", "payment").put("branchLedgers", new JSONArray()
                        .put(new JSONObject().put("amt", amount).put("type", "cr").put("branchLedger", new JSONObject().put("id", CASH_BL)))
                        .put(new JSONObject().put("amt", amount).put("type", "dr").put("branchLedger", new JSONObject().put("id", RENT_BL)))));
    }

    /** Waits until the report screen has written the all-branch PDFs it starts by itself, and no other has begun for a while. */
    static void rendered(String progress) throws Exception {
        // seen[0] holds the last count of matching progress dialogs. seen[1] counts the polls in a
        // row where that count stayed the same and none was showing.
        int[] seen = {0, 0};
        waitFor(() -> {
            List<Dialog> renders = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof ProgressDialog && progress.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) renders.add(d);
            seen[1] = renders.size() == seen[0] && renders.stream().noneMatch(Dialog::isShowing) ? seen[1] + 1 : 0;
            seen[0] = renders.size();
            // Done once at least two such dialogs have appeared and 25 polls in a row found no new
            // one and none showing.
            return seen[0] >= 2 && seen[1] >= 25;
        });
    }

    /** Waits until the PDF the screen writes (in the background) holds every expected line; returns its text, spaces collapsed. */
    static String waitForPdf(File file, List<String> expected) throws Exception {
        // The one-element array lets the lambda keep the last text it read, for the return below.
        String[] text = {""};
        waitFor(() -> {
            try {
                text[0] = pdfText(file.getPath()).replaceAll("[ \\t]+", " ");
            } catch (Exception e) {
                return false;
            }
            // Every expected line must appear somewhere in the collapsed text; order is not
            // checked.
            return expected.stream().allMatch(text[0]::contains);
        });
        return text[0];
    }
}
