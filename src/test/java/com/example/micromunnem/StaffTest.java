/*
 * Exercises the staff and HR screens end to end, checking each against the backend's store and its
 * HTTP API. Tests reach a screen from the organisation menu (fromMenu, OrganisationTest.menu) or
 * by starting its activity directly. They fill forms through the spinner, text, date and dialog
 * helpers, then read the created or changed record back from backend.store with find, userOf and
 * ravi. Rows are located by laying a RecyclerView out at a fixed size and searching its children's
 * text with row and shows. Records a test creates carry a unique() suffix so lookups find them
 * among other tests' data, and the transfer tests move loans and members back in finally blocks.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Staff and HR: staff, attendance, branches, salaries, holidays, leave and transfers. */
public class StaffTest extends AppTest {

    @Test
    public void staffListShowsEachStaffMember() throws Exception {
        // fromMenu opens the staff list from the organisation menu. The agent's row is awaited
        // because the list fills after the screen opens.
        Activity list = fromMenu(R.id.Staffs);
        assertTrue(list instanceof employees);
        waitFor(() -> row(list, R.id.idRVUserss, "Ravi Kumar") != null);
        View ravi = row(list, R.id.idRVUserss, "Ravi Kumar");
        // The agent's row must show its code, branch, designation and status, each matched as a
        // substring of some TextView in the row.
        assertTrue(shows(ravi, "AG001") && shows(ravi, "Main Branch") && shows(ravi, "Field Agent") && shows(ravi, "Active"));
        // The adapter is expected to hold the stored staff count, capped at 50.
        assertEquals(Math.min(50, backend.store.records("staff").size()), ((RecyclerView) list.findViewById(R.id.idRVUserss)).getAdapter().getItemCount());
        deniedListsNothing(employees.class, new Intent(), "staff-view-any", R.id.idRVUserss);
    }

    /** Staff added through the app have no photo: the list still shows every row. */
    @Test
    public void addedStaffShowInTheListAndAnEmptyFormIsRefused() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The count taken before is compared after the refused save, proving nothing was stored.
        int before = backend.store.records("staff").size();
        click(start(employees.class, new Intent()), R.id.floating);
        Activity add = next();
        // Saving the empty form must show the toast and leave the form open, which isFinishing()
        // checks.
        click(add, R.id.btnSaveStaff);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, backend.store.records("staff").size());

        // unique() suffixes keep these names distinct from staff that other tests or earlier runs
        // left in the shared store.
        String first = "Asha " + unique(), second = "Vikram " + unique();
        // Reuses the form already open. addStaff picks only the designation, so the branch is
        // whatever the spinner selected by default.
        JsonObject staff = addStaff(add, first);
        assertEquals("1", staff.get("branch_id").getAsString());
        assertEquals("1", staff.get("designation_id").getAsString());
        addStaff(second);
        Activity list = start(employees.class, new Intent());
        // A fresh list screen must show both new rows and the agent's existing row.
        waitFor(() -> row(list, R.id.idRVUserss, first) != null && row(list, R.id.idRVUserss, second) != null);
        assertNotNull(row(list, R.id.idRVUserss, "Ravi Kumar"));
    }

    @Test
    public void staffDetailsShowTheStoredRecord() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity list = start(employees.class, new Intent());
        waitFor(() -> row(list, R.id.idRVUserss, "Ravi Kumar") != null);
        // Clicking the row's container opens the detail screen for that staff member.
        row(list, R.id.idRVUserss, "Ravi Kumar").findViewById(R.id.container).performClick();
        Activity view = next();
        assertTrue(view instanceof staff_view);
        // The expected casual-leave value is read from the store first. Waiting for the screen to
        // show it confirms the record has loaded before the other fields are compared.
        String casual = ravi().get("casualLeave").getAsString();
        waitFor(() -> text(view, R.id.ddfdffc).equals(casual));
        assertEquals("Ravi Kumar", text(view, R.id.username));
        assertEquals("Main Branch", text(view, R.id.DOBSDFShow));
        assertEquals(ravi().get("dob").getAsString(), text(view, R.id.DOBShow));
        assertEquals(ravi().get("pan").getAsString(), text(view, R.id.panshow));
    }

    @Test
    public void editingAStaffProfileStoresTheChangedFields() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity edit = staffMenu("Ravi Kumar", R.id.option1);
        assertTrue(edit instanceof Staff_Profile_Update);
        // Waits until the mobile field is filled and five spinners hold a selection, so the values
        // typed below are not entered before the stored ones arrive.
        waitFor(() -> !text(edit, R.id.CoApplicanMobile).isEmpty() && selected(edit, R.id.VoterIdCard) && selected(edit, R.id.FatherName)
                && selected(edit, R.id.selectBranch) && selected(edit, R.id.selectState) && selected(edit, R.id.NomineeName));
        String city = "Kanpur " + unique();
        type(edit, R.id.City, city);
        type(edit, R.id.SuposeName, "3 years");
        // Presses save four times, once per page of the form, before the Update button submits.
        for (int page = 0; page < 4; page++) click(edit, R.id.save);
        click(edit, R.id.Update);
        waitFor(() -> "Staff updated successfully.".equals(dialogText()));
        JsonObject stored = ravi();
        assertEquals(city, stored.get("city").getAsString());
        assertEquals("3 years", stored.get("lastExperience").getAsString());
        // the pickers kept their stored choices
        assertEquals("male", stored.get("gender").getAsString());
        assertEquals("1", stored.get("designation_id").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
        assertEquals("1", stored.get("state_id").getAsString());
        assertEquals("1", stored.get("bank_id").getAsString());
        // The linked user record (id 2) must keep its role after the profile update.
        assertEquals("2", backend.record("user", 2).get("role_id").getAsString());
    }

    @Test
    public void loginStatusChangeIsStored() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // The status is changed on a freshly added staff member, so the agent's login status is
        // left as it was.
        JsonObject staff = addStaff("Meena " + unique());
        String name = userOf(staff).get("name").getAsString();
        Activity list = start(employees.class, new Intent());
        waitFor(() -> row(list, R.id.idRVUserss, name) != null);
        // Menu item option2 opens a dialog. Choosing the inactive radio and pressing updates
        // stores "inActive" in that mixed case on the staff member's user record.
        popupItem(row(list, R.id.idRVUserss, name), R.id.option2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.radioInactive).performClick();
        sheet.findViewById(R.id.updates).performClick();
        waitFor(() -> "Staff status updated successfully.".equals(dialogText()));
        assertEquals("inActive", userOf(staff).get("status").getAsString());
    }

    @Test
    public void offerLetterLoadsItsServerPage() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity document = staffMenu("Ravi Kumar", R.id.option3);
        assertTrue(document instanceof DocumentWebActivity);
        // The shadow WebView reports the last URL the activity loaded, which must be the
        // offer-letter path for staff id 2.
        String url = shadowOf((WebView) document.findViewById(R.id.offerWebView)).getLastLoadedUrl();
        assertEquals(Login.Demo_Url + "staff/offer-letter/2", url);
        // The test fetches the same URL itself, so the server at Login.Demo_Url must be reachable
        // from the test run. The page must name the agent and contain "offer-letter".
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Ravi Kumar") && page.contains("offer-letter"));
    }

    @Test
    public void verifyingAPendingStaffMemberActivatesTheLogin() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JsonObject staff = addStaff("Pooja " + unique());
        // Sets the new staff member's status to pending through the API, so the verify screen
        // starts with something to verify.
        post("staff/staffstatus", new JSONObject().put("status", "pending").put("id", staff.get("id").getAsString()));
        Activity verify = staffMenu(userOf(staff).get("name").getAsString(), R.id.option4);
        assertTrue(verify instanceof staff_Verify);
        // The status label must first show "pending". Pressing verify must then turn both the
        // label and the stored user status to "active".
        waitFor(() -> text(verify, R.id.verifyStatus).equals("pending"));
        click(verify, R.id.btnVerifyStaff);
        waitFor(() -> text(verify, R.id.verifyStatus).equals("active"));
        assertEquals("active", userOf(staff).get("status").getAsString());
    }

    @Test
    public void attendanceCalendarShowsADaysMark() throws Exception {
        // The stored attendance mark of staff 2 is read before signing in. Its day of month picks
        // the calendar cell: a mark on the 7th looks for the cell showing "7".
        JsonObject mark = markOf(2);
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        Activity calendar = staffMenu("Ravi Kumar", R.id.option5);
        assertTrue(calendar instanceof Staff_Attendance);
        String day = String.valueOf(LocalDate.parse(mark.get("date").getAsString()).getDayOfMonth());
        // cell() searches only the month the calendar shows, so the mark must fall in it. A
        // background on the cell is the sign that the mark was drawn.
        waitFor(() -> cell(calendar, day) != null && cell(calendar, day).getBackground() != null);
        cell(calendar, day).performClick();
        // Clicking the marked day shows the detail card, whose fields must equal the mark's time,
        // remark and location.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.PendingRecordCard).getVisibility());
        assertEquals(mark.get("time").getAsString(), text(calendar, R.id.PrEmiToday));
        assertEquals(mark.get("remark").getAsString(), text(calendar, R.id.PrAmtToday));
        assertEquals(mark.get("location").getAsString(), text(calendar, R.id.PrNumberEmiToday));
    }

    @Test
    public void attendanceOfAllStaffForADay() throws Exception {
        JsonObject mark = markOf(2);
        Activity day = fromMenu(R.id.StaffAttendance);
        assertTrue(day instanceof full_attendance_all);
        // The date is typed straight into the field rather than picked, then the show button loads
        // that day.
        type(day, R.id.etAttendanceDate, mark.get("date").getAsString());
        click(day, R.id.btnShowAttendance);
        // The row text joins attendance, time and location, each separated by two spaces.
        String shown = mark.get("attendance").getAsString() + "  " + mark.get("time").getAsString() + "  " + mark.get("location").getAsString();
        waitFor(() -> row(day, R.id.attendanceRecycler, "Ravi Kumar") != null && shows(row(day, R.id.attendanceRecycler, "Ravi Kumar"), shown));
        // Every stored staff member gets a row, marked or not.
        assertEquals(backend.store.records("staff").size(), ((RecyclerView) day.findViewById(R.id.attendanceRecycler)).getAdapter().getItemCount());

        // The day before the mark is expected to have no mark for the agent, so the row must read
        // "Not marked".
        type(day, R.id.etAttendanceDate, LocalDate.parse(mark.get("date").getAsString()).minusDays(1).toString());
        click(day, R.id.btnShowAttendance);
        waitFor(() -> shows(row(day, R.id.attendanceRecycler, "Ravi Kumar"), "Not marked"));
    }

    @Test
    public void assigningStaffToABranch() throws Exception {
        Activity menu = OrganisationTest.menu();
        JsonObject staff = addStaff("Kiran " + unique());
        click(menu, R.id.StaffBranchess);
        Activity branches = next();
        assertTrue(branches instanceof Staff_Branches);
        // The unique remark identifies both the new list row and the stored assignment.
        String name = userOf(staff).get("name").getAsString(), remark = "Cover " + unique();
        click(branches, R.id.btnAddStaffBranch);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.spStaffBranchStaff), name);
        pick(dialog.findViewById(R.id.spStaffBranchBranch), "Main Branch");
        // Each pick waits until its spinner's entries have loaded and the named entry exists.
        pick(dialog.findViewById(R.id.spStaffBranchStatus), "inActive");
        ((EditText) dialog.findViewById(R.id.etStaffBranchRemark)).setText(remark);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(branches, R.id.staffBranchRecycler, remark) != null);
        assertTrue(shows(row(branches, R.id.staffBranchRecycler, remark), name));
        // find keeps the last match in store order. The remark is unique, so it returns this
        // assignment.
        JsonObject stored = find("staffbranches", "remark", remark);
        // The stored assignment refers to the new staff member by their user_id, not their staff
        // id.
        assertEquals(staff.get("user_id").getAsString(), stored.get("user_id").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
        assertEquals("inActive", stored.get("status").getAsString());
    }

    @Test
    public void salaryListShowsTheLatestPaymentsAndSearchesByName() throws Exception {
        Activity menu = OrganisationTest.menu();
        JsonObject other = addStaff("Gita " + unique());
        String name = userOf(other).get("name").getAsString();
        // Posts a salary for the new staff member, so the list's first row is expected to be
        // theirs.
        salaryByPost(other.get("user_id").getAsString());
        click(menu, R.id.SalarydISB);
        Activity salaries = next();
        assertTrue(salaries instanceof Employee_Salary);
        RecyclerView rv = salaries.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null);
        // The list is expected to hold the stored salary count, capped at 10.
        assertEquals(Math.min(10, backend.store.records("salarydisbursement").size()), rv.getAdapter().getItemCount());
        // row() with "" matches any row. It is called here only to lay the list out, so that
        // getChildAt(0) below exists.
        row(salaries, R.id.idRVUserss, "");
        assertTrue(shows(rv.getChildAt(0), name)); // the newest first

        EditText search = salaries.findViewById(R.id.search);
        // The name is "Gita " plus nine unique digits, so the second word is those digits, a
        // search only this staff member should match.
        search.setText(name.split(" ")[1]);
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The only row left must show the name followed by the staff code in "( code )" form.
        assertTrue(shows(row(salaries, R.id.idRVUserss, ""), name + "( " + userOf(other).get("code").getAsString() + " )"));
    }

    @Test
    public void payingASalaryStoresItsComponentsModeAndDates() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // paySalary(0) fills every zero field, so only the typed earnings, deduction and bonus
        // allowance carry amounts.
        JsonObject paid = paySalary(0);
        assertEquals("2", paid.get("employee_id").getAsString());
        assertEquals("1", paid.get("branch_id").getAsString());
        assertEquals("15000", paid.get("basic").getAsString());
        assertEquals("2000", paid.get("houseRentAllowance").getAsString());
        assertEquals("1000", paid.get("pfDeductions").getAsString());
        // otherAllowance is compared as JSON text, so the key order and the string-typed values
        // must match exactly.
        assertEquals("[{\"Amount\":\"500\",\"Type\":\"Bonus\"}]", paid.get("otherAllowance").toString());
        // 16500 is typed in paySalary and equals 15000 + 2000 + 500 − 1000.
        assertEquals("16500", paid.get("salary").getAsString());
        assertEquals("Cheque", paid.get("payMode").getAsString());
        // Both fields are built from one unique number N: the remark is "Salary N" and the cheque
        // number "CH-N".
        assertEquals(paid.get("remark").getAsString().replace("Salary ", "CH-"), paid.get("chequeNo").getAsString());
        assertEquals(LocalDate.now().toString(), paid.get("transactionDate").getAsString());
        // The cheque date is the one picked two days back in paySalary. The transaction date is
        // the one picked for today.
        assertEquals(LocalDate.now().minusDays(2).toString(), paid.get("chequeDate").getAsString());
        assertEquals("1", paid.get("branch_ledger_id").getAsString()); // the bank ledger picked
        assertEquals("pending", paid.get("status").getAsString());
    }

    /** The app leaves otherDeductions out when there are none: the slip still shows the amount, and its PDF is written; a salary paid
     *  with Commission left blank has a slip too, its totals counting Commission as 0. */
    @Test
    public void salarySlipOfAPaidSalaryShowsItsAmountAndWritesItsPdf() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        JsonObject paid = paySalary(0);
        assertFalse(paid.has("otherDeductions"));
        String amount = "₹ " + paid.get("salary").getAsString();
        // slipPdf opens the first row showing "₹ 16500". Salaries are listed newest first, so that
        // is the one just paid.
        String written = slipPdf(amount);
        // The file is decoded as ISO-8859-1 so every byte becomes one char. Literal strings in a
        // PDF content stream sit in parentheses, hence "(16500)".
        assertTrue(written.startsWith("%PDF"));
        assertTrue(written, written.contains("(Demo Micro Finance Pvt Ltd)") && written.contains("(Payslip for the month of " + paid.get("remark").getAsString() + ")")
                && written.contains("(EMP Name: Ravi Kumar)") && written.contains("(Net Payable)") && written.contains("(16500)"));

        // The second salary leaves the EmailTv field empty. It has the same 16500 amount, so
        // slipPdf now opens this newer salary.
        JsonObject blank = paySalary(R.id.EmailTv);
        written = slipPdf(amount);
        // The remark check confirms that the newer slip opened. 17500 equals 15000 + 2000 + 500,
        // the sum before the 1000 deduction, and 16500 the net typed.
        assertTrue(written, written.contains("(Payslip for the month of " + blank.get("remark").getAsString() + ")") && written.contains("(17500)") && written.contains("(16500)"));
    }

    @Test
    public void deletingASalaryRemovesIt() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        // salaryByPost gives the salary an amount of its own, so the row showing "₹ amount"
        // belongs to this salary alone.
        JsonObject salary = salaryByPost("2");
        String amount = "₹ " + salary.get("salary").getAsString();
        Activity salaries = start(Employee_Salary.class, new Intent());
        waitFor(() -> row(salaries, R.id.idRVUserss, amount) != null);
        // The delete icon opens a confirmation, and its positive button removes the record.
        row(salaries, R.id.idRVUserss, amount).findViewById(R.id.imageVsdfcview6).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The store loses the record first; the list is then awaited until the row disappears.
        waitFor(() -> backend.record("salarydisbursement", salary.get("id").getAsInt()) == null);
        waitFor(() -> row(salaries, R.id.idRVUserss, amount) == null);
    }

    @Test
    public void approvingAPendingSalary() throws Exception {
        Activity menu = OrganisationTest.menu();
        // The salary is created pending, so it appears in the approval queue.
        JsonObject salary = salaryByPost("2");
        click(menu, R.id.Salarysss);
        Activity queue = next();
        assertTrue(queue instanceof Sellery);
        String amount = salary.get("salary").getAsString();
        waitFor(() -> row(queue, R.id.SelleryRcv, amount) != null);
        row(queue, R.id.SelleryRcv, amount).findViewById(R.id.imageVsdcvfcview6).performClick();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE); // "YES"
        // Approval changes the stored status to "approved", and the row then leaves the queue.
        waitFor(() -> "approved".equals(backend.record("salarydisbursement", salary.get("id").getAsInt()).get("status").getAsString()));
        waitFor(() -> row(queue, R.id.SelleryRcv, amount) == null);
    }

    @Test
    public void addingHolidaysAndAnEmptyOneIsRefused() throws Exception {
        Activity holidays = fromMenu(R.id.holiday);
        assertTrue(holidays instanceof HolidayActivity);
        int before = backend.store.records("holiday").size();
        click(holidays, R.id.btnAddHoliday);
        // Confirming the empty dialog must show the toast and store no holiday, as the unchanged
        // count shows.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.records("holiday").size());

        String name = "Foundation Day " + unique();
        click(holidays, R.id.btnAddHoliday);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etHolidayName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etHolidayDate)).setText("2026-08-15");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> row(holidays, R.id.holidayRecycler, name) != null);
        assertTrue(shows(row(holidays, R.id.holidayRecycler, name), "2026-08-15"));
        assertEquals("2026-08-15", find("holiday", "name", name).get("date").getAsString());
    }

    @Test
    public void addingLeaveForAnEmployee() throws Exception {
        Activity leave = fromMenu(R.id.employee_leave);
        assertTrue(leave instanceof Employee_Leave);
        String reason = "Family function " + unique();
        click(leave, R.id.btnAddLeave);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The staff and leave-type spinners load their entries after the dialog opens, so pick
        // waits for them.
        pick(dialog.findViewById(R.id.spLeaveStaff), "Ravi Kumar");
        pick(dialog.findViewById(R.id.spLeaveType), "casual");
        ((EditText) dialog.findViewById(R.id.etLeaveFrom)).setText("2026-09-01");
        ((EditText) dialog.findViewById(R.id.etLeaveTo)).setText("2026-09-03");
        ((EditText) dialog.findViewById(R.id.etLeaveReason)).setText(reason);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // A one-element array lets the lambda store the found record, because a lambda may only
        // capture effectively final locals.
        JsonObject[] stored = new JsonObject[1];
        waitFor(() -> (stored[0] = find("leave", "reason", reason)) != null);
        // User 2, the agent picked above, owns the leave, which is stored as pending.
        assertEquals("2", stored[0].get("user_id").getAsString());
        assertEquals("casual", stored[0].get("leaveType").getAsString());
        assertEquals("pending", stored[0].get("status").getAsString());
        // The list row joins the leave type and both dates in this exact text.
        waitFor(() -> row(leave, R.id.leaveRecycler, "casual : 2026-09-01 to 2026-09-03") != null);
    }

    /** Moves the agent's loans to a new employee (then back, for the other tests). */
    @Test
    public void transferringAnEmployeesLoansToAnother() throws Exception {
        Activity menu = OrganisationTest.menu();
        JsonObject to = addStaff("Suresh " + unique());
        click(menu, R.id.employee_loan_transfer);
        Activity transfers = next();
        assertTrue(transfers instanceof Employee_Loan_Transfer);
        String name = userOf(to).get("name").getAsString();
        // Snapshots the ids of the disbursements and members whose agent_id is user 2, before the
        // transfer.
        List<String> loans = ids("disbursement", 2), members = ids("member", 2);
        click(transfers, R.id.btnAddLoanTransfer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.spTransferBranch), "Main Branch");
        pick(dialog.findViewById(R.id.spTransferPreviousEmployee), "Ravi Kumar");
        pick(dialog.findViewById(R.id.spTransferNewEmployee), name);
        // The try starts only once the dialog is filled, so the finally block reverts a transfer
        // that may have been stored even when a later assertion fails.
        try {
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> row(transfers, R.id.loanTransferRecycler, "New Employee: " + name) != null);
            // With no loans, the equality below would compare two empty lists and prove nothing.
            assertFalse(loans.isEmpty());
            // Every loan must move to the new user, in the same order. For a loan transfer the
            // agent's members stay where they were.
            assertEquals(loans, ids("disbursement", to.get("user_id").getAsInt()));
            assertEquals(members, ids("member", 2));
        } finally {
            // transferType "loan" moves the loans back to the agent even when an assertion above
            // failed.
            transferBack(to, "loan");
        }
    }

    @Test
    public void memberTransferListShowsEachTransfer() throws Exception {
        Activity menu = OrganisationTest.menu();
        JsonObject ravi = ravi();
        // Posts an inactive transfer from the agent to themselves with an empty transferType, so
        // the newest row names the agent on both sides.
        post("membertransfer", new JSONObject().put("branch_id", 1).put("previous_employee_id", ravi.get("id").getAsInt())
                .put("employee_id", ravi.get("id").getAsInt()).put("checkCollectionCenter", "no").put("transferType", "").put("status", "inactive"));
        click(menu, R.id.member_transfer);
        Activity list = next();
        assertTrue(list instanceof MemberTransfer);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        int count = backend.store.records("membertransfer").size();
        // Waits until the adapter holds every stored transfer.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        // The screen shows the "Parsing error!" toast when it cannot read the list, so that toast
        // must be absent.
        assertFalse("Parsing error!".equals(ShadowToast.getTextOfLatestToast()));
        // row() returns the first laid-out row with that branch text, and this test takes that row
        // to be the newest transfer.
        View newest = row(list, R.id.recyclerView, "Branch: Main Branch");
        assertTrue(shows(newest, "New Employee: Ravi Kumar") && shows(newest, "Previous Employee: Ravi Kumar"));
    }

    /** Moves the agent's members to a new employee (then back, for the other tests). */
    @Test
    public void transferringAFieldOfficersMembersShowsInTheList() throws Exception {
        Activity menu = OrganisationTest.menu();
        JsonObject to = addStaff("Anil " + unique());
        String name = userOf(to).get("name").getAsString();
        List<String> members = ids("member", 2);
        click(menu, R.id.member_transfer);
        Activity list = next();
        assertTrue(list instanceof MemberTransfer);
        click(list, R.id.fabAdd);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        pick(dialog.findViewById(R.id.spBranch), "Main Branch");
        pick(dialog.findViewById(R.id.spPreviousEmployee), "Ravi Kumar");
        pick(dialog.findViewById(R.id.spNewEmployee), name);
        // Chooses no collection center and an active status, so the members are moved right away.
        pick(dialog.findViewById(R.id.spCollectionCenter), "None");
        pick(dialog.findViewById(R.id.spStatus), "active");
        try {
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> row(list, R.id.recyclerView, "New Employee: " + name) != null);
            assertEquals("Transfer Added", ShadowToast.getTextOfLatestToast());
            assertFalse(members.isEmpty());
            // Every member of the agent must now belong to the new user, in the same order.
            assertEquals(members, ids("member", to.get("user_id").getAsInt()));
            // The stored transfer is found by the new staff member's staff id. It must record user
            // 1 as updatedBy and the client's loopback IP address.
            JsonObject stored = find("membertransfer", "employee_id", to.get("id").getAsString());
            assertEquals("1", stored.get("updatedBy").getAsString());
            assertEquals("127.0.0.1", stored.get("ipAddress").getAsString());
        } finally {
            // An empty transferType moves the members back, as it moved them here.
            transferBack(to, "");
        }
    }

    // ---------------------------------------------------------------- helpers

    static Activity fromMenu(int row) throws Exception {
        // next() returns the activity the menu row started.
        click(OrganisationTest.menu(), row);
        return next();
    }

    /** Opens a staff row's ⋮ menu item in the staff list (the admin signed in). */
    static Activity staffMenu(String name, int item) throws Exception {
        // Assumes a signed-in admin. Waits for the named row, opens its popup item and returns the
        // screen that item starts.
        Activity list = start(employees.class, new Intent());
        waitFor(() -> row(list, R.id.idRVUserss, name) != null);
        popupItem(row(list, R.id.idRVUserss, name), item);
        return next();
    }

    static void popupItem(View staffRow, int item) {
        // TaskPay opens the row's PopupMenu. The chosen item is delivered by calling the popup's
        // click listener through its shadow.
        staffRow.findViewById(R.id.TaskPay).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Adds a staff member through the staff list's add button; returns the stored staff record. */
    static JsonObject addStaff(String name) throws Exception {
        // Opens a fresh staff list, taps its add button and fills the form it starts.
        click(start(employees.class, new Intent()), R.id.floating);
        return addStaff(next(), name);
    }

    static JsonObject addStaff(Activity add, String name) throws Exception {
        // Waits until the branch, designation and role spinners each have a selection, meaning
        // their entries have loaded.
        waitFor(() -> selected(add, R.id.spStaffBranch) && selected(add, R.id.spStaffDesignation) && selected(add, R.id.spStaffRole));
        pick(add.findViewById(R.id.spStaffDesignation), "Field Agent");
        type(add, R.id.etStaffName, name);
        // "7" plus nine unique digits gives a ten-digit mobile number that differs between calls.
        type(add, R.id.etStaffMobile, "7" + unique());
        type(add, R.id.etStaffJoinDate, "2026-01-05");
        type(add, R.id.etStaffCity, "Lucknow");
        click(add, R.id.btnSaveStaff);
        // The form finishes only after a successful save, so waiting for that means the record is
        // stored.
        waitFor(add::isFinishing);
        // Matches a staff record through its user's name. Names carry unique() digits, so the
        // first match is the new record, and the method throws when none matches.
        for (JsonObject s : backend.store.records("staff")) if (name.equals(userOf(s).get("name").getAsString())) return s;
        throw new AssertionError("not stored: " + name);
    }

    /** Opens from the salary list the slip of the salary shown with the amount, downloads it and returns the PDF written. */
    static String slipPdf(String amount) throws Exception {
        Activity salaries = start(Employee_Salary.class, new Intent());
        waitFor(() -> row(salaries, R.id.idRVUserss, amount) != null);
        row(salaries, R.id.idRVUserss, amount).findViewById(R.id.container).performClick();
        Activity slip = next();
        assertTrue(slip instanceof SalaryPrintandVIew);
        assertEquals(amount, text(slip, R.id.texsdtVzxiew56));
        // Waits until the latest dialog is no longer showing before tapping download.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The slip is written to Downloads/SalarySlip under the agent's code, AG001. Deleting the
        // file first ensures the bytes read come from this download.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SalarySlip/AG001.pdf");
        pdf.delete();
        click(slip, R.id.Attendance);
        assertEquals("Salary Slip Download Successfully ", ShadowToast.getTextOfLatestToast());
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Pays Ravi Kumar a salary by cheque from the bank ledger through CreateEmployeSalary, the field blank (0: none) left empty instead of 0; returns the stored record. */
    static JsonObject paySalary(int blank) throws Exception {
        Activity salaries = start(Employee_Salary.class, new Intent());
        click(salaries, R.id.floating);
        Activity pay = next();
        // Waits until the three ledger, staff and bank spinners each hold a selection, meaning
        // their entries have loaded.
        waitFor(() -> selected(pay, R.id.select_ledger_accxcount) && selected(pay, R.id.select_ledger_accountx) && selected(pay, R.id.AltranasdtiveMobile));
        pick(pay.findViewById(R.id.select_ledger_accountx), "Ravi Kumar");
        pick(pay.findViewById(R.id.AltranasdtiveMobile), "State Bank of India A/c");
        // Picking the bank ledger must reveal the cheque and transfer section, where the pay mode
        // is chosen next.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.csascdsc).getVisibility());
        pick(pay.findViewById(R.id.select_ledgerssaxxsccsountx), "Cheque");
        String number = unique(), remark = "Salary " + number;
        type(pay, R.id.Mobile, "15000");
        type(pay, R.id.AltranativeMobile, "2000");
        type(pay, R.id.City, "1000");
        // Each listed field gets "0" unless its id equals blank. Resource ids are nonzero, so
        // blank 0 leaves none empty, while R.id.EmailTv leaves only that field empty.
        for (int zero : new int[]{R.id.EmailTv, R.id.DateOfBirth, R.id.selectGender, R.id.Password, R.id.Pincode, R.id.District}) if (zero != blank) type(pay, zero, "0");
        type(pay, R.id.Pinsdfcode, remark);
        type(pay, R.id.Masdobdfile, "16500");
        type(pay, R.id.editxcText, "CH-" + number);
        // Today becomes the transaction date, and the date two days back the cheque date.
        pickDate(pay, R.id.Mobdfile, LocalDate.now());
        pickDate(pay, R.id.editxcxcText, LocalDate.now().minusDays(2));
        click(pay, R.id.addMoreButton);
        // addMoreButton appends a row to containerLayout, and the last child is that new row. Its
        // first two children take the amount and type, and its third is clicked to add the entry.
        ViewGroup allowance = (ViewGroup) ((ViewGroup) pay.findViewById(R.id.containerLayout)).getChildAt(((ViewGroup) pay.findViewById(R.id.containerLayout)).getChildCount() - 1);
        ((EditText) allowance.getChildAt(0)).setText("500");
        ((EditText) allowance.getChildAt(1)).setText("Bonus");
        allowance.getChildAt(2).performClick();
        click(pay, R.id.save);
        // Waits for the success dialog, then finds the record by its unique remark.
        waitFor(() -> "Salarydisbursement created successfully.".equals(dialogText()));
        return find("salarydisbursement", "remark", remark);
    }

    /** A pending salary for the employee (a user id) with an amount of its own, created on the stand-in as CreateEmployeSalary sends it. */
    static JsonObject salaryByPost(String employee) throws Exception {
        // "1" plus the first four of unique()'s nine digits gives a five-digit amount from 10000
        // to 19999: "004512345" gives "10045".
        String amount = "1" + unique().substring(0, 4);
        JSONObject made = post("salarydisbursement", new JSONObject().put("branch_id", "1").put("employee_id", employee).put("basic", amount)
                .put("houseRentAllowance", "0").put("commission", "0").put("fuelAllowance", "0").put("mobileAllowance", "0")
                .put("specialAllowance", "0").put("pfDeductions", "0").put("advanceDeductions", "0").put("leavesDeductions", "0")
                .put("remark", "Advance " + amount).put("transactionDate", LocalDate.now().toString()).put("branch_ledger_id", "3")
                .put("salary", amount).put("payMode", "").put("chequeNo", "").put("chequeDate", "").put("transferMode", "").put("utrTransactionNo", ""));
        // The API answers with the new record under data.id, which is read back from the store.
        return backend.record("salarydisbursement", made.getJSONObject("data").getInt("id"));
    }

    /** Moves back to Ravi Kumar what a test transferred to the staff member to. */
    static void transferBack(JsonObject to, String transferType) throws Exception {
        // Posts an active transfer from the given staff member back to the agent's staff id. Pass
        // "loan" to move loans and "" to move members.
        post("membertransfer", new JSONObject().put("branch_id", 1).put("previous_employee_id", to.get("id").getAsInt())
                .put("employee_id", ravi().get("id").getAsInt()).put("checkCollectionCenter", "no").put("transferType", transferType).put("status", "active"));
    }

    static JsonObject ravi() {
        // The latest staff record whose user_id is "2", the agent used throughout these tests.
        return find("staff", "user_id", "2");
    }

    static JsonObject userOf(JsonObject staff) {
        return backend.record("user", staff.get("user_id").getAsInt());
    }

    static JsonObject markOf(int userId) {
        // Fails at once when staff 2 has no stored attendance mark, rather than letting a null
        // break a later step.
        JsonObject mark = find("staffattendance", "staff_id", String.valueOf(userId));
        assertNotNull(mark);
        return mark;
    }

    /** The newest stored record of a collection whose field has the value (null if none). */
    static JsonObject find(String collection, String field, String value) {
        JsonObject found = null;
        // Skips records lacking the field or holding null there. Matches compare by getAsString,
        // so a stored number 2 matches "2", and a later match replaces an earlier one.
        for (JsonObject r : backend.store.records(collection))
            if (r.has(field) && !r.get(field).isJsonNull() && value.equals(r.get(field).getAsString())) found = r;
        return found;
    }

    /** Ids of a collection's records whose agent is the user. */
    static List<String> ids(String collection, int agent) {
        List<String> out = new ArrayList<>();
        // agent_id is compared as text with the user id, so a number or a string in the store both
        // match, and the ids keep store order.
        for (JsonObject r : backend.store.records(collection))
            if (r.has("agent_id") && !r.get("agent_id").isJsonNull() && r.get("agent_id").getAsString().equals(String.valueOf(agent))) out.add(r.get("id").getAsString());
        return out;
    }

    static String unique() {
        // The nanosecond clock reduced modulo 10^9 and zero-padded to nine digits: a remainder of
        // 4512345 gives "004512345".
        return String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        // Sends the body with the signed-in user's token and parses the response as a JSON object.
        return new JSONObject(http("POST", path, Login.token, body.toString()));
    }

    static boolean selected(Activity activity, int spinner) {
        // An empty or unset spinner reports position -1, so a result of 0 or more means an entry
        // is selected.
        return ((Spinner) activity.findViewById(spinner)).getSelectedItemPosition() >= 0;
    }

    /** Selects the spinner's entry with that text, once its entries have loaded. */
    static void pick(Spinner spinner, String item) throws InterruptedException {
        // Waits for the entry to exist, selects it, then idles the main looper so the spinner's
        // selection listener runs before the next step.
        waitFor(() -> spinner.getAdapter() != null && position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int position(Spinner spinner, String item) {
        // Items are matched by String.valueOf, that is by their toString. Returns -1 when no item
        // matches.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        return -1;
    }

    static void pickDate(Activity activity, int field, LocalDate date) {
        // DatePicker months are 0-based, so the month value is lowered by one. Idling lets the
        // field's listener write the date before the next step.
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        // Idling the main looper runs the button's handler and any posted work before the test
        // continues.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the result dialog showing now, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // Reads the afdv view if the dialog has one, else actionss. Returns null when the dialog
        // has neither, or when no dialog is showing.
        TextView text = dialog.findViewById(R.id.afdv) != null ? dialog.findViewById(R.id.afdv) : dialog.findViewById(R.id.actionss);
        return text == null ? null : text.getText().toString();
    }

    /** Lays a list out and returns its row showing the text (null if none). */
    static View row(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
        // A RecyclerView creates children only for rows that fit its laid-out size. Measuring and
        // laying it out 1080 wide and 100000 tall lets the rows of a long list exist as children
        // before the search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        // Returns the first row whose text contains the string, so "" matches any row that has a
        // TextView.
        for (int i = 0; i < rv.getChildCount(); i++) if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        return null;
    }

    static boolean shows(View view, String text) {
        // Searches the view tree depth-first and matches on contains, so a first name alone
        // matches a full-name row.
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** The calendar cell of a day of the shown month. */
    static View cell(Activity calendar, String day) {
        RecyclerView rv = calendar.findViewById(R.id.calendarRecyclerView);
        // The calendar grid is laid out 1000 tall. Cells are then matched on their exact day text,
        // so "1" does not match "11".
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1000);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (day.equals(((TextView) rv.getChildAt(i).findViewById(R.id.cellDayText)).getText().toString())) return rv.getChildAt(i);
        return null;
    }
}
