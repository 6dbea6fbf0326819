/*
 * Runs a member registration form spread over five pages, tracked by the shared position field.
 * Aadhaar verification comes first: an OTP is requested with OkHttp, the OTP the user types is
 * checked, and the verified data fills the personal and address fields and triggers the state list
 * load. Branch and purpose lists load with Volley at start. Choosing a branch loads its staff, and
 * each spinner maps the name it shows back to an id by scanning the JSON array kept from its
 * response. The save button moves through the pages, and on the fourth SaveAllData posts
 * everything, while back navigation undoes the steps one at a time.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shuhart.stepview.StepView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the state spinner's selection listener. The branch, purpose and staff
 * spinners use anonymous listeners.
 */
public class AddNewMember extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Form inputs for the member record. Several are filled from the verified Aadhaar data, and
     * SaveAllData reads them all as text.
     */
    EditText CustomerName, Password, CustomerAliasName, CustomerMObile, AlternativeMobile, CustomerEmail, DateOfBirth, FatherName, MotherName, SpouseName, District;
    EditText Co_Name, Co_SpouseName, Co_Mobile, Co_Dob, Co_ApplicaintAadhar, Pan;
    EditText Address, Area, City, Pincode, State;
    EditText AdharCardNumber, OTPnUMBER;
    Button save, VerifyAadhar, PANVerify, otpVerify, update;
    /**
     * Each spinner shows names only. The matching id is recovered from the JSON array kept from
     * its last response.
     */
    Spinner spinnerState, spinnerBranch, spinnerStaff, spinnerPurpose;
    ImageView imageView, BackImage;
    ConstraintLayout EnterAadharLayout, EnterOtpLayout, Enter1, OtpLayout;
    TextView textView, AadharHead;
    /**
     * Responses kept for name-to-id lookups: jsonArray1 holds states, 2 branches, 3 purposes and 5
     * staff. Each stays null until its response arrives, and jsonArray5 is set back to null when a
     * branch has no staff.
     */
    JSONArray jsonArray1, jsonArray2, jsonArray3, jsonArray5;

    /**
     * The "massage" value from the last save response. An empty value keeps the form on step 3.
     */
    String SaveMessage = "";
    /**
     * Holds the last payload built, or "" if none has been built yet. SaveAllData posts it only
     * when it is not "".
     */
    Object Data = "";
    StepView stepView;
    ConstraintLayout layout1, layout2, layout3, layout4, layout5, layout6;
    ArrayAdapter<String> StateAdapter;
    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> PurposeAdapter;
    ArrayAdapter<String> StaffAdapter;
    /**
     * The current form step, from 0 to 4. It is shared by the save handler, both back handlers and
     * the step view, and it must stay in that range for the if-chains to match a branch.
     */
    int position = 0;

    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> StateList = new ArrayList<>();
    ArrayList<String> PurposeList = new ArrayList<>();
    ArrayList<String> StaffList = new ArrayList<>();

    /**
     * Scratch values filled while the staff list is read. AgentID is what the save request sends.
     */
    String AgentID = ""; String Suser = ""; String Scode = ""; String Smob = "";        // getStaff info
    /**
     * Ids chosen through the spinners. Each stays "" until its spinner reports a selection that
     * matches a JSON entry.
     */
    String StateId = ""; String BranchId = ""; String PurposeId = "";
    /**
     * Gender is set only from the verified Aadhaar data, as "Male" or "Female".
     */
    String cLIENTiD = ""; String Gender = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        EnterAadharLayout = findViewById(R.id.linearLayout);
        EnterOtpLayout = findViewById(R.id.getotplayout);
        Enter1 = findViewById(R.id.gasetotplasfdasayout);
        spinnerState = findViewById(R.id.selectState);
        spinnerPurpose = findViewById(R.id.selectPurpose);
        spinnerBranch = findViewById(R.id.selectBranch);
        spinnerStaff = findViewById(R.id.selectStaff);
        imageView = findViewById(R.id.imagec2c);
        BackImage = findViewById(R.id.backnow);
        VerifyAadhar = findViewById(R.id.logiSDFnbtn);
        AadharHead = findViewById(R.id.textView3asc4);
        // layout1 to layout5 are the step pages. Exactly one of them is shown for each value of
        // position.
        layout1 = findViewById(R.id.personal_details);
        layout2 = findViewById(R.id.userIdentification);
        layout3 = findViewById(R.id.BankDetails);
        layout4 = findViewById(R.id.Income);
        layout5 = findViewById(R.id.updateSuccess);
        // The step indicator follows position. Each handler calls go(position, true) after
        // changing position.
        stepView = findViewById(R.id.step_view);


        CustomerName = findViewById(R.id.cutomer);
        CustomerAliasName = findViewById(R.id.AliasName);
        CustomerMObile = findViewById(R.id.Mobile);
        AlternativeMobile = findViewById(R.id.AltranativeMobile);
        CustomerEmail = findViewById(R.id.EmailTv);
        DateOfBirth = findViewById(R.id.DateOfBirth);
        Password = findViewById(R.id.Password);

        FatherName = findViewById(R.id.FatherName);
        MotherName = findViewById(R.id.MotherName);
        SpouseName = findViewById(R.id.SuposeName);

        Address = findViewById(R.id.Address);
        Area = findViewById(R.id.Area);
        City = findViewById(R.id.City);
        District = findViewById(R.id.District);
        Pincode = findViewById(R.id.Pincode);

        // Co-applicant
        Co_Name = findViewById(R.id.CoApplicantName);
        Co_SpouseName = findViewById(R.id.CoApplicanMobile);
        Co_Mobile = findViewById(R.id.CoApplicanAddress);
        Co_Dob = findViewById(R.id.CoApplicanRelation);
        Co_ApplicaintAadhar = findViewById(R.id.CoApplicanAadhar);

        // The picker opens on today's date. DatePicker's month is zero-based like Calendar.MONTH,
        // so it is set without adjustment. For example, 5 March 2001 arrives as month 2 and is
        // written "05-03-2001".
        Co_Dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Building a Calendar and formatting it gives zero padding, so day 5
                        // prints as 05.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        Calendar selectedDateCalendar = Calendar.getInstance();
                        selectedDateCalendar.set(Calendar.YEAR, year);
                        selectedDateCalendar.set(Calendar.MONTH, monthOfYear);
                        selectedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String selectedDate = sdf.format(selectedDateCalendar.getTime());
                        Co_Dob.setText(selectedDate);
        }
            };
            new DatePickerDialog(AddNewMember.this, dateSetListener, year, month, day).show();
        }
        });

        save = findViewById(R.id.save);
        textView = findViewById(R.id.textViaASDsdsdfcew3aasdfsfghsc4);
        // otpVerify has no click listener until an OTP request returns a ref_id.
        otpVerify = findViewById(R.id.aadasdharVerifasdyBtn);
        AdharCardNumber = findViewById(R.id.AdharCardNumber);
        OTPnUMBER = findViewById(R.id.Passwzxcord);
        // update is only ever hidden in this class: each back step hides it and shows save.
        update = findViewById(R.id.Update);




        // The countdown runs for 100000 ms from activity creation and ticks every second. For
        // example, with 95000 ms left it shows "Resend in 00:01:35".
        new CountDownTimer(100000, 1000) {
            public void onTick(long millisUntilFinished) {

                // The "00" pattern pads each part to two digits, so 5 prints as 05.
                NumberFormat f = new DecimalFormat("00");
                // With at most 100000 ms, the hour value is always 0 here.
                long hour = (millisUntilFinished / 3600000) % 24;
                // For 95000 ms left, 95000 / 60000 gives 1 minute and 95000 / 1000 % 60 gives 35
                // seconds.
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;
                textView.setText("Resend in " + f.format(hour)+":" + f.format(min) + ":" + f.format(sec));
            }

            public void onFinish() {
                // When the countdown ends only the text changes. Nothing here resends the OTP or
                // changes a button.
                textView.setText("00:00:00");
            }
        }.start();

        VerifyAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number is sent as it is, with no length or digit check before the OTP
                // request.
                AadharVerifys(String.valueOf(AdharCardNumber.getText()));
            }
        });
        // Each tap moves forward exactly one step. position is updated before stepView.go so that
        // the indicator receives the new index. layout1 to layout5 correspond to positions 0 to 4.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position==0){
                    position = 1;
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    stepView.done(false); stepView.go(position, true);

                }else if(position == 1){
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

                } else if(position == 3){
                    // The save response decides the next step. An empty message only shows a
                    // toast and leaves layout4 visible. A non-empty message moves to position 4,
                    // shows layout5 and hides save, so no further step can be started from it.
                    stepView.done(false);
                    // SaveAllData posts asynchronously, so position stays 3 until the response
                    // arrives, and each further tap in that time calls SaveAllData again.
                    SaveAllData();
                }

            }
        });

        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through this class's onBackPressed, which steps back the same way the
                // dispatcher callback does.
                onBackPressed();
            }
        });



        // The steps walk back one at a time: each branch hides the current layout, shows the
        // previous one, decrements position and moves the step view. Keep these branches in step
        // with the save handler and with onBackPressed below.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (position == 0) {
                    // Only step 0 closes the screen. From any later step, back returns one page.
                    finish();
                }else if(position == 1){
                    layout2.setVisibility(View.GONE); layout1.setVisibility(View.VISIBLE);position = 0;
                    // Every back step shows save and hides update, so save reappears after step 4
                    // has hidden it.
                    save.setVisibility(View.VISIBLE); update.setVisibility(View.GONE);
                    stepView.done(false);stepView.go(position, true);

                } else if (position==2) {
                    layout3.setVisibility(View.GONE); layout2.setVisibility(View.VISIBLE);
                    position = 1;
                    stepView.done(false);
                    save.setVisibility(View.VISIBLE);update.setVisibility(View.GONE);
                    stepView.go(position, true);

                } else if (position==3) {
                    layout4.setVisibility(View.GONE); layout3.setVisibility(View.VISIBLE);
                    position = 2;
                    stepView.done(false);save.setVisibility(View.VISIBLE);update.setVisibility(View.GONE);
                    stepView.go(position, true);
                } else if (position==4) {
                    // Back from the success page returns to step 3, where save is visible again
                    // and a tap would post the payload once more.
                    layout5.setVisibility(View.GONE); layout4.setVisibility(View.VISIBLE);
                    position = 3;
                    stepView.done(false); save.setVisibility(View.VISIBLE);update.setVisibility(View.GONE);
                    stepView.go(position, true);
                }

            }
        };
        // Registering with this activity as owner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Branches and purposes load at start. States load only after Aadhaar verification, and
        // staff only after a branch is selected.
        ShowBranch();
        showpurpose();
    }

    /**
     * This mirrors the dispatcher callback and must change with it. BackImage calls this method
     * directly. At position 0, super passes the event to the dispatcher, where the callback
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (position == 0) {
            super.onBackPressed();
        }else if(position == 1){
            layout2.setVisibility(View.GONE);layout1.setVisibility(View.VISIBLE);position = 0;
            save.setVisibility(View.VISIBLE); update.setVisibility(View.GONE);
            stepView.done(false);stepView.go(position, true);
        } else if (position==2) {
            layout3.setVisibility(View.GONE);layout2.setVisibility(View.VISIBLE);position = 1;
            stepView.done(false);save.setVisibility(View.VISIBLE); update.setVisibility(View.GONE);
            stepView.go(position, true);
        } else if (position==3) {
            layout4.setVisibility(View.GONE);layout3.setVisibility(View.VISIBLE);position = 2;
            stepView.done(false);save.setVisibility(View.VISIBLE);update.setVisibility(View.GONE);
            stepView.go(position, true);
        } else if (position==4) {
            layout5.setVisibility(View.GONE);layout4.setVisibility(View.VISIBLE);position = 3;
            stepView.done(false);
            save.setVisibility(View.VISIBLE); update.setVisibility(View.GONE);
            stepView.go(position, true);
        }

    }

    /**
     * Loads active purposes into the purpose spinner and installs its listener, which maps the
     * chosen name back to PurposeId.
     */
    private void showpurpose() {
        // The body arrives as a String and is parsed here. A body that is not JSON, or has no data
        // array, ends in the catch and leaves the spinner empty.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, Login.Demo_Url + "purpose?all=all&status=active", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray3 = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        String cityName = jsonArray3.getJSONObject(i).getString("purpose");
                        PurposeList.add(cityName);
                        // Each pass replaces the adapter. The last one set holds the whole list.
                        PurposeAdapter = new ArrayAdapter<String>(AddNewMember.this, android.R.layout.simple_spinner_item, PurposeList);
                        PurposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPurpose.setAdapter(PurposeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed request leaves the purpose spinner empty, and the user sees no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
        spinnerPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                // Selecting the position that is already selected does not report a new selection,
                // so this call does not retrigger the listener.
                spinnerPurpose.setSelection(position);
                // There is no break, so when two purposes share a name the last matching id wins.
                // jsonArray3 is set only once the purpose response has arrived.
                for (int l = 0; l < jsonArray3.length(); l++) {
                    try {
                        if (spinnerValue.equals(jsonArray3.getJSONObject(l).getString("purpose"))) {
                            String pp = jsonArray3.getJSONObject(l).getString("id");
                            PurposeId = pp;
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
        // This clear runs right after the request is queued. Volley delivers the response to the
        // main thread only after this method returns, so the list is always emptied before the
        // response refills it.
        PurposeList.clear();
    }

    private void ShowBranch() {
       String newid = "no";
        // Field Officer and Agent users are limited to their own branch. Every other user type
        // sees all active branches.
        if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            newid = "yes";
        }
        // The anonymous listener can only capture effectively final locals, and newid is
        // reassigned above, so it is copied here.
        String finalNewid = newid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Login.Demo_Url+ "branch?status=active&all=all", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Kept so the branch listener can map the chosen name back to its id.
                    jsonArray2 = jsonArray;
                    // Cleared before refilling so a repeated load does not duplicate entries.
                    BranchList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("id");
                        String countryName = jsonObject.getString("name");
                        // For these user types, the loop stops at the first branch whose id equals
                        // Dashboard.BranchID, so at most one entry is listed. If no id matches,
                        // the list stays empty.
                        if (finalNewid.equals("yes")) {
                            if (id.equals(Dashboard.BranchID)) {
                                BranchList.add(countryName);
                                break;
                            }
                        } else {
                            BranchList.add(countryName);
                        }
                    }

                    BranchAdapter = new ArrayAdapter<String>(AddNewMember.this, android.R.layout.simple_spinner_item, BranchList);
                    BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBranch.setAdapter(BranchAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On failure the branch spinner stays empty, so no branch is ever selected and the
            // staff list is never loaded.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","Bearer "+Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerBranch.setSelection(position);
                // There is no break, so when two branches share a name the last id wins. If
                // nothing matches, BranchId keeps its previous value.
                for(int l=0;l<jsonArray2.length();l++){
                    try {
                        JSONObject jsonObject1 = jsonArray2.getJSONObject(l);
                        if (spinnerValue.equals(jsonObject1.getString("name"))){
                            String pp = jsonObject1.getString("id");
                            BranchId = pp;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every branch selection reloads the staff list, including the selection the
                // spinner reports after a new adapter is set.
                getStaff(BranchId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the active staff of one branch into the staff spinner and installs a new listener for
     * it. A progress dialog covers the screen during the load.
     */
    private void getStaff(String branchId) {
        String newid = "no";
        // This is the same user-type test as in ShowBranch, and here it limits these users to
        // their own staff entry.
        if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            newid = "yes";
        }
        String finalNewid = newid;
        // The dialog cannot be cancelled. It is dismissed on success, on a JSON error or on a
        // network error.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // An empty branchId is still sent, as branch_id= with no value.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, Login.Demo_Url+ "staff?all=all&status=active&branch_id="+branchId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray5 = jsonObject.getJSONArray("data");
                    StaffList.clear(); // Clear the StaffList to prevent duplicates
                    if (jsonArray5.length() > 0) {
                        for (int i = 0; i < jsonArray5.length(); i++) {
                            JSONObject jsonObject1 = jsonArray5.getJSONObject(i);
                            // Each row needs a user object with name, code and mobile, plus a
                            // user_id. A missing key jumps to the catch before the spinner gets a
                            // new adapter.
                            String cityName = jsonObject1.getJSONObject("user").getString("name");
                            String scode =  jsonObject1.getJSONObject("user").getString("code");
                            String smobe =  jsonObject1.getJSONObject("user").getString("mobile");
                            String uid =  jsonObject1.getString("user_id");
                            // These fields are overwritten on every pass. After the loop they hold
                            // the matched user when the loop breaks, or otherwise the last record
                            // in the array. A later staff selection overwrites AgentID again.
                            Suser = cityName; Scode = scode; Smob = smobe; AgentID = uid;
                            // Field Officer and Agent users see only the staff entry whose user_id
                            // equals Dashboard.UserID. All other users see every staff member of
                            // the branch.
                            if(finalNewid.equals("yes")) {
                                if (uid.equals(Dashboard.UserID)) {
                                    StaffList.add(Suser); // Add Suser to StaffList
                                    break; // Exit loop after adding to StaffList
                                }
                            }else {
                                StaffList.add(Suser); // Add Suser to StaffList
                            }
                        }
                        StaffAdapter = new ArrayAdapter<String>(AddNewMember.this, android.R.layout.simple_spinner_item, StaffList);
                        StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerStaff.setAdapter(StaffAdapter);
                    }else {spinnerStaff.setAdapter(null);jsonArray5 = null;}
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the staff spinner keeps whatever it showed before.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
        // Each call replaces the previous listener, so only the latest one maps names to AgentID.
        // Matching is by display name and has no break, so a repeated name resolves to the last
        // user_id.
        spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerStaff.setSelection(position);
                for (int l = 0; l < jsonArray5.length(); l++) {
                    try {
                        // A row without a user object throws here. The catch sits inside the loop,
                        // so the scan goes on with the next row.
                        if (spinnerValue.equals(jsonArray5.getJSONObject(l).getJSONObject("user").getString("name"))) {
                            String pp = jsonArray5.getJSONObject(l).getString("user_id");
                            AgentID = pp;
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
     * Requests an Aadhaar OTP for the typed number. When the response has a ref_id, the screen
     * switches to the OTP layout and the verify button is wired to that ref_id.
     */
    private void AadharVerifys(String adhar) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // A new client is made for each call. The request runs on OkHttp's own threads, apart from
        // the Volley queues used elsewhere in this class.
        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        // JSONObject.quote escapes quotes and backslashes in the typed number. For example,
        // 123412341234 becomes {"aadhaar_number":"123412341234"}. An empty field is still sent, as
        // "".
        String requestBodyContent = "{\"aadhaar_number\":" + JSONObject.quote(adhar) + "}";
        RequestBody body = RequestBody.create(mediaType, requestBodyContent);
        Request request = new Request.Builder()
                .url(Login.Demo_Url + "cashfree/aadhar/generate-otp")
                .post(body)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "Bearer " + Login.token)
                .addHeader("content-type", "application/json")
                .build();

        // OkHttp runs these callbacks on a background thread, so toasts and view changes are
        // posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressDialog.dismiss();
                runOnUiThread(() -> {
                    e.printStackTrace();
                    Log.i("FadeMove", "Request Failed: " + e.getMessage());
                    Toast.makeText(AddNewMember.this, "Request Failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                progressDialog.dismiss();
                // The body is read on the OkHttp thread, and only for a 2xx status. For other
                // codes, only the status message reaches the user.
                String responseData = response.isSuccessful() ? response.body().string() : "";
                runOnUiThread(() -> {
                    if (!response.isSuccessful()) {
                        Log.i("FadeMove", "Failed Aadhar Response " + response);
                        // response.message() is the HTTP reason phrase, which can be empty. In
                        // that case the toast reads just "Unexpected code: ".
                        Toast.makeText(AddNewMember.this, "Unexpected code: " + response.message(), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            Log.i("FadeMove", "Alex Aadhar Response : " + jsonObject);
                            // Update the UI with the parsed JSON object
                            Toast.makeText(AddNewMember.this, "Response: " + jsonObject, Toast.LENGTH_SHORT).show();
                            // getString throws when ref_id is absent, so that case ends in the
                            // parse-error toast. A present but empty ref_id gets the generic toast
                            // instead.
                            String refId = jsonObject.getString("ref_id");
                            if (!refId.equals("")){
                                EnterAadharLayout.setVisibility(View.GONE);
                                EnterOtpLayout.setVisibility(View.VISIBLE);
                                // This only wires the OTP button. The verify request is sent when
                                // the button is tapped, carrying this ref_id.
                                verifAadhar_Otp(refId);
                            }else {
                                Toast.makeText(AddNewMember.this, "Something Went Wrong Please check after sometime ..", Toast.LENGTH_SHORT).show();
                            }
                            Log.i("FadeMove","DataAadhar : "+ jsonObject.getString("ref_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddNewMember.this, "JSON Parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            Log.i("FadeMove", "JSON Parsing error: " + e.getMessage());
                        }
                    }
                });
            }
        });

    }

    /**
     * Each call replaces the click listener, so a newer ref_id always takes over from an older
     * one.
     */
    private void verifAadhar_Otp(String refId) {
        otpVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP is read when the button is tapped, so it is typed after the button has
                // been wired.
                VerifyOtpAadhar (refId,OTPnUMBER.getText().toString());
            }
        });
    }

    /**
     * Sends the typed OTP with its ref_id. On success it shows the member form and fills it from
     * the verified Aadhaar data.
     */
    private void VerifyOtpAadhar(String refId, String otp) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        // The OTP and ref_id travel in the query string, each passed through Uri.encode. The POST
        // body is an empty byte array with no media type.
        String url = Login.Demo_Url + "cashfree/aadhar/verify-otp?otp=" + Uri.encode(otp) + "&ref_id=" + Uri.encode(refId);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(null, new byte[0]))
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "Bearer " + Login.token)
                .addHeader("content-type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(AddNewMember.this, "Request Failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // The dialog is closed first. A non-2xx status is only logged, so the user sees
                // the dialog close with no message.
                runOnUiThread(() -> progressDialog.dismiss());

                if (!response.isSuccessful()) {
                    runOnUiThread(() -> Log.i("FadeMove", "Unexpected code: " + response));
                    return;
                }

                // The body is read on the OkHttp thread, before any UI work is posted.
                String responseData = response.body().string();
                try {
                    // A body that is not JSON fails here, off the UI thread, and its error toast
                    // is posted separately below.
                    JSONObject jsonObject = new JSONObject(responseData);

                    runOnUiThread(() -> {
                        Toast.makeText(AddNewMember.this, "Aadhaar verified", Toast.LENGTH_SHORT).show();
                        // Handle successful response here
                        TextView Name = findViewById(R.id.afdzxcv);
                        EnterOtpLayout.setVisibility(View.GONE);
                        Enter1.setVisibility(View.VISIBLE);
                        save.setVisibility(View.VISIBLE);
                        // Each getString or getJSONObject throws on a missing key, so filling
                        // stops at the first absent field. Fields set before it keep their values,
                        // and the state list is then not loaded.
                        try {
                            // Every value is read from data.data in the response. Address parts
                            // come from its split_address object.
                            Name.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("name"));
                            String String_Image =jsonObject.getJSONObject("data").getJSONObject("data").getString("photo_link");
                            decodeAndDisplayBase64Image(String_Image);
                            CustomerName.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("name"));
                            // The care_of value fills the alias field.
                            CustomerAliasName.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("care_of"));
                            CustomerEmail.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("email"));
                            // House, street and landmark are joined with " ,". For example, "12",
                            // "Main Rd" and "Near Park" give "12 ,Main Rd ,Near Park".
                            Address.setText(jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("house")+" ,"+
                                    jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("street")+" ,"+
                                    jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("landmark"));
                            // Area gets only the street part, which also appears inside Address.
                            Area.setText(jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("street"));
                            City.setText(jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("dist"));
                            // City and District are both filled from the same "dist" value.
                            District.setText(jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("dist"));
                            Pincode.setText(jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("pincode"));
                            DateOfBirth.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("dob"));
                            imageView.setVisibility(View.VISIBLE);
                            Spinner selectGender = findViewById(R.id.selectGender);
                            // Create the adapter
                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(AddNewMember.this,
                                    R.array.gender_array, android.R.layout.simple_spinner_item);
                            // Specify the layout to use when the list of choices appears
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Apply the adapter to the spinner
                            selectGender.setAdapter(adapter);
                            String genderString =jsonObject.getJSONObject("data").getJSONObject("data").getString("gender");
                            // Indexes 0 and 1 must match the order of items in gender_array. Any
                            // code other than "M" or "F" leaves the spinner's current selection
                            // unchanged.
                            if (genderString.equals("M")) {
                                // Set selection based on gender code
                                selectGender.setSelection(0);
                            } else if (genderString.equals("F")) {
                                selectGender.setSelection(1);
                            }
                            // Any code other than "M", including an empty one, is stored as
                            // "Female".
                            Gender = (genderString.equals("M") ? "Male" : "Female");
                            // The toast applies the same rule as Gender, so an unknown code also
                            // shows "Female".
                            Toast.makeText(AddNewMember.this, "Selected Gender: " + (genderString.equals("M") ? "Male" : "Female"), Toast.LENGTH_SHORT).show();
                            // Date picker for the date of birth
                            DateOfBirth = findViewById(R.id.DateOfBirth);
                            DateOfBirth.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                                    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                            Calendar selectedDateCalendar = Calendar.getInstance();
                                            selectedDateCalendar.set(Calendar.YEAR, year);
                                            selectedDateCalendar.set(Calendar.MONTH, monthOfYear);
                                            selectedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            String selectedDate = sdf.format(selectedDateCalendar.getTime());
                                            DateOfBirth.setText(selectedDate);
                                        }
                                    };
                                    new DatePickerDialog(AddNewMember.this, dateSetListener, year, month, day).show();
                                }
                            });
                            String State =  jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("split_address").getString("state");
                            // The Aadhaar state name preselects the state spinner through an
                            // exact, case-sensitive match.
                            ShowState(State);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("FadeMove", "Get Customer Data received");
                    });
                } catch (JSONException e) {
                    runOnUiThread(() -> {
                        e.printStackTrace();
                        Toast.makeText(AddNewMember.this, "JSON Parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });

    }

    /**
     * Loads active states and preselects the one named in the Aadhaar data. Later selections are
     * handled by this activity's onItemSelected, which sets StateId.
     */
    private void ShowState(String state) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, Login.Demo_Url+ "state?all=all&status=active", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Kept for onItemSelected, which maps the chosen name back to StateId.
                    jsonArray1 = jsonArray;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String stateName = jsonArray.getJSONObject(i).getString("name");
                        StateList.add(stateName);
                    }
                    StateAdapter = new ArrayAdapter<String>(AddNewMember.this, android.R.layout.simple_spinner_item, StateList);
                    StateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerState.setAdapter(StateAdapter);
                    // A name that matches no entry leaves the spinner on its first item.
                    for (int k = 0; k <StateList.size(); k++) {
                        if (StateList.get(k).equals(state)) {
                            spinnerState.setSelection(k);
                            break; // Found and selected, so exit loop
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed state load leaves the spinner empty and StateId as "".
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Authorization","Bearer "+Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
        // The activity itself listens to the state spinner; its onItemSelected below maps the name
        // to StateId.
        spinnerState.setOnItemSelectedListener(AddNewMember.this);
    }

    /**
     * The activity is registered only on spinnerState, so parent here is always that spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String spinnerValue = parent.getItemAtPosition(position).toString();
        spinnerState.setSelection(position);
        // jsonArray1 is assigned before the adapter is set, so it already exists when the spinner
        // reports a selection.
        for(int l=0;l<jsonArray1.length();l++){
            try {
                // Unlike the branch and purpose lookups, this loop breaks on the first match, so
                // the first id wins when two states share a name.
                JSONObject jsonObject1 = jsonArray1.getJSONObject(l);
                if (spinnerValue.equals(jsonObject1.getString("name"))){
                    String idcenter = jsonObject1.getString("id");
                    StateId = idcenter;
                    break; // Found and selected, so exit loop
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
     * Treats photo_link as Base64-encoded image bytes. Bad Base64 throws IllegalArgumentException,
     * which the caller's JSONException handler does not catch. Bytes that do not decode to an
     * image give a null bitmap, which clears the view.
     */
    private void decodeAndDisplayBase64Image(String base64ImageString) {
        // Decode Base64 string into byte array
        byte[] decodedBytes = Base64.decode(base64ImageString, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        imageView.setImageBitmap(decodedBitmap);
    }

    /**
     * Builds the member payload from the form fields and the ids chosen earlier, then posts it. A
     * non-empty "massage" moves the form to step 4, and an error shows the server's "error" text
     * in a dialog.
     */
    private void SaveAllData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", CustomerName.getText().toString());
            jsonObject.put("alias", CustomerAliasName.getText().toString());
            jsonObject.put("mobile", CustomerMObile.getText().toString());
            jsonObject.put("phone", AlternativeMobile.getText().toString());
            jsonObject.put("email", CustomerEmail.getText().toString());
            jsonObject.put("dob", DateOfBirth.getText().toString());
            // Gender is "" unless Aadhaar verification has set it. The gender spinner itself is
            // never read here.
            jsonObject.put("gender",Gender );
            jsonObject.put("password",Password.getText().toString());
            jsonObject.put("aadharNo", AdharCardNumber.getText().toString());
            jsonObject.put("fatherName", FatherName.getText().toString());
            jsonObject.put("motherName", MotherName.getText().toString());
            jsonObject.put("spouseName", SpouseName.getText().toString());
            // The ids go out as strings, exactly as read from the JSON. One that was never
            // selected is sent as "".
            jsonObject.put("branch_id", BranchId);
            jsonObject.put("address", Address.getText().toString());
            jsonObject.put("area", Area.getText().toString());
            jsonObject.put("city", City.getText().toString());
            jsonObject.put("pin", Pincode.getText().toString());
            jsonObject.put("district", District.getText().toString());
            jsonObject.put("state_id", StateId);
            jsonObject.put("purpose_id", PurposeId);
            jsonObject.put("agent_id", AgentID);
            jsonObject.put("latitude", Login.LATITUDE);
            jsonObject.put("longitude", Login.LONGITUDE);

            // Data is assigned only when every put succeeds. If building fails before the first
            // successful save, Data is still "" and no request is sent.
            Data = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        Log.i("FadeMove", "Data obj prepared");
        // A JSONObject never equals a String, so this check tells whether any payload has been
        // built.
        if (!Data.equals("")) {
            // The cast holds because Data is only ever given the JSONObject built above or its
            // initial "".
            JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, Login.Demo_Url + "member", (JSONObject) Data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    Log.i("FadeMove", "Save : " + response);
                    try {
                        // The success message is read from the key "massage", spelled as the
                        // server sends it.
                        SaveMessage = response.getString("massage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing "massage" key leaves SaveMessage as it was after the previous
                    // save.
                    if (SaveMessage.equals("")) {
                        Toast.makeText(AddNewMember.this, "ok", Toast.LENGTH_SHORT).show();
                    }else {
                        position  = 4;
                        layout4.setVisibility(View.GONE);
                        layout5.setVisibility(View.VISIBLE);
                        stepView.go(position, true);
                        save.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    String errorMessage = "";
                    // The error body is decoded as UTF-8. With no network response, errorMessage
                    // stays "", parsing it throws, and the error is only logged with no dialog.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.data != null) {
                            errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        }
                    }
                    try {
                        // Assuming the server's response is in JSON format and contains a field named "error"
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        final Dialog dialog = new Dialog(AddNewMember.this);
                        dialog.setContentView(R.layout.alerat_for_settlement);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                        dialog.setCanceledOnTouchOutside(false);
                        // Set the text of a TextView
                        TextAleart.setText(jsonObject.getString("error"));
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        Log.i("FadeMove", "DOB ERROR  " + e);
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + Login.token);
                    return params;
                }
            };
            // Each request in this class goes on a newly created Volley queue.
            Volley.newRequestQueue(this).add(request);
        }
    }
}
