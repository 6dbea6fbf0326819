/*
 * Robolectric tests that sign in through the app, drive the staff dashboards and their menus, and
 * compare what the views show with figures requested straight from the backend over HTTP with an
 * admin token. The helpers at the end fetch the positional dashboard array, derive cash and bank
 * balances and profit-and-loss sums from it, and poll a view until its text matches. Tests that
 * change a company setting in the shared backend store keep the old value and put it back in a
 * finally block, and a branch made for one test is deleted the same way. The location test swaps
 * in shadow classes for the geocoder and for permission requests through @Config.
 */
package com.example.micromunnem;

import static com.example.micromunnem.StartAndSignInTest.get;
import static com.example.micromunnem.StartAndSignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The staff's home screens and their menus: cards, branch filter, P&L, SMS balance, ticker, recent members, location and terms. */
public class DashboardTest extends AppTest {

    /** Signed in as the admin (every permission), each row of HamburgerActivity shows and opens its screen. */
    @Test
    public void hamburgerMenuShowsEveryRowToTheAdmin() throws Exception {
        // The sign-in helper returns the screen reached after login, here the dashboard whose
        // hamburger button opens the menu.
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        assertTrue(menu instanceof HamburgerActivity);
        // The Attendance row stays hidden even for an admin who holds every permission.
        assertEquals(View.GONE, menu.findViewById(R.id.Attendance).getVisibility());
        // Maps each row id to the class its tap must start. The ids and class names are used
        // exactly as the layout and app define them.
        Map<Integer, Class<?>> rows = Map.ofEntries(Map.entry(R.id.about, AboutUs.class),
                Map.entry(R.id.privacy, PrivacyPolicy.class), Map.entry(R.id.rep, LoanHistory.class),
                Map.entry(R.id.logRecord, LogRecord.class), Map.entry(R.id.cibill, MemberCibilReport.class),
                Map.entry(R.id.loan_summary, loan_summary.class), Map.entry(R.id.salary, Employee_Salary.class),
                Map.entry(R.id.aplll, BranchCenter.class), Map.entry(R.id.CollectionCrntrt, CollectionCenter.class),
                Map.entry(R.id.loan_sumjklmary, DeathMemberList.class), Map.entry(R.id.Member_Attendance, MemberAttendance.class),
                Map.entry(R.id.Staff_Branches, Staff_Branches.class), Map.entry(R.id.areaSurvey, AreaSurvay.class),
                Map.entry(R.id.Employees, employees.class), Map.entry(R.id.Loan_Settalemet, Loan_Settlement.class),
                Map.entry(R.id.LonTopup, LoanTopup.class), Map.entry(R.id.Disbursed, Disbursed.class),
                Map.entry(R.id.ledgerL, LedgerActivity.class), Map.entry(R.id.groupAC, GroupActivity.class),
                Map.entry(R.id.branchLedger, BranchLedgerActivity.class), Map.entry(R.id.DayBook, DaybookActivity.class),
                Map.entry(R.id.cashBook, CashBookActivity.class), Map.entry(R.id.investor, investorActivity.class),
                Map.entry(R.id.investment, investmentActivity.class));
        // Map.ofEntries gives no iteration order, so each check must stand alone. It does, because
        // every tap is followed by reading exactly one started intent.
        rows.forEach((row, screen) -> assertOpens(menu, row, screen));
        // Rows that open a chooser dialog instead of a screen. The position of a class in its list
        // is the index of the dialog item that should start it.
        Map<Integer, List<Class<?>>> choosers = Map.of(
                R.id.apl, List.of(IndividualLoanApply.class, GroupLoan.class),
                R.id.apvl, List.of(Sellery.class, Collection.class, Settlement.class, FeePenaltyCollection.class),
                R.id.mortgage, List.of(MortgageListActivity.class, ProductMortgageListActivity.class, VehiclMortgageListActivity.class),
                R.id.Emi_Records, List.of(Due_Emis.class, MemberPaidEmi.class, groupEmiCollection.class, PromiseToPay.class),
                R.id.mem, List.of(Member.class, MemberGroup.class, CollectionCenter.class),
                R.id.voucherPayment, List.of(voucherPaymentActivity.class, voucherReceiptActivity.class,
                        voucherContraActivity.class, voucherJournalActivity.class));
        // Each item needs its own tap on the row, because choosing an item closes the dialog. For
        // example, R.id.apl with item 1 must start GroupLoan.
        choosers.forEach((row, screens) -> {
            for (int item = 0; item < screens.size(); item++) {
                // Under Robolectric the started screen is only a queued intent, so the menu stays
                // in front and the row must still be shown for the next tap.
                assertTrue(menu.findViewById(row).isShown());
                click(menu, row);
                // getLatestAlertDialog returns the chooser just opened by the tap above, so the
                // item index is applied to the right dialog.
                shadowOf((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                assertEquals(screens.get(item).getName(), app().getNextStartedActivity().getComponent().getClassName());
            }
        });
    }

    /** With the company's mobile_muneem setting on, sign-in opens DashboardSecond; its menu shows the admin every row. */
    @Test
    public void secondHamburgerMenuShowsEveryRowToTheAdmin() throws Exception {
        // The menu screen comes from OrganisationTest's helper; the rows below are checked on it
        // in the same way as the first menu.
        Activity menu = OrganisationTest.menu();
        Map<Integer, Class<?>> rows = Map.ofEntries(Map.entry(R.id.Staffs, employees.class),
                Map.entry(R.id.StaffBranchess, Staff_Branches.class), Map.entry(R.id.SalarydISB, Employee_Salary.class),
                Map.entry(R.id.holiday, HolidayActivity.class), Map.entry(R.id.employee_loan_transfer, Employee_Loan_Transfer.class),
                Map.entry(R.id.member_transfer, MemberTransfer.class), Map.entry(R.id.single_loan_transfer, SingleLoanTransfer.class),
                Map.entry(R.id.employee_leave, Employee_Leave.class), Map.entry(R.id.StaffAttendance, full_attendance_all.class),
                Map.entry(R.id.IndividualLoan, IndividualLoanApply.class), Map.entry(R.id.GroupApply, GroupLoan.class),
                Map.entry(R.id.MemberGrosdfdfupss, GroupDisb.class), Map.entry(R.id.GroupEMIcoLLECTION, groupEmiCollection.class),
                Map.entry(R.id.collectiocenter, CollectionCenter.class), Map.entry(R.id.MemberGroupss, MemberGroup.class),
                Map.entry(R.id.LoanTopupApply, LoanTopup.class), Map.entry(R.id.dayBook, DaybookActivity.class),
                Map.entry(R.id.CashBook, CashBookActivity.class), Map.entry(R.id.paymentVoucher, voucherPaymentActivity.class),
                Map.entry(R.id.RECEIPTVOUCHER, voucherReceiptActivity.class), Map.entry(R.id.CONTRAVOUCHER, voucherContraActivity.class),
                Map.entry(R.id.JOURNALVOUCHER, voucherJournalActivity.class), Map.entry(R.id.FYTRIALBALANCE, FYTrialBalance.class),
                Map.entry(R.id.FYOPENINGBALANCE, FY_Opening_Balance.class), Map.entry(R.id.MemberzssAllsd, GroupActivity.class),
                Map.entry(R.id.ledger, LedgerActivity.class), Map.entry(R.id.Branchledger, BranchLedgerActivity.class),
                Map.entry(R.id.over_View, OverView.class), Map.entry(R.id.fundTransfer, FundTransfer.class),
                Map.entry(R.id.profitLoss, Profit_Loss.class), Map.entry(R.id.LoanSattel, Loan_Settlement.class),
                Map.entry(R.id.SattelmentApro, Settlement.class), Map.entry(R.id.DeathMEM, DeathMemberList.class),
                Map.entry(R.id.loanPlans, all_loan_plans.class), Map.entry(R.id.MemberAttendances, MemberAttendance.class),
                Map.entry(R.id.SeriesMaster, SeriesMaster.class), Map.entry(R.id.sms_Testing, SMS_Testing.class),
                Map.entry(R.id.settings, companyProfile.class), Map.entry(R.id.session, SessionList.class),
                Map.entry(R.id.areaSurveys, AreaSurvay.class), Map.entry(R.id.BranchCenter, BranchCenter.class),
                Map.entry(R.id.penaltySchemes, PenaltySchemes.class), Map.entry(R.id.abosdssduSDtss, MortgageListActivity.class),
                Map.entry(R.id.abosdfsdssduSDtss, ProductMortgageListActivity.class),
                Map.entry(R.id.abosdfsdssdsduSDtss, VehiclMortgageListActivity.class),
                Map.entry(R.id.LoanReport, LoanReportActivity.class), Map.entry(R.id.CollectionReport, CollectionReport.class),
                Map.entry(R.id.DisbursmentReport, DisbursementReport.class), Map.entry(R.id.settlementReport, SettlementReport.class),
                Map.entry(R.id.abouSDtss, investorActivity.class), Map.entry(R.id.privacsdypolicce, investmentActivity.class),
                Map.entry(R.id.Membersss, Member.class), Map.entry(R.id.Memfghfghbersss, Disbursed.class),
                Map.entry(R.id.DueEMIS, Due_Emis.class), Map.entry(R.id.FeesPanultyApro, FeePenaltyCollection.class),
                Map.entry(R.id.loan_summaryS, loan_summary.class), Map.entry(R.id.Salarysss, Sellery.class),
                Map.entry(R.id.CollecApro, Collection.class), Map.entry(R.id.pAIDemis, MemberPaidEmi.class),
                Map.entry(R.id.logRecords, LogRecord.class), Map.entry(R.id.loanhistorys, LoanHistory.class),
                Map.entry(R.id.aboutss, AboutUs.class), Map.entry(R.id.privacypolicce, PrivacyPolicy.class));
        // One intent is consumed per row, so an intent left unread by an earlier step would be
        // compared against the wrong row.
        rows.forEach((row, screen) -> assertOpens(menu, row, screen));
    }

    /**
     * Asserts that the row is visible, taps it, and checks the class of the next started intent.
     * The row's resource entry name is the assertion message, so a failure names the row.
     */
    static void assertOpens(Activity menu, int row, Class<?> screen) {
        String name = menu.getResources().getResourceEntryName(row);
        assertTrue(name, menu.findViewById(row).isShown());
        click(menu, row);
        // The first intent waiting in the application's queue is read; any earlier intent that was
        // never read would be taken instead.
        Intent started = app().getNextStartedActivity();
        assertEquals(name, screen.getName(), started.getComponent().getClassName());
    }


    /** The cards show what the stand-in computes; a member added through the app raises the active count. */
    @Test
    public void cardsShowComputedFiguresAndANewMemberRaisesTheActiveCount() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        // An empty branch gives all branches. Each later lookup picks its figure by position in
        // this array, so the positions must match the backend's layout.
        JSONArray figures = figures("");
        // The active-customer count is asked directly, with empty agent and branch filters, and is
        // kept to check the rise after a member is added.
        String active = call("POST", "dashboard/customer", "agent_id=&branch_id=&count=count&status=active", Login.token);
        shows(dashboard, R.id.TotalActiveCustomer, new JSONObject(active).getString("data"));
        shows(dashboard, R.id.CollectionAmount, figures.getJSONObject(0).getString("totalCollection"));
        // getInt drops any fraction, so a figure of 12000 is compared as "12000".
        shows(dashboard, R.id.totalba, String.valueOf(figures.getJSONObject(1).getInt("totalDisbursment")));
        shows(dashboard, R.id.OutstandingAmount, String.valueOf(figures.getJSONObject(2).getInt("totalOutstanding")));
        // The interest figure sits in element 5, inside its "interest" array, as the second
        // entry's totalInterestCr.
        shows(dashboard, R.id.InterestAmount, String.valueOf(figures.getJSONObject(5).getJSONArray("interest").getJSONObject(1).getInt("totalInterestCr")));
        // Cash comes from element 3 and bank from element 4. For example, a cash balance of 1700
        // and a bank balance of 300 must show as "2000.00".
        shows(dashboard, R.id.TotalBalance, (balance(figures, 3, "Cash") + balance(figures, 4, "Bank")) + ".00");
        shows(dashboard, R.id.TotalCollectionamtaprovedMonthly, "₹ " + figures.getJSONObject(9).getString("collectionApprovedMonthly"));
        // The number of unpaid EMIs, asked with the same empty filters.
        String due = call("POST", "dashboard/emicollection", "agent_id=&branch_id=&count=count&status=unpaid", Login.token);
        shows(dashboard, R.id.PrNumberEmiTodayShow, new JSONObject(due).getString("data"));

        // Waits until the dashboard's MemCreatePer field holds "member-create", so the
        // bottom-navigation tap below is not made before the permissions have loaded.
        waitFor(() -> ReflectionHelpers.getField(dashboard, "MemCreatePer").equals("member-create"));
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.payment);
        // The bottom bar's payment item opens AddNewMember.
        Activity add = next();
        assertTrue(add instanceof AddNewMember);
        // A ten-digit mobile that changes from run to run, so the new user record can be told
        // apart in the store.
        String mobile = String.valueOf(7000000000L + System.nanoTime() % 1000000000L);
        type(add, R.id.cutomer, "Dashboard Member");
        type(add, R.id.Mobile, mobile);
        // Save is tapped four times in a row; the wait after it decides success by checking the
        // store, not by the number of taps.
        for (int step = 0; step < 4; step++) click(add, R.id.save);
        // Compares through JsonPrimitive, so the stored mobile must equal the typed one as a
        // string value.
        waitFor(() -> backend.store.records("user").stream().anyMatch(u -> new JsonPrimitive(mobile).equals(u.get("mobile"))));

        // Signing in again reloads the dashboard. The active count must be one more than the value
        // read earlier, for example "41" becoming "42".
        Activity again = signIn("admin@example.com", "admin123");
        shows(again, R.id.TotalActiveCustomer, String.valueOf(Integer.parseInt(new JSONObject(active).getString("data")) + 1));
    }

    /** Picking a branch in the dropdown reloads the cards with that branch's figures. */
    @Test
    public void pickingASecondBranchShowsThatBranchsFigures() throws Exception {
        // The branch is created with its own token and a name made unique by nanoTime, so the
        // dropdown can pick it out.
        String token = adminToken();
        String name = "Branch " + System.nanoTime();
        int id = new JSONObject(call("POST", "branch", "name=" + URLEncoder.encode(name, "UTF-8") + "&status=active", token))
                .getJSONObject("data").getInt("id");
        // The finally block deletes the branch even if an assertion fails, so later tests see the
        // usual branch list.
        try {
            Activity dashboard = signIn("admin@example.com", "admin123");
            String all = figures("").getJSONObject(0).getString("totalCollection");
            shows(dashboard, R.id.CollectionAmount, all);
            AutoCompleteTextView branch = dashboard.findViewById(R.id.selectStatus);
            // Waits until the dropdown lists at least two entries, so the new branch can be among
            // them.
            waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() >= 2);
            pick(branch, name);

            JSONArray figures = figures(String.valueOf(id));
            // The branch's total must differ from the all-branch total, or the check below could
            // pass while the view still shows the old figure.
            assertNotEquals(all, figures.getJSONObject(0).getString("totalCollection"));
            shows(dashboard, R.id.CollectionAmount, figures.getJSONObject(0).getString("totalCollection"));
            shows(dashboard, R.id.TotalBalance, (balance(figures, 3, "Cash") + balance(figures, 4, "Bank")) + ".00");
            // The unpaid-EMI count is now asked with the new branch's id in branch_id.
            String due = call("POST", "dashboard/emicollection", "agent_id=&branch_id=" + id + "&count=count&status=unpaid", token);
            shows(dashboard, R.id.PrNumberEmiTodayShow, new JSONObject(due).getString("data"));
        } finally {
            call("DELETE", "branch/" + id, null, token);
        }
    }

    /** Income and expense are the profitloss sums; DashboardSecond charts them and the loan counts. */
    @Test
    public void incomeAndExpenseAreTheProfitLossSumsAndSecondDashboardChartsLoanCounts() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        // Income is the cr_amt sum over element 3's ledgers and expense is the dr_amt sum over
        // element 2's ledgers.
        JSONArray pl = new JSONArray(get("profitloss"));
        double income = sum(pl.getJSONObject(3).getJSONArray("ledgers"), "cr_amt");
        double expense = sum(pl.getJSONObject(2).getJSONArray("ledgers"), "dr_amt");
        // Joining a double to a string gives Java's double text, so a sum of 1500 is expected as
        // "₹ 1500.0".
        shows(dashboard, R.id.textView, "₹ " + income);
        shows(dashboard, R.id.sdgf, "₹ " + expense);

        // setting returns the previous value, and the finally block restores it, because the
        // setting is shared by every test.
        String before = setting("mobile_muneem", "true");
        try {
            // With mobile_muneem on, the same sign-in now lands on DashboardSecond.
            Activity second = signIn("admin@example.com", "admin123");
            assertTrue(second instanceof DashboardSecond);
            JSONArray figures = figures("");
            BarChart loans = second.findViewById(R.id.barChartLoan);
            BarChart profit = second.findViewById(R.id.groupedBarChart);
            // Both charts are filled after replies arrive, so the test waits until both have data.
            waitFor(() -> loans.getData() != null && profit.getData() != null);
            List<BarEntry> bars = loans.getData().getDataSet().getEntries();
            // The bars are expected in this order: active, completed, then settled loan counts,
            // taken from elements 29, 30 and 31. A delta of 0 demands exact equality.
            assertEquals(figures.getJSONObject(29).getInt("activeMemberLoanPlan"), bars.get(0).getY(), 0);
            assertEquals(figures.getJSONObject(30).getInt("completeMemberLoanPlan"), bars.get(1).getY(), 0);
            assertEquals(figures.getJSONObject(31).getInt("sattlementMemberLoanPlan"), bars.get(2).getY(), 0);
            List<BarEntry> money = profit.getData().getDataSet().getEntries();
            // BarEntry holds floats, so the double sums are cast before the exact comparison.
            assertEquals((float) income, money.get(0).getY(), 0);
            assertEquals((float) expense, money.get(1).getY(), 0);
        } finally {
            setting("mobile_muneem", before);
        }
    }

    /** The SMS credit shown is the last "|" part of the balance the stand-in holds. */
    @Test
    public void smsBalanceFollowsTheServersValue() throws Exception {
        // A credit count that changes between runs, so a stale value on screen cannot pass.
        String credits = String.valueOf(1000 + System.nanoTime() % 9000);
        // Stored as three "|"-separated parts; only the text after the last "|" must appear on
        // screen.
        String before = setting("smsBalance", "SMS|Balance|" + credits);
        try {
            Activity dashboard = signIn("admin@example.com", "admin123");
            shows(dashboard, R.id.SmsBalance, credits);
        } finally {
            setting("smsBalance", before);
        }
    }

    /** The ticker shows the first notification. */
    @Test
    public void tickerShowsTheFirstNotification() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        // The notification list is fetched by POST with no body; the ticker must show the name of
        // its first entry.
        String first = new JSONArray(call("POST", "notification", null, Login.token)).getJSONObject(0).getString("name");
        shows(dashboard, R.id.TextView02, first);
    }

    /** DashboardSecond lists the five newest members with mobile and status. */
    @Test
    public void secondDashboardListsTheFiveNewestMembers() throws Exception {
        String token = adminToken();
        // Adds members until there are at least six, so a list of exactly five proves that the
        // screen cuts the list down.
        while (new JSONObject(call("GET", "member?per_page=1", null, token)).getJSONObject("data").getInt("total") < 6) {
            String mobile = String.valueOf(6000000000L + System.nanoTime() % 1000000000L);
            // The body starts with "{", so call sends it as JSON.
            call("POST", "member", "{\"name\":\"Recent " + mobile + "\",\"mobile\":\"" + mobile + "\"}", token);
        }
        // The first page of five, taken here as the newest five that the screen should list in the
        // same order.
        JSONArray newest = new JSONObject(call("GET", "member?per_page=5", null, token)).getJSONObject("data").getJSONArray("data");
        String before = setting("mobile_muneem", "true");
        try {
            Activity second = signIn("admin@example.com", "admin123");
            RecyclerView list = second.findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter() != null);
            // Measuring and laying out the RecyclerView makes it create its view holders. Without
            // this, findViewHolderForAdapterPosition would return null. A height of 5000 leaves
            // room for all five rows.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            assertEquals(5, list.getAdapter().getItemCount());
            for (int i = 0; i < 5; i++) {
                JSONObject member = newest.getJSONObject(i);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                // Name and mobile come from the member's nested user object, and status from the
                // member itself.
                assertEquals(member.getJSONObject("user").getString("name"), ((TextView) row.itemView.findViewById(R.id.textView4)).getText().toString());
                assertEquals(member.getJSONObject("user").getString("mobile"), ((TextView) row.itemView.findViewById(R.id.textView8)).getText().toString());
                assertEquals(member.getString("status"), ((TextView) row.itemView.findViewById(R.id.textView7)).getText().toString());
            }
        } finally {
            setting("mobile_muneem", before);
        }
    }

    /**
     * A fix given to the screen's own location callback fills the pin's sheet; with GPS off the pin asks for the settings.
     * Once the location prompt is answered, a second asks for camera and storage; updates stop when the screen is left and
     * start on return.
     */
    @Test
    @Config(shadows = {StationRoadGeocoder.class, OnePermissionPrompt.class})
    public void locationFixFillsTheSheetAndGpsOffAsksForSettings() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        // The permission-prompt order is checked on both dashboards; DashboardSecond is built
        // directly through Robolectric.
        promptsOneAtATime(dashboard);
        promptsOneAtATime(Robolectric.buildActivity(DashboardSecond.class).setup().get());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.85);
        fix.setLongitude(80.95);
        // The screen's private location callback is read by reflection, so the fix reaches it
        // without a real location client.
        LocationCallback callback = ReflectionHelpers.getField(dashboard, "locationCallback");
        // Cleared so the wait below can only pass on the address looked up for this fix.
        Dashboard.UserLocation = null;
        callback.onLocationResult(LocationResult.create(List.of(fix)));
        // The callback stores the coordinates on Login as strings.
        assertEquals("26.85", Login.LATITUDE);
        assertEquals("80.95", Login.LONGITUDE);
        waitFor(() -> "12 Station Road, Lucknow".equals(Dashboard.UserLocation));
        // StationRoadGeocoder records the thread that called it; it must not be the main looper's
        // thread.
        assertNotEquals(Looper.getMainLooper().getThread(), StationRoadGeocoder.caller); // the lookup may wait on the network

        LocationManager gps = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider on, the pin opens the sheet showing the address and coordinates.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(dashboard, R.id.pinLocation);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("12 Station Road, Lucknow", ((TextView) sheet.findViewById(R.id.LC)).getText().toString());
        // The coordinates are shown as latitude, then " , ", then longitude.
        assertEquals("26.85 , 80.95", ((TextView) sheet.findViewById(R.id.coordinatesShow)).getText().toString());

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        while (app().getNextStartedActivity() != null) ;
        click(dashboard, R.id.pinLocation);
        // With GPS off, the pin shows an androidx AlertDialog instead of the sheet.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button tap before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app().getNextStartedActivity().getAction());

        // A fresh Dashboard is used, so its location client can be replaced before pause and
        // resume.
        ActivityController<Dashboard> screen = Robolectric.buildActivity(Dashboard.class).setup();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy over FusedLocationProviderClient records each method name and returns
        // null for every call.
        ReflectionHelpers.setField(screen.get(), "fusedLocationClient", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        // The fine-location permission is granted so that resuming asks for updates.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.pause().resume();
        // Exactly two calls are expected, in this order: pause removes the updates and resume
        // requests them again.
        assertEquals(List.of("removeLocationUpdates", "requestLocationUpdates"), calls);
    }

    /** The location prompt comes alone; once it is answered, a second asks for camera and storage. */
    static void promptsOneAtATime(Activity screen) {
        // The location request must have been the screen's only request so far; nothing else may
        // be asked with it.
        ShadowActivity prompt = shadowOf(screen);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertEquals(List.of(location), List.of(prompt.getLastRequestedPermission().requestedPermissions));
        ReflectionHelpers.setField(prompt, "lastRequestedPermission", null); // the user answers it
        // The denial is delivered with request code 1. After it, the screen must ask again, this
        // time for camera and storage.
        screen.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(List.of(prompt.getLastRequestedPermission().requestedPermissions).containsAll(List.of(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    /** The host's permission prompt: one at a time; a request made while one is up is dropped. */
    @Implements(Activity.class)
    public static class OnePermissionPrompt extends ShadowActivity {
        @Implementation
        protected void requestPermissions(String[] permissions, int requestCode) {
            // A non-null last request counts as a prompt still on screen, so a new request is
            // dropped. The second prompt therefore appears only after promptsOneAtATime clears the
            // field.
            if (getLastRequestedPermission() == null) super.requestPermissions(permissions, requestCode);
        }
    }

    /** The terms sheet shows on the first run only; its links open the policy and the terms; Agree closes it. */
    @Test
    public void termsSheetShowsOnceWithItsLinksAndAgreeClosesIt() throws Exception {
        signIn("admin@example.com", "admin123");
        // The terms sheet is the shown dialog that contains R.id.im1.
        Dialog sheet = termsSheet();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.im1).performClick();
        assertEquals(PrivacyPolicy.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        sheet.findViewById(R.id.im2).performClick();
        assertEquals(TermsAndCondition.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        // Tapping R.id.Pname is the Agree action, and it must close the sheet.
        sheet.findViewById(R.id.Pname).performClick();
        assertFalse(sheet.isShowing());

        // Signing in a second time must not add another sheet. The count covers every dialog shown
        // during the test, so it must still be exactly one.
        signIn("admin@example.com", "admin123");
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.im1) != null).count());
    }

    /** The host's geocoder: every place it is asked about is one street address. */
    @Implements(Geocoder.class)
    public static class StationRoadGeocoder {
        /**
         * The thread of the latest lookup, read by the location test.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            caller = Thread.currentThread();
            // The address uses the default locale; only its first address line is filled.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 Station Road, Lucknow");
            return List.of(address);
        }
    }

    /** The first-run terms sheet among the dialogs shown so far (null if none). */
    static Dialog termsSheet() {
        // The first shown dialog holding R.id.im1, or null when none has been shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.im1) != null).findFirst().orElse(null);
    }

    /** Waits for the view to show the text, then checks it (so a mismatch names both texts). */
    static void shows(Activity activity, int id, String expected) throws InterruptedException {
        try {
            // If the wait gives up, it throws an AssertionError, which is caught here.
            waitFor(() -> text(activity, id).equals(expected));
        } catch (AssertionError e) {
            // Re-checks with assertEquals, so a failure message shows both texts. If the text
            // arrives between the two checks, this check passes.
            assertEquals(expected, text(activity, id));
        }
    }

    /** Taps the named entry in an AutoCompleteTextView's drop-down. */
    static void pick(AutoCompleteTextView view, String name) {
        // Opening the drop-down creates the popup that ShadowListPopupWindow returns.
        view.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Populating the items gives the popup's list views that can be clicked.
        shadowOf(list).populateItems();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Every adapter entry equal to the name is clicked. If no entry matches, nothing is
            // clicked and no error is raised here.
            if (view.getAdapter().getItem(i).equals(name)) shadowOf(list).performItemClick(i);
        }
        // Runs the selection's handlers, such as the reload for the chosen branch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The positional dashboard figures the stand-in computes for a branch ("" = all). */
    static JSONArray figures(String branch) throws Exception {
        // An empty branch leaves branch_id blank, which requests figures for all branches.
        return new JSONObject(call("GET", "dashboard?all=all&branch_id=" + branch, null, adminToken())).getJSONArray("dashboard");
    }

    /** Debit less credit plus opening of the cash (3) or bank (4) element, as whole numbers. */
    static int balance(JSONArray figures, int at, String kind) throws Exception {
        // The kind picks both the lowercase array key and the case of the figure names, as in
        // "cash" with "totalCashDr".
        JSONArray parts = figures.getJSONObject(at).getJSONArray(kind.toLowerCase());
        // Each of the three parts is an array whose first object holds one figure. For example,
        // debit 5000, credit 2000 and opening 1000 give 5000 - 2000 + 1000 = 4000.
        return parts.getJSONArray(0).getJSONObject(0).getInt("total" + kind + "Dr")
                - parts.getJSONArray(1).getJSONObject(0).getInt("total" + kind + "Cr")
                + parts.getJSONArray(2).getJSONObject(0).getInt("total" + kind + "OpeningBalance");
    }

    /** The sum of one amount over every ledger's br_ledgers entries (nulls skipped). */
    static double sum(JSONArray ledgers, String key) throws Exception {
        double total = 0;
        for (int i = 0; i < ledgers.length(); i++) {
            // optJSONArray gives null when a ledger has no br_ledgers, and the loop guard then
            // skips that ledger.
            JSONArray rows = ledgers.getJSONObject(i).optJSONArray("br_ledgers");
            for (int j = 0; rows != null && j < rows.length(); j++) {
                // isNull is true for a JSON null or a missing key, so such rows add nothing. For
                // example, entries 100 and null sum to 100.0.
                if (!rows.getJSONObject(j).isNull(key)) total += rows.getJSONObject(j).getDouble(key);
            }
        }
        return total;
    }

    /** A fresh admin token from the stand-in, for a test's own requests. */
    static String adminToken() throws Exception {
        // The password stored for user 1 is posted exactly as it is held in the store.
        String password = backend.record("user", 1).get("password").getAsString();
        // The e-mail is URL-encoded, with %40 for the at sign, because the body is sent as a form.
        return new JSONObject(call("POST", "auth/login", "email=admin%40example.com&password=" + password, null)).getString("token");
    }

    /** Sets a company setting in the stand-in (shared by every test: restore it in a finally); returns the value it had. */
    static String setting(String field, String value) {
        // Gson's get returns null for an unknown field, so the field must already exist or
        // getAsString fails. addProperty then overwrites the value.
        String before = backend.store.settings.get(field).getAsString();
        backend.store.settings.addProperty(field, value);
        return before;
    }

    /** A request to the stand-in; a body starting with "{" goes as JSON, any other as a form. */
    static String call(String method, String path, String body, String token) throws Exception {
        // http takes the token before the body, so the arguments are reordered here.
        return http(method, path, token, body);
    }
}
