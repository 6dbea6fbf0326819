/*
 * Add or edit one area survey record and send it to the server. The "id" extra decides the mode:
 * empty means a new survey, and otherwise it holds the saved survey as JSON, which fills the form
 * and switches Save for Update. ShowBranch loads the active branches into the spinner, and picking
 * a branch stores its id in BranchId. The date picker shows the date as dd-MM-yyyy and keeps a
 * yyyy-MM-dd copy for the server. AREASAVE hands its JSON to AreaAdd, which POSTs it, while
 * AREASAVEUPDATE hands its JSON to UPDATE, which PUTs it to the survey's id. Either way a server
 * message dialog leads back to AreaSurvay.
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
import com.android.volley.toolbox.Volley;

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
 * Keeps the form views and a set of string fields that the click, date and network callbacks
 * share. The callbacks talk to each other through these fields, not through return values.
 */
public class Area_Survay_Add_New extends AppCompatActivity {
    ConstraintLayout layout1, layout2;
    Button save, update;
    ImageView BackImage, Back;
    EditText Cdob;
    DatePickerDialog picker;
    Spinner spinnerBranch;
    ArrayAdapter<String> BranchAdapter;
    EditText Remark, AreaName, VillageName, DistanceBranch, MFIName, MFIWorking, GNCastPer, OBCCastPer, SCastPer, OtherCastPer, STCastper,
            HinduReligionPercentage, PopulationOfVillage, MuslimReligionPercentage, SikhReligionPercentage, ChristianReligionPercentage, OtherReligionPercentage, RoadStatus, PoliticalSituation, LowAndOrder, MajorOperationPeople, PossibleCenter;
    /**
     * Only jsonArray2 is read here: ShowBranch stores the branch list in it, and the spinner
     * listener scans it to turn a branch name into an id.
     */
    JSONArray jsonArray1, jsonArray2, jsonArray3, jsonArray5, jsonArray6;
    /**
     * Starts as "" and is replaced by the JSONObject that AREASAVE or AREASAVEUPDATE builds.
     * AreaAdd and UPDATE send nothing while it still equals "".
     */
    Object Data = "", DataUpdate = "";
    /**
     * MemDob is the picker date as yyyy-MM-dd for a new survey. UpdateDate is the same for an
     * edit. BranchId comes from the spinner, BranchName and Employeeid from the loaded survey, and
     * AreaID is the survey id that UPDATE puts in its URL.
     */
    String MemberDob = "", MemDob = "", UpdateDate = "", BankID = "", PurposeId = "", CustomerDob = "", nomineedate = "", Suser = "", Employeeid, Scode = "", Smob = "", AgentID = "", BranchId = "", BranchName = "", BankName = "", JobType1 = "", INComeType1 = "", IncomeTime1 = "", AreaID = "", GenderName = "", Purpose = "";
    String JobTYPE, Staff, EM, object, StateId = "";
    int position = 0;
    /**
     * Branch names in the order the server returned them, which is also the order of the spinner
     * items.
     */
    ArrayList<String> BranchList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_survay_add_new);

        Back = findViewById(R.id.backnow);
        Cdob = findViewById(R.id.DateOfBirth);
        // The activity must be started with an "id" string extra. An empty string means add mode,
        // and any other value must be a JSON object of an existing survey.
        String MemberId = getIntent().getExtras().getString("id");
        Log.i("FadeMove", "gggg" + MemberId);
        // Tapping the date field opens a picker that starts on today's date.
        Cdob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);


                // The root view's context is passed to build the dialog.
                picker = new DatePickerDialog(v.getRootView().getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int Year, int Monthofyear, int dayofmonth) {
                        // DatePicker months start at zero, so one is added. Day 5 of month index
                        // 2, for example, becomes "05-03-" followed by the four-digit year,
                        // because both parts are zero-padded to two digits.
                        int month = Monthofyear + 1;
                        String formattedMonth = "" + month;
                        String formattedDayOfMonth = "" + dayofmonth;

                        if (month < 10) {
                            formattedMonth = "0" + month;
                        }
                        if (dayofmonth < 10) {

                            formattedDayOfMonth = "0" + dayofmonth;
                        }
                        // The field shows the date as dd-MM-yyyy, the same format dateChange
                        // writes when a survey is loaded.
                        Cdob.setText(formattedDayOfMonth + "-" + formattedMonth + "-" + Year);

                        String s = Cdob.getText().toString();
                        // Reading back the text just written lets Daob convert it into the
                        // yyyy-MM-dd form that AREASAVE sends as surveyDate.
                        Daob(s);

                    }

                    // Turns a dd-MM-yyyy string into yyyy-MM-dd and stores it in MemDob. If
                    // parsing fails, the stack trace is printed and MemDob keeps its earlier
                    // value, which is "" if the picker has not set it yet.
                    private void Daob(String DOB) {
                        SimpleDateFormat inputformat = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date OneWayTripDate = inputformat.parse(DOB);

                            MemDob = simpleDateFormat.format(OneWayTripDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                picker.show();
            }

        });

        // get the spinner from the xml.
        spinnerBranch = findViewById(R.id.selectBranch);


        save = findViewById(R.id.save);
        update = findViewById(R.id.Update);
        layout1 = findViewById(R.id.personal_details);

        // Each survey field is bound to the EditText given here. The layout ids do not match the
        // field names, so map fields to views by these assignments.
        AreaName = findViewById(R.id.AliasName);
        VillageName = findViewById(R.id.Mobile);
        DistanceBranch = findViewById(R.id.AltranativeMobile);
        PopulationOfVillage = findViewById(R.id.EmailTv);
        LowAndOrder = findViewById(R.id.Password);
        PoliticalSituation = findViewById(R.id.PancardNumber);
        PossibleCenter = findViewById(R.id.FatherName);
        MFIWorking = findViewById(R.id.AdharCardNumber);
        MFIName = findViewById(R.id.SuposeName);
        RoadStatus = findViewById(R.id.MotherName);
        MajorOperationPeople = findViewById(R.id.Address);
        GNCastPer = findViewById(R.id.DrivingLicence);
        OBCCastPer = findViewById(R.id.Passport);
        SCastPer = findViewById(R.id.Rashan);
        OtherCastPer = findViewById(R.id.VoterId);
        HinduReligionPercentage = findViewById(R.id.VotsdferId);
        SikhReligionPercentage = findViewById(R.id.VotsdfdfxzcverId);
        MuslimReligionPercentage = findViewById(R.id.VotsdfxzcverId);
        ChristianReligionPercentage = findViewById(R.id.VotsdfxsdfzcverId);
        OtherReligionPercentage = findViewById(R.id.VotsdfdfsdfxzcverId);
        STCastper = findViewById(R.id.PasspSDFort);
        Remark = findViewById(R.id.VotsdfdfsdfxzcverIdsdf);


        // In add mode the layout's default button visibility stays as it is, and only a short
        // toast is shown.
        if (MemberId.equals("")) {
            Toast.makeText(this, "oK", Toast.LENGTH_SHORT).show();
        } else {
            // In edit mode Update is shown and Save hidden, so only the PUT path can be started.
            update.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);

            try {
                // The extra is parsed as the stored survey. getString throws on any missing key,
                // so one absent field sends control to the catch and leaves every later field
                // unfilled, including AreaID and the survey date.
                JSONObject jsonObj = new JSONObject(String.valueOf(MemberId));
                Log.i("FadeMove", "ALLLLL" + jsonObj);

                AreaName.setText(jsonObj.getString("areaName"));

                // The branch comes as a nested object. Only its name is kept, and ShowBranch uses
                // it to preselect the spinner once branches arrive.
                JSONObject jsonObject = jsonObj.getJSONObject("branch");
                BranchName = jsonObject.getString("name");
                // Employeeid is set only here, so only the update payload can carry it.
                Employeeid = jsonObj.getString("employee_id");
                PopulationOfVillage.setText(jsonObj.getString("populationOfVillage"));

                VillageName.setText(jsonObj.getString("villageName"));
                DistanceBranch.setText(jsonObj.getString("distanceFromBranch"));
                HinduReligionPercentage.setText(jsonObj.getString("hinduReligionPercentage"));
                MuslimReligionPercentage.setText(jsonObj.getString("muslimReligionPercentage"));
                ChristianReligionPercentage.setText(jsonObj.getString("christianReligionPercentage"));
                SikhReligionPercentage.setText(jsonObj.getString("sikhReligionPercentage"));
                OtherReligionPercentage.setText(jsonObj.getString("otherReligionPercentage"));
                GNCastPer.setText(jsonObj.getString("generalCastPercentage"));
                OBCCastPer.setText(jsonObj.getString("obcCastPercentage"));
                SCastPer.setText(jsonObj.getString("scCastPercentage"));
                STCastper.setText(jsonObj.getString("stCastPercentage"));
                OtherCastPer.setText(jsonObj.getString("otherCastPercentage"));
                RoadStatus.setText(jsonObj.getString("roadStatus"));
                PoliticalSituation.setText(jsonObj.getString("politicalSituation"));
                LowAndOrder.setText(jsonObj.getString("lawAndOrderSituation"));
                MajorOperationPeople.setText(jsonObj.getString("majorOperationPeople"));
                PossibleCenter.setText(jsonObj.getString("possibleCenters"));
                MFIWorking.setText(jsonObj.getString("mfiWorking"));
                MFIName.setText(jsonObj.getString("mfiNames"));
                Remark.setText(jsonObj.getString("remark"));


                // The stored surveyDate is expected as yyyy-MM-dd. dateChange shows it as
                // dd-MM-yyyy so it matches what the picker writes.
                String CreateDate = jsonObj.getString("surveyDate");
                dateChange(CreateDate);

                // UPDATE builds its PUT URL from this id.
                AreaID = jsonObj.getString("id");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The Update listener is attached only in edit mode.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AREASAVEUPDATE();
                }
            });

        }
        // Runs in both modes. In add mode BranchName is still "", so no spinner item matches it
        // when branches load.
        ShowBranch();
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The Save listener is attached in both modes, even though Save is hidden in edit mode.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AREASAVE();

            }
        });
    }

    /**
     * Converts a yyyy-MM-dd string to dd-MM-yyyy for the date field. If parsing fails, the field
     * is left unchanged and only the stack trace is printed.
     */
    private void dateChange(String createDate) {

        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date OneWayTripDate = inputformat.parse(createDate);
            Cdob.setText(simpleDateFormat.format(OneWayTripDate));


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the PUT payload from the form and passes it to UPDATE. The date is read from the
     * field text rather than from MemDob, so a date that was loaded but never re-picked is still
     * sent.
     */
    private void AREASAVEUPDATE() {
        JSONObject jsonObject = new JSONObject();
        SimpleDateFormat inputformat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The field holds dd-MM-yyyy whether dateChange or the picker filled it. If parsing
            // fails, UpdateDate keeps its earlier value, "" on the first attempt.
            Date OneWayTripDate = inputformat.parse(Cdob.getText().toString());
            UpdateDate = simpleDateFormat.format(OneWayTripDate);
            Cdob.setText(simpleDateFormat.format(OneWayTripDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // Shows the employee id loaded with the survey, which is null if the survey JSON
            // stopped parsing before employee_id.
            Toast.makeText(this, "ID :" + Employeeid, Toast.LENGTH_SHORT).show();

            // BranchId is "" until the spinner listener matches a branch name.
            jsonObject.put("branch_id", BranchId);
            jsonObject.put("areaName", AreaName.getText().toString());
            jsonObject.put("villageName", VillageName.getText().toString());
            jsonObject.put("distanceFromBranch", DistanceBranch.getText().toString());
            jsonObject.put("populationOfVillage", PopulationOfVillage.getText().toString());
            jsonObject.put("surveyDate", UpdateDate);
            // Only the update payload sends employee_id. The create payload sends latitude and
            // longitude instead.
            jsonObject.put("employee_id", Employeeid);
            jsonObject.put("politicalSituation", PoliticalSituation.getText().toString());
            jsonObject.put("lawAndOrderSituation", LowAndOrder.getText().toString());
            jsonObject.put("possibleCenters", PossibleCenter.getText().toString());
            jsonObject.put("mfiWorking", MFIWorking.getText().toString());
            jsonObject.put("mfiNames", MFIName.getText().toString());
            jsonObject.put("roadStatus", RoadStatus.getText().toString());
            jsonObject.put("majorOperationPeople", MajorOperationPeople.getText().toString());
            jsonObject.put("generalCastPercentage", GNCastPer.getText().toString());
            jsonObject.put("obcCastPercentage", OBCCastPer.getText().toString());
            jsonObject.put("stCastPercentage", STCastper.getText().toString());
            jsonObject.put("scCastPercentage", SCastPer.getText().toString());
            jsonObject.put("otherCastPercentage", OtherCastPer.getText().toString());
            jsonObject.put("hinduReligionPercentage", HinduReligionPercentage.getText().toString());
            jsonObject.put("muslimReligionPercentage", MuslimReligionPercentage.getText().toString());
            jsonObject.put("sikhReligionPercentage", SikhReligionPercentage.getText().toString());
            jsonObject.put("christianReligionPercentage", ChristianReligionPercentage.getText().toString());
            jsonObject.put("otherReligionPercentage", OtherReligionPercentage.getText().toString());
            jsonObject.put("remark", Remark.getText().toString());

            // If a put throws, the exception is printed and Data keeps its earlier value, so the
            // request may go out with an older payload or not at all.
            Data = jsonObject;


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // UPDATE sends the field Data, not its parameter, so this assignment is what it sends.
        UPDATE(Data);

    }

    /**
     * Builds the POST payload from the form and passes it to AreaAdd. Unlike the update path, it
     * takes the survey date from MemDob, which is "" unless the picker was used.
     */
    private void AREASAVE() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("branch_id", BranchId);

            jsonObject.put("areaName", AreaName.getText().toString());
            jsonObject.put("villageName", VillageName.getText().toString());
            jsonObject.put("distanceFromBranch", DistanceBranch.getText().toString());
            jsonObject.put("populationOfVillage", PopulationOfVillage.getText().toString());
            jsonObject.put("surveyDate", MemDob);
            jsonObject.put("politicalSituation", PoliticalSituation.getText().toString());
            jsonObject.put("lawAndOrderSituation", LowAndOrder.getText().toString());
            jsonObject.put("possibleCenters", PossibleCenter.getText().toString());
            jsonObject.put("mfiWorking", MFIWorking.getText().toString());
            jsonObject.put("mfiNames", MFIName.getText().toString());
            jsonObject.put("roadStatus", RoadStatus.getText().toString());
            jsonObject.put("majorOperationPeople", MajorOperationPeople.getText().toString());
            jsonObject.put("generalCastPercentage", GNCastPer.getText().toString());
            jsonObject.put("obcCastPercentage", OBCCastPer.getText().toString());
            jsonObject.put("stCastPercentage", STCastper.getText().toString());
            jsonObject.put("scCastPercentage", SCastPer.getText().toString());
            jsonObject.put("otherCastPercentage", OtherCastPer.getText().toString());
            jsonObject.put("hinduReligionPercentage", HinduReligionPercentage.getText().toString());
            jsonObject.put("muslimReligionPercentage", MuslimReligionPercentage.getText().toString());
            jsonObject.put("sikhReligionPercentage", SikhReligionPercentage.getText().toString());
            jsonObject.put("christianReligionPercentage", ChristianReligionPercentage.getText().toString());
            jsonObject.put("otherReligionPercentage", OtherReligionPercentage.getText().toString());
            jsonObject.put("remark", Remark.getText().toString());
            // Location comes from static fields on Login, as they stand when Save is tapped.
            jsonObject.put("latitude", Login.LATITUDE);
            jsonObject.put("longitude", Login.LONGITUDE);

            Data = jsonObject;


        } catch (JSONException e) {
            e.printStackTrace();
        }


        AreaAdd(Data);

    }

    /**
     * Shows a progress dialog and POSTs Data to the "areasurvey" endpoint under Login.Demo_Url
     * with a bearer token. Both callbacks dismiss the progress dialog before showing their own
     * dialog.
     */
    private void AreaAdd(Object data) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        Log.i("FadeMove", "Data obj : " + Data);
        // "" means no payload was ever built, and then no request is queued.
        if (Data.equals("")) {

        } else {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "areasurvey", (JSONObject) Data
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.dismiss();
                    Log.i("FadeMove", "Save : " + response);
                    final Dialog dialog = new Dialog(Area_Survay_Add_New.this);
                    dialog.setContentView(R.layout.dialog_box_verify);
                    Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                    TextView Text = dialog.findViewById(R.id.afdv);
                    try {
                        // The success dialog shows the server's "message". If that key is missing,
                        // the stack trace is printed and the dialog keeps its layout text.
                        Text.setText(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The dialog cannot be closed by tapping outside, so the OK button is the only
                    // way on.
                    dialog.setCanceledOnTouchOutside(false);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Opens the survey list and finishes this form, so Back does not
                            // return to a survey that was already submitted.
                            startActivity(new Intent(Area_Survay_Add_New.this, AreaSurvay.class));
                            finish();
                        }
                    });

                    dialog.show();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    // The error body is decoded as UTF-8. With no network response, as on a
                    // timeout, it stays "". Parsing "" as JSON then fails, and the error is only
                    // logged with no dialog shown.
                    String errorMessage = "";
                    if(error.networkResponse != null && error.networkResponse.data != null){
                        errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        final Dialog dialog = new Dialog(Area_Survay_Add_New.this);
                        dialog.setContentView(R.layout.alerat_for_settlement);
                        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                        TextView TextAleart = dialog.findViewById(R.id.afdv);
                        dialog.setCanceledOnTouchOutside(false);
                        // The failure dialog shows the server's "error" field. Its OK button only
                        // closes the dialog, so the form stays filled and can be sent again.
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
            // A new request queue is created for each call.
            Volley.newRequestQueue(this).add(jsonObjectRequest);
        }
    }

    /**
     * GETs the active branches, fills the spinner with their names and preselects BranchName. It
     * also registers the listener that turns the chosen name into BranchId.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray jsonArray = null;
                        try {
                            // The raw array is saved in jsonArray2 before any adapter is attached,
                            // so the selection listener always has data to scan.
                            jsonArray = response.getJSONArray("data");
                            jsonArray2 = jsonArray;
                            for (int i = 0; i < jsonArray.length(); i++) {

                                String countryName = jsonArray.getJSONObject(i).getString("name");

                                BranchList.add(countryName);

                                // The adapter is rebuilt on each pass over the growing BranchList.
                                // Only the one made on the last pass stays, and it holds every
                                // name.
                                BranchAdapter = new ArrayAdapter<String>(Area_Survay_Add_New.this, android.R.layout.simple_spinner_item, BranchList);

                                BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spinnerBranch.setAdapter(BranchAdapter);


                            }


                            // getPosition gives -1 when BranchName is not in the list, as in add
                            // mode. On a match, the new selection leads the listener below to set
                            // BranchId for the loaded survey.
                            int spinnerPosition = BranchAdapter.getPosition(BranchName);
                            spinnerBranch.setSelection(spinnerPosition);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Load failures are ignored: the spinner stays empty and BranchId stays "".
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

        Volley.newRequestQueue(this).add(jsonObjectRequest);

        // The listener is registered right after the request is queued, before any response can
        // fill the spinner.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerBranch.setSelection(position);

                // Scans every branch and matches by name. If two branches had the same name, the
                // later one's id would be kept, because the loop does not stop at the first match.
                for (int l = 0; l < jsonArray2.length(); l++) {

                    try {
                        JSONObject menuInfo = jsonArray2.getJSONObject(l);
                        if (spinnerValue.equals(jsonArray2.getJSONObject(l).getString("name"))) {

                            String G = jsonArray2.getJSONObject(l).getString("id");

                            BranchId = G;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Works like AreaAdd but PUTs Data to "areasurvey/" plus AreaID. Success and failure use the
     * same dialogs and the same return to the survey list.
     */
    private void UPDATE(Object data) {

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        Log.i("FadeMove", "Data obj UPDATE : " + Data);
        // Nothing is sent while Data is still "".
        if (Data.equals("")) {

        } else {
            // AreaID is "" if the survey JSON failed before its id was read, and then the URL ends
            // at "areasurvey/".
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, Login.Demo_Url + "areasurvey/" + AreaID, (JSONObject) Data
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    progressDialog.dismiss();
                    Log.i("FadeMove", "Save : " + response);
                    final Dialog dialog = new Dialog(Area_Survay_Add_New.this);
                    dialog.setContentView(R.layout.dialog_box_verify);
                    Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                    TextView Text = dialog.findViewById(R.id.afdv);
                    try {
                        // The success dialog shows the server's "message".
                        Text.setText(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    dialog.setCanceledOnTouchOutside(false);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Opens the survey list and finishes this form once the user confirms.
                            startActivity(new Intent(Area_Survay_Add_New.this, AreaSurvay.class));
                            finish();

                        }
                    });

                    dialog.show();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    progressDialog.dismiss();
                    // Errors are handled as in AreaAdd: the UTF-8 body is parsed as JSON and its
                    // "error" field is shown. An empty or non-JSON body is only logged.
                    String errorMessage = "";
                    if(error.networkResponse != null && error.networkResponse.data != null){
                        errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        final Dialog dialog = new Dialog(Area_Survay_Add_New.this);
                        dialog.setContentView(R.layout.alerat_for_settlement);
                        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                        TextView TextAleart = dialog.findViewById(R.id.afdv);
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
            // Queues the PUT on a new request queue.
            Volley.newRequestQueue(this).add(jsonObjectRequest);
        }
    }

}
