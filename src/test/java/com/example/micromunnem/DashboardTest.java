package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The staff's home screens and their menus. */
public class DashboardTest extends AppTest {

    /** Signed in as the admin (every permission), each row of HamburgerActivity shows and opens its screen. */
    @Test
    public void hamburgerMenuShowsEveryRowToTheAdmin() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        assertTrue(menu instanceof HamburgerActivity);
        assertEquals(View.GONE, menu.findViewById(R.id.Attendance).getVisibility());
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
        rows.forEach((row, screen) -> assertOpens(menu, row, screen));
        Map<Integer, List<Class<?>>> choosers = Map.of(
                R.id.apl, List.of(IndividualLoanApply.class, GroupLoan.class),
                R.id.apvl, List.of(Sellery.class, Collection.class, Settlement.class, FeePenaltyCollection.class),
                R.id.mortgage, List.of(MortgageListActivity.class, ProductMortgageListActivity.class, VehiclMortgageListActivity.class),
                R.id.Emi_Records, List.of(Due_Emis.class, MemberPaidEmi.class, groupEmiCollection.class, PromiseToPay.class),
                R.id.mem, List.of(Member.class, MemberGroup.class, CollectionCenter.class),
                R.id.voucherPayment, List.of(voucherPaymentActivity.class, voucherReceiptActivity.class,
                        voucherContraActivity.class, voucherJournalActivity.class));
        choosers.forEach((row, screens) -> {
            for (int item = 0; item < screens.size(); item++) {
                assertTrue(menu.findViewById(row).isShown());
                click(menu, row);
                shadowOf((AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                assertEquals(screens.get(item).getName(), app().getNextStartedActivity().getComponent().getClassName());
            }
        });
    }

    /** With the company's mobile_muneem setting on, sign-in opens DashboardSecond; its menu shows the admin every row. */
    @Test
    public void secondHamburgerMenuShowsEveryRowToTheAdmin() throws Exception {
        backend.store.settings.addProperty("mobile_muneem", "true");
        Activity dashboard;
        try {
            dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        } finally {
            backend.store.settings.addProperty("mobile_muneem", "false");
        }
        assertTrue(dashboard instanceof DashboardSecond);
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        assertTrue(menu instanceof Hamburger_Second);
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
        rows.forEach((row, screen) -> assertOpens(menu, row, screen));
    }

    static void assertOpens(Activity menu, int row, Class<?> screen) {
        String name = menu.getResources().getResourceEntryName(row);
        assertTrue(name, menu.findViewById(row).isShown());
        click(menu, row);
        Intent started = app().getNextStartedActivity();
        assertEquals(name, screen.getName(), started.getComponent().getClassName());
    }
}
