/*
 * Robolectric tests for applying for, disbursing and deleting loans, their document pages,
 * top-ups, the loan summary, account and history, and settlements. Records are seeded over HTTP:
 * some through LoanPlansTest's loan and call, others through send, runningLoan, topUp and
 * settlement here. Each test then drives a screen and compares what its rows show with the API's
 * reply or with what `backend` stored. rows, shown and find lay a RecyclerView out and read its
 * child views. The one instance field, current, takes the Disbursed activity from disbursedList to
 * the tests that call it.
 */
package com.example.micromunnem;

import static com.example.micromunnem.LoanPlansTest.call;
import static com.example.micromunnem.LoanPlansTest.dashboard;
import static com.example.micromunnem.LoanPlansTest.loan;
import static com.example.micromunnem.LoanPlansTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Loan applications (individual and group), acting on a pending application, the disbursed lists and their documents;
 * top-ups, the loan summary and accounts, loan history and settlements.
 */
public class LoansTest extends AppTest {

    /** The pending individual list shows every pending individual application, newest first. */
    @Test
    public void listsPendingIndividualApplications() throws Exception {
        Dashboard dashboard = dashboard();
        // The loan is applied before the list opens, so the expected count includes it and it is
        // the newest row.
        loan("individual");
        RecyclerView rv = pendingIndividual(dashboard);
        // The expected count comes from the backend's pending individual records, not from a fixed
        // number.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("individual").size());
        assertEquals("Mohan Lal", LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.IName));
        // loan() gives a file charge of 100 that is still unpaid, so the row shows it as pending.
        assertEquals("File Charge: ₹ 100 (pending)", LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.IFileCharge));
    }

    /**
     * Applying for a member on a plan stores a pending loan with its EMI schedule and returns to the pending list;
     * without a member the server's refusal is shown and nothing is stored.
     */
    @Test
    public void appliesForAnIndividualLoan() throws Exception {
        RecyclerView pending = pendingIndividual(dashboard());
        click(pending.getRootView().findViewById(R.id.floatingAdd));
        ApplyNewLoan apply = (ApplyNewLoan) next();
        // pick waits until the branch spinner holds the entry, because its entries arrive from the
        // server.
        pick(apply, R.id.select_ledger_accxcount, "Main Branch");
        // Picking the branch starts the member load; settle lets it finish before the members are
        // checked.
        settle();
        waitFor(() -> apply.arrayList.contains("Mohan Lal (MEM002)"));
        pick(apply, R.id.select_ledgerssasccsountx, "weekly 10000");
        // Picking the plan fills the loan amount from it, here 10000.
        waitFor(() -> text(apply, R.id.editxcText).equals("10000"));
        assertEquals("Processing Fee Amount %*", text(apply, R.id.tzextVsxixewxcs2zx5xcx));
        assertEquals("Insurance Fee Amount %*", text(apply, R.id.tzextVzxsxixewxcs2zx5xcx));
        // Counted before the first attempt so the refusal can be shown to add nothing.
        int loans = backend.store.records("disbursement").size();

        // No member is chosen yet, so the server refuses and its message is shown in the error
        // dialog.
        click(apply, R.id.loanCreate);
        waitFor(StartAndSignInTest::errorShown);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("The member id field is required.", ((TextView) refused.findViewById(R.id.afdv)).getText().toString());
        assertEquals(loans, backend.store.records("disbursement").size());

        // testView opens a searchable dialog; the member is picked by its position in
        // apply.arrayList.
        click(apply, R.id.testView);
        ListView members = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        members.performItemClick(null, apply.arrayList.indexOf("Mohan Lal (MEM002)"), 0);
        assertEquals("Mohan Lal (MEM002)", text(apply, R.id.testView));
        click(apply, R.id.loanCreate);
        waitFor(() -> backend.store.records("disbursement").size() == loans + 1);
        // The record at the old count is the one this application added.
        JsonObject loan = backend.store.records("disbursement").get(loans);
        assertEquals("4", loan.get("member_id").getAsString());
        assertEquals("1", loan.get("plan_id").getAsString());
        assertEquals("pending", loan.get("status").getAsString());
        // The seeded plan yields 20 EMI rows for the new loan.
        assertEquals(20, backend.store.records("memberemi").stream()
                .filter(e -> e.get("disbursement_id").getAsString().equals(loan.get("id").getAsString())).count());
        // The success dialog is the latest one once it differs from the refusal and has buttonOkl.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl));
        // Its OK button goes back to the pending individual list.
        assertTrue(next() instanceof IndividualLoanApply);
    }

    /** The pending group list shows every pending group application with its group and the group's leader. */
    @Test
    public void listsPendingGroupApplications() throws Exception {
        Dashboard dashboard = dashboard();
        loan("group");
        RecyclerView rv = pendingGroup(dashboard);
        // Like the individual list, the count comes from the backend's pending group records.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("group").size());
        assertEquals("Group: Rampur Group (CC001)", LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.GGroup));
        assertEquals("Center Leader: Sita Devi", LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.GLeader));
    }

    /** A group loan for a member of the chosen group is stored pending, with its group. */
    @Test
    public void appliesForAGroupLoan() throws Exception {
        RecyclerView pending = pendingGroup(dashboard());
        // The group list's add button has the id floating, while the individual list's is
        // floatingAdd.
        click(pending.getRootView().findViewById(R.id.floating));
        Activity apply = next();
        assertTrue(apply instanceof Apply_New_Group_Loan);
        pick(apply, R.id.spGroupLoanBranch, "Main Branch");
        // The branch pick loads its groups, which must land before a group is picked.
        settle();
        pick(apply, R.id.spGroupLoanGroup, "Rampur Group");
        Spinner members = apply.findViewById(R.id.spGroupLoanMember);
        // The member spinner fills only after a group is picked; its selected entry is the member
        // the loan is for.
        waitFor(() -> members.getCount() > 0);
        String member = members.getSelectedItem().toString();
        pick(apply, R.id.spGroupLoanPlan, "weekly 10000");
        waitFor(() -> text(apply, R.id.etGroupLoanAmount).equals("10000"));
        int loans = backend.store.records("disbursement").size();

        click(apply, R.id.btnApplyGroupLoan);
        assertTrue(next() instanceof GroupLoan);
        // The new disbursement is at the old count, as in the individual case.
        JsonObject loan = backend.store.records("disbursement").get(loans);
        assertEquals("group", loan.get("planType").getAsString());
        assertEquals("1", loan.get("collection_center_id").getAsString());
        assertEquals(member, backend.record("user", loan.get("member_id").getAsInt()).get("name").getAsString());
        // The member belongs to collection center 1, the group picked above.
        assertEquals("1", str(stored("member", "user_id", loan.get("member_id").getAsString()), "collection_center_id"));
        assertEquals("pending", loan.get("status").getAsString());
    }

    /**
     * A pending row's menu collects the unpaid fees as one pending fee collection (which the fee approval lists), then
     * disburses the loan from the chosen ledger: it leaves the pending list, shows among the disbursed loans and its EMIs
     * start on the chosen date.
     */
    @Test
    public void collectsFeesAndDisbursesAPendingApplication() throws Exception {
        Dashboard dashboard = dashboard();
        String id = loan("individual");
        RecyclerView rv = pendingIndividual(dashboard);
        int rows = pending("individual").size();
        // The list must show every pending row before row 0 can be the new loan.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);

        click(LoanPlansTest.row(rv, 0).findViewById(R.id.taskInd));
        LoanPlansTest.choose(R.id.option1, null);
        Dialog fees = ShadowDialog.getLatestDialog();
        // The fees of loan() are 100 + 100 + 50 = 250, all unpaid, so the sheet offers 250.
        assertEquals("250", ((TextView) fees.findViewById(R.id.amount)).getText().toString());
        // Saving needs a ledger, so the wait holds until the ledger spinner has entries.
        waitFor(() -> ((Spinner) fees.findViewById(R.id.select_ledger_account)).getCount() > 0);
        click(fees.findViewById(R.id.create));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.actionss) != null);
        assertEquals("Collection saved successfully.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionss)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
        // All three fees are saved as one collection of type fee, pending, for the whole 250.
        JsonObject fee = stored("membercollection", "disbursement_id", id);
        assertEquals("fee", str(fee, "type"));
        assertEquals("pending", str(fee, "status"));
        assertEquals("250", str(fee, "amt"));
        String today = LocalDate.now().toString();
        // The fee approval query for today's pending fees must list the new collection.
        assertTrue(holds(new JSONObject(StartAndSignInTest.get("membercollection?all=all&status=pending&type=fee&paymentDate=" + today))
                .getJSONArray("data"), str(fee, "id")));

        // Ten days ahead, so the stored EMI start differs from the disbursement date.
        LocalDate start = LocalDate.now().plusDays(10);
        click(LoanPlansTest.row(rv, 0).findViewById(R.id.taskInd));
        LoanPlansTest.choose(R.id.option2, null);
        Dialog disburse = ShadowDialog.getLatestDialog();
        Spinner ledger = disburse.findViewById(R.id.select_ledger_account);
        waitFor(() -> ledger.getCount() > 1);
        // Position 1 of the ledger spinner; the assertion below expects it to be entry 1 of the
        // server's ledger list.
        ledger.setSelection(1);
        // The date is typed as dd-MM-yyyy and stored in ISO form, as the assertions below expect.
        LoanPlansTest.type(disburse.findViewById(R.id.emiStartDate), start.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        click(disburse.findViewById(R.id.create));
        waitFor(() -> str(backend.record("disbursement", Integer.parseInt(id)), "status").equals("disbursed"));
        JsonObject loan = backend.record("disbursement", Integer.parseInt(id));
        assertEquals(today, str(loan, "disbursementDate"));
        assertEquals(start.toString(), str(loan, "emiStartDate"));
        String ledgerId = new JSONObject(StartAndSignInTest.get("branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=1"))
                .getJSONArray("data").getJSONObject(1).getString("id");
        assertEquals(ledgerId, str(loan, "branch_ledger_id"));
        // The first EMI (emiNo "1") must fall on the chosen start date.
        assertEquals(start.toString(), backend.store.records("memberemi").stream()
                .filter(e -> id.equals(str(e, "disbursement_id")) && str(e, "emiNo").equals("1")).findFirst().get().get("emiDate").getAsString());
        // The disbursed loan leaves the pending list, which is then one row shorter.
        waitFor(() -> rv.getAdapter().getItemCount() == rows - 1);
        assertTrue(holds(page("individual"), id));
    }

    /** With every fee already paid there is nothing to collect: the server's refusal is shown and nothing is stored. */
    @Test
    public void collectingPaidFeesIsRefused() throws Exception {
        Dashboard dashboard = dashboard();
        String id = loan("individual");
        // With every fee marked paid the sheet offers 0, and the server then refuses the empty
        // amount.
        call("PUT", "disbursement/" + id, "{\"filechargeStatus\":\"paid\",\"processingFeeStatus\":\"paid\",\"insuranceFeeStatus\":\"paid\"}");
        RecyclerView rv = pendingIndividual(dashboard);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("individual").size());
        int collections = backend.store.records("membercollection").size();

        click(LoanPlansTest.row(rv, 0).findViewById(R.id.taskInd));
        LoanPlansTest.choose(R.id.option1, null);
        Dialog fees = ShadowDialog.getLatestDialog();
        assertEquals("0", ((TextView) fees.findViewById(R.id.amount)).getText().toString());
        click(fees.findViewById(R.id.create));
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("The amt field is required.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.afdv)).getText().toString());
        assertEquals(collections, backend.store.records("membercollection").size());
    }

    /** The menu's Disbursed row lists the disbursed individual loans, newest first. */
    @Test
    public void listsDisbursedLoans() throws Exception {
        Dashboard dashboard = dashboard();
        // The loan is disbursed through the API, so the list has at least one row.
        disbursed("individual");
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        // The Disbursed row is hidden until the menu has loaded, so the wait holds until it is
        // visible.
        waitFor(() -> menu.findViewById(R.id.Disbursed).getVisibility() == View.VISIBLE);
        click(menu, R.id.Disbursed);
        Activity list = next();
        assertTrue(list instanceof Disbursed);

        // The disbursed list asks for 50 per page filtered by plan type; page() sends the same
        // query.
        JSONArray page = page("individual");
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == page.length());
        assertEquals(page.getJSONObject(0).getJSONObject("member").getString("name"), LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.Mname));
        assertEquals(page.getJSONObject(0).getJSONObject("member_loan_plan").getString("applicationNo"), LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.EMino));
    }

    /**
     * A group application disbursed from its pending row shows in the group disbursement list, which holds the
     * disbursed group loans only, not the pending applications.
     */
    @Test
    public void groupDisbursementsListDisbursedLoansOnly() throws Exception {
        Dashboard dashboard = dashboard();
        // Two group loans; the second is the newest, so row 0, the one disbursed, is id.
        loan("group");
        String id = loan("group");
        RecyclerView pending = pendingGroup(dashboard);
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == pending("group").size());
        click(LoanPlansTest.row(pending, 0).findViewById(R.id.taskInd));
        LoanPlansTest.choose(R.id.option2, null);
        Dialog disburse = ShadowDialog.getLatestDialog();
        // The test clicks create without choosing a ledger, so it only waits for the ledger
        // spinner to fill.
        waitFor(() -> ((Spinner) disburse.findViewById(R.id.select_ledger_account)).getCount() > 0);
        click(disburse.findViewById(R.id.create));
        waitFor(() -> str(backend.record("disbursement", Integer.parseInt(id)), "status").equals("disbursed"));

        Activity list = AccountingTest.open(R.id.MemberGrosdfdfupss);
        assertTrue(list instanceof GroupDisb);
        long disbursed = backend.store.records("disbursement").stream()
                .filter(d -> str(d, "planType").equals("group") && str(d, "status").equals("disbursed")).count();
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        // The list shows one page of at most 50, so the expected count is capped at 50.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == Math.min(50, disbursed));
        assertTrue(holds(page("group"), id));
    }

    /** ⋮ Delete, confirmed, deletes the disbursement (and its loan) and shows the server's message. */
    @Test
    public void deletesADisbursement() throws Exception {
        String id = disbursedList();
        // current was set by disbursedList.
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        int rows = rv.getAdapter().getItemCount();
        click(LoanPlansTest.row(rv, 0).findViewById(R.id.taskInd));
        LoanPlansTest.choose(R.id.option1, null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.actionss) != null);
        assertEquals("Disbursement deleted successfully.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionss)).getText().toString());
        assertNull(backend.record("disbursement", Integer.parseInt(id)));
        // The count is read once with no wait, so the row has already been removed when the
        // message dialog shows.
        assertEquals(rows - 1, rv.getAdapter().getItemCount());
    }

    /** Each document of the menu opens its server page for the loan, which the server serves. */
    @Test
    public void documentsOpenTheirServerPages() throws Exception {
        String id = disbursedList();
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        // options[i] and paths[i] go together: agreement, sunction, EMI card and promissory note.
        int[] options = {R.id.option2, R.id.option3, R.id.option4, R.id.option5};
        String[] paths = {"loan/agreement/" + id + "/form", "loan/sunction/" + id + "/form", "loan/emicard/" + id, "loan/demand/" + id + "/promissorynote"};
        for (int i = 0; i < options.length; i++) {
            click(LoanPlansTest.row(rv, 0).findViewById(R.id.taskInd));
            LoanPlansTest.choose(options[i], null);
            Activity page = next();
            assertTrue(page instanceof DocumentWebActivity);
            WebView web = page.findViewById(R.id.offerWebView);
            // Each page loads Login.Demo_Url plus its path in the WebView.
            assertEquals(Login.Demo_Url + paths[i], shadowOf(web).getLastLoadedUrl());
            // The same path requested with the session's token must answer 200, so the URL is one
            // the server serves.
            assertEquals(200, StartAndSignInTest.status(paths[i], Login.token));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the Disbursed screen (in current), its newest row a loan just disbursed; that loan's id. */
    private String disbursedList() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The loan is disbursed before the list starts, so it is the newest row.
        String id = disbursed("individual");
        current = start(Disbursed.class, new Intent());
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        int rows = page("individual").length();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        // Row 0's application number must be this loan's, matched through the memberloanplan
        // record of the disbursement.
        assertEquals(stored("memberloanplan", "disbursement_id", id).get("applicationNo").getAsString(), LoanPlansTest.text(LoanPlansTest.row(rv, 0), R.id.EMino));
        return id;
    }

    /**
     * Set by disbursedList and read by the tests that call it.
     */
    private Activity current;

    /** A loan of the type applied and disbursed through the API; its id. */
    private static String disbursed(String planType) throws Exception {
        String id = loan(planType);
        // Setting the status alone over the API marks the loan disbursed without the disburse
        // dialog.
        call("PUT", "disbursement/" + id, "{\"status\":\"disbursed\"}");
        return id;
    }

    /** The first page of disbursed loans of a type, as the disbursed lists ask for it. */
    private static JSONArray page(String planType) throws Exception {
        // The plan type goes in searchTerm, as the disbursed lists ask for it.
        return new JSONObject(StartAndSignInTest.get("disbursement?per_page=50&page=1&status=disbursed&searchTerm=" + planType))
                .getJSONObject("data").getJSONArray("data");
    }

    private static RecyclerView pendingGroup(Dashboard dashboard) throws Exception {
        click(dashboard, R.id.GroupLoanShortKey);
        Activity list = next();
        assertTrue(list instanceof GroupLoan);
        return list.findViewById(R.id.Grup);
    }

    /** Selects the item once the spinner's list holds it. */
    private static void pick(Activity activity, int spinner, String item) throws Exception {
        // Polls the spinner's entries, which come from the server, until one has the text; only
        // then can select find it.
        waitFor(() -> {
            Spinner view = activity.findViewById(spinner);
            for (int i = 0; i < view.getCount(); i++)
                if (view.getItemAtPosition(i).toString().equals(item)) return true;
            return false;
        });
        LoanPlansTest.select(activity, spinner, item);
    }

    private static boolean holds(JSONArray rows, String id) throws Exception {
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("id").equals(id)) return true;
        return false;
    }

    /**
     * Gives "" for a null record, a missing field or JSON null, so comparisons never meet a null.
     */
    private static String str(JsonObject record, String field) {
        return record == null || !record.has(field) || record.get(field).isJsonNull() ? "" : record.get(field).getAsString();
    }

    private static RecyclerView pendingIndividual(Dashboard dashboard) throws Exception {
        click(dashboard, R.id.LoanShortKey);
        Activity list = next();
        assertTrue(list instanceof IndividualLoanApply);
        return list.findViewById(R.id.Ind);
    }

    /** The stored pending loans of a type (individual or group). */
    private static List<JsonObject> pending(String planType) {
        // Filters the stored disbursements by status "pending" and plan type, in store order.
        return backend.store.records("disbursement").stream()
                .filter(d -> d.get("status").getAsString().equals("pending") && d.get("planType").getAsString().equals(planType))
                .collect(Collectors.toList());
    }

    /**
     * Delegates to LoanPlansTest.click, which asserts the click was handled and idles the looper.
     */
    private static void click(View view) {
        LoanPlansTest.click(view);
    }

    // ---------------------------------------------------------------- top-ups

    /** The list shows the server's top-ups; a row's View sheet shows its figures. */
    @Test
    public void topUpListShowsServerRowsAndSheet() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The top-up is on a 10000 loan paid out today, with a new loan of 21000, a charge of 100
        // and no discount.
        JSONObject topUp = topUp(runningLoan(10000, 0), 21000, 100, 0);
        Activity list = start(LoanTopup.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        // The list's count must equal the server's first page of 50.
        int total = new JSONObject(StartAndSignInTest.get("topup?per_page=50&page=1")).getJSONObject("data").getJSONArray("data").length();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == total);
        // The row is found by its new-loan text, so other top-ups in the list don't matter.
        View row = row(rv, R.id.TopupNewLoan, "New Loan: ₹ 21000");
        assertEquals("Mohan Lal", ((TextView) row.findViewById(R.id.TopupMemName)).getText().toString());
        assertEquals("Previous Due: ₹ " + topUp.getString("previous_due_amt"), ((TextView) row.findViewById(R.id.TopupPreviousDue)).getText().toString());

        // option1 is View, a sheet with the top-up's figures.
        Dialog sheet = menuItem(row, R.id.option1);
        assertEquals("MEM002", text(sheet, R.id.TopupMemberCode));
        assertEquals("₹ " + topUp.getString("previous_loan_due_principal_amt"), text(sheet, R.id.TopupDuePrincipal));
        assertEquals("₹ 100", text(sheet, R.id.TopupForecloseCharges));
        assertEquals("₹ 21000", text(sheet, R.id.TopupNewLoanAmt));
    }

    /**
     * From a member's loan, a charge and a write-off make the payable; the top-up stores them; no new amount is
     * refused. The member has one loan: the sheet posts the ids of the row bound last (meber_all_loans_show_on_topup_adpter:164).
     */
    @Test
    public void topUpFromMemberLoanStoresChargeAndWriteOff() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        String name = "Topup Member " + System.nanoTime();
        String member = newMember(name);
        // Two loans for a new member; the older one is made first.
        runningLoan(member, 5000, 0);
        JSONObject loan = runningLoan(member, 10000, 0); // listed first, above the older loan bound last
        Activity list = start(LoanTopup.class, new Intent());
        click(list, R.id.floating);
        Activity add = next();
        Spinner members = add.findViewById(R.id.spMember);
        waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0);
        for (int i = 0; i < members.getAdapter().getCount(); i++)
            if (members.getAdapter().getItem(i).toString().startsWith(name + " (")) members.setSelection(i);
        RecyclerView loans = add.findViewById(R.id.recyclerView);
        String app = loan.getString("applicationNo");
        // The member's loans load after the selection, so the wait holds until this loan's row is
        // shown.
        waitFor(() -> loans.getAdapter() != null && find(loans, R.id.Mname, app) != null);
        find(loans, R.id.Mname, app).findViewById(R.id.container).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView noEmi = sheet.findViewById(R.id.TotalCollectionamtdfaprovedToday);
        // The sheet fills its figures after opening; this field being non-empty marks that they
        // have loaded.
        waitFor(() -> noEmi.getText().length() > 0);
        // The loan's due is its total less what was received.
        int due = loan.getInt("totalAmt") - loan.getInt("receivedAmt");
        ((TextView) sheet.findViewById(R.id.amount)).setText("300");
        ((TextView) sheet.findViewById(R.id.amoufghijjklnt)).setText("120");
        // Payable is due + charge − discount; for a due of 11000 the field shows 11000 + 300 − 120
        // = 11180.
        assertEquals(String.valueOf(due + 300 - 120), text(sheet, R.id.amoufgsdffhijjdfksdflnt));

        int before = backend.store.records("topup").size();
        // The new loan amount is still empty, so the server refuses and nothing is stored.
        sheet.findViewById(R.id.create).performClick();
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("The new loan amount field is required.", text(ShadowDialog.getLatestDialog(), R.id.afdv));
        assertEquals(before, backend.store.records("topup").size());

        ((TextView) sheet.findViewById(R.id.amoufghijjksdflnt)).setText("20000");
        sheet.findViewById(R.id.create).performClick();
        waitFor(() -> backend.store.records("topup").size() == before + 1);
        // last gives the top-up just stored.
        JsonObject stored = last("topup");
        assertEquals(loan.getString("id"), stored.get("previous_member_loan_plan_id").getAsString());
        assertEquals("300", stored.get("previous_loan_forclose_charges").getAsString());
        assertEquals("120", stored.get("previous_loan_discount").getAsString());
        assertEquals("20000", stored.get("new_loan_amt").getAsString());
        // Stored due principal + due interest + 300 − 120 must give the same payable as the sheet,
        // so the two dues sum to the loan's due.
        assertEquals(due + 300 - 120, stored.get("previous_loan_due_principal_amt").getAsInt()
                + stored.get("previous_loan_due_interest_amt").getAsInt() + 300 - 120);
        // The success message is in a new dialog, not in the sheet.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(R.id.afdv) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Loan top-up created successfully.", text(done, R.id.afdv));
        done.findViewById(R.id.buttonOkl).performClick();
        // Its OK button returns to the top-up list.
        assertTrue(next() instanceof LoanTopup);
    }

    /**
     * Approve pays out the new loan with the top-up's figures (the summary shows it as a top-up) and closes the
     * previous loan; a second approval is refused; the item shows only with the create permission.
     */
    @Test
    public void approvingTopUpPaysOutNewLoanAndClosesPrevious() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JSONObject old = runningLoan(10000, 0);
        JSONObject topUp = topUp(old, 25000, 200, 50);
        // Payable for approval is due principal + due interest + 200 − 50, using the stored
        // top-up's figures.
        int payable = topUp.getInt("previous_loan_due_principal_amt") + topUp.getInt("previous_loan_due_interest_amt") + 200 - 50;
        Activity list = start(LoanTopup.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.TopupNewLoan, "New Loan: ₹ 25000") != null);
        View row = find(rv, R.id.TopupNewLoan, "New Loan: ₹ 25000");
        Dialog sheet = menuItem(row, R.id.option2);
        assertEquals("₹ " + payable, text(sheet, R.id.TopupPrevPayable));
        // The payout is what the new loan leaves after clearing the old one: 25000 − payable.
        assertEquals("₹ " + (25000 - payable), text(sheet, R.id.TopupPayout));
        sheet.findViewById(R.id.approve).performClick();
        waitFor(() -> !sheet.isShowing());
        assertEquals("Loan top-up approved successfully.", text(ShadowDialog.getLatestDialog(), R.id.afdv));

        JsonObject t = backend.record("topup", topUp.getInt("id"));
        assertEquals("approved", t.get("status").getAsString());
        // Approval makes a disbursement for the full 25000 and marks it disbursed.
        JsonObject disb = backend.record("disbursement", t.get("disbursement_id").getAsInt());
        assertEquals("disbursed", disb.get("status").getAsString());
        assertEquals(25000, disb.get("loanAmount").getAsInt());
        JSONObject fresh = new JSONObject(StartAndSignInTest.get("memberloanplan/" + disb.get("member_loan_plan_id").getAsString())).getJSONObject("data");
        // The new member loan plan is running ("processing") and points back to this top-up.
        assertEquals("processing", fresh.getString("status"));
        assertEquals(t.get("id").getAsString(), fresh.getString("topup_id"));
        int emiTotal = 0;
        JSONArray emis = new JSONObject(StartAndSignInTest.get("memberemi?all=all&member_loan_plan_id=" + fresh.getString("id"))).getJSONArray("data");
        for (int i = 0; i < emis.length(); i++) emiTotal += emis.getJSONObject(i).getInt("total");
        // Its total is the sum of its EMI totals, and that sum exceeds the 25000 principal.
        assertEquals(emiTotal, fresh.getInt("totalAmt"));
        assertTrue(emiTotal > 25000);
        JSONObject closed = new JSONObject(StartAndSignInTest.get("memberloanplan/" + old.getString("id"))).getJSONObject("data");
        assertEquals("complete", closed.getString("status"));
        // The old loan is complete, with received equal to total.
        assertEquals(closed.getInt("totalAmt"), closed.getInt("receivedAmt"));
        String app = fresh.getString("applicationNo");
        Activity summary = start(loan_summary.class, new Intent());
        RecyclerView loans = summary.findViewById(R.id.rv);
        waitFor(() -> loans.getAdapter() != null);
        type(summary, R.id.searchText, app);
        click(summary, R.id.searchss);
        waitFor(() -> shown(loans, R.id.loanid).equals(List.of(app)));
        // In the summary the new loan's row shows the top-up marker.
        assertEquals(View.VISIBLE, rows(loans).get(0).findViewById(R.id.textVizxccew4).getVisibility());

        // approved once: the server refuses a second approval
        menuItem(row, R.id.option2).findViewById(R.id.approve).performClick();
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("Top-up already approved", text(ShadowDialog.getLatestDialog(), R.id.afdv));

        // without loan-disbursement-create (as LoanTopup's add button) the row offers View only
        JSONArray granted = Login.AllPermissionArray;
        try {
            Login.AllPermissionArray = without("loan-disbursement-create");
            row.performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Without the create permission View stays and Approve is hidden.
            assertTrue(menu.getMenu().findItem(R.id.option1).isVisible());
            assertFalse(menu.getMenu().findItem(R.id.option2).isVisible());
        } finally {
            Login.AllPermissionArray = granted;
        }
    }

    // ---------------------------------------------------------------- loan summary, account, history

    /** The summary's first page, a status filter and a search show the server's loans. */
    @Test
    public void loanSummaryStatusFilterAndSearchEqualServer() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity summary = start(loan_summary.class, new Intent());
        RecyclerView rv = summary.findViewById(R.id.rv);
        // The first page with an empty status filter is what the summary shows on opening.
        List<String> first = field(data("memberloanplan?per_page=10&page=1&status="), "applicationNo");
        waitFor(() -> shown(rv, R.id.loanid).equals(first));

        // Chooses the entry in the status box as a tap on it would; the list then reloads for that
        // status.
        choose(summary.findViewById(R.id.selectStatus), "sattlement");
        List<String> settled = field(data("memberloanplan?per_page=10&page=1&status=sattlement"), "applicationNo");
        // The seeded data must hold some settled loans, or the comparison would pass on two empty
        // lists.
        assertFalse(settled.isEmpty());
        waitFor(() -> shown(rv, R.id.loanid).equals(settled));

        // A search on a seeded application number must narrow the list to that one loan.
        type(summary, R.id.searchText, "APP00001");
        click(summary, R.id.searchss);
        waitFor(() -> shown(rv, R.id.loanid).equals(List.of("APP00001")));
        assertEquals("Sita Devi", ((TextView) rows(rv).get(0).findViewById(R.id.Mname)).getText().toString());
        deniedListsNothing(loan_summary.class, new Intent(), "member-loan-plan-view-any", R.id.rv);
    }

    /** A summary row opens the loan account: its details, EMI schedule and payments are the server's. */
    @Test
    public void loanAccountShowsServerDetailsScheduleAndPayments() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity summary = start(loan_summary.class, new Intent());
        RecyclerView rv = summary.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null);
        type(summary, R.id.searchText, "APP00001");
        click(summary, R.id.searchss);
        waitFor(() -> shown(rv, R.id.loanid).equals(List.of("APP00001")));
        // The row's container opens the loan account screen.
        rows(rv).get(0).findViewById(R.id.container).performClick();
        Activity account = next();
        assertTrue(account instanceof memberloanfullshow);

        // Seeded loan plan 1 is the APP00001 loan searched above.
        JSONObject loan = new JSONObject(StartAndSignInTest.get("memberloanplan/1")).getJSONObject("data");
        JSONArray emis = data("memberemi?all=all&member_loan_plan_id=1");
        // Payments are queried by the loan's disbursement id.
        JSONArray paid = data("membercollection?all=all&disbursement_id=" + loan.getString("disbursement_id"));
        RecyclerView schedule = account.findViewById(R.id.EMIRecordRcv), payments = account.findViewById(R.id.PaymentRecordRcv);
        waitFor(() -> schedule.getAdapter() != null && payments.getAdapter() != null);
        assertEquals("APP00001", text(account, R.id.Ccsd));
        assertEquals(loan.getString("status"), text(account, R.id.CSDVDSCfgbVcsd));
        assertEquals("₹ " + loan.getString("totalAmt"), text(account, R.id.textView16));
        assertEquals("₹ " + loan.getString("receivedAmt"), text(account, R.id.asfcv));
        // The schedule's rows show the EMI totals in the server's order.
        assertEquals(field(emis, "total"), shown(schedule, R.id.asdfads));
        assertEquals(paid.length(), payments.getAdapter().getItemCount());
    }

    /** The loan history's first page is the server's; a row opens that loan's events. */
    @Test
    public void loanHistoryAndItsDetailEqualServer() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity history = start(LoanHistory.class, new Intent());
        RecyclerView rv = history.findViewById(R.id.idRVUserss);
        // The history's first page of 50 comes from the API for comparison.
        JSONArray events = new JSONObject(StartAndSignInTest.get("loanhistory?per_page=50&page=1")).getJSONObject("data").getJSONArray("data");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == events.length());
        // Each row's cstatus shows the event's title, in the server's order.
        assertEquals(field(events, "title"), shown(rv, R.id.cstatus));

        rows(rv).get(0).findViewById(R.id.container).performClick();
        Activity detail = next();
        assertTrue(detail instanceof LoanHistoryFullDetails);
        // The detail screen lists the events of the first row's disbursement.
        String loan = events.getJSONObject(0).getString("disbursement_id");
        JSONArray loanEvents = new JSONObject(StartAndSignInTest.get("loanhistory?per_page=50&disbursement_id=" + loan + "&page=1"))
                .getJSONObject("data").getJSONArray("data");
        RecyclerView list = detail.findViewById(R.id.idRVUserss);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == loanEvents.length());
        // The detail's own intent is reused, so the permission check runs on the same loan.
        deniedListsNothing(LoanHistoryFullDetails.class, detail.getIntent(), "member-collection-view-any", R.id.idRVUserss);
    }

    // ---------------------------------------------------------------- settlements

    /** The settlement list is the server's; the seeded settlement's sheet shows its columns. */
    @Test
    public void settlementListAndRowSheet() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity list = start(Loan_Settlement.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        JSONArray all = new JSONObject(StartAndSignInTest.get("sattlement?per_page=50&page=1")).getJSONObject("data").getJSONArray("data");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == all.length());
        // The Gson record is turned into an org.json object so its fields read as strings.
        JSONObject seeded = new JSONObject(backend.record("sattlement", 1).toString());
        // The seeded settlement is the one on APP00003.
        row(rv, R.id.cityname, "APP00003").findViewById(R.id.container).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Mohan Lal", text(sheet, R.id.Pname));
        assertEquals(seeded.getString("reason"), text(sheet, R.id.advanceInssdtallment));
        assertEquals(seeded.getString("loanPreClosingCharge"), text(sheet, R.id.advanceInstallment));
        assertEquals(seeded.getString("remark"), text(sheet, R.id.advanceIsnsssdfdtallmssdsdfdent));
        assertEquals(seeded.getString("totalAmountPaidWithSettlement"), text(sheet, R.id.advanceIsnsssdfdtallmsfdent));
        // The seeded settlement is approved.
        assertEquals("approved", text(sheet, R.id.advanceIsnsssdfdtallmssdfdent));
        deniedListsNothing(Loan_Settlement.class, new Intent(), "sattlement-view-any", R.id.idRVUserss);
    }

    /** The form stores the typed reason, date, charge and remark; with no loan chosen the server refuses it. */
    @Test
    public void createSettlementStoresReasonDateChargeAndRemark() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JSONObject loan = runningLoan(10000, 0);
        String app = loan.getString("applicationNo");
        // The form opens once its loan list holds this loan.
        CreateLaonSattelment form = settlementForm(app);
        int before = backend.store.records("sattlement").size();
        // No loan is chosen, so the server refuses and nothing is stored.
        click(form, R.id.save);
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("The member loan plan id field is required.", text(ShadowDialog.getLatestDialog(), R.id.afdv));
        assertEquals(before, backend.store.records("sattlement").size());

        pickLoan(form, app);
        // Reason entry 1 is stored as "Death".
        select(form, R.id.remasdsdffrk, 1);
        click(form, R.id.Paymentdate);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is stored as month 05.
        picker.updateDate(2026, 4, 5);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String due = text(form, R.id.remasdfsdfrk);
        type(form, R.id.remasdfsdfrk, due + ".5"); // a due principal with paise
        type(form, R.id.remasdfsdfsdfrk, "250");
        // Charge-type entry 2 is "Amount", a fixed charge.
        select(form, R.id.remasdfssfghdfsdfrk, 2);
        // The total is the due as first shown plus the charge; for a due of 9000 typed as 9000.5
        // it shows 9250.
        waitFor(() -> text(form, R.id.remasdfssfghsdfdfsdfrk).equals(String.valueOf(Integer.parseInt(due) + 250)));
        type(form, R.id.remasdfssfghsdfdsdfsdfrk, "Paid at the branch");
        click(form, R.id.save);
        waitFor(() -> backend.store.records("sattlement").size() == before + 1);
        JsonObject stored = last("sattlement");
        assertEquals(loan.getString("id"), stored.get("member_loan_plan_id").getAsString());
        assertEquals("Death", stored.get("reason").getAsString());
        assertEquals("2026-05-05", stored.get("sattlementDate").getAsString());
        assertEquals("Amount", stored.get("loanPreClosingChargeType").getAsString());
        assertEquals("250", stored.get("loanPreClosingCharge").getAsString());
        assertEquals("Paid at the branch", stored.get("remark").getAsString());
        // After saving, the latest dialog shows the success message.
        waitFor(() -> "Sattlement created successfully.".equals(shownMessage()));
    }

    /** "Pay now" on the form stores the current due as a pending EMI collection and opens its receipt. */
    @Test
    public void payingCurrentDueFromSettlementFormStoresCollectionAndOpensReceipt() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // Paid out 20 days ago, so EMIs are already due and there is an arrear.
        JSONObject loan = runningLoan(10000, 20);
        String app = loan.getString("applicationNo");
        CreateLaonSattelment form = settlementForm(app);
        pickLoan(form, app);
        // The current due comes from the loan's amt reply, which the form shows.
        String arrear = new JSONObject(StartAndSignInTest.get("memberloanplan/amt/" + loan.getString("id"))).getJSONObject("currentDueEmi").getString("arrear");
        assertEquals(arrear, text(form, R.id.remasFGdfrk));
        // The pay section is visible when there is a current due.
        assertEquals(View.VISIBLE, form.findViewById(R.id.paymentis).getVisibility());
        click(form, R.id.payNow);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(arrear, text(sheet, R.id.amount));
        int before = backend.store.records("membercollection").size();
        sheet.findViewById(R.id.create).performClick();
        // Create on the sheet shows a confirmation with buttonOkl; only its OK stores the
        // collection.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        waitFor(() -> backend.store.records("membercollection").size() == before + 1);
        JsonObject paid = last("membercollection");
        assertEquals(loan.getString("id"), paid.get("member_loan_plan_id").getAsString());
        assertEquals(arrear, paid.get("amt").getAsString());
        // The payment is saved pending, for the whole arrear.
        assertEquals("pending", paid.get("status").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null);
        // A second dialog with buttonOkl then opens the receipt.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Activity receipt = next();
        assertTrue(receipt instanceof PaymentPrint);
        // The receipt's first line names the stored collection's id.
        waitFor(() -> text(receipt, R.id.tvReceipt).startsWith("Receipt No: " + paid.get("id").getAsString() + "\n"));
    }

    /** A pending settlement's Update opens the form filled from the server; Save stores the changed charge and reason. */
    @Test
    public void updatingPendingSettlementStoresChanges() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JSONObject loan = runningLoan(10000, 0);
        // settlement() stores a pending settlement dated today with the remark "Closing early".
        int id = settlement(loan);
        String app = loan.getString("applicationNo");
        Activity list = start(Loan_Settlement.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.cityname, app) != null);
        find(rv, R.id.cityname, app).findViewById(R.id.container).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Update is shown on the sheet of a pending settlement.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.editProfileB).getVisibility());
        sheet.findViewById(R.id.editProfileB).performClick();
        Activity update = next();
        assertTrue(update instanceof LoanSattelmentUpdate);
        // The update form is filled from the server, starting with today's date.
        waitFor(() -> text(update, R.id.Paymentdate).equals(java.time.LocalDate.now().toString()));
        assertEquals("Closing early", text(update, R.id.remasdfssfghsdfdsdfsdfrk));
        type(update, R.id.remasdfsdfsdfrk, "2.5"); // a decimal percent charge shows its share of the due amount
        // Charge-type entry 1 is a percent; for a due of 9000, 2.5% shows (int) 225.0 = 225.
        select(update, R.id.remasdfssfghdfsdfrk, 1);
        int due = (int) backend.record("sattlement", id).get("totalAmountDue").getAsDouble();
        assertEquals(String.valueOf((int) (due * 2.5 / 100)), text(update, R.id.remasdfssfghsdfdfsdfrk));
        type(update, R.id.remasdfsdfsdfrk, "400");
        // Reason entry 5 is stored as "Settled".
        select(update, R.id.remasdsdffrk, 5);
        click(update, R.id.save);
        waitFor(() -> "400".equals(backend.record("sattlement", id).get("loanPreClosingCharge").getAsString()));
        assertEquals("Settled", backend.record("sattlement", id).get("reason").getAsString());
        waitFor(() -> "Sattlement updated successfully.".equals(shownMessage()));
    }

    /** The sheet's Download writes the receipt PDF with the company's and the settlement's figures. */
    @Test
    public void settlementReceiptPdfIsWritten() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity list = start(Loan_Settlement.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.cityname, "APP00003") != null);
        find(rv, R.id.cityname, "APP00003").findViewById(R.id.container).performClick();
        // The PDF goes to Downloads under Sattelement, named by the member code; it is deleted
        // first so the file read is this run's.
        java.io.File pdf = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "Sattelement/MEM002.pdf");
        pdf.delete();
        ShadowDialog.getLatestDialog().findViewById(R.id.DownloadReciept).performClick();
        waitFor(() -> "Salary Slip Download Successfully ".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // ISO-8859-1 maps each byte to one char, so the PDF's bytes can be searched as text.
        String content = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        JSONObject seeded = new JSONObject(backend.record("sattlement", 1).toString());
        for (String drawn : List.of("Demo Micro Finance Pvt Ltd", "Member Name : Mohan Lal", "Member Code : MEM002", "Settlement Date : " + seeded.getString("sattlementDate")))
            assertTrue(drawn, content.contains("(" + drawn + ") Tj"));
    }

    /** The approve button of the approval list approves the settlement and closes its loan. */
    @Test
    public void approveButtonApprovesPendingSettlement() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JSONObject loan = runningLoan(10000, 0);
        int id = settlement(loan);
        String app = loan.getString("applicationNo");
        RecyclerView rv = approvalRow(loan, R.id.imageVsdfcview6);
        // The approve button approves the pending settlement.
        waitFor(() -> "approved".equals(backend.record("sattlement", id).get("status").getAsString()));
        // The loan's status becomes "sattlement", so it no longer runs.
        assertEquals("sattlement", backend.record("memberloanplan", loan.getInt("id")).get("status").getAsString());
        // Approved settlements leave the approval list.
        waitFor(() -> find(rv, R.id.lld1s, app) == null);
    }

    /** The delete button of the approval list deletes the settlement; its loan runs on. */
    @Test
    public void deleteButtonDeletesPendingSettlement() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JSONObject loan = runningLoan(10000, 0);
        int id = settlement(loan);
        String app = loan.getString("applicationNo");
        RecyclerView rv = approvalRow(loan, R.id.deleteSattelement);
        waitFor(() -> backend.record("sattlement", id) == null);
        JsonObject plan = backend.record("memberloanplan", loan.getInt("id"));
        // After the delete the loan is back to processing and has no sattlement_id.
        assertEquals("processing", plan.get("status").getAsString());
        assertTrue(plan.get("sattlement_id").isJsonNull());
        waitFor(() -> find(rv, R.id.lld1s, app) == null);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the approval list, taps the button of the loan's row and confirms; the list. */
    static RecyclerView approvalRow(JSONObject loan, int button) throws Exception {
        // Starts the approval list, waits for the loan's row, taps the given button and presses
        // the dialog's negative button, which confirms in these dialogs; the tests that use it
        // then see the change stored.
        String app = loan.getString("applicationNo");
        Activity approvals = start(Settlement.class, new Intent());
        RecyclerView rv = approvals.findViewById(R.id.settelmentRcv);
        waitFor(() -> rv.getAdapter() != null && find(rv, R.id.lld1s, app) != null);
        find(rv, R.id.lld1s, app).findViewById(button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        return rv;
    }

    /** The settlement form from the list's add button, once the branch's individual loans (the given one among them) are loaded. */
    static CreateLaonSattelment settlementForm(String app) throws Exception {
        Activity list = start(Loan_Settlement.class, new Intent());
        click(list, R.id.floating);
        CreateLaonSattelment form = (CreateLaonSattelment) next();
        // Each loan is listed ending in "(Application-<number>)", which pickLoan matches too.
        waitFor(() -> form.arrayList.stream().anyMatch(s -> s.endsWith("(Application-" + app + ")")));
        return form;
    }

    /** Picks the loan in the form's searchable list and waits for its figures. */
    static void pickLoan(CreateLaonSattelment form, String app) throws Exception {
        // testView opens a searchable loan list; the entry ending in this loan's label is clicked.
        click(form, R.id.testView);
        android.widget.ListView loans = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < loans.getAdapter().getCount(); i++)
            if (loans.getAdapter().getItem(i).toString().endsWith("(Application-" + app + ")")) loans.performItemClick(null, i, i);
        // The form shows the chosen application number once the loan's figures have loaded.
        waitFor(() -> text(form, R.id.select_ledgezfvr_account).equals(app));
    }

    /** A pending settlement of a loan with the body the settlement form sends, through the stand-in's API: its id. */
    static int settlement(JSONObject loan) throws Exception {
        // The loan's amt reply supplies the paid and due counts and amounts the form would send.
        JSONObject at = new JSONObject(StartAndSignInTest.get("memberloanplan/amt/" + loan.getString("id")));
        // The charge type is "Amount" with 0, the reason "PrePayment" and today's date; send fails
        // the test on an error reply.
        return send("POST", "sattlement", new JSONObject().put("branch_id", "1").put("branch_ledger_id", "3").put("member_id", loan.getString("member_id"))
                .put("member_loan_plan_id", loan.getString("id")).put("totalInstallmentPaid", at.getString("noPaidEmi"))
                .put("planAmount", at.getString("total")).put("totalAmountPaid", at.getString("recTotal"))
                .put("totalAmountDueWithoutInterest", at.getString("duePrincipal")).put("loanPreClosingChargeType", "Amount")
                .put("loanPreClosingCharge", "0").put("remark", "Closing early").put("reason", "PrePayment")
                .put("sattlementDate", java.time.LocalDate.now().toString()).put("totalInstallmentDue", at.getString("noDueEmi"))
                .put("interestPaidWithSattlement", "0").put("totalAmountDue", at.getString("dueTotal"))
                .put("totalAmountPaidWithSettlement", at.getString("duePrincipal"))).getJSONObject("data").getInt("id");
    }

    /** Picks an entry of a drop-down box as a tap on it does. */
    static void choose(android.widget.AutoCompleteTextView box, String label) {
        // The ListView is only a parent view to pass to the box's click listener, which is called
        // with index i.
        android.widget.ListView list = new android.widget.ListView(box.getContext());
        list.setAdapter(box.getAdapter());
        for (int i = 0; i < box.getAdapter().getCount(); i++)
            if (box.getAdapter().getItem(i).equals(label)) box.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    /** The "data" array of a GET. */
    static JSONArray data(String path) throws Exception {
        // Some replies hold the array at data and paged ones at data.data; both shapes give back
        // the array.
        JSONObject reply = new JSONObject(StartAndSignInTest.get(path));
        Object d = reply.get("data");
        return d instanceof JSONArray ? (JSONArray) d : ((JSONObject) d).getJSONArray("data");
    }

    static List<String> field(JSONArray rows, String key) throws Exception {
        List<String> out = new ArrayList<>();
        // getString throws if a row lacks key.
        for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString(key));
        return out;
    }

    /** The texts of a TextView in every row, in order. */
    static List<String> shown(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // No adapter yet gives an empty list, so a wait on shown keeps polling.
        if (rv.getAdapter() == null) return out;
        for (View row : rows(rv)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }


    /** The message of the dialog shown last, or null. */
    static String shownMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, it is not showing, or it has no afdv message view.
        return d == null || !d.isShowing() || d.findViewById(R.id.afdv) == null ? null : text(d, R.id.afdv);
    }

    /** Selects a spinner entry and lets its listener run. */
    static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        // Idling runs the selection listener, which fills dependent fields.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a row that opens a popup menu, picks the item, and returns the dialog it opens. */
    static Dialog menuItem(View row, int item) {
        row.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the item found by id, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return ShadowDialog.getLatestDialog();
    }

    /** The RecyclerView's rows after a measure/layout pass. */
    static List<View> rows(RecyclerView rv) {
        // The width is exact, and the height is at most 60000, so the rows are laid out;
        // getChildAt then returns only laid-out rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 60000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The row whose TextView id shows text, or null. */
    static View find(RecyclerView rv, int id, String text) {
        for (View row : rows(rv)) {
            TextView t = row.findViewById(id);
            // Rows without the TextView are skipped.
            if (t != null && t.getText().toString().equals(text)) return row;
        }
        return null;
    }

    static View row(RecyclerView rv, int id, String text) {
        View row = find(rv, id, text);
        // The failure message is the text that was looked for.
        assertNotNull(text, row);
        return row;
    }

    /** The collection's newest record. */
    static JsonObject last(String collection) {
        List<JsonObject> all = backend.store.records(collection);
        // Records are in store order, so the last is the one added most recently; an empty
        // collection throws.
        return all.get(all.size() - 1);
    }

    /** A JSON request to the stand-in as the signed-in user; its reply. */
    static JSONObject send(String method, String path, JSONObject body) throws Exception {
        JSONObject reply = new JSONObject(http(method, path, Login.token, body.toString()));
        // A reply with an error key fails the test, with the path and reply in the message.
        assertFalse(path + ": " + reply, reply.has("error"));
        return reply;
    }

    /** A new member of the seeded branch and agent, created through the stand-in's API: its user id. */
    static String newMember(String name) throws Exception {
        // Ten digits starting with 7: nanoTime / 1000 mod 10^9, zero-padded, e.g. …123456789012
        // gives "7456789012".
        String mobile = "7" + String.format("%09d", (System.nanoTime() / 1000) % 1_000_000_000L);
        return send("POST", "member", new JSONObject().put("name", name).put("mobile", mobile).put("branch_id", "1").put("agent_id", "2")
                .put("state_id", "1").put("address", "Village Rampur")).getJSONObject("data").getString("user_id");
    }

    static JSONObject runningLoan(int amount, int daysAgo) throws Exception {
        // Member 4 is the seeded member.
        return runningLoan("4", amount, daysAgo);
    }

    /**
     * A loan of amount on the seeded weekly plan (with the seeded penalty scheme) for a member, applied for and paid out
     * daysAgo days ago through the stand-in's API: its member loan plan as GET memberloanplan/{id} returns it.
     */
    static JSONObject runningLoan(String member, int amount, int daysAgo) throws Exception {
        JSONObject d = send("POST", "createloan", new JSONObject().put("branch_id", "1").put("branch_center_id", "1").put("agent_id", "2")
                .put("plan_id", "1").put("member_id", member).put("purpose_id", "1").put("planType", "individual").put("loanAmount", String.valueOf(amount))
                .put("penalty_scheme_id", "1")).getJSONObject("data");
        // The payout date goes back daysAgo days and uses the dd-MM-yyyy form the approve call
        // takes.
        String on = java.time.LocalDate.now().minusDays(daysAgo).format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Approving pays the loan out on that date.
        send("POST", "disbursement/approve/" + d.getString("id"), new JSONObject().put("disbursementDate", on));
        // The member loan plan is fetched by the id in the createloan reply.
        return new JSONObject(StartAndSignInTest.get("memberloanplan/" + d.getString("member_loan_plan_id"))).getJSONObject("data");
    }

    /** A top-up of a running loan with the body the top-up sheet sends, through the stand-in's API: the stored top-up. */
    static JSONObject topUp(JSONObject loan, int newAmount, int charge, int discount) throws Exception {
        JSONObject at = new JSONObject(StartAndSignInTest.get("memberloanplan/amt/" + loan.getString("id")));
        // The due is total less received, sent as previous_due_amt.
        int due = loan.getInt("totalAmt") - loan.getInt("receivedAmt");
        JSONObject body = new JSONObject().put("branch_id", "1").put("member_id", loan.getString("member_id")).put("previous_disbursement_id", loan.getString("disbursement_id"))
                .put("previous_member_loan_plan_id", loan.getString("id")).put("previous_remaining_amt", "0")
                .put("previous_loan_amt", loan.getString("totalAmt")).put("previous_principal_amt", at.getString("principal"))
                .put("previous_interest_amt", at.getString("intrest")).put("new_disbursement_amt", "0")
                .put("previous_paid_amt", loan.getString("receivedAmt")).put("previous_due_amt", String.valueOf(due))
                .put("previous_no_of_emi", at.getString("noEmi")).put("previous_paid_no_of_emi", at.getString("noPaidEmi"))
                .put("previous_due_no_of_emi", at.getString("noDueEmi")).put("previous_loan_due_principal_amt", at.getString("duePrincipal"))
                .put("previous_loan_forclose_charges_type", "fixed").put("previous_loan_forclose_charges", String.valueOf(charge))
                .put("previous_loan_due_interest_amt", at.getString("dueIntrest")).put("previous_loan_discount", String.valueOf(discount))
                .put("new_loan_amt", String.valueOf(newAmount));
        // The stored top-up's id is in data.topup_id.
        String disbursement = send("POST", "topup", body).getJSONObject("data").getString("topup_id");
        // The backend record, turned into an org.json object, is what the tests compare.
        return new JSONObject(backend.record("topup", Integer.parseInt(disbursement)).toString());
    }
}
