/*
 * Builds the app's navigation menu screen. It binds dozens of menu rows from one layout, shows or
 * hides each row from module flags and the logged-in user's permission strings, and opens a
 * separate activity when a row is tapped. All of this happens in onCreate in a fixed order: views
 * are looked up, two Volley requests are queued to fetch the company logo and name, the app
 * version is shown, collapsible sections get toggle handlers, visibility rules run, and click
 * listeners are attached. Module flags come from AppData, and permission keys come from the shared
 * Login.AllPermissionArray, mostly read through hasPermission. Parent sections for loan apply,
 * accounting, master, mortgage and reporting are shown only when at least one of their child rows
 * passes its checks.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are plain references to views in activity_hamburger_second. None of them
 * hold data of their own; onCreate assigns them once, before any visibility rule or listener reads
 * them.
 */
public class Hamburger_Second extends AppCompatActivity {
    /**
     * Accounting rows, which the accounting block toggles one by one. Each row that ends up
     * visible also marks the accounting parent as worth showing.
     */
    RelativeLayout over_View, ledger, Branchledger;
    ConstraintLayout FYTrialBalancee, FYOpeningBalancee;
    /**
     * Mixed rows from the accounting, investor and mortgage areas. Investors and Investments are
     * never checked against a permission here; only their parent, module_investor, follows the
     * investor module flag.
     */
    RelativeLayout profitLoss, ACGroup, Investors, Investments, GoldLoan, ProductMortgage, VehicleMortgage, fundTransfer;
    /**
     * Rows that mostly open a screen or head a collapsible group. Several of them, such as
     * Members, Disbursement, EMIRecords and Approvalss, are only ever switched to VISIBLE by the
     * permission loop near the end of onCreate and are never hidden in code.
     */
    RelativeLayout Voucher, Members, LoanHistory, LoanCase, HRM, ApplyForLoan, Disbursement, EMIRecords, HRMSE, LoanReport, Approvalss, LogRecords, AboutUs,
            PrivacyPolicy, LoanSummery, CollectionReport, DisbursementReport, settlementReport;


    ImageView Back;

    /**
     * Master-section rows. Each one counts toward anyVisibleMaster, which decides whether
     * module_master is shown.
     */
    ConstraintLayout AllLoanPlan, penaltySchemes, AreaSurvey, SeriesMaster, session;
    ConstraintLayout BranchCenter,Staff,MemberGroup;
    ConstraintLayout Member;
    ConstraintLayout IndividualApply, GroupApply, LoanTopup, LoanSettlement, DeathMember;
    ConstraintLayout SalaryApro, ColletionApro, FeePenaltyApro, SettlementApro;
    ConstraintLayout   DueEMI, PaidEMI,GroupEMICollectipn;
    ConstraintLayout   IndividualDisb,GroupDisb;
    /**
     * Tap targets for the collapsible groups. Each one flips the matching hidden_view layout and
     * swaps the matching arrow image.
     */
    ImageView hidHRM,hidMEM,hidApplyforLoan,hidEMIRecord,hidApprovaal,hidDisb,hidLoanCase,hidvoucher,MainHrm;
    /**
     * Collapsible containers paired one-to-one with the hid* tap targets. Their visibility is the
     * only state the toggle handlers read.
     */
    LinearLayout hidden_viewHRM,hidden_viewMem,hidden_viewApplyforLoan,hidden_viewEMIRecord,hidden_viewApproval,hidden_viewDisb,hidden_viewLoanCase ,hidden_viewMAINHRM,hidden_viewVOUCHER;
    /**
     * Arrow icons. A collapsed group shows the drop-up drawable and an expanded group shows the
     * drop-down drawable.
     */
    ImageView arrowHRM,arrowMem,arrowApplyForLoan,arrowApplyEMIRecord,arrowApproval,arrowDisb,arrowApplyLoanCase,arrowVoucher,arrowMain;
    ConstraintLayout DayBook,  CashBook, JournalVoucher, paymentVoucher, Receipt,   Countra;

    /**
     * Card containers for the master and HRM sections. module_master is set from anyVisibleMaster,
     * while module_hrm is only ever hidden, and only when the hrm module is inactive.
     */
    CardView module_master,module_hrm;

    ImageView Company;

    TextView CompanyName, Approval;

    /**
     * Section containers hidden as a whole when their module is inactive or when none of their
     * child rows passed a permission check.
     */
    LinearLayout module_accounting,reporting_module,module_Mortgage,module_investor;
 ConstraintLayout   CollectionCenter,MemberAttendance,StaffAttendance;
       ConstraintLayout StaffBranches,SalaryDisbursement;
       /**
        * Receives "Version " followed by the installed package's versionName once onCreate reads
        * it from PackageManager.
        */
       TextView version;
       ConstraintLayout holiday,employee_leave,single_loan_transfer,employee_loan_transfer,member_transfer;
       ConstraintLayout sms_Testing,settings;

    /**
     * Performs the whole screen setup in one pass. The steps must run in this order: bind views,
     * queue network loads, show the version, attach toggles, apply visibility, then attach click
     * listeners. Every later step dereferences the fields assigned in the first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below. Otherwise each lookup
        // returns null and the first setVisibility or setOnClickListener would throw.
        setContentView(R.layout.activity_hamburger_second);
        version=(TextView) findViewById(R.id.versionion);

        Back = findViewById(R.id.backbutton);
        Company = findViewById(R.id.CompanyLG);
        CompanyName = findViewById(R.id.cn);
        HRM = findViewById(R.id.HrmAndMasters);
        module_master=findViewById(R.id.HRMCadfdrds);
        HRMSE = findViewById(R.id.HrmAFGndMasters);
        MainHrm = findViewById(R.id.hidHFGRM);
        Voucher = findViewById(R.id.voucher);
        Members = findViewById(R.id.MembersAllsd);
        ApplyForLoan = findViewById(R.id.applyforl);

        Disbursement = findViewById(R.id.disbus);
        LoanSummery = findViewById(R.id.loan_summaryS);
        ACGroup=findViewById(R.id.MemberzssAllsd);
        ledger = findViewById(R.id.ledger);
        Branchledger = findViewById(R.id.Branchledger);
        LoanHistory = findViewById(R.id.loanhistorys);
        profitLoss = findViewById(R.id.profitLoss);
        over_View = findViewById(R.id.over_View);
        fundTransfer = findViewById(R.id.fundTransfer);
        LoanCase = findViewById(R.id.LoanCase);
        LoanReport = findViewById(R.id.LoanReport);
        CollectionReport = findViewById(R.id.CollectionReport);
        DisbursementReport = findViewById(R.id.DisbursmentReport);
        settlementReport = findViewById(R.id.settlementReport);
        Approvalss = findViewById(R.id.approvals);
        LogRecords = findViewById(R.id.logRecords);
        AboutUs = findViewById(R.id.aboutss);
        Investors = findViewById(R.id.abouSDtss);
        Investments = findViewById(R.id.privacsdypolicce);
        GoldLoan = findViewById(R.id.abosdssduSDtss);
        ProductMortgage = findViewById(R.id.abosdfsdssduSDtss);
        VehicleMortgage = findViewById(R.id.abosdfsdssdsduSDtss);
        PrivacyPolicy = findViewById(R.id.privacypolicce);
        EMIRecords = findViewById(R.id.disbsdfus);
        holiday=findViewById(R.id.holiday);
        employee_leave=findViewById(R.id.employee_leave);
        single_loan_transfer=findViewById(R.id.single_loan_transfer);
        employee_loan_transfer=findViewById(R.id.employee_loan_transfer);
        member_transfer=findViewById(R.id.member_transfer);





        CollectionCenter = findViewById(R.id.collectiocenter);
        sms_Testing=findViewById(R.id.sms_Testing);
        settings=findViewById(R.id.settings);
        AllLoanPlan = findViewById(R.id.loanPlans);
        SeriesMaster = findViewById(R.id.SeriesMaster);
        session = findViewById(R.id.session);
        penaltySchemes = findViewById(R.id.penaltySchemes);
        BranchCenter = findViewById(R.id.BranchCenter);
        AreaSurvey = findViewById(R.id.areaSurveys);
        Staff = findViewById(R.id.Staffs);
        StaffBranches = findViewById(R.id.StaffBranchess);
        SalaryDisbursement = findViewById(R.id.SalarydISB);
        StaffAttendance = findViewById(R.id.StaffAttendance);
        MemberAttendance = findViewById(R.id.MemberAttendances);
        Member=findViewById(R.id.Membersss);
        MemberGroup=findViewById(R.id.MemberGroupss);
        IndividualApply=findViewById(R.id.IndividualLoan);
        GroupApply=findViewById(R.id.GroupApply);
        LoanTopup=findViewById(R.id.LoanTopupApply);
        LoanSettlement=findViewById(R.id.LoanSattel);
        DeathMember = findViewById(R.id.DeathMEM);
        SalaryApro = findViewById(R.id.Salarysss);
        ColletionApro = findViewById(R.id.CollecApro);
        FeePenaltyApro = findViewById(R.id.FeesPanultyApro);
        SettlementApro = findViewById(R.id.SattelmentApro);
        DueEMI = findViewById(R.id.DueEMIS);
        PaidEMI =findViewById(R.id.pAIDemis);
        GroupEMICollectipn =findViewById(R.id.GroupEMIcoLLECTION);
        IndividualDisb=findViewById(R.id.Memfghfghbersss);
        GroupDisb=findViewById(R.id.MemberGrosdfdfupss);
        hidHRM=findViewById(R.id.hidHRM);
        hidMEM=findViewById(R.id.hidMEM);
        hidApplyforLoan=findViewById(R.id.hidapply);
        hidEMIRecord=findViewById(R.id.hidemi);
        hidLoanCase=findViewById(R.id.hidLoanCase);
        hidApprovaal=findViewById(R.id.hidAppro);
        hidDisb=findViewById(R.id.hidMhjghjEM);
        hidvoucher=findViewById(R.id.hidvoucher);

        DayBook=findViewById(R.id.dayBook);
        CashBook=findViewById(R.id.CashBook);
        JournalVoucher=findViewById(R.id.JOURNALVOUCHER);
        Receipt=findViewById(R.id.RECEIPTVOUCHER);
        paymentVoucher=findViewById(R.id.paymentVoucher);
        Countra=findViewById(R.id.CONTRAVOUCHER);

        FYTrialBalancee=findViewById(R.id.FYTRIALBALANCE);
        FYOpeningBalancee=findViewById(R.id.FYOPENINGBALANCE);
        arrowHRM=findViewById(R.id.sdDFfads);
        arrowMain=findViewById(R.id.sdfads);
        arrowMem=findViewById(R.id.sdfacgvds);
       arrowApplyForLoan=findViewById(R.id.sdfacsdfgvds);
        arrowApplyEMIRecord=findViewById(R.id.sdfacsdfdfdgvdfds);
        arrowApplyLoanCase=findViewById(R.id.sdfacsdfgvdfds);
        arrowApproval=findViewById(R.id.sdfacsdfgvsdfsdfds);
        arrowDisb=findViewById(R.id.sdfacgghjhjvds);
        arrowVoucher=findViewById(R.id.sdffads);
        hidden_viewHRM=findViewById(R.id.hidden_view);
        hidden_viewMAINHRM=findViewById(R.id.hiddeAAn_view);
      hidden_viewMem=findViewById(R.id.hiddenfg_view);
      hidden_viewApplyforLoan=findViewById(R.id.hiddenfgsdf_view);
      hidden_viewEMIRecord=findViewById(R.id.hiddendffgsdf_viesdfw);
      hidden_viewLoanCase=findViewById(R.id.hiddenfgsdf_viesdfw);
      hidden_viewApproval=findViewById(R.id.hiddenfgsdsdf_viesdfw);
      hidden_viewDisb=findViewById(R.id.hiddenfghjg_view);
      hidden_viewVOUCHER=findViewById(R.id.hidden_view2);

        // Back arrow in the layout. It behaves the same as the system back action by delegating to
        // onBackPressed.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        module_hrm=findViewById(R.id.HRMCards);
        module_investor=findViewById(R.id.investorModule);
        module_accounting=findViewById(R.id.module_accounting);
        module_Mortgage=findViewById(R.id.module_Mortgage);
        reporting_module=findViewById(R.id.reporting);

        // Both calls only queue asynchronous Volley requests. Their responses arrive on the main
        // thread after onCreate has returned, and they write to Company and CompanyName, so those
        // two lookups above must stay before these calls.
        shown();
        CompanyNameshow();

        // Reads the installed version of this app's own package. Flag 0 asks for basic PackageInfo
        // only, which is enough for versionName.
        PackageManager pm = getApplicationContext().getPackageManager();
        String pkgName = getApplicationContext().getPackageName();
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // String concatenation turns a null versionName into the text "Version null" rather than
        // throwing.
        String ver = pkgInfo.versionName;
        version.setText("Version "+ver);



        // Collapse or expand handler. The current visibility of the container is the only state.
        // VISIBLE becomes GONE with an up arrow, and anything else, including INVISIBLE, becomes
        // VISIBLE with a down arrow. The same pattern repeats for each group below.
        hidHRM.setOnClickListener(view->{
            if(hidden_viewHRM.getVisibility() == View.VISIBLE){
                hidden_viewHRM.setVisibility(View.GONE);
                arrowHRM.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewHRM.setVisibility(View.VISIBLE);
                arrowHRM.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the member group, keyed off hidden_viewMem's current visibility.
        hidMEM.setOnClickListener(view->{
            if(hidden_viewMem.getVisibility() == View.VISIBLE){
                hidden_viewMem.setVisibility(View.GONE);
                arrowMem.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewMem.setVisibility(View.VISIBLE);
                arrowMem.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the top-level HRM container, which uses its own arrow,
        // arrowMain.
        MainHrm.setOnClickListener(view->{
            if(hidden_viewMAINHRM.getVisibility() == View.VISIBLE){
                hidden_viewMAINHRM.setVisibility(View.GONE);
                arrowMain.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewMAINHRM.setVisibility(View.VISIBLE);
                arrowMain.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the apply-for-loan group.
        hidApplyforLoan.setOnClickListener(view->{
            if(hidden_viewApplyforLoan.getVisibility() == View.VISIBLE){
                hidden_viewApplyforLoan.setVisibility(View.GONE);
                arrowApplyForLoan.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewApplyforLoan.setVisibility(View.VISIBLE);
                arrowApplyForLoan.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the EMI records group.
        hidEMIRecord.setOnClickListener(view->{
            if(hidden_viewEMIRecord.getVisibility() == View.VISIBLE){
                hidden_viewEMIRecord.setVisibility(View.GONE);
                arrowApplyEMIRecord.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewEMIRecord.setVisibility(View.VISIBLE);
                arrowApplyEMIRecord.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the loan case group. This only changes how the group is drawn;
        // whether LoanCase itself appears is decided by the settlement block later.
        hidLoanCase.setOnClickListener(view->{
            if(hidden_viewLoanCase.getVisibility() == View.VISIBLE){
                hidden_viewLoanCase.setVisibility(View.GONE);
                arrowApplyLoanCase.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewLoanCase.setVisibility(View.VISIBLE);
                arrowApplyLoanCase.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the approvals group.
        hidApprovaal.setOnClickListener(view->{
            if(hidden_viewApproval.getVisibility() == View.VISIBLE){
                hidden_viewApproval.setVisibility(View.GONE);
                arrowApproval.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewApproval.setVisibility(View.VISIBLE);
                arrowApproval.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });
        // Same toggle pattern for the disbursement group.
        hidDisb.setOnClickListener(view->{
            if(hidden_viewDisb.getVisibility() == View.VISIBLE){
                hidden_viewDisb.setVisibility(View.GONE);
                arrowDisb.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewDisb.setVisibility(View.VISIBLE);
                arrowDisb.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });

        // Same toggle pattern for the voucher group.
        hidvoucher.setOnClickListener(view->{
            if(hidden_viewVOUCHER.getVisibility() == View.VISIBLE){
                hidden_viewVOUCHER.setVisibility(View.GONE);
                arrowVoucher.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
            }
            else{
                hidden_viewVOUCHER.setVisibility(View.VISIBLE);
                arrowVoucher.setImageResource(R.drawable.ic_baseline_arrow_drop_down_24);
            }
        });



        // The investor section follows only the module flag. Its two child rows, Investors and
        // Investments, are not checked against any permission.
        module_investor.setVisibility(AppData.getInstance().isModuleActive("investor") ? View.VISIBLE : View.GONE);

        // ---------------- HRM ------------------
        if (AppData.getInstance().isModuleActive("hrm")) {

            // ---------------- Staff ----------------
            if (hasPermission("staff-view-any")) {
                // This branch runs only when the hrm module is active. Every HRM row gets an
                // explicit VISIBLE or GONE from its own permission key, but module_hrm itself is
                // left at whatever visibility the layout gives it.
                Staff.setVisibility(View.VISIBLE);
            } else {
                Staff.setVisibility(View.GONE);
            }

            // ---------------- Staff Branches ----------------
            if (hasPermission("staff-branch-view-any")) {
                StaffBranches.setVisibility(View.VISIBLE);
            } else {
                StaffBranches.setVisibility(View.GONE);
            }

            // ---------------- Salary Disbursement ----------------
            if (hasPermission("salary-disbursement-view-any")) {
                SalaryDisbursement.setVisibility(View.VISIBLE);
            } else {
                SalaryDisbursement.setVisibility(View.GONE);
            }

            // Holiday row, gated by an exact match on "holiday-view-any".
            if (hasPermission("holiday-view-any")) {
                holiday.setVisibility(View.VISIBLE);
            } else {
                holiday.setVisibility(View.GONE);
            }
            // The employee_loan_transfer row is gated by "employee-transfer-view-any", which is
            // the key checked here, not a loan-specific one.
            if (hasPermission("employee-transfer-view-any")) {
                employee_loan_transfer.setVisibility(View.VISIBLE);
            } else {
                employee_loan_transfer.setVisibility(View.GONE);
            }
            if (hasPermission("member-transfer-view-any")) {
                member_transfer.setVisibility(View.VISIBLE);
            } else {
                member_transfer.setVisibility(View.GONE);
            }
            // This key is matched exactly as written, with underscores, because hasPermission
            // compares with equals.
            if (hasPermission("single_loan_transfer")) {
                single_loan_transfer.setVisibility(View.VISIBLE);
            } else {
                single_loan_transfer.setVisibility(View.GONE);
            }

            // ---------------- Employee Leave ----------------
            if (hasPermission("employee-Leave-view-any")) {
                // The capital L in this key matters, since matching is case-sensitive. The
                // permission loop further down also sets employee_leave VISIBLE on the same key,
                // and it does so even when the hrm module is inactive.
                employee_leave.setVisibility(View.VISIBLE);
            } else {
                employee_leave.setVisibility(View.GONE);
            }




        } else {
            // Hide HRM if module inactive
            module_hrm.setVisibility(View.GONE);

        }

// ---------------- Individual Loan ------------------


        boolean anyVisibleLoan = false;

        // anyVisibleLoan starts false, and every loan row below that becomes visible sets it to
        // true. For example, if group_loan is active and the user has only
        // "collection-center-view-any", just CollectionCenter is shown, but that one row is enough
        // to show ApplyForLoan.
        if (AppData.getInstance().isModuleActive("individual_loan")) {

            if (hasPermission("menu-individual-loan")) {
                IndividualApply.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            }
            else {
                IndividualApply.setVisibility(View.GONE);
            }
        }else {
            IndividualApply.setVisibility(View.GONE);
        }


// ---------------- Group Apply ------------------
        if (AppData.getInstance().isModuleActive("group_loan")) {

            // Group apply needs both the group_loan module and "menu-group-loan". When the module
            // is inactive the row is hidden without checking the permission.
            if (hasPermission("menu-group-loan"))
            {
                GroupApply.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                GroupApply.setVisibility(View.GONE);}

        }else {
            GroupApply.setVisibility(View.GONE);
        }


        // ---------------- Group loan Disburstment ---------------
        if (AppData.getInstance().isModuleActive("group_loan"))
        {

            // Group disbursement reuses "loan-disbursement-view-any". The permission loop later
            // uses the same key to show Disbursement and IndividualDisb.
            if (hasPermission("loan-disbursement-view-any")) {
                GroupDisb.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                GroupDisb.setVisibility(View.GONE);
            }
        }else {
            GroupDisb.setVisibility(View.GONE);
        }

        // ---------------- Group EMI Collection ---------------
        if (AppData.getInstance().isModuleActive("group_loan"))
        {

            // Group EMI collection row, shown only with the group_loan module and
            // "menu-group-emi-collection".
            if (hasPermission("menu-group-emi-collection")) {
                GroupEMICollectipn.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                GroupEMICollectipn.setVisibility(View.GONE);
            }
        }else {
            GroupEMICollectipn.setVisibility(View.GONE);
        }

        // ---------------- Collection Center ---------------
        if (AppData.getInstance().isModuleActive("group_loan"))
        {

            // Collection centre row. It counts toward the loan parent even though it opens a
            // centre list rather than a loan form.
            if (hasPermission("collection-center-view-any")) {
                CollectionCenter.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                CollectionCenter.setVisibility(View.GONE);
            }
        }else {
            CollectionCenter.setVisibility(View.GONE);
        }

        // ---------------- Member Group ---------------
        if (AppData.getInstance().isModuleActive("group_loan"))
        {

            // Member group row, shown only with the group_loan module and "menu-member-group".
            if (hasPermission("menu-member-group")) {
                MemberGroup.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                MemberGroup.setVisibility(View.GONE);
            }
        }else {
            MemberGroup.setVisibility(View.GONE);
        }


// ---------------- Loan Topup ------------------
        if (AppData.getInstance().isModuleActive("loan_topup"))
        {

            // Loan top-up is gated by the loan_topup module plus "menu-group-loan", the same key
            // as GroupApply. That one permission therefore controls both rows.
            if (hasPermission("menu-group-loan")) {
                LoanTopup.setVisibility(View.VISIBLE);
                anyVisibleLoan=true;

            } else {
                LoanTopup.setVisibility(View.GONE);
            }
        }else {
            LoanTopup.setVisibility(View.GONE);
        }



        // The parent row is shown exactly when at least one of the seven loan rows above became
        // visible. With all of them hidden, it is hidden too.
        if (anyVisibleLoan) {
            ApplyForLoan.setVisibility(View.VISIBLE);
        } else {
            ApplyForLoan.setVisibility(View.GONE);
        }


        // ---------------- Module: Accounting ------------------
        if (AppData.getInstance().isModuleActive("accounting"))
        {
            // Declared inside the module check, so it only ever covers accounting rows. When the
            // module is inactive the else branch hides the whole section without evaluating any
            // permission.
            boolean anyVisibleAccounting = false;

            // Voucher
            if (hasPermission("menu-voucher"))
            {
                Voucher.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                Voucher.setVisibility(View.GONE);
            }

            // Day Book
            if (hasPermission("menu-day-book"))
            {
                DayBook.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                DayBook.setVisibility(View.GONE);
            }

            // Cash Book
            if (hasPermission("menu-cash-book"))
            {
                CashBook.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                CashBook.setVisibility(View.GONE);
            }

            // Payment Voucher
            if (hasPermission("menu-payment"))
            {
                paymentVoucher.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                paymentVoucher.setVisibility(View.GONE);
            }

            // Journal Voucher
            if (hasPermission("menu-journal"))
            {
                JournalVoucher.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                JournalVoucher.setVisibility(View.GONE);
            }

            // Contra Voucher
            if (hasPermission("menu-contra"))
            {
                Countra.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                Countra.setVisibility(View.GONE);
            }
            // FY Trial Balance and FY Opening Balance
            if (hasPermission("menu-fy-opening-balance"))
            {
                // One permission, "menu-fy-opening-balance", controls both the trial balance and
                // the opening balance rows. They are always shown or hidden together.
                FYTrialBalancee.setVisibility(View.VISIBLE);
                FYOpeningBalancee.setVisibility(View.VISIBLE);

                anyVisibleAccounting = true;
            } else {
                FYTrialBalancee.setVisibility(View.GONE);
                FYOpeningBalancee.setVisibility(View.GONE);

            }

            // Receipt voucher row, gated by "menu-receipt".
            if (hasPermission("menu-receipt"))
            {
                Receipt.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                Receipt.setVisibility(View.GONE);
            }


            // ACGroup is the accounting groups row, gated by "menu-groups".
            if (hasPermission("menu-groups"))
            {
                ACGroup.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                ACGroup.setVisibility(View.GONE);
            }
            // Ledger
            if (hasPermission("menu-ledger"))
            {
                ledger.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                ledger.setVisibility(View.GONE);
            }

            // Branch Ledger
            if (hasPermission("menu-branch-ledger"))
            {
                Branchledger.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                Branchledger.setVisibility(View.GONE);
            }

            // Portfolio Overview
            if (hasPermission("menu-portfolio"))
            {
                over_View.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                over_View.setVisibility(View.GONE);
            }


            // Fund Transfer
            if (hasPermission("menu-fund-transfer"))
            {
                fundTransfer.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                fundTransfer.setVisibility(View.GONE);
            }

            // P&L Statement
            if (hasPermission("menu-profit-loss"))
            {
                profitLoss.setVisibility(View.VISIBLE);
                anyVisibleAccounting = true;
            } else {
                profitLoss.setVisibility(View.GONE);
            }



            // The accounting container stays visible only if at least one of the thirteen rows
            // above passed its permission check.
            if (anyVisibleAccounting) {
                module_accounting.setVisibility(View.VISIBLE);
            } else {
                module_accounting.setVisibility(View.GONE);
            }

        }
        else
        {
            module_accounting.setVisibility(View.GONE);
        }
        // --------------------------------------------------
        // ---------------- Loan Settlement Module ----------
        // --------------------------------------------------
        if (AppData.getInstance().isModuleActive("loan_sattlement"))
        {

            // Debug-level logging traces every decision in this block so it can be inspected in
            // logcat. The other module blocks do no logging.
            Log.d("DEBUG", "Loan Settlement Module: ACTIVE");

            // Each permission is read once into a local so it can drive both its own row and the
            // LoanCase parent without rescanning the permission array.
            boolean sattlementPermission = hasPermission("sattlement-view-any");
            boolean deathMemberPermission = hasPermission("death-member-view-any");
            boolean sattlementAprovalPermission = hasPermission("menu-sattlement-approve");

            Log.d("DEBUG", "Permission: sattlement-view-any = " + sattlementPermission);
            Log.d("DEBUG", "Permission: death-member-view-any = " + deathMemberPermission);
            Log.d("DEBUG", "Permission: menu-sattlement-approve = " + sattlementAprovalPermission);

            // Loan Settlement
            LoanSettlement.setVisibility(sattlementPermission ? View.VISIBLE : View.GONE);
            Log.d("DEBUG", "LoanSettlement visibility = " + (sattlementPermission ? "VISIBLE" : "GONE"));

            // Settlement Approval
            SettlementApro.setVisibility(sattlementAprovalPermission ? View.VISIBLE : View.GONE);
            Log.d("DEBUG", "SettlementApro visibility = " + (sattlementAprovalPermission ? "VISIBLE" : "GONE"));

            // Death Member
            DeathMember.setVisibility(deathMemberPermission ? View.VISIBLE : View.GONE);
            Log.d("DEBUG", "DeathMember visibility = " + (deathMemberPermission ? "VISIBLE" : "GONE"));

            // --------------------------------------------------
            // Loan Case Parent Layout
            // --------------------------------------------------
            if (sattlementPermission || deathMemberPermission) {
                // The parent depends only on the settlement and death-member permissions. A user
                // who holds only "menu-sattlement-approve" gets SettlementApro set VISIBLE while
                // LoanCase stays GONE.
                LoanCase.setVisibility(View.VISIBLE);
                Log.d("DEBUG", "LoanCase visibility = VISIBLE (At least one permission true)");
            } else {
                LoanCase.setVisibility(View.GONE);
                Log.d("DEBUG", "LoanCase visibility = GONE (Both permissions false)");
            }

        }
        else {

            Log.d("DEBUG", "Loan Settlement Module: NOT ACTIVE → All views hidden");

            // With the module inactive, all three child rows and their parent are hidden
            // regardless of permissions.
            LoanSettlement.setVisibility(View.GONE);
            DeathMember.setVisibility(View.GONE);
            SettlementApro.setVisibility(View.GONE);
            LoanCase.setVisibility(View.GONE);

            Log.d("DEBUG", "LoanSettlement = GONE");
            Log.d("DEBUG", "DeathMember = GONE");
            Log.d("DEBUG", "SettlementApro = GONE");
            Log.d("DEBUG", "LoanCase = GONE");
        }




        // ---------------- Module: Master ------------------
        if (AppData.getInstance().isModuleActive("master"))
        {
            // Counts visible master rows so module_master can be hidden when none survive. It is
            // declared inside the module check for the same reason as the accounting flag.
            boolean anyVisibleMaster = false;

            // All Loan Plans
            if (hasPermission("loan-plan-view-any"))
            {
                AllLoanPlan.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                AllLoanPlan.setVisibility(View.GONE);
            }

            // Member Attendence
            if (hasPermission("member-attendance-view-any"))
            {
                MemberAttendance.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                MemberAttendance.setVisibility(View.GONE);
            }

            // Series Master
            if (hasPermission("series-view-any"))
            {
                SeriesMaster.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                SeriesMaster.setVisibility(View.GONE);
            }

            // The SMS testing row is shown by "menu-sms-setting".
            if (hasPermission("menu-sms-setting"))
            {
                sms_Testing.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                sms_Testing.setVisibility(View.GONE);
            }



            // The settings row opens companyProfile. Its key begins with a capital S, which must
            // match exactly.
            if (hasPermission("Setting-view-any"))
            {
                settings.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                settings.setVisibility(View.GONE);
            }

            // Session
            if (hasPermission("menu-session"))
            {
                session.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                session.setVisibility(View.GONE);
            }

            // Area Survey
            if (AppData.getInstance().isModuleActive("area_survey")
                    && hasPermission("areasurvey-view-any"))
            {
                // Area survey needs both its own area_survey module flag and
                // "areasurvey-view-any", on top of the master module being active.
                AreaSurvey.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                AreaSurvey.setVisibility(View.GONE);
            }

            // Branch Center
            if (hasPermission("branch-center-view-any"))
            {
                BranchCenter.setVisibility(View.VISIBLE);

                anyVisibleMaster = true;
            } else {
                BranchCenter.setVisibility(View.GONE);
            }

            // Penalty Schemes
            if (AppData.getInstance().isModuleActive("penalty")
                    && hasPermission("loan-plan-view-any"))
            {
                // Penalty schemes are gated by the penalty module and reuse "loan-plan-view-any",
                // the same key as AllLoanPlan.
                penaltySchemes.setVisibility(View.VISIBLE);
                anyVisibleMaster = true;
            } else {
                penaltySchemes.setVisibility(View.GONE);
            }



            // Central visibility
            if (anyVisibleMaster) {
                // The master card is visible only when at least one of its eight rows passed its
                // checks.
                module_master.setVisibility(View.VISIBLE);
            } else {
                module_master.setVisibility(View.GONE);
            }

        }
        else
        {
            module_master.setVisibility(View.GONE);
        }
        // ------------------------------------------------------
        // ---------------- Module: Mortgage ---------------------
        // ------------------------------------------------------

        boolean anyVisibleMortgage = false;

        // Gold Mortgage
        if (AppData.getInstance().isModuleActive("gold_mortgage")
                && hasPermission("loan-plan-view-any"))
        {
            // The mortgage block has no outer module check. Each row needs its own module flag
            // (gold_mortgage, product_mortgage or vehicle_mortgage) together with
            // "loan-plan-view-any".
            GoldLoan.setVisibility(View.VISIBLE);
            anyVisibleMortgage = true;
        } else {
            GoldLoan.setVisibility(View.GONE);
        }

        // Product Mortgage
        if (AppData.getInstance().isModuleActive("product_mortgage")
                && hasPermission("loan-plan-view-any"))
        {
            ProductMortgage.setVisibility(View.VISIBLE);
            anyVisibleMortgage = true;
        } else {
            ProductMortgage.setVisibility(View.GONE);
        }

        // Vehicle Mortgage
        if (AppData.getInstance().isModuleActive("vehicle_mortgage")
                && hasPermission("loan-plan-view-any"))
        {
            VehicleMortgage.setVisibility(View.VISIBLE);
            anyVisibleMortgage = true;
        } else {
            VehicleMortgage.setVisibility(View.GONE);
        }


        // For example, with only vehicle_mortgage active and the permission held, VehicleMortgage
        // alone is shown and it keeps module_Mortgage visible.
        if (anyVisibleMortgage) {
            module_Mortgage.setVisibility(View.VISIBLE);
        } else {
            module_Mortgage.setVisibility(View.GONE);
        }





        // ---------------- Module: Reporting ------------------
        if (AppData.getInstance().isModuleActive("reporting"))
        {
            // Tracks whether any of the four report rows survived so the reporting container can
            // be hidden otherwise.
            boolean anyVisibleRseporting = false;

            // Loan Report
            if (hasPermission("loan-report"))
            {
                LoanReport.setVisibility(View.VISIBLE);
                anyVisibleRseporting = true;
            } else {
                LoanReport.setVisibility(View.GONE);
            }
            // Collection Report
            if (hasPermission("collection-report"))
            {
                CollectionReport.setVisibility(View.VISIBLE);
                anyVisibleRseporting= true;
            } else {
                CollectionReport.setVisibility(View.GONE);
            }

            // disbursement report
            if (hasPermission("disbursement-report"))
            {
                DisbursementReport.setVisibility(View.VISIBLE);
                anyVisibleRseporting= true;
            } else {
                DisbursementReport.setVisibility(View.GONE);
            }

            // settlement report
            if (hasPermission("sattlement-report"))
            {
                settlementReport.setVisibility(View.VISIBLE);
                anyVisibleRseporting= true;
            } else {
                settlementReport.setVisibility(View.GONE);
            }


            // Parent reporting container, shown only if at least one report row is visible.
            if (anyVisibleRseporting) {
                reporting_module.setVisibility(View.VISIBLE);
            } else {
                reporting_module.setVisibility(View.GONE);
            }

        }
        else
        {
            reporting_module.setVisibility(View.GONE);
        }



        // This second pass walks the raw permission array and only ever sets rows VISIBLE. A row
        // whose key is absent is never hidden here and keeps whatever visibility it had, which is
        // the layout default for rows not handled above.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {

            String permission = null;

            try {
                // If reading an entry throws, the exception is printed and permission stays null
                // for this iteration.
                permission = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each permission string is logged at info level under the "FadeMove" tag.
            Log.i("FadeMove", "per : " + permission);


            // "menu-member" shows both the Members group header and the Member row inside it. The
            // second match comes further down in this same loop.
            if (permission.equals("menu-member")) {
             Members.setVisibility(View.VISIBLE);
            }




            // This shows employee_leave independently of the HRM module check above, so having
            // this key makes the row visible even when hrm is inactive.
            if (permission.equals("employee-Leave-view-any"))
            {
              employee_leave.setVisibility(View.VISIBLE);


            }

            // One disbursement key shows both the Disbursement group header and the IndividualDisb
            // row.
            if (permission.equals("loan-disbursement-view-any"))
            { Disbursement.setVisibility(View.VISIBLE);}
            if (permission.equals("loan-disbursement-view-any"))
            {  IndividualDisb.setVisibility(View.VISIBLE);}
            // "menu-due-emi" drives three rows in this loop: EMIRecords, FeePenaltyApro and
            // DueEMI.
            if (permission.equals("menu-due-emi"))
            { EMIRecords.setVisibility(View.VISIBLE);
                }

            if (permission.equals("menu-due-emi"))
            {  FeePenaltyApro.setVisibility(View.VISIBLE);}
            // Loan summary row, gated by "menu-loan-summery".
            if (permission.equals("menu-loan-summery"))
            {  LoanSummery.setVisibility(View.VISIBLE);}
            // Approvals header row, shown on "menu-approval". The approval rows inside it have
            // their own keys below.
            if (permission.equals("menu-approval"))
            {  Approvalss.setVisibility(View.VISIBLE);}




            // Salary approval row, shown on "menu-salary-approve".
            if (permission.equals("menu-salary-approve"))
            {  SalaryApro.setVisibility(View.VISIBLE);}



            // Collection approval row, shown on "menu-collection-approve".
            if (permission.equals("menu-collection-approve"))
            {  ColletionApro.setVisibility(View.VISIBLE);}

    if (permission.equals("menu-member"))
            {
              Member.setVisibility(View.VISIBLE);
            }

            if (permission.equals("menu-due-emi"))
            {  DueEMI.setVisibility(View.VISIBLE);}


            // Paid EMI row, gated by its own key "menu-paid-emi".
            if (permission.equals("menu-paid-emi"))
            {  PaidEMI.setVisibility(View.VISIBLE);}
            // "log-activity-view-any" shows both the log records row and the loan history row.
            if (permission.equals("log-activity-view-any"))
            {  LogRecords.setVisibility(View.VISIBLE);
                LoanHistory.setVisibility(View.VISIBLE);


            }








        }





        // Every row from here on starts one activity through an explicit Intent with no extras.
        // Listeners are attached whether or not a row is visible, because a GONE view cannot be
        // tapped, so the visibility rules above decide what the user can reach.
        AllLoanPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this,all_loan_plans.class));
            }
        });

        penaltySchemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, PenaltySchemes.class));
            }
        });
        CollectionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In a class literal the name is resolved as a type, so this refers to a
                // CollectionCenter class and not to the field of the same name. The same holds for
                // BranchCenter, Member, MemberGroup, MemberAttendance, LoanTopup and GroupDisb
                // below.
                startActivity(new Intent(Hamburger_Second.this,CollectionCenter.class));
            }
        });
        BranchCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {




                startActivity(new Intent(Hamburger_Second.this,BranchCenter.class));
            }
        });
        AreaSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The area survey row opens the AreaSurvay activity.
                startActivity(new Intent(Hamburger_Second.this,AreaSurvay.class));
            }
        });

        Staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The staff row opens the employees activity.
                startActivity(new Intent(Hamburger_Second.this,employees.class));
            }
        });
        StaffBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this,Staff_Branches.class));
            }
        });
        StaffAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StaffAttendance is never shown or hidden in this activity, so whether it can be
                // tapped depends only on the layout's own visibility for it.
                Intent intent=new Intent(Hamburger_Second.this,full_attendance_all.class);
                startActivity(intent);

            }
        });
        SeriesMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Written with its fully qualified name, which resolves to the activity class
                // rather than the SeriesMaster field.
                Intent intent=new Intent(Hamburger_Second.this,com.example.micromunnem.SeriesMaster.class);
                startActivity(intent);
            }
        });
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Hamburger_Second.this,SessionList.class);
                startActivity(intent);
            }
        });
        sms_Testing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Hamburger_Second.this, SMS_Testing.class);
                startActivity(intent);
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings row, gated by "Setting-view-any", leads to the companyProfile
                // screen.
                Intent intent=new Intent(Hamburger_Second.this,companyProfile.class);
                startActivity(intent);

            }
        });
        holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Hamburger_Second.this,HolidayActivity.class);
                startActivity(intent);
            }
        });

        employee_loan_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Employee_Loan_Transfer. The row was gated by "employee-transfer-view-any".
                Intent intent=new Intent(Hamburger_Second.this,Employee_Loan_Transfer.class);
                startActivity(intent);
            }
        });
        member_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Hamburger_Second.this,MemberTransfer.class);
                startActivity(intent);

            }
        });
        single_loan_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(Hamburger_Second.this,SingleLoanTransfer.class);
                startActivity(intent);
            }
        });
        employee_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The leave row can become visible through either the HRM block or the permission
                // loop, and the same listener applies in both cases.
                Intent intent=new Intent(Hamburger_Second.this,Employee_Leave.class);
                startActivity(intent);

            }
        });
        MemberAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this,MemberAttendance.class));

            }
        });
        Member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Class literal for a Member type, not the Member field this listener is attached
                // to.
                startActivity(new Intent(Hamburger_Second.this, Member.class));

            }
        });
        MemberGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this,MemberGroup.class));

            }
        });

        IndividualApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, IndividualLoanApply.class));
            }
        });
        GroupApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group apply row opens the GroupLoan activity.
                startActivity(new Intent(Hamburger_Second.this, GroupLoan.class));
            }
        });
        LoanTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, LoanTopup.class));
            }


        });
        LoanSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A short "ok" toast is shown before the settlement screen is launched.
                Toast.makeText(Hamburger_Second.this, "ok", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Hamburger_Second.this, Loan_Settlement.class));
            }
        });
        DeathMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, DeathMemberList.class));
            }
        });
        SalaryApro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The salary approval row opens the Sellery activity.
                startActivity(new Intent(Hamburger_Second.this, Sellery.class));
            }
        });
        ColletionApro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collection approval row opens the Collection activity.
                startActivity(new Intent(Hamburger_Second.this, Collection.class));
            }
        });
        FeePenaltyApro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fee and penalty approval row, shown on "menu-due-emi", opens
                // FeePenaltyCollection.
                startActivity(new Intent(Hamburger_Second.this, FeePenaltyCollection.class));
            }
        });
        SettlementApro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settlement approval row opens the Settlement activity.
                startActivity(new Intent(Hamburger_Second.this, Settlement.class));
            }
        });
        DueEMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, Due_Emis.class));
            }
        });
        PaidEMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The paid EMI row opens MemberPaidEmi.
                startActivity(new Intent(Hamburger_Second.this, MemberPaidEmi.class));
            }
        });
        GroupEMICollectipn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, groupEmiCollection.class));
            }
        });
        AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fully qualified name points at the AboutUs activity class in this package,
                // next to the AboutUs field.
                Intent intent= new Intent(Hamburger_Second.this, com.example.micromunnem.AboutUs.class);
                startActivity(intent);
            }


        });
        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(Hamburger_Second.this, com.example.micromunnem.PrivacyPolicy.class);
                startActivity(intent);


            }


        });
        LoanSummery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, loan_summary.class));
            }
        });
        IndividualDisb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The individual disbursement row opens the Disbursed activity.
                startActivity(new Intent(Hamburger_Second.this, Disbursed.class));
            }
        });
        GroupDisb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, GroupDisb.class));
            }
        });
        LogRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the log records row and the loan history row are shown by the same log
                // permission, but they open different activities.
                startActivity(new Intent(Hamburger_Second.this, com.example.micromunnem.LogRecord.class));
            }
        });
        LoanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Hamburger_Second.this, com.example.micromunnem.LoanHistory.class));
            }
        });
        SalaryDisbursement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The salary disbursement row opens Employee_Salary.
                startActivity(new Intent(Hamburger_Second.this,Employee_Salary.class));
            }
        });
        DayBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, com.example.micromunnem.DaybookActivity.class);
                startActivity(intent);
            }
        });
        CashBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, CashBookActivity.class);
                startActivity(intent);
            }
        });
        paymentVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, voucherPaymentActivity.class);
                startActivity(intent);
            }
        });
        JournalVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, voucherJournalActivity.class);
                startActivity(intent);
            }
        });
        Receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, voucherReceiptActivity.class);
                startActivity(intent);
            }
        });
        Countra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, voucherContraActivity.class);
                startActivity(intent);
            }
        });

        // The trial balance and opening balance rows share one permission, but each opens its own
        // activity.
        FYTrialBalancee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, FYTrialBalance.class);
                startActivity(intent);
            }
        });
        FYOpeningBalancee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, FY_Opening_Balance.class);
                startActivity(intent);
            }
        });
        ledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, LedgerActivity.class);
                startActivity(intent);
            }
        });
        profitLoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, Profit_Loss.class);
                startActivity(intent);
            }
        });

        over_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The portfolio overview row, gated by "menu-portfolio", opens OverView.
                Intent intent = new Intent(Hamburger_Second.this, OverView.class);
                startActivity(intent);
            }
        });
        Branchledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, BranchLedgerActivity.class);
                startActivity(intent);
            }
        });
        ACGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The accounting groups row opens GroupActivity.
                Intent intent = new Intent(Hamburger_Second.this, GroupActivity.class);
                startActivity(intent);
            }
        });
        Investors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reachable whenever the investor module is active, since this row has no
                // permission check of its own.
                Intent intent = new Intent(Hamburger_Second.this, investorActivity.class);
                startActivity(intent);
            }
        });
        Investments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, investmentActivity.class);
                startActivity(intent);

            }
        });
        GoldLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gold mortgage row opens the generic MortgageListActivity, while product and
                // vehicle mortgages have their own list activities.
                Intent intent = new Intent(Hamburger_Second.this, MortgageListActivity.class);
                startActivity(intent);
            }
        });
        ProductMortgage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, ProductMortgageListActivity.class);
                startActivity(intent);
            }
        });
        VehicleMortgage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hamburger_Second.this, VehiclMortgageListActivity.class);
                startActivity(intent);
            }
        });
        fundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fund transfer row opens FundTransfer.
                Intent intent = new Intent(Hamburger_Second.this, FundTransfer.class);
                startActivity(intent);
            }
        });

        LoanReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the four report rows opens its own report activity, with no extras
                // passed in.
                startActivity(new Intent(Hamburger_Second.this, LoanReportActivity.class));

            }
        });
        DisbursementReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Hamburger_Second.this, com.example.micromunnem.DisbursementReport.class));

            }
        });
        settlementReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Hamburger_Second.this, com.example.micromunnem.SettlementReport.class));

            }
        });

        CollectionReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Hamburger_Second.this, com.example.micromunnem.CollectionReport.class));

            }
        });




    }

    /**
     * Fetches the company logo by GET from Login.Demo_Url plus "getlogo". No Authorization header
     * is sent. The response must be a JSON object whose "logo" field holds an image URL, which
     * Glide then loads into Company.
     */
    private void shown() {
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "getlogo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A malformed body or a missing "logo" key throws JSONException, which
                            // is printed. In that case Company keeps its layout image.
                            JSONObject jsonObject = new JSONObject(response);
                            String url = jsonObject.getString("logo");
                            // Glide.with(this activity) ties the image load to the activity
                            // lifecycle, so the load is cancelled if the screen is destroyed
                            // first.
                            Glide.with(Hamburger_Second.this).load(url).into(Company);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps the log call from receiving a null message, because
                // VolleyError can carry none. A null message is logged as the text "null".
                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        });
        // A new request queue is created on every call. Both loaders do this, so one onCreate
        // starts two separate queues.
        RequestQueue queue = Volley.newRequestQueue(Hamburger_Second.this);
        queue.add(request);
    }


    /**
     * Fetches the company name by GET from Login.Demo_Url plus "settings", authenticated with the
     * bearer token. On success "companyName" is written into CompanyName. Parse errors and network
     * errors are both swallowed, so failure leaves whatever text the layout set.
     */
    private void CompanyNameshow(){

        StringRequest request=new StringRequest(Request.Method.GET, Login.Demo_Url+"settings",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String cn=jsonObject.getString("companyName");
                            CompanyName.setText(cn);

                        }
                        catch (JSONException e)
                        {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization","Bearer "+Login.token);
                return header;
            }

        };
        // The queue is built with this activity as its Context, and the request runs without any
        // tag or cancellation tied to the screen.
        RequestQueue queue= Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Reports whether permissionName appears in Login.AllPermissionArray by scanning the array
     * from the start and stopping at the first match. An empty array returns false, and duplicate
     * entries make no difference. Each call is a full linear scan, and onCreate makes several
     * dozen calls.
     */
    private boolean hasPermission(String permissionName) {
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            try {
                // String.equals makes the match exact and case-sensitive.
                // "employee-leave-view-any" would not match "employee-Leave-view-any".
                if (Login.AllPermissionArray.getString(i).equals(permissionName)) {
                    return true;
                }
            } catch (JSONException e) {
                // An entry that cannot be read as a string is printed and skipped, and the scan
                // continues with the next index.
                e.printStackTrace();
            }
        }
        // Reached only when no entry matched, including when the array has no entries at all.
        return false;
    }



}
