/*
 * Drives the main dashboard of a loan and collection app. Independent Volley requests fill totals,
 * counts and cards, while shortcuts, a bottom bar and a popup menu open other screens. getUser_2
 * sets the static user fields and chooses the agent or the admin pending-EMI queries.
 * getPermission turns the server's permission strings into flag fields that decide which cards
 * show and where clicks go; until that response arrives the flags hold 'null' and guarded clicks
 * open MainActivity. A branch pick sets braId and reloads the queries that send it, and a
 * background geocoder writes the address into static fields.
 */
package com.example.micromunnem;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.micromunnem.Activity.NetworkChangeReceiver;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PopupMenu listener: showthreedots registers this instance, so onMenuItemClick
 * receives the three-dot menu choices. Most state lives in fields written by Volley callbacks on
 * the main thread and read later by click handlers. The public statics are also written from the
 * geocoder's worker thread.
 */
public class Dashboard extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Dropdown of branch names. ShowBranch fills it from the server, and its item listener turns a
     * picked name into braId.
     */
    AutoCompleteTextView Branch;
    ArrayAdapter<String> BranchAdapter1;
    TextInputLayout textInputLayout1, textInputLayout2;
    ImageButton Hamburger;
    ImageView logoImage, threedots, Logo,pinLocation;
    ImageButton qrScan;
    CardView qrcard;
    CardView BalanceCard, AmtCard,ProfitLossCard, CAppAmtCard, CPendingAmtCard, DisbAPROAmtCard, DisbPendingNumberOfLoanCard,PendingRecordCard;
    /**
     * This list is requested all at once with code 80, once the location request has its answer.
     */
    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION};
    TextView TotalExpense;
    TextView TB,CB,BB,CollectionAmount,InterestAmount,SmsBalance,TotalIncome, notifiy, OutstandingAmount, TotalDisbursment;
    /**
     * Branch names appended by ShowBranch in the order of the response's data array, the same
     * order as jsonArray1. An adapter position and an array index therefore point at the same
     * branch while the list holds one response.
     */
    ArrayList<String> BranchList1 = new ArrayList<>();
    /**
     * Last branch array from ShowBranch; the dropdown listener searches it by name to find the id.
     * It stays null until that response arrives.
     */
    JSONArray jsonArray1;
    LinearLayout Member, collectEmi, Loanop, GroupLoanop, LoanDetail, Planloan;
    /**
     * Public statics outlive this activity and are shared with other screens. UserLocation and LCC
     * receive the geocoder's first address line, written from a background thread, and stay empty
     * until a lookup succeeds.
     */
    public static String UserLocation = "";
    public static String LCC = "";
    /**
     * UserTYPE and UserID come from getUser_2, as does USERNAME. The agent queries read UserID and
     * BranchID when their request bodies are built, so they use whatever values are current at
     * send time.
     */
    public static String UserTYPE = "";
    public static String UserID = "";
    /**
     * Set only on the Agent path of getUser_2, from profile.branch_id; for other roles it keeps
     * its earlier static value.
     */
    public static String BranchID = "";
    public static String USERNAME = "";
    /**
     * LT and LG are written together with LCC, and only when the geocoder returns at least one
     * address; until then both stay 0.
     */
    public static double LT=0,LG=0;
    /**
     * Permission flags use the string 'null' as their unset value. getPermission overwrites a flag
     * with the permission name when the server lists it, and the checks compare against that name.
     * Nothing here resets a flag, so within one activity instance a set flag stays set. braId
     * starts empty and receives the id of the branch picked in the dropdown; showAllAmount and the
     * admin queries send it as branch_id.
     */
    String InterestAmtT="null",CollectionAmtT="null",OutstandingAmtT="null",DisbAmtT="null", ProfitLossPer="null",CollAproInAmt ="null",CollAproInAmtTotal ="null",CollAproInAmtToday ="null",CollAproInAmtWeakly ="null",CollAproInAmtMonthly ="null",CollPendInAmt ="null",CollPendInAmtTotal ="null",CollPendInAmtToday ="null",CollPendInAmtWeakly ="null",CollPendInAmtMonthly="null",DisbursementAproAmt="null",DisbursementAproAmtToday="null",DisbursementAproAmtMonthly="null",DisbursementAproAmtWeekly="null",DisbursementAproAmtTotal="null",DisbursementPendingNumLoan="null",DisbursementPendingNumLoanToday="null",DisbursementPendingNumLoanWeekly="null",DisbursementPendingNumLoanMonthly="null",DisbursementPendingNumLoanTotal="null", TotalBankBalance="null", TotalCashBalance="null", braId="",per1="null",per2="null",per3="null",per4="null",per5="null",per6="null",per7="null",membercollectionviewany="null", MemCreatePer="null",MemPaidEmiPer="null";
    /**
     * Totals from the profit and loss response: Total_Expense is the sum of debit amounts, and
     * Total_Income is the running sum of credit amounts kept by amt_credit.
     */
    double Total_Expense=0,Total_Income=0;
    Object dashboardData;
    String prevStarted = "yes";
    private int STORAGE_PERMISSION_CODE = 1;

    /**
     * Approved-collection amounts for total, day, week and month. showAllAmount fills these, and
     * the pending-collection and disbursement views below, from fixed positions in the dashboard
     * array.
     */
    TextView CAamtTotal ;
    TextView CAamtToday;
    TextView CAamtWeekly;
    TextView CAamtMonthly;

    TextView CPeamtTotal;
    TextView CPeamtToday;
    TextView CPeamtWeekly;
    TextView CPeamtMonthly;

    TextView DisbAamtTotal;
    TextView DisbAamtToday;
    TextView DisbAamtWeekly;
    TextView DisbAamtMonthly;

    TextView DisbNoOfLoanTotal;
    TextView DisbNoOfLoanToday;
    TextView DisbNoOfLoanWeekly;
    TextView DisbNoOfLoanMonthly;

    /**
     * Pending-EMI figures. Depending on the role, getUser_2 starts either the agent or the admin
     * variant of the four emicollection queries, and both variants write to these same four views.
     */
    TextView PrEmiTodayShow;
    TextView PrAmtTodayShow;
    TextView PrNumberEmiTodayShow;
    TextView PrpendingAmtTodayShow;
    /**
     * The field and the method named TotalActiveCustomer are separate members; the method's
     * response writes the active-customer count into this view.
     */
    TextView TotalActiveCustomer;
    /**
     * Assigned in getPermission and in the pin click handler. getLocation dereferences it, and in
     * the shown flow the pin handler assigns it just before calling getLocation.
     */
    LocationManager locationManager;
    /**
     * Both request codes equal 1. An answer to getLocation's request therefore enters the same
     * branch of onRequestPermissionsResult as the one from onCreate: it starts updates on a grant
     * and requests the full list with code 80.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Created in onCreate. onResume starts updates through startLocationUpdates and onPause
     * removes them, both with the same callback instance, which removal needs in order to find the
     * registration.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * latitude and longitude hold getLocation's last-known fix as text. coordinate holds the
     * latest fused fix as 'lat , lon' and is what the location bottom sheet shows.
     */
    String latitude, longitude, coordinate;
    ImageView TDAVIEW,TOAVIEW, TIAVIEW,TCAVIEW;
    RequestQueue requestQueue;
    /**
     * Private preferences file and key recording whether the terms sheet has been shown;
     * opendiaolog runs only on a launch where the stored flag is still false.
     */
    private static final String PREFS_NAME = "MyPrefs";
    private static final String MESSAGE_DISPLAYED_KEY = "message_displayed";

    /**
     * Receives the lifecycle and result calls forwarded from onResume, onActivityResult and
     * onDestroy.
     */
    private InAppUpdate inAppUpdate;
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    /**
     * Builds the screen in a fixed order: first the update check and the receiver, then view
     * lookups and listeners, then a fine-location request, and last the batch of network loads.
     * Listeners are attached before any response arrives, so until getPermission answers, every
     * permission-guarded click falls through to MainActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Starts the in-app update check before the rest of the screen is built. The same object
        // later receives onResume, onActivityResult and onDestroy.
        inAppUpdate = new InAppUpdate(this);
        inAppUpdate.checkForAppUpdate();
        // Network-quality toasts while this screen is alive; onDestroy unregisters it.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean messageDisplayed = prefs.getBoolean(MESSAGE_DISPLAYED_KEY, false);
        TDAVIEW = findViewById(R.id.TDAVIEW);
        TOAVIEW = findViewById(R.id.TOAVIEW);
        TCAVIEW = findViewById(R.id.TCAVIEW);
        TIAVIEW = findViewById(R.id.TIAVIEW);
        qrcard =findViewById(R.id.qrcard);
        qrScan =findViewById(R.id.qrScan);
        // Both QR entry points are made visible here whatever their layout default is, and both
        // click handlers below open the same screen.
        qrScan.setVisibility(View.VISIBLE);
        qrcard.setVisibility(View.VISIBLE);
        // These four image shortcuts open their screens without consulting the permission flags,
        // unlike the shortcut rows further down.
        TDAVIEW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, loan_summary.class));
            }
        });
        TOAVIEW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, Due_Emis.class));
            }
        });
        TCAVIEW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, MemberPaidEmi.class));
            }
        });
        TIAVIEW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        // The class literal names the activity type qrScan, not the ImageButton field of the same
        // name, because a class literal always takes a type name.
        qrcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, qrScan.class));
            }
        });
        qrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, qrScan.class));
            }
        });
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // startLocationUpdates passes a null looper from the main thread, so the callback runs
        // there, and the field and static writes below happen on the UI thread.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {

                // A null result is ignored, leaving coordinate and the Login coordinates at their
                // last values.
                if (locationResult == null) {
                    return;
                }

                // Handle each location update
                for (Location location : locationResult.getLocations()) {
                    // A batch can hold several fixes. Each fix overwrites coordinate and the Login
                    // coordinates, so the last fix in the batch wins, and each fix also starts its
                    // own geocoder thread.
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    String SL =String.valueOf(latitude);
                    String s =String.valueOf(longitude);
                    // String.valueOf gives the doubles' decimal text, so a fix at 12.5 and 77.25
                    // yields '12.5 , 77.25'.
                    coordinate= SL +" , "+s;
                    // Stored as strings in Login's public statics, where other screens can read
                    // the latest fix.
                    Login.LATITUDE = SL;
                    Login.LONGITUDE = s;
                    // The geocoder may wait on the network, so it runs off the UI thread.
                    new Thread(() -> getAddressFromLocation(latitude, longitude)).start();
                }
            }
        };
        // Fine location goes out with code 1, and a grant starts location updates in
        // onRequestPermissionsResult. The full list goes out with code 80 from there, as the
        // platform drops a second request made while one is pending; nothing handles its result.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PERMISSION);


        Branch = findViewById(R.id.selectStatus);
        pinLocation = findViewById(R.id.pinLocation);
        // With the GPS provider off, the user is sent toward location settings. With it on, the
        // sheet opens first and shows LCC and coordinate from the fused path. getLocation then
        // reads last-known fixes into separate fields that the sheet does not show.
        pinLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    OnGPS();
                } else {
                    showBottomSheetDialog();
                    getLocation();
                }
            }
        });

        notifiy = findViewById(R.id.TextView02);
        // A marquee scrolls while the TextView is selected or focused, so setSelected(true) starts
        // the notification text moving without needing focus.
        notifiy.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        notifiy.setSelected(true);
        CAamtTotal =findViewById(R.id.TotalCollectionamtaproved);
        CAamtToday=findViewById(R.id.TotalCollectionamtaprovedToday);
        CAamtWeekly=findViewById(R.id.TotalCollectionamtaprovedWeekly);
        CAamtMonthly=findViewById(R.id.TotalCollectionamtaprovedMonthly);

        CPeamtTotal =findViewById(R.id.TotalCollectionamtPending);
        CPeamtToday=findViewById(R.id.TotalCollectionamtPendingToday);
        CPeamtWeekly=findViewById(R.id.TotalCollectionamtPendingWeekly);
        CPeamtMonthly=findViewById(R.id.TotalCollectionamtPendingMonthly);

        DisbAamtTotal =findViewById(R.id.DisbAmtAppTotal);
        DisbAamtToday=findViewById(R.id.DisbAmtAppToday);
        DisbAamtWeekly=findViewById(R.id.DisbAmtAppWeekly);
        DisbAamtMonthly=findViewById(R.id.DisbAmtAppMonthly);

        DisbNoOfLoanTotal =findViewById(R.id.DisbNoOFLoanTotal);
        DisbNoOfLoanToday=findViewById(R.id.DisbNoOFLoanToday);
        DisbNoOfLoanWeekly=findViewById(R.id.DisbNoOFLoanWeekly);
        DisbNoOfLoanMonthly=findViewById(R.id.DisbNoOFLoanMonthly);

        PrEmiTodayShow=findViewById(R.id.PrEmiTodayShow);
        PrAmtTodayShow=findViewById(R.id.PrAmtTodayShow);
        PrNumberEmiTodayShow=findViewById(R.id.PrNumberEmiTodayShow);
        PrpendingAmtTodayShow=findViewById(R.id.PrpendingAmtTodayShow);

        TotalActiveCustomer =findViewById(R.id.TotalActiveCustomer);

        BalanceCard=findViewById(R.id.BalanceCard);
        AmtCard=findViewById(R.id.AmountShowCard);
        ProfitLossCard=findViewById(R.id.ProfitLossCard);
        CAppAmtCard=findViewById(R.id.CollectionAppAmtCard);
        CPendingAmtCard=findViewById(R.id.CollectionPendingAmtCard);
        DisbAPROAmtCard=findViewById(R.id.DisbursementPendingAmtCard);
        DisbPendingNumberOfLoanCard=findViewById(R.id.DisbursementPendingNoOfLoanCard);
        PendingRecordCard=findViewById(R.id.PendingRecordCard);

        textInputLayout1 = findViewById(R.id.textInputLayout);
        TotalIncome = findViewById(R.id.textView);
        TotalExpense = findViewById(R.id.sdgf);

        SmsBalance = findViewById(R.id.SmsBalance);
        logoImage = findViewById(R.id.dots);
        Logo = findViewById(R.id.userlogo);

        Hamburger = findViewById(R.id.hamburger);
        TotalDisbursment = findViewById(R.id.totalba);
        OutstandingAmount = findViewById(R.id.OutstandingAmount);
        CollectionAmount = findViewById(R.id.CollectionAmount);
        InterestAmount = findViewById(R.id.InterestAmount);
        Member = findViewById(R.id.MemShortKey);
        collectEmi = findViewById(R.id.CollectEMIShortKey);
        Loanop = findViewById(R.id.LoanShortKey);
        GroupLoanop = findViewById(R.id.GroupLoanShortKey);
        LoanDetail = findViewById(R.id.LoanDetailShortKey);
        Planloan = findViewById(R.id.PlanShortKey);
        CB = findViewById(R.id.CashBalance);
        BB = findViewById(R.id.BankBalance);
        TB = findViewById(R.id.TotalBalance);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(R.id.bottom_navigation);
        // Each of the four items checks its permission flag and opens MainActivity when the flag
        // is unset. Returning true marks the item as selected and handled; an unknown id returns
        // false and leaves the selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int itemId = item.getItemId();

                if (itemId == R.id.dayook) {
                    // With menu-apply-loan granted, the item asks which loan type to apply for
                    // instead of opening a screen directly.
                    if(per7.equals("menu-apply-loan")) {
                        int[] checkedItems = { -1 }; // Use an array to make it effectively final

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Dashboard.this);

                        alertDialog.setIcon(R.drawable.approved);

                        alertDialog.setTitle("Choose an Item");

                        // the choices of the dialog box
                        String[] listItems = {"Individual Loan", "Group Loan"};

                        // Set the a single choice item and an event to keep
                        // track of the selected item
                        alertDialog.setSingleChoiceItems(
                                listItems, checkedItems[0],
                                (dialog, which) -> {
                                    // The list starts with -1 as its checked index, so no row is
                                    // preselected. Tapping a row opens the matching application
                                    // screen at once and dismisses the dialog, with no OK step.
                                    checkedItems[0] = which;
                                    if ("Individual Loan".equals(listItems[which])) {
                                        startActivity(new Intent(Dashboard.this,ApplyNewLoan.class));
                                        // Apply Individual Loan logic
                                    } else if ("Group Loan".equals(listItems[which])) {
                                        startActivity(new Intent(Dashboard.this,Apply_New_Group_Loan.class));
                                        // Apply Group Loan logic
                                    }
                                    dialog.dismiss();
                                });

                        // Add a Cancel button
                        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
                            // Handle Cancel button click if needed
                        });

                        // Create the alert dialog
                        AlertDialog customAlertDialog = alertDialog.create();

                        // Display dialog
                        customAlertDialog.show();

                        overridePendingTransition(0, 0);
                    }
                    else {
                         startActivity(new Intent(Dashboard.this,MainActivity.class));

                    }
                    return true;
                } else if (itemId == R.id.payment) {
                    // Handle Member click
                    if(MemCreatePer.equals("member-create")) {
                        startActivity(new Intent(Dashboard.this, AddNewMember.class));
                    }
                    else{
                        startActivity(new Intent(Dashboard.this,MainActivity.class));

                    }
                    return true;
                } else if (itemId == R.id.receipt) {
                    // Handle Collect EMI click
                    if(MemPaidEmiPer.equals("menu-paid-emi")) {
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(Dashboard.this, MemberPaidEmi.class));
                    }
                    else{
                        startActivity(new Intent(Dashboard.this,MainActivity.class));

                    }
                    return true;
                } else if (itemId == R.id.contra) {
                    // This item needs both menu-due-emi and member-collection-view-any, while the
                    // collect-EMI shortcut row below checks only menu-due-emi.
                    if(per3.equals("menu-due-emi")&& membercollectionviewany.equals("member-collection-view-any") ) {
                        startActivity(new Intent(Dashboard.this, Due_Emis.class));
                    }
                    else{
                        startActivity(new Intent(Dashboard.this,MainActivity.class));

                    }
                    return true;
                }
                return false;
            }
        });

        // The six shortcut rows share one pattern: open the target screen when getPermission has
        // set the matching flag, otherwise open MainActivity.
        collectEmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (per3.equals("menu-due-emi")) {
                    startActivity(new Intent(Dashboard.this, Due_Emis.class));
                } else {
                    startActivity(new Intent(Dashboard.this, MainActivity.class));
                }
            }
        });
        Member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (per1.equals("menu-member")) {
                    // Member.class is the activity type, not the LinearLayout field called Member,
                    // because class literals resolve as type names.
                    startActivity(new Intent(Dashboard.this, Member.class));
                } else {
                    startActivity(new Intent(Dashboard.this, MainActivity.class));
                }
            }
        });
        Loanop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(per6.equals("menu-individual-loan")) {
                    startActivity(new Intent(Dashboard.this, IndividualLoanApply.class));
                }
                else{
                    startActivity(new Intent(Dashboard.this,MainActivity.class));
                }
            }
        });
        GroupLoanop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(per5.equals("menu-group-loan")) {
                    startActivity(new Intent(Dashboard.this, GroupLoan.class));
                }
                else{
                    startActivity(new Intent(Dashboard.this,MainActivity.class));
                }
            }
        });
        LoanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(per2.equals("menu-loan-summery")) {
                    startActivity(new Intent(Dashboard.this, loan_summary.class));
                }
                else{
                    startActivity(new Intent(Dashboard.this,MainActivity.class));
                }
            }
        });
        Planloan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(per4.equals("menu-loan-plan")){
                    startActivity(new Intent(Dashboard.this, all_loan_plans.class));
                }
                else{
                    startActivity(new Intent(Dashboard.this,MainActivity.class));
                }

            }
        });

        Hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login.MOBILE_MUNEEM is compared with the exact string 'true'. Any other non-null
                // value, including a different letter case, opens HamburgerActivity.
                if(Login.MOBILE_MUNEEM.equals("true")){
                    startActivity(new Intent(Dashboard.this, Hamburger_Second.class));
                }
                else{
                    startActivity(new Intent(Dashboard.this, HamburgerActivity.class));
                }

            }
        });
        // These calls only queue requests and return, and each response is handled on its own as
        // it arrives, in no fixed order. getUser_2 and getPermission both read auth/getuser: one
        // for the user fields, the other for the permission flags. Each of these methods creates a
        // new request queue for its request.
        getUser_2();
        getPermission();
        ShowNotification();
        ShowLogo();
        // showAllAmount puts up a non-cancelable progress dialog that only its own response or
        // error callback dismisses.
        showAllAmount();
        ProfitLoss();
        ShowBranch();
        smsBalance();
        // The terms sheet appears on a launch where the stored flag is false. The flag is saved
        // right after the sheet is shown, not when Agree is tapped, so a later launch skips the
        // sheet.
        if (!messageDisplayed) {
            opendiaolog();

            // Save the flag indicating that the message has been displayed
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(MESSAGE_DISPLAYED_KEY, true);
            editor.apply();
        }

    }

    /**
     * Shows the attendance_full dialog fragment and toasts the name string its callback passes
     * back. The cast is needed because the local is declared as DialogFragment.
     */
    private void AttendanceDialog() {
        DialogFragment dialog = attendance_full.newInstance();
        ((attendance_full) dialog).setCallback(new attendance_full.Callback() {
            @Override
            public void onActionClick(String name) {
                Toast.makeText(Dashboard.this, name, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Reads user.role.name, user.id and user.name from auth/getuser into the statics. It then
     * starts the active-customer count and, by role, the agent or the admin pending-EMI queries.
     * It runs again after a branch pick, so the admin queries are resent with the new braId.
     */
    private void getUser_2() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/getuser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A missing key ends this handler at the empty catch with nothing logged, and
                // every step after the failing read is skipped. For example, an agent response
                // without profile.branch_id gets no greeting toast and no pending-EMI queries.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String role = jsonObject.getJSONObject("user").getJSONObject("role").getString("name");
                    Log.i("FadeMove", "SMS :" + role);
                    String u_id = jsonObject.getJSONObject("user").getString("id");
                    Log.i("FadeMove", "SMS :" + u_id);
                     UserID =u_id;
                    UserTYPE =role;
                    // Called before the Agent branch below reads profile.branch_id, so it receives
                    // BranchID as it stood before this response. The method captures that argument
                    // instead of reading the static at send time.
                    TotalActiveCustomer(UserID, UserTYPE,BranchID);
                    USERNAME = (jsonObject.getJSONObject("user")).getString("name");

                    // Only the exact role 'Agent' takes the agent path, which also reads the
                    // profile's branch. Every other role uses the admin queries, which send an
                    // empty agent_id and braId.
                    if (UserTYPE.equals("Agent")) {


                        BranchID = jsonObject.getJSONObject("profile").getString("branch_id");
                        Toast.makeText(Dashboard.this, "Hi " + "Agent ", Toast.LENGTH_SHORT).show();
                        PendingNumberOfEMItoday();
                        PendingAmountOfEMItoday();
                        PendingNumberOfEMITilltoday();
                        PendingAmountOfEMITilltoday();

                    } else {
                        Toast.makeText(Dashboard.this, "Hi  " + UserTYPE, Toast.LENGTH_SHORT).show();
                        PendingNumberOfEMItodayADMIN();
                        PendingAmountOfEMItodayAdmin();
                        PendingNumberOfEMITilltodayAdmin();
                        PendingAmountOfEMITilltodayAdmin();
                    }

                } catch (JSONException e) {

                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            // Volley asks for headers when it sends the request, so the bearer token is whatever
            // Login.token holds at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(stringRequest);
    }

    /**
     * Admin count of unpaid EMIs for today. It posts form fields to dashboard/emicollection with
     * an empty agent_id and the picked braId, and shows the 'data' value as returned. The
     * emicollection calls differ in count versus sum, in whether a today field is sent, and in
     * which agent and branch they name.
     */
    private void PendingNumberOfEMItodayADMIN() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @SuppressLint({"NewApi", "LocalSuppress"})
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrEmiTodayShow.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            // Volley builds the POST body from these fields when the request is sent, so braId is
            // read at that moment, not when this method ran.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", "");
                params.put("branch_id",  braId);
                params.put("count", "count");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);

    }

    /**
     * Admin sum of unpaid EMIs for today: the same endpoint with sum in place of count, and the
     * amount shown after a rupee sign.
     */
    private void PendingAmountOfEMItodayAdmin() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @SuppressLint({"NewApi", "LocalSuppress"})
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrAmtTodayShow.setText("₹ " + jsonObject.getString("data"));
                    // For a JSON null, org.json's getString returns the text 'null', so the view
                    // would read '₹ null'. That exact text is replaced with '₹ 00'.
                    if(PrAmtTodayShow.getText().toString().trim().equals("₹ null"))
                    {
                        PrAmtTodayShow.setText("₹ "+"00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", "");
                params.put("branch_id", braId);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Admin count of unpaid EMIs without the today field, written to the same view that the agent
     * till-today count uses.
     */
    private void PendingNumberOfEMITilltodayAdmin() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj PendingNumberOfEMITilltoday " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrNumberEmiTodayShow.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", "");
                params.put("branch_id",  braId);
                params.put("count", "count");
                params.put("status", "unpaid");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Admin sum of unpaid EMIs without the today field, with the same '₹ null' replacement.
     */
    private void PendingAmountOfEMITilltodayAdmin() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrpendingAmtTodayShow.setText("₹ " + jsonObject.getString("data"));
                    if(PrpendingAmtTodayShow.getText().toString().trim().equals("₹ null"))
                    {
                        PrpendingAmtTodayShow.setText("₹ "+"00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", "");
                params.put("branch_id",  braId);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Shows the terms sheet with setCancelable(false), so back presses and outside taps do not
     * close it. Only the Agree view dismisses it. The two links open the policy screens on top
     * while the sheet stays up underneath.
     */
    private void opendiaolog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Dashboard.this);
        bottomSheetDialog.setContentView(R.layout.termsaccept);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
        TextView Title3 = bottomSheetDialog.findViewById(R.id.t2);
        TextView IM1 = bottomSheetDialog.findViewById(R.id.im1);
        TextView IM2 = bottomSheetDialog.findViewById(R.id.im2);

        // Define the SpannableString
        SpannableString spannableString2 = new SpannableString("Please carefully read PRIVACY POLICY ,TERMS & CONDITION. When you click AGREE at the end of this page, you acknwledge that you have read and fully understood these terms and agree to observe and be bound by same");
        StyleSpan boldSpan111 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan ForegroundColorh3 = new ForegroundColorSpan(Color.parseColor("#00364f"));
        // Bold, color and underline cover characters 22 up to 55, exclusive. 'Please carefully
        // read ' is 22 characters long, and the 33-character 'PRIVACY POLICY ,TERMS & CONDITION'
        // ends at 55, just before the full stop. Editing the sentence shifts these offsets.
        spannableString2.setSpan(ForegroundColorh3, 22, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(boldSpan111, 22, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new UnderlineSpan(), 22, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Title3.setText(spannableString2);
        TextView Agree = bottomSheetDialog.findViewById(R.id.Pname);
        Agree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        // The first link opens the privacy policy, the second the terms and conditions.
        IM1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, PrivacyPolicy.class));
            }
        });
        IM2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, TermsAndCondition.class));

            }
        });
    }

    /**
     * Fills the location sheet from LCC and coordinate as they stand. Before the first fused fix
     * and geocoder result, coordinate is null and LCC empty, so the sheet shows no location yet.
     */
    private void showBottomSheetDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Dashboard.this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_location);
        ConstraintLayout layout1 = bottomSheetDialog.findViewById(R.id.download);
        TextView textView = bottomSheetDialog.findViewById(R.id.LC);
        TextView coordinatesShow = bottomSheetDialog.findViewById(R.id.coordinatesShow);
        textView.setText(LCC);
        coordinatesShow.setText(coordinate);
        bottomSheetDialog.show();


    }

    /**
     * Loads active branches, appends each name to BranchList1 and binds the dropdown to that list,
     * keeping the raw array in jsonArray1 for the id lookup.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?all=all&status=active", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "Branch" + response);
                    JSONArray jsonArray = response.getJSONArray("data");
                    jsonArray1 = jsonArray;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String countryName = (jsonArray.getJSONObject(i).getString("name"));
                        Log.i("FadeMove", "BranchArray" + countryName);
                        BranchList1.add(countryName);
                        BranchAdapter1 = new ArrayAdapter<>(Dashboard.this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, BranchList1);
                        BranchAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Branch.setAdapter(BranchAdapter1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(jsonObjectRequest);
        // Attached right away, before the branch response arrives. The adapter, and so any pick,
        // exists only once a response with at least one branch has been handled.
        Branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = parent.getItemAtPosition(position).toString();
                String slstaus = parent.getItemAtPosition(position).toString();


                // Scans the branch array for the picked name. For an entry the comparison accepts,
                // its id becomes braId, and showAllAmount and getUser_2 run again, so the
                // dashboard figures and the admin pending-EMI figures are requested for that
                // branch.
                for (int j = 0; j < jsonArray1.length(); j++) {
                    try {
                        if (slstaus == jsonArray1.getJSONObject(j).getString("name")) {
                            String ss = jsonArray1.getJSONObject(j).getString("id");
                            braId = ss;
                                showAllAmount();
                                getUser_2();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts to Login.Notification_Url and shows the first array element's name in the scrolling
     * notice. An empty array or a missing name throws into the empty catch, which leaves the
     * previous text.
     */
    private void ShowNotification() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Notification_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String Notification = new JSONArray(response).getJSONObject(0).getString("name");
                    notifiy.setText(Notification);
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Splits the Balance string on '|', escaped because split takes a regular expression. The loop
     * sets each piece in turn, so the view ends with the last one, and a string without '|' is
     * shown whole; for 'a|b' the view shows 'b'.
     */
    private void smsBalance() {
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "user/smsbalance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("FadeMove", "SMS :" + response);
                    String longText = jsonObject.getString("Balance");
                    String input = longText;
                    String[] items = input.split("\\|");
                    for (String item : items) {
                          SmsBalance.setText(item);
                     }

                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Expects a JSON array whose element 2 holds the expense ledgers and element 3 the income
     * ledgers. Both are read before either total is computed, so an array shorter than four
     * elements leaves both totals unchanged. Otherwise amt_credit fills income first and the loop
     * below fills expense.
     */
    private void ProfitLoss() {
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "profitloss", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    double dr_AMt_net=0,dr_AMt=0;
                    JSONArray jsonArray2 = new JSONArray(response);
                    JSONArray LedgerArray = jsonArray2.getJSONObject(2).getJSONArray("ledgers");
                    JSONArray LedgerArray_1 = jsonArray2.getJSONObject(3).getJSONArray("ledgers");

                    amt_credit(LedgerArray_1);
                    //{JR_EXPENSES}--
                    for(int row=0 ; row<LedgerArray.length(); row++) {
                        Object joo = LedgerArray.getJSONObject(row);

                        // Ledgers whose br_ledgers is null, and entries whose dr_amt reads as
                        // 'null', are skipped. For dr_amt values 100.5 and 50 the view shows '₹
                        // 150.5'. Double.toString prints a whole sum such as 1000 as '1000.0'.
                        if(!(((JSONObject) joo).isNull("br_ledgers"))) {
                            JSONArray DrArrayCollect = LedgerArray.getJSONObject(row).getJSONArray("br_ledgers");
                            for(int Crow=0;Crow<DrArrayCollect.length();Crow++){
                                if (!(DrArrayCollect.getJSONObject(Crow).getString("dr_amt").equals("null"))) {
                                    dr_AMt = DrArrayCollect.getJSONObject(Crow).getDouble("dr_amt");
                                    dr_AMt_net= dr_AMt_net+ dr_AMt;
                                }
                            }
                        }
                    }
                    Total_Expense=dr_AMt_net;
                    TotalExpense.setText("₹ " + Double.toString(Total_Expense));

                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Sums cr_amt over the br_ledgers entries of every income ledger into one running total,
     * rewriting TotalIncome after each ledger that has entries. For ledgers summing 200 and 300
     * the view shows '₹ 200.0' and then '₹ 500.0'. The try sits inside the row loop, so a read
     * failure ends only that ledger's pass, keeping what it had already added.
     */
    private void amt_credit(JSONArray LedgerArray_1) {
        double cr_AMt=0,cr_AMt_net5=0;
        for(int row=0 ; row<LedgerArray_1.length(); row++) {

                Object joo = null;
                try {
                    joo = LedgerArray_1.getJSONObject(row);

                if(!(((JSONObject) joo).isNull("br_ledgers"))) {
                    JSONArray DrArrayCollect = LedgerArray_1.getJSONObject(row).getJSONArray("br_ledgers");
                    for(int Crow=0;Crow<DrArrayCollect.length();Crow++){
                        if (!(DrArrayCollect.getJSONObject(Crow).getString("cr_amt").equals("null"))) {
                             cr_AMt =  DrArrayCollect.getJSONObject(Crow).getDouble("cr_amt");
                            cr_AMt_net5 = cr_AMt_net5+ cr_AMt;
                        }
                    }
                    Total_Income=cr_AMt_net5;
                    TotalIncome.setText("₹ " + Double.toString(Total_Income));
                }
                    } catch (JSONException e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Posts a count of active customers to dashboard/customer. Agents send their own id and the
     * branch passed in. Other roles send an empty agent_id and braId, which is read when the body
     * is built. userTYPE is the argument captured at call time, not the static.
     */
    private void TotalActiveCustomer(String userID, String userTYPE,String branch_id) {
        Log.i("FadeMove", "Dashboard Record Obj active customer"+userTYPE);

        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/customer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj active customer"+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    TotalActiveCustomer.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // agent_id, branch_id, count,status
                if (userTYPE.equals("Agent")){
                    params.put("agent_id", userID);
                    params.put("branch_id", branch_id);
                    params.put("count", "count");
                    params.put("status", "active");
                }else{
                    params.put("agent_id", "");
                    params.put("branch_id", braId);
                    params.put("count", "count");
                    params.put("status", "active");

                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Agent sum of unpaid EMIs without the today field. UserID and BranchID are read from the
     * statics when the body is built.
     */
    private void PendingAmountOfEMITilltoday() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj "+ response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrpendingAmtTodayShow.setText("₹ " +jsonObject.getString("data"));
                    if(PrpendingAmtTodayShow.getText().toString().trim().equals("₹ null"))
                    {
                        PrpendingAmtTodayShow.setText("₹ "+"00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", UserID);
                params.put("branch_id", BranchID);
                params.put("sum", "sum");
                params.put("status", "unpaid");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Agent count of unpaid EMIs without the today field, shown in the same view as the admin
     * till-today count.
     */
    private void PendingNumberOfEMITilltoday() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj PendingNumberOfEMITilltoday " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrNumberEmiTodayShow.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", UserID);
                params.put("branch_id", BranchID);
                params.put("count", "count");
                params.put("status", "unpaid");

                Log.i("FadeMove", "PendingNumber Of EMI Today : "+ UserTYPE);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Agent sum of unpaid EMIs that also sends a today field, with the '₹ null' replacement
     * applied to the result.
     */
    private void PendingAmountOfEMItoday() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrAmtTodayShow.setText("₹ " + jsonObject.getString("data"));
                    if(PrAmtTodayShow.getText().toString().trim().equals("₹ null"))
                    {
                        PrAmtTodayShow.setText("₹ "+"00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", UserID);
                params.put("branch_id", BranchID);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                params.put("today", "toady");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Agent count of unpaid EMIs for today. UserID and BranchID come from the statics at send
     * time.
     */
    private void PendingNumberOfEMItoday() {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @SuppressLint({"NewApi", "LocalSuppress"})
            @Override
            public void onResponse(String response) {
                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrEmiTodayShow.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("agent_id", UserID);
                params.put("branch_id", BranchID);
                params.put("count", "count");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(Dashboard.this).add(request);
    }

    /**
     * Fetches the dashboard array for braId and fills the balance, collection and disbursement
     * views from fixed indexes, each paired with its key name. The progress dialog is dismissed
     * before parsing, so a parse failure does not leave it up. A missing index or key outside the
     * guarded cash and bank reads stops the handler, and views after that point keep their old
     * text.
     */
    private void showAllAmount() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading data............");
        dialog.show();
        dialog.setCancelable(false);
        // braId is appended to the query string as it is, so before a branch is picked the URL
        // ends in 'branch_id='.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url +"dashboard?all=all&branch_id="+braId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject =  new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("dashboard");

                    JSONArray cashArray = jsonArray.getJSONObject(3).getJSONArray("cash");

                    // Each cash figure is read in its own try, so a missing figure counts as 0
                    // without dropping the others. Index 0 of the cash array is an array whose
                    // first object holds the debit total; index 1 holds the credit total and index
                    // 2 the opening balance.
                    int CashDr =0;
                    try {
                        CashDr = cashArray.getJSONArray(0).getJSONObject(0).getInt("totalCashDr");
                    } catch (JSONException e) {

                    }
                    int CashCr =0;
                    try {
                        CashCr = cashArray.getJSONArray(1).getJSONObject(0).getInt("totalCashCr");
                    } catch (JSONException e) {

                    }
                    int CashOpening=0;
                    try {
                        CashOpening = cashArray.getJSONArray(2).getJSONObject(0).getInt("totalCashOpeningBalance");
                    } catch (JSONException e) {

                    }

                    Log.i("FadeMove", "CashDr : "+ CashDr);
                    Log.i("FadeMove", "CashCr : "+ CashCr);

                    // Cash balance is debit minus credit plus opening: debit 5000, credit 2000 and
                    // opening 1000 give 4000, shown as '4000.00'. getInt drops any fraction, and
                    // '.00' is appended text.
                    int CashBalance=CashDr-CashCr;
                    int CorrectCashBalance=CashBalance+CashOpening;

                    CB.setText(String.valueOf(CorrectCashBalance)+".00");

                    Log.i("FadeMove", "BankDr : "+ jsonArray.getJSONObject(4).getJSONArray("bank"));

                    JSONArray BankArray = jsonArray.getJSONObject(4).getJSONArray("bank");

                    Log.i("FadeMove", "CASH : "+ cashArray);

                    // Bank figures use the same three-part layout at dashboard index 4, with the
                    // same per-figure fallback to 0 and the same debit minus credit plus opening
                    // formula.
                    int BankDr =0;
                    try {
                        BankDr = BankArray.getJSONArray(0).getJSONObject(0).getInt("totalBankDr");
                    } catch (JSONException e) {

                    }
                    int BankCr =0;
                    try {
                        BankCr = BankArray.getJSONArray(1).getJSONObject(0).getInt("totalBankCr");
                    } catch (JSONException e) {

                    }
                    int BankOpening=0;
                    try {
                        BankOpening = BankArray.getJSONArray(2).getJSONObject(0).getInt("totalBankOpeningBalance");
                    } catch (JSONException e) {

                    }

                    Log.i("FadeMove", "BankDr : "+ BankDr);
                    Log.i("FadeMove", "BankCr : "+ BankCr);

                    int BankBalance=BankDr-BankCr;
                    int CorrectBankBalance=BankBalance+BankOpening;

                    BB.setText(String.valueOf(CorrectBankBalance)+".00");
                    Log.i("FadeMove", "CorrectCashBalance :  "+ CorrectCashBalance );
                    Log.i("FadeMove", "CorrectBankBalance :  "+ CorrectBankBalance );
                    // The total adds the two computed balances; cash 4000 and bank 6000 show
                    // '10000.00'.
                    int TotalBalance = CorrectCashBalance + CorrectBankBalance;
                    TB.setText(String.valueOf(TotalBalance)+".00");

                    // Collection, disbursement and outstanding come from indexes 0, 1 and 2, and
                    // interest from index 5. Collection is shown as returned, disbursement and
                    // outstanding pass through getInt, and interest comes from the second object
                    // of the interest array.
                    CollectionAmount.setText(jsonArray.getJSONObject(0).getString("totalCollection"));
                    String S = String.valueOf( jsonArray.getJSONObject(1).getInt("totalDisbursment"));

                    TotalDisbursment.setText(S);
                    String b = String.valueOf(jsonArray.getJSONObject(2).getInt("totalOutstanding"));

                    int a=Integer.parseInt(b);
                    String interestText = String.valueOf(jsonArray.getJSONObject(5).getJSONArray("interest").getJSONObject(1).getInt("totalInterestCr"));
                    InterestAmount.setText(interestText);

                    OutstandingAmount.setText(b);

                    // Approved collection uses indexes 7 to 10 for day, week, month and total, and
                    // pending collection uses 12 to 15. Approved disbursement uses 17 to 20. A
                    // JSON null first shows as '₹ null' and is then replaced.
                    CAamtTotal.setText("₹ " +jsonArray.getJSONObject(10).getString("collectionApprovedTotal"));
                    if(CAamtTotal.getText().toString().trim().equals("₹ null"))
                    {
                        CAamtTotal.setText("00");
                    }
                    CAamtToday.setText("₹ " +jsonArray.getJSONObject(7).getString("collectionApprovedDaily"));
                     if(CAamtToday.getText().toString().trim().equals("₹ null"))
                    {
                        CAamtToday.setText("₹ "+"00");
                    }
                    CAamtWeekly.setText("₹ " +jsonArray.getJSONObject(8).getString("collectionApprovedWeekly"));
                     if(CAamtWeekly.getText().toString().trim().equals("₹ null"))
                    {
                        CAamtWeekly.setText("₹ "+"00");
                    }
                    CAamtMonthly.setText("₹ " +jsonArray.getJSONObject(9).getString("collectionApprovedMonthly"));
                     if(CAamtMonthly.getText().toString().trim().equals("₹ null"))
                    {
                        CAamtMonthly.setText("₹ "+"00");
                    }

                    CPeamtTotal.setText("₹ " +jsonArray.getJSONObject(15).getString("collectionPendingTotal"));
                    if(CPeamtTotal.getText().toString().trim().equals("₹ null"))
                    {
                        CPeamtTotal.setText("00");
                    }
                    CPeamtToday.setText("₹ " +jsonArray.getJSONObject(12).getString("collectionPendingDaily"));
                     if(CPeamtToday.getText().toString().trim().equals("₹ null"))
                    {
                        CPeamtToday.setText("₹ "+"00");
                    }
                    CPeamtWeekly.setText("₹ " +jsonArray.getJSONObject(13).getString("collectionPendingWeekly"));
                     if(CPeamtWeekly.getText().toString().trim().equals("₹ null"))
                    {
                        CPeamtWeekly.setText("₹ "+"00");
                    }
                    CPeamtMonthly.setText("₹ " +jsonArray.getJSONObject(14).getString("collectionPendingMonthly"));
                     if(CPeamtMonthly.getText().toString().trim().equals("₹ null"))
                    {
                        CPeamtMonthly.setText("₹ "+"00");
                    }

                    DisbAamtTotal.setText("₹ " +jsonArray.getJSONObject(20).getString("disbursmentApprovedTotal"));
                    if(DisbAamtTotal.getText().toString().trim().equals("₹ null"))
                    {
                        DisbAamtTotal.setText("00");
                    }
                    DisbAamtToday.setText("₹ " +jsonArray.getJSONObject(17).getString("disbursmentApprovedDaily"));
                     if(DisbAamtToday.getText().toString().trim().equals("₹ null"))
                    {
                        DisbAamtToday.setText("₹ "+"00");
                    }
                    DisbAamtWeekly.setText("₹ " +jsonArray.getJSONObject(18).getString("disbursmentApprovedWeekly"));
                     if(DisbAamtWeekly.getText().toString().trim().equals("₹ null"))
                    {
                        DisbAamtWeekly.setText("₹ "+"00");
                    }
                    DisbAamtMonthly.setText("₹ " +jsonArray.getJSONObject(19).getString("disbursmentApprovedMonthly"));
                     if(DisbAamtMonthly.getText().toString().trim().equals("₹ null"))
                    {
                        DisbAamtMonthly.setText("₹ "+"00");
                    }

                    // Pending disbursement row counts, at indexes 22 to 25, are shown as returned
                    // with no null replacement.
                    DisbNoOfLoanTotal.setText(jsonArray.getJSONObject(25).getString("disbursmentPendingTotalRows"));
                    DisbNoOfLoanToday.setText(jsonArray.getJSONObject(22).getString("disbursmentPendingDailyRows"));
                    DisbNoOfLoanWeekly.setText(jsonArray.getJSONObject(23).getString("disbursmentPendingWeeklyRows"));
                    DisbNoOfLoanMonthly.setText(jsonArray.getJSONObject(24).getString("disbursmentPendingMonthlyRows"));
                }
                catch (JSONException e){

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Loads the logo URL from getlogo into the view found by the id dots, using Glide. Unlike the
     * other requests here, this one sends no Authorization header.
     */
    private void ShowLogo() {
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "getlogo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    String logo=jsonObject.getString("logo");
                    Glide.with(Dashboard.this).load(logo).into(logoImage);
                }
                catch (JSONException e){
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Dashboard.this,error);
            }
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Builds a popup from main_menu anchored on the tapped view; its item clicks reach
     * onMenuItemClick through this activity.
     */
    public void showthreedots(View v) {

        PopupMenu newpopup = new PopupMenu(this, v);
        newpopup.setOnMenuItemClickListener(this);
        newpopup.inflate(R.menu.main_menu);
        newpopup.show();
    }

    /**
     * Option 1 toasts the role and then opens the admin profile only for the exact role 'Admin',
     * the general profile otherwise. Option 2 opens the about screen, and option 3 asks for logout
     * confirmation. Before getUser_2 answers, UserTYPE still holds its earlier static value, which
     * is empty on a fresh process.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.option1) {
            if (UserTYPE.equals("Admin")) {
                Toast.makeText(this, ""+UserTYPE, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, adminProile.class);
                startActivity(intent);
            } else
            {
                Toast.makeText(this, ""+UserTYPE, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, Profile.class);
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.option2) {
            Intent intent = new Intent(this, AboutUs.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.option3) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.aleart_box_logout);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
            final TextView TextAleart = (TextView) dialog.findViewById(R.id.afdaasfdsdv);

            // Outside taps do not close this dialog. The text view only closes it, while the
            // button closes it and then calls Logout.
            dialog.setCanceledOnTouchOutside(false);
            TextAleart.setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
                Logout();
            });
            dialog.show();
            return true;

        } else {
            return false;
        }

    }

    /**
     * Calls auth/logout with the current token; on a JSON response it opens Login and finishes
     * this screen. A response that does not parse as JSON closes the progress dialog but leaves
     * the user here.
     */
    private void Logout() {
        ProgressDialog dialog = new ProgressDialog(Dashboard.this);
        dialog.setMessage("Please wait loading data............");
        dialog.show();
        dialog.setCancelable(false);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("FadeMove","Logout : "+jsonObject);
                    Intent intent = new Intent(Dashboard.this, Login.class);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                AlertUtils.showErrorDialog(Dashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(jsonObjectRequest);

    }

    /**
     * Reads the permissions from auth/getuser and sets a flag field for each known permission
     * string. It then shows the cards whose required flags are all set; cards are only made
     * visible here, and nothing here hides them.
     */
    private void getPermission() {
        requestQueue = Volley.newRequestQueue(Dashboard.this);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,Login.Demo_Url + "auth/getuser",null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                        Log.i("FadeMove","Per : "+ response);
                        JSONArray data = response.getJSONArray("permissions");
                    Log.i("FadeMove","data array : "+ data);
                   String ss = Arrays.toString(new JSONArray[]{data});
                    Log.i("FadeMove","SS : "+ ss);

                    String arr = data.toString();
                    Log.i("FadeMove","Alex Array : "+ arr);

                    String[] vowels = {arr };
                    Log.i("FadeMove","Alex dd : "+ vowels );

                    // Keeps the raw permission array in Login for other screens, replaced on each
                    // successful response.
                    Login.AllPermissionArray = data;


                    // Each permission string is compared against every known name. Unknown strings
                    // are ignored, and a duplicate only sets the same flag again.
                    for (int i = 0; i < data.length(); i++) {
                        String o = data.getString(i);
                        if (o.equals("member-collection-view-any")) {
                            membercollectionviewany = "member-collection-view-any";
                        }
                        if (o.equals("menu-member")) {
                            per1 = "menu-member";
                        }
                        if (o.equals("menu-loan-summery")) {
                            per2 = "menu-loan-summery";
                        }
                        if (o.equals("menu-due-emi")) {
                            per3 = "menu-due-emi";
                        }
                        if (o.equals("menu-loan-plan")) {
                            per4 = "menu-loan-plan";
                        }
                        if (o.equals("menu-group-loan")) {
                            per5 = "menu-group-loan";
                        }
                        if (o.equals("menu-individual-loan")) {
                            per6 = "menu-individual-loan";
                        }
                        if (o.equals("menu-apply-loan")) {
                            per7 = "menu-apply-loan";
                        }
                        if (o.equals("member-create")) {
                            MemCreatePer = "member-create";
                        }
                        if (o.equals("menu-paid-emi")) {
                            MemPaidEmiPer = "menu-paid-emi";
                        }
                        if (o.equals("dashboard-total-disbursement")) {
                            DisbAmtT = "dashboard-total-disbursement";
                        }
                        if (o.equals("dashboard-total-outstanding")) {
                            OutstandingAmtT = "dashboard-total-outstanding";
                        }
                        if (o.equals("dashboard-total-collection")) {
                            CollectionAmtT = "dashboard-total-collection";
                        }
                        if (o.equals("dashboard-interest")) {
                            InterestAmtT = "dashboard-interest";
                        }
                        if (o.equals("menu-profit-loss")) {
                            ProfitLossPer = "menu-profit-loss";
                        }
                        if (o.equals("dashboard-collection-approved")) {
                            CollAproInAmt = "dashboard-collection-approved";
                        }
                        if (o.equals("dashboard-collection-approved-total")) {
                            CollAproInAmtTotal = "dashboard-collection-approved-total";
                        }
                        if (o.equals("dashboard-collection-approved-daily")) {
                            CollAproInAmtToday = "dashboard-collection-approved-daily";
                        }
                        if (o.equals("dashboard-collection-approved-weekly")) {
                            CollAproInAmtWeakly = "dashboard-collection-approved-weekly";
                        }
                        if (o.equals("dashboard-collection-approved-monthly")) {
                            CollAproInAmtMonthly = "dashboard-collection-approved-monthly";
                        }

                        if (o.equals("dashboard-collection-pending")) {
                            CollPendInAmt = "dashboard-collection-pending";
                        }
                        if (o.equals("dashboard-collection-pending-daily")) {
                            CollPendInAmtToday = "dashboard-collection-pending-daily";
                        }
                        if (o.equals("dashboard-collection-pending-total")) {
                            CollPendInAmtTotal = "dashboard-collection-pending-total";
                        }
                        if (o.equals("dashboard-collection-pending-weekly")) {
                            CollPendInAmtWeakly = "dashboard-collection-pending-weekly";
                        }
                        if (o.equals("dashboard-collection-pending-monthly")) {
                            CollPendInAmtMonthly = "dashboard-collection-pending-monthly";
                        }

                        if (o.equals("dashboard-disbursement-approved")) {
                            DisbursementAproAmt = "dashboard-disbursement-approved";
                        }
                        if (o.equals("dashboard-disbursement-approved-daily")) {
                            DisbursementAproAmtToday = "dashboard-disbursement-approved-daily";
                        }
                        if (o.equals("dashboard-disbursement-approved-weekly")) {
                            DisbursementAproAmtWeekly = "dashboard-disbursement-approved-weekly";
                        }
                        if (o.equals("dashboard-disbursement-approved-monthly")) {
                            DisbursementAproAmtMonthly = "dashboard-disbursement-approved-monthly";
                        }
                        if (o.equals("dashboard-disbursement-approved-total")) {
                            DisbursementAproAmtTotal = "dashboard-disbursement-approved-total";
                        }

                        if (o.equals("dashboard-disbursement-pending-rows")) {
                            DisbursementPendingNumLoan = "dashboard-disbursement-pending-rows";
                        }
                        if (o.equals("dashboard-disbursement-pending-rows-daily")) {
                            DisbursementPendingNumLoanToday = "dashboard-disbursement-pending-rows-daily";
                        }
                        if (o.equals("dashboard-disbursement-pending-rows-weekly")) {
                            DisbursementPendingNumLoanWeekly = "dashboard-disbursement-pending-rows-weekly";
                        }
                        if (o.equals("dashboard-disbursement-pending-rows-monthly")) {
                            DisbursementPendingNumLoanMonthly = "dashboard-disbursement-pending-rows-monthly";
                        }
                        if (o.equals("dashboard-disbursement-pending-rows-total")) {
                            DisbursementPendingNumLoanTotal = "dashboard-disbursement-pending-rows-total";
                        }

                        if (o.equals("dashboard-bank")) {
                            TotalBankBalance = "dashboard-bank";
                        }
                        if (o.equals("dashboard-cash")) {
                            TotalCashBalance = "dashboard-cash";
                        }

                    }
                        // The amount card needs all four total permissions, the bank and cash card
                        // needs both of its permissions, and the pending-record card needs only
                        // the pending-collection total. Each period card needs its group's base
                        // permission plus the daily, weekly, monthly and total ones.
                        if (DisbAmtT.equals("dashboard-total-disbursement") && CollectionAmtT.equals("dashboard-total-collection") && OutstandingAmtT .equals("dashboard-total-outstanding")&& InterestAmtT.equals("dashboard-interest") ) {
                        AmtCard.setVisibility(View.VISIBLE);
                    }
                    if (ProfitLossPer.equals("menu-profit-loss")) {
                        ProfitLossCard.setVisibility(View.VISIBLE);
                    }
                    if (CollAproInAmt.equals("dashboard-collection-approved") && CollAproInAmtTotal.equals("dashboard-collection-approved-total") && CollAproInAmtToday.equals("dashboard-collection-approved-daily")&& CollAproInAmtWeakly.equals("dashboard-collection-approved-weekly") && CollAproInAmtMonthly.equals("dashboard-collection-approved-monthly") && CollAproInAmtTotal.equals("dashboard-collection-approved-total")) {
                        CAppAmtCard.setVisibility(View.VISIBLE);
                    }
                    if (CollPendInAmt.equals("dashboard-collection-pending") && CollPendInAmtToday.equals("dashboard-collection-pending-daily") && CollPendInAmtWeakly.equals("dashboard-collection-pending-weekly")&& CollPendInAmtMonthly.equals("dashboard-collection-pending-monthly") && CollPendInAmtTotal.equals("dashboard-collection-pending-total")) {
                        CPendingAmtCard.setVisibility(View.VISIBLE);
                    }
                    if (DisbursementAproAmt.equals("dashboard-disbursement-approved") && DisbursementAproAmtToday.equals("dashboard-disbursement-approved-daily") && DisbursementAproAmtWeekly.equals("dashboard-disbursement-approved-weekly")&& DisbursementAproAmtMonthly.equals("dashboard-disbursement-approved-monthly") && DisbursementAproAmtTotal.equals("dashboard-disbursement-approved-total")) {
                        DisbAPROAmtCard.setVisibility(View.VISIBLE);
                    }
                    if (DisbursementPendingNumLoan.equals("dashboard-disbursement-pending-rows") && DisbursementPendingNumLoanToday.equals("dashboard-disbursement-pending-rows-daily") && DisbursementPendingNumLoanWeekly.equals("dashboard-disbursement-pending-rows-weekly")&& DisbursementPendingNumLoanMonthly.equals("dashboard-disbursement-pending-rows-monthly") && DisbursementPendingNumLoanTotal.equals("dashboard-disbursement-pending-rows-total")) {
                        DisbPendingNumberOfLoanCard.setVisibility(View.VISIBLE);
                    }
                    if (TotalBankBalance.equals("dashboard-bank") && TotalCashBalance.equals("dashboard-cash")) {
                        BalanceCard.setVisibility(View.VISIBLE);
                    }
                    if (CollPendInAmtTotal.equals("dashboard-collection-pending-total")) {
                        PendingRecordCard.setVisibility(View.VISIBLE);
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
             AlertUtils.showErrorDialog(Dashboard.this,error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };
        Volley.newRequestQueue(Dashboard.this).add(jsonObjectRequest);
        // This GPS check runs as soon as the request is queued, not after its response. With the
        // GPS provider off, the settings prompt appears during onCreate.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        }

    }

    /**
     * Runs on a worker thread started by the fused callback, because Geocoder.getFromLocation
     * blocks. When at least one address comes back, the first address line and the coordinates go
     * into the statics. With no address the statics keep their previous values, and an IOException
     * is only printed.
     */
    private void getAddressFromLocation(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String location = address.getAddressLine(0);
                LT=latitude;
                LG=longitude;
                LCC =location;
                UserLocation=location;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fused updates stop when the screen is left. onResume starts them again, as does a grant in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onPause() {
        super.onPause();
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Asks for high-accuracy fixes every 10000 ms and accepts them as often as every 5000 ms.
     * Without the fine-location grant it does nothing, so an onResume before the grant starts no
     * updates. The null looper delivers callbacks on the calling thread's looper.
     */
    private void startLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    /**
     * Code 1 covers the requests from onCreate and from getLocation. On a grant, updates start at
     * once instead of waiting for the next onResume. Either way, the full permission list is then
     * requested with code 80, so each later code-1 answer asks for it again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(permission, 80);
        }
    }

    /**
     * Proceeds when fine or coarse location is granted; otherwise it requests fine location with
     * code 1, whose answer starts fused updates. Last-known fixes are tried from GPS, then
     * network, then passive. The first non-null fix is stored as text in latitude and longitude,
     * and with none a toast reports the failure.
     */
    private void getLocation() {

        if (ActivityCompat.checkSelfPermission(Dashboard.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Dashboard.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Location LocationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location LocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location LocationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if (LocationGps != null) {
                double lat = LocationGps.getLatitude();
                double longi = LocationGps.getLongitude();
                latitude = String.valueOf(lat);
                longitude = String.valueOf(longi);
            } else if (LocationNetwork != null) {
                double lat = LocationNetwork.getLatitude();
                double longi = LocationNetwork.getLongitude();
                latitude = String.valueOf(lat);
                longitude = String.valueOf(longi);
            } else if (LocationPassive != null) {
                double lat = LocationPassive.getLatitude();
                double longi = LocationPassive.getLongitude();
                latitude = String.valueOf(lat);
                longitude = String.valueOf(longi);
            } else {
                Toast.makeText(this, "Can't Get Your Location", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows a non-cancelable dialog whose single YES button opens the system location settings. As
     * an AlertDialog button, YES also dismisses the dialog.
     */
    private void OnGPS() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Location permission required Please allow Micro Muneem to access the location of this device,s").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

            }
        });
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    /**
     * Passes the request and result codes to the update helper so it can react to the result of
     * its own update flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inAppUpdate.onActivityResult(requestCode,resultCode);
    }

    /**
     * Starts fused updates each time the screen returns, pairing with the removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inAppUpdate.onResume();
        startLocationUpdates();
    }

    /**
     * Unregisters the receiver that onCreate registered, then calls stopPeriodicNetworkCheck on
     * it. The pairing matters because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inAppUpdate.onDestroy();
        unregisterReceiver(networkChangeReceiver);
        networkChangeReceiver.stopPeriodicNetworkCheck();
    }
}
