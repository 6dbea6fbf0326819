package com.example.micromunnem;

import static com.example.micromunnem.LoanPlansTest.call;
import static com.example.micromunnem.LoanPlansTest.choose;
import static com.example.micromunnem.LoanPlansTest.dashboard;
import static com.example.micromunnem.LoanPlansTest.loan;
import static com.example.micromunnem.LoanPlansTest.row;
import static com.example.micromunnem.LoanPlansTest.select;
import static com.example.micromunnem.LoanPlansTest.settle;
import static com.example.micromunnem.LoanPlansTest.stored;
import static org.junit.Assert.assertEquals;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

/** Loan applications (individual and group), acting on a pending application, the disbursed lists and their documents. */
public class LoansTest extends AppTest {

    /** The pending individual list shows every pending individual application, newest first. */
    @Test
    public void listsPendingIndividualApplications() throws Exception {
        Dashboard dashboard = dashboard();
        loan("individual");
        RecyclerView rv = pendingIndividual(dashboard);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("individual").size());
        assertEquals("Mohan Lal", LoanPlansTest.text(row(rv, 0), R.id.IName));
        assertEquals("File Charge: ₹ 100 (pending)", LoanPlansTest.text(row(rv, 0), R.id.IFileCharge));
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
        pick(apply, R.id.select_ledger_accxcount, "Main Branch");
        settle();
        waitFor(() -> apply.arrayList.contains("Mohan Lal (MEM002)"));
        pick(apply, R.id.select_ledgerssasccsountx, "weekly 10000");
        waitFor(() -> text(apply, R.id.editxcText).equals("10000"));
        int loans = backend.store.records("disbursement").size();

        click(apply, R.id.loanCreate);
        waitFor(StartAndSignInTest::errorShown);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("The member id field is required.", ((TextView) refused.findViewById(R.id.afdv)).getText().toString());
        assertEquals(loans, backend.store.records("disbursement").size());

        click(apply, R.id.testView);
        ListView members = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        members.performItemClick(null, apply.arrayList.indexOf("Mohan Lal (MEM002)"), 0);
        assertEquals("Mohan Lal (MEM002)", text(apply, R.id.testView));
        click(apply, R.id.loanCreate);
        waitFor(() -> backend.store.records("disbursement").size() == loans + 1);
        JsonObject loan = backend.store.records("disbursement").get(loans);
        assertEquals("4", loan.get("member_id").getAsString());
        assertEquals("1", loan.get("plan_id").getAsString());
        assertEquals("pending", loan.get("status").getAsString());
        assertEquals(20, backend.store.records("memberemi").stream()
                .filter(e -> e.get("disbursement_id").getAsString().equals(loan.get("id").getAsString())).count());
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl));
        assertTrue(next() instanceof IndividualLoanApply);
    }

    /** The pending group list shows every pending group application with its group and the group's leader. */
    @Test
    public void listsPendingGroupApplications() throws Exception {
        Dashboard dashboard = dashboard();
        loan("group");
        RecyclerView rv = pendingGroup(dashboard);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("group").size());
        assertEquals("Group: Rampur Group (CC001)", LoanPlansTest.text(row(rv, 0), R.id.GGroup));
        assertEquals("Center Leader: Sita Devi", LoanPlansTest.text(row(rv, 0), R.id.GLeader));
    }

    /** A group loan for a member of the chosen group is stored pending, with its group. */
    @Test
    public void appliesForAGroupLoan() throws Exception {
        RecyclerView pending = pendingGroup(dashboard());
        click(pending.getRootView().findViewById(R.id.floating));
        Activity apply = next();
        assertTrue(apply instanceof Apply_New_Group_Loan);
        pick(apply, R.id.spGroupLoanBranch, "Main Branch");
        settle();
        pick(apply, R.id.spGroupLoanGroup, "Rampur Group");
        Spinner members = apply.findViewById(R.id.spGroupLoanMember);
        waitFor(() -> members.getCount() > 0);
        String member = members.getSelectedItem().toString();
        pick(apply, R.id.spGroupLoanPlan, "weekly 10000");
        waitFor(() -> text(apply, R.id.etGroupLoanAmount).equals("10000"));
        int loans = backend.store.records("disbursement").size();

        click(apply, R.id.btnApplyGroupLoan);
        assertTrue(next() instanceof GroupLoan);
        JsonObject loan = backend.store.records("disbursement").get(loans);
        assertEquals("group", loan.get("planType").getAsString());
        assertEquals("1", loan.get("collection_center_id").getAsString());
        assertEquals(member, backend.record("user", loan.get("member_id").getAsInt()).get("name").getAsString());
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
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);

        click(row(rv, 0).findViewById(R.id.taskInd));
        choose(R.id.option1, null);
        Dialog fees = ShadowDialog.getLatestDialog();
        assertEquals("250", ((TextView) fees.findViewById(R.id.amount)).getText().toString());
        waitFor(() -> ((Spinner) fees.findViewById(R.id.select_ledger_account)).getCount() > 0);
        click(fees.findViewById(R.id.create));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.actionss) != null);
        assertEquals("Collection saved successfully.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionss)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk));
        JsonObject fee = stored("membercollection", "disbursement_id", id);
        assertEquals("fee", str(fee, "type"));
        assertEquals("pending", str(fee, "status"));
        assertEquals("250", str(fee, "amt"));
        String today = LocalDate.now().toString();
        assertTrue(holds(new JSONObject(StartAndSignInTest.get("membercollection?all=all&status=pending&type=fee&paymentDate=" + today))
                .getJSONArray("data"), str(fee, "id")));

        LocalDate start = LocalDate.now().plusDays(10);
        click(row(rv, 0).findViewById(R.id.taskInd));
        choose(R.id.option2, null);
        Dialog disburse = ShadowDialog.getLatestDialog();
        Spinner ledger = disburse.findViewById(R.id.select_ledger_account);
        waitFor(() -> ledger.getCount() > 1);
        ledger.setSelection(1);
        LoanPlansTest.type(disburse.findViewById(R.id.emiStartDate), start.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        click(disburse.findViewById(R.id.create));
        waitFor(() -> str(backend.record("disbursement", Integer.parseInt(id)), "status").equals("disbursed"));
        JsonObject loan = backend.record("disbursement", Integer.parseInt(id));
        assertEquals(today, str(loan, "disbursementDate"));
        assertEquals(start.toString(), str(loan, "emiStartDate"));
        String ledgerId = new JSONObject(StartAndSignInTest.get("branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=1"))
                .getJSONArray("data").getJSONObject(1).getString("id");
        assertEquals(ledgerId, str(loan, "branch_ledger_id"));
        assertEquals(start.toString(), backend.store.records("memberemi").stream()
                .filter(e -> id.equals(str(e, "disbursement_id")) && str(e, "emiNo").equals("1")).findFirst().get().get("emiDate").getAsString());
        waitFor(() -> rv.getAdapter().getItemCount() == rows - 1);
        assertTrue(holds(page("individual"), id));
    }

    /** With every fee already paid there is nothing to collect: the server's refusal is shown and nothing is stored. */
    @Test
    public void collectingPaidFeesIsRefused() throws Exception {
        Dashboard dashboard = dashboard();
        String id = loan("individual");
        call("PUT", "disbursement/" + id, "{\"filechargeStatus\":\"paid\",\"processingFeeStatus\":\"paid\",\"insuranceFeeStatus\":\"paid\"}");
        RecyclerView rv = pendingIndividual(dashboard);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == pending("individual").size());
        int collections = backend.store.records("membercollection").size();

        click(row(rv, 0).findViewById(R.id.taskInd));
        choose(R.id.option1, null);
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
        disbursed("individual");
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        waitFor(() -> menu.findViewById(R.id.Disbursed).getVisibility() == View.VISIBLE);
        click(menu, R.id.Disbursed);
        Activity list = next();
        assertTrue(list instanceof Disbursed);

        JSONArray page = page("individual");
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == page.length());
        assertEquals(page.getJSONObject(0).getJSONObject("member").getString("name"), LoanPlansTest.text(row(rv, 0), R.id.Mname));
        assertEquals(page.getJSONObject(0).getJSONObject("member_loan_plan").getString("applicationNo"), LoanPlansTest.text(row(rv, 0), R.id.EMino));
    }

    /**
     * A group application disbursed from its pending row shows in the group disbursement list, which holds the
     * disbursed group loans only, not the pending applications.
     */
    @Test
    public void groupDisbursementsListDisbursedLoansOnly() throws Exception {
        Dashboard dashboard = dashboard();
        loan("group");
        String id = loan("group");
        RecyclerView pending = pendingGroup(dashboard);
        waitFor(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == pending("group").size());
        click(row(pending, 0).findViewById(R.id.taskInd));
        choose(R.id.option2, null);
        Dialog disburse = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) disburse.findViewById(R.id.select_ledger_account)).getCount() > 0);
        click(disburse.findViewById(R.id.create));
        waitFor(() -> str(backend.record("disbursement", Integer.parseInt(id)), "status").equals("disbursed"));

        Activity list = AccountingTest.open(R.id.MemberGrosdfdfupss);
        assertTrue(list instanceof GroupDisb);
        long disbursed = backend.store.records("disbursement").stream()
                .filter(d -> str(d, "planType").equals("group") && str(d, "status").equals("disbursed")).count();
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == Math.min(50, disbursed));
        assertTrue(holds(page("group"), id));
    }

    /** ⋮ Delete, confirmed, deletes the disbursement (and its loan) and shows the server's message. */
    @Test
    public void deletesADisbursement() throws Exception {
        String id = disbursedList();
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        int rows = rv.getAdapter().getItemCount();
        click(row(rv, 0).findViewById(R.id.taskInd));
        choose(R.id.option1, null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.actionss) != null);
        assertEquals("Disbursement deleted successfully.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionss)).getText().toString());
        assertNull(backend.record("disbursement", Integer.parseInt(id)));
        assertEquals(rows - 1, rv.getAdapter().getItemCount());
    }

    /** Each document of the menu opens its server page for the loan, which the server serves. */
    @Test
    public void documentsOpenTheirServerPages() throws Exception {
        String id = disbursedList();
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        int[] options = {R.id.option2, R.id.option3, R.id.option4, R.id.option5};
        String[] paths = {"loan/agreement/" + id + "/form", "loan/sunction/" + id + "/form", "loan/emicard/" + id, "loan/demand/" + id + "/promissorynote"};
        for (int i = 0; i < options.length; i++) {
            click(row(rv, 0).findViewById(R.id.taskInd));
            choose(options[i], null);
            Activity page = next();
            assertTrue(page instanceof DocumentWebActivity);
            WebView web = page.findViewById(R.id.offerWebView);
            assertEquals(Login.Demo_Url + paths[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(200, StartAndSignInTest.status(paths[i], Login.token));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the Disbursed screen (in current), its newest row a loan just disbursed; that loan's id. */
    private String disbursedList() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        String id = disbursed("individual");
        current = start(Disbursed.class, new Intent());
        RecyclerView rv = current.findViewById(R.id.idRVUserss);
        int rows = page("individual").length();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        assertEquals(stored("memberloanplan", "disbursement_id", id).get("applicationNo").getAsString(), LoanPlansTest.text(row(rv, 0), R.id.EMino));
        return id;
    }

    private Activity current;

    /** A loan of the type applied and disbursed through the API; its id. */
    private static String disbursed(String planType) throws Exception {
        String id = loan(planType);
        call("PUT", "disbursement/" + id, "{\"status\":\"disbursed\"}");
        return id;
    }

    /** The first page of disbursed loans of a type, as the disbursed lists ask for it. */
    private static JSONArray page(String planType) throws Exception {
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
        waitFor(() -> {
            Spinner view = activity.findViewById(spinner);
            for (int i = 0; i < view.getCount(); i++)
                if (view.getItemAtPosition(i).toString().equals(item)) return true;
            return false;
        });
        select(activity, spinner, item);
    }

    private static boolean holds(JSONArray rows, String id) throws Exception {
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("id").equals(id)) return true;
        return false;
    }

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
        return backend.store.records("disbursement").stream()
                .filter(d -> d.get("status").getAsString().equals("pending") && d.get("planType").getAsString().equals(planType))
                .collect(Collectors.toList());
    }

    private static void click(View view) {
        LoanPlansTest.click(view);
    }
}
