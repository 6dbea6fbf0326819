/*
 * Loads one staff record from the backend by id, spreads it across a five-step form, and sends the
 * edited form back as a PUT to the same record. onCreate wires step navigation, the two date
 * pickers and the buttons, then ShowMemberFullData fetches the record, fills the text boxes and
 * gender radios, and starts the bank, branch, state, role and designation list requests. Each list
 * response fills a spinner and preselects the record's current name. Each spinner listener maps
 * the chosen name back to an id held in an activity field. sAVE gathers those ids, the picked
 * dates and every text box into one JSON body, and Update sends it; all shared state lives in
 * activity fields written by Volley callbacks on the main thread.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shuhart.stepview.StepView;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Staff_Profile_Update extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner SpinnerDesignation,spinnerBank,spinerStaffRole,
            spinnerState,spinnerBranch,spinnerGender,spinnerPurpose, spinnerStaff;
    /**
     * Lookup arrays kept from each list response so the spinner listeners can turn a chosen name
     * back into its id: 1 holds states, 2 branches, 3 banks, 5 roles and 6 designations. Each
     * stays null until its response has been handled.
     */
    JSONArray jsonArray1, jsonArray2, jsonArray3,jsonArray5,jsonArray6;
    DatePickerDialog picker;
    String  Dname ="";
    String StatusStaff = "";
    String Nationality= "";
    String MemberDob = "";
    /**
     * MemDob and joinDob hold the dates exactly as they will be sent: the record's own text after
     * loading, replaced by a yyyy-MM-dd string once the user picks a date. BankID and StateId are
     * filled only by their spinner listeners and are sent as "" until a listener assigns them.
     */
    String MemDob = "", joinDob ="" ,NomineeDob = "", BankID ="" ,PurposeId ="",CustomerDob = "", nomineedate ="" , StateId = "";
    Object Data;
    /**
     * Holds the payload last built by sAVE. It is typed Object and starts as a String; Update
     * casts it to JSONObject before sending.
     */
    Object DataUpdate = "";
    String Suser ="", Scode ="", Smob ="", AgentID = "", BranchId= "", BranchName= "" , BankName ="", Bname ="",JobType1 ="",
            INComeType1 ="", IncomeTime1 ="", MEmID = "", StaffRole ="", GenderName ="" , Purpose = "" , StateName ="";
    ImageView BackImage,Back ;
    String IncomeTimes ;
    Spinner IncomeTypeSpinner, IncomeTimeSpinner, JobTypeSpinner, Gender;
    EditText Cdob, CmobileNumber, Cpassword, Caadhar, Cpan, Cname, CfatherName, CmotherName, Cgender,
            CalternativNumber,Caddress ,Ccity ,Cdistrict ,Carea ,Cpincode ,CaliceName ,CspouseName ;
    EditText CoApplicantName, CoApplicantAddress, CoApplicantMobile, CoApplicantAadhar, CoApplicantPan, CoApplicantRelation ;
    /**
     * Current wizard step: 0 to 4 for the five form layouts and 5 for the success layout. Only the
     * save click handler and onBackPressed change it, and each change moves it by exactly one
     * step.
     */
    int position = 0;
    EditText CEmail;
    Button save,updatebtn, Save;
    /**
     * Role id sent as "role_id"; written only by the role spinner listener in ShowStaffRole.
     */
    String rollId = "";
    String DesignationID = "";
    String JoinDateDob = "";
    EditText MaxAmount,MinAmount,AadharNumber;
    String object;
    RadioGroup radioGroup;
    RadioButton r1, r2;
    StepView stepView;
    EditText JoinDate, AliceName, AlternativeNumber, Password,
            PancardNumber, LastExperience, Address, City, Pincode, IFSC, BankAcNumber, AccountHolderName, BankBranch, BasicSalaryAnnual, FixedAllowance,
            FixDeductionInMonth, IncomeTaxInMonth, NumberOfMonthForFixDeduction, NumberOfMonthIncomeTax, SickLeave, PrevillageLeave, MaternityLeave, PatenityLeave,
            MandatoryLeave, ExtraOrdinaryLeave, CasualLeave;
    ConstraintLayout layout1, layout2, layout3, layout4, layout5, layout6;
    EditText Name, FatherName,MobileName, Email, CState, Designation, staff;
    EditText Bank, BankIfsc, BusinessAddress, BusinessName, DoB, GenderStaff, OfficePhone, Staffrole, accountHolderName, accountNumber,
            drivingLicence, incomeAmount, incomeTime, incomeType, jobtype, nomineeName, nomineeSpouse, nomineeaadhar, nomineedobedittext,
            nomineemobile, passport, purpose, rashancardNumber, voterCard;
    ArrayAdapter<String>  DesignationAdapter, BranchAdapter, StateAdapter, PurposeAdapter,StaffAdapter ;
    ArrayList<String> BranchList = new ArrayList<String>();
    ArrayList<String> StateList = new ArrayList<String>();
    ArrayList<String> PurposeList = new ArrayList<String>();
    ArrayList<String> StaffList = new ArrayList<String>();
    ArrayList<String> DesignationList = new ArrayList<String>();
    String JobTYPE;
    /**
     * The "data" object of the loaded record, assigned at the start of the load response before
     * any field is read from it.
     */
    JSONObject memberObj ;


    /**
     * Binds every view, wires the wizard, date pickers and back arrow, and starts loading the
     * record; the form stays empty until that request's response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_profile_update);
        radioGroup = (RadioGroup)findViewById(R.id.selectGender);
        r1 = (RadioButton)findViewById(R.id.radioApproved);
        r2= (RadioButton)findViewById(R.id.radioPending);

        // The launching intent must carry a string extra "id". It becomes MEmID, so the GET that
        // loads the record and the PUT that saves it both use the same staff/{id} path.
        String str = getIntent().getExtras().getString("id");
        MEmID = str;
        save = findViewById(R.id.save);
        updatebtn = findViewById(R.id.Update);
        // This button starts hidden and only replaces save on step 4. A tap builds the payload
        // from the fields of every step, not just the visible one, and sends it.
        updatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sAVE();
                Toast.makeText(Staff_Profile_Update.this, "No", Toast.LENGTH_SHORT).show();
            }
        });
        layout1 = findViewById(R.id.personal_details);
        layout2 = findViewById(R.id.userIdentification);
        layout3 = findViewById(R.id.BankDetails);
        layout4 = findViewById(R.id.Income);
        layout5 = findViewById(R.id.CoApplicantDetails);
        layout6 = findViewById(R.id.updateSuccess);

        Back =(ImageView)findViewById(R.id.backnow);
        stepView = (StepView)findViewById(R.id.step_view);
        stepView.done(false);

        // Each tap hides the current layout, shows the next one and moves the step indicator.
        // position is updated before stepView.go so the indicator receives the new step. Going
        // from 3 to 4 also swaps save for the update button, so save is hidden once the last form
        // step is showing.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    stepView.done(false);
                    position = 1;
                    stepView.go(position, true);
                } else if (position == 1) {
                    position = 2;
                    stepView.done(false);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.VISIBLE);
                    stepView.go(position, true);

                } else if (position == 2) {
                    position = 3;
                    stepView.done(false);
                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.VISIBLE);
                    stepView.go(position, true);

                } else if (position == 3) {
                    position = 4;
                    stepView.done(false);
                    layout4.setVisibility(View.GONE);
                    layout5.setVisibility(View.VISIBLE);
                    stepView.go(position, true);
                    save.setVisibility(View.GONE);
                    updatebtn.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    position = 5;
                    stepView.done(true);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.VISIBLE);

                }
            }
        });
        spinnerState = findViewById(R.id.selectState);
        spinnerBank = findViewById(R.id.NomineeName);
        spinnerBranch = findViewById(R.id.selectBranch);
        spinerStaffRole = findViewById(R.id.FatherName);
        SpinnerDesignation = findViewById(R.id.VoterIdCard);


        // The field names, not the view ids, say what each box holds. Both the loader and sAVE go
        // through these fields, so the assignments below fix which layout view carries which
        // value.
        Name = findViewById(R.id.cutomer);
        AliceName = findViewById(R.id.AliasName);
        FatherName = findViewById(R.id.AltranasdsdtiveMobile);
        MobileName = findViewById(R.id.Mobile);
        AlternativeNumber = findViewById(R.id.AltranativeMobile);
        Email = findViewById(R.id.EmailTv);
        Password = findViewById(R.id.Password);
        PancardNumber = findViewById(R.id.PancardNumber);
        AadharNumber = findViewById(R.id.AdharCardNumber);
        LastExperience= findViewById(R.id.SuposeName);
        Address = findViewById(R.id.Address);
        City= findViewById(R.id.City);
        Pincode = findViewById(R.id.District);
        IFSC = findViewById(R.id.NomineeSpouse);
        BankAcNumber = findViewById(R.id.NomineeMobileNumber);
        AccountHolderName = findViewById(R.id.NomisdfneeSpouse);
        BankBranch =  findViewById(R.id.NomineeAdharCardNo);
        BasicSalaryAnnual = findViewById(R.id.accountHolderName);
        FixedAllowance = findViewById(R.id.accountNumber);
        FixDeductionInMonth= findViewById(R.id.IncomeAmount);
        IncomeTaxInMonth = findViewById(R.id.MinAmount);
        NumberOfMonthForFixDeduction = findViewById(R.id.BusinessName);
        NumberOfMonthIncomeTax = findViewById(R.id.Baddress);
        SickLeave = findViewById(R.id.CoApplicantName);
        PrevillageLeave = findViewById(R.id.CoApplicanAddress);
        MaternityLeave = findViewById(R.id.CoApplicanRelation);
        PatenityLeave = findViewById(R.id.CoApplicanAadhar);
        MandatoryLeave = findViewById(R.id.CoApplicanPan);
        ExtraOrdinaryLeave = findViewById(R.id.CoApplicsdanPan);
        CasualLeave = findViewById(R.id.CoApplicanMobile);
        // The record is requested before JoinDate and Cdob are bound below. Volley delivers the
        // response on the main thread, and that cannot happen until onCreate returns, so both
        // fields are assigned by the time the response writes to them.
        ShowMemberFullData(str);
        JoinDate  = findViewById(R.id.MotherName);
        // The picker always opens on today's date, not on the date already shown in the box.
        JoinDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // on below line we are getting
                // the instance of our calendar.
                final Calendar c = Calendar.getInstance();
                // on below line we are getting
                // our day, month and year.
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so one is added, and month and
                                // day are padded to two digits. For example, day 5 with
                                // monthOfYear 2 is shown as "05-03-" followed by the year.
                                int newmonth = monthOfYear + 1;
                                String dummonth = ""+newmonth;
                                String dumday =""+ dayOfMonth;
                                if(newmonth <10){
                                    dummonth = "0"+newmonth;
                                }
                                if(dayOfMonth<10){
                                    dumday = "0"+dayOfMonth;
                                }
                                JoinDate.setText((dumday+"-"+dummonth+"-"+year));
                                String dpMemDob = JoinDate.getText().toString();
                                // The shown text is parsed back and reformatted into joinDob as
                                // yyyy-MM-dd, so day 5 of month 3 is sent as the year followed by
                                // "-03-05".
                                jOINDaob(dpMemDob);
                            }

                            // On a ParseException joinDob keeps its previous value, either the
                            // loaded joiningDate or an earlier pick. The text was just built in
                            // the same dd-MM-yyyy pattern, so parsing is expected to succeed.
                            private void jOINDaob(String dpMemDob) {
                                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat outputPattern = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date date = formatDate.parse(dpMemDob);
                                    joinDob = outputPattern.format(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                picker.show();

            }
        });
        // Same picker flow as the joining date, but it writes Cdob and MemDob, which sAVE sends as
        // "dob".
        Cdob = findViewById(R.id.DateOfBirth);
        Cdob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // on below line we are getting
                // the instance of our calendar.
                final Calendar c = Calendar.getInstance();
                // on below line we are getting
                // our day, month and year.
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                int newmonth = monthOfYear + 1;
                                String dummonth = ""+newmonth;
                                String dumday =""+ dayOfMonth;
                                if(newmonth <10){
                                    dummonth = "0"+newmonth;
                                }
                                if(dayOfMonth<10){
                                    dumday = "0"+dayOfMonth;
                                }
                                Cdob.setText((dumday+"-"+dummonth+"-"+year));
                                String dpMemDob = Cdob.getText().toString();
                                Daob(dpMemDob);
                            }

                            // Converts the shown dd-MM-yyyy text into MemDob as yyyy-MM-dd; if
                            // parsing fails, MemDob keeps the loaded or previously picked value.
                            private void Daob(String dpMemDob) {
                                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat outputPattern = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date date = formatDate.parse(dpMemDob);
                                    MemDob = outputPattern.format(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        // The back arrow goes through onBackPressed, so it steps back through the wizard exactly
        // like the system back key.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * GETs staff/{str} and fills the whole form from the reply. The progress dialog cannot be
     * cancelled and is dismissed by whichever listener runs. The bank, branch, state, role and
     * designation lists are started only from the success path, after the names they preselect are
     * stored.
     */
    private void ShowMemberFullData(String str) {

        final ProgressDialog progressDialog = new ProgressDialog((this));
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // The URL is the static Login.Demo_Url base plus "staff/" and the id. The bearer header is
        // added by getHeaders below.
        StringRequest postRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "staff/"+str,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Every read below uses getJSONObject or getString, which throw
                            // JSONException when a key is missing. The catch then ends the
                            // handler, so every field after the failing key stays empty and any
                            // list request not yet started is skipped.
                            memberObj  =    jsonObject.getJSONObject("data");

                            // Each name is stored before its Show method is called because that
                            // method's response reads the field to preselect the spinner. The five
                            // requests run in parallel and can finish in any order.
                            BranchName = memberObj.getJSONObject("branch").getString("name");
                            ShowBranch();

                            StateName =    memberObj.getJSONObject("state").getString("name");
                            ShowState();

                            StaffRole = memberObj.getJSONObject("user").getJSONObject("role").getString("name");
                            ShowStaffRole();

                          Dname =   memberObj.getJSONObject("designation").getString("name");
                          ShowDesignation();

                            Bname =    memberObj.getJSONObject("bank").getString("name");
                            showpurpose();

                            // Only the exact lowercase strings "male" and "female" check a radio.
                            // The text "null" and any other value leave neither radio checked.
                            if(memberObj.getString("gender").equals("male")){
                                r1.setChecked(true);
                                GenderName = "male";
                            }else  if (memberObj.getString("gender").equals("female")){
                                r2.setChecked(true);
                                GenderName = "female";
                                 // For Female

                            }else  if (memberObj.getString("gender").equals("null")){
                                r2.setChecked(false);
                                r2.setChecked(false);
                            }

                            // The listener is attached after the loaded gender has been checked,
                            // so that first check never reaches fullKycSave. GenderName is set
                            // from the loaded gender above, and stays "" only when none was
                            // stored, until the user taps one of the radio buttons.
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                            {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int i)
                                {
                                    if (i == R.id.radioApproved)
                                    {
                                        fullKycSave("male");

                                    }
                                    else if (i == R.id.radioPending)
                                    {
                                        fullKycSave("female");
                                    }

                                }
                            });

                            // Name, alias, mobile and email come from the nested "user" object;
                            // the other boxes read the top level of the record.
                            Name.setText(memberObj.getJSONObject("user").getString("name"));
                            AliceName.setText(memberObj.getJSONObject("user").getString("alias"));
                            FatherName.setText(memberObj.getString("fatherName"));
                            MobileName.setText(memberObj.getJSONObject("user").getString("mobile"));
                            AlternativeNumber.setText(memberObj.getString("phone"));
                            Email.setText(memberObj.getJSONObject("user").getString("email"));
                            // The loaded dates keep the server's own text, both on screen and in
                            // MemDob and joinDob, so saving without picking a date sends the
                            // original value back unchanged.
                            MemDob = memberObj.getString("dob");
                            Cdob.setText(memberObj.getString("dob"));
                            // The password box always starts empty, and sAVE sends its text as it
                            // is, so the payload carries "" for the password unless the user types
                            // one.
                            Password.setText("");
                            PancardNumber.setText(memberObj.getString("pan"));
                            AadharNumber.setText(memberObj.getString("aadhar"));
                            joinDob = memberObj.getString("joiningDate");
                            JoinDate.setText(memberObj.getString("joiningDate"));
                            LastExperience.setText(memberObj.getString("lastExperience"));
                            Address.setText(memberObj.getString("address"));
                            City.setText(memberObj.getString("city"));
                            Pincode.setText(memberObj.getString("pin"));
                            IFSC.setText(memberObj.getString("ifsc"));
                            BankAcNumber.setText(memberObj.getString("accountNumber"));
                            BankBranch.setText(memberObj.getString("bank_branch"));
                            AccountHolderName.setText(memberObj.getString("accountHolderName"));
                            BasicSalaryAnnual.setText(memberObj.getString("basicSalary"));
                            FixedAllowance.setText(memberObj.getString("fixedAllowance"));
                            FixDeductionInMonth.setText(memberObj.getString("fixedDeduction"));
                            IncomeTaxInMonth.setText(memberObj.getString("incomeTax"));
                            NumberOfMonthForFixDeduction.setText(memberObj.getString("numberOfMonthForFixedDeduction"));
                            NumberOfMonthIncomeTax.setText(memberObj.getString("numberOfMonthIncomeTax"));
                            SickLeave.setText(memberObj.getString("sickLeave"));
                            PrevillageLeave.setText(memberObj.getString("previlageLeave"));
                            MaternityLeave.setText(memberObj.getString("maternityLeave"));
                            PatenityLeave.setText(memberObj.getString("paternityLeave"));
                            MandatoryLeave.setText(memberObj.getString("mandatoryLeave"));
                            ExtraOrdinaryLeave.setText(memberObj.getString("extraOrdinaryLeave"));
                            CasualLeave.setText(memberObj.getString("casualLeave"));
                            // Nationality and status have no box in the form. They are kept only
                            // so sAVE can send them back exactly as loaded.
                            Nationality = memberObj.getString("nationality");
                            StatusStaff = memberObj.getString("status");



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog is dismissed. The form stays empty and none
                        // of the list requests start, because they are started only from the
                        // success path.
                        progressDialog.dismiss();
                    }
                }
        ) {
            // Volley calls getHeaders when it sends the request, so the bearer header carries
            // whatever Login.token holds at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postRequest);
    }

    /**
     * Only records the gender for the next save; nothing is sent until the update button is
     * tapped.
     */
    private void fullKycSave(String sts) {
        GenderName=sts;

    }


    /**
     * Loads the active roles into spinerStaffRole, preselects the loaded StaffRole, and attaches a
     * listener that turns the chosen name back into rollId.
     */
    private void ShowStaffRole() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "role?all=all&status=active",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // jsonArray5 is assigned before any adapter is set. The spinner can
                            // only report a selection once it has items, so the listener below
                            // always finds the array filled.
                            jsonArray5 = jsonArray;

                            for (int i = 0; i < jsonArray.length(); i++) {

                                String cityName = jsonArray.getJSONObject(i).getString("name");
                                StaffList.add(cityName);
                                // The adapter is rebuilt, set and reselected on every pass. After
                                // the last pass the spinner shows the whole list.
                                // ArrayAdapter.getPosition returns -1 when StaffRole is not among
                                // the names.
                                StaffAdapter = new ArrayAdapter<String>(Staff_Profile_Update.this, android.R.layout.simple_spinner_item, StaffList);
                                StaffAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinerStaffRole.setAdapter(StaffAdapter);

                                Log.i("FadeMove", "Arjun Bank :" + StaffList);
                                int spinnerPosition=StaffAdapter.getPosition(StaffRole);
                                spinerStaffRole.setSelection(spinnerPosition);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postRequest);
        // The listener is attached as soon as the request is queued, before the response arrives.
        // For every role whose name compares equal to the chosen text, rollId takes that role's
        // id, so with duplicate names the last match wins.
        spinerStaffRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();

                spinerStaffRole.setSelection(position);
                for(int l=0; l< jsonArray5.length(); l++){
                    try {
                        if(spinnerValue == jsonArray5.getJSONObject(l).getString("name")){
                            String pp = jsonArray5.getJSONObject(l).getString("id");
                            rollId = pp;
                            Log.i("FadeMove", "Arjun Bank :" + BankID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // PurposeList backs the bank spinner in showpurpose. It is emptied here right after the
        // role request is queued, which is before any list response can be handled on the main
        // thread.
        PurposeList.clear();
    }

    /**
     * Despite its name, this loads the active banks into spinnerBank, preselects the loaded bank
     * name Bname, and maps the chosen bank back to BankID.
     */
    private void showpurpose() {

        StringRequest postRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "bank?all=all&status=active",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            jsonArray3 = jsonArray;

                            for (int i = 0; i < jsonArray.length(); i++) {

                                String cityName = jsonArray.getJSONObject(i).getString("name");
                                PurposeList.add(cityName);

                                PurposeAdapter = new ArrayAdapter<String>(Staff_Profile_Update.this, android.R.layout.simple_spinner_item, PurposeList);
                                PurposeAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerBank.setAdapter(PurposeAdapter);

                            }
                            // Selection happens once, after the loop has added every bank.
                            // getPosition gives -1 when Bname is not in the list.
                            int spinnerPosition=PurposeAdapter.getPosition(Bname);
                            spinnerBank.setSelection(spinnerPosition);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postRequest);
        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();

                spinnerBank.setSelection(position);
                // Scans every bank and keeps the id of each one whose name compares equal to the
                // chosen text, so with duplicates the last match sets BankID.
                for(int l=0; l< jsonArray3.length(); l++){
                    try {
                        if(spinnerValue == jsonArray3.getJSONObject(l).getString("name")){
                            String pp = jsonArray3.getJSONObject(l).getString("id");
                            BankID = pp;
                            Log.i("FadeMove", "Arjun Bank :" + BankID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs right after queuing, so PurposeList is empty before this response appends the
        // banks.
        PurposeList.clear();
    }


    /**
     * Loads the active states into spinnerState and preselects StateName. JsonObjectRequest parses
     * the body itself, so the handler gets a JSONObject directly.
     */
    private void ShowState() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, Login.Demo_Url + "state?all=all&status=active", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            jsonArray1 = jsonArray;
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String countryName = jsonArray.getJSONObject(i).getString("name");
                                StateList.add(countryName);
                                StateAdapter = new ArrayAdapter<String>(Staff_Profile_Update.this, android.R.layout.simple_spinner_item, StateList);
                                StateAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerState.setAdapter(StateAdapter);
                            }
                            // Selection happens once, after every state name has been added;
                            // StateAdapter.getPosition gives -1 when StateName is missing.
                            int sp = StateAdapter.getPosition(StateName);
                            spinnerState.setSelection(sp);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+ Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(jsonObjectRequest);
        // The activity itself is the listener, so the class-level onItemSelected below serves only
        // this spinner and writes StateId.
        spinnerState.setOnItemSelectedListener(this);

    }

    /**
     * Loads branches into spinnerBranch and preselects BranchName. This endpoint has no filter
     * query, and its array sits under a "data" object inside "data".
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, Login.Demo_Url + "branch", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("data");
                            jsonArray2 = jsonArray;
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String countryName = jsonArray.getJSONObject(i).getString("name");
                                BranchList.add(countryName);
                                 BranchAdapter = new ArrayAdapter<String>(Staff_Profile_Update.this, android.R.layout.simple_spinner_item, BranchList);
                                BranchAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerBranch.setAdapter(BranchAdapter);

                            }
                            // Selection happens once, after every branch has been added; the
                            // result is -1 when BranchName is absent.
                            int spinnerPosition=BranchAdapter.getPosition(BranchName);
                            spinnerBranch.setSelection(spinnerPosition);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+ Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(jsonObjectRequest);
        // Maps the chosen branch name back to BranchId by scanning jsonArray2; the last entry
        // whose name compares equal wins.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();


                spinnerBranch.setSelection(position);
                for(int l=0; l< jsonArray2.length(); l++){
                    try {
                        JSONObject DD = jsonArray2.getJSONObject(l);
                        if(spinnerValue == jsonArray2.getJSONObject(l).getString("name")){
                            String pp = jsonArray2.getJSONObject(l).getString("id");
                            BranchId = pp;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads active designations into SpinnerDesignation, preselects Dname, and maps the chosen
     * name back to DesignationID.
     */
    private void ShowDesignation() {

        StringRequest postRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "designation?all=all&status=active",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            jsonArray6 = jsonArray;
                            Log.i("FadeMove", "Arjun Bank  Designation   858d :" + Dname);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String cityName = jsonArray.getJSONObject(i).getString("name");

                                Log.i("FadeMove", "Arjun Bank  Designation   858 :" + Dname);
                                DesignationList.add(cityName);
                                DesignationAdapter = new ArrayAdapter<String>(Staff_Profile_Update.this, android.R.layout.simple_spinner_item, DesignationList);
                                DesignationAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                SpinnerDesignation.setAdapter(DesignationAdapter);
                                Log.i("FadeMove", "Arjun Bank  Designation898 :" + Dname);

                            }
                            // Selection happens once, after the loop; getPosition gives -1 when
                            // Dname is not in the list.
                            int spinneDesignationPosition=DesignationAdapter.getPosition(Dname);
                            SpinnerDesignation.setSelection(spinneDesignationPosition);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Login.token);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postRequest);
        SpinnerDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();

                SpinnerDesignation.setSelection(position);
                for(int l=0; l< jsonArray6.length(); l++){
                    try {
                        if(spinnerValue == jsonArray6.getJSONObject(l).getString("name")){
                            String pp = jsonArray6.getJSONObject(l).getString("id");
                            DesignationID = pp;
                            Log.i("FadeMove", "Arjun Bank :" + BankID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs right after the request is queued, before its response appends, so DesignationList
        // is empty when the response starts adding.
        DesignationList.clear();
    }

    /**
     * Registered only on spinnerState, in ShowState. It looks the chosen name up in jsonArray1 and
     * sets StateId to the id of the last state whose name compares equal.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String spinnerValue = parent.getItemAtPosition(position).toString();


        spinnerState.setSelection(position);
        for(int l=0; l<jsonArray1.length(); l++){
            try {
                JSONObject jsonObject = jsonArray1.getJSONObject(l);
                if(spinnerValue == jsonObject.getString("name")){
                    String sd = jsonArray1.getJSONObject(l).getString("name");
                    String idcenter = jsonArray1.getJSONObject(l).getString("id");
                    StateId= idcenter;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Builds the PUT body from every step at once. Text comes straight from the boxes; the ids,
     * dates and gender come from fields set by the listeners and pickers. An id whose spinner
     * listener never matched is sent as "".
     */
    private void sAVE() {

        JSONObject postparam = new JSONObject();

        try {
            postparam.put("name", Name.getText().toString());
            postparam.put("alias", AliceName.getText().toString());
            postparam.put("fatherName", FatherName.getText().toString());
            postparam.put("phone", AlternativeNumber.getText().toString());
            postparam.put("mobile", MobileName.getText().toString());
            postparam.put("email", Email.getText().toString());
            // The dates come from MemDob and joinDob, not from the boxes, so they go out as
            // yyyy-MM-dd after a pick, or as the loaded text otherwise.
            postparam.put("dob", MemDob);
            postparam.put("gender", GenderName);
            postparam.put("password", Password.getText().toString());
            postparam.put("pan", PancardNumber.getText().toString());
            postparam.put("aadhar", AadharNumber.getText().toString());
            postparam.put("designation_id", DesignationID);
            postparam.put("role_id", rollId);
            postparam.put("joiningDate", joinDob);
            postparam.put("lastExperience", LastExperience.getText().toString());
            postparam.put("branch_id", BranchId);
            postparam.put("address", Address.getText().toString());
            postparam.put("city", City.getText().toString());
            postparam.put("pin", Pincode.getText().toString());
            postparam.put("state_id", StateId);
            postparam.put("bank_id", BankID);
            postparam.put("ifsc", IFSC.getText().toString());
            postparam.put("accountNumber", BankAcNumber.getText().toString());
            postparam.put("bank_branch", BankBranch.getText().toString());
            postparam.put("accountHolderName", AccountHolderName.getText().toString());
            postparam.put("basicSalary", BasicSalaryAnnual.getText().toString());
            postparam.put("fixedAllowance", FixedAllowance.getText().toString());
            postparam.put("fixedDeduction", FixDeductionInMonth.getText().toString());
            postparam.put("incomeTax", IncomeTaxInMonth.getText().toString());
            postparam.put("numberOfMonthForFixedDeduction", NumberOfMonthForFixDeduction.getText().toString());
            postparam.put("numberOfMonthIncomeTax", NumberOfMonthIncomeTax.getText().toString());
            postparam.put("sickLeave", SickLeave.getText().toString());
            postparam.put("casualLeave", CasualLeave.getText().toString());
            postparam.put("previlageLeave", PrevillageLeave.getText().toString());
            postparam.put("maternityLeave", MaternityLeave.getText().toString());
            postparam.put("paternityLeave", PatenityLeave.getText().toString());
            postparam.put("mandatoryLeave", MandatoryLeave.getText().toString());
            postparam.put("extraOrdinaryLeave", ExtraOrdinaryLeave.getText().toString());
            // Sent back unchanged from the loaded record, since the form has no box for either
            // value.
            postparam.put("nationality", Nationality);
            postparam.put("status", StatusStaff);

            // Assigned only after every put has run. If a JSONException is thrown, DataUpdate
            // keeps its earlier value and Update still runs with it.
            DataUpdate = postparam;

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Update(DataUpdate);
    }


    /**
     * Step 0 leaves the screen; steps 1 to 4 go back one layout, show save again and hide the
     * update button. At step 5 no branch matches, so back does nothing.
     */
    @Override
    public void onBackPressed() {


        if (position == 0) {
            super.onBackPressed();
        }

        // The checks run in ascending order and each branch lowers position by one. A lowered
        // value never matches a later check, so one press moves back exactly one step.
        if (position == 1) {
            layout2.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
            position = 0;
            save.setVisibility(View.VISIBLE);
            updatebtn.setVisibility(View.GONE);
            stepView.done(false);
            stepView.go(position, true);

        }

        if (position == 2) {
            layout3.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            position = 1;
            stepView.done(false);
            save.setVisibility(View.VISIBLE);updatebtn.setVisibility(View.GONE);
            stepView.go(position, true);

        }
        if (position == 3) {
            layout4.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
            position = 2;
            stepView.done(false);
            save.setVisibility(View.VISIBLE);updatebtn.setVisibility(View.GONE);
            stepView.go(position, true);

        }

        if (position == 4) {
            layout5.setVisibility(View.GONE);
            layout4.setVisibility(View.VISIBLE);
            position = 3;
            save.setVisibility(View.VISIBLE);updatebtn.setVisibility(View.GONE);
            stepView.done(false);
            stepView.go(position, true);

        }
    }

    /**
     * PUTs the body to staff/{MEmID} with the bearer header. On success a dialog shows the reply's
     * "message"; on failure a dialog shows the "error" field of the error body. Each dialog closes
     * only from its OK button.
     */
    private void Update(Object dataUpdate) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        // the payload carries the password and identity numbers, so it is not logged
        Log.i("FadeMove", "Response Update");

        // The body is cast to JSONObject here, so dataUpdate must be the JSONObject built by sAVE.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.PUT, Login.Demo_Url+"staff/"+MEmID,
                (JSONObject) dataUpdate,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("FadeMove", "Response : " + response);
                        progressDialog.dismiss();
                        Log.i("FadeMove", "asdf : " + response);
                        final Dialog dialog =new Dialog(Staff_Profile_Update.this);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        TextView Text = (TextView) dialog.findViewById(R.id.afdv);
                        // If the reply has no "message", the exception is printed and the dialog
                        // still opens with whatever text its layout holds.
                        try {
                            Text.setText(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.setCanceledOnTouchOutside(false);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error )
                    {
                        progressDialog.dismiss();
                        Log.d("FadeMove", "ERR : "+error);
                        String json = null;
                        String Nwe = "";
                        // The error body is decoded as UTF-8 only when the server sent one.
                        // Otherwise Nwe stays "" and parsing it throws, so the catch skips the
                        // dialog and the failure is only logged.
                        if(error.networkResponse != null && error.networkResponse.data != null) {
                            json = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                            Nwe = json;
                        }
                        try {
                            // The error dialog uses its own layout, but it uses the same button
                            // and text view ids as the success dialog.
                            JSONObject jsonObject = new JSONObject(Nwe);
                            final Dialog dialog =new Dialog(Staff_Profile_Update.this);
                            dialog.setContentView(R.layout.alerat_for_settlement);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                            dialog.setCanceledOnTouchOutside(false);
                            TextAleart.setText(jsonObject.getString("error"));
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
        ) {
            // The token is read when Volley sends the request, the same as in the GET requests
            // above.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+ Login.token);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(postRequest);

    }
}
