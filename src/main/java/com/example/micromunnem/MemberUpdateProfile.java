/*
 * Shows a member's saved profile as a five-step form and sends the edited values back to the
 * server in one PUT request. onCreate fills the text fields from the JSON string passed in the
 * launching Intent, while four GET requests load the state, branch, purpose and bank lists. Each
 * list response preselects the spinner entry whose label equals the name read from that JSON, and
 * choosing a branch loads that branch's staff. Selections and picked dates are copied into String
 * fields, and sAVE combines them with the current text of the fields into the request body. The
 * shared int position tracks the visible step: the save button moves it forward, onBackPressed
 * moves it back, and the update button sends the data.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.android.volley.RequestQueue;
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

/**
 * Volley delivers its listener callbacks on the main thread, so the response handlers and the
 * widget listeners below read and write these fields without any locking.
 */
public class MemberUpdateProfile extends AppCompatActivity {
EditText CaliceName,CmobileNumber,CalternativNumber,CEmail,Cpassword,Cpan,Caadhar,Cname,BankIfsc,BankBranch,accountNumber,accountHolderName;
EditText CfatherName,Cdob,CmotherName,CspouseName,Caddress,Carea,Ccity,Cpincode,Cdistrict,Cgender;
EditText nomineeName,nomineeSpouse,nomineedobedittext,nomineemobile,nomineeaadhar,drivingLicence,passport,rashancardNumber,voterCard,incomeType,incomeTime,staff,jobtype;
EditText BusinessName,OfficePhone,BusinessAddress,CoApplicantName,CoApplicantMobile,CoApplicantAddress,CoApplicantRelation,CoApplicantAadhar,CoApplicantPan,MinAmount,MaxAmount,incomeAmount, CState,Bank;
Spinner Gender,spinnerBank,IncomeTypeSpinner,IncomeTimeSpinner,JobTypeSpinner;
EditText purpose;
ConstraintLayout layout1,layout2,layout3,layout4,layout5,layout6;
StepView stepView;
Button update,save;
ImageView Back,BackImage;
/**
 * Income time, income type and job type as read from the member JSON. Each spinner listener uses
 * its value once to preselect the loaded choice, then sets it to null so that later selections are
 * left alone.
 */
String IncomeTimes;
String INCOMETYPE;
RadioGroup radioGroup;
RadioButton r1,r2;
String JobTYPE;
Spinner spinnerState,spinnerBranch,spinnerStaff,spinnerPurpose;
/**
 * object is the member JSON text from the Intent extra "jsonObject". MemberStatus comes from the
 * extra "MeberStatus", and sAVE sends nothing when it equals "verified".
 */
String object,MemberStatus;
DatePickerDialog picker;
/**
 * Raw arrays from the state, branch, purpose, staff and bank responses, kept so a spinner label
 * can be mapped back to the entry's id. Each one stays null until its response arrives, and
 * jsonArray5 is set back to null when a branch has no staff.
 */
JSONArray jsonArray1,jsonArray2,jsonArray3,jsonArray5,jsonArray6;
/**
 * MemDob and NomineeDob start as the strings read from the member JSON. They are replaced by a
 * yyyy-MM-dd string only when the user picks a date in the matching picker.
 */
String MemDob="",MemberDob="",NomineeDob="",BankID="",PurposeId="",CustomerDob="",nomineedate="";
/**
 * Receives the JSONObject built by sAVE; Update casts it back to JSONObject for the request body.
 */
Object DataUpdate="";
/**
 * Scode, Suser and Smob receive the code, name and mobile of the last entry in each staff
 * response. AgentID starts out the same way and changes when a staff selection matches an entry.
 */
String Scode="",AgentID="",BranchName="",BankName="",Staff,GenderName="";
String Suser="",Smob="";
/**
 * StateId first holds the state name from the member JSON, which is used to preselect the state
 * spinner. The state selection listener then overwrites it with a state id, and sAVE sends
 * whatever it holds at that moment as state_id. MEmID is the member id placed in the PUT URL.
 */
String BranchId="",Purpose="";
String StateId="",MEmID="";
ArrayAdapter<String>BranchAdapter,StateAdapter,StaffAdapter,PurposeAdapter,BankAdapter;
String JobType1="",INComeType1="",IncomeTime1="";
/**
 * Backing lists for the fetched spinners. Each list is filled by its response handler, and the
 * adapter is rebuilt over the same list each time an item is added.
 */
ArrayList<String> BranchList  = new ArrayList<>();
ArrayList<String> StateList  = new ArrayList<>();
ArrayList<String> PurposeList  = new ArrayList<>();
ArrayList<String> StaffList  = new ArrayList<>();
ArrayList<String> BankList  = new ArrayList<>();
/**
 * Builds the fixed choice lists, attaches the date pickers and spinner listeners, starts the four
 * list requests and only then fills the form from the Intent JSON. The responses still see
 * StateId, BranchName, Purpose and BankName already set, because Volley posts responses to the
 * main thread, which stays busy until onCreate returns.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_member_update_profile);
    BackImage=findViewById(R.id.backnow);
    radioGroup=findViewById(R.id.selectGender);
    r1=findViewById(R.id.radioApproved);
    r2=findViewById(R.id.radioPending);
    ArrayList<String> GenderList  = new ArrayList<>();
    GenderList.add("Male");
    GenderList.add("Female");
    // Fixed labels for the income and job spinners. Values loaded from the member JSON are matched
    // against these labels by exact text through ArrayAdapter.getPosition.
    ArrayList<String>IncomeTypeList = new ArrayList<>();
    IncomeTypeList.add("GROSS INCOME");
    IncomeTypeList.add("NET INCOME");
    IncomeTypeList.add("NONE");
    ArrayList<String>IncomeTimeList = new ArrayList<>();
    IncomeTimeList.add("MONTHLY");
    IncomeTimeList.add("YEARLY");
    ArrayList<String>JobTypeList = new ArrayList<>();
    JobTypeList.add("BUSINESS");
    JobTypeList.add("SALARIED");
    JobTypeList.add("SELF EMPLOYED");
    JobTypeList.add("SELF EMPLOYED PROFESSIONAL");
    JobTypeList.add("OTHER");
    JobTypeList.add("NONE");
    Cdob=findViewById(R.id.DateOfBirth);
    // Opens a date picker; the chosen date is shown in the field as dd-MM-yyyy and converted by
    // Daob into MemDob.
    Cdob.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            // The dialog takes its context from the clicked view's root view. Its initial year,
            // month and day come from the current date, so the picker opens on today rather than
            // on the loaded date of birth.
            picker = new DatePickerDialog(v.getRootView().getContext(), new
                    DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months count from 0, so 1 is added. Months and days below
                            // 10 get a leading zero, so monthOfYear 2 and dayOfMonth 5 produce the
                            // text "05-03-" followed by the year.
                            int month = monthOfYear+1;
                            String formttedMonth = month + "";
                            String formattedDayOfMonth = dayOfMonth + "";
                            if(month < 10){
                                formttedMonth = "0" + month;
                            }
                            if(dayOfMonth < 10){
                                formattedDayOfMonth = "0" + dayOfMonth;
                            }
                            Cdob.setText(formattedDayOfMonth + "-" + formttedMonth + "-" + year);
                            // Daob parses the text that is now displayed, so after a pick the
                            // field and MemDob describe the same date in two formats.
                            String s1=Cdob.getText().toString();
                            Daob(s1);
                        }
                    }, year, month, day);
            picker.show();
        }
        // Converts the displayed dd-MM-yyyy date into the yyyy-MM-dd form sent to the server
        private void Daob(String s1){
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // On a ParseException MemDob keeps its previous value, which may still be the raw
                // dob string from the member JSON.
                Date oneWayTripDate = format1.parse(s1);
                MemDob = format2.format(oneWayTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    });
    nomineedobedittext=findViewById(R.id.NomineeDOB);
    // Same picker and formatting as the date of birth field. Here Daobx writes the yyyy-MM-dd
    // result to NomineeDob, which sAVE sends as nomineeDob.
    nomineedobedittext.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);
            picker = new DatePickerDialog(v.getRootView().getContext(), new
                    DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            int month = monthOfYear+1;
                            String formttedMonth = month + "";
                            String formattedDayOfMonth = dayOfMonth + "";
                            if(month < 10){
                                formttedMonth = "0" + month;
                            }
                            if(dayOfMonth < 10){
                                formattedDayOfMonth = "0" + dayOfMonth;
                            }
                            nomineedobedittext.setText(formattedDayOfMonth + "-" + formttedMonth + "-" + year);
                            String s1=nomineedobedittext.getText().toString();
                            Daobx(s1);
                        }
                    }, year, month, day);
            picker.show();
        }
        // Converts the displayed dd-MM-yyyy date into the yyyy-MM-dd form sent to the server
        private void Daobx(String s1){
            SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date oneWayTripDate = format1.parse(s1);
                NomineeDob = format2.format(oneWayTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    });
    update=findViewById(R.id.Update);
    spinnerState=findViewById(R.id.selectState);
    spinnerBranch=findViewById(R.id.selectBranch);
    spinnerStaff=findViewById(R.id.selectStaff);
    spinnerPurpose=findViewById(R.id.selectPurpose);
    spinnerBank=findViewById(R.id.Bank);
    IncomeTypeSpinner=findViewById(R.id.IncomeType);
    IncomeTimeSpinner=findViewById(R.id.IncomeTime);
    JobTypeSpinner=findViewById(R.id.JobType);
    save=(Button)findViewById(R.id.save);
    // The six sections are shown one at a time. layout1 to layout5 are the input steps, and
    // layout6 is the success section reached after step 4.
    layout1= (ConstraintLayout) findViewById(R.id.personal_details);
    layout2= (ConstraintLayout) findViewById(R.id.userIdentification);
    layout3= (ConstraintLayout) findViewById(R.id.BankDetails);
    layout4= (ConstraintLayout) findViewById(R.id.Income);
    layout5= (ConstraintLayout) findViewById(R.id.CoApplicantDetails);
    layout6= (ConstraintLayout) findViewById(R.id.updateSuccess);
    Back=(ImageView)findViewById(R.id.backnow);
    stepView = findViewById(R.id.step_view);
    // The four list requests run asynchronously. The staff list is not requested here: it is
    // loaded by the branch selection listener once the branch list has arrived and a branch has
    // been matched.
    ShowState();
    ShowBranch();
    showpurpose();
    ShowBank();
    // Sends the form. The save listener makes this button visible when the form moves from step 3
    // to step 4, and onBackPressed hides it again.
    update.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
         sAVE();
        }
    });
    //////income type Spinner///////////////////
    final ArrayAdapter<String> IncomeTypeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, IncomeTypeList);
    IncomeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    IncomeTypeSpinner.setAdapter(IncomeTypeAdapter);
    IncomeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            // The first callback sets the spinner to the position of the value loaded from the
            // server (INCOMETYPE); later selections are kept. INComeType1 still takes the value
            // passed to this callback.
            if (INCOMETYPE != null) {
                int spinnerPosition = IncomeTypeAdapter.getPosition(INCOMETYPE);
                INCOMETYPE = null;
                IncomeTypeSpinner.setSelection(spinnerPosition);
            }
            INComeType1=spinnerValue;
        }
        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    //////Income time Spinner/////////////////
    final ArrayAdapter<String> IncomeTimeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, IncomeTimeList);
    IncomeTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    IncomeTimeSpinner.setAdapter(IncomeTimeAdapter);
    IncomeTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            // Same pattern as income type: the first callback sets the spinner to the loaded
            // IncomeTimes, and IncomeTime1 records the value passed to this callback.
            if (IncomeTimes != null) {
                int spinnerPosition = IncomeTimeAdapter.getPosition(IncomeTimes);
                IncomeTimes = null;
                IncomeTimeSpinner.setSelection(spinnerPosition);
            }
            IncomeTime1=spinnerValue;
        }
        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    /////////Job Type Spinner////////////
    final ArrayAdapter<String> jobtypeadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, JobTypeList);
    jobtypeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    JobTypeSpinner.setAdapter(jobtypeadapter);
    JobTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            // Same pattern: the first callback sets the spinner to the loaded JobTYPE, and
            // JobType1 records the value passed to this callback.
            if (JobTYPE != null) {
                int spinnerPosition = jobtypeadapter.getPosition(JobTYPE);
                JobTYPE = null;
                JobTypeSpinner.setSelection(spinnerPosition);
            }
            JobType1=spinnerValue;
        }
        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    Cname=findViewById(R.id.cutomer);
    CaliceName=findViewById(R.id.AliasName);
    CmobileNumber=findViewById(R.id.Mobile);
    CalternativNumber=findViewById(R.id.AltranativeMobile);
    CEmail=findViewById(R.id.EmailTv);
    Cpassword=findViewById(R.id.Password);
    Cpan=findViewById(R.id.PancardNumber);
    Caadhar=findViewById(R.id.AdharCardNumber);
    CfatherName=findViewById(R.id.FatherName);
    CmotherName=findViewById(R.id.MotherName);
    CspouseName=findViewById(R.id.SuposeName);
    Caddress=findViewById(R.id.Address);
    Carea=findViewById(R.id.Area);
    Ccity=findViewById(R.id.City);
    Cpincode=findViewById(R.id.Pincode);
    Cdistrict=findViewById(R.id.District);
    nomineeName=findViewById(R.id.NomineeName);
    nomineeSpouse=findViewById(R.id.NomineeSpouse);
    nomineemobile=findViewById(R.id.NomineeMobileNumber);
    nomineeaadhar=findViewById(R.id.NomineeAdharCardNo);
    drivingLicence=findViewById(R.id.DrivingLicence);
    passport=findViewById(R.id.Passport);
    rashancardNumber=findViewById(R.id.Rashan);
    voterCard=findViewById(R.id.VoterId);
    accountHolderName=findViewById(R.id.accountHolderName);
    accountNumber=findViewById(R.id.accountNumber);
    BankBranch=findViewById(R.id.BankBranch);
    BankIfsc=findViewById(R.id.BankIFSCode);
    incomeAmount=findViewById(R.id.IncomeAmount);
    MinAmount=findViewById(R.id.MinAmount);
    MaxAmount=findViewById(R.id.MaxAmount);
    BusinessName=findViewById(R.id.BusinessName);
    OfficePhone=findViewById(R.id.OfficePhone);
    BusinessAddress=findViewById(R.id.Baddress);
    CoApplicantName=findViewById(R.id.CoApplicantName);
    CoApplicantMobile=findViewById(R.id.CoApplicanMobile);
    CoApplicantAddress=findViewById(R.id.CoApplicanAddress);
    CoApplicantRelation=findViewById(R.id.CoApplicanRelation);
    CoApplicantAadhar=findViewById(R.id.CoApplicanAadhar);
    CoApplicantPan=findViewById(R.id.CoApplicanPan);
    // Clears the completed state of the step indicator before the first step is shown.
    stepView.done(false);
    // Advances one step per click: each branch hides the current section, shows the next one and
    // moves the step indicator to the new position. The move from 3 to 4 also swaps the save
    // button for the update button, and the branch for position 4 shows the success section and
    // marks the step indicator done.
    save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, a click at position 1 hides layout2, shows layout3 and sets position to
            // 2, so the next click runs the position 2 branch.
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
                update.setVisibility(View.VISIBLE);
            }else if (position==4){
                position=5;
                stepView.done(true);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.VISIBLE);
            }
        }
    });
    // The back arrow calls onBackPressed, so it steps back through the form sections and leaves
    // the activity only when position is 0.
    Back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           onBackPressed();
        }
    });
    // getExtras() is used without a null check, so the activity expects to be started with both
    // extras present.
    object= getIntent().getExtras().getString("jsonObject");
    MemberStatus= getIntent().getExtras().getString("MeberStatus");
    Log.d("FadeMove", "Object" + object);
    try {
        // Most values below are read with getString/getJSONObject, which throw when a key is
        // missing. The first missing key stops the fill, and every field after it stays blank. The
        // payload must have "data" with nested "user", "state" and "branch" objects; "purpose",
        // "agent" and "bank" may be null or missing.
        JSONObject jsonObj = new JSONObject(object);
        // Each line re-reads "data" from the root object and writes the value straight into a
        // field. On Android, getString turns a JSON null into the text "null", which stays in the
        // field unless one of the checks below clears it.
        Cname.setText(jsonObj.getJSONObject("data").getJSONObject("user").getString("name"));
        CaliceName.setText(jsonObj.getJSONObject("data").getJSONObject("user").getString("alias"));
        CmobileNumber.setText(jsonObj.getJSONObject("data").getJSONObject("user").getString("mobile"));
        // The alternative number comes from data.phone, while the main mobile comes from
        // data.user.mobile.
        CalternativNumber.setText(jsonObj.getJSONObject("data").getString("phone"));
        CEmail.setText(jsonObj.getJSONObject("data").getJSONObject("user").getString("email"));
        // MemDob and the field take the dob exactly as sent. sAVE therefore sends it back
        // unchanged unless the user picks a new date, and the field shows the server's format
        // rather than the picker's dd-MM-yyyy form.
        MemDob=jsonObj.getJSONObject("data").getString("dob");
        MemberDob=jsonObj.getJSONObject("data").getString("dob");
        Cdob.setText(jsonObj.getJSONObject("data").getString("dob"));
        // GenderName starts as the stored gender. Only the exact labels Male and Female check a
        // radio button; any other value leaves both unchecked but is still sent back as it was
        // read.
        GenderName=jsonObj.getJSONObject("data").getString("gender");
        if(jsonObj.getJSONObject("data").getString("gender").equals("Male")){
            r1.setChecked(true);
        }else if(jsonObj.getJSONObject("data").getString("gender").equals("Female")){
            r2.setChecked(true);
        }
        // The listener is attached after the initial setChecked calls, so loading the stored
        // gender does not reach fullKycSave; only a change made by the user rewrites GenderName.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radioApproved) {
                    fullKycSave("Male");
                } else if (checkedId == R.id.radioPending) {
                    fullKycSave("Female");
                }
            }
        });
        Cpan.setText(jsonObj.getJSONObject("data").getString("panNo"));
        // These checks turn the text "null" into an empty field, so the word is neither shown nor
        // sent back. Fields without such a check, such as the parent and spouse names, keep "null"
        // as their text.
        if (Cpan.getText().toString().equals("null")){
            Cpan.setText("");
        }
        Caadhar.setText(jsonObj.getJSONObject("data").getString("aadharNo"));
        if (Caadhar.getText().toString().equals("null")){
            Caadhar.setText("");
        }
        CfatherName.setText(jsonObj.getJSONObject("data").getString("fatherName"));
        CmotherName.setText(jsonObj.getJSONObject("data").getString("motherName"));
        CspouseName.setText(jsonObj.getJSONObject("data").getString("spouseName"));
        Caddress.setText(jsonObj.getJSONObject("data").getString("address"));
        Carea.setText(jsonObj.getJSONObject("data").getString("area"));
        Ccity.setText(jsonObj.getJSONObject("data").getString("city"));
        Cpincode.setText(jsonObj.getJSONObject("data").getString("pin"));
        Cdistrict.setText(jsonObj.getJSONObject("data").getString("district"));
        nomineeName.setText(jsonObj.getJSONObject("data").getString("nomineeName"));
        nomineeSpouse.setText(jsonObj.getJSONObject("data").getString("nomineeSpouse"));
        nomineemobile.setText(jsonObj.getJSONObject("data").getString("nomineePhone"));
        nomineeaadhar.setText(jsonObj.getJSONObject("data").getString("nomineeAadharNo"));
        // matches takes a regular expression, but "null" has no special characters, so here it
        // behaves like an exact comparison.
        if (nomineeaadhar.getText().toString().matches("null")){
            nomineeaadhar.setText("");
        }
        nomineedobedittext.setText(jsonObj.getJSONObject("data").getString("nomineeDob"));
        NomineeDob=jsonObj.getJSONObject("data").getString("nomineeDob");
        // StateId, BranchName, Purpose and Staff hold names, not ids. The list handlers use them
        // to pick the entry that is selected first.
        StateId = jsonObj.getJSONObject("data").getJSONObject("state").getString("name");
        BranchName = jsonObj.getJSONObject("data").getJSONObject("branch").getString("name");
        // optJSONObject returns null for a missing or null purpose, so Purpose falls back to an
        // empty string instead of throwing and cutting the fill short.
        JSONObject purposeObj = jsonObj.getJSONObject("data").optJSONObject("purpose");
        Purpose = purposeObj != null ? purposeObj.optString("purpose") : "";
        MEmID=jsonObj.getJSONObject("data").getString("id");
        JSONObject agentObj = jsonObj.getJSONObject("data").optJSONObject("agent");
        // Staff stays null when there is no agent object, and the staff handler then looks up the
        // position of null.
        Staff = agentObj != null ? agentObj.optString("name") : null;
        drivingLicence.setText(jsonObj.getJSONObject("data").getString("drivingLicenceNo"));
        if (drivingLicence.getText().toString().matches("null")){
            drivingLicence.setText("");
        }
        passport.setText(jsonObj.getJSONObject("data").getString("passportNo"));
        if (passport.getText().toString().matches("null")){
            passport.setText("");
        }
        rashancardNumber.setText(jsonObj.getJSONObject("data").getString("rationCardNo"));
        if (rashancardNumber.getText().toString().matches("null")){
            rashancardNumber.setText("");
        }
        voterCard.setText(jsonObj.getJSONObject("data").getString("voterIdCardNo"));
        if (voterCard.getText().toString().matches("null")){
            voterCard.setText("");
        }
        accountHolderName.setText(jsonObj.getJSONObject("data").getString("accountHolderName"));
        accountNumber.setText(jsonObj.getJSONObject("data").getString("accountNumber"));
        BankBranch.setText(jsonObj.getJSONObject("data").getString("bankBranch"));
        BankIfsc.setText(jsonObj.getJSONObject("data").getString("ifsc"));
        JSONObject bankObj = jsonObj.getJSONObject("data").optJSONObject("bank");
        BankName = bankObj != null ? bankObj.optString("name") : "";
        incomeAmount.setText(jsonObj.getJSONObject("data").getString("incomeAmount"));
        MinAmount.setText(jsonObj.getJSONObject("data").getString("minAmount"));
        MaxAmount.setText(jsonObj.getJSONObject("data").getString("maxAmount"));
        BusinessName.setText(jsonObj.getJSONObject("data").getString("businessName"));
        OfficePhone.setText(jsonObj.getJSONObject("data").getString("officePhone"));
        BusinessAddress.setText(jsonObj.getJSONObject("data").getString("businessAddress"));
        // Assigned here, after the listeners were registered. The spinners report their first
        // selection only after onCreate has returned, so that first callback already sees these
        // values.
        INCOMETYPE = jsonObj.getJSONObject("data").getString("incomeType");
        IncomeTimes = jsonObj.getJSONObject("data").getString("incomeTime");
        JobTYPE = jsonObj.getJSONObject("data").getString("jobType");
        // The co-applicant fields map to the server's guarantor keys, with the relation field
        // mapped to guarantorNarration. sAVE writes them back under the same keys.
        CoApplicantName.setText(jsonObj.getJSONObject("data").getString("guarantorName"));
        CoApplicantMobile.setText(jsonObj.getJSONObject("data").getString("guarantorPhone"));
        CoApplicantAddress.setText(jsonObj.getJSONObject("data").getString("guarantorAddress"));
        CoApplicantRelation.setText(jsonObj.getJSONObject("data").getString("guarantorNarration"));
        CoApplicantAadhar.setText(jsonObj.getJSONObject("data").getString("guarantorAadharNo"));
        if (CoApplicantAadhar.getText().toString().matches("null")){
            CoApplicantAadhar.setText("");
        }
        CoApplicantPan.setText(jsonObj.getJSONObject("data").getString("guarantorPanNo"));
        if (CoApplicantPan.getText().toString().matches("null")){
            CoApplicantPan.setText("");
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

    /**
     * Records the gender chosen in the radio group; the value reaches the server only when sAVE
     * builds the request body.
     */
    private void fullKycSave(String sts) {
        GenderName=sts;
    }

    /**
     * Requests the active bank list with the bearer token, fills the bank spinner with the bank
     * names and preselects the member's BankName. The selection listener maps the chosen label
     * back to a bank id in BankID, which sAVE sends as bank_id.
     */
    private void ShowBank() {
    StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "bank?all=all&status=active", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                jsonArray6 = dataArray;
                for (int i = 0; i < jsonArray6.length(); i++) {
                    String cityName = jsonArray6.getJSONObject(i).getString("name");
                    BankList.add(cityName);
                    // The adapter is rebuilt over the same list on each pass, so once the loop
                    // ends the attached adapter shows every bank name.
                    BankAdapter = new ArrayAdapter<String>(MemberUpdateProfile.this, android.R.layout.simple_spinner_item, BankList);
                    BankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBank.setAdapter(BankAdapter);
                }
                // BankName is already set at this point, because onCreate finished parsing the
                // member JSON before any response could be delivered.
                int spinnerPosition = BankAdapter.getPosition(BankName);
                spinnerBank.setSelection(spinnerPosition);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        // Request failures are ignored here, and the bank spinner stays empty.
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }) {
        // Each request in this class sends the same Authorization header, built from the static
        // token held by Login.
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Login.token);
            return headers;
        }
    };
    // A new request queue is created for each request.
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(stringRequest);
    spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            spinnerBank.setSelection(position);
            // Looks up the selected label among the fetched banks and, when the comparison holds,
            // copies that entry's id into BankID. The lookup reads jsonArray6, which is set only
            // by the bank response.
            for (int l = 0; l < jsonArray6.length(); l++) {
                try {
                    if (spinnerValue == jsonArray6.getJSONObject(l).getString("name")) {
                        String pp = jsonArray6.getJSONObject(l).getString("id");
                        BankID = pp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    PurposeList.clear();
    }

    /**
     * Same flow as ShowBank, applied to loan purposes. Labels come from the purpose key, the
     * member's Purpose picks the first selection, and a matched selection sets PurposeId, which is
     * sent as purpose_id.
     */
    private void showpurpose() {
    StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "purpose?all=all&status=active", new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                jsonArray3 = dataArray;
                for (int i = 0; i < jsonArray3.length(); i++) {
                    String cityName = jsonArray3.getJSONObject(i).getString("purpose");
                    PurposeList.add(cityName);
                    PurposeAdapter = new ArrayAdapter<String>(MemberUpdateProfile.this, android.R.layout.simple_spinner_item, PurposeList);
                    PurposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerPurpose.setAdapter(PurposeAdapter);
                }
                int spinnerPosition = PurposeAdapter.getPosition(Purpose);
                spinnerPurpose.setSelection(spinnerPosition);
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
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Login.token);
            return headers;
        }
    };
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(stringRequest);
    spinnerPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            spinnerPurpose.setSelection(position);
            // Same lookup as the bank listener, matching on the purpose key and storing the
            // entry's id in PurposeId.
            for (int l = 0; l < jsonArray3.length(); l++) {
                try {
                    if (spinnerValue == jsonArray3.getJSONObject(l).getString("purpose")) {
                        String pp = jsonArray3.getJSONObject(l).getString("id");
                        PurposeId = pp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    // The list is cleared right after the request is queued and before its response can be
    // delivered, so the handler appends to an empty list.
    PurposeList.clear();
    }

    /**
     * Uses a JsonObjectRequest, so Volley parses the body itself. The state names fill the state
     * spinner, and StateId, still holding the state name from the member JSON, selects the first
     * entry.
     */
    private void ShowState() {
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "state?all=all&status=active", null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONArray jsonArray = response.getJSONArray("data");
                jsonArray1 = jsonArray;
                Log.d("FadeMove", "State  " + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String countryName = jsonArray.getJSONObject(i).getString("name");
                    StateList.add(countryName);
                    StateAdapter = new ArrayAdapter<String>(MemberUpdateProfile.this, android.R.layout.simple_spinner_item, StateList);
                    StateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(StateAdapter);
                }
                int spinnerPosition = StateAdapter.getPosition(StateId);
                spinnerState.setSelection(spinnerPosition);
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
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Login.token);
            return headers;
        }
    };
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(jsonObjectRequest);
    spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            spinnerState.setSelection(position);
            // On a match the state's id replaces the name in StateId, so from then on StateId
            // holds an id, which sAVE sends as state_id.
            for (int l = 0; l < jsonArray1.length(); l++) {
                try {
                    JSONObject jsonobject = jsonArray1.getJSONObject(l);
                    if (spinnerValue == jsonobject.getString("name")) {
                        jsonArray1.getJSONObject(l).getString("name");
                        String idcenter = jsonArray1.getJSONObject(l).getString("id");
                        StateId = idcenter;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    }

    /**
     * Loads the branches. Unlike the other list responses, the list sits one level deeper, under
     * data.data. BranchName from the member JSON selects the first branch.
     */
    private void ShowBranch() {
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch", null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONObject jsonObject = response.getJSONObject("data");
                JSONArray dataArray = jsonObject.getJSONArray("data");
                jsonArray2 = dataArray;
                for (int i = 0; i < jsonArray2.length(); i++) {
                    String countryName = jsonArray2.getJSONObject(i).getString("name");
                    BranchList.add(countryName);
                    BranchAdapter = new ArrayAdapter<String>(MemberUpdateProfile.this, android.R.layout.simple_spinner_item, BranchList);
                    BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBranch.setAdapter(BranchAdapter);
                }
                int spinnerPosition = BranchAdapter.getPosition(BranchName);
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
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Login.token);
            return headers;
        }
    };
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(jsonObjectRequest);
    spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            spinnerBranch.setSelection(position);
            // On a match BranchId is set and getStaff reloads the staff spinner for that branch
            // id, so the staff choices follow the branch that is chosen.
            for (int l = 0; l < jsonArray2.length(); l++) {
                try {
                    jsonArray2.getJSONObject(l);
                    if (spinnerValue == jsonArray2.getJSONObject(l).getString("name")) {
                        String pp = jsonArray2.getJSONObject(l).getString("id");
                        BranchId = pp;
                        getStaff(pp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    }

    /**
     * Fetches the active staff of branch pp and fills the staff spinner with each staff user's
     * name. Staff, the agent name from the member JSON, selects the first entry. An empty result
     * clears the spinner's adapter and sets jsonArray5 to null.
     */
    private void getStaff(final String pp) {
    StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "staff?all=all&status=active&branch_id=" + pp, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                jsonArray5 = dataArray;
                if (jsonArray5.length()>0) {
                    for (int i = 0; i < jsonArray5.length(); i++) {
                        JSONObject jsonobject = jsonArray5.getJSONObject(i);
                        String cityName = jsonobject.getJSONObject("user").getString("name");
                        String scode = jsonobject.getJSONObject("user").getString("code");
                        String smobe = jsonobject.getJSONObject("user").getString("mobile");
                        String uid = jsonobject.getString("user_id");
                        // These fields are overwritten on each pass, so after the loop they hold
                        // the last staff entry. AgentID therefore defaults to the last listed
                        // staff user until a selection matches another entry.
                        Suser = cityName;
                        Scode = scode;
                        Smob = smobe;
                        AgentID = uid;
                        StaffList.add(cityName);
                        StaffAdapter = new ArrayAdapter<String>(MemberUpdateProfile.this, android.R.layout.simple_spinner_item, StaffList);
                        StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerStaff.setAdapter(StaffAdapter);
                    }
                    int spinnerPosition1 = StaffAdapter.getPosition(Staff);
                    spinnerStaff.setSelection(spinnerPosition1);
                }else{
                    spinnerStaff.setAdapter(null);
                    jsonArray5=null;
                }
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
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + Login.token);
            return headers;
        }
    };
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(stringRequest);
    // Cleared after queueing so that each branch change starts the staff list afresh; the response
    // handler runs later on the main thread and appends to the emptied list.
    StaffList.clear();
    spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?>parent, View view, int position, long id) {
            String spinnerValue = parent.getItemAtPosition(position).toString();
            spinnerStaff.setSelection(position);
            for (int l = 0; l < jsonArray5.length(); l++) {
                try {
                    jsonArray5.getJSONObject(l);
                    // A match copies the staff entry's user_id into AgentID, which sAVE sends as
                    // agent_id.
                    if (spinnerValue == jsonArray5.getJSONObject(l).getJSONObject("user").getString("name")) {
                        String pp = jsonArray5.getJSONObject(l).getString("user_id");
                        AgentID = pp;
                    }
                    // After each staff selection the spinner stays on the chosen entry; the loaded
                    // agent name, Staff, only picks the initial entry when the staff load.
                    int spinnerPosition = StaffAdapter.getPosition(spinnerValue);
                    spinnerStaff.setSelection(spinnerPosition);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?>parent) {
        }
    });
    }
    /**
     * Steps back one form section per press and leaves the activity only at position 0. The checks
     * run in rising order, and each one lowers position by one, so no later check fires in the
     * same call. From position 2, for example, the third check sets position to 1, and the checks
     * for 3 and 4 then fail. At position 5 no check matches, and the press does nothing.
     */
    @Override
    public void onBackPressed() {
    if (position == 0) {
        super.onBackPressed();
    }
    if (position == 1) {
        layout2.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);
        position = 0;
        // Each backward step shows save and hides update, so leaving step 4 restores the save
        // button that the forward move had hidden.
        save.setVisibility(View.VISIBLE);
        update.setVisibility(View.GONE);
        stepView.done(false);
        stepView.go(position, true);
    }
    if (position == 2) {
        layout3.setVisibility(View.GONE);
        layout2.setVisibility(View.VISIBLE);
        position = 1;
        stepView.done(false);
        save.setVisibility(View.VISIBLE);
        update.setVisibility(View.GONE);
        stepView.go(position, true);
    }
    if (position == 3) {
        layout4.setVisibility(View.GONE);
        layout3.setVisibility(View.VISIBLE);
        position = 2;
        stepView.done(false);
        save.setVisibility(View.VISIBLE);
        update.setVisibility(View.GONE);
        stepView.go(position, true);
    }
    if (position == 4) {
        layout5.setVisibility(View.GONE);
        layout4.setVisibility(View.VISIBLE);
        position = 3;
        save.setVisibility(View.VISIBLE);
        update.setVisibility(View.GONE);
        stepView.done(false);
        stepView.go(position, true);
    }
}
    /**
     * Index of the visible form step: 0 to 4 for the five input sections, 5 once the success
     * section is shown. Both the save listener and onBackPressed read and change it.
     */
    int position = 0;

    /**
     * Builds the request body from the current text of the fields and the selection strings stored
     * by the listeners, then passes it to Update. When MemberStatus is "verified" a toast is shown
     * and nothing is sent; equals is called on MemberStatus, so that extra must be present.
     */
    private void sAVE(){
    if (MemberStatus.equals("verified")){
        Toast.makeText(this, "Sorry Member Allready ", Toast.LENGTH_SHORT).show();
    } else {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",Cname.getText().toString() );
            jsonObject.put("alias",CaliceName.getText().toString() );
            jsonObject.put("phone",CalternativNumber.getText().toString() );
            jsonObject.put("mobile",CmobileNumber.getText().toString() );
            // Text fields are sent as typed. Gender, dates, ids and spinner choices come from the
            // String fields set by the listeners and pickers above.
            jsonObject.put("gender",GenderName);
            jsonObject.put("dob", MemDob);
            jsonObject.put("panNo", Cpan.getText().toString());
            jsonObject.put("aadharNo", Caadhar.getText().toString());
            jsonObject.put("fatherName",CfatherName.getText().toString());
            jsonObject.put("motherName",CmotherName.getText().toString());
            jsonObject.put("spouseName",CspouseName.getText().toString());
            // The id keys take whatever the spinner lookups stored. A lookup that never matched
            // leaves its initial value: an empty string for BranchId, PurposeId and BankID, the
            // state name for StateId, and for AgentID either an empty string or the last staff
            // user id.
            jsonObject.put("branch_id",BranchId);
            jsonObject.put("address",Caddress.getText().toString());
            jsonObject.put("area",Carea.getText().toString());
            jsonObject.put("city",Ccity.getText().toString());
            jsonObject.put("district",Cdistrict.getText().toString());
            jsonObject.put("pin",Cpincode.getText().toString());
            jsonObject.put("state_id",StateId);
            jsonObject.put("nomineeName",nomineeName.getText().toString());
            jsonObject.put("nomineeSpouse",nomineeSpouse.getText().toString());
            jsonObject.put("nomineePhone",nomineemobile.getText().toString());
            jsonObject.put("nomineeAadharNo",nomineeaadhar.getText().toString());
            // group is sent as an empty string on every call.
            jsonObject.put("group","");
            jsonObject.put("nomineeDob",NomineeDob);
            jsonObject.put("purpose_id",PurposeId);
            jsonObject.put("agent_id",AgentID);
            jsonObject.put("drivingLicenceNo",drivingLicence.getText().toString());
            jsonObject.put("passportNo",passport.getText().toString());
            jsonObject.put("rationCardNo",rashancardNumber.getText().toString());
            jsonObject.put("voterIdCardNo",voterCard.getText().toString());
            jsonObject.put("bank_id", BankID);
            jsonObject.put("accountHolderName",accountHolderName.getText().toString());
            jsonObject.put("accountNumber",accountNumber.getText().toString());
            jsonObject.put("bankBranch",BankBranch.getText().toString());
            jsonObject.put("ifsc",BankIfsc.getText().toString());
            jsonObject.put("jobType",JobType1);
            jsonObject.put("incomeType",INComeType1);
            jsonObject.put("incomeTime",IncomeTime1);
            jsonObject.put("incomeAmount",incomeAmount.getText().toString());
            jsonObject.put("minAmount",MinAmount.getText().toString());
            jsonObject.put("maxAmount",MaxAmount.getText().toString());
            jsonObject.put("businessName",BusinessName.getText().toString());
            jsonObject.put("businessAddress",BusinessAddress.getText().toString());
            jsonObject.put("officePhone",OfficePhone.getText().toString());
            jsonObject.put("guarantorName",CoApplicantName.getText().toString());
            jsonObject.put("guarantorPhone",CoApplicantMobile.getText().toString());
            jsonObject.put("guarantorAddress",CoApplicantAddress.getText().toString());
            jsonObject.put("guarantorNarration",CoApplicantRelation.getText().toString());
            jsonObject.put("guarantorAadharNo",CoApplicantAadhar.getText().toString());
            jsonObject.put("guarantorPanNo",CoApplicantPan.getText().toString());
            // DataUpdate receives the object only after all the puts above have run without an
            // exception.
            DataUpdate=jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Update(DataUpdate);
    }
}

    /**
     * Sends the body with PUT to member/ plus MEmID under the base URL held by Login, behind a
     * progress dialog that both listeners dismiss. On success a dialog shows the server's message,
     * and its button opens Member and finishes this activity.
     */
    private void Update(Object dataUpdate) {
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait....");
    progressDialog.show();
    // The body is cast back to JSONObject. JsonObjectRequest sends it as the JSON request body and
    // parses the response as a JSON object.
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT,Login.Demo_Url+"member/"+MEmID,(JSONObject) dataUpdate, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.i("FadeMove", "Response : " + response);
            progressDialog.dismiss();
            Log.i("FadeMove", "asdf : " + response);
            final Dialog dialog = new Dialog(MemberUpdateProfile.this);
            dialog.setContentView(R.layout.dialog_box_verify);
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
            TextView Text=(TextView)dialog.findViewById(R.id.afdv);
            try {
                // If the response has no message key, the exception is logged and the dialog is
                // still shown, with the layout's own text.
                Text.setText(response.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be closed by touching outside it. Its button leaves for Member,
            // and finish removes this activity.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(MemberUpdateProfile.this,Member.class));
                    finish();
                }
            });
            dialog.show();
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            Log.d("FadeMove", "ERR : "+error);
            String errorMessage = "";
            // A failure with no response body leaves errorMessage empty. Parsing it then throws,
            // the exception is logged, and a short toast appears instead of the dialog. A body
            // that has no "error" key behaves the same way.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(errorMessage);
                final Dialog dialog = new Dialog(MemberUpdateProfile.this);
                // The error dialog uses a different layout and its button only dismisses it,
                // leaving the form open for another attempt.
                dialog.setContentView(R.layout.alerat_for_settlement);
                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                TextView TextAleart=(TextView)dialog.findViewById(R.id.afdv);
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
                Toast.makeText(MemberUpdateProfile.this, "Update failed, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }){
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Authorization", "Bearer " + Login.token);

            return params;
        }
    };
    RequestQueue requestQueue = Volley.newRequestQueue(this);
    requestQueue.add(jsonObjectRequest);
    }

}
