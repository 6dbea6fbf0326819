package com.example.micromunnem;

import static com.example.micromunnem.LoansTest.choose;
import static com.example.micromunnem.LoansTest.data;
import static com.example.micromunnem.LoansTest.find;
import static com.example.micromunnem.LoansTest.last;
import static com.example.micromunnem.LoansTest.rows;
import static com.example.micromunnem.LoansTest.runningLoan;
import static com.example.micromunnem.LoansTest.select;
import static com.example.micromunnem.LoansTest.send;
import static com.example.micromunnem.LoansTest.shownMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.Customer.CustomerDashboard;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** EMI collection: due and paid EMIs, quick and full collection, promises to pay, penalties. */
public class EmiCollectionTest extends AppTest {

    /** E1: the due list, the Paid filter and a search show the server's EMIs. */
    @Test
    public void dueEmiListsEqualServer() throws Exception {
        admin();
        runningLoan(10000, 20);
        Activity due = start(Due_Emis.class, new Intent());
        RecyclerView rv = due.findViewById(R.id.recyclerView);
        List<String> dueRows = emis(data("adminemi?all=all&status=due&emiDate="));
        assertTrue(dueRows.size() >= 2);
        waitFor(() -> shown(rv).equals(dueRows));

        choose(due.findViewById(R.id.selectStatus), "Paid");
        List<String> paidRows = emis(data("adminemi?all=all&status=paid"));
        waitFor(() -> shown(rv).equals(paidRows));

        type(due, R.id.searchText, "Mohan");
        click(due, R.id.searchss);
        List<String> found = emis(data("adminemi?all=all&status=due&searchTerm=Mohan"));
        assertTrue(!found.isEmpty() && found.size() < dueRows.size());
        waitFor(() -> shown(rv).equals(found));
    }

    /** E2: the row's quick-collect sheet stores a pending EMI collection and opens its receipt; an empty amount is refused. */
    @Test
    public void quickCollectStoresPendingCollectionAndOpensReceipt() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        View row = dueRow(loan.getString("applicationNo"));
        row.findViewById(R.id.DEMO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("546", LoansTest.text(sheet, R.id.amount));

        int before = backend.store.records("membercollection").size();
        ((TextView) sheet.findViewById(R.id.amount)).setText("");
        sheet.findViewById(R.id.create).performClick();
        waitFor(() -> "The amt field is required.".equals(shownMessage()));
        assertEquals(before, backend.store.records("membercollection").size());

        ((TextView) sheet.findViewById(R.id.amount)).setText("546");
        ((TextView) sheet.findViewById(R.id.remark)).setText("Quick");
        sheet.findViewById(R.id.create).performClick();
        waitFor(() -> backend.store.records("membercollection").size() == before + 1);
        JsonObject paid = last("membercollection");
        assertEquals(loan.getString("id"), paid.get("member_loan_plan_id").getAsString());
        assertEquals("546", paid.get("amt").getAsString());
        assertEquals("emi", paid.get("type").getAsString());
        assertEquals("Quick", paid.get("remark").getAsString());
        assertEquals("pending", paid.get("status").getAsString());
        assertEquals(LocalDate.now().toString(), paid.get("paymentDate").getAsString());
        waitFor(() -> "".equals(shownMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Activity receipt = next();
        assertTrue(receipt instanceof PaymentPrint);
        waitFor(() -> text(receipt, R.id.tvReceipt).startsWith("Receipt No: " + paid.get("id").getAsString() + "\n"));
    }

    /** E3: the row menu's Collect EMI opens the full form, which stores the amount, attendance and remark. */
    @Test
    public void fullCollectionFormStoresCollection() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option2);
        Activity form = next();
        assertTrue(form instanceof PaymentActivity);
        waitFor(() -> text(form, R.id.Mname).equals("Mohan Lal"));
        Spinner ledgers = form.findViewById(R.id.select_ledger_account);
        waitFor(() -> ledgers.getAdapter() != null && ledgers.getAdapter().getCount() > 0);
        assertEquals("546", text(form, R.id.amount));
        type(form, R.id.amount, "1092");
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
        assertEquals("Payment Collect Successfully ", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof PaymentPrint);
    }

    /** E4: a promise to pay from the row menu stores the date, note, amount and the location fix the dashboard received. */
    @Test
    public void promiseToPayStoresLocationFix() throws Exception {
        Activity dashboard = admin();
        Location fix = new Location("fused");
        fix.setLatitude(26.8467);
        fix.setLongitude(80.9462);
        Field callback = Dashboard.class.getDeclaredField("locationCallback");
        callback.setAccessible(true);
        ((LocationCallback) callback.get(dashboard)).onLocationResult(LocationResult.create(List.of(fix)));

        JSONObject loan = runningLoan(10000, 20);
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option3);
        Dialog promise = ShadowDialog.getLatestDialog();
        ((TextView) promise.findViewById(R.id.remarsk)).setText("Will pay on market day");
        int before = backend.store.records("promisetopay").size();
        promise.findViewById(R.id.creates).performClick();
        waitFor(() -> backend.store.records("promisetopay").size() == before + 1);
        JsonObject stored = last("promisetopay");
        assertEquals(loan.getString("id"), stored.get("member_loan_plan_id").getAsString());
        assertEquals(LocalDate.now().toString(), stored.get("promiseDate").getAsString());
        assertEquals("Will pay on market day", stored.get("promiseNote").getAsString());
        assertEquals("546", stored.get("amt").getAsString());
        assertEquals("26.8467", stored.get("latitude").getAsString());
        assertEquals("80.9462", stored.get("longitude").getAsString());
        waitFor(() -> "Promisetopay created successfully.".equals(shownMessage()));
    }

    /** E5: the promises list is the server's; a row's sheet shows the note ("Address Not Found" without a fix) and calls the member. */
    @Test
    public void promiseListAndRowSheet() throws Exception {
        admin();
        JSONObject loan = runningLoan(10000, 20);
        send("POST", "promisetopay", new JSONObject().put("branch_id", "1").put("member_id", "4").put("disbursement_id", loan.getString("disbursement_id"))
                .put("member_loan_plan_id", loan.getString("id")).put("promiseDate", LocalDate.now().plusDays(3).toString())
                .put("promiseNote", "Harvest money").put("amt", "546").put("latitude", JSONObject.NULL).put("longitude", JSONObject.NULL));
        Activity list = start(PromiseToPay.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        int total = new JSONObject(StartAndSignInTest.get("promisetopay?per_page=50&page=1")).getJSONObject("data").getJSONArray("data").length();
        String app = loan.getString("applicationNo");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == total && find(rv, R.id.loanid, app) != null);
        find(rv, R.id.loanid, app).findViewById(R.id.callnow).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Harvest money", LoansTest.text(sheet, R.id.pnamer));
        assertEquals("Address Not Found", LoansTest.text(sheet, R.id.pnamSDFdsfger));
        sheet.findViewById(R.id.updates).performClick();
        Intent call = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9000000004", call.getData().toString());
    }

    /** E6: the row menu's Penalty lists the loan's penalties; the status filter shows the server's pending and collected ones. */
    @Test
    public void memberPenaltiesAndStatusFilter() throws Exception {
        Activity penalties = penalties();
        String app = penalties.getIntent().getStringExtra("id");
        JSONArray all = data("member-penalty?all=all&applicationNo=" + app);
        send("POST", "member-penalty/collect/" + all.getJSONObject(0).getString("id"), new JSONObject().put("paymentMode", "Cash"));
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        select(penalties, R.id.spinnerStatus, 1);
        List<String> pending = LoansTest.field(data("member-penalty?status=pending&all=all&applicationNo=" + app), "member_emi_id");
        assertEquals(1, pending.size());
        waitFor(() -> penaltyEmis(rv).equals(pending));
        select(penalties, R.id.spinnerStatus, 2);
        List<String> collected = LoansTest.field(data("member-penalty?status=collected&all=all&applicationNo=" + app), "member_emi_id");
        waitFor(() -> penaltyEmis(rv).equals(collected));
        assertEquals(List.of(all.getJSONObject(0).getString("member_emi_id")), collected);
    }

    /** E7: a penalty's Pay Now collects it to the chosen ledger and payment mode. */
    @Test
    public void collectingOnePenalty() throws Exception {
        Activity penalties = penalties();
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        View row = rows(rv).get(0);
        String emi = ((TextView) row.findViewById(R.id.emiID)).getText().toString().replace("EMI ID: ", "");
        row.findViewById(R.id.menuButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_pay_now));
        Dialog pay = ShadowDialog.getLatestDialog();
        Spinner modes = pay.findViewById(R.id.payment_mode);
        waitFor(() -> modes.getSelectedItem() != null);
        Spinner ledgers = pay.findViewById(R.id.ledger);
        pay.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Penalty Collected Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject p = penaltyOf(emi);
        assertEquals("collected", p.get("status").getAsString());
        assertEquals(modes.getSelectedItem().toString(), p.get("paymentMode").getAsString());
        JsonObject ledger = backend.record("branchledger", p.get("branch_ledger_id").getAsInt());
        assertEquals(ledgers.getSelectedItem().toString(), backend.record("ledger", ledger.get("ledger_id").getAsInt()).get("name").getAsString());
        JsonObject income = last("membercollection");
        assertEquals("panulty", income.get("type").getAsString());
        assertEquals(p.get("id").getAsString(), income.get("member_penalty_id").getAsString());
    }

    /** E8: selecting penalties shows their total and (above 0) the collect button, which collects them together. */
    @Test
    public void collectingSelectedPenaltiesTogether() throws Exception {
        Activity penalties = penalties();
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        View button = penalties.findViewById(R.id.btn_collect_all_penalties);
        List<String> emis = penaltyEmis(rv);
        assertEquals(2, emis.size());
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        assertEquals("Total: ₹100", text(penalties, R.id.txtTotalAmt));
        assertEquals(View.VISIBLE, button.getVisibility());
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        assertEquals("Total: ₹0", text(penalties, R.id.txtTotalAmt));
        assertEquals(View.GONE, button.getVisibility());
        for (View row : rows(rv)) row.findViewById(R.id.checkboxSelect).performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        click(penalties, R.id.btn_collect_all_penalties);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("100", LoansTest.text(pay, R.id.amount));
        Spinner modes = pay.findViewById(R.id.payment_mode);
        waitFor(() -> modes.getSelectedItem() != null);
        pay.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Penalty Collected Successfully".equals(ShadowToast.getTextOfLatestToast()));
        for (String emi : emis) assertEquals("collected", penaltyOf(emi).get("status").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the admin in and waits for the dashboard to learn the role (Due_Emis chooses its query by it). */
    static Activity admin() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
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

    static List<String> shown(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) return out;
        for (View row : rows(rv))
            out.add(((TextView) row.findViewById(R.id.loanid)).getText() + "|" + ((TextView) row.findViewById(R.id.EmiDATE)).getText());
        return out;
    }

    /** The first due-list row of a loan. */
    static View dueRow(String app) throws Exception {
        Activity due = start(Due_Emis.class, new Intent());
        RecyclerView rv = due.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.loanid, app) != null);
        return find(rv, R.id.loanid, app);
    }

    static void rowMenu(View row, int item) {
        row.findViewById(R.id.TaskPay).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(item).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * The penalty screen of a new loan paid out 20 days ago whose two overdue EMIs carry the seeded scheme's penalty,
     * opened from its due row's menu. No customer has signed in in this app process (a static the penalty screens read).
     */
    static Activity penalties() throws Exception {
        CustomerDashboard.CustomerUserTYPE = "";
        admin();
        JSONObject loan = runningLoan(10000, 20);
        rowMenu(dueRow(loan.getString("applicationNo")), R.id.option1);
        Activity penalties = next();
        assertTrue(penalties instanceof MemberPenaltyShow);
        RecyclerView rv = penalties.findViewById(R.id.penaltyRecyclerView);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return penalties;
    }

    static List<String> penaltyEmis(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) out.add(((TextView) row.findViewById(R.id.emiID)).getText().toString().replace("EMI ID: ", ""));
        return out;
    }

    static JsonObject penaltyOf(String emi) {
        for (JsonObject p : backend.store.records("member-penalty")) if (p.get("member_emi_id").getAsString().equals(emi)) return p;
        throw new AssertionError("no penalty for EMI " + emi);
    }
}
