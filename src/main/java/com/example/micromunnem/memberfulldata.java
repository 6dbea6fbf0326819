/*
 * Shows one member's full record and starts location and credit-report actions from it. onCreate
 * reads the member id, starts ShowMemberFullData, wires six collapsible sections and the location
 * buttons, and turns the login permission list into string flags that the edit button, popup menu
 * and report button read when clicked. memberObj keeps the parsed response for the edit, upload
 * and credit-check paths, which see data only once the fetch returns. UserLat and UserLong hold
 * location as text, from the stored record or the device. The full credit check chains Volley
 * calls: send consent OTP, verify it, check consent status, show a print page.
 */
package com.example.micromunnem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopupMenu.OnMenuItemClickListener so that showPopup can register this activity itself
 * as the listener; the three handled menu ids are dispatched in onMenuItemClick and any other id
 * returns false.
 */
public class memberfulldata extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Buttons found in onCreate. Each arrow button toggles one expandable body and swaps its own
     * background icon; fetchLocation and uploadLocation drive a two-step location flow, where
     * fetching only fills the coordinate fields and uploading sends them.
     */
    Button LDetails,editProfileB, arrowBtn, arrowBtn1, getArrowBtn2, getGetArrowBtn3, getGetArrowBtn4, getGetArrowBtn5 ,fetchLocation,uploadLocation;
    /**
     * Header rows with ids m through m5; each one toggles the same body as its arrow button and
     * updates that arrow's icon, so both controls stay in step whichever is tapped.
     */
    ConstraintLayout clayout, clayout1, clayout2, clayout3, clayout4, clayout5;
    ImageButton back,alll;
    /**
     * The six collapsible bodies. Their starting visibility comes from the layout; the handlers
     * test only for GONE, so any other state, including INVISIBLE, counts as open and is collapsed
     * on the next tap.
     */
    ConstraintLayout expandableView,getExpandableView1,getGetExpandableView2,getGetGetExpandableView3,getGetGetGetExpandableView4, getGetGetGetExpandableView5;
    ImageView imageView, pimage;
    /**
     * Cards that wrap each section. A card is handed to TransitionManager.beginDelayedTransition
     * as the scene root, so the size change caused by showing or hiding its body is animated
     * within that card.
     */
    CardView cardView, cardView1, cardView2, cardView3,cardView4, cardView5,cardView7;
    /**
     * Display fields filled in ShowMemberFullData, one setText per response key. Mide receives the
     * user_id and is later read back by the loan-details button, so it is also the source of that
     * id.
     */
    TextView UserName, Contact, Email, Gender, Agentdetail, DOB,Mide,
            Fathername, mothername, spousename,gurantorname,gurantormobileno,gurantoraddress,gurantorrelation,
            memaddress,memarea,memcity,memdistrict,memstate,memstatecode,mempicode,
            pancard,aadharcard,rashancard,drivinglicence,passport,voterid,
            jobtype,incomeamount,incometype,incomeduration,miniamount,maxamount,
            businessname,businessaddress,businessphone,
            bankName,accountHolderName,accountNumber,bankBranch,IFSC,
            NomineeName,NomineeMobile,NomineeSpouse,NomineeDob;
    /**
     * Container for the score; ShowMemberFullData makes it VISIBLE only when the record's score is
     * not the text null, and GONE otherwise.
     */
    LinearLayout cibilLayout;
    /**
     * geoLocationTV shows the reverse-geocoded address or a status text and, once the member fetch
     * has run, opens the map on tap; tvCibil shows the score as value/900.
     */
    TextView geoLocationTV, tvCibil;
    /**
     * Opens the stored-report lookup for this member; onCreate hides it when the user holds the
     * create permission for credit checks.
     */
    Button viewCibileReportBtn;

    TextView textView;
    /**
     * System location service, obtained once in onCreate and used for the GPS-enabled check, the
     * cached fixes and the single-update request.
     */
    LocationManager locationManager;
    /**
     * Tag for the one runtime permission request in this class; onRequestPermissionsResult acts
     * only on this code and passes every result to super first.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;
    Calendar calendar;
    SimpleDateFormat simpleDateFormat;
    String dateTime;


    /**
     * Permission flags, each the text null until the matching entry is found in
     * Login.AllPermissionArray, then the entry itself. Checks compare with equals against that
     * entry, so null here is only a not-granted marker. The aadhar front and back flags are both
     * set by member-aadhar, and the guarantor pair by member-guarantor-aadhar.
     */
    String MemPhotoPer = "null", MemAadharFrontPer = "null", cibil_equifax_mfi_create = "null", MemAadharBackPer = "null", MemVoterIDPer = "null",
            MemPanCardPer = "null", MemBankPassbookPer = "null", MemRationCardPer = "null", MemDPNPer = "null", MemJLGPer = "null",
            MemDrivingLicencePer = "null", MemCoPhotoPer = "null", MemCoPanPer = "null", MemCoAadharFrontPer = "null", MemCoAadharBackPer = "null",
            VerifyKYCPer="null", CibilPer="null", MemberUpdatePer="null" ;
    /**
     * Raw dob text from the response; picformateChange reformats it into the DOB field while the
     * raw value stays here.
     */
    String ShowDob = "";
    /**
     * The member id taken from the intent extra id. It is part of the member fetch URL and the
     * location upload URL, and it is what the KYC screen receives under the jsonObject extra.
     */
    String getMemberData = "";

    /**
     * Coordinates as text, empty meaning unknown. ShowMemberFullData fills them from the record or
     * clears them, updateLocation overwrites them with device values, and the upload and map
     * handlers require only that both are non-empty.
     */
    String UserLat = "";
    String UserLong = "";

    boolean isLocationUpdated = false;
    
    /**
     * Whole parsed member response, with the record under data. It stays null until the first
     * fetch response parses, and each later fetch replaces it. Readers pass it on with
     * String.valueOf, which gives the text null while it is still unset.
     */
    JSONObject memberObj;

    String memberGetUrl = Login.Demo_Url + "member/";




    /**
     * Lifecycle entry. The member fetch is started before the views are bound; that order works
     * because Volley delivers the response on the main thread after onCreate returns, by which
     * time every TextView it writes has been found.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberfulldata);


        // getExtras must carry id; status is only forwarded to the edit screen as MeberStatus.
        String MemberId = getIntent().getExtras().getString("id");
        final String MeberStatus = getIntent().getExtras().getString("status");
        getMemberData = MemberId;
        ShowMemberFullData();


        editProfileB = (Button) findViewById(R.id.editProfileB);
        back = (ImageButton)findViewById(R.id.backB);
        expandableView = (ConstraintLayout) findViewById(R.id.expandableView);
        arrowBtn = (Button) findViewById(R.id.arrowBtn);
        cardView = (CardView) findViewById(R.id.cardView);
        getExpandableView1 = (ConstraintLayout) findViewById(R.id.expandableView1);
        arrowBtn1 = (Button) findViewById(R.id.arrowBtn1);
        cardView1 = (CardView) findViewById(R.id.cardView1);
        getGetExpandableView2 = (ConstraintLayout) findViewById(R.id.expandableView2);
        getArrowBtn2 = (Button) findViewById(R.id.arrowBtn2);
        cardView2 = (CardView) findViewById(R.id.cardView2);
        getGetGetExpandableView3 = (ConstraintLayout) findViewById(R.id.expandableView3);
        getGetArrowBtn3 = (Button) findViewById(R.id.arrowBtn3);
        cardView3 = (CardView) findViewById(R.id.cardView3);
        getGetGetGetExpandableView4 = (ConstraintLayout) findViewById(R.id.expandableView4);
        getGetArrowBtn4 = (Button) findViewById(R.id.arrowBtn4);
        cardView4 = (CardView) findViewById(R.id.cardView4);
        getGetGetGetExpandableView5 = (ConstraintLayout) findViewById(R.id.expandableView5);
        getGetArrowBtn5 = (Button) findViewById(R.id.arrowBtn5);
        cardView5 = (CardView) findViewById(R.id.cardView5);



        pimage = (ImageView) findViewById(R.id.profileB);
        UserName = (TextView) findViewById(R.id.username);
        Contact = (TextView) findViewById(R.id.contactshow);
        Email = (TextView) findViewById(R.id.emaillshow);
        Gender = (TextView) findViewById(R.id.gendershow);
        DOB = (TextView) findViewById(R.id.DOBShow);
        LDetails = (Button) findViewById(R.id.LoanDeta);

        geoLocationTV = findViewById(R.id.tvLocation);
        fetchLocation = findViewById(R.id.btnFetchLocation);
        uploadLocation = findViewById(R.id.btnUpdateLocation);
        cibilLayout = (LinearLayout) findViewById(R.id.cibilLayout);
        tvCibil = (TextView) findViewById(R.id.locatxcion);
        viewCibileReportBtn = (Button) findViewById(R.id.viewReport);

        clayout = (ConstraintLayout) findViewById(R.id.m);
        clayout1 = (ConstraintLayout) findViewById(R.id.m1);
        clayout2 = (ConstraintLayout) findViewById(R.id.m2);
        clayout3 = (ConstraintLayout) findViewById(R.id.m3);
        clayout4 = (ConstraintLayout) findViewById(R.id.m4);
        clayout5 = (ConstraintLayout) findViewById(R.id.m5);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Fetch only fills the coordinates and the address text; nothing leaves the device until
        // upload is pressed. isLocationUpdated is set as soon as the button is pressed, whatever
        // the outcome of the permission and GPS checks.
        fetchLocation.setOnClickListener(v -> {

            checkLocationPermissionAndFetch();
            isLocationUpdated = true;
        });
        uploadLocation.setOnClickListener(v -> {
            // Both coordinates must be non-empty. They are empty before any fetch and after a
            // record without location, so the else branch asks for a fetch first.
            if (!UserLat.isEmpty() && !UserLong.isEmpty()) {


                // The member id goes in the path and the body holds both values as strings, e.g.
                // latitude 22.7 and longitude 75.8 as produced by String.valueOf in
                // updateLocation.
                String url = Login.Demo_Url + "member/location/update/" + getMemberData;

                try {
                    JSONObject params = new JSONObject();
                    params.put("latitude", UserLat);
                    params.put("longitude", UserLong);

                    // The JSON body is sent as given. No retry policy is set, so Volley's default
                    // applies: 2500 ms timeout and one retry. Success and failure only toast and
                    // log; the displayed record is not refetched.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                            response -> {

                                Toast.makeText(this, "Location Uploaded Successfully!", Toast.LENGTH_SHORT).show();
                                Log.d("API_RESPONSE", response.toString());
                            },
                            error -> {

                                Toast.makeText(this, "Upload Failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                Log.e("API_ERROR", error.toString());
                            }) {
                        // Every request in this class sends the Login.token bearer token; this one
                        // also states the JSON content type.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/json");
                            headers.put("Authorization", "Bearer " + Login.token);
                            return headers;
                        }
                    };

                    // A new request queue is created for this request, as in each network call of
                    // this class.
                    Volley.newRequestQueue(this).add(request);
                } catch (Exception e) {
                    // Only JSONException from params.put can reach here; it is printed and
                    // toasted.
                    e.printStackTrace();
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "Please fetch location first", Toast.LENGTH_SHORT).show();
            }
        });

        Fathername = (TextView) findViewById(R.id.fathername);
        mothername = (TextView) findViewById(R.id.mothername);
        spousename = (TextView) findViewById(R.id.spousename);
        gurantorname = (TextView) findViewById(R.id.gurantornameshow);
        Agentdetail = (TextView) findViewById(R.id.agentNamedetaila);
        gurantormobileno = (TextView)findViewById(R.id.contac);
        gurantoraddress = (TextView)findViewById(R.id.gurantaraddress);
        gurantorrelation = (TextView)findViewById(R.id.gurantarrelation);

        memaddress = (TextView)findViewById(R.id.AddressShow);
        memarea = (TextView)findViewById(R.id.AreaShow);
        memcity = (TextView)findViewById(R.id.CityShow);
        memdistrict = (TextView)findViewById(R.id.DistricShow);
        memstate = (TextView)findViewById(R.id.StateShow);
        memstatecode = (TextView)findViewById(R.id.StateCodeShow);
        mempicode = (TextView)findViewById(R.id.PincodeShow);
        pancard = (TextView)findViewById(R.id.PanShow);
        aadharcard = (TextView)findViewById(R.id.aadharShow);
        drivinglicence = (TextView)findViewById(R.id.DrivingLicenceShow);
        rashancard = (TextView)findViewById(R.id.RashcardShow);
        passport = (TextView)findViewById(R.id.passportshow);
        voterid = (TextView)findViewById(R.id.VoterIdShow);
        jobtype = (TextView)findViewById(R.id.jobtypeshow);
        incomeamount = (TextView)findViewById(R.id.IncomeAmountShow);
        incometype = (TextView)findViewById(R.id.IncomeTypeShow);
        incomeduration = (TextView)findViewById(R.id.IncomeDurationShow);
        miniamount = (TextView)findViewById(R.id.MinAmountShow);
        maxamount = (TextView)findViewById(R.id.MaxAmountShow);
        businessname = (TextView)findViewById(R.id.BusinessNameShow);
        businessaddress = (TextView)findViewById(R.id.BusinessAddressShow);
        businessphone = (TextView)findViewById(R.id.BusinessPhoneShow);

        bankName = (TextView)findViewById(R.id.BankNameShow);
        accountHolderName = (TextView)findViewById(R.id.accountholdername);
        accountNumber = (TextView)findViewById(R.id.accountnumbershow);
        bankBranch = (TextView)findViewById(R.id.BankBranchShow);
        IFSC = (TextView)findViewById(R.id.BankIFSCcodeShow);

        NomineeName = (TextView)findViewById(R.id.nomineenameShow);
        NomineeMobile = (TextView)findViewById(R.id.nomineemobileShow);
        NomineeSpouse = (TextView)findViewById(R.id.nomineespouseShow);
        NomineeDob = (TextView)findViewById(R.id.nomineeDobShow);
        Mide = (TextView)findViewById(R.id.mid);


        // Edit access depends on member-update. The flag is read at click time, so setting it in
        // the permission loop further down still applies.
        editProfileB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MemberUpdatePer.equals("member-update")) {
                    Intent i = new Intent(memberfulldata.this, MemberUpdateProfile.class);
                    // memberObj travels as its JSON text; before the first fetch parses,
                    // String.valueOf yields the text null instead.
                    i.putExtra("jsonObject", String.valueOf(memberObj));
                    i.putExtra("MeberStatus", MeberStatus);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                } else{
                    // Without permission the user is sent to MainActivity in a new task rather
                    // than to the editor.
                    Intent i = new Intent(memberfulldata.this,MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The loan screen gets the text of Mide under message_key; before the fetch fills it, that
        // is the layout's own text.
        LDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UID = Mide.getText().toString();
                Intent intent = new Intent(getApplicationContext(), LoanDetails.class);
                intent.putExtra("message_key", UID);
                startActivity(intent);
            }
        });

        // Toggle rule used by all twelve section handlers: a GONE body becomes VISIBLE and its
        // arrow shows the drop-down icon; any other state becomes GONE with the drop-up icon.
        // beginDelayedTransition must run before the visibility change so the transition captures
        // the starting layout.
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.VISIBLE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.GONE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Header-row twin of the handler above for the first section, so a tap on the row or on
        // the arrow has the same effect.
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.VISIBLE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.GONE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Second section: body expandableView1 in cardView1 with the arrowBtn1 icon, paired with
        // row m1 below.
        arrowBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getExpandableView1.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.VISIBLE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.GONE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getExpandableView1.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.VISIBLE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.GONE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Third section: expandableView2 in cardView2 with arrowBtn2, paired with row m2.
        getArrowBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetExpandableView2.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.VISIBLE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.GONE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetExpandableView2.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.VISIBLE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.GONE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Fourth section: expandableView3 in cardView3 with arrowBtn3, paired with row m3.
        getGetArrowBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetExpandableView3.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.VISIBLE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.GONE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetExpandableView3.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.VISIBLE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.GONE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Fifth section: expandableView4 in cardView4 with arrowBtn4, paired with row m4.
        getGetArrowBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetGetExpandableView4.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.VISIBLE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.GONE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetGetExpandableView4.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.VISIBLE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.GONE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Sixth section: expandableView5 in cardView5 with arrowBtn5, paired with row m5.
        getGetArrowBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetGetExpandableView5.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    getGetGetGetExpandableView5.setVisibility(View.VISIBLE);
                    getGetArrowBtn5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    getGetGetGetExpandableView5.setVisibility(View.GONE);
                    getGetArrowBtn5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getGetGetGetExpandableView5.getVisibility() == View.GONE){
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    getGetGetGetExpandableView5.setVisibility(View.VISIBLE);
                    getGetArrowBtn5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    getGetGetGetExpandableView5.setVisibility(View.GONE);
                    getGetArrowBtn5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Turns each permission string from login into its flag. Entries match by exact equality;
        // unknown entries are ignored and a repeated entry only sets the same flag again. The loop
        // runs once per screen creation, so permission changes made later are not seen here.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            // getString can throw JSONException for an index whose value cannot be read as text;
            // it is printed and o stays null.
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (o.equals("member-document-verify")) {
                VerifyKYCPer = "member-document-verify";
            }

            if (o.equals("menu-cibil")) {
                CibilPer = "menu-cibil";
            }

            if (o.equals("member-update")) {
                MemberUpdatePer = "member-update";
            }

            if (o.equals("member-photo")) {
                MemPhotoPer = "member-photo";
            }
            // One member-aadhar entry grants both the front and the back flag through these two
            // checks.
            if (o.equals("member-aadhar")) {
                MemAadharFrontPer = "member-aadhar";
            }
            if (o.equals("member-aadhar")) {
                MemAadharBackPer = "member-aadhar";
            }
            if (o.equals("member-voter-card")) {
                MemVoterIDPer = "member-voter-card";
            }
            if (o.equals("member-pan")) {
                MemPanCardPer = "member-pan";
            }
            if (o.equals("member-passbook")) {
                MemBankPassbookPer = "member-passbook";
            }
            if (o.equals("member-ration-card")) {
                MemRationCardPer = "member-ration-card";
            }
            if (o.equals("member-demand-processing-note")) {
                MemDPNPer = "member-demand-processing-note";
            }
            if (o.equals("member-joint-liability-group")) {
                MemJLGPer = "member-joint-liability-group";
            }
            if (o.equals("member-driving-licence")) {
                MemDrivingLicencePer = "member-driving-licence";
            }
            if (o.equals("member-guarantor-photo")) {
                MemCoPhotoPer = "member-guarantor-photo";
            }
            if (o.equals("member-guarantor-pan")) {
                MemCoPanPer = "member-guarantor-pan";
            }
            // Likewise one member-guarantor-aadhar entry sets both guarantor aadhar flags.
            if (o.equals("member-guarantor-aadhar")) {
                MemCoAadharFrontPer = "member-guarantor-aadhar";
            }
            if (o.equals("member-guarantor-aadhar")) {
                MemCoAadharBackPer = "member-guarantor-aadhar";
            }
            // This permission enables the credit-check menu item and also hides the stored-report
            // button; users without it keep the button with its layout visibility.
            if (o.equals("cibil-equifax-mfi-create")) {
                cibil_equifax_mfi_create = "cibil-equifax-mfi-create";
                viewCibileReportBtn.setVisibility(View.GONE);

            }
        }





        // Looks up stored reports for the member. It needs the member fetch to have completed,
        // since user_id is read from memberObj.
        viewCibileReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Before the fetch parses, memberObj is null and the tap ends in a toast.
                if (memberObj == null) {
                    Toast.makeText(memberfulldata.this, "Member data not found", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject dataObj = memberObj.optJSONObject("data");

                Log.i("memberfulldata", "dataObj => " + dataObj.toString());

                try {
                    // user_id from the record is sent as the report query's member_id; a missing
                    // key throws and is rethrown unchecked.
                    GetReport(dataObj.getString("user_id"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }



            }
        });






        textView = (TextView)findViewById(R.id.textView);


    }

    /**
     * Fetches stored report records for the given user id and shows the first. A reply with a
     * non-empty data array opens showBottomSheetSec with element 0; an empty array toasts No data
     * found; a reply without data toasts a failure. JSON errors, including a data value that is
     * not an array, are only printed.
     */
    private void GetReport(String getString) {

        // The id is appended to the query as it stands, together with a fixed all=all pair.
        String url = Login.Demo_Url + "membership/equifax?member_id="+getString+"&all=all";

        Log.i("GetReport", "URL => " + url);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("GetReport", "Response => " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("data")) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                Log.i("GetReport", "Data Array => " + dataArray.toString());

                                // Only element 0 is shown; any further records appear only in the
                                // logged array.
                                if (dataArray.length() > 0) {
                                    JSONObject firstObject = dataArray.getJSONObject(0);
                                    Log.i("GetReport", "First Object => " + firstObject.toString());

                                    showBottomSheetSec(firstObject);

                                } else {
                                    Toast.makeText(
                                            memberfulldata.this,
                                            "No data found",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }

                            } else {
                                Toast.makeText(
                                        memberfulldata.this,
                                        "Failed to fetch report",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } catch (JSONException e) {
                            // A JSON error here, including one thrown inside showBottomSheetSec
                            // for a missing key, is printed and no sheet or toast appears.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any Volley failure, timeout or HTTP error alike, gives the same generic
                        // toast; details are only logged.
                        Log.e("GetReport", "Error => " + error.toString());

                        Toast.makeText(
                                memberfulldata.this,
                                "Something went wrong",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
        ) {
            // Accept asks for a JSON reply; this GET has no body, so no content type is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // The per-attempt timeout is raised to 30000 ms. With Volley's default of one retry and
        // backoff multiplier 1, a timeout doubles it, so the retry waits up to 60000 ms, about 90
        // s in total before the error listener runs.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000, // 30 seconds
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        Volley.newRequestQueue(memberfulldata.this)
                .add(stringRequest);
    }

    /**
     * Builds the report sheet from one stored record whose keys sit at its top level: score,
     * firstName, pdfPassword and phoneNumber. getString throws for any missing key before the
     * sheet is shown, so the caller's catch handles it. The view, download and copy actions read
     * the record again when tapped.
     */
    private void showBottomSheetSec(JSONObject response) throws JSONException {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.cibil_response_bottomsheet, null);

        TextView tvScore = view.findViewById(R.id.textView69);
        TextView tvUserName = view.findViewById(R.id.textVieswss63);
        TextView tvMobile = view.findViewById(R.id.mobileuser);
        TextView tvpdfPass = view.findViewById(R.id.pdfPassText);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnViewPDF = view.findViewById(R.id.btnViewPdf);
        Button btndownloadCibilReport = view.findViewById(R.id.downloadCibilReport); // 1. Button link kiya

        // Data set karein
        tvScore.setText(response.getString("score"));
        tvUserName.setText(response.getString("firstName"));
        tvpdfPass.setText(response.getString("pdfPassword"));
        tvMobile.setText(response.getString("phoneNumber"));

        // Tapping the password copies it as plain text, vibrates for 150 ms and toasts. The
        // VibrationEffect overload exists from API 26; earlier releases use the plain millisecond
        // overload, and the null check skips vibration when no vibrator service is returned.
        tvpdfPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String pdfPassword = response.getString("pdfPassword");

                    // Get clipboard manager
                    ClipboardManager clipboard =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Create clipboard data
                    ClipData clip =
                            ClipData.newPlainText("CIBIL PDF Password", pdfPassword);

                    // Copy to clipboard
                    clipboard.setPrimaryClip(clip);


                    // Short vibration as feedback
                    Vibrator vibrator =
                            (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                    VibrationEffect.createOneShot(
                                            150,
                                            VibrationEffect.DEFAULT_AMPLITUDE
                                    )
                            );
                        } else {
                            vibrator.vibrate(150);
                        }
                    }
                    // Show toast
                    Toast.makeText(memberfulldata.this,
                            "Password copied",
                            Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Content is set before show; the listeners added below act only on tap, so registering
        // them afterwards is fine.
        bottomSheetDialog.setContentView(view);

        // Cancel button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        // The viewer URL is the image base, then the fixed report folder, then pdfFile, e.g. a
        // pdfFile of r1.pdf gives the base followed by that folder and r1.pdf.
        btnViewPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // pdfFile key se file ka path nikal rahe hain
                    String pdfPath = response.getString("pdfFile");

                    // Full URL asli file ka
                    String baseUrl = Login.Demo_Url_IMAGE_BASE + "cibil/equifax/"+pdfPath;

                    // An empty pdfFile toasts and returns; the URL built above is discarded.
                    if (pdfPath == null || pdfPath.isEmpty()) {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    // CibilPdfViewActivity gets the full URL under pdf_path.
                    Intent intent = new Intent(memberfulldata.this, CibilPdfViewActivity.class);
                    intent.putExtra("pdf_path", baseUrl);

                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




        // Download builds the URL by the same rule as view and calls downloadPdf only for a
        // non-empty pdfFile; a missing key is rethrown unchecked.
        btndownloadCibilReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String pdfPath = response.getString("pdfFile");
                    String baseUrl = Login.Demo_Url_IMAGE_BASE + "cibil/equifax/"+pdfPath;
                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    if (pdfPath != null && !pdfPath.isEmpty()) {
                        downloadPdf(baseUrl);
                    } else {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        bottomSheetDialog.show();
    }

    /**
     * Queues the URL with the system DownloadManager, which downloads outside this activity and
     * keeps a notification after completion. Wi-Fi and mobile data are both allowed. The file is
     * saved in public Downloads under a fixed prefix, System.currentTimeMillis and .pdf, so
     * repeated downloads get distinct names.
     */
    private void downloadPdf(String pdfUrl) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle("CIBIL Report");
            request.setDescription("PDF File download ...");

            // Marks the file for the media scanner so it shows up in file listings once done.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // File download hoke phone ke Downloads folder mein jayegi
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CIBIL_Report_" + System.currentTimeMillis() + ".pdf");

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // A null service skips queuing and shows no toast.
            if (manager != null) {
                manager.enqueue(request);
                Toast.makeText(this, "Download started. Check the notification bar.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, such as DownloadManager.Request rejecting a URI that is not HTTP or
            // HTTPS, becomes a toast with its message.
            Toast.makeText(this, "Download fail: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Three outcomes: without fine-location permission it asks for it and continues in
     * onRequestPermissionsResult; with permission but GPS off it opens location settings;
     * otherwise it reads a fix. Coming back from settings does not retry, so the user presses
     * fetch again.
     */
    private void checkLocationPermissionAndFetch() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(this, "Please enable GPS to fetch location", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else {
                fetchCurrentLocation();
            }
        }
    }

    /**
     * Prefers the cached GPS fix, then the cached network fix, and only when both are null
     * requests one GPS update. Every fix found goes through updateLocation. The early return fires
     * only when neither fine nor coarse permission is held; with either one it continues.
     */
    @SuppressLint("MissingPermission")
    private void fetchCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // getLastKnownLocation returns whatever fix the provider last had, which may be old,
        // without turning the provider on.
        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (lastKnownLocation != null) {
            updateLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        } else {
            // The single update is delivered on the main looper so updateLocation can write to the
            // TextView directly. No timeout is set; the listener acts only when GPS produces a
            // fix.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    updateLocation(location.getLatitude(), location.getLongitude());
                }

                // Empty bodies for the older LocationListener callbacks, which must be implemented
                // on earlier API levels.
                @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
                @Override public void onProviderEnabled(String provider) {}
                @Override public void onProviderDisabled(String provider) {}
            }, getMainLooper());
        }
    }

    /**
     * Only grantResults[0] is read since one permission is requested; an empty array is treated as
     * denied. A grant fetches at once, skipping the GPS-enabled check that
     * checkLocationPermissionAndFetch performs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchCurrentLocation();
            } else {
                Toast.makeText(this, "Location permission is required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores both coordinates as text, then reverse-geocodes one address and shows its first line.
     * getFromLocation with these arguments is the blocking form and runs on the calling thread.
     * IOException shows an error text while the stored coordinates stay set, so upload and the map
     * still work.
     */
    private void updateLocation(double lat, double lon) {
        UserLat = String.valueOf(lat);
        UserLong = String.valueOf(lon);

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            // An empty or null list shows Address not found; the coordinates are still stored.
            if (addresses != null && addresses.size() > 0) {
                String address = addresses.get(0).getAddressLine(0);
                geoLocationTV.setText(address);
            } else {
                geoLocationTV.setText("Address not found");
            }
        } catch (IOException e) {
            e.printStackTrace();
            geoLocationTV.setText("Error fetching address");
        }
    }

    /**
     * Shows the popup_menu items anchored at v and routes clicks to onMenuItemClick.
     * setForceShowIcon exists from API 29, so icons are forced only there and above.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popup_menu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true);
        }

        popup.show();
    }

    /**
     * Fetches the member by getMemberData and fills every field behind a non-cancelable progress
     * dialog. It runs from onCreate, again before opening document upload, and after the report
     * web view closes; each run replaces memberObj and resets UserLat and UserLong to the stored
     * values, replacing any device fix not yet uploaded.
     */
    private void ShowMemberFullData() {
        final ProgressDialog progressDialog = new ProgressDialog(memberfulldata.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // No retry policy is set here, so Volley's default 2500 ms timeout with one retry applies.
        StringRequest sr = new StringRequest(Request.Method.GET, Login.Demo_Url + "member/" + getMemberData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // memberObj is stored before any field is read, so it is set even when a later
                    // key is missing and the catch skips the remaining setText calls.
                    memberObj = jsonObject;

                    UserName.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                    // Photo URL is image base + user_id + /photo/ + file name, e.g. user 12 and
                    // a.jpg give the base followed by 12/photo/a.jpg. Glide shows the placeholder
                    // until loading finishes and ties the load to this activity's lifecycle.
                    String logo = jsonObject.getJSONObject("data").getString("photo");
                    String userid = jsonObject.getJSONObject("data").getString("user_id");

                    Glide.with(memberfulldata.this)
                            .load(Login.Demo_Url_IMAGE_BASE + userid + "/photo/" + logo)
                            .placeholder(R.drawable.userplaceholder)
                            .into(pimage);

                    // Android's getString returns the text null for a JSON null, which is why the
                    // check below compares against that text as well as empty.
                    UserLat = jsonObject.getJSONObject("data").getString("latitude");
                    UserLong = jsonObject.getJSONObject("data").getString("longitude");

                    // Check if both are not null, not empty, and not literal "null"
                    if (UserLat != null && !UserLat.equals("null") && !UserLat.isEmpty()
                            && UserLong != null && !UserLong.equals("null") && !UserLong.isEmpty()) {

                        // Update the location TextView
                        updateLocation(Double.parseDouble(UserLat), Double.parseDouble(UserLong));
                    } else {
                        // With no usable stored location both strings are reset to empty, the
                        // marker the upload and map handlers test for.
                        geoLocationTV.setText("No location available. Please fetch.");
                        UserLat = "";
                        UserLong = "";
                    }

                    // Open the location in Google Maps on TextView click
                    geoLocationTV.setOnClickListener(v -> {
                        // The map opens only with both coordinates present, parsed back to doubles
                        // from the stored text.
                        if (!UserLat.isEmpty() && !UserLong.isEmpty()) {
                            double lat = Double.parseDouble(UserLat);
                            double lng = Double.parseDouble(UserLong);
                            openLocationInGoogleMaps(lat, lng, UserName.getText().toString());
                        } else {
                            Toast.makeText(memberfulldata.this, "Location not available", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The score follows the same null-text rule; e.g. 742 shows as 742/900, while
                    // a JSON null hides the card and writes 00/900 into the hidden field.
                    String cibil_score = jsonObject.getJSONObject("data").getString("cibilScore");
                    Log.i("FadeMove", "Cibil Score : "+cibil_score);

                    // CIBIL SCORE

                    if (  cibil_score != null && !cibil_score.equals("null") ) {
                        cibilLayout.setVisibility(View.VISIBLE);
                        tvCibil.setText( cibil_score + "/900");
                    } else {
                        cibilLayout.setVisibility(View.GONE);
                        tvCibil.setText( "00/900");
                    }



                    // From here each field is a direct getString on data; the first missing key
                    // throws and leaves every later field with its layout text.
                    Contact.setText(jsonObject.getJSONObject("data").getString("phone"));
                    Email.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("email"));
                    Gender.setText(jsonObject.getJSONObject("data").getString("gender"));

                    // The raw dob is kept in ShowDob and passed to picformateChange for display as
                    // day-month-year.
                    ShowDob = jsonObject.getJSONObject("data").getString("dob");
                    picformateChange(ShowDob);

                    // user_id is written to Mide, which the loan button reads later.
                    Mide.setText(jsonObject.getJSONObject("data").getString("user_id"));
                    Fathername.setText(jsonObject.getJSONObject("data").getString("fatherName"));
                    mothername.setText(jsonObject.getJSONObject("data").getString("motherName"));
                    spousename.setText(jsonObject.getJSONObject("data").getString("spouseName"));
                    gurantorname.setText(jsonObject.getJSONObject("data").getString("guarantorName"));
                    gurantormobileno.setText(jsonObject.getJSONObject("data").getString("guarantorPhone"));
                    gurantoraddress.setText(jsonObject.getJSONObject("data").getString("guarantorAddress"));
                    gurantorrelation.setText(jsonObject.getJSONObject("data").getString("guarantorNarration"));
                    memaddress.setText(jsonObject.getJSONObject("data").getString("address"));
                    memarea.setText(jsonObject.getJSONObject("data").getString("area"));
                    memcity.setText(jsonObject.getJSONObject("data").getString("city"));
                    memdistrict.setText(jsonObject.getJSONObject("data").getString("district"));
                    // state must be an object; a missing or null state throws here and stops
                    // filling at this point.
                    memstate.setText(jsonObject.getJSONObject("data").getJSONObject("state").getString("name"));
                    memstatecode.setText(jsonObject.getJSONObject("data").getJSONObject("state").getString("stateCode"));
                    mempicode.setText(jsonObject.getJSONObject("data").getString("pin"));
                    pancard.setText(jsonObject.getJSONObject("data").getString("panNo"));
                    aadharcard.setText(jsonObject.getJSONObject("data").getString("aadharNo"));
                    drivinglicence.setText(jsonObject.getJSONObject("data").getString("drivingLicenceNo"));
                    rashancard.setText(jsonObject.getJSONObject("data").getString("rationCardNo"));
                    passport.setText(jsonObject.getJSONObject("data").getString("passportNo"));
                    voterid.setText(jsonObject.getJSONObject("data").getString("voterIdCardNo"));
                    jobtype.setText(jsonObject.getJSONObject("data").getString("jobType"));
                    incomeamount.setText(jsonObject.getJSONObject("data").getString("incomeAmount"));
                    incometype.setText(jsonObject.getJSONObject("data").getString("incomeType"));
                    incomeduration.setText(jsonObject.getJSONObject("data").getString("incomeTime"));
                    miniamount.setText(jsonObject.getJSONObject("data").getString("minAmount"));
                    maxamount.setText(jsonObject.getJSONObject("data").getString("maxAmount"));
                    businessname.setText(jsonObject.getJSONObject("data").getString("businessName"));
                    businessaddress.setText(jsonObject.getJSONObject("data").getString("businessAddress"));
                    businessphone.setText(jsonObject.getJSONObject("data").getString("officePhone"));

                    accountHolderName.setText(jsonObject.getJSONObject("data").getString("accountHolderName"));
                    accountNumber.setText(jsonObject.getJSONObject("data").getString("accountNumber"));
                    bankBranch.setText(jsonObject.getJSONObject("data").getString("bankBranch"));
                    IFSC.setText(jsonObject.getJSONObject("data").getString("ifsc"));

                    NomineeName.setText(jsonObject.getJSONObject("data").getString("nomineeName"));
                    NomineeMobile.setText(jsonObject.getJSONObject("data").getString("nomineePhone"));
                    NomineeSpouse.setText(jsonObject.getJSONObject("data").getString("nomineeSpouse"));
                    NomineeDob.setText(jsonObject.getJSONObject("data").getString("nomineeDob"));

                    // bank is tested with isNull, which is true for both a missing key and a JSON
                    // null, so either case shows an empty bank name instead of throwing.
                    if (!jsonObject.getJSONObject("data").isNull("bank"))
                        bankName.setText(jsonObject.getJSONObject("data").getJSONObject("bank").getString("name"));
                    else
                        bankName.setText("");

                    Log.i("FadeMove", "Data : "+jsonObject.getJSONObject("data"));



                } catch (JSONException e) {
                    // Parse errors are only printed; the progress dialog is already gone, so the
                    // screen shows whatever was filled up to the failing key.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(memberfulldata.this, error);
            }
        })
        {
            // Only Authorization is sent; a GET carries no body, so no content type is needed.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(memberfulldata.this);
        requestQueue.add(sr);
    }

    /**
     * Opens the coordinates in the maps app with a labelled pin. The query repeats the coordinates
     * and adds the encoded name in parentheses, e.g. 22.7, 75.8 and name A B give
     * geo:22.7,75.8?q=22.7,75.8(A%20B). The intent is limited to one package, so resolveActivity
     * returns null when it is absent and a toast replaces the launch.
     */
    private void openLocationInGoogleMaps(double lat, double lon, String userName) {
        String geoUri = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(userName) + ")";
        Uri gmmIntentUri = Uri.parse(geoUri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            // Maps app missing, show error
            Toast.makeText(this, "Google Maps not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the three popup items and returns true for each; other ids return false so the menu
     * can pass them on.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.item1) {
            // Without any document permission the user is sent back to the main screen
            if (!MemPhotoPer.equals("member-photo") && !MemAadharFrontPer.equals("member-aadhar") && !MemAadharBackPer.equals("member-aadhar") && !MemVoterIDPer.equals("member-voter-card") &&
                    !MemPanCardPer.equals("member-pan") && !MemBankPassbookPer.equals("member-passbook") && !MemRationCardPer.equals("member-ration-card") && !MemDPNPer.equals("member-demand-processing-note") &&
                    !MemJLGPer.equals("member-joint-liability-group") && !MemDrivingLicencePer.equals("member-driving-licence") && !MemCoPhotoPer.equals("member-guarantor-photo")
                    && !MemCoPanPer.equals("member-guarantor-pan") && !MemCoAadharFrontPer.equals("member-guarantor-aadhar") && !MemCoAadharBackPer.equals("member-guarantor-aadhar")) {
                Intent i = new Intent(memberfulldata.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                // With at least one document flag set, the member is refetched and the upload
                // screen opens straight away. The refetch is asynchronous, so the jsonObject extra
                // carries memberObj as it was before this tap, or the text null if nothing has
                // loaded yet.
                ShowMemberFullData();

                Intent i = new Intent(memberfulldata.this, MemberDocumentUpload.class);
                i.putExtra("jsonObject", String.valueOf(memberObj));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            return true;
        } else if (id == R.id.item2) {
            // The KYC screen gets the member id string under the jsonObject key, not the JSON
            // itself.
            if (VerifyKYCPer.equals("member-document-verify")) {
                Intent j = new Intent(memberfulldata.this, MemberKyc.class);
                j.putExtra("jsonObject", getMemberData);
                j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(j);
            } else {
                // Without verify permission MainActivity opens, here without the new-task flag
                // used by the other redirects.
                startActivity(new Intent(memberfulldata.this,MainActivity.class));
            }
            return true;
        } else if (id == R.id.item3) {
            // Credit checks need the create permission, the same one that hid the stored-report
            // button in onCreate.
            if (cibil_equifax_mfi_create.equals("cibil-equifax-mfi-create")) {
                showAlertDialog();

            } else {
                Toast.makeText(memberfulldata.this, "Sorry, you are not allowed to check CIBIL SCORE.", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Confirmation dialog offering two credit-check paths over the same stored record. buttonOkl
     * builds a full identity payload and starts the consent OTP chain through sendCibilRequest;
     * buttonOk2 requires a PAN and a six-character pin and posts a short payload to
     * sendRequestEqufix. Both read memberObj when tapped, so the member fetch must have returned;
     * the text fields only preview the data and are not read back.
     */
    private void showAlertDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.cibilaleartbox);

        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
        ImageView dialogButtonCancel = dialog.findViewById(R.id.cancel_button);
        Button dialogButtonCheckExperien = dialog.findViewById(R.id.buttonOk2);

        TextView TextAleart = dialog.findViewById(R.id.afdv);

        // Outside taps do not close it; only the cancel icon or a successful request does.
        dialog.setCanceledOnTouchOutside(false);
        Log.i("FadeMove","member_data => "+memberObj);

        TextView tvName = dialog.findViewById(R.id.tvName);
        EditText tvMobile = dialog.findViewById(R.id.tvMobile);
        TextView tvAadhar = dialog.findViewById(R.id.tvAadhar);
        TextView tvPAN = dialog.findViewById(R.id.tvPAN);
        TextView tvVoter = dialog.findViewById(R.id.tvVoter);
        TextView tvDOB = dialog.findViewById(R.id.tvDOB);
        TextView tvPin = dialog.findViewById(R.id.tvPin);
        TextView tvNomineeName = dialog.findViewById(R.id.tvNomineeName);
        TextView tvNomineeRelation = dialog.findViewById(R.id.tvNomineeRelation);
        TextView tvAddress = dialog.findViewById(R.id.tvNomineeAddress);

        TextAleart.setText("Are you ready for CIBIL check?\n\nYour details will be used to fetch your CIBIL score.\nPlease make sure your Aadhaar / PAN / Voter ID information is correct before proceeding.");

        // Data memberObj se bhar rahe hain
        try {

            // Fills the preview with opt getters and fallbacks. A fallback replaces only an absent
            // key; a JSON null prints as the text null. Any exception, such as a record without a
            // state object, is logged and the remaining preview fields keep their layout text.
            JSONObject dataObj = memberObj.optJSONObject("data");
            if (dataObj != null) {
                JSONObject userObj = dataObj.optJSONObject("user");
                String StateName = dataObj.optJSONObject("state").optString("name", "N/A");

                tvName.setText("\ud83d\udc64 " + (userObj != null ? userObj.optString("name", "N/A") : "N/A"));
                tvMobile.setText((userObj != null ? userObj.optString("mobile", "N/A") : "N/A"));
                tvAadhar.setText("\ud83c\udd94 " + dataObj.optString("aadharNo", "Not Provided"));
                tvPAN.setText("\ud83c\udd94 " + dataObj.optString("panNo", "Not Provided"));
                tvVoter.setText("\ud83c\udd94 " + dataObj.optString("voterIdCardNo", "Not Provided"));
                tvDOB.setText("\ud83c\udf82 " + dataObj.optString("dob", "N/A"));
                // The pin line joins state name and pin with a hyphen, e.g. Kerala and 682001 give
                // Kerala-682001 after the prefix.
                tvPin.setText("\ud83d\udccd "+ StateName + "-" +dataObj.optString("pin", "N/A"));
                tvNomineeName.setText("\ud83d\udccd " + dataObj.optString("nomineeName", "N/A"));
                tvNomineeRelation.setText("\ud83d\udccd "+dataObj.optString("nomineeRelation", "N/A"));
                tvAddress.setText("\ud83d\udccd "+dataObj.optString("address", "N/A"));
            }
        } catch (Exception e) {
            Log.e("FadeMove", "Error parsing data for dialog", e);
        }


        dialogButtonCancel.setOnClickListener(v -> dialog.dismiss());
        // Full check: builds the consent payload from memberObj and passes it to sendCibilRequest,
        // which closes this dialog only after the OTP is sent.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject dataObj = memberObj.optJSONObject("data");
                    // Without a data object the tap does nothing.
                    if (dataObj == null) return;

                    JSONObject userObj = dataObj.optJSONObject("user");

                    // 1. STATE CODE LOGIC
                    String stateFullName = "";
                    // The state object is optional here; without it the name stays empty and
                    // getStateCode returns empty.
                    if (dataObj.optJSONObject("state") != null) {
                        stateFullName = dataObj.optJSONObject("state").optString("name", "");
                    }
                    String finalStateCode = getStateCode(stateFullName);

                    // 2. RELATION CODE LOGIC
                    String rawRelation = dataObj.optString("nomineeRelation", "");
                    // getRelationCode maps the free-text relation to a one-letter code, O when
                    // nothing matches.
                    String finalRelationCode = getRelationCode(rawRelation);

                    // 3. BUILDING THE MAIN JSON OBJECT
                    JSONObject requestObj = new JSONObject();
                    
                    // member_id is the user object's id, while the sendRequestEqufix path sends
                    // the record's own id.
                    requestObj.put("member_id", validateString(userObj != null ? userObj.optString("id") : ""));

                    // branch_id is read from the record itself; the userObj check only decides
                    // whether it is sent or left empty.
                    requestObj.put("branch_id", validateString(userObj != null ? dataObj.optString("branch_id") : ""));

                    // Missing, blank or null-text values become empty strings through
                    // validateString, so every key in the payload is present.
                    requestObj.put("fullName", validateString(userObj != null ? userObj.optString("name") : ""));
                    requestObj.put("mobileNumber", validateString(userObj != null ? userObj.optString("mobile") : ""));
                    requestObj.put("dob", validateString(dataObj.optString("dob")));
                    // Gender is reduced to one letter: anything whose trimmed uppercase text
                    // starts with F gives F, everything else, including empty, gives M; e.g.
                    // female gives F.
                    requestObj.put("gender", validateString(dataObj.optString("gender")).toUpperCase().startsWith("F") ? "F" : "M");

                    requestObj.put("PAN", validateString(dataObj.optString("panNo")));
                    requestObj.put("aadhaar", validateString(dataObj.optString("aadharNo")));
                    requestObj.put("voterId", validateString(dataObj.optString("voterIdCardNo")));

                    // These identity fields, and city below, are sent as empty strings; only PAN,
                    // aadhaar and voter id come from the record.
                    requestObj.put("passport", "");
                    requestObj.put("drivingLicense", "");
                    requestObj.put("rationId", "");


                    requestObj.put("address", validateString(dataObj.optString("address")));

                    // state carries the two-letter code from getStateCode, not the full name.
                    requestObj.put("state", validateString(finalStateCode));

                    requestObj.put("city", "");
                    requestObj.put("pinCode", validateString(dataObj.optString("pin")));

                    // 5. RELATION DETAILS
                    requestObj.put("relationName", validateString(dataObj.optString("nomineeName")));
                    // relationName takes the nominee name and relationType the code computed
                    // above.
                    requestObj.put("relationType", validateString(finalRelationCode));

                    // 6. CHANNEL
                    requestObj.put("channel", 1);


                    Log.i("FadeMove", "\u2705 CLEAN JSON: " + requestObj.toString());

                    // The dialog is passed along so it closes only when the OTP request succeeds
                    // and stays open for another try on failure.
                    sendCibilRequest(requestObj, dialog);

                } catch (Exception e) {
                    // Any exception while building the payload is only logged; no request is sent
                    // and the dialog stays open.
                    Log.e("FadeMove", "Error: ", e);
                }
            }

            // Helper function string check karne ke liye
            private String validateString(String value) {
                // Normalizes one value: null, blank or the text null in any case become empty;
                // anything else is trimmed, e.g. " AB12 " gives AB12 and NULL gives empty.
                if (value == null || value.equalsIgnoreCase("null") || value.trim().isEmpty()) {
                    return "";
                }
                return value.trim();
            }
        });

        // Short check: validates PAN and pin, then posts member id, first name, mobile, PAN and
        // ftype to sendRequestEqufix. Unlike the full path it does not go through the OTP chain.
        dialogButtonCheckExperien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject dataObj = memberObj.optJSONObject("data");
                    // Without data it toasts and stops, leaving the dialog open.
                    if (dataObj == null) {
                        Toast.makeText(memberfulldata.this, "Member data not found", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // ================= PAN VALIDATION =================
                    String panNo = dataObj.optString("panNo", "").trim();
                    // PAN must be non-empty, not the null text and at least 10 characters after
                    // trimming; e.g. ABCDE1234F passes with 10, while a nine-character value is
                    // rejected.
                    if (panNo.isEmpty() || panNo.equalsIgnoreCase("null") || panNo.length() < 10) {
                        Toast.makeText(memberfulldata.this, "PAN Card is compulsory for this check!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // ================= BASIC FIELDS =================
                    String branchId = dataObj.optString("branch_id", "");
                    String collectionCenterId = dataObj.optString("collection_center_id", "");
                    String memberId = dataObj.optString("id", "");

                    JSONObject userObj = dataObj.optJSONObject("user");

                    // Name and mobile come from the nested user object and default to empty when
                    // it is absent.
                    String fullName = (userObj != null) ? userObj.optString("name", "") : "";
                    String phoneNumber = (userObj != null) ? userObj.optString("mobile", "") : "";

                    // First word of the full name
                    String lastName = "";
                    // The name field gets the first whitespace-separated word of the full name,
                    // e.g. A B C gives A; splitting on \s+ collapses runs of spaces, and the prior
                    // trim keeps the first element from being empty.
                    if (!fullName.trim().isEmpty()) {
                        String[] nameParts = fullName.trim().split("\\s+");
                        lastName = nameParts[0];
                    }

                    String aadharNo = dataObj.optString("aadharNo", "");
                    String voterIdCardNo = dataObj.optString("voterIdCardNo", "");

                    // ================= POSTAL / PIN VALIDATION =================
                    String postal = dataObj.optString("pin", ""); // pin is postal code

                    // The pin must be exactly six characters after trimming; e.g. 452001 passes
                    // and 45200 fails.
                    if (postal == null || postal.trim().isEmpty() || postal.trim().length() != 6) {
                        Toast.makeText(
                                memberfulldata.this,
                                "Postal / PIN code must be 6 digits",
                                Toast.LENGTH_LONG
                        ).show();
                        return;
                    }

                    // ================= BUILD JSON =================
                    JSONObject requestObj = new JSONObject();

                    // member_id here is the record's id, unlike the user id sent by the full path.
                    requestObj.put("member_id", memberId);
                    requestObj.put("name", lastName);
                    requestObj.put("mobile", phoneNumber);
                    requestObj.put("pan", panNo);
                    requestObj.put("ftype", "pdf");

                    Log.i("FadeMove", "\u2705 FINAL REQUEST JSON => " + requestObj.toString());

                    // The dialog is passed so it closes when the report request succeeds.
                    sendRequestEqufix(requestObj,dialog);

                } catch (Exception e) {
                    Log.e("FadeMove", "Exception in OK Click", e);
                }
            }
        });

        dialog.show();

        // The window is resized after show to full width and content height; the getWindow check
        // skips this when no window is present.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Posts the short payload to the pdf report path under Login.Demo_Url behind a non-cancelable
     * progress dialog. On success it toasts the server message or a fallback, closes the parent
     * dialog and renders the reply through showBottomSheetExperien. On an HTTP error with a body,
     * the raw body is toasted; errors without a response body only close the progress dialog.
     */
    private void sendRequestEqufix(JSONObject requestObj, Dialog parentDialog) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String apiUrl = Login.Demo_Url + "cibilexperian/pdf";

        Log.i("FadeMove", "POST API => " + apiUrl);
        Log.i("FadeMove", "REQUEST BODY => " + requestObj.toString());

        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                apiUrl,
                requestObj,   // <-- Whatever JSON you pass will be sent
                response -> {

                    // isShowing avoids dismissing a dialog that is already closed.
                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    Log.i("FadeMove", "\u2705 API SUCCESS RESPONSE => " + response.toString());

                    Toast.makeText(this, response.optString("message", "CIBIL check successful"), Toast.LENGTH_LONG).show();

                    // The parent is closed only on success, so a failed request leaves the
                    // confirmation dialog available.
                    if (parentDialog != null && parentDialog.isShowing())
                        parentDialog.dismiss();

                    try {
                        // A reply missing any expected data key toasts instead of showing a sheet.
                        showBottomSheetExperien(response);
                    } catch (JSONException e) {
                        Log.e("FadeMove", "Error showing report", e);
                        Toast.makeText(this, "Unable to show report", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> {

                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    try {
                        // Timeouts and connection failures carry no networkResponse, so they show
                        // nothing beyond closing the progress dialog.
                        if (error.networkResponse != null && error.networkResponse.data != null) {

                            String errorBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);

                            Log.e("FadeMove", "Error Code => " + error.networkResponse.statusCode);
                            Log.e("FadeMove", "Error Body => " + errorBody);

                            JSONObject errorJson = new JSONObject(errorBody);
                            String message = errorJson.optString("error");

                            // The raw body is shown in full, but only after it parses as JSON; a
                            // non-JSON body throws above, is printed and shows no toast.
                            Toast.makeText(this, errorBody, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // Same 30000 ms per-attempt timeout as GetReport, with Volley's default retry count and
        // backoff.
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        queue.add(jsonObjectRequest);
    }

    /**
     * Report sheet for the short-path reply. It reads credit_score, name and mobile from
     * response.data and hides the password card, since this reply carries no password.
     * credit_report_link is used as a complete URL without the image base prefix. Missing keys
     * throw before the sheet is shown.
     */
    private void showBottomSheetExperien(JSONObject response) throws JSONException {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.cibil_response_bottomsheet, null);

        TextView tvScore = view.findViewById(R.id.textView69);
        TextView tvUserName = view.findViewById(R.id.textVieswss63);
        TextView tvMobile = view.findViewById(R.id.mobileuser);
        CardView cardPass = view.findViewById(R.id.pdfPass);
        // The password card is hidden; its text view is still found but not filled.
        cardPass.setVisibility(View.GONE);
        TextView view1 = view.findViewById(R.id.pdfPassText);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnViewPDF = view.findViewById(R.id.btnViewPdf);

        Button btndownloadCibilReport = view.findViewById(R.id.downloadCibilReport); // 1. Button link kiya

        // Data set karein
        tvScore.setText(response.getJSONObject("data").getString("credit_score"));
        tvUserName.setText(response.getJSONObject("data").getString("name"));
        tvMobile.setText(response.getJSONObject("data").getString("mobile"));

        bottomSheetDialog.setContentView(view);

        // Cancel button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        // View passes credit_report_link unchanged to CibilPdfViewActivity; an empty link toasts,
        // and a missing key is only printed.
        btnViewPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // credit_report_link key se report ka link nikal rahe hain
                    String pdfPath = response.getJSONObject("data").getString("credit_report_link");

                    // Link hi full URL hai
                    String baseUrl = pdfPath;

                    if (pdfPath == null || pdfPath.isEmpty()) {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    Intent intent = new Intent(memberfulldata.this, CibilPdfViewActivity.class);
                    intent.putExtra("pdf_path", baseUrl);

                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




        // Download passes the same link to downloadPdf; a missing key is rethrown unchecked.
        btndownloadCibilReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String pdfPath = response.getJSONObject("data").getString("credit_report_link");
                    String baseUrl = pdfPath;
                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    if (pdfPath != null && !pdfPath.isEmpty()) {
                        downloadPdf(baseUrl);
                    } else {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        bottomSheetDialog.show();
    }

    /**
     * Same request flow as sendRequestEqufix, posting to a membership report path and rendering
     * with showBottomSheet, whose keys sit under response.data. Here a JSON error while building
     * the sheet is rethrown unchecked rather than toasted.
     */
    private void sendRequest(JSONObject requestObj, Dialog parentDialog) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String apiUrl = Login.Demo_Url + "membership/equifax";

        Log.i("FadeMove", "POST API => " + apiUrl);
        Log.i("FadeMove", "REQUEST BODY => " + requestObj.toString());

        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                apiUrl,
                requestObj,   // <-- Whatever JSON you pass will be sent
                response -> {

                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    Log.i("FadeMove", "\u2705 API SUCCESS RESPONSE => " + response.toString());

                    Toast.makeText(this, response.optString("message", "CIBIL check successful"), Toast.LENGTH_LONG).show();

                    if (parentDialog != null && parentDialog.isShowing())
                        parentDialog.dismiss();

                    try {
                        showBottomSheet(response);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

            },
            error -> {

                if (progressDialog.isShowing()) progressDialog.dismiss();

                try {
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        String errorBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);

                        Log.e("FadeMove", "Error Code => " + error.networkResponse.statusCode);
                        Log.e("FadeMove", "Error Body => " + errorBody);

                        JSONObject errorJson = new JSONObject(errorBody);
                        String message = errorJson.optString("error");

                        Toast.makeText(this, errorBody, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        queue.add(jsonObjectRequest);
    }

    /**
     * Same sheet as showBottomSheetSec, except every key is read from response.data rather than
     * the top level; the file URL uses the same image base and folder rule.
     */
    private void showBottomSheet(JSONObject response) throws JSONException {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.cibil_response_bottomsheet, null);

        TextView tvScore = view.findViewById(R.id.textView69);
        TextView tvUserName = view.findViewById(R.id.textVieswss63);
        TextView tvMobile = view.findViewById(R.id.mobileuser);
        TextView tvpdfPass = view.findViewById(R.id.pdfPassText);

        Button btnCancel = view.findViewById(R.id.btnCancel);
        Button btnViewPDF = view.findViewById(R.id.btnViewPdf);
        Button btndownloadCibilReport = view.findViewById(R.id.downloadCibilReport); // 1. Button link kiya

        // Data set karein
        tvScore.setText(response.getJSONObject("data").getString("score"));
        tvUserName.setText(response.getJSONObject("data").getString("firstName"));
        tvpdfPass.setText(response.getJSONObject("data").getString("pdfPassword"));
        tvMobile.setText(response.getJSONObject("data").getString("phoneNumber"));

        tvpdfPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Each tap rereads the password from data before copying it.
                    String pdfPassword = response.getJSONObject("data").getString("pdfPassword");

                    // Get clipboard manager
                    ClipboardManager clipboard =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Create clipboard data
                    ClipData clip =
                            ClipData.newPlainText("CIBIL PDF Password", pdfPassword);

                    // Copy to clipboard
                    clipboard.setPrimaryClip(clip);


                    // Short vibration as feedback
                    Vibrator vibrator =
                            (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                    if (vibrator != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                    VibrationEffect.createOneShot(
                                            150,
                                            VibrationEffect.DEFAULT_AMPLITUDE
                                    )
                            );
                        } else {
                            vibrator.vibrate(150);
                        }
                    }
                    // Show toast
                    Toast.makeText(memberfulldata.this,
                            "Password copied",
                            Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bottomSheetDialog.setContentView(view);

        // Cancel button
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        btnViewPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // pdfFile key se file ka path nikal rahe hain
                    String pdfPath = response.getJSONObject("data").getString("pdfFile");

                    // Full URL asli file ka
                    String baseUrl = Login.Demo_Url_IMAGE_BASE + "cibil/equifax/"+pdfPath;

                    if (pdfPath == null || pdfPath.isEmpty()) {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    Intent intent = new Intent(memberfulldata.this, CibilPdfViewActivity.class);
                    intent.putExtra("pdf_path", baseUrl);

                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });




        btndownloadCibilReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String pdfPath = response.getJSONObject("data").getString("pdfFile");
                    String baseUrl = Login.Demo_Url_IMAGE_BASE + "cibil/equifax/"+pdfPath;
                    Log.i("FadeMove", "PDF URL => " + baseUrl);

                    if (pdfPath != null && !pdfPath.isEmpty()) {
                        downloadPdf(baseUrl);
                    } else {
                        Toast.makeText(memberfulldata.this, "PDF not available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        bottomSheetDialog.show();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Reformats the dob from year-month-day to day-month-year for the DOB field. Both formats use
     * the default locale and lenient parsing, and parse reads only a leading date, so trailing
     * text such as a time part is ignored. Text that does not begin with a date, including the
     * null text, throws ParseException and leaves the field unchanged.
     */
    private void picformateChange(String showDob) {
        SimpleDateFormat necformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat necformat1 = new SimpleDateFormat("dd-MM-yyyy");
        Date oneWayTripDate = null;
        try {
            oneWayTripDate = necformat.parse(showDob);//API response
            DOB.setText(necformat1.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a free-text relation to a one-letter code by substring tests on the trimmed uppercase
     * text; the first match wins and O is the fallback, also for null. The plain kin tests skip
     * anything containing LAW so in-law forms reach their own codes, e.g. FATHER-IN-LAW fails the
     * F test and returns Y. HUSBAND and WIFE have no such exclusion.
     */
    private String getRelationCode(String relation) {
        if (relation == null) return "O";
        String rel = relation.trim().toUpperCase();

        // Order matters because the tests are substrings: GRANDFATHER gives F and STEPSON gives S,
        // so a new entry that contains an existing word must be tested before it.
        if (rel.contains("HUSBAND")) return "H";
        else if (rel.contains("FATHER") && !rel.contains("LAW")) return "F";
        else if (rel.contains("MOTHER") && !rel.contains("LAW")) return "M";
        else if (rel.contains("BROTHER") && !rel.contains("LAW")) return "B";
        else if (rel.contains("SON") && !rel.contains("LAW")) return "S";
        else if (rel.contains("SON-IN-LAW") || rel.contains("SON IN LAW")) return "U";
        else if (rel.contains("FATHER-IN-LAW") || rel.contains("FATHER IN LAW")) return "Y";
        else if (rel.contains("BROTHER-IN-LAW") || rel.contains("BROTHER IN LAW")) return "T";
        else if (rel.contains("WIFE")) return "W";
        else if (rel.contains("SISTER") && !rel.contains("LAW")) return "C";
        else if (rel.contains("DAUGHTER") && !rel.contains("LAW")) return "D";
        else if (rel.contains("DAUGHTER-IN-LAW") || rel.contains("DAUGHTER IN LAW")) return "V";
        else if (rel.contains("MOTHER-IN-LAW") || rel.contains("MOTHER IN LAW")) return "Z";
        else if (rel.contains("SISTER-IN-LAW") || rel.contains("SISTER IN LAW")) return "X";
        
        // Fallback
        return "O";
    }

    /**
     * Converts a full state or territory name to its two-letter code by exact match on the trimmed
     * uppercase text, e.g. " tamil nadu " gives TN. Anything unmatched, including null or empty,
     * gives an empty string, which validateString keeps empty in the payload.
     */
    private String getStateCode(String stateName) {
        if (stateName == null) return "";
        String s = stateName.trim().toUpperCase();
        
        switch (s) {
            case "ANDAMAN AND NICOBAR ISLANDS": return "AN";
            case "ANDHRA PRADESH": return "AP";
            case "ARUNACHAL PRADESH": return "AR";
            case "ASSAM": return "AS";
            case "BIHAR": return "BR";
            case "CHANDIGARH": return "CH";
            case "CHHATTISGARH": return "CG";
            case "DADAR AND NAGAR HAVELI": return "DN";
            case "DAMAN AND DIU": return "DD";
            case "DELHI": return "DL";
            case "GOA": return "GA";
            case "GUJARAT": return "GJ";
            case "HARYANA": return "HR";
            case "HIMACHAL PRADESH": return "HP";
            case "JAMMU AND KASHMIR": return "JK";
            case "JHARKHAND": return "JH";
            case "KARNATAKA": return "KA";
            case "KERALA": return "KL";
            // Grouped cases fall through to one return, so both spellings give the same code.
            case "LAKSHADWEEP":
            case "LAKSHADWEEP ISLANDS": return "LD";
            case "MADHYA PRADESH": return "MP";
            case "MAHARASHTRA": return "MH";
            case "MANIPUR": return "MN";
            case "MEGHALAYA": return "ML";
            case "MIZORAM": return "MZ";
            case "NAGALAND": return "NL";
            case "ODISHA":
            case "ORISSA": return "OR";
            case "PONDICHERRY": return "PY";
            case "PUNJAB": return "PB";
            case "RAJASTHAN": return "RJ";
            case "SIKKIM": return "SK";
            case "TAMIL NADU": return "TN";
            case "TRIPURA": return "TR";
            case "UTTAR PRADESH": return "UP";
            case "UTTARAKHAND": return "UK";
            case "WEST BENGAL": return "WB";
            case "TELANGANA": return "TG";
            case "LADAKH": return "LA";
            default: return "";
        }
    }

    // 1. OTP Bhejne ka function
    private void sendCibilRequest(JSONObject requestObj, Dialog alertDialog) {
        // API Endpoint
        String url = Login.Demo_Url + "membership/send-consent-otp";

        // Loading dikhane ke liye
        ProgressDialog progressDialog = new ProgressDialog(this);
        // Sends the consent OTP request. The progress dialog cannot be cancelled and is closed in
        // both listeners.
        progressDialog.setMessage("Sending OTP, please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // No retry policy is set, so Volley's default 2500 ms timeout with one retry applies to
        // this POST.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                requestObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Log.i("FadeMove", "Success Response: " + response.toString());

                        try {
                            // 1. Root level check
                            boolean isSuccess = response.optBoolean("success", false);

                            // 2. Inner Object check
                            JSONObject nestedData = response.optJSONObject("data");
                            // Success needs both the top-level success flag and data.status to be
                            // true; either false goes to the else branch.
                            boolean isStatusTrue = (nestedData != null && nestedData.optBoolean("status", false));

                            // Agar dono true hain tabhi success maanega
                            if (isSuccess && isStatusTrue) {
                                String msg = nestedData.optString("message", "OTP Sent Successfully!");

                                // requestId nikalna
                                int requestId = 0;
                                // requestId stays 0 when data.data is absent, and optInt also
                                // gives 0 for a missing key. If data.data is present but not an
                                // object, the next call throws and the catch toasts a parsing
                                // error.
                                if (nestedData.has("data")) {
                                    requestId = nestedData.optJSONObject("data").optInt("requestId");
                                }

                                Toast.makeText(memberfulldata.this, msg, Toast.LENGTH_SHORT).show();

                                // Ab OTP screen open karein aur requestId pass karein
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    // The confirmation dialog closes only on success.
                                    alertDialog.dismiss();
                                }

                                // Wahi mobileNumber jo request mein bheja tha
                                String mobile = requestObj.optString("mobileNumber");
                                // The OTP dialog gets the mobile number from the sent payload,
                                // already normalized by validateString, and the request id that
                                // verify and resend must reuse.
                                showOtpVerifyDialog(mobile, requestId);

                            } else {
                                // API ne false bheja ya status false hai
                                String errorMsg = "Request failed";
                                // On failure the inner message is shown when data exists; the
                                // confirmation dialog stays open for another try.
                                if (nestedData != null) {
                                    errorMsg = nestedData.optString("message", "Request failed");
                                }
                                Toast.makeText(memberfulldata.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("FadeMove", "Parsing error: " + e.getMessage());
                            Toast.makeText(memberfulldata.this, "Response parsing error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        // Backend ka asli error message
                        String finalErrorMessage = "Unknown Error";

                        // The error text comes from the response body: message first, then errors
                        // as its JSON text; an unparsable body gives a fixed text, and a missing
                        // body reports Volley's own message.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject data = new JSONObject(responseBody);

                                if (data.has("message")) {
                                    finalErrorMessage = data.getString("message");
                                } else if (data.has("errors")) {
                                    finalErrorMessage = data.get("errors").toString();
                                }

                                // Ye print karega Logcat mein asli error
                                Log.e("BACKEND_ERROR", "Actual Error from Server: " + responseBody);

                            } catch (Exception e) {
                                finalErrorMessage = "Error parsing server data";
                            }
                        } else {
                            finalErrorMessage = "Network Issue: " + error.getMessage();
                        }

                        Toast.makeText(memberfulldata.this, finalErrorMessage, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept","application/json");
                headers.put("Authorization", "Bearer " + Login.token);     // Asli Token
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * Error reporter for the OTP verify call: shows the body's message field, Server Error when
     * the field is absent, Network Error when the body is not JSON, and a connectivity hint when
     * there is no response body at all.
     */
    private void handleVolleyError(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String errorResponse = new String(error.networkResponse.data, "UTF-8");
                JSONObject errorObj = new JSONObject(errorResponse);
                String message = errorObj.optString("message", "Server Error");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                Log.e("FadeMove", "Server Error Message: " + message);

            } catch (Exception e) {
                Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Non-cancelable OTP dialog bound to one requestId. A 30 s timer ticking each second keeps
     * Resend disabled with a countdown and enables it at the end. Verify needs at least four
     * characters after trimming and passes the same requestId to verifyOtpApiCall, which closes
     * the dialog only on success.
     */
    private void showOtpVerifyDialog(String mobileNumber, int requestId) { // requestId pass karein

        Dialog otpDialog = new Dialog(this);
        otpDialog.setContentView(R.layout.otp_verify_layout);
        otpDialog.setCancelable(false);

        // IDs bind karein
        EditText etOtp = otpDialog.findViewById(R.id.etOtp);
        Button btnVerify = otpDialog.findViewById(R.id.btnVerify);
        ImageView btnCancel = otpDialog.findViewById(R.id.btnCancelOtp);
        TextView btnResend = otpDialog.findViewById(R.id.tvResendOtp);

        // 30 Seconds Timer logic
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnResend.setEnabled(false);
                // The countdown uses integer division, so 29999 ms left shows Resend in 29s; the
                // first tick arrives just after start.
                btnResend.setText("Resend in " + millisUntilFinished / 1000 + "s");
                btnResend.setTextColor(Color.GRAY);
            }
            public void onFinish() {
                btnResend.setEnabled(true);
                btnResend.setText("Resend OTP");
                btnResend.setTextColor(getResources().getColor(R.color.bb));
            }
        }.start();

        btnVerify.setOnClickListener(v -> {
            String otpValue = etOtp.getText().toString().trim();

            // Length only: four or more characters pass, e.g. 1234 passes and 123 toasts; the
            // server decides whether the code is right.
            if (otpValue.length() >= 4) { // Aam taur par 4 digit
                // API call bhej rahe hain
                verifyOtpApiCall(otpValue, mobileNumber, otpDialog, requestId);
            } else {
                Toast.makeText(this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
            }
        });

        // Resend reuses the original requestId rather than starting a new consent request.
        btnResend.setOnClickListener(v -> {
            // Resend OTP logic (usi requestId se)
            resendOtpApiCall(requestId, btnResend);
        });

        btnCancel.setOnClickListener(v -> otpDialog.dismiss());

        otpDialog.show();
        // Ye line OTP box ko screen par sahi se fit karegi
        if (otpDialog.getWindow() != null) {
            // Resized after show to full width and content height, as in showAlertDialog.
            otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Asks the server to resend the OTP for the given requestId. Success is judged only by the
     * top-level success flag; network and HTTP errors go through handleError. No retry policy is
     * set, so Volley's default applies.
     */
    private void resendOtpApiCall(int requestId, TextView btnResend) {
        String url = Login.Demo_Url + "membership/resend-consent-otp";

        // 1. Progress dialog dikhayein (Bhejte waqt)
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Resending OTP...");
        pd.setCancelable(false);
        pd.show();

        JSONObject resendObj = new JSONObject();
        try {
            resendObj.put("requestId", requestId);
        } catch (Exception e) { e.printStackTrace(); }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, resendObj, response -> {

            pd.dismiss(); // Response aate hi progress khatam

            Log.i("FadeMove", "Resend Response: " + response.toString());

            // API response handling
            boolean success = response.optBoolean("success", false);

            // After a successful resend the button is greyed and disabled; the countdown has
            // already finished, so nothing here enables it again for this dialog.
            if (success) {
                Toast.makeText(this, "OTP Resent Successfully!", Toast.LENGTH_SHORT).show();

                // Button ko disable kar dein
                btnResend.setEnabled(false);
                btnResend.setTextColor(Color.GRAY);

            } else {
                Toast.makeText(this, "Failed to resend OTP", Toast.LENGTH_SHORT).show();
            }

        }, error -> {
            pd.dismiss(); // Error aane par bhi progress dialog hatayein
            handleError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Verifies the entered OTP for the requestId. Both success and data.status must be true; then
     * consentId is read from data.data, the OTP dialog closes and showReportBottomSheet offers the
     * report. Otherwise the server message, Invalid OTP or Verification Failed is toasted and the
     * dialog stays open for another attempt. If data.data is absent on success, the read throws
     * and is only logged.
     */
    private void verifyOtpApiCall(String otp, String mobile, Dialog otpDialog, int requestId) {
        String url = Login.Demo_Url + "membership/verify-consent-otp";

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Verifying OTP...");
        pd.show();

        // Body banayein
        JSONObject verifyObj = new JSONObject();
        try {
            verifyObj.put("requestId", requestId); // Purana wala number
            verifyObj.put("otp", otp);            // User ka diya hua otp
        } catch (Exception e) { e.printStackTrace(); }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, verifyObj, response -> {
            pd.dismiss();

            Log.i("FadeMove", "\u2705 API SUCCESS RESPONSE => " + response.toString());

            try {
                // 1. Pehle Root level 'success' check karein
                boolean isRootSuccess = response.optBoolean("success", false);

                // 2. Phir Inner level 'data' check karein
                JSONObject dataObj = response.optJSONObject("data");
                boolean isStatusTrue = false;

                if (dataObj != null) {
                    isStatusTrue = dataObj.optBoolean("status", false);
                }

                // Dono conditions check karein
                if (isRootSuccess && isStatusTrue) {
                    // Ab consentId nikalein (jo sabse niche hai)
                    int consentId = dataObj.optJSONObject("data").optInt("consentId");

                    Toast.makeText(this, "OTP Verified Successfully!", Toast.LENGTH_SHORT).show();

                    otpDialog.dismiss();

                    // Report BottomSheet ke liye consentId pass karein
                    showReportBottomSheet(consentId);

                } else {
                    String msg = (dataObj != null) ? dataObj.optString("message", "Invalid OTP") : "Verification Failed";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e("FadeMove", "Parsing Error", e);
            }

        }, error -> {
            pd.dismiss();
            // Errors here go through handleVolleyError, while resend and consent status use
            // handleError.
            handleVolleyError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token); // Token jo login pe mila tha
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Bottom sheet showing the consent id with one button that checks consent status for it. The
     * sheet closes as soon as the request is started; the outcome arrives in fetchMfiReport.
     */
    private void showReportBottomSheet(int consentId) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.layout_report_success_bottom_sheet, null);
        bottomSheetDialog.setContentView(view);

        TextView tvConsent = view.findViewById(R.id.tvConsentIdDisplay);
        Button btnGetReport = view.findViewById(R.id.btnGetReport);

        tvConsent.setText("Consent ID: " + consentId);

        btnGetReport.setOnClickListener(v -> {
            // Product code MFI-PDF and a null result view are passed; the status request body
            // carries only the consent id.
            fetchMfiReport(consentId, "MFI-PDF", null);
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();
    }

    /**
     * Checks consent status for the consent id, sent under the key requestId. Only a status equal
     * to Consent Approved, ignoring case, opens the print page in showWebViewPopup; any other
     * status is toasted as it stands, and a reply without data or data.data does nothing after the
     * progress dialog closes.
     */
    private void fetchMfiReport(int consentId, String productCode, TextView tvResult) {
        String url = Login.Demo_Url + "membership/consent-status";

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Checking Consent Status...");
        pd.show();

        JSONObject reportReq = new JSONObject();
        try {
            reportReq.put("requestId", consentId);
        } catch (Exception e) { e.printStackTrace(); }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, reportReq, response -> {
            pd.dismiss();
            try {
                // Ye check karega ki status "Consent Approved" hai ya nahi
                JSONObject dataObj = response.optJSONObject("data");
                if (dataObj != null) {
                    JSONObject innerData = dataObj.optJSONObject("data");
                    if (innerData != null) {
                        // A missing consentDetails object throws here and ends in the parse-error
                        // toast.
                        String status = innerData.optJSONObject("consentDetails").optString("consentStatus");

                        if (status.equalsIgnoreCase("Consent Approved")) {
                            // Report ka print link
                            String printUrl = "https://portal.example/backend/api/membership/fetch-mfi-report-print?recordentProductCode=MFI&consentId=" + consentId;

                            // The print page address is fixed in code with the consent id
                            // appended, and the popup loads it with the bearer token.
                            showWebViewPopup(printUrl);
                        } else {
                            Toast.makeText(this, "Status: " + status, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error parsing status", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            pd.dismiss();
            handleError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Full-screen dialog that loads the report page with the bearer token as an extra header and
     * offers a print button. Closing it refetches the member so the record shown afterwards
     * reflects the server's current state.
     */
    private void showWebViewPopup(String webUrl) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.layout_webview_popup);

        WebView webView = dialog.findViewById(R.id.popupWebView);
        ImageButton btnClose = dialog.findViewById(R.id.btnClosePopup);
        WebSettings settings = webView.getSettings();
        ImageButton btnPrint = dialog.findViewById(R.id.btnPrintPopup);

        // Print Click Listener
        btnPrint.setOnClickListener(v -> {
            // Printing hands the WebView's print adapter to the system print service with A4
            // paper, 300 dpi and no minimum margins; the job name is the app name plus " -
            // Report", and the page is printed as currently loaded.
            android.print.PrintManager printManager = (android.print.PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " - Report";
            android.print.PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

            android.print.PrintAttributes attributes = new android.print.PrintAttributes.Builder()
                    .setMediaSize(android.print.PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new android.print.PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                    .setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS)
                    .build();



            printManager.print(jobName, printAdapter, attributes);
        });

        // JavaScript is needed for the viewport script run in onPageFinished; DOM storage and
        // database support are also enabled for the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Screen Fitness Logic
        settings.setUseWideViewPort(true);
        // Wide viewport plus overview mode make the page lay out at its viewport width and then
        // scale down to fit the screen.
        settings.setLoadWithOverviewMode(true);

        // Cursor-wale masla ke liye zoom settings
        settings.setSupportZoom(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden; text zoom is pinned
        // at 100 percent so system font scaling does not change the layout.
        settings.setBuiltInZoomControls(true); // Is zoom kam karne ka button bhi hoga
        settings.setDisplayZoomControls(false); // Plus-Minus wale buttons hatane ke liye
        settings.setTextZoom(100); // Text ka size screen ke hisaab se
        // Initial scale 100 loads the page at 100 percent before the viewport width takes effect.
        webView.setInitialScale(100); // 100% scale par load karega process taaki cursor na ghume

        // PDF ke liye special settings
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
        // Media may start without a tap and images load automatically.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        // A hardware layer and white background are set for drawing the page.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.WHITE);

        // After each page load the viewport meta tag is set to width=1200, editing an existing tag
        // or creating one in head. With wide viewport and overview mode this lays the page out
        // 1200 CSS pixels wide and scales it to the screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Viewport width 1200 par fix karte hain
                view.evaluateJavascript("(function() {" +
                        "var meta = document.querySelector('meta[name=viewport]');" +
                        "if(meta){meta.setAttribute('content','width=1200');}" +
                        "else{meta = document.createElement('meta');meta.name='viewport';meta.content='width=1200';document.getElementsByTagName('head')[0].appendChild(meta);}" +
                        "})();", null);
            }
        });

        // 1. Headers taiyar karein
        java.util.Map<String, String> extraHeaders = new java.util.HashMap<>();

        // Authorization header ke saath
        extraHeaders.put("Authorization", "Bearer " + Login.token);

        // 2. webView.loadUrl mein header pass karein
        webView.loadUrl(webUrl, extraHeaders);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Refetching after close updates the record shown, including a score added by the
                // finished check.
                ShowMemberFullData();
            }
        });
        dialog.show();
    }

    /**
     * Same popup as showWebViewPopup without a print button; closing only dismisses it and does
     * not refetch the member.
     */
    private void showWebViewPopupMem(String webUrl) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.layout_webview_popup);


        WebView webView = dialog.findViewById(R.id.popupWebView);
        ImageButton btnClose = dialog.findViewById(R.id.btnClosePopup);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Screen Fitness Logic
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Cursor-wale masla ke liye zoom settings
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); // Is zoom kam karne ka button bhi hoga
        settings.setDisplayZoomControls(false); // Plus-Minus wale buttons hatane ke liye
        settings.setTextZoom(100); // Text ka size screen ke hisaab se
        webView.setInitialScale(100); // 100% scale par load karega process taaki cursor na ghume

        // PDF ke liye special settings
        settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript("(function() {" +
                        "var meta = document.querySelector('meta[name=viewport]');" +
                        "else{meta = document.createElement('meta');meta.name='viewport';document.getElementsByTagName('head')[0].appendChild(meta);}" +
                        "})();", null);
            }
        });

        // 1. Headers taiyar karein
        java.util.Map<String, String> extraHeaders = new java.util.HashMap<>();

        // Authorization header ke saath
        extraHeaders.put("Authorization", "Bearer " + Login.token);

        // 2. webView.loadUrl mein header pass karein
        webView.loadUrl(webUrl, extraHeaders);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Picks a message by Volley error type, then lets a JSON body override it, with error taking
     * precedence over message. NoConnectionError is tested before NetworkError because it is a
     * subclass of it; the other types are separate subclasses of VolleyError. The final text is
     * logged and toasted.
     */
    private void handleError(VolleyError error) {
        String message = "Something went wrong. Please try again.";

        // 1. Check kaunsa Volley exception hai (Kyun fail hua?)
        if (error instanceof TimeoutError) {
            message = "Connection Timeout! Check your internet speed.";
        } else if (error instanceof NoConnectionError) {
            message = "No Internet Connection!";
        } else if (error instanceof AuthFailureError) {
            // Token expire hone par
            message = "Session Expired! Please login again.";
        } else if (error instanceof ServerError) {
            // Server error yahan pakda jayega
            message = "Server is under maintenance. Please wait.";
        } else if (error instanceof NetworkError) {
            message = "Network Error! Check your connection.";
        } else if (error instanceof ParseError) {
            message = "Data parsing error. Contact support.";
        }

        // 2. Agar Server se koi specific error message aaya hai toh use dikhao
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String errorResponse = new String(error.networkResponse.data);
                JSONObject jsonObject = new JSONObject(errorResponse);

                // 'error' ya 'message' key se message lete hain
                if (jsonObject.has("error")) {
                    message = jsonObject.getString("error");
                } else if (jsonObject.has("message")) {
                    message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                // A body that is not JSON keeps the type-based message.
                Log.e("API_ERROR", "Error parsing server error: " + e.getMessage());
            }
        }

        // Final result log karein debugging ke liye
        Log.e("MFI_API_ERROR", "Final Message: " + message);

        // User ko dikhayein
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }




}
