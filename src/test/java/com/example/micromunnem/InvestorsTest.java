/*
 * Robolectric tests drive the investor and investment screens and check both what the lists show
 * and what the backend's store holds afterwards. Each test first builds its data over HTTP through
 * investor(), investment() and send, then opens a screen from the menu, clicks through dialogs and
 * popup menus, and waits for rows to appear. The static helpers at the bottom create unique
 * investors and investments, open a row's popup menu and confirm dialogs. They share the static
 * lastMobile counter so every investor gets its own mobile. Most checks go through waitFor because
 * the lists load asynchronously.
 */
package com.example.micromunnem;

import static com.example.micromunnem.OrganisationTest.last;
import static com.example.micromunnem.OrganisationTest.menu;
import static com.example.micromunnem.OrganisationTest.open;
import static com.example.micromunnem.OrganisationTest.row;
import static com.example.micromunnem.OrganisationTest.rowView;
import static com.example.micromunnem.OrganisationTest.send;
import static com.example.micromunnem.OrganisationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Investors, their investments, certificates, nominees and transactions. */
public class InvestorsTest extends AppTest {

    /** The investor list shows each investor's name, mobile and email. */
    @Test
    public void investorListShowsInvestors() throws Exception {
        // The investor is created before the list opens, so the list's first load already includes
        // it.
        JsonObject investor = investor("Listed Investor");
        Activity list = open(menu(), R.id.abouSDtss);
        assertTrue(list instanceof investorActivity);
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        waitFor(() -> shown(rows).contains("Listed Investor"));
        String row = row(rows, "Listed Investor");
        // investor() builds the email from the name in lower case with spaces turned into dots, so
        // the row must show the address built that way from this name. The mobile is read back
        // from the created user because mobile() makes a new one on each call.
        assertTrue(row, row.contains(investor.getAsJsonObject("user").get("mobile").getAsString()) && row.contains("listed.investor@example.com"));
    }

    /** The add dialog refuses a missing field without a request, then stores the investor and lists it. */
    @Test
    public void addingAnInvestorStoresIt() throws Exception {
        Activity list = open(menu(), R.id.abouSDtss);
        click(list, R.id.fabAddInvestor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A fresh mobile keeps the later lookup of the user by mobile from matching a user made by
        // another test.
        String mobile = mobile();
        ((EditText) dialog.findViewById(R.id.etName)).setText("Added Investor");
        ((EditText) dialog.findViewById(R.id.etMobile)).setText(mobile);
        // Counted before the first save, so the refused save can be shown to have stored nothing.
        int investors = backend.store.records("investor").size();
        // Email is still empty here, so the save must be refused with a toast.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        // Gives any request the refused save might have sent time to reach the backend, and its
        // reply time to be handled, before the count is compared. Without it a late insert could
        // go unnoticed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(investors, backend.store.records("investor").size());
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("added.investor@example.com");
        // With all three fields filled, the same dialog now saves.
        dialog.findViewById(R.id.btnSave).performClick();
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        waitFor(() -> shown(rows).contains("Added Investor"));
        // The new user is found by its unique mobile. Its id must also be the user_id of the
        // investor record, which shows that one save made both linked records.
        JsonObject user = last("user", mobile, "mobile");
        assertEquals("investor", user.get("type").getAsString());
        assertEquals(user.get("id").getAsString(), last("investor", user.get("id").getAsString(), "user_id").get("user_id").getAsString());
    }

    /** Tapping an investor opens its details with its investments. */
    @Test
    public void investorDetailsShowItsInvestments() throws Exception {
        // One investment with a distinctive amount lets the details screen be checked for it.
        JsonObject investor = investor("Detail Investor");
        investment(investor, "61001");
        Activity list = open(menu(), R.id.abouSDtss);
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        waitFor(() -> shown(rows).contains("Detail Investor"));
        rowView(rows, "Detail Investor").performClick();
        Activity detail = next();
        assertTrue(detail instanceof InvestorDetailActivity);
        // The name loads asynchronously, so this wait comes before the other field checks, which
        // then read settled values.
        waitFor(() -> text(detail, R.id.tvInvestorName).equals("Detail Investor"));
        assertEquals(investor.getAsJsonObject("user").get("mobile").getAsString(), text(detail, R.id.tvInvestorMobile));
        assertEquals("detail.investor@example.com", text(detail, R.id.tvInvestorEmail));
        // The details screen shows amounts as "Rs. " followed by the number, unlike the ₹ prefix
        // of the investment list.
        waitFor(() -> shown(detail.findViewById(R.id.investorInvestmentRecycler)).contains("Rs. 61001"));
    }

    /** The investment list shows a pending, an approved and a rejected investment as such, each with its code. */
    @Test
    public void investmentListShowsEachStatus() throws Exception {
        JsonObject investor = investor("Status Investor");
        investment(investor, "62001");
        // Approval and rejection go straight through the API before the list opens, so the list's
        // first load sees all three states.
        send("POST", "investment/" + investment(investor, "62002") + "/approve", "{}");
        send("POST", "investment/" + investment(investor, "62003") + "/reject", "{}");
        Activity list = open(menu(), R.id.privacsdypolicce);
        assertTrue(list instanceof investmentActivity);
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        // 62003 is created last, so once it shows, the earlier rows are in the list too.
        waitFor(() -> shown(rows).contains("₹62003"));
        assertTrue(row(rows, "₹62001").contains("Pending"));
        assertTrue(row(rows, "₹62002").contains("Approved"));
        // Only "Reject" is matched, so any suffix the row adds after it still passes.
        assertTrue(row(rows, "₹62003").contains("Reject"));
        assertTrue(row(rows, "₹62001").contains("Status Investor"));
        // Each row must also show the code the backend gave that investment, which is found by its
        // amount.
        for (String amount : new String[]{"62001", "62002", "62003"})
            assertTrue(row(rows, "₹" + amount).contains(last("investment", amount, "amount").get("code").getAsString()));
    }

    /** The add sheet refuses a missing amount, then stores the investment for the investor, branch and ledger. */
    @Test
    public void addingAnInvestmentStoresIt() throws Exception {
        JsonObject investor = investor("Adding Investor");
        Activity list = open(menu(), R.id.privacsdypolicce);
        click(list, R.id.fabAddInvestor);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner investors = sheet.findViewById(R.id.spinnerInvestor);
        // The investor and branch-ledger spinners fill from separate loads, and selecting before
        // both have items would pick nothing.
        waitFor(() -> investors.getCount() > 0 && ((Spinner) sheet.findViewById(R.id.spinnerBranchLedger)).getCount() > 0);
        // Selection is by label. If no item matches, the spinner keeps its current item.
        for (int i = 0; i < investors.getCount(); i++) if (investors.getItemAtPosition(i).equals("Adding Investor")) investors.setSelection(i);
        ((EditText) sheet.findViewById(R.id.etRoi)).setText("11");
        ((EditText) sheet.findViewById(R.id.etTenure)).setText("24");
        ((EditText) sheet.findViewById(R.id.etDate)).setText("2026-02-10");
        // Amount is still empty, so submit must be refused with the toast.
        sheet.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.etAmount)).setText("63001");
        sheet.findViewById(R.id.btnSubmit).performClick();
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        waitFor(() -> shown(rows).contains("₹63001"));
        // The stored record is found by amount. It must carry the chosen investor's user and
        // ledger, branch 1, the typed tenure and a pending status.
        JsonObject stored = last("investment", "63001", "amount");
        assertEquals(investor.get("user_id").getAsString(), stored.get("user_id").getAsString());
        assertEquals(investor.get("ledger_id").getAsString(), stored.get("ledger_id").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
        assertEquals("24", stored.get("tenureMonth").getAsString());
        assertEquals("pending", stored.get("status").getAsString());
    }

    /** Approving one investment and rejecting another through the row menu stores and shows each status. */
    @Test
    public void approvingAndRejectingShowAsSuch() throws Exception {
        JsonObject investor = investor("Deciding Investor");
        // Two investments on one investor: the first is approved and the second rejected through
        // the row menus.
        int approved = investment(investor, "64001"), rejected = investment(investor, "64002");
        Activity list = open(menu(), R.id.privacsdypolicce);
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        // menuOf opens the row's popup and fires the chosen item, and yes() then confirms the
        // dialog that item raises.
        menuOf(rows, "₹64001", R.id.action_approve);
        yes();
        waitFor(() -> row(rows, "₹64001").contains("Approved"));
        menuOf(rows, "₹64002", R.id.action_reject);
        yes();
        waitFor(() -> row(rows, "₹64002").contains("Reject"));
        // The backend stores "approve" and "reject" while the rows show "Approved" and "Reject",
        // so both forms are checked.
        assertEquals("approve", backend.record("investment", approved).get("status").getAsString());
        assertEquals("reject", backend.record("investment", rejected).get("status").getAsString());
    }

    /** A pending investment's Delete, confirmed, deletes it. */
    @Test
    public void deletingAnInvestmentRemovesIt() throws Exception {
        int id = investment(investor("Deleting Investor"), "65001");
        Activity list = open(menu(), R.id.privacsdypolicce);
        RecyclerView rows = list.findViewById(R.id.investorRecycler);
        menuOf(rows, "₹65001", R.id.action_delete);
        yes();
        // The backend record disappears first and the list reloads afterwards, hence the second
        // wait.
        waitFor(() -> backend.record("investment", id) == null);
        waitFor(() -> !shown(rows).contains("₹65001"));
    }

    /** An approved investment's certificate opens the server's certificate page of that investment. */
    @Test
    public void certificatePageShowsTheInvestment() throws Exception {
        int id = investment(investor("Certificate Investor"), "66001");
        // The certificate item is used on an approved investment.
        send("POST", "investment/" + id + "/approve", "{}");
        Activity list = open(menu(), R.id.privacsdypolicce);
        menuOf(list.findViewById(R.id.investorRecycler), "₹66001", R.id.action_investment_certificate);
        Activity page = next();
        assertTrue(page instanceof DocumentWebActivity);
        // The page is a WebView, so only the URL it was asked to load is checked: Login.Demo_Url
        // followed by investment/<id>/certificate.
        String url = shadowOf((WebView) page.findViewById(R.id.offerWebView)).getLastLoadedUrl();
        assertEquals(Login.Demo_Url + "investment/" + id + "/certificate", url);
        // The same page is fetched directly to check that it contains the amount and the
        // investor's name.
        String html = StartAndSignInTest.get("investment/" + id + "/certificate");
        assertTrue(html.contains("66001") && html.contains("Certificate Investor"));
    }

    /** The nominee sheet refuses a nominee without name and relation, then stores nominees and lists them. */
    @Test
    public void addingNomineesListsThem() throws Exception {
        int id = investment(investor("Nominee Investor"), "67001");
        send("POST", "investment/" + id + "/approve", "{}");
        Activity list = open(menu(), R.id.privacsdypolicce);
        menuOf(list.findViewById(R.id.investorRecycler), "₹67001", R.id.action_nominee);
        Activity nominees = next();
        assertTrue(nominees instanceof InvestmentNomineesActivity);
        click(nominees, R.id.fabAdd);
        // An empty nominee sheet is saved first to get the refusal toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter name and relation", ShadowToast.getTextOfLatestToast());
        // Two nominees are added one after the other. Each is waited for in the list before the
        // next sheet opens, so getLatestDialog always returns the sheet just opened.
        for (String name : new String[]{"Asha Nominee", "Ravi Nominee"}) {
            click(nominees, R.id.fabAdd);
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((EditText) sheet.findViewById(R.id.etName)).setText(name);
            ((EditText) sheet.findViewById(R.id.etRelation)).setText("Daughter");
            ((EditText) sheet.findViewById(R.id.etMobile)).setText("9111111111");
            sheet.findViewById(R.id.btnSave).performClick();
            waitFor(() -> shown(nominees.findViewById(R.id.recyclerView)).contains(name));
            // The nominee is tied to the investment through relation_id holding the investment id
            // and relationType holding "investment".
            JsonObject stored = last("nominee", name);
            assertEquals(String.valueOf(id), stored.get("relation_id").getAsString());
            assertEquals("investment", stored.get("relationType").getAsString());
        }
    }

    /** Transactions are added (an empty amount refused), and one approved into a ledger and another rejected. */
    @Test
    public void investorTransactionsAreAddedApprovedAndRejected() throws Exception {
        int id = investment(investor("Transaction Investor"), "68001");
        send("POST", "investment/" + id + "/approve", "{}");
        Activity list = open(menu(), R.id.privacsdypolicce);
        menuOf(list.findViewById(R.id.investorRecycler), "₹68001", R.id.action_transaction);
        Activity transactions = next();
        assertTrue(transactions instanceof TransactionActivity);
        RecyclerView rows = transactions.findViewById(R.id.recyclerViewTransactions);
        // The empty amount comes first. Its dialog is refused and then cancelled, so the next
        // pass's getLatestDialog finds a new dialog rather than the refused one.
        for (String amount : new String[]{"", "1101", "1102"}) {
            click(transactions, R.id.fabAddInvestor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The branch-ledger spinner fills asynchronously, so submit waits until it has an
            // item.
            waitFor(() -> ((Spinner) dialog.findViewById(R.id.spinnerBranchLedger)).getCount() > 0);
            ((EditText) dialog.findViewById(R.id.etAmount)).setText(amount);
            dialog.findViewById(R.id.btnSubmit).performClick();
            if (amount.isEmpty()) {
                assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
                dialog.findViewById(R.id.btnCancel).performClick();
            } else {
                // This list shows amounts as "₹ " with a space, unlike the investment list.
                waitFor(() -> shown(rows).contains("₹ " + amount));
            }
        }
        JsonObject first = last("investor-transactions", "1101", "amount"), second = last("investor-transactions", "1102", "amount");
        assertEquals(String.valueOf(id), first.get("investment_id").getAsString());
        assertEquals("pending", first.get("status").getAsString());
        assertTrue(row(rows, "₹ 1101").contains("Pending"));

        // Approving a transaction takes two steps: first the confirmation, then a second dialog
        // where a ledger is picked. The approval is sent only from btnApprove.
        menuOf(rows, "₹ 1101", R.id.action_approve);
        yes();
        Dialog ledger = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) ledger.findViewById(R.id.spinnerLedger)).getCount() > 0);
        ledger.findViewById(R.id.btnApprove).performClick();
        waitFor(() -> row(rows, "₹ 1101").contains("Approved"));
        JsonObject approved = backend.record("investor-transactions", first.get("id").getAsInt());
        assertEquals("approve", approved.get("status").getAsString());
        // The approved transaction must now carry a ledger, the one picked in the second dialog.
        assertFalse(approved.get("branch_ledger_id").getAsString().isEmpty());

        menuOf(rows, "₹ 1102", R.id.action_reject);
        yes();
        waitFor(() -> row(rows, "₹ 1102").contains("Reject"));
        assertEquals("reject", backend.record("investor-transactions", second.get("id").getAsInt()).get("status").getAsString());
        // Item 0 only opens the menu so its items can be inspected: an approved transaction no
        // longer offers Approve.
        PopupMenu popup = menuOf(rows, "₹ 1101", 0);
        assertFalse(popup.getMenu().findItem(R.id.action_approve).isVisible());
    }

    // ---- helpers

    private static long lastMobile;

    /** A mobile number no user has. */
    static synchronized String mobile() {
        // The candidate is 7,000,000,000 plus the clock's milliseconds modulo 1,000,000,000, a
        // ten-digit number from 7000000000 to 7999999999. Taking the max with lastMobile + 1 keeps
        // values rising: two calls in one millisecond with remainder 123456789 give 7123456789,
        // then 7123456790. synchronized stops concurrent callers from reading the same lastMobile.
        lastMobile = Math.max(lastMobile + 1, 7_000_000_000L + System.currentTimeMillis() % 1_000_000_000L);
        return String.valueOf(lastMobile);
    }

    /** An investor (its user and ledger) created through the stand-in. */
    static JsonObject investor(String name) throws Exception {
        // The code comes from System.nanoTime, so repeated names still get distinct codes. The
        // reply's data object carries user, user_id and ledger_id, which the tests and
        // investment() read.
        return send("POST", "investor", "{\"name\":\"" + name + "\",\"mobile\":\"" + mobile() + "\",\"email\":\""
                + name.toLowerCase().replace(' ', '.') + "@example.com\",\"code\":\"" + System.nanoTime() + "\",\"role_id\":4,\"status\":\"active\"}")
                .getAsJsonObject("data");
    }

    /** A pending investment of the investor at Main Branch, paid into its bank ledger. */
    static int investment(JsonObject investor, String amount) throws Exception {
        // user_id and ledger_id are copied in as the investor's raw JSON values, not re-quoted.
        // The result is the new investment's id taken from the reply.
        return send("POST", "investment", "{\"user_id\":" + investor.get("user_id") + ",\"branch_id\":1,\"amount\":\"" + amount
                + "\",\"roi\":\"12\",\"branch_ledger_id\":1,\"ledger_id\":" + investor.get("ledger_id")
                + ",\"tenureMonth\":\"12\",\"payoutFrequency\":\"monthly\",\"date\":\"2026-01-05\"}").getAsJsonObject("data").get("id").getAsInt();
    }

    /** Opens the row menu of the list row showing text and picks the item (0: none); returns the menu. */
    static PopupMenu menuOf(RecyclerView rows, String text, int item) throws Exception {
        // The row must be shown before its view can be found.
        waitFor(() -> shown(rows).contains(text));
        // The popup opens from the row's R.id.task view, and the latest popup is taken to be the
        // one it opened.
        rowView(rows, text).findViewById(R.id.task).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The click listener is called directly instead of tapping a menu view. An item of 0 skips
        // this and only opens the menu.
        if (item != 0) shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Runs whatever the item posted to the main thread, such as a confirmation dialog, before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    /** Presses Yes on the confirmation that is up. */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main thread handle what the click started, such as a request or a follow-up
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
