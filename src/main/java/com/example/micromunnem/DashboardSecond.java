/*
 * Runs the second dashboard screen of a lending app. It fetches the signed-in user's permissions
 * and role, cash and bank balances, loan counts, collection and disbursement totals, pending EMI
 * figures, a notification line, recent members and ledger totals from the server with Volley, then
 * fills text views, cards and MPAndroidChart charts from the answers. onCreate binds the views,
 * fires these requests back to back and wires the shortcuts and bottom bar; each answer arrives
 * later on the main thread and writes only its own views. getUser_2 is the one request that starts
 * others, launching TotalActiveCustomer and four pending-EMI requests once the role is known.
 * Location comes from the fused provider plus a Geocoder thread, which store coordinates and
 * address in static fields on Login and Dashboard for the location sheet.
 */
package com.example.micromunnem;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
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

public class DashboardSecond extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    TextView notifiy, TotalActiveCustomer, PrEmiTodayShow, PrAmtTodayShow, PrNumberEmiTodayShow, PrpendingAmtTodayShow;
    TextView CAamtTotal, CAamtToday, CAamtWeekly, CAamtMonthly, CPeamtTotal, CPeamtToday, CPeamtWeekly, CPeamtMonthly;
    TextView DisbAamtTotal, DisbAamtToday, DisbAamtWeekly, DisbAamtMonthly, DisbNoOfLoanTotal, DisbNoOfLoanToday, DisbNoOfLoanWeekly, DisbNoOfLoanMonthly;

    /**
     * CB, BB and TB receive the cash, bank and combined balances that showAllAmount computes; the
     * four amount views after them take the raw collection, disbursement, outstanding and interest
     * figures from the same response.
     */
    TextView CB, BB, TB, TotalDisbursment, OutstandingAmount, CollectionAmount, InterestAmount;
    RequestQueue requestQueue;
    /**
     * These cards are only ever switched to VISIBLE, by getPermission once the matching permission
     * names arrive; nothing in this class sets them back, so a card once shown stays shown for the
     * life of the activity.
     */
    CardView CAppAmtCard, CPendingAmtCard, DisbAPROAmtCard, DisbPendingNumberOfLoanCard, PendingRecordCard;
    LinearLayout Member, collectEmi, Loanop, LoanDetail;
    LinearLayout BalanceCard;
    GridLayout AmtCard;
    ImageButton qrScan, Hamburger;
    LocationManager locationManager;
    TextInputLayout textInputLayout1, textInputLayout2;
    /**
     * This whole list is requested with code 80 from onRequestPermissionsResult, after the single
     * fine-location request started in onCreate has its answer.
     */
    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
    String latitude;
    /**
     * braId is sent as branch_id by showAllAmount, by the non-agent branch of TotalActiveCustomer
     * and by the four Admin pending-EMI requests; each reads it when its request is built, so a
     * change before a request is sent reaches the server.
     */
    String longitude, coordinate, braId = "";
    /**
     * Both request codes equal 1, so onRequestPermissionsResult cannot tell them apart; it only
     * tests REQUEST_LOCATION, which also matches any answer sent under
     * REQUEST_LOCATION_PERMISSION.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    ImageView pinLocation;
    /**
     * Each flag holds the literal text null until getPermission meets the matching permission
     * name, then holds that name. Checks compare with equals against the name, so before the
     * getuser answer arrives every check fails and every gated tap opens MainActivity.
     */
    String per1 = "null", per2 = "null", per3 = "null", per4 = "null", per5 = "null", per6 = "null", per7 = "null", InterestAmtT = "null", CollectionAmtT = "null", OutstandingAmtT = "null", DisbAmtT = "null", ProfitLossPer = "null", membercollectionviewany = "null", MemCreatePer = "null", MemPaidEmiPer = "null";
    /**
     * Per-period permission flags for the collection and disbursement cards; a card shows only
     * when every flag in its group has been set, as tested after the loop in getPermission.
     */
    String CollAproInAmt = "null", CollAproInAmtTotal = "null", CollAproInAmtToday = "null", CollAproInAmtWeakly = "null", CollAproInAmtMonthly = "null";
    String CollPendInAmt = "null", CollPendInAmtTotal = "null", CollPendInAmtToday = "null", CollPendInAmtWeakly = "null", CollPendInAmtMonthly = "null";
    String DisbursementAproAmt = "null", DisbursementAproAmtToday = "null", DisbursementAproAmtMonthly = "null", DisbursementAproAmtWeekly = "null", DisbursementAproAmtTotal = "null";
    String DisbursementPendingNumLoan = "null", DisbursementPendingNumLoanToday = "null", DisbursementPendingNumLoanWeekly = "null", DisbursementPendingNumLoanMonthly = "null", DisbursementPendingNumLoanTotal = "null";
    /**
     * BalanceCard needs both the bank and the cash flag; one without the other keeps it hidden.
     */
    String TotalBankBalance = "null", TotalCashBalance = "null";
    private LineChart lineChart;
    private BarChart barChartLoan;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Filled by the ProfitLoss answer and by amt_credit; when a later parse fails they keep the
     * values they last held.
     */
    double Total_Expense = 0, Total_Income = 0;
    /**
     * Holds exactly two bars, income at x 0 and expense at x 1, drawn by setupProfitLossChart.
     */
    private BarChart groupedBarChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below; before the layout is set each lookup would
        // return null and the later setText or setVisibility calls would throw.
        setContentView(R.layout.activity_dashboard_second);


        // The same client and the callback built next are used by getLocation to start updates and
        // by onDestroy to stop them, so both must refer to these instances.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return; // Handle location update failure
                }
                // A result may batch several fixes. Each one overwrites coordinate and the Login
                // fields, so the last in the list wins there, while a separate geocoder thread is
                // started per fix and those threads may finish in any order.
                for (Location location : locationResult.getLocations()) {
                    // Use the location data to retrieve the address
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    String SL = String.valueOf(latitude);
                    String s = String.valueOf(longitude);
                    // Stored as latitude, space, comma, space, longitude; for example 12.97 and
                    // 77.59 give 12.97 , 77.59, which showBottomSheetDialog puts into the sheet as
                    // is.
                    coordinate = SL + " , " + s;
                    // Login.LATITUDE and Login.LONGITUDE are static, so the newest fix stays
                    // readable after this activity is gone.
                    Login.LATITUDE = SL;
                    Login.LONGITUDE = s;
                    // The geocoder may wait on the network, so it runs off the UI thread.
                    new Thread(() -> getAddressFromLocation(latitude, longitude)).start(); // Pass latitude and longitude to fetch the address
                }

            }
        };

        // The full list goes out with code 80 once this request has its answer, as the platform
        // drops a second request made while one is pending.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);


        qrScan = findViewById(R.id.qrScan);
        qrScan.setVisibility(View.VISIBLE);
        notifiy = findViewById(R.id.TextView02);
        notifiy.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while its TextView is selected, so setSelected(true) is what
        // starts the notification line moving once ShowNotification sets its text.
        notifiy.setSelected(true);

        // Four shortcut layouts; their click handlers further down choose a target from the
        // permission flags that getPermission fills.
        Member = findViewById(R.id.MemShortKey);
        collectEmi = findViewById(R.id.CollectEMIShortKey);
        Loanop = findViewById(R.id.LoanShortKey);
        LoanDetail = findViewById(R.id.LoanDetailShortKey);


        qrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardSecond.this, qrScan.class));
            }
        });

        Hamburger = findViewById(R.id.hamburger);

        lineChart = findViewById(R.id.lineChartProfitLoss);
        barChartLoan = findViewById(R.id.barChartLoan); // Bar chart for Active, Complete, Settled Loan
        groupedBarChart = findViewById(R.id.groupedBarChart); // Grouped Bar Chart for Profit and Loss

        CB = findViewById(R.id.CashBalance);
        BB = findViewById(R.id.BankBalance);
        TB = findViewById(R.id.TotalBalance);
        TotalDisbursment = findViewById(R.id.totalDisbursement);
        OutstandingAmount = findViewById(R.id.OutstandingAmount);
        CollectionAmount = findViewById(R.id.CollectionAmount);
        InterestAmount = findViewById(R.id.InterestAmount);
        CAamtTotal = findViewById(R.id.TotalCollectionamtaproved);
        CAamtToday = findViewById(R.id.TotalCollectionamtaprovedToday);
        CAamtWeekly = findViewById(R.id.TotalCollectionamtaprovedWeekly);
        CAamtMonthly = findViewById(R.id.TotalCollectionamtaprovedMonthly);

        CPeamtTotal = findViewById(R.id.TotalCollectionamtPending);
        CPeamtToday = findViewById(R.id.TotalCollectionamtPendingToday);
        CPeamtWeekly = findViewById(R.id.TotalCollectionamtPendingWeekly);
        CPeamtMonthly = findViewById(R.id.TotalCollectionamtPendingMonthly);

        DisbAamtTotal = findViewById(R.id.DisbAmtAppTotal);
        DisbAamtToday = findViewById(R.id.DisbAmtAppToday);
        DisbAamtWeekly = findViewById(R.id.DisbAmtAppWeekly);
        DisbAamtMonthly = findViewById(R.id.DisbAmtAppMonthly);
        DisbNoOfLoanTotal = findViewById(R.id.DisbNoOFLoanTotal);
        DisbNoOfLoanToday = findViewById(R.id.DisbNoOFLoanToday);
        DisbNoOfLoanWeekly = findViewById(R.id.DisbNoOFLoanWeekly);
        DisbNoOfLoanMonthly = findViewById(R.id.DisbNoOFLoanMonthly);

        PrEmiTodayShow = findViewById(R.id.PrEmiTodayShow);
        PrAmtTodayShow = findViewById(R.id.PrAmtTodayShow);
        PrNumberEmiTodayShow = findViewById(R.id.PrNumberEmiTodayShow);
        PrpendingAmtTodayShow = findViewById(R.id.PrpendingAmtTodayShow);
        TotalActiveCustomer = findViewById(R.id.TotalActiveCustomer);

        //For Collection Amount
        CAppAmtCard = findViewById(R.id.CollectionAppAmtCard);
        CPendingAmtCard = findViewById(R.id.CollectionPendingAmtCard);
        DisbAPROAmtCard = findViewById(R.id.DisbursementPendingAmtCard);
        DisbPendingNumberOfLoanCard = findViewById(R.id.DisbursementPendingNoOfLoanCard);
        PendingRecordCard = findViewById(R.id.PendingRecordCard);
        AmtCard = findViewById(R.id.AmountShowCard);
        BalanceCard = findViewById(R.id.BalanceCard);

        // The line chart needs lineChart bound above. The network methods after it only queue
        // requests and return at once, so their order here does not fix the order in which their
        // answers arrive.
        setupProfitLossLineChart();
        getUser_2();
        // Calls the same auth/getuser endpoint as getUser_2, as a separate request: this one reads
        // the permissions array, while getUser_2 reads the user and profile objects.
        getPermission();
        ShowNotification();
        fetchMembers();
        // Shows a progress dialog that cannot be cancelled and stays until its own answer or error
        // arrives.
        showAllAmount();

        Hamburger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardSecond.this, Hamburger_Second.class));
            }
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);

        bottomNavigationView.setSelectedItemId(R.id.bottom_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();

                // Apply-loan item: with the apply-loan permission a chooser dialog opens; without
                // it the user is sent to MainActivity, which is also the fallback for every other
                // denied item in this bar.
                if (itemId == R.id.dayook) {
                    if (per7.equals("menu-apply-loan")) {

                        // One-slot array so the lambda can store the choice; -1 tells the dialog
                        // that no row starts checked.
                        int[] checkedItems = {-1};

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardSecond.this);
                        alertDialog.setIcon(R.drawable.approved);
                        alertDialog.setTitle("Choose an Item");

                        String[] listItems = new String[]{"Individual Loan", "Group Loan"};

                        // Single Choice Items (Radio Button)
                        alertDialog.setSingleChoiceItems(listItems, checkedItems[0], (dialog, which) -> {
                            checkedItems[0] = which;

                            // A tap starts the chosen activity at once, with no confirm button;
                            // the chooser is dismissed straight after.
                            if (listItems[which].equals("Individual Loan")) {
                                startActivity(new Intent(DashboardSecond.this, ApplyNewLoan.class));
                            } else if (listItems[which].equals("Group Loan")) {
                                startActivity(new Intent(DashboardSecond.this, Apply_New_Group_Loan.class));
                            }

                            dialog.dismiss(); // Close dialog after selection
                        });

                        // Negative Button
                        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

                        AlertDialog customAlertDialog = alertDialog.create();
                        customAlertDialog.show();
                        overridePendingTransition(0, 0);
                    } else {
                        startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                    }
                    // Returning true marks the tap as handled, so the bottom bar shows this item
                    // as selected.
                    return true;
                } else if (itemId == R.id.payment) {

                    // Gated by MemCreatePer, set only when the member-create permission is
                    // present.
                    if (MemCreatePer.equals("member-create")) {
                        startActivity(new Intent(DashboardSecond.this, AddNewMember.class));
                    } else {
                        startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                    }
                    return true;

                } else if (itemId == R.id.receipt) {
                    // Gated by MemPaidEmiPer, set only when the menu-paid-emi permission is
                    // present.
                    if (MemPaidEmiPer.equals("menu-paid-emi")) {
                        startActivity(new Intent(DashboardSecond.this, MemberPaidEmi.class));

                    } else {
                        startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                    }
                    return true;

                } else if (itemId == R.id.contra) {
                    // This item needs both per3 and membercollectionviewany, whereas the
                    // collectEmi shortcut needs only per3; a user holding just per3 reaches
                    // Due_Emis from the shortcut but not from here.
                    if (per3.equals("menu-due-emi")) {
                        if (membercollectionviewany.equals("member-collection-view-any")) {
                            startActivity(new Intent(DashboardSecond.this, Due_Emis.class));
                        } else {
                            startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                        }

                    } else {
                        startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                    }
                    return true;
                }
                // False for any other item leaves the bar's selection unchanged.
                return false;
            }
        });


        pinLocation = findViewById(R.id.pinLocation);
        pinLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetched again on each tap; getLocation reads cached fixes through this same
                // field, so it has to be assigned before that call.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // With GPS off only the settings dialog opens and no location is read, even when
                // network or passive providers hold a cached fix.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    OnGPS();
                } else {
                    getLocation();
                    // getLocation reads cached fixes and starts updates that arrive later, and the
                    // sheet opens right after, with whatever values are stored at that moment.
                    showBottomSheetDialog();
                }

            }
        });

        collectEmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only per3 is tested here, unlike the contra item in the bottom bar.
                if (per3.equals("menu-due-emi")) {
                    startActivity(new Intent(DashboardSecond.this, Due_Emis.class));
                } else {
                    startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                }


            }
        });

        Member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut follows one rule: its flag from getPermission opens the matching
                // screen, anything else, including a tap before the permissions answer arrives,
                // opens MainActivity.
                if (per1.equals("menu-member")) {
                    startActivity(new Intent(DashboardSecond.this, com.example.micromunnem.Member.class));
                } else {
                    startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                }
            }
        });

        Loanop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated by per6, which getPermission sets from the menu-individual-loan
                // permission.
                if (per6.equals("menu-individual-loan")) {
                    startActivity(new Intent(DashboardSecond.this, IndividualLoanApply.class));
                } else {
                    startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                }
            }
        });

        LoanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gated by per2, which getPermission sets from the menu-loan-summery permission.
                if (per2.equals("menu-loan-summery")) {
                    startActivity(new Intent(DashboardSecond.this, loan_summary.class));
                } else {
                    startActivity(new Intent(DashboardSecond.this, MainActivity.class));
                }
            }
        });

        // Started last in onCreate; its answer is reduced to expense and income totals that end up
        // in groupedBarChart.
        ProfitLoss();

    }

    private void getPermission() {
        requestQueue = Volley.newRequestQueue(this);

        // GET with no body; the bearer token is added by getHeaders below, which reads Login.token
        // when Volley builds the request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "auth/getuser", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("FadeMove", "Per : " + response);
                            // A response without a permissions key throws here, and the catch
                            // below leaves every flag and card as it was.
                            JSONArray array = response.getJSONArray("permissions");
                            Log.i("FadeMove", "data array : " + array);
                            // The lines up to the loop only log the array in different string
                            // forms; they change no state.
                            String ss = Arrays.toString(new JSONArray[]{array});
                            Log.i("FadeMove", "SS : " + ss);
                            String arr = array.toString();
                            Log.i("FadeMove", "Alex Array : " + arr);
                            String[] vowels = {arr};
                            Log.i("FadeMove", "Alex dd : " + vowels);

                            // The raw array is kept in a static field on Login, where it outlives
                            // this activity.
                            Login.AllPermissionArray = array;  // JSONArray save karein
                            // Each entry is compared with every known name. The tests are separate
                            // ifs, but the names are all distinct, so at most one matches per
                            // entry; unknown names and repeated names change nothing.
                            for (int i = 0; i < array.length(); i++) {
                                String o = array.getString(i);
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

                            // Every card needs all of its permissions; for example a user holding
                            // total-disbursement, total-collection and total-outstanding but not
                            // dashboard-interest never sees AmtCard.
                            if (DisbAmtT.equals("dashboard-total-disbursement") && CollectionAmtT.equals("dashboard-total-collection") && OutstandingAmtT.equals("dashboard-total-outstanding") && InterestAmtT.equals("dashboard-interest")) {
                                AmtCard.setVisibility(View.VISIBLE);
                            }
                            if (CollAproInAmt.equals("dashboard-collection-approved") && CollAproInAmtTotal.equals("dashboard-collection-approved-total") && CollAproInAmtToday.equals("dashboard-collection-approved-daily") && CollAproInAmtWeakly.equals("dashboard-collection-approved-weekly") && CollAproInAmtMonthly.equals("dashboard-collection-approved-monthly") && CollAproInAmtTotal.equals("dashboard-collection-approved-total")) {
                                CAppAmtCard.setVisibility(View.VISIBLE);
                            }
                            if (CollPendInAmt.equals("dashboard-collection-pending") && CollPendInAmtToday.equals("dashboard-collection-pending-daily") && CollPendInAmtWeakly.equals("dashboard-collection-pending-weekly") && CollPendInAmtMonthly.equals("dashboard-collection-pending-monthly") && CollPendInAmtTotal.equals("dashboard-collection-pending-total")) {
                                CPendingAmtCard.setVisibility(View.VISIBLE);
                            }
                            if (DisbursementAproAmt.equals("dashboard-disbursement-approved") && DisbursementAproAmtToday.equals("dashboard-disbursement-approved-daily") && DisbursementAproAmtWeekly.equals("dashboard-disbursement-approved-weekly") && DisbursementAproAmtMonthly.equals("dashboard-disbursement-approved-monthly") && DisbursementAproAmtTotal.equals("dashboard-disbursement-approved-total")) {
                                DisbAPROAmtCard.setVisibility(View.VISIBLE);
                            }
                            if (DisbursementPendingNumLoan.equals("dashboard-disbursement-pending-rows") && DisbursementPendingNumLoanToday.equals("dashboard-disbursement-pending-rows-daily") && DisbursementPendingNumLoanWeekly.equals("dashboard-disbursement-pending-rows-weekly") && DisbursementPendingNumLoanMonthly.equals("dashboard-disbursement-pending-rows-monthly") && DisbursementPendingNumLoanTotal.equals("dashboard-disbursement-pending-rows-total")) {
                                DisbPendingNumberOfLoanCard.setVisibility(View.VISIBLE);
                            }

                            // Bank and cash must both be granted, since BalanceCard shows both
                            // balances and their total.
                            if (TotalBankBalance.equals("dashboard-bank") && TotalCashBalance.equals("dashboard-cash")) {
                                BalanceCard.setVisibility(View.VISIBLE);
                            }

                            //Pending Record Permission
                            if (CollPendInAmtTotal.equals("dashboard-collection-pending-total")) {
                                // Only the pending-total permission is needed here, so this card
                                // can show while CPendingAmtCard, which needs all five pending
                                // permissions, stays hidden.
                                PendingRecordCard.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            // Flags are set inside the loop, so on a failure the entries handled
                            // before it still count, but the visibility checks after the loop are
                            // skipped.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(DashboardSecond.this, error);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // Queued on a fresh queue; the GPS check below runs at once without waiting for the
        // answer.
        Volley.newRequestQueue(this).add(jsonObjectRequest);

        // Ask the user to turn on GPS if it is off
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the settings dialog opens as the screen starts; the pin button repeats the
        // same check on every tap.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        }
    }

    /**
     * Reads the last cached fix, preferring GPS, then network, then passive, and starts location
     * updates for locationCallback. Without fine or coarse permission it only asks for fine location and leaves
     * latitude and longitude unchanged. When no provider has a cached fix, the fields keep their
     * earlier values and a toast is shown.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(DashboardSecond.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DashboardSecond.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(DashboardSecond.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            // Updates start before the cached reads and are delivered on the main looper. The
            // callback writes coordinate and the Login fields but never this class's latitude and
            // longitude, which come only from the cached fixes below.
            fusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.getMainLooper());
            // locationManager must already be assigned; getPermission and the pin button's handler
            // both set it before this method can run.
            Location LocationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location LocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location LocationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            // Only the first non-null provider in this order is used, even when a later provider
            // holds a newer fix; the doubles are stored as text through String.valueOf, so 12.9716
            // becomes 12.9716.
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

    @Override
    protected void onDestroy() {
        // Stops the updates that getLocation started, so the callback, which refers to this
        // activity, is no longer called once the activity is destroyed.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 chains on: the answer to the code-80 request fails this test, so the chain
        // ends after one round. getLocation's own request also uses code 1, so each of its answers
        // asks for the full list again.
        if (requestCode == REQUEST_LOCATION) {
            requestPermissions(permission, 80);
        }
    }

    private void OnGPS() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Not cancelable and with only a YES button, so the user can leave it only through the
        // location settings screen; the button's click also dismisses the dialog.
        builder.setMessage("Location permission required Please allow Micro Muneem to access the location of this device,s").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    private void showBottomSheetDialog() {
        // Dashboard.LCC holds whatever address was stored last by getAddressFromLocation; while a
        // geocode is still running on its thread the sheet shows the previous value.
        Toast.makeText(this, "" + Dashboard.LCC, Toast.LENGTH_SHORT).show();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_location);

        ConstraintLayout layout1 = bottomSheetDialog.findViewById(R.id.download);
        TextView textView = bottomSheetDialog.findViewById(R.id.LC);
        TextView coordinatesShow = bottomSheetDialog.findViewById(R.id.coordinatesShow);
        // Before the first location update coordinate is still null, and TextView shows a null
        // text as empty.
        textView.setText(Dashboard.LCC);
        coordinatesShow.setText(coordinate);
        bottomSheetDialog.show();

    }

    private void setupProfitLossLineChart() {
        // Sample data for the cash and bank lines
        ArrayList<Entry> listings = new ArrayList<>();
        listings.add(new Entry(0, 80)); // Cash
        listings.add(new Entry(1, 75));
        listings.add(new Entry(2, 78));
        listings.add(new Entry(3, 82));
        listings.add(new Entry(4, 85));

        ArrayList<Entry> sales = new ArrayList<>();
        sales.add(new Entry(0, 50)); // Bank
        sales.add(new Entry(1, 65));
        sales.add(new Entry(2, 62));
        sales.add(new Entry(3, 60));
        sales.add(new Entry(4, 78));

        // Dark blue line (Cash)
        LineDataSet dataSetListings = new LineDataSet(listings, "Cash");
        dataSetListings.setColor(Color.parseColor("#002F4B"));
        dataSetListings.setCircleColor(Color.parseColor("#002F4B"));
        dataSetListings.setLineWidth(2f);
        dataSetListings.setCircleRadius(5f);
        dataSetListings.setDrawValues(false);
        dataSetListings.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // Red line (Bank)
        LineDataSet dataSetSales = new LineDataSet(sales, "Bank");
        dataSetSales.setColor(Color.RED);
        dataSetSales.setCircleColor(Color.RED);
        dataSetSales.setLineWidth(3f);
        dataSetSales.setCircleRadius(5f);
        dataSetSales.setDrawValues(false);
        dataSetSales.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        // Add datasets to LineData
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSetListings);
        dataSets.add(dataSetSales);

        LineData lineData = new LineData(dataSets);
        // These points are constants; no response handler in this class replaces lineChart's data,
        // so the chart always shows the same five pairs.
        lineChart.setData(lineData);

        // Chart settings
        lineChart.getDescription().setEnabled(false); // No description
        lineChart.getXAxis().setDrawLabels(false);   // Hide X-axis values
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawLabels(false); // Hide Y-axis values
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#E0E0E0"));
        lineChart.getAxisLeft().setGridLineWidth(1f);
        lineChart.getAxisRight().setEnabled(false);  // Disable right Y-axis

        // Adjust padding to minimize space
        lineChart.setViewPortOffsets(30f, 10f, 30f, 30f); // Left, Top, Right, Bottom

        // Display legend
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.CIRCLE); // Show color circle
        legend.setFormSize(12f); // Set color circle size
        legend.setTextSize(12f); // Set text size
        legend.setXEntrySpace(20f); // Adjust space between legend entries

        // Animate chart
        lineChart.animateX(1500); // Horizontal animation
        lineChart.invalidate();  // Refresh chart
    }

    private void setupLoanBarChart(int activeLoan, int completeLoan, int settledLoan) {
        // Create bar entries for each loan type
        ArrayList<BarEntry> entries = new ArrayList<>();
        // The x positions 0, 1 and 2 line up with the labels array below through
        // IndexAxisValueFormatter; a new bar needs a label at the same index and a color in the
        // same slot.
        entries.add(new BarEntry(0, activeLoan));   // Active Loan
        entries.add(new BarEntry(1, completeLoan)); // Complete Loan
        entries.add(new BarEntry(2, settledLoan));  // Settled Loan

        BarDataSet dataSet = new BarDataSet(entries, "Loans Summary");
        // Set different colors for each bar
        dataSet.setColors(
                Color.parseColor("#4CAF50"), // Green for Active Loan
                Color.parseColor("#2196F3"), // Blue for Complete Loan
                Color.parseColor("#FF9800")  // Orange for Settled Loan
        );
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(12f);

        BarData data = new BarData(dataSet);
        // Bar width is in x units, so 0.5 leaves half a unit between bars; setFitBars then widens
        // the x range so the outer bars are not cut in half.
        data.setBarWidth(0.5f); // Set width of bars
        barChartLoan.setData(data);
        barChartLoan.setFitBars(true); // Make bars fit neatly

        // ✅ Set clear descriptive X-axis labels
        String[] labels = {"Active Loan", "Complete Loan", "Settled Loan"};
        XAxis xAxis = barChartLoan.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps labels at whole x values; at fractional x IndexAxisValueFormatter
        // would round to a neighbor's index and repeat its label.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);

        // Y-axis settings
        barChartLoan.getAxisRight().setEnabled(false);
        // The axis starts at 0 so bars grow from the baseline; counts that showAllAmount falls
        // back to 0 draw as flat bars.
        barChartLoan.getAxisLeft().setAxisMinimum(0f);

        // ✅ Legend settings for better readability
        Legend legend = barChartLoan.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setTextSize(12f);

        // Animate and refresh
        barChartLoan.animateY(1200);
        barChartLoan.getDescription().setEnabled(false);
        barChartLoan.invalidate();
    }

    private void ProfitLoss() {


        // The answer is a top-level JSON array; the objects at positions 2 and 3 each hold a
        // ledgers array, summed below as dr_amt for expense and cr_amt for income.
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "profitloss", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONArray array;
                    array = new JSONArray(response);

                    // A shorter array or a missing ledgers key throws here, and the empty catch
                    // leaves the chart undrawn and both totals at their earlier values.
                    JSONArray LedgerArray = array.getJSONObject(2).getJSONArray("ledgers");
                    JSONArray LedgerArray_1 = array.getJSONObject(3).getJSONArray("ledgers");

                    // Total Expense Amount
                    JSONArray DrArrayCollect;
                    double dr_AMt_net = 0;

                    for (int row2 = 0; row2 < LedgerArray.length(); row2++) {
                        if (LedgerArray.getJSONObject(row2).isNull("br_ledgers")) {
                        } else {

                            DrArrayCollect = LedgerArray.getJSONObject(row2).getJSONArray("br_ledgers");
                            for (int row3 = 0; row3 < DrArrayCollect.length(); row3++) {
                                // Ledgers whose br_ledgers is null are skipped above, and a dr_amt
                                // stored as JSON null reads back as the text null and is skipped
                                // here; for example dr_amt 1200, null and 300.5 give 1500.5.
                                if (DrArrayCollect.getJSONObject(row3).getString("dr_amt").equals("null")) {
                                } else {
                                    dr_AMt_net = dr_AMt_net + DrArrayCollect.getJSONObject(row3).getDouble("dr_amt");
                                }
                            }
                        }
                    }

                    // Expense travels with the income array into amt_credit, so the chart is only
                    // drawn once both sums exist.
                    Total_Expense = dr_AMt_net;
                    amt_credit(LedgerArray_1, Total_Expense);


                } catch (JSONException e) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);

    }

    private void amt_credit(JSONArray ledgerArray_1, double total_Expense) {
        // Running income sum across every ledger; if no ledger has br_ledgers, the chart is never
        // drawn and Total_Income keeps its earlier value.
        double cr_AMt_net5 = 0;

        for (int row2 = 0; row2 < ledgerArray_1.length(); row2++) {
            // The try sits inside the loop, so a bad row is logged and the loop goes on with the
            // sum gathered so far.
            try {
                if (ledgerArray_1.getJSONObject(row2).isNull("br_ledgers")) {
                } else {

                    JSONArray DrArrayCollect = ledgerArray_1.getJSONObject(row2).getJSONArray("br_ledgers");
                    for (int Row3 = 0; Row3 < DrArrayCollect.length(); Row3++) {

                        if (DrArrayCollect.getJSONObject(Row3).getString("cr_amt").equals("null")) {
                        } else {
                            cr_AMt_net5 = cr_AMt_net5 + DrArrayCollect.getJSONObject(Row3).getDouble("cr_amt");
                        }
                    }

                    // The chart is rebuilt after each ledger that has br_ledgers, using the
                    // running sum, so the last such ledger leaves the full total on screen; for
                    // example ledgers summing 500 and 700 draw income 500, then 1200.
                    Total_Income = cr_AMt_net5;
                    setupProfitLossChart(total_Expense, Total_Income);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupProfitLossChart(double total_Expense, double total_Income) {

        // The chart library takes floats; above 16,777,216 a float no longer holds every whole
        // number, while the axis labels below still print the doubles.
        float income = (float) total_Income;
        float expense = (float) total_Expense;

        // Creating entries for Profit & Loss Chart
        ArrayList<BarEntry> profitLossEntries = new ArrayList<>();
        // Index 0 is income and index 1 expense, matching the green and red slots of the colors
        // array and the two axis labels.
        profitLossEntries.add(new BarEntry(0, income));  // Income value
        profitLossEntries.add(new BarEntry(1, expense)); // Expense value

        BarDataSet dataSetProfitLoss = new BarDataSet(profitLossEntries, "Profit-Loss");
        dataSetProfitLoss.setColors(new int[]{Color.parseColor("#4CAF50"), Color.parseColor("#F44336")}); // Income - Green, Expense - Red
        dataSetProfitLoss.setValueTextColor(Color.BLACK);
        dataSetProfitLoss.setValueTextSize(12f);
        // Only the figures above the bars go through MyValueFormatter; the axis labels keep the
        // raw values.
        dataSetProfitLoss.setValueFormatter(new MyValueFormatter()); // Format values

        BarData barData = new BarData(dataSetProfitLoss);
        barData.setBarWidth(0.5f); // Adjust bar width
        groupedBarChart.setData(barData);
        groupedBarChart.setFitBars(true); // Bars fit properly

        // ✅ Set meaningful labels for X-Axis
        String[] labels = {"Income " + String.valueOf(total_Income), "Expense " + String.valueOf(total_Expense)};
        // The axis labels carry unformatted doubles, for example Income 150000.0, while the bar
        // top for the same value reads ₹1.5 L.
        XAxis xAxis = groupedBarChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels)); // Apply meaningful labels
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // Position X-axis at the bottom
        xAxis.setGranularity(1f); // Ensure labels appear once per bar
        xAxis.setDrawGridLines(false); // Remove grid lines

        // ✅ Y-axis settings
        groupedBarChart.getAxisRight().setEnabled(false); // Disable right Y-axis
        groupedBarChart.getAxisLeft().setAxisMinimum(0f); // Start from 0

        // ✅ Legend settings
        Legend legend = groupedBarChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        // Animate chart
        groupedBarChart.animateY(1200);
        groupedBarChart.getDescription().setEnabled(false);
        groupedBarChart.invalidate();
    }

    /**
     * Formats the bar-top figures of groupedBarChart in Indian units: from 10,000,000 it divides
     * into crores, from 100,000 into lakhs, from 1,000 into thousands, each with one decimal, and
     * below that shows whole rupees. Examples: 25,000,000 gives ₹2.5 Cr, 350,000 gives ₹3.5 L,
     * 4,500 gives ₹4.5K, 999 gives ₹999. Negative values fall to the last branch, so -4500 shows
     * ₹-4500, and String.format uses the default locale, so the decimal mark follows the device.
     */
    public class MyValueFormatter extends ValueFormatter {
        @Override
        public String getBarLabel(BarEntry barEntry) {
            float value = barEntry.getY();
            String formattedValue;

            // Shorten large values to crores, lakhs and thousands with a rupee prefix
            if (value >= 10000000) { // Crores
                formattedValue = String.format("\u20b9%.1f Cr", value / 10000000);
            } else if (value >= 100000) { // Lakhs
                formattedValue = String.format("\u20b9%.1f L", value / 100000);
            } else if (value >= 1000) { // Thousands
                // Rounding to one decimal can carry over, for example 99,999 stays under the lakh
                // threshold and prints as ₹100.0K.
                formattedValue = String.format("\u20b9%.1fK", value / 1000);
            } else { // Below thousand
                formattedValue = String.format("\u20b9%.0f", value);
            }

            return formattedValue;
        }
    }

    /**
     * Builds a new popup anchored at the view passed in, each time it is called, and routes its
     * clicks to onMenuItemClick below.
     */
    public void showthreedots(View v) {
        //Getting the instance of PopupMenu
        PopupMenu newpopup = new PopupMenu(DashboardSecond.this, v);
        // The activity itself is the listener, so option clicks land in the onMenuItemClick
        // implemented for PopupMenu.OnMenuItemClickListener.
        newpopup.setOnMenuItemClickListener(DashboardSecond.this);

        //Inflating the Popup using xml file
        newpopup.inflate(R.menu.main_menu);

        //Showing the popup
        newpopup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.option1) {
            // Only a role named exactly Admin opens adminProile; every other role, Agent included,
            // opens Profile. getUser_2 draws the line differently, treating every non-Agent role
            // as admin.
            if (Dashboard.UserTYPE.equals("Admin")) {
                Toast.makeText(this, "" + Dashboard.UserTYPE, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, adminProile.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "" + Dashboard.UserTYPE, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, Profile.class);
                startActivity(intent);

            }

            return true;

        } else if (item.getItemId() == R.id.option2) {
            Intent intent = new Intent(this, AboutUs.class);
            startActivity(intent);
            return true;

        } else if (item.getItemId() == R.id.option3) {


            // Logout confirmation: tapping outside does nothing, TextAleart only closes the
            // dialog, and the button closes it and then calls Logout.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.aleart_box_logout);
            Button dialogButton = dialog.findViewById(R.id.buttonOkl);

            TextView TextAleart = dialog.findViewById(R.id.afdaasfdsdv);
            dialog.setCanceledOnTouchOutside(false);

            TextAleart.setOnClickListener(v -> dialog.dismiss());

            dialogButton.setOnClickListener(v -> {
                dialog.dismiss();
                Logout();
            });

            dialog.show();
            return true;
        }

        return false;
    }

    private void Logout() {
        // Cannot be cancelled once shown, so the screen stays blocked until the logout request
        // answers or fails.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed first, so the dialog closes on any answer, whether or not it parses.
                progressDialog.dismiss();

                try {

                    // The body must parse as a JSON object before the screen switches; any other
                    // text leaves the user here with only a stack trace.
                    JSONObject object = new JSONObject(response);
                    Log.i("FadeMove", "Logout : " + object);

                    Intent intent = new Intent(DashboardSecond.this, Login.class);
                    startActivity(intent);
                    // finish removes this dashboard from the back stack, so going back from Login
                    // does not return to it.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };
        Volley.newRequestQueue(this).add(request);
    }

    private void fetchMembers() {
        // Asks the server for pages of 5 members; only this first page is loaded.
        String url = Login.Demo_Url + "member?per_page=5";

        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // The member array sits under data, then data again; a member without a user
                // object or one of the read keys throws, and the whole list is dropped with a
                // Parsing Error toast.
                JSONArray dataArray = dataObj.getJSONArray("data");

                List<RecentMember> members = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject memberObj = dataArray.getJSONObject(i);

                    JSONObject userObj = memberObj.getJSONObject("user");
                    String name = userObj.getString("name");
                    String phone = userObj.getString("mobile");
                    String status = memberObj.getString("status");

                    // Rows keep the order in which the server returned them.
                    members.add(new RecentMember(name, phone, status));
                }

                // The view, adapter and layout manager are set up anew on every answer of this
                // request.
                RecyclerView recyclerView = findViewById(R.id.recyclerView);
                RecentMemberAdapter adapter = new RecentMemberAdapter(this, members);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
                // RecyclerView ka height fix karna
                recyclerView.post(() -> {
                    // Runs in a posted block so recyclerView already has its laid-out width;
                    // measured at width 0 every row would wrap to its narrowest form.
                    int totalHeight = 0;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        // A fresh holder per row is created and measured without binding data, at
                        // the list's exact width and with unlimited height; for example five rows
                        // of 140 pixels give 700, and the list is set to 800 with the extra 100.
                        View item = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(i)).itemView;
                        item.measure(
                                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        );
                        totalHeight += item.getMeasuredHeight();
                    }
                    // Thoda extra height add karo so that naam aur niche ka area visible rahe
                    recyclerView.getLayoutParams().height = totalHeight + 100;
                    recyclerView.requestLayout();
                });

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures show only this toast; the list keeps whatever adapter it had
                // before.
                Toast.makeText(this, "Parsing Error", Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, "API Error", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    private void showAllAmount() {
        // The dialog cannot be cancelled, so it blocks the screen until one of the two listeners
        // below dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);


        // braId is appended as is, without URL encoding, while all=all is constant.
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "dashboard?" + "all=" + "all" + "&branch_id=" + braId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();

                // The cash and bank parts start at 0 so a missing piece counts as zero; the three
                // loan counts get a value on every path below.
                int CashDr = 0, CashCr = 0, CashOpening = 0, BankDr = 0, BankCr = 0, BankOpening = 0, ActiveLoan, CompleteLoan, SettleLoan;

                try {

                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("dashboard");


                    JSONArray cash, Bank;
                    // cash at dashboard position 3 and bank at position 4 each hold three inner
                    // arrays, debits, credits and opening balance, each read from its first
                    // object.
                    cash = array.getJSONObject(3).getJSONArray("cash");
                    // Each piece has its own try, so one missing piece keeps its 0 while the other
                    // two are still read.
                    try {
                        CashDr = cash.getJSONArray(0).getJSONObject(0).getInt("totalCashDr");
                    } catch (JSONException e) {

                    }
                    try {
                        CashCr = cash.getJSONArray(1).getJSONObject(0).getInt("totalCashCr");
                    } catch (JSONException e) {

                    }
                    try {
                        CashOpening = cash.getJSONArray(2).getJSONObject(0).getInt("totalCashOpeningBalance");
                    } catch (JSONException e) {

                    }
                    Log.i("FadeMove", "CashDr : " + CashDr);
                    Log.i("FadeMove", "CashCr : " + CashCr);
                    // Debits minus credits plus opening: for example 50000, 20000 and 5000 give
                    // 35000, shown as ₹35000.00. getInt drops fractions, so 1500.75 reads as 1500
                    // and .00 is added to the whole number.
                    int CashBalance = CashDr - CashCr;
                    int CorrectCashBalance = CashBalance + CashOpening;
                    CB.setText("\u20b9" + String.valueOf(CorrectCashBalance) + ".00");

                    ////////Bank Balance////////////////////////
                    Log.i("FadeMove", "BankDr : " + array.getJSONObject(4).getJSONArray("bank"));

                    Bank = array.getJSONObject(4).getJSONArray("bank");
                    Log.i("FadeMove", "CASH : " + cash);
                    try {
                        BankDr = Bank.getJSONArray(0).getJSONObject(0).getInt("totalBankDr");
                    } catch (JSONException e) {

                    }
                    try {
                        BankCr = Bank.getJSONArray(1).getJSONObject(0).getInt("totalBankCr");
                    } catch (JSONException e) {

                    }
                    try {
                        BankOpening = Bank.getJSONArray(2).getJSONObject(0).getInt("totalBankOpeningBalance");
                    } catch (JSONException e) {

                    }
                    // The three loan counts sit at positions 29, 30 and 31 and fall back to 0 on
                    // any failure; the loan chart is drawn before the remaining reads, so it
                    // appears even if a later read fails.
                    try {
                        ActiveLoan = array.getJSONObject(29).getInt("activeMemberLoanPlan");
                    } catch (JSONException e) {
                        ActiveLoan = 0;
                    }
                    try {
                        CompleteLoan = array.getJSONObject(30).getInt("completeMemberLoanPlan");
                    } catch (JSONException e) {
                        CompleteLoan = 0;
                    }
                    try {
                        SettleLoan = array.getJSONObject(31).getInt("sattlementMemberLoanPlan");
                    } catch (JSONException e) {
                        SettleLoan = 0;
                    }

                    setupLoanBarChart(ActiveLoan, CompleteLoan, SettleLoan);
                    Log.i("FadeMove", "BankDr : " + BankDr);
                    Log.i("FadeMove", "BankCr : " + BankCr);
                    Log.i("FadeMove", "ActiveLoan : " + ActiveLoan);

                    int BankBalance = BankDr - BankCr;
                    int CorrectBankBalance = BankBalance + BankOpening;

                    BB.setText("\u20b9" + String.valueOf(CorrectBankBalance) + ".00");
                    Log.i("FadeMove", "CorrectCashBalance :  " + CorrectCashBalance);
                    Log.i("FadeMove", "CorrectBankBalance :  " + CorrectBankBalance);
                    // The total adds the two corrected balances, for example 35000 cash and 60000
                    // bank give ₹95000.00.
                    int TotalBalance = CorrectCashBalance + CorrectBankBalance;

                    // From the collection read onward no read has its own try: the first missing
                    // key or short array jumps to the empty catch and every later view keeps its
                    // earlier text.
                    TB.setText("\u20b9" + String.valueOf(TotalBalance) + ".00");
                    ////////collection Amount////////////////////////
                    CollectionAmount.setText("\u20b9" + array.getJSONObject(0).getString("totalCollection"));

                    ////////Disbursement Amount////////////////////////
                    String totalDisbursment = String.valueOf(array.getJSONObject(1).getInt("totalDisbursment"));
                    // Read with getInt, so fractions are dropped before display, unlike the
                    // collection figure above, which is shown as the text the server sent.
                    TotalDisbursment.setText("\u20b9" + totalDisbursment);

                    ////////TOTAL OUTSTANDING////////////////////////
                    String b = String.valueOf(array.getJSONObject(2).getInt("totalOutstanding"));
                    int totalOutstanding = Integer.parseInt(b);

                    ////////TOTAL INTEREST////////////////////////
                    String totalinterest = String.valueOf(array.getJSONObject(5).getJSONArray("interest").getJSONObject(1).getInt("totalInterestCr"));
                    // Interest comes from the second object of the interest array at position 5,
                    // read as a whole number.
                    InterestAmount.setText("\u20b9" + totalinterest);

                    OutstandingAmount.setText("\u20b9" + b);

                    /////////////Collection amount from Approve///////////////////////
                    CAamtTotal.setText("\u20b9" + " " + array.getJSONObject(10).getString("collectionApprovedTotal"));
                    // getString turns a JSON null into the text null, so the full trimmed text is
                    // compared with ₹ null; the total cards fall back to plain 00 while the period
                    // cards fall back to ₹ 00.
                    String collectionamtaprovedTotal = CAamtTotal.getText().toString().trim();
                    if (collectionamtaprovedTotal.equals("\u20b9 null")) {
                        CAamtTotal.setText("00");
                    }

                    CAamtToday.setText("\u20b9" + " " + array.getJSONObject(7).getString("collectionApprovedDaily"));
                    String collectionamtaprovedtoday = CAamtToday.getText().toString().trim();
                    if (collectionamtaprovedtoday.equals("\u20b9 null")) {
                        CAamtToday.setText("\u20b9 00");
                    }

                    CAamtWeekly.setText("\u20b9" + " " + array.getJSONObject(8).getString("collectionApprovedWeekly"));
                    String collectionamtaprovedweekly = CAamtWeekly.getText().toString().trim();
                    if (collectionamtaprovedweekly.equals("\u20b9 null")) {
                        CAamtWeekly.setText("\u20b9 00");
                    }

                    CAamtMonthly.setText("\u20b9" + " " + array.getJSONObject(9).getString("collectionApprovedMonthly"));
                    String collectionamtaprovedmonthly = CAamtMonthly.getText().toString().trim();
                    if (collectionamtaprovedmonthly.equals("\u20b9 null")) {
                        CAamtMonthly.setText("\u20b9 00");
                    }


                    /////////////Collection amount from Pending///////////////////////
                    CPeamtTotal.setText("\u20b9" + " " + array.getJSONObject(15).getString("collectionPendingTotal"));
                    String collectionamtpendingTotal = CPeamtTotal.getText().toString().trim();
                    if (collectionamtpendingTotal.equals("\u20b9 null")) {
                        CPeamtTotal.setText("00");
                    }

                    CPeamtToday.setText("\u20b9" + " " + array.getJSONObject(12).getString("collectionPendingDaily"));
                    String collectionamtpedingToday = CPeamtToday.getText().toString().trim();
                    if (collectionamtpedingToday.equals("\u20b9 null")) {
                        CPeamtToday.setText("\u20b9 00");
                    }

                    CPeamtWeekly.setText("\u20b9" + " " + array.getJSONObject(13).getString("collectionPendingWeekly"));
                    String collectionamtpendingweekly = CPeamtWeekly.getText().toString().trim();
                    if (collectionamtpendingweekly.equals("\u20b9 null")) {
                        CPeamtWeekly.setText("\u20b9 00");
                    }

                    CPeamtMonthly.setText("\u20b9" + " " + array.getJSONObject(14).getString("collectionPendingMonthly"));
                    String collectionamtpendingmonthly = CPeamtMonthly.getText().toString().trim();
                    if (collectionamtpendingmonthly.equals("\u20b9 null")) {
                        CPeamtMonthly.setText("\u20b9 00");
                    }


                    /////////////DISBURSEMENT amount from APPROVE///////////////////////
                    DisbAamtTotal.setText("\u20b9" + " " + array.getJSONObject(20).getString("disbursmentApprovedTotal"));
                    String disbursmentamtaprovedTotal = DisbAamtTotal.getText().toString().trim();
                    if (disbursmentamtaprovedTotal.equals("\u20b9 null")) {
                        DisbAamtTotal.setText("00");
                    }

                    DisbAamtToday.setText("\u20b9" + " " + array.getJSONObject(17).getString("disbursmentApprovedDaily"));
                    String disbursmentamtaprovedtoday = DisbAamtToday.getText().toString().trim();
                    if (disbursmentamtaprovedtoday.equals("\u20b9 null")) {
                        DisbAamtToday.setText("\u20b9 00");
                    }

                    DisbAamtWeekly.setText("\u20b9" + " " + array.getJSONObject(18).getString("disbursmentApprovedWeekly"));
                    String disbursmentamtaprovedweekly = DisbAamtWeekly.getText().toString().trim();
                    if (disbursmentamtaprovedweekly.equals("\u20b9 null")) {
                        DisbAamtWeekly.setText("\u20b9 00");
                    }

                    DisbAamtMonthly.setText("\u20b9" + " " + array.getJSONObject(19).getString("disbursmentApprovedMonthly"));
                    String disbursmentamtaprovedmonthly = DisbAamtMonthly.getText().toString().trim();
                    if (disbursmentamtaprovedmonthly.equals("\u20b9 null")) {
                        DisbAamtMonthly.setText("\u20b9 00");
                    }

                    /////////////DISBURSEMENT NUMBER OF LOAN PENDING///////////////////////
                    DisbNoOfLoanTotal.setText((array.getJSONObject(25).getString("disbursmentPendingTotalRows")));
                    // Pending loan counts are shown raw, with no rupee prefix and no null check,
                    // so a JSON null appears as the word null.
                    DisbNoOfLoanToday.setText((array.getJSONObject(22).getString("disbursmentPendingDailyRows")));
                    DisbNoOfLoanWeekly.setText((array.getJSONObject(23).getString("disbursmentPendingWeeklyRows")));
                    DisbNoOfLoanMonthly.setText((array.getJSONObject(24).getString("disbursmentPendingMonthlyRows")));

                } catch (JSONException e) {
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path must also dismiss the dialog, since it cannot be cancelled by the
                // user.
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    private void getUser_2() {
        // Same endpoint as getPermission; this copy writes user.id, user.role.name and user.name
        // into static Dashboard fields that onMenuItemClick and the agent EMI requests read.
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/getuser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);
                    // The log lines already read user.role.name, so a response without it fails
                    // here, before any Dashboard field is written or any follow-up request starts.
                    Log.i("FadeMove", "SMS :" + object.getJSONObject("user").getJSONObject("role").getString("name"));
                    Log.i("FadeMove", "SMS :" + object.getJSONObject("user").getString("id"));
                    Dashboard.UserID = object.getJSONObject("user").getString("id");
                    Dashboard.UserTYPE = object.getJSONObject("user").getJSONObject("role").getString("name");

                    // Runs before BranchID is updated below, so for an agent it receives the
                    // BranchID held before this response, while the id and role it gets are the
                    // fresh ones.
                    TotalActiveCustomer(Dashboard.UserID, Dashboard.UserTYPE, Dashboard.BranchID);

                    Dashboard.USERNAME = object.getJSONObject("user").getString("name");

                    // Only the role text Agent takes this path and reads profile.branch_id; any
                    // other role gets the Admin variants, which send an empty agent_id and braId.
                    if (Dashboard.UserTYPE.equals("Agent")) {
                        Dashboard.BranchID = object.getJSONObject("profile").getString("branch_id");
                        Toast.makeText(DashboardSecond.this, "Hi Agent ", Toast.LENGTH_SHORT).show();

                        // The four requests run side by side; their getParams read
                        // Dashboard.UserID and BranchID when each request is sent, after both were
                        // set above.
                        PendingNumberOfEMItoday();
                        PendingAmountOfEMItoday();
                        PendingNumberOfEMITilltoday();
                        PendingAmountOfEMITilltoday();

                    } else {
                        Toast.makeText(DashboardSecond.this, "Hi Admin ", Toast.LENGTH_SHORT).show();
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
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void ShowNotification() {
        // POST without params to the separate notification URL; only the name of the first array
        // entry is used, and an empty array leaves the marquee text as it was.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Notification_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    String Notification;
                    JSONArray array = new JSONArray(response);
                    // A first entry without a name key throws into the empty catch, leaving the
                    // notification text unchanged.
                    Notification = array.getJSONObject(0).getString("name");
                    notifiy.setText(Notification);
                } catch (JSONException e) {

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };
        Volley.newRequestQueue(this).add(request);
    }

    private void TotalActiveCustomer(String userID, String userTYPE, String branchID) {
        Log.i("FadeMove", "Dashboard Record Obj active customer" + userTYPE);

        // POST form with count and status active; the server's data value is the number of active
        // customers shown in TotalActiveCustomer.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/customer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj active customer" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // data is shown exactly as returned, for example 42 shows 42, with no null
                    // fallback.
                    TotalActiveCustomer.setText(jsonObject.getString("data"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);

                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // An agent sends its own user and branch ids passed in by getUser_2; every other
                // role sends an empty agent_id and braId as the branch.
                if (userTYPE.equals("Agent")) {
                    params.put("agent_id", userID);
                    params.put("branch_id", branchID);
                    params.put("count", "count");
                    params.put("status", "active");
                } else {
                    params.put("agent_id", "");
                    params.put("branch_id", braId);
                    params.put("count", "count");
                    params.put("status", "active");
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingAmountOfEMITilltoday() {

        // All eight pending-EMI requests post to this endpoint and differ only in params: count
        // asks for a number of EMIs, sum for an amount, and a today entry narrows to today. This
        // one sends sum without today, and its result goes to PrpendingAmtTodayShow.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrpendingAmtTodayShow.setText("\u20b9" + " " + jsonObject.getString("data"));
                    String PrpendingAmtTodayTEXT = PrpendingAmtTodayShow.getText().toString().trim();
                    // A JSON null arrives as the text null, so the shown text ₹ null is replaced
                    // with ₹ 00.
                    if (PrpendingAmtTodayTEXT.equals("\u20b9 null")) {
                        PrpendingAmtTodayShow.setText("\u20b9 00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", Dashboard.UserID);
                params.put("branch_id", Dashboard.BranchID);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingNumberOfEMITilltoday() {

        // Agent count without a today entry; its result goes to PrNumberEmiTodayShow.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj PendingNumberOfEMITilltoday " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The count is shown raw, with no rupee prefix and no null fallback.
                    PrNumberEmiTodayShow.setText(jsonObject.getString("data"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", Dashboard.UserID);
                params.put("branch_id", Dashboard.BranchID);
                params.put("count", "count");
                params.put("status", "unpaid");
                Log.i("FadeMove", "PendingNumber Of EMI Today : " + Dashboard.UserTYPE);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingAmountOfEMItoday() {

        // Agent sum with a today entry; its result goes to PrAmtTodayShow, the same view the Admin
        // variant fills.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrAmtTodayShow.setText("\u20b9" + " " + jsonObject.getString("data"));
                    String PrAmtTodayTEXT = PrAmtTodayShow.getText().toString().trim();
                    if (PrAmtTodayTEXT.equals("\u20b9 null")) {
                        PrAmtTodayShow.setText("\u20b9 00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", Dashboard.UserID);
                params.put("branch_id", Dashboard.BranchID);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                params.put("today", "toady");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingNumberOfEMItoday() {

        // Agent count with today set; its result goes to PrEmiTodayShow.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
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

                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", Dashboard.UserID);
                params.put("branch_id", Dashboard.BranchID);
                params.put("count", "count");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingNumberOfEMItodayADMIN() {

        // Admin counterpart of PendingNumberOfEMItoday: same view, same count and today entries,
        // but without the user and branch ids.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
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
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // An empty agent_id and braId as branch_id stand in for the user and branch ids
                // that the agent variants send.
                params.put("agent_id", "");
                params.put("branch_id", braId);
                params.put("count", "count");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingAmountOfEMItodayAdmin() {

        // Admin sum for today, written to PrAmtTodayShow with the same ₹ 00 fallback for a null
        // result.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrAmtTodayShow.setText("\u20b9" + " " + jsonObject.getString("data"));
                    String TextpendingAmtTodayShow = PrAmtTodayShow.getText().toString().trim();
                    if (TextpendingAmtTodayShow.equals("\u20b9 null")) {
                        PrAmtTodayShow.setText("\u20b9 00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", "");
                params.put("branch_id", braId);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                params.put("today", "today");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingNumberOfEMITilltodayAdmin() {

        // Admin count without today, written to PrNumberEmiTodayShow.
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
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", "");
                params.put("branch_id", braId);
                params.put("count", "count");
                params.put("status", "unpaid");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void PendingAmountOfEMITilltodayAdmin() {

        // Admin sum without today, written to PrpendingAmtTodayShow with the ₹ 00 fallback.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "dashboard/emicollection", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FadeMove", "Dashboard Record Obj " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    PrpendingAmtTodayShow.setText("\u20b9" + " " + jsonObject.getString("data"));
                    String TextpendingAmtTodayShow = PrpendingAmtTodayShow.getText().toString().trim();
                    if (TextpendingAmtTodayShow.equals("\u20b9 null")) {
                        PrpendingAmtTodayShow.setText("\u20b9 00");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                AlertUtils.showErrorDialog(DashboardSecond.this, error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agent_id", "");
                params.put("branch_id", braId);
                params.put("sum", "sum");
                params.put("status", "unpaid");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        Volley.newRequestQueue(this).add(request);

    }

    private void getAddressFromLocation(double latitude, double longitude) {
        // Uses the device locale, so the address line comes back in the device's language where
        // the geocoder supports it.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // A blocking lookup, which is why the location callback runs this method on its own
            // thread; at most one result is requested.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // No match leaves all four Dashboard fields unchanged, so the sheet keeps showing the
            // previous address.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String location = address.getAddressLine(0);

                // Store the resolved address and coordinates for other screens
                Dashboard.LT = latitude;
                // These static fields are written from a worker thread while showBottomSheetDialog
                // reads LCC on the main thread; nothing orders the two, so the sheet may show the
                // value from before the newest lookup.
                Dashboard.LG = longitude;
                Dashboard.LCC = location;
                Dashboard.UserLocation = location;

            }
        } catch (IOException e) {
            // When the lookup throws, for example with no network, the stack trace is printed and
            // the stored address stays as it was.
            e.printStackTrace();
        }
    }
}
