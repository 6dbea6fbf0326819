/*
 * Robolectric tests that drive the loan-plan and penalty-scheme screens and check both the widgets
 * and the records that `backend` stores. Each test signs in, seeds records over HTTP through plan,
 * scheme, loan or call, opens a screen by a shortcut or start, and acts through the shared static
 * helpers. Those helpers do three things: row lays the RecyclerView out so view holders exist,
 * type/select/click write to widgets and idle the main looper, and choose fires a popup item's
 * listener. Names end in System.nanoTime() so each record can be found by name among those left by
 * earlier runs. LoansTest reuses these helpers.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** Loan plans (list, sheet, calculator, the six editors, delete) and penalty schemes (list, create, edit, on a loan). */
public class LoanPlansTest extends AppTest {

    /** The list shows every plan the stand-in holds; typing narrows it to the matching plan. */
    @Test
    public void listsPlansAndSearchNarrowsThem() throws Exception {
        // dashboard() returns only once the admin's permission flags have loaded, so the plans
        // shortcut clicked later is live.
        Dashboard dashboard = dashboard();
        // The nanoTime suffix makes the name unique, so a search on it can match this plan only.
        String name = "p1 find " + System.nanoTime();
        plan(name, "normal", "fixed");
        RecyclerView rv = plans(dashboard).findViewById(R.id.lonrc);
        // The count is read after plan() stored the new plan, so the list must show every stored
        // plan including this one.
        int all = backend.store.records("loanplan").size();
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == all);

        // substring(8) drops the eight characters "p1 find " and searches on the digits alone, so
        // a partial match must still narrow the list to this one plan.
        type(rv.getRootView().findViewById(R.id.etSearchLoan), name.substring(8));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(name, text(row(rv, 0), R.id.planname));
    }

    /** The ⋮ sheet shows the plan and the EMI the stand-in computes for it (12000 at 12% flat over 12 months: 1120). */
    @Test
    public void planSheetShowsItsEmi() throws Exception {
        Dashboard dashboard = dashboard();
        String name = "p2 sheet " + System.nanoTime();
        plan(name, "normal", "fixed");
        RecyclerView rv = find(plans(dashboard), name);

        // The row's taskl view opens its ⋮ popup; option1 is the sheet, option2 delete, option3
        // the calculator.
        click(row(rv, 0).findViewById(R.id.taskl));
        choose(R.id.option1, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) sheet.findViewById(R.id.Pname)).getText().toString());
        // Flat interest is 12% of 12000 = 1440, so each EMI is (12000 + 1440) / 12 = 1120; the
        // field is polled because the EMI arrives after the sheet opens.
        waitFor(() -> ((TextView) sheet.findViewById(R.id.zPnameZscfjshPname)).getText().toString().equals("1120"));
    }

    /** The calculator lists the schedule of the plan's amount, rate and term: 12 EMIs of 1120, 13440 in all. */
    @Test
    public void calculatorShowsTheSchedule() throws Exception {
        Dashboard dashboard = dashboard();
        String name = "p3 calc " + System.nanoTime();
        plan(name, "normal", "fixed");
        RecyclerView rv = find(plans(dashboard), name);

        click(row(rv, 0).findViewById(R.id.taskl));
        choose(R.id.option3, null);
        // next() is the activity the popup item started.
        Activity calculator = next();
        assertTrue(calculator instanceof LoanPlanCaluclateEMI);
        RecyclerView schedule = calculator.findViewById(R.id.EMIRCV);
        waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() == 12);
        assertEquals("12", text(calculator, R.id.noOfPayment));
        // The total is 12 EMIs × 1120 = 13440.
        assertEquals("13440", text(calculator, R.id.TotalAmountToPay));
        assertEquals("1120", text(row(schedule, 0), R.id.pcollection));
        // Rows 0 and 11 are the first and last of the twelve, so every instalment of a flat plan
        // is 1120.
        assertEquals("1120", text(row(schedule, 11), R.id.pcollection));
        assertEquals("12", text(row(schedule, 11), R.id.NoOfPayment));
        assertEquals("0", text(row(schedule, 11), R.id.Balance)); // the balance left
    }

    /**
     * Each editor the chooser offers stores its plan with the EMI and total the stand-in computes from what was typed;
     * a plan without a name is refused before any request.
     */
    @Test
    public void createsAPlanOfEachType() throws Exception {
        // plans() waits for the list's first loads, so the fab is clicked on a settled screen.
        Activity plans = plans(dashboard());
        // The leading space separates the type word from the digits; each editor's plan name is
        // its type word plus this suffix.
        String n = " " + System.nanoTime();

        // Choice 0 of the fab's chooser is the Normal editor; choices 1 to 5 give the other five
        // editors checked below.
        Activity normal = editor(plans, 0, CreateLoanPlan.class);
        type(normal, R.id.etRateOfInterest, "12");
        type(normal, R.id.etNoOfEmi, "12");
        type(normal, R.id.etPlanAmount, "12000");
        // Rate, term and amount are filled but the name is empty, so the toast shows and the
        // editor stays open before any request.
        click(normal, R.id.btnCreatePlan);
        assertEquals("Please fill mandatory fields", ShadowToast.getTextOfLatestToast());
        assertFalse(normal.isFinishing());
        type(normal, R.id.etPlanName, "Normal" + n);
        select(normal, R.id.spRecoveryType, "Monthly");
        select(normal, R.id.spTypeOfInterest, "Fixed");
        // The name was typed as "Normal…" and is looked up as "normal…", so the stored name is
        // expected in lower case.
        assertStored(normal, "normal" + n, "1120", "13440");

        Activity reduced = editor(plans, 1, NormalReducedPlan.class);
        type(reduced, R.id.etPlanName, "Reduced" + n);
        type(reduced, R.id.etRateOfInterest, "12");
        type(reduced, R.id.etNoOfEmi, "12");
        type(reduced, R.id.etPlanAmount, "12000");
        select(reduced, R.id.spRecoveryType, "Monthly");
        select(reduced, R.id.spTypeOfInterest, "Reduced");
        // The backend computes a lower EMI and total for reduced interest (1066 and 12796) than
        // for the flat 1120 and 13440.
        assertStored(reduced, "reduced" + n, "1066", "12796");

        Activity special = editor(plans, 2, SpecialPlan.class);
        type(special, R.id.etPlanName, "Special" + n);
        type(special, R.id.etNoOfEmi, "10");
        type(special, R.id.etPlanAmount, "10000");
        type(special, R.id.etEMIamt, "1100");
        // A Special plan takes its EMI as typed: 10 EMIs × 1100 = 11000.
        assertStored(special, "special" + n, "1100", "11000");

        Activity custom = editor(plans, 3, CustomPlan.class);
        type(custom, R.id.etPlanName, "Custom" + n);
        type(custom, R.id.etPlanAmount, "10000");
        // Custom rows are count and amount pairs: 6 × 1000 + 4 × 1500 = 12000, and the stored EMI
        // is the first row's 1000.
        emiRows(custom, "6", "1000", "4", "1500");
        assertStored(custom, "custom" + n, "1000", "12000");

        Activity manual = editor(plans, 4, ManualPlan.class);
        type(manual, R.id.etPlanName, "Manual" + n);
        type(manual, R.id.etPlanAmount, "10000");
        // Manual rows are EMI number and amount, and the total is the sum of the amounts: 5000 +
        // 6000 = 11000, with the first amount as the EMI.
        emiRows(manual, "1", "5000", "2", "6000");
        assertStored(manual, "manual" + n, "5000", "11000");

        Activity premium = editor(plans, 5, PremiumInterestPlan.class);
        type(premium, R.id.etPlanName, "Premium" + n);
        type(premium, R.id.etRateOfInterest, "12");
        type(premium, R.id.etNoOfEmi, "12");
        type(premium, R.id.etPlanAmount, "12000");
        select(premium, R.id.spRecoveryType, "Monthly");
        // The stored EMI is one month's interest, 12000 × 12% / 12 = 120, while the total matches
        // the flat plan's 13440.
        assertStored(premium, "premium" + n, "120", "13440");
    }

    /**
     * Opens one editor from the fab's chooser by its list index, checks the editor's class and
     * gives it an insurance fee of 0, so every editor starts with that field filled.
     */
    private Activity editor(Activity plans, int choice, Class<?> type) throws Exception {
        click(plans, R.id.fab);
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem on the chooser's shadow stands in for a tap on that list entry.
        shadowOf(chooser).clickOnItem(choice);
        Activity editor = next();
        assertEquals(type, editor.getClass());
        type(editor, R.id.etInsuranceFeeAmount, "0");
        return editor;
    }

    /**
     * Fills EMI rows from pairs (first field, second field). The container already holds one row,
     * so btnAddEmi is clicked only for the second and later pairs, and pair i/2 goes into child
     * i/2.
     */
    private void emiRows(Activity editor, String... pairs) {
        LinearLayout rows = editor.findViewById(R.id.liEmiContainer);
        for (int i = 0; i < pairs.length; i += 2) {
            if (i > 0) click(editor, R.id.btnAddEmi);
            View row = rows.getChildAt(i / 2);
            type(row.findViewById(R.id.etEmiNo), pairs[i]);
            type(row.findViewById(R.id.etEmiAmount), pairs[i + 1]);
        }
    }

    /**
     * Saves and waits for the editor to finish. It then finds the stored plan by name; stored
     * throws if there is none. It compares the stored emi and totalAmtToPay as strings.
     */
    private void assertStored(Activity editor, String name, String emi, String total) throws Exception {
        click(editor, R.id.btnCreatePlan);
        waitFor(editor::isFinishing);
        JsonObject plan = stored("loanplan", "name", name);
        assertEquals(emi, plan.get("emi").getAsString());
        assertEquals(total, plan.get("totalAmtToPay").getAsString());
    }

    /**
     * Editing a Normal and a Normal Reduced plan stores the new name and keeps the plan's No flags (holiday, GST, the
     * three fee inclusions), so its EMI stays as it was.
     */
    @Test
    public void editingAPlanKeepsItsFlags() throws Exception {
        Dashboard dashboard = dashboard();
        String name = "p5 edit " + System.nanoTime();
        // The Normal plan uses planType "normal" and the Reduced plan uses "normalReduced"; each
        // gets its own suffix so the searches below find one row each.
        String normal = plan(name + " a", "normal", "fixed");
        String reduced = plan(name + " b", "normalReduced", "reduced");
        // The EMIs are read before editing so the test can show that saving left them unchanged.
        String[] emis = {backend.record("loanplan", Integer.parseInt(normal)).get("emi").getAsString(),
                backend.record("loanplan", Integer.parseInt(reduced)).get("emi").getAsString()};
        Activity plans = plans(dashboard);

        // k = 0 edits the Normal plan and k = 1 the Reduced one, with matching editor classes,
        // suffixes and saved EMIs.
        for (int k = 0; k < 2; k++) {
            String id = k == 0 ? normal : reduced;
            RecyclerView rv = find(plans, name + (k == 0 ? " a" : " b"));
            // A plain row click, not the ⋮ view, opens the plan's editor.
            row(rv, 0).performClick();
            Activity editor = next();
            assertEquals(k == 0 ? CreateLoanPlan.class : NormalReducedPlan.class, editor.getClass());
            // Waiting for the loaded name keeps the plan's loaded data from overwriting the new
            // name typed next.
            waitFor(() -> text(editor, R.id.etPlanName).length() > 0);
            type(editor, R.id.etPlanName, name + " edited " + k);
            click(editor, R.id.btnCreatePlan);
            waitFor(editor::isFinishing);

            JsonObject stored = backend.record("loanplan", Integer.parseInt(id));
            assertEquals(name + " edited " + k, stored.get("name").getAsString());
            // plan() stored every flag as "false"; re-saving must send them back unchanged, or the
            // EMI would be recomputed.
            for (String flag : new String[]{"holidayInclude", "includeGst", "fileChargeIncludeAmt", "processingFeeIncludeAmt", "insuranceFeeIncludeAmt"})
                assertEquals(flag, "false", stored.get(flag).getAsString());
            assertEquals(emis[k], stored.get("emi").getAsString());
        }
    }

    /** Editing a Premium (interest) plan keeps its No flags, so its amount and EMI stay as they were. */
    @Test
    public void editingAPremiumPlanKeepsItsFlags() throws Exception {
        Dashboard dashboard = dashboard();
        String name = "p5 premium " + System.nanoTime();
        // planType "interest" opens the PremiumInterestPlan editor.
        String id = plan(name, "interest", "fixed");
        String emi = backend.record("loanplan", Integer.parseInt(id)).get("emi").getAsString();
        RecyclerView rv = find(plans(dashboard), name);
        row(rv, 0).performClick();
        Activity editor = next();
        assertEquals(PremiumInterestPlan.class, editor.getClass());
        waitFor(() -> text(editor, R.id.etPlanName).length() > 0);
        // Saving with nothing changed must still keep the flags, the 12000 amount and the EMI.
        click(editor, R.id.btnCreatePlan);
        waitFor(editor::isFinishing);

        JsonObject stored = backend.record("loanplan", Integer.parseInt(id));
        for (String flag : new String[]{"holidayInclude", "includeGst", "fileChargeIncludeAmt", "processingFeeIncludeAmt", "insuranceFeeIncludeAmt"})
            assertEquals(flag, "false", stored.get(flag).getAsString());
        assertEquals("12000", stored.get("amount").getAsString());
        assertEquals(emi, stored.get("emi").getAsString());
    }

    /** ⋮ Delete, confirmed, removes the plan from the stand-in and from the list. */
    @Test
    public void deletesAPlan() throws Exception {
        Dashboard dashboard = dashboard();
        String name = "p6 delete " + System.nanoTime();
        String id = plan(name, "normal", "fixed");
        RecyclerView rv = find(plans(dashboard), name);

        click(row(rv, 0).findViewById(R.id.taskl));
        // option2 is Delete; it asks for confirmation in an AlertDialog before removing anything.
        choose(R.id.option2, null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend record must go first; then the list, which had been narrowed to this plan,
        // must become empty.
        waitFor(() -> backend.record("loanplan", Integer.parseInt(id)) == null);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    /**
     * With the company's mobile_muneem setting on, the menu (Hamburger_Second) offers Penalty Schemes; the list shows
     * the stand-in's first page of ten, newest first.
     */
    @Test
    public void listsPenaltySchemes() throws Exception {
        // AccountingTest.open reaches the screen through the menu item with this id.
        Activity schemes = AccountingTest.open(R.id.penaltySchemes);
        assertTrue(schemes instanceof PenaltySchemes);

        // The first page of ten, newest first, is read from the API, so the list is compared with
        // the server's own order.
        JSONArray page = new JSONObject(StartAndSignInTest.get("penalty-scheme?per_page=10")).getJSONObject("data").getJSONArray("data");
        RecyclerView rv = schemes.findViewById(R.id.recyclerViewPenalty);
        waitFor(() -> rv.getAdapter().getItemCount() == page.length());
        // Only the first row's name is compared, which pins the newest-first order.
        assertEquals(page.getJSONObject(0).getString("name"), text(row(rv, 0), R.id.txtName));
    }

    /** The add dialog stores a scheme with what was typed; without a grace period it is refused before any request. */
    @Test
    public void createsAPenaltyScheme() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The list is started directly after sign-in, without the dashboard.
        PenaltySchemes schemes = start(PenaltySchemes.class, new Intent());
        String name = "p8 scheme " + System.nanoTime();
        // Counted before saving so the refused attempt can be shown to store nothing.
        int before = backend.store.records("penalty-scheme").size();
        click(schemes, R.id.fabAdd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.etName), name);
        type(dialog.findViewById(R.id.etMinimum), "20");
        type(dialog.findViewById(R.id.etPenaltyPercentRate), "75");
        click(dialog.findViewById(R.id.btnSave));
        // Name, minimum and rate are filled but grace is empty, so the dialog refuses locally and
        // the record count stays the same.
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.records("penalty-scheme").size());

        type(dialog.findViewById(R.id.etGrace), "5");
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> !dialog.isShowing());
        JsonObject scheme = stored("penalty-scheme", "name", name);
        // penalty_type is stored as "fixed" without being chosen in the dialog; the 75 typed into
        // etPenaltyPercentRate is stored as penalty_amount.
        assertEquals("fixed", scheme.get("penalty_type").getAsString());
        assertEquals("75", scheme.get("penalty_amount").getAsString());
        assertEquals("5", scheme.get("grace_period").getAsString());
        assertEquals("20", scheme.get("minimum_amount").getAsString());
    }

    /** A row opens the edit dialog filled from the scheme; saving stores the change. */
    @Test
    public void editsAPenaltyScheme() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        String name = "p9 scheme " + System.nanoTime();
        // The scheme is created before the list opens, so as the newest it is row 0.
        String id = scheme(name);
        PenaltySchemes schemes = start(PenaltySchemes.class, new Intent());
        RecyclerView rv = schemes.findViewById(R.id.recyclerViewPenalty);
        waitFor(() -> rv.getAdapter().getItemCount() > 0 && text(row(rv, 0), R.id.txtName).equals(name));

        click(row(rv, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // scheme() stores a grace period of 3, so the dialog shows the stored values.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.etGrace)).getText().toString());
        type(dialog.findViewById(R.id.etGrace), "7");
        click(dialog.findViewById(R.id.btnSave));
        waitFor(() -> !dialog.isShowing());
        JsonObject scheme = backend.record("penalty-scheme", Integer.parseInt(id));
        assertEquals("7", scheme.get("grace_period").getAsString());
        // The name is unchanged, so saving sent the whole scheme and not only the edited field.
        assertEquals(name, scheme.get("name").getAsString());
    }

    /** A loan's ⋮ in the loan summary applies a scheme to it (the reloaded summary lists each loan once), and then offers to update it to another. */
    @Test
    public void appliesAndUpdatesAPenaltySchemeOnALoan() throws Exception {
        Dashboard dashboard = dashboard();
        // Two schemes, so the update step can move the loan from the first to the second.
        String first = scheme("p10 first " + System.nanoTime()), second = scheme("p10 second " + System.nanoTime());
        String loan = loan("individual");
        Activity summary = summary(dashboard);
        RecyclerView rv = summaryRows(summary);
        // The loaded adapter is kept because the summary reloads by setting a new adapter; a
        // different adapter marks the reload.
        RecyclerView.Adapter<?> loaded = rv.getAdapter();

        penaltyDialog(summary, "Apply Penalty", first);
        waitFor(() -> first.equals(penaltyOf(loan)));
        // The apply path reloads the summary; the reloaded list must equal the server's first
        // page, with no loan repeated.
        listsEachLoanOnce(rv, loaded);

        // A fresh summary is started so the row's menu reflects the applied scheme and offers
        // "Update Penalty".
        penaltyDialog(start(loan_summary.class, new Intent()), "Update Penalty", second);
        waitFor(() -> second.equals(penaltyOf(loan)));
    }

    /** Remove Penalty on a searched loan, confirmed, takes the scheme off the loan; the summary shows the search again. */
    @Test
    public void removesAPenaltySchemeFromALoan() throws Exception {
        Dashboard dashboard = dashboard();
        String scheme = scheme("p11 scheme " + System.nanoTime());
        String loan = loan("individual");
        // The scheme is put on the loan through the API, so the menu offers "Remove Penalty".
        call("POST", "memberloanplans/update/penaltyscheme", "{\"disbursement_id\":\"" + loan + "\",\"penalty_scheme_id\":\"" + scheme + "\"}");
        Activity summary = summary(dashboard);

        RecyclerView rv = summaryRows(summary);
        // The newest loan's application number is searched so the row acted on is this loan.
        String app = text(row(rv, 0), R.id.loanid);
        type(summary, R.id.searchText, app);
        click(summary, R.id.searchss);
        waitFor(() -> LoansTest.shown(rv, R.id.loanid).equals(List.of(app)));
        RecyclerView.Adapter<?> loaded = rv.getAdapter();
        click(row(rv, 0).findViewById(R.id.btnTask));
        // choose with id 0 matches the popup item by title.
        choose(0, "Remove Penalty");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> penaltyOf(loan) == null);
        // After removal the summary reloads; it must show the same search result, not the whole
        // list.
        waitFor(() -> rv.getAdapter() != loaded);
        assertEquals(List.of(app), LoansTest.shown(rv, R.id.loanid));
    }

    private static Activity summary(Dashboard dashboard) throws Exception {
        click(dashboard, R.id.LoanDetailShortKey);
        Activity summary = next();
        assertTrue(summary instanceof loan_summary);
        return summary;
    }

    /** The summary's rows, once its first row is the newest loan. */
    private static RecyclerView summaryRows(Activity summary) throws Exception {
        // Reads the newest application number from the API; the wait holds until row 0 shows it,
        // so a click on row 0 acts on the loan just created.
        String newest = new JSONObject(StartAndSignInTest.get("memberloanplan?per_page=10&page=1")).getJSONObject("data")
                .getJSONArray("data").getJSONObject(0).getString("applicationNo");
        RecyclerView rv = summary.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && text(row(rv, 0), R.id.loanid).equals(newest));
        return rv;
    }

    /**
     * Opens the row-0 menu item named by action, waits until the spinner holds every stored
     * scheme, selects the one whose name matches the scheme id, and applies it.
     */
    private static void penaltyDialog(Activity summary, String action, String scheme) throws Exception {
        RecyclerView rv = summaryRows(summary);
        click(row(rv, 0).findViewById(R.id.btnTask));
        choose(0, action);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner_penalty);
        // The spinner lists every stored scheme, so its count equals the backend's record count.
        int count = backend.store.records("penalty-scheme").size();
        waitFor(() -> spinner.getCount() == count);
        String name = backend.record("penalty-scheme", Integer.parseInt(scheme)).get("name").getAsString();
        for (int i = 0; i < count; i++)
            if (spinner.getItemAtPosition(i).toString().equals(name)) spinner.setSelection(i);
        click(dialog.findViewById(R.id.btn_apply_penalty));
    }

    /** Once the summary has reloaded (its rows rebuilt after the loaded adapter), it lists the server's first page, each loan once. */
    private static void listsEachLoanOnce(RecyclerView rv, RecyclerView.Adapter<?> loaded) throws Exception {
        // Waits for the reload first, or the comparison could run on rows that were loaded
        // earlier.
        waitFor(() -> rv.getAdapter() != loaded);
        assertEquals(LoansTest.field(LoansTest.data("memberloanplan?per_page=10&page=1"), "applicationNo"), LoansTest.shown(rv, R.id.loanid));
    }

    /**
     * Reads the loan's penalty_scheme_id from the stored disbursement, giving null when the field
     * holds JSON null.
     */
    private static String penaltyOf(String disbursement) {
        JsonObject d = backend.record("disbursement", Integer.parseInt(disbursement));
        return d.get("penalty_scheme_id").isJsonNull() ? null : d.get("penalty_scheme_id").getAsString();
    }

    // ---------------------------------------------------------------- helpers

    /** Signed in as the admin, with the dashboard's permission flags loaded. */
    static Dashboard dashboard() throws Exception {
        Dashboard dashboard = (Dashboard) StartAndSignInTest.signIn("admin@example.com", "admin123");
        // per4 and UserTYPE are loaded after sign-in; the wait holds until they show the admin's
        // values, so plan and loan screens are usable.
        waitFor(() -> dashboard.per4.equals("menu-loan-plan") && Dashboard.UserTYPE.equals("Admin"));
        return dashboard;
    }

    /** The loan plans list, from the dashboard's shortcut, once its first loads have landed. */
    static Activity plans(Dashboard dashboard) throws Exception {
        // PlanShortKey opens all_loan_plans; next() returns the activity it started.
        click(dashboard, R.id.PlanShortKey);
        Activity plans = next();
        assertTrue(plans instanceof all_loan_plans);
        RecyclerView rv = plans.findViewById(R.id.lonrc);
        waitFor(() -> rv.getAdapter() != null);
        // settle() lets the list's first loads land, so a later search is not overwritten by them.
        settle();
        return plans;
    }

    /** The plans list narrowed to the plan with this name. */
    static RecyclerView find(Activity plans, String name) throws Exception {
        RecyclerView rv = plans.findViewById(R.id.lonrc);
        // Typing the full unique name narrows the list to one row, and the wait confirms it is
        // this plan.
        type(plans, R.id.etSearchLoan, name);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.planname).equals(name));
        return rv;
    }

    /** The stored record of a collection whose field holds the value. */
    static JsonObject stored(String collection, String field, String value) {
        // Goes through the records in store order and returns the first with a non-null field
        // equal to value; records without the field are skipped.
        for (JsonObject r : backend.store.records(collection))
            if (r.has(field) && !r.get(field).isJsonNull() && r.get(field).getAsString().equals(value)) return r;
        // When nothing matches, the test fails and the message names the collection, field and
        // value.
        throw new AssertionError("no " + collection + " with " + field + " " + value);
    }

    static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        assertEquals(item, spinner.getSelectedItem().toString());
        // Idling the main looper runs the spinner's selection listener before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // performClick returns false when the view has no click listener, so the assertion also
        // checks the view is clickable.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plan stored through the API: 12000 at 12% over 12 months, a file charge of 100 not included, every flag No; its id. */
    static String plan(String name, String planType, String interest) throws Exception {
        // Fees are 100, 0 and 0, and every include flag is "false", so the EMI depends only on
        // amount, rate and term.
        JSONObject p = new JSONObject().put("planType", planType).put("name", name).put("amount", "12000").put("rateOfInterest", "12")
                .put("noOfPayments", "12").put("recoveryType", "Monthly").put("typeOfInterest", interest).put("holidayInclude", "false")
                .put("includeGst", "false").put("fileCharge", "100").put("fileChargeIncludeAmt", "false").put("processingFee", "0")
                .put("processingFeeType", "percent").put("processingFeeIncludeAmt", "false").put("insuranceFee", "0")
                .put("insuranceFeeType", "fixed").put("insuranceFeeIncludeAmt", "false").put("noOfAdvanceInstallment", 0).put("status", "active");
        // The new plan's id comes from data.id of the reply.
        return new JSONObject(call("POST", "loanplan", p.toString())).getJSONObject("data").getString("id");
    }

    /** A fixed scheme (50, grace 3 days) stored through the API; its id. */
    static String scheme(String name) throws Exception {
        // Penalty of 50, minimum 50, one-time and not recurring; the data.id of the reply is
        // returned.
        return new JSONObject(call("POST", "penalty-scheme", new JSONObject().put("name", name).put("amount_type", "emi")
                .put("penalty_type", "fixed").put("penalty_amount", "50").put("penalty_percent", "").put("minimum_amount", "50")
                .put("penalty_mode", "onetime").put("isRecurring", "false").put("grace_period", "3").put("status", "active").toString()))
                .getJSONObject("data").getString("id");
    }

    /**
     * A pending loan (individual, or group in the seeded group) of member 4 on the seeded plan, with fees 100, 100 and
     * 50, applied through the API; its disbursement id.
     */
    static String loan(String planType) throws Exception {
        // The seeded plan 1 is fetched and sent whole in the body along with plan_id.
        JSONObject plan = new JSONObject(StartAndSignInTest.get("loanplan/1")).getJSONObject("data");
        // A group loan also gets collection center 1; an individual loan gets an empty one.
        return new JSONObject(call("POST", "createloan", new JSONObject().put("branch_id", "1").put("branch_center_id", "1")
                .put("collection_center_id", planType.equals("group") ? "1" : "").put("agent_id", "2").put("plan_id", "1")
                .put("plan", plan).put("planType", planType).put("member_id", "4")
                .put("description", "").put("purpose_id", "1").put("penalty_scheme_id", "").put("loanAmount", "10000")
                .put("fileCharge", "100").put("processingFee", "100").put("insuranceFee", "50").put("hideRoi", "no")
                .put("guarantor_id", "3").toString())).getJSONObject("data").getString("id");
    }

    /** A request to the stand-in with this session's token; the reply's text, error replies included. */
    static String call(String method, String path, String json) throws Exception {
        // Login.token is the token the signed-in session stores.
        return http(method, path, Login.token, json);
    }

    /** The view of a RecyclerView row, after a layout pass. */
    static View row(RecyclerView rv, int position) {
        // The RecyclerView is given an exact 1000 × 20000 size and laid out, so rows far down have
        // view holders; findViewHolderForAdapterPosition finds only rows that were laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * setText alone: this helper does not idle the looper, unlike click and select.
     */
    static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Clicks the popup menu item with the given id (or, with id 0, the given title). */
    static void choose(int id, String title) {
        // Reads the most recent popup menu, which the preceding click opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = null;
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (id != 0 ? popup.getMenu().getItem(i).getItemId() == id : popup.getMenu().getItem(i).getTitle().toString().equals(title))
                item = popup.getMenu().getItem(i);
        // Only visible items count, so the test fails if the menu hides the item.
        assertTrue(item.isVisible());
        // The shadow's listener is called directly with the item, as a tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
