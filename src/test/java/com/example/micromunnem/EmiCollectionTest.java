/*
 * Robolectric tests of EMI collection that create loans, collections and promises through the
 * backend, drive the due list, row popup menus, dialogs and approval screens, and then check both
 * the views and the records in backend.store. Screens load their data through asynchronous
 * replies, so most checks poll with waitFor until an adapter count, a toast or a shown message
 * changes. The helpers at the end find rows by text, open row menus by calling their listeners
 * directly, match penalties to rows through the EMI id, and post pending collections and group
 * loans straight to the backend. penalties() builds on admin, runningLoan, dueRow and rowMenu, so
 * each penalty test starts from a fresh loan with two overdue penalties.
 */
package com.example.micromunnem;

import static com.example.micromunnem.LoansTest.choose;
import static com.example.micromunnem.LoansTest.data;
import static com.example.micromunnem.LoansTest.find;
import static com.example.micromunnem.LoansTest.last;
import static com.example.micromunnem.LoansTest.row;
import static com.example.micromunnem.LoansTest.rows;
import static com.example.micromunnem.LoansTest.runningLoan;
import static com.example.micromunnem.LoansTest.select;
import static com.example.micromunnem.LoansTest.send;
import static com.example.micromunnem.LoansTest.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** EMI collection: due and paid EMIs, quick and full collection, promises to pay, penalties, receipts, approvals, group collection. */
public class EmiCollectionTest extends AppTest {

    /** The due list, the Paid filter and a search show the server's EMIs. */
    @Test
    public void dueEmiListsEqualServer() throws Exception {
        // The admin role must be known before Due_Emis is opened, because the screen picks its
        // query by the role.
        admin();
        // A running loan through the LoansTest helper, so that the due list has rows.
        runningLoan(10000, 20);
        Activity due = start(Due_Emis.class, new Intent());
        RecyclerView rv = due.findViewById(R.id.recyclerView);
        // The expected rows come from adminemi with status=due and an empty emiDate. At least two
        // are needed so that the search below can narrow the list.
        List<String> dueRows = emis(data("adminemi?all=all&status=due&emiDate="));
        assertTrue(dueRows.size() >= 2);
        // shown() formats the views the same way as emis(), as "application|EMI date", so the two
        // lists can be compared directly.
        waitFor(() -> shown(rv).equals(dueRows));

        // Choosing Paid must reload the list with the server's paid EMIs.
        choose(due.findViewById(R.id.selectStatus), "Paid");
        List<String> paidRows = emis(data("adminemi?all=all&status=paid"));
        waitFor(() -> shown(rv).equals(paidRows));

        type(due, R.id.searchText, "Mohan");
        click(due, R.id.searchss);
        List<String> found = emis(data("adminemi?all=all&status=due&searchTerm=Mohan"));
        // The search must find something and return fewer rows than the full due list, which
        // proves that it filters.
        assertTrue(!found.isEmpty() && found.size() < dueRows.size());
        waitFor(() -> shown(rv).equals(found));
    }

    /** The row's quick-collect sheet stores a pending EMI collection and opens its receipt; an empty amount is refused. */
    @Test
    public void quickCollectStoresPendingCollectionAndOpensReceipt() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        View row = dueRow(loan.getString("applicationNo"));
        // The row's DEMO button opens the quick-collect sheet; idling the looper lets it show.
        row.findViewById(R.id.DEMO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet fills in the amount the server gives for this loan's EMI.
        assertEquals("546", LoansTest.text(sheet, R.id.amount));

        // The record count taken before any tap, so that a refused save can be shown to add
        // nothing.
        int before = backend.store.records("membercollection").size();
        ((TextView) sheet.findViewById(R.id.amount)).setText("");
        sheet.findViewById(R.id.create).performClick();
        // With an empty amount, the server's validation message is shown and no record is stored.
        waitFor(() -> "The amt field is required.".equals(shownMessage()));
        assertEquals(before, backend.store.records("membercollection").size());

        ((TextView) sheet.findViewById(R.id.amount)).setText("546");
        ((TextView) sheet.findViewById(R.id.remark)).setText("Quick");
        sheet.findViewById(R.id.create).performClick();
        // Exactly one new record is expected; it is the last one in the store.
        waitFor(() -> backend.store.records("membercollection").size() == before + 1);
        JsonObject paid = last("membercollection");
        assertEquals(loan.getString("id"), paid.get("member_loan_plan_id").getAsString());
        assertEquals("546", paid.get("amt").getAsString());
        assertEquals("emi", paid.get("type").getAsString());
        assertEquals("Quick", paid.get("remark").getAsString());
        assertEquals("pending", paid.get("status").getAsString());
        // The payment date defaults to today in ISO form.
        assertEquals(LocalDate.now().toString(), paid.get("paymentDate").getAsString());
        // Waits until the message shown after the reply reads empty, then taps the dialog's OK
        // button to open the receipt.
        waitFor(() -> "".equals(shownMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Activity receipt = next();
        assertTrue(receipt instanceof PaymentPrint);
        // The receipt's first line is "Receipt No: " followed by the stored record's id.
        waitFor(() -> text(receipt, R.id.tvReceipt).startsWith("Receipt No: " + paid.get("id").getAsString() + "\n"));
    }

    /** The row menu's Collect EMI opens the full form, which stores the amount, attendance and remark. */
    @Test
    public void fullCollectionFormStoresCollection() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        // option2 is Collect EMI; it starts PaymentActivity for the row's loan.
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option2);
        Activity form = next();
        assertTrue(form instanceof PaymentActivity);
        waitFor(() -> text(form, R.id.Mname).equals("Mohan Lal"));
        Spinner ledgers = form.findViewById(R.id.select_ledger_account);
        // The ledger spinner fills from a reply. The test waits for it so that the save has a
        // ledger to use.
        waitFor(() -> ledgers.getAdapter() != null && ledgers.getAdapter().getCount() > 0);
        assertEquals("546", text(form, R.id.amount));
        // An amount other than the pre-filled one is typed, to show that the typed amount is what
        // gets stored.
        type(form, R.id.amount, "1092");
        // Attendance index 1 is stored as "Absent".
        select(form, R.id.attendance, 1);
        type(form, R.id.remark, "Two weeks");
        int before = backend.store.records("membercollection").size();
        click(form, R.id.create);
        waitFor(() -> backend.store.records("membercollection").size() == before + 1);
        JsonObject paid = last("membercollection");
        assertEquals(loan.getString("id"), paid.get("member_loan_plan_id").getAsString());
        assertEquals("1092", paid.get("amt").getAsString());
        assertEquals("Absent", paid.get("attendance").getAsString());
        assertEquals("Two weeks", paid.get("remark").getAsString());
        assertEquals("pending", paid.get("status").getAsString());
        waitFor(() -> "".equals(shownMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        // The expected toast text ends with a space, as the app shows it.
        assertEquals("Payment Collect Successfully ", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof PaymentPrint);
    }

    /** The full form keeps its default ledger, the branch's Cash, when a newer ledger of the branch is listed before it. */
    @Test
    public void fullCollectionFormPostsToTheDefaultCashLedger() throws Exception {
        admin();
        // A new ledger linked to branch 1 gives the ledger spinner a third entry, listed before
        // Cash.
        JSONObject bank = send("POST", "ledger", new JSONObject().put("name", "Union Bank").put("alias", "UB").put("group_id", 1)
                .put("openingBalance", "0").put("status", "active")).getJSONObject("data");
        String link = send("POST", "branchledger", new JSONObject().put("branch_id", 1).put("ledger_id", bank.getInt("id")).put("group_id", 1)
                .put("openingAmt", "0").put("status", "active")).getJSONObject("data").getString("id");
        // The finally block removes the branch link so that later tests see two ledgers again; the
        // ledger record itself stays.
        try {
            JSONObject loan = runningLoan(10000, 20);
            rowMenu(dueRow(loan.getString("applicationNo")), R.id.option2);
            Activity form = next();
            Spinner ledgers = form.findViewById(R.id.select_ledger_account);
            // The test waits for all three entries and then idles, so any later change to the
            // selection would already have been made.
            waitFor(() -> ledgers.getAdapter() != null && ledgers.getAdapter().getCount() == 3);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Cash", ledgers.getSelectedItem());
            int before = backend.store.records("membercollection").size();
            click(form, R.id.create);
            waitFor(() -> backend.store.records("membercollection").size() == before + 1);
            // Follows the record's branch_ledger_id to branchledger, then its ledger_id to ledger,
            // and checks that the name is Cash.
            assertEquals("Cash", backend.record("ledger", backend.record("branchledger",
                    last("membercollection").get("branch_ledger_id").getAsInt()).get("ledger_id").getAsInt()).get("name").getAsString());
        } finally {
            send("DELETE", "branchledger/" + link, new JSONObject());
        }
    }

    /** A promise to pay from the row menu stores the date, note, amount and the location fix the dashboard received. */
    @Test
    public void promiseToPayStoresLocationFix() throws Exception {
        Activity dashboard = admin();
        Location fix = new Location("fused");
        fix.setLatitude(26.8467);
        fix.setLongitude(80.9462);
        // locationCallback is private, so reflection is used to read it and hand it the fix.
        Field callback = Dashboard.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(dashboard)).onLocationResult(LocationResult.create(List.of(fix)));

        JSONObject loan = runningLoan(10000, 20);
        // option3 of the row menu opens the promise-to-pay dialog.
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option3);
        Dialog promise = ShadowDialog.getLatestDialog();
        ((TextView) promise.findViewById(R.id.remarsk)).setText("Will pay on market day");
        int before = backend.store.records("promisetopay").size();
        promise.findViewById(R.id.creates).performClick();
        waitFor(() -> backend.store.records("promisetopay").size() == before + 1);
        JsonObject stored = last("promisetopay");
        assertEquals(loan.getString("id"), stored.get("member_loan_plan_id").getAsString());
        // With no date chosen, the promise date is today.
        assertEquals(LocalDate.now().toString(), stored.get("promiseDate").getAsString());
        assertEquals("Will pay on market day", stored.get("promiseNote").getAsString());
        assertEquals("546", stored.get("amt").getAsString());
        // The coordinates are stored as the same strings that were given in the fix.
        assertEquals("26.8467", stored.get("latitude").getAsString());
        assertEquals("80.9462", stored.get("longitude").getAsString());
        waitFor(() -> "Promisetopay created successfully.".equals(shownMessage()));
    }

    /**
     * The promises list is the server's; a row's sheet shows the note ("Address Not Found" without a fix, "NA" for an
     * empty one, the address when looked up off the UI thread) and calls the member, also for a promise with no loan.
     */
    @Test
    public void promiseListAndRowSheet() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        // A single JSON object is reused for every promise. Each put changes it, so later promises
        // keep the earlier changes.
        JSONObject promise = new JSONObject().put("branch_id", "1").put("member_id", "4").put("disbursement_id", loan.getString("disbursement_id"))
                .put("member_loan_plan_id", loan.getString("id")).put("promiseDate", LocalDate.now().plusDays(3).toString())
                .put("promiseNote", "Harvest money").put("amt", "546").put("latitude", JSONObject.NULL).put("longitude", JSONObject.NULL);
        // First promise: no coordinates at all, stored as nulls.
        send("POST", "promisetopay", promise);
        // Second promise: empty coordinates.
        send("POST", "promisetopay", promise.put("amt", "300").put("latitude", "").put("longitude", ""));
        // Third promise: real coordinates, so the sheet looks the address up.
        send("POST", "promisetopay", promise.put("amt", "250").put("latitude", "26.8467").put("longitude", "80.9462"));
        // Fourth promise: it has no loan plan and belongs to member 3.
        promise.remove("member_loan_plan_id");
        send("POST", "promisetopay", promise.put("amt", "200").put("member_id", "3"));
        Activity list = start(PromiseToPay.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        // The list is expected to hold every promise on the server's first page of 50.
        int total = new JSONObject(StartAndSignInTest.get("promisetopay?per_page=50&page=1")).getJSONObject("data").getJSONArray("data").length();
        String app = loan.getString("applicationNo");
        // The test waits for the full count and for the loan's row, so that rows can then be found
        // by their amounts.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == total && find(rv, R.id.loanid, app) != null);
        // Rows are told apart by the amount shown in R.id.cityname, which is unique for each of
        // the four promises.
        row(rv, R.id.cityname, "546").findViewById(R.id.callnow).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Harvest money", LoansTest.text(sheet, R.id.pnamer));
        // When the coordinates are null, the sheet shows "Address Not Found".
        assertEquals("Address Not Found", LoansTest.text(sheet, R.id.pnamSDFdsfger));
        sheet.findViewById(R.id.updates).performClick();
        Intent call = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent uses the mobile of member 4.
        assertEquals("tel:9000000004", call.getData().toString());

        row(rv, R.id.cityname, "300").findViewById(R.id.callnow).performClick();
        // When the coordinates are empty, the sheet shows "NA".
        assertEquals("NA", LoansTest.text(ShadowDialog.getLatestDialog(), R.id.pnamSDFdsfger));
        row(rv, R.id.cityname, "250").findViewById(R.id.callnow).performClick();
        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.pnamSDFdsfger);
        assertEquals("Harvest money", address.getText().toString()); // the note, until the lookup off the UI thread ends
        waitFor(() -> address.getText().length() == 0); // Robolectric's geocoder finds no address
        row(rv, R.id.cityname, "200").findViewById(R.id.callnow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updates).performClick();
        // A promise without a loan still dials its member, here member 3.
        assertEquals("tel:9000000003", app().getNextStartedActivity().getData().toString());
        // The list is checked once more with the member-view-any permission withheld.
        deniedListsNothing(PromiseToPay.class, new Intent(), "member-view-any", R.id.idRVUserss);
    }

    /** The row menu's Penalty lists the loan's penalties; the status filter shows the server's pending and collected ones. */
    @Test
    public void memberPenaltiesAndStatusFilter() throws Exception {
        Activity penalties = penalties();
        // The penalty screen receives the application number in its "id" extra.
        String app = penalties.getIntent().getStringExtra("id");
        JSONArray all = data("member-penalty?all=all&applicationNo=" + app);
        // One penalty is collected through the API before filtering, so the two status filters
        // return different lists.
        send("POST", "member-penalty/collect/" + all.getJSONObject(0).getString("id"), new JSONObject().put("paymentMode", "Cash"));
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        // Spinner index 1 is pending and index 2 is collected.
        select(penalties, R.id.spinnerStatus, 1);
        List<String> pending = LoansTest.field(data("member-penalty?status=pending&all=all&applicationNo=" + app), "member_emi_id");
        // Of the two penalties, one was collected, which leaves exactly one pending.
        assertEquals(1, pending.size());
        waitFor(() -> penaltyEmis(rv).equals(pending));
        select(penalties, R.id.spinnerStatus, 2);
        List<String> collected = LoansTest.field(data("member-penalty?status=collected&all=all&applicationNo=" + app), "member_emi_id");
        waitFor(() -> penaltyEmis(rv).equals(collected));
        assertEquals(List.of(all.getJSONObject(0).getString("member_emi_id")), collected);
    }

    /** A penalty's Pay Now collects it to the chosen ledger and payment mode. */
    @Test
    public void collectingOnePenalty() throws Exception {
        Activity penalties = penalties();
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        View row = rows(rv).get(0);
        // The row shows "EMI ID: " followed by the id. Stripping the prefix gives the key for
        // matching the stored penalty.
        String emi = ((TextView) row.findViewById(R.id.emiID)).getText().toString().replace("EMI ID: ", "");
        row.findViewById(R.id.menuButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the Pay Now item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_pay_now));
        Dialog pay = ShadowDialog.getLatestDialog();
        Spinner modes = pay.findViewById(R.id.payment_mode);
        // The payment mode spinner fills from a reply, so the test waits until an item is
        // selected.
        waitFor(() -> modes.getSelectedItem() != null);
        Spinner ledgers = pay.findViewById(R.id.ledger);
        pay.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Penalty Collected Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject p = penaltyOf(emi);
        assertEquals("collected", p.get("status").getAsString());
        // The stored mode and ledger must equal whatever the dialog's spinners had selected.
        assertEquals(modes.getSelectedItem().toString(), p.get("paymentMode").getAsString());
        JsonObject ledger = backend.record("branchledger", p.get("branch_ledger_id").getAsInt());
        assertEquals(ledgers.getSelectedItem().toString(), backend.record("ledger", ledger.get("ledger_id").getAsInt()).get("name").getAsString());
        JsonObject income = last("membercollection");
        // Collecting a penalty also adds an income collection of type "panulty" linked to that
        // penalty.
        assertEquals("panulty", income.get("type").getAsString());
        assertEquals(p.get("id").getAsString(), income.get("member_penalty_id").getAsString());
    }

    /** Selecting penalties shows their total and (above 0) the collect button, which collects them together. */
    @Test
    public void collectingSelectedPenaltiesTogether() throws Exception {
        Activity penalties = penalties();
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        View button = penalties.findViewById(R.id.btn_collect_all_penalties);
        List<String> emis = penaltyEmis(rv);
        // penalties() leaves two penalties on screen.
        assertEquals(2, emis.size());
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        // Ticking both penalties gives a total of ₹100. The button shows while the total is above
        // 0.
        assertEquals("Total: ₹100", text(penalties, R.id.txtTotalAmt));
        assertEquals(View.VISIBLE, button.getVisibility());
        // Unticking both brings the total back to 0 and hides the button.
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        assertEquals("Total: ₹0", text(penalties, R.id.txtTotalAmt));
        assertEquals(View.GONE, button.getVisibility());
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        click(penalties, R.id.btn_collect_all_penalties);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog is filled with the total of the selected penalties.
        assertEquals("100", LoansTest.text(pay, R.id.amount));
        Spinner modes = pay.findViewById(R.id.payment_mode);
        waitFor(() -> modes.getSelectedItem() != null);
        pay.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Penalty Collected Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Each penalty that was selected is collected by the single payment.
        for (String emi : emis) assertEquals("collected", penaltyOf(emi).get("status").getAsString());
    }

    /** Part of a penalty waived, then reverted; a waiver above the penalty is refused. */
    @Test
    public void waivePartOfAPenaltyAndRevertIt() throws Exception {
        RecyclerView list = penalties().findViewById(R.id.penaltyRecyclerView);
        // The test waits for every progress dialog to close, so the rows it reads are fully
        // loaded.
        waitFor(EmiCollectionTest::loaded);
        View row = rows(list).get(0);
        JsonObject penalty = penaltyOf(row);
        int id = penalty.get("id").getAsInt(), amt = penalty.get("amt").getAsInt();

        Dialog waive = (Dialog) menu(row, R.id.menu_waive_off, "Waive Off");
        // One more than the penalty amount is refused before any request is sent: a toast shows,
        // the dialog stays open and the store is unchanged.
        type(waive, R.id.amount, String.valueOf(amt + 1));
        waive.findViewById(R.id.btn_create).performClick();
        assertEquals("Waived amount cannot be greater than Penalty Amount", ShadowToast.getTextOfLatestToast());
        assertTrue(waive.isShowing());
        assertEquals("no", backend.record("member-penalty", id).get("waivedStatus").getAsString());

        type(waive, R.id.amount, "20");
        waive.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Waived Off Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", backend.record("member-penalty", id).get("waivedStatus").getAsString());
        assertEquals("20", backend.record("member-penalty", id).get("waivedAmt").getAsString());

        // After the waiver the list is fetched again and its row views are rebuilt, so the row is
        // found anew by penalty id.
        waitFor(EmiCollectionTest::loaded); // the list as fetched again
        View again = rowOf(list, id);
        // For a waived penalty, the same menu item is titled Revert and opens a confirmation.
        AlertDialog revert = (AlertDialog) menu(again, R.id.menu_waive_off, "Revert");
        revert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Your Record has been restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", backend.record("member-penalty", id).get("waivedStatus").getAsString());
    }

    /** A penalty deleted from its menu is gone from the list and from the server. */
    @Test
    public void deleteAPenalty() throws Exception {
        RecyclerView list = penalties().findViewById(R.id.penaltyRecyclerView);
        waitFor(EmiCollectionTest::loaded);
        // The count before deleting; exactly one row must disappear.
        int before = list.getAdapter().getItemCount();
        int id = penaltyOf(rows(list).get(0)).get("id").getAsInt();
        menu(rows(list).get(0), R.id.menu_delete, null);
        waitFor(() -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.record("member-penalty", id));
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    /** The paid list shows the newest collections; a picked date shows that day's rows and total. */
    @Test
    public void paidEmisListAndADateFilter() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        assertTrue(paid instanceof MemberPaidEmi);
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        List<JsonObject> all = backend.store.records("membercollection");
        // The list shows at most 50 collections per page; with fewer stored, it shows them all.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == Math.min(50, all.size()));
        // The last record in the store must appear as the first row, newest first.
        JsonObject newest = all.get(all.size() - 1);
        assertEquals(backend.record("user", newest.get("member_id").getAsInt()).get("name").getAsString(),
                text(rows(pages).get(0), R.id.Mname));

        // A date 14 days back; the count check below needs seeded collections on that day.
        LocalDate day = LocalDate.now().minusDays(14);
        click(paid, R.id.dac);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so one is subtracted from the month.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long count = 0;
        double total = 0;
        for (JsonObject c : backend.store.records("membercollection")) {
            if (c.get("paymentDate").getAsString().equals(day.toString())) {
                count++;
                // The expected count and total are summed from the store for the picked day.
                total += c.get("amt").getAsDouble();
            }
        }
        assertTrue(count > 0);
        RecyclerView dated = paid.findViewById(R.id.recyclerView);
        // An effectively final copy of the count, so the lambda below can use it.
        long expected = count;
        waitFor(() -> dated.getAdapter() != null && dated.getAdapter().getItemCount() == expected);
        // The total is shown as a whole number, for example 546.0 becomes "₹ 546".
        assertEquals("₹ " + (int) total, text(paid, R.id.TotalCurrentDue));
        // The picked date is shown as dd-MM-yyyy with zero padding.
        assertEquals(String.format("%02d-%02d-%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear()), text(paid, R.id.cd));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.card3).getVisibility());
        assertTrue(dated.isShown());
        assertEquals(expected, rows(dated).size());
    }

    /** A collection deleted from the paid list (after its confirmation) is gone from the server. */
    @Test
    public void deleteACollectionFromThePaidList() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // Posting a unique amount, 137, lets the row be found by the text "₹ 137".
        int id = collect("emi", 137);
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        View row = row(pages, R.id.EMino, "₹ 137");
        int before = pages.getAdapter().getItemCount();
        row.findViewById(R.id.imageView6).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation's negative button carries YES, as confirm() also assumes.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> pages.getAdapter().getItemCount() == before - 1);
        assertNull(backend.record("membercollection", id));
    }

    /** A receipt opened from the paid list prints (through print_paid_emis) a PDF naming the member and amount. */
    @Test
    public void printAReceiptFromThePaidList() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // A unique amount, 157, lets the receipt's row be found.
        int id = collect("emi", 157);
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        row(pages, R.id.EMino, "₹ 157").findViewById(R.id.imageView67).performClick();
        Activity receipt = next();
        assertTrue(receipt instanceof PaymentPrint);
        waitFor(() -> text(receipt, R.id.tvReceipt).contains("Sita Devi"));

        click(receipt, R.id.btnPrint);
        // The storage permissions are granted after the tap on Print and before the print screen
        // is read.
        app().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity print = next();
        assertTrue(print instanceof print_paid_emis);
        assertEquals(String.valueOf(id), text(print, R.id.ReceiptNo));
        assertEquals("Sita Devi (MEM001) ", text(print, R.id.memberNAME));
        assertEquals("157", text(print, R.id.paidamount));
        assertEquals("APP00001", text(print, R.id.lidd));
        assertEquals("Admin (ADM001)", text(print, R.id.agentname)); // who took it: the admin, above
        waitFor(() -> text(print, R.id.AD).equals("Demo Micro Finance Pvt Ltd"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Earlier PaymentRecord files are deleted, so exactly one new file proves that this print
        // wrote it.
        for (File old : downloads.listFiles((dir, name) -> name.startsWith("PaymentRecord"))) {
            old.delete();
        }
        click(print, R.id.printButton);
        assertEquals("PDF saved successfully", ShadowToast.getTextOfLatestToast());
        File[] written = downloads.listFiles((dir, name) -> name.startsWith("PaymentRecord") && name.endsWith(".pdf"));
        assertEquals(1, written.length);
        // ISO-8859-1 maps each byte to one character, so the PDF's raw text operators can be
        // searched as a string.
        String pdf = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf, pdf.contains("(Sita Devi \\(MEM001\\) ) Tj")); // a PDF string escapes its brackets
        // In a PDF, Tj shows the string just before it; this checks that the amount is drawn as
        // text.
        assertTrue(pdf, pdf.contains("(157) Tj"));
    }

    /** A pending EMI collection approved from the approvals menu. */
    @Test
    public void approvePendingEmiCollection() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int id = collect("emi", 141);
        // Approvals item 1 opens Collection; rows there are matched by the collection id in
        // R.id.sdf.
        RecyclerView list = approvals(dashboard, 1);
        View row = row(list, R.id.sdf, String.valueOf(id));
        assertEquals("141", text(row, R.id.EMino));
        int before = list.getAdapter().getItemCount();
        // imageView67 on this list approves the collection.
        confirm(row, R.id.imageView67);
        waitFor(StartAndSignInTest::errorShown); // the reply's dialog
        assertEquals("Approve Successfully !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.afdv)).getText().toString());
        assertEquals("approved", backend.record("membercollection", id).get("status").getAsString());
        // The approved collection leaves the pending list, so the list shrinks by exactly one.
        assertEquals(before - 1, list.getAdapter().getItemCount());

        // a date with no pending collections shows a zero total, not the last one
        Activity screen = (Activity) list.getContext();
        click(screen, R.id.Date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // In updateDate, month 0 is January; the date has no pending collections.
        picker.updateDate(2001, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no rows on that date, the total must read 0.0 and must not keep the previous total.
        assertEquals("\u20b9 0.0", text(screen, R.id.textVieasdw26as));
    }

    /** A pending fee collection of an application approved from the approvals menu; the application's fees are then paid. */
    @Test
    public void approvePendingFeeCollection() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The helper returns the application's disbursement id as text; the fee collection is tied
        // to it.
        int application = Integer.parseInt(LoanPlansTest.loan("individual"));
        int id = send("POST", "membercollection", new JSONObject().put("type", "fee").put("disbursement_id", application)
                .put("member_id", 4).put("branch_id", 1).put("amt", 250).put("paymentDate", LocalDate.now().toString()))
                .getJSONObject("data").getInt("id");
        // Approvals item 3 opens FeePenaltyCollection, whose list is R.id.cxv.
        RecyclerView list = approvals(dashboard, 3);
        View row = row(list, R.id.sdf, String.valueOf(id));
        int before = list.getAdapter().getItemCount();
        // On this list, imageVsdfcview6 approves the fee.
        confirm(row, R.id.imageVsdfcview6);
        waitFor(() -> "approved".equals(backend.record("membercollection", id).get("status").getAsString()));
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
        // Approving the fee marks each of the three fee statuses on the disbursement as paid.
        for (String fee : List.of("filechargeStatus", "processingFeeStatus", "insuranceFeeStatus"))
            assertEquals("paid", backend.record("disbursement", application).get(fee).getAsString());
    }

    /** A pending EMI and a pending fee collection deleted from their approval lists. */
    @Test
    public void deletePendingEmiAndFeeCollections() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // Both collections are posted before either list is opened; each is then deleted from its
        // own list.
        int emi = collect("emi", 147), fee = collect("fee", 149);
        // Each pair holds a collection id and its approvals item: 1 for EMI, 3 for fee.
        for (int[] c : new int[][]{{emi, 1}, {fee, 3}}) {
            RecyclerView list = approvals(dashboard, c[1]);
            int before = list.getAdapter().getItemCount();
            confirm(row(list, R.id.sdf, String.valueOf(c[0])), R.id.imageView6);
            waitFor(() -> list.getAdapter().getItemCount() == before - 1);
            assertNull(backend.record("membercollection", c[0]));
        }
    }

    /** A group loan's due EMI (an interest plan's, taken as principal) collected from Group EMI Collection, with its centre and attendance; then its receipt. */
    @Test
    public void collectAGroupEmiByCentre() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The plan is made through LoanPlansTest with the arguments shown here.
        String loan = groupLoan(LoanPlansTest.plan("Group interest", "interest", "fixed"));
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.Emi_Records);
        // Item 2 of the EMI records chooser opens groupEmiCollection.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Activity group = next();
        assertTrue(group instanceof groupEmiCollection);
        RecyclerView list = group.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View row = row(list, R.id.loanid, loan);
        // The due amount without the rupee sign is what the sheet must fill in.
        String due = text(row, R.id.payamt).replace("\u20B9", "");

        row.findViewById(R.id.DEMO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.Spinner ledger = sheet.findViewById(R.id.select_ledger_account);
        // The ledger spinner fills from a reply; the save needs a ledger.
        waitFor(() -> ledger.getAdapter() != null && ledger.getAdapter().getCount() > 0);
        assertEquals(due, ((TextView) sheet.findViewById(R.id.amount)).getText().toString());
        ((Spinner) sheet.findViewById(R.id.select_ledger_PaymentType)).setSelection(1); // Principal
        // Idling runs the selection listener before Save is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        int before = backend.store.records("membercollection").size();
        sheet.findViewById(R.id.create).performClick();
        waitFor(StartAndSignInTest::errorShown);
        List<JsonObject> all = backend.store.records("membercollection");
        assertEquals(before + 1, all.size());
        JsonObject saved = all.get(all.size() - 1);
        assertEquals(loan, backend.record("memberloanplan", saved.get("member_loan_plan_id").getAsInt()).get("applicationNo").getAsString());
        // The collection is stored under centre 1, where groupLoan placed the loan.
        assertEquals(1, saved.get("collection_center_id").getAsInt());
        assertEquals("Present", saved.get("attendance").getAsString());
        assertEquals("loan", saved.get("collectionType").getAsString());
        assertEquals(Double.parseDouble(due), saved.get("amt").getAsDouble(), 0);
        assertEquals("pending", saved.get("status").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Intent receipt = app().getNextStartedActivity();
        assertEquals(PaymentPrint.class.getName(), receipt.getComponent().getClassName());
        // The receipt receives the saved collection's id under "message_key".
        assertEquals(saved.get("id").getAsString(), receipt.getStringExtra("message_key"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the admin in and waits for the dashboard to learn the role (Due_Emis chooses its query by it). */
    static Activity admin() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        // Dashboard.UserTYPE is static, so it keeps the role from the latest sign-in.
        waitFor(() -> "Admin".equals(Dashboard.UserTYPE));
        return dashboard;
    }

    /** Rows as "application|EMI date", as the due list shows them. */
    static List<String> emis(JSONArray rows) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            out.add(rows.getJSONObject(i).getJSONObject("member_loan_plan").getString("applicationNo") + "|" + rows.getJSONObject(i).getString("emiDate"));
        return out;
    }

    /**
     * Returns the rows as "application|EMI date", the format emis() uses; before the adapter is
     * set, the list is empty.
     */
    static List<String> shown(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) return out;
        for (View row : rows(rv))
            out.add(((TextView) row.findViewById(R.id.loanid)).getText() + "|" + ((TextView) row.findViewById(R.id.EmiDATE)).getText());
        return out;
    }

    /** The first due-list row of a loan. */
    static View dueRow(String app) throws Exception {
        // A new Due_Emis screen is started on each call; the first row whose loan id equals app is
        // returned.
        Activity due = start(Due_Emis.class, new Intent());
        RecyclerView rv = due.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.loanid, app) != null);
        return find(rv, R.id.loanid, app);
    }

    /**
     * Opens the row's popup, requires the item to be visible, and then calls the popup's listener
     * with it directly.
     */
    static void rowMenu(View row, int item) {
        row.findViewById(R.id.TaskPay).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(item).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * The penalty screen of a new loan paid out 20 days ago whose two overdue EMIs carry the seeded scheme's penalty,
     * opened from its due row's menu.
     */
    static Activity penalties() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        // option1 of the row menu opens the member's penalty screen.
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option1);
        Activity penalties = next();
        assertTrue(penalties instanceof MemberPenaltyShow);
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        // Returns only once both penalties are listed.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return penalties;
    }

    /**
     * The EMI ids shown by each row, in row order, without the "EMI ID: " prefix.
     */
    static List<String> penaltyEmis(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) out.add(((TextView) row.findViewById(R.id.emiID)).getText().toString().replace("EMI ID: ", ""));
        return out;
    }

    static JsonObject penaltyOf(String emi) {
        // Returns the first stored penalty with that EMI id; when none exists, the test fails with
        // an AssertionError.
        for (JsonObject p : backend.store.records("member-penalty")) if (p.get("member_emi_id").getAsString().equals(emi)) return p;
        throw new AssertionError("no penalty for EMI " + emi);
    }

    /** No request of the screen is still loading (each shows a progress dialog until its reply). */
    static boolean loaded() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a ProgressDialog that is still showing counts as a request in progress.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The stored penalty a penalty row shows (by its EMI). */
    static JsonObject penaltyOf(View row) {
        return penaltyOf(text(row, R.id.emiID).replace("EMI ID: ", ""));
    }

    /**
     * Finds the row that shows the penalty with this id, by way of its EMI id; the test fails if
     * no row matches.
     */
    static View rowOf(RecyclerView list, int penaltyId) {
        for (View row : rows(list)) {
            if (penaltyOf(row).get("id").getAsInt() == penaltyId) {
                return row;
            }
        }
        throw new AssertionError("no row for penalty " + penaltyId);
    }

    /** Opens a penalty row's ⋮ menu, checks the item's title (when given), picks it; the latest dialog. */
    static Dialog menu(View row, int item, String title) {
        // The ⋮ button must have its icon before it is tapped.
        assertNotNull(((ImageView) row.findViewById(R.id.menuButton)).getDrawable());
        row.findViewById(R.id.menuButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (title != null) {
            assertEquals(title, menu.getMenu().findItem(item).getTitle().toString());
        }
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // Idling lets the dialog opened by the item appear, so the latest dialog is the one
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Dashboard → menu → Approvals → item (1 Collection, 3 Fee/Penalty): the pending list once loaded. */
    static RecyclerView approvals(Activity dashboard, int item) throws Exception {
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.apvl);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Activity screen = next();
        // Item 1 must open Collection and any other item must open FeePenaltyCollection; the list
        // id is chosen in the same way.
        assertTrue((item == 1 ? Collection.class : FeePenaltyCollection.class).isInstance(screen));
        RecyclerView list = screen.findViewById(item == 1 ? R.id.CollectionRcv : R.id.cxv);
        // Returns only once the list has at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps a row's button and answers YES (the dialog's negative button) to its confirmation. */
    static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation's negative button is the one that carries YES.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** A pending collection of the seeded loan APP00001 as a field agent records it; its id. */
    static int collect(String type, int amt) throws Exception {
        // Posts only the type, member_loan_plan_id 1, the amount, today's date and collectionType
        // "loan"; the returned id is taken from data.
        JSONObject body = new JSONObject().put("type", type).put("member_loan_plan_id", 1).put("amt", amt)
                .put("paymentDate", LocalDate.now().toString()).put("collectionType", "loan");
        return send("POST", "membercollection", body).getJSONObject("data").getInt("id");
    }

    /** A group loan on the plan in centre 1, disbursed a week ago with its first EMI due then; its application number. */
    static String groupLoan(Object plan) throws Exception {
        JSONObject loan = new JSONObject().put("member_id", 4).put("branch_id", 1).put("branch_center_id", 1)
                .put("collection_center_id", 1).put("agent_id", 2).put("plan_id", plan).put("planType", "group").put("loanAmount", 10000);
        int id = send("POST", "createloan", loan).getJSONObject("data").getInt("id");
        // Disbursed 8 days ago with EMIs starting 7 days ago, so the first EMI is already due.
        JSONObject dates = new JSONObject().put("disbursementDate", LocalDate.now().minusDays(8).toString())
                .put("emiStartDate", LocalDate.now().minusDays(7).toString());
        send("POST", "disbursement/approve/" + id, dates);
        // Follows the disbursement's member_loan_plan_id to the plan's application number.
        return backend.record("memberloanplan", backend.record("disbursement", id).get("member_loan_plan_id").getAsInt())
                .get("applicationNo").getAsString();
    }

    static String text(View view, int id) {
        // The view's text as a String, for checking rows and dialogs.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets text directly in a dialog's field; no key events are sent.
     */
    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
