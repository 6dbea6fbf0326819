/*
 * Builds a navigation menu screen whose rows open other screens and are shown or hidden by a
 * permission list read from Login.AllPermissionArray. onCreate binds every row, attaches click
 * handlers, starts two network requests that fill in the company logo and name, writes the
 * installed version name, and then walks the permission array to reveal rows and record which
 * sub-options are allowed. Dialog handlers read the stored permission fields only when an item is
 * tapped, so handlers registered before the loop still see the values the loop sets. Voucher types
 * work differently: they are fixed into local booleans after the loop and captured by that row's
 * handler.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class HamburgerActivity extends AppCompatActivity {
    /**
     * Each of these fields holds either the placeholder text "null" or, once the permission loop
     * finds a matching entry, the exact permission key. Dialog handlers gate an item by comparing
     * against that key. Because the placeholder is a real string, the .equals calls on these
     * fields cannot throw before the loop runs.
     */
    String CollectionApproPer="null";
    String SelleryApproPer="null";
    String SettlementApproPer="null";
    String Memgroup="null";
    String CollectionCenterPerView="null";
    String Mem="null";
    String DueEMI="null";
    String PaidEMI="null";
    String GroupEMICollection="null";
    String log_record="null";

    // Voucher permissions
    String voucherPayment = "null";
    /**
     * Set only by the permission loop and read once right after it to compute the voucher
     * booleans, so a later change to these fields does not reach the voucher dialog.
     */
    String voucherReceipt = "null";
    String voucherContra = "null";
    String voucherJournal = "null";

    /**
     * Menu rows bound in onCreate. Most are only ever made visible by the permission loop, so
     * their starting visibility comes from the layout.
     */
    LinearLayout AreaSurvey,About,Attendance,Cibil,LoanHistory,Employeeee,LoanTopup,Disbursed,Ledger,GroupLinear,LoanSettalemet,StaffBranches,loanSummary,EMIRecords,Member_Attendance,MemberActivity,AplyLoan,BranchCenter,CollectionCenter,Apro,DeathMemberList,DayBook,cashBook,branchLedger,vouchers,investor,investment,mortgage;
    LinearLayout salary,privacy,LogRecord;
    ImageView Back,Company,arrowHRM;
    LinearLayout hidden_view,HrmMaster;
    TextView version,CompanyName;
    TextView Approval;
    String MemberFound;
    private String api = "https://demo.lender-backend.example/backend/api/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below. Otherwise every lookup returns
        // null and the listener registrations would throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamburger);

        // Each id must exist in activity_hamburger. A missing id yields null, and the later
        // setOnClickListener or setVisibility call on that row would throw a NullPointerException.
        LogRecord=findViewById(R.id.logRecord);
        salary=findViewById(R.id.salary);
        privacy=findViewById(R.id.privacy);
        version=findViewById(R.id.versionion);
        Back=findViewById(R.id.backbutton);
        Company=findViewById(R.id.CompanyLG);
        EMIRecords=findViewById(R.id.Emi_Records);
        Approval=findViewById(R.id.Approval);
        loanSummary=findViewById(R.id.loan_summary);
        MemberActivity=findViewById(R.id.mem);
        Cibil=findViewById(R.id.cibill);
        CompanyName=findViewById(R.id.cn);
        LoanHistory=findViewById(R.id.rep);
        About=findViewById(R.id.about);
        Apro=findViewById(R.id.apvl);
        AplyLoan=findViewById(R.id.apl);
        Attendance=findViewById(R.id.Attendance);
        BranchCenter=findViewById(R.id.aplll);
        CollectionCenter=findViewById(R.id.CollectionCrntrt);
        DeathMemberList=findViewById(R.id.loan_sumjklmary);
        Member_Attendance=findViewById(R.id.Member_Attendance);
        StaffBranches=findViewById(R.id.Staff_Branches);
        AreaSurvey=findViewById(R.id.areaSurvey);
        Employeeee=findViewById(R.id.Employees);
        LoanSettalemet=findViewById(R.id.Loan_Settalemet);
        LoanTopup=findViewById(R.id.LonTopup);
        Disbursed=findViewById(R.id.Disbursed);
        Ledger=findViewById(R.id.ledgerL);
        GroupLinear=findViewById(R.id.groupAC);
        branchLedger=findViewById(R.id.branchLedger);
        DayBook=findViewById(R.id.DayBook);
        cashBook=findViewById(R.id.cashBook);
        vouchers=findViewById(R.id.voucherPayment);
        investor=findViewById(R.id.investor);
        investment=findViewById(R.id.investment);
        mortgage=findViewById(R.id.mortgage);

        // A one-element array so the lambdas can update the remembered choice. The same array
        // supplies the preselected index to the loan, member and EMI dialogs, so a choice made in
        // one of them appears preselected in the next one opened. It starts at -1, meaning no item
        // is checked.
        final int[] checkedItems = {-1};
        AplyLoan.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.approved);
            alertDialog.setTitle("Choose an Item");
            final String[] listItems = {"Individual Loan", "Group Loan"};
            // Tapping an item acts at once, with no OK button: the index is remembered, the
            // matching screen is started and the dialog closes.
            alertDialog.setSingleChoiceItems(listItems, checkedItems[0], (dialog, which) -> {
                checkedItems[0] = which;
                // == compares references. It matches here because both sides are the same string
                // literal in this class, and Java interns identical literals into one object.
                if ("Individual Loan" == listItems[which]) {
                    Intent inn = new Intent(HamburgerActivity.this, IndividualLoanApply.class);
                    startActivity(inn);
                }
                if ("Group Loan" == listItems[which]) {
                    Intent inn = new Intent(HamburgerActivity.this, GroupLoan.class);
                    startActivity(inn);
                }

                dialog.dismiss();
            });
            // The Cancel handler is empty because AlertDialog closes itself when one of its
            // buttons is pressed.
            alertDialog.setNegativeButton("Cancel", (dialogInterface, i) -> {


            });
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        });

        // The plain rows below start their screen directly on tap, with no permission check at
        // click time. For the rows the loop handles, permission only decides whether the row is
        // visible at all.
        About.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(HamburgerActivity.this,AboutUs.class);
                startActivity(i);
            }
        });

        // Hidden unconditionally here, and the permission loop below never makes this row visible
        // again.
        Attendance.setVisibility(View.GONE);
        Attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(HamburgerActivity.this,Staff_Attendance.class);
                startActivity(i);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(HamburgerActivity.this,PrivacyPolicy.class);
                startActivity(i);
            }
        });


        LoanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a class literal the name resolves as a type. So LoanHistory.class names the
                // activity, not the LinearLayout field of the same name; the same holds for
                // LogRecord, BranchCenter, CollectionCenter, DeathMemberList, LoanTopup and
                // Disbursed.
                startActivity(new Intent(HamburgerActivity.this,LoanHistory.class));
            }
        });
        LogRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HamburgerActivity.this,LogRecord.class));
            }
        });


        Cibil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HamburgerActivity.this,MemberCibilReport.class));
            }
        });
        loanSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,loan_summary.class);
                startActivity(i);
            }
        });

        salary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,Employee_Salary.class);
                startActivity(i);
            }
        });
        BranchCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,BranchCenter.class);
                startActivity(i);
            }
        });
        CollectionCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,CollectionCenter.class);
                startActivity(i);
            }
        });
        DeathMemberList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,DeathMemberList.class);
                startActivity(i);
            }
        });
        Member_Attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,MemberAttendance.class);
                startActivity(i);
            }
        });
        StaffBranches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,Staff_Branches.class);
                startActivity(i);
            }
        });
        AreaSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,AreaSurvay.class);
                startActivity(i);
            }
        });
        Employeeee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,employees.class);
                startActivity(i);
            }
        });
        LoanSettalemet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,Loan_Settlement.class);
                startActivity(i);
            }
        });

        LoanTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,LoanTopup.class);
                startActivity(i);
            }
        });
        Disbursed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,Disbursed.class);
                startActivity(i);
            }
        });


        Ledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,LedgerActivity.class);
                startActivity(i);
            }
        });
        GroupLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,GroupActivity.class);
                startActivity(i);
            }
        });
        branchLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,BranchLedgerActivity.class);
                startActivity(i);
            }
        });
        DayBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,DaybookActivity.class);
                startActivity(i);
            }
        });
        cashBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,CashBookActivity.class);
                startActivity(i);
            }
        });



        investor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,investorActivity.class);
                startActivity(i);
            }
        });
        investment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(HamburgerActivity.this,investmentActivity.class);
                startActivity(i);
            }
        });



        // A separate remembered index for the approval dialog, with the same -1 starting value as
        // checkedItems.
        final int[] checkedItem = {-1};
        Apro.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.approved);
            alertDialog.setTitle("Choose an Item");

            // Salary needs the salary-approve key and Settlement the settlement-approve key.
            // Collection and Fee/Penalty Collection share the collection-approve key.
            final String[] listItems = {"Salary", "Collection", "Settlement", "Fee/Penalty Collection"};
            alertDialog.setSingleChoiceItems(listItems, checkedItem[0], (dialog, which) -> {
                checkedItem[0] = which;

                // The permission fields are read here at tap time. They therefore reflect what the
                // loop at the end of onCreate stored, not their placeholder values at the moment
                // this listener was attached.
                if (SelleryApproPer.equals("menu-salary-approve")) {
                    if ("Salary" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, Sellery.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }
                // Second
                if (CollectionApproPer.equals("menu-collection-approve")) {
                    if ("Collection" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, Collection.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }
                // Third
                if (SettlementApproPer.equals("menu-sattlement-approve")) {
                    if ("Settlement" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, Settlement.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }

                if (CollectionApproPer.equals("menu-collection-approve")) {
                    if ("Fee/Penalty Collection" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, FeePenaltyCollection.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }

                dialog.dismiss();
            });
            alertDialog.setNegativeButton("Cancel", (dialogInterface, i) -> {


            });
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        });

        final int[] checkedItemSecond = {-1};

        // Uses its own remembered index, checkedItemSecond, so the selection shown in this dialog
        // is independent of the loan, member and EMI dialogs.
        mortgage.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.approved);
            alertDialog.setTitle("Choose an Item");

            final String[] listItems = {"Metal Mortgage", "Product Mortgage", "Vehicle Mortgage"};
            // Each of the three labels maps to its own mortgage list activity. The tapped label
            // decides which one starts, and the dialog then closes.
            alertDialog.setSingleChoiceItems(listItems, checkedItemSecond[0], (dialog, which) -> {
                checkedItemSecond[0] = which;

                if ("Metal Mortgage".equals("Metal Mortgage")) {
                    if ("Metal Mortgage" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, MortgageListActivity.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }
                // second
                if ("Product Mortgage".equals("Product Mortgage")) {
                    if ("Product Mortgage" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, ProductMortgageListActivity.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }

                //third
                if ("Vehicle Mortgage".equals("Vehicle Mortgage")) {
                    if ("Vehicle Mortgage" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, VehiclMortgageListActivity.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }


                dialog.dismiss();
            });
            alertDialog.setNegativeButton("Cancel", (dialogInterface, i) -> {


            });
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();

        });

        EMIRecords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i2=new Intent(HamburgerActivity.this,Due_Emis.class);
                startActivity(i2);
            }
        });

        // In the member dialog, Members requires "menu-member" and Members Group requires
        // "menu-member-group". Groups requires "collection-center-view-any" and opens the
        // CollectionCenter activity.
        MemberActivity.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.approved);
            alertDialog.setTitle("Choose an Item");

            final String[] listItems = {"Members", "Members Group", "Groups"};
            alertDialog.setSingleChoiceItems(listItems, checkedItems[0], (dialog, which) -> {
                checkedItems[0] = which;

                if (Mem.equals("menu-member")) {

                    if ("Members" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, Member.class);
                        startActivity(inn);
                    }

                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }

                if (Memgroup.equals("menu-member-group")) {
                    if ("Members Group" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, MemberGroup.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }

                if (CollectionCenterPerView.equals("collection-center-view-any")) {
                    if ("Groups" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, CollectionCenter.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }


                dialog.dismiss();
            });
            alertDialog.setNegativeButton("Cancel", (dialogInterface, i) -> {


            });
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        });

        // This replaces the click handler set on EMIRecords earlier, because a View keeps only one
        // OnClickListener. Taps therefore open this chooser instead of going straight to Due_Emis.
        EMIRecords.setOnClickListener(v -> {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.approved);
            alertDialog.setTitle("Choose an Item");

            // Due EMIs needs "menu-due-emi" and Paid EMIs needs "menu-paid-emi". Group EMI
            // Collection and Promise To Pay share the "menu-group-emi-collection" key.
            final String[] listItems = {"Due EMIs", "Paid EMIs","Group EMI Collection","Promise To Pay"};
            alertDialog.setSingleChoiceItems(listItems, checkedItems[0], (dialog, which) -> {
                checkedItems[0] = which;

                if (DueEMI.equals("menu-due-emi")) {
                    if ("Due EMIs" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, Due_Emis.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }
                // second
                if (PaidEMI.equals("menu-paid-emi")) {
                    if ("Paid EMIs" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, MemberPaidEmi.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }

                if (GroupEMICollection.equals("menu-group-emi-collection")) {
                    if ("Group EMI Collection" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, groupEmiCollection.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }
                if (GroupEMICollection.equals("menu-group-emi-collection")) {
                    if ("Promise To Pay" == listItems[which]) {
                        Intent inn = new Intent(HamburgerActivity.this, PromiseToPay.class);
                        startActivity(inn);
                    }
                } else {
                    Toast.makeText(HamburgerActivity.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();


                }



                dialog.dismiss();
            });
            alertDialog.setNegativeButton("Cancel", (dialogInterface, i) -> {


            });
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        });

        // Both requests are asynchronous, and each shows its own non-cancelable progress dialog.
        // The rest of onCreate, including the permission loop, runs before either response
        // arrives.
        shown();
        CompanyNameshow();
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Reads this app's own package record to show its versionName beside the version label.
        // For example, a versionName of 1.4 is displayed as "Version 1.4".
        PackageManager pm = getApplicationContext().getPackageManager();
        String pkgName = getApplicationContext().getPackageName();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String ver = pkgInfo.versionName;
        version.setText("Version " + ver);

        // permissions loop
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            // Walks the global permission array once. Every check below is an exact,
            // case-sensitive string match, so a key spelled or cased differently is ignored. Rows
            // are only ever made visible here, never hidden, so an absent key leaves the layout's
            // visibility in place.
            String per = null;
            try {
                per = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logs each permission string as it is read, under the "FadeMove" tag.
            Log.i("FadeMove", "per : " + per);

            // "menu-member" shows the member row here and, further down, also sets Mem so the
            // Members item in the member dialog is allowed.
            if (per.equals("menu-member")) {
                MemberActivity.setVisibility(View.VISIBLE);
            }
            if (per.equals("salary-disbursement-view-any-off")) {
                salary.setVisibility(View.VISIBLE);
            }
            if (per.equals("branch-center-view-any-off")) {
                BranchCenter.setVisibility(View.VISIBLE);
            }
            if (per.equals("collection-center-view-any-off")) {
                CollectionCenter.setVisibility(View.VISIBLE);
            }
            if (per.equals("member-attendance-view-any-off")) {
                Member_Attendance.setVisibility(View.VISIBLE);
            }
            if (per.equals("staff-branch-view-any-off")) {
                StaffBranches.setVisibility(View.VISIBLE);
            }
            if (per.equals("areasurvey-view-any-off")) {
                AreaSurvey.setVisibility(View.VISIBLE);
            }
            if (per.equals("staff-view-any-off")) {
                Employeeee.setVisibility(View.VISIBLE);
            }
            if (per.equals("sattlement-view-any-off")) {
                LoanSettalemet.setVisibility(View.VISIBLE);
            }
            // The single key "loan-disbursement-view-any-off" reveals both the top-up row and the
            // disbursed row.
            if (per.equals("loan-disbursement-view-any-off")) {
                LoanTopup.setVisibility(View.VISIBLE);
            }
            if (per.equals("loan-disbursement-view-any-off")) {
                Disbursed.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-day-book")) {
                DayBook.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-cash-book")) {
                cashBook.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-cash-book")) {
                cashBook.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-groups")) {
                GroupLinear.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-ledger")) {
                Ledger.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-branch-ledger")) {
                branchLedger.setVisibility(View.VISIBLE);
            }

            // "menu-voucher" only controls whether the voucher row is visible. Which voucher types
            // its dialog offers depends on the four separate keys checked next.
            if (per.equals("menu-voucher")) {
                vouchers.setVisibility(View.VISIBLE);
            }

            // These keys reveal no rows themselves; they only fill the fields that decide which
            // voucher types the dialog lists. Because each field is set only when its key matches,
            // a type whose key is absent stays at "null" and is left out.
            if (per.equals("menu-payment")) voucherPayment = "menu-payment";
            if (per.equals("menu-receipt")) voucherReceipt = "menu-receipt";
            if (per.equals("menu-contra")) voucherContra = "menu-contra";
            if (per.equals("menu-journal")) voucherJournal = "menu-journal";

            if (per.equals("death-member-view-any-off")) {
                DeathMemberList.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-due-emi")) {
                EMIRecords.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-loan-summery")) {
                loanSummary.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-approval")) {
                Apro.setVisibility(View.VISIBLE);
            }
            if (per.equals("menu-apply-loan")) {
                AplyLoan.setVisibility(View.VISIBLE);
            }
            if (per.equals("cibil-equifax-mfi-create")) {
                Cibil.setVisibility(View.VISIBLE);
            }
            // From here on the loop mostly records keys into fields that the dialogs consult at
            // tap time. For example, "menu-salary-approve" lets the Salary item in the approval
            // dialog start its screen.
            if (per.equals("menu-salary-approve")) {
                SelleryApproPer = "menu-salary-approve";
            }
            if (per.equals("menu-collection-approve")) {
                CollectionApproPer = "menu-collection-approve";
            }
            if (per.equals("menu-sattlement-approve")) {
                SettlementApproPer = "menu-sattlement-approve";
            }
            if (per.equals("menu-member")) {
                Mem = "menu-member";
            }
            if (per.equals("menu-member-group")) {
                Memgroup = "menu-member-group";
            }
            if (per.equals("collection-center-view-any")) {
                CollectionCenterPerView = "collection-center-view-any";
            }
            if (per.equals("menu-due-emi")) {
                DueEMI = "menu-due-emi";
            }
            if (per.equals("menu-paid-emi")) {
                PaidEMI = "menu-paid-emi";
            }
            if (per.equals("menu-group-emi-collection")) {
                GroupEMICollection = "menu-group-emi-collection";
            }
            // A single permission reveals both the log record row and the loan history row.
            if (per.equals("log-activity-view-any")) {
                log_record = "log-activity-view-any";
                LogRecord.setVisibility(View.VISIBLE);
                LoanHistory.setVisibility(View.VISIBLE);
            }

        }

        // permission booleans
        boolean canPay = "menu-payment".equalsIgnoreCase(voucherPayment);
        // These booleans are computed once, after the loop finishes, so they reflect the whole
        // permission list. Being local and effectively final, they can be captured by the voucher
        // handler below, which keeps these values for the life of the screen.
        boolean canReceipt = "menu-receipt".equalsIgnoreCase(voucherReceipt);
        boolean canContra = "menu-contra".equalsIgnoreCase(voucherContra);
        boolean canJournal = "menu-journal".equalsIgnoreCase(voucherJournal);

        // Rebuilds the voucher list on each tap from the captured booleans. Two parallel lists are
        // kept so a dialog index maps directly to its activity. Example: with only receipt and
        // journal allowed, the lists are [Receipt, Journal] and [receipt activity, journal
        // activity], so tapping index 1 starts the journal screen.
        vouchers.setOnClickListener(view -> {

            java.util.List<String> availableOptions = new java.util.ArrayList<>();
            java.util.List<Class<?>> activityMap = new java.util.ArrayList<>();

            if (canPay) {
                availableOptions.add("Payment");
                activityMap.add(voucherPaymentActivity.class);
            }
            if (canReceipt) {
                availableOptions.add("Receipt");
                activityMap.add(voucherReceiptActivity.class);
            }
            if (canContra) {
                availableOptions.add("Contra");
                activityMap.add(voucherContraActivity.class);
            }
            if (canJournal) {
                availableOptions.add("Journal");
                activityMap.add(voucherJournalActivity.class);
            }

            // With no voucher permission the list would be empty, so a toast explains this and no
            // dialog opens.
            if (availableOptions.isEmpty()) {
                Toast.makeText(HamburgerActivity.this, "No voucher types available", Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HamburgerActivity.this);
            alertDialog.setIcon(R.drawable.vouchers);
            alertDialog.setTitle("Choose Voucher Type");

            // toArray with a zero-length array returns a new String array sized to the list, in
            // the same order the options were added.
            String[] listItems = availableOptions.toArray(new String[0]);

            // -1 preselects nothing. which indexes listItems, and since both lists were filled in
            // the same order, the same index picks the matching class from activityMap.
            alertDialog.setSingleChoiceItems(listItems, -1, (dialog, which) -> {
                startActivity(new Intent(HamburgerActivity.this, activityMap.get(which)));
                dialog.dismiss();
            });

            // Calling show on the builder creates and displays the dialog in one step. There is no
            // Cancel button, so the dialog closes when an item is tapped or when the user backs
            // out.
            alertDialog.show();
        });

    }



    /**
     * Fetches the company logo with an unauthenticated GET to Login.Demo_Url plus "getlogo". It
     * expects a JSON object with a "logo" field and passes that value to Glide to load into the
     * Company image. The progress dialog is dismissed in each of the three paths: success, JSON
     * parse failure and network error.
     */
    private void shown() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        // With setCancelable(false), Back cannot dismiss this dialog; only the response handlers
        // close it.
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "getlogo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing so the dialog closes even if the body is not valid
                    // JSON. The catch dismisses again, which does nothing on a dialog that is
                    // already dismissed.
                    progressDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("logo");
                    // The "logo" value is passed to Glide as the image source. Glide loads it
                    // asynchronously and sets the image on Company when loading completes. A
                    // missing "logo" key throws JSONException before this line runs.
                    Glide.with(HamburgerActivity.this).load(error).into(Company);


                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog and logs the error, so the logo
                // keeps whatever image the layout gave it.
                progressDialog.dismiss();
                // String.valueOf turns a null error message into the text "null" instead of
                // passing null to Log.d.
                Log.d("errorResponse", String.valueOf(error.getMessage()));

            }
        });
        // Volley delivers both callbacks on the main thread, so the views and the dialog can be
        // touched directly inside them.
        RequestQueue requestQueue = Volley.newRequestQueue(HamburgerActivity.this);
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the company name from Login.Demo_Url plus "settings" with the same progress-dialog
     * pattern as the logo request, and writes the "companyName" field into the CompanyName text.
     * Unlike the logo request, it sends a bearer token, so it depends on Login.token having been
     * filled in before this screen opens.
     */
    private void CompanyNameshow() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "settings", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed first, as in the logo request, so the dialog closes whether or not
                    // the parsing that follows succeeds.
                    progressDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    String error = obj.getString("companyName");
                    CompanyName.setText(error);


                } catch (JSONException e) {
                    // A body that is not JSON, or one without a "companyName" key, leaves the text
                    // as the layout set it. Only the dialog is closed, and nothing is logged.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is closed silently and CompanyName keeps its layout text.
                progressDialog.dismiss();

            }
        }) {

            // Volley calls getHeaders when it sends the request. Overriding it replaces the
            // request's default (empty) header map with one holding only the Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<String, String>();
                // The header value is "Bearer " followed by the stored token; a token of abc gives
                // "Bearer abc".
                String auth = "Bearer " + Login.token;
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // Each call creates a new request queue with Volley.newRequestQueue, the same way the logo
        // request does, rather than sharing one queue between the two requests.
        Volley.newRequestQueue(this).add(stringRequest);

    }
}
