/*
 * Collects one employee salary payment on a form and posts it as JSON to the "salarydisbursement"
 * endpoint. On start it fetches active branches. Choosing a branch fetches that branch's staff and
 * ledgers, and choosing from those lists sets the ids the payload carries. Date pickers show
 * dd-MM-yyyy text but store a yyyy-MM-dd copy in fields. Rows for other allowances and deductions
 * are kept as "Amount: x, Type: y" strings and rebuilt into JSON arrays after each change. The
 * save button gathers every field into one JSONObject and hands it to Sava. Every request carries
 * Login.token as a bearer header.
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
import android.widget.LinearLayout;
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
 * Activity holding the salary form. Its fields are the state shared by the spinner listeners, the
 * dynamic-row buttons and the network callbacks, so a value set in one callback is what CreatDATA
 * later reads.
 */
public class CreateEmployeSalary extends AppCompatActivity {
    /**
     * All start as "", so any value never set by a callback is sent as an empty string.
     * SetTranDate and SetChequeDate hold yyyy-MM-dd text. BranchId, AgentID and ledgerid hold ids
     * copied from server records. PaymentMode holds the chosen spinner text.
     */
    String SetTranDate = "",SetChequeDate="", PaymentMode = "", BranchId = "", Suser = "", Scode = "", Smob = "", AgentID = "",ledgerid = "";
    EditText Basic, HRA, Commission, FuelAllowance, MobileAllowance, SpecialAllowance,
            AdvanceDeduction, LeaveDeduction, SalaryOfMonth, TransactionDate, TotalSalary, PFDeduction,
            ChequeNumber, UTRTransactionNo,ChequeDate;
    Button CreateSalary;
    Spinner PaymentModeSelect, spinnerBranch, spinnerStaff, spinnerLedger, TransferModeSpinner;
    ArrayAdapter<String> BranchAdapter, StaffAdapter, LedgerAdapter;
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> StaffList = new ArrayList<>();
    ArrayList<String> LedgerList = new ArrayList<>();
    private LinearLayout containerLayoutOtherAllowance,containerLayoutOtherDeduction;
    /**
     * Each confirmed dynamic row adds one "Amount: a, Type: t" string. The display methods parse
     * these strings back into JSON, so the exact format written by the Yes buttons must match what
     * they parse.
     */
    private ArrayList<String> loggedValues,OtherDeductionValue;
    private Button addMoreButtonOtherAllowance,addMoreOtherDeductionButton;
    DatePickerDialog picker;
    ConstraintLayout OnlineTransaction;
    String TransferPaymenPaymentMode = "";
    /**
     * jsonArray1, jsonArray2 and jsonArray3 keep the last branch, staff and ledger responses, so
     * the selection listeners can map a shown name back to its id. The two "Other" arrays stay
     * null until a row is confirmed and are put into the payload as they stand.
     */
    JSONArray jsonArray1, jsonArray2, jsonArray3, jsonArrayOtherAllowance,jsonArrayOtherDeduction;
    /**
     * Holds "" until CreatDATA stores the built JSONObject here. Sava compares it with "" to
     * decide whether to post.
     */
    Object Data = "";
    LinearLayout Cheque;
    /**
     * Payment mode section. The ledger listener hides it when the chosen record's ledger_id is "3"
     * and shows it for any other ledger.
     */
    ConstraintLayout constraintLayoutpaymode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_employe_salary);
        // Each widget's role comes from the payload key it feeds in CreatDATA, not from its layout
        // id, so keep the id and the field paired when editing the layout.
        constraintLayoutpaymode=findViewById(R.id.csascdsc);
        PaymentModeSelect = findViewById(R.id.select_ledgerssaxxsccsountx);
        Basic = findViewById(R.id.Mobile);
        HRA = findViewById(R.id.AltranativeMobile);
        Commission = findViewById(R.id.EmailTv);
        FuelAllowance = findViewById(R.id.DateOfBirth);
        MobileAllowance = findViewById(R.id.selectGender);
        SpecialAllowance = findViewById(R.id.Password);
        PFDeduction = findViewById(R.id.City);
        AdvanceDeduction = findViewById(R.id.Pincode);
        LeaveDeduction = findViewById(R.id.District);
        SalaryOfMonth = findViewById(R.id.Pinsdfcode);
        TransactionDate = findViewById(R.id.Mobdfile);
        TotalSalary = findViewById(R.id.Masdobdfile);
        CreateSalary = findViewById(R.id.save);
        Cheque = findViewById(R.id.DynamicLayout);
        OnlineTransaction = findViewById(R.id.DynamicLfvbfayout);
        TransferModeSpinner = findViewById(R.id.editxcTsdfext);
        ChequeNumber = findViewById(R.id.editxcText);
        UTRTransactionNo = findViewById(R.id.editxcxcvxcText);
        ChequeDate=findViewById(R.id.editxcxcText);

        // arrayList feeds the payment mode spinner and arrayList1 feeds the transfer mode spinner.
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<String> arrayList1 = new ArrayList<>();
        // The blank first entry lets the form start with no mode chosen. With "" selected, both
        // the cheque and the online sections are hidden and payMode is sent as "".
        arrayList.add("");
        arrayList.add("Cheque");
        arrayList.add("Online Transaction");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PaymentModeSelect.setAdapter(arrayAdapter);
        PaymentModeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shown text itself becomes payMode in the payload, and the checks below match
                // on that exact text. Renaming an entry in arrayList therefore changes both which
                // section appears and the value the server receives.
                String sn = parent.getItemAtPosition(position).toString();
                PaymentMode = sn;

                // The cheque and online sections never show together, since each check tests a
                // different exact string. Hidden sections keep their text, and CreatDATA still
                // sends the cheque and UTR fields whatever mode is chosen.
                if (PaymentMode.equals("Cheque")) {
                    Cheque.setVisibility(View.VISIBLE);
                } else {
                    Cheque.setVisibility(View.GONE);
                }

                if (PaymentMode.equals("Online Transaction")) {
                    OnlineTransaction.setVisibility(View.VISIBLE);
                    OPENMODE();
                } else {
                    OnlineTransaction.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Transfer modes in display order. The spinner shows IMPS first. TransferPaymenPaymentMode
        // only changes when the listener below reports a selection.
        arrayList1.add("IMPS");
        arrayList1.add("VPA");
        arrayList1.add("UPI");
        arrayList1.add("NEFT");
        arrayList1.add("RTGS");
        ArrayAdapter<String> arrayAdapte1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList1);
        arrayAdapte1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TransferModeSpinner.setAdapter(arrayAdapte1);
        TransferModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sn = parent.getItemAtPosition(position).toString();
                // Stored as shown text and sent unchanged as transferMode.
                TransferPaymenPaymentMode = sn;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TransactionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                // The picker opens on today's date. Calendar.MONTH is zero-based, which matches
                // what DatePickerDialog expects, so no adjustment is needed here.
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The dialog reports months zero-based, so one is added before
                                // display. Example: month index 2 becomes 3 and is padded to "03",
                                // and day 5 becomes "05", giving "05-03-" followed by the year.
                                int month = monthOfYear + 1;
                                String formattedMonth = "" + month;
                                String formattedDayOfMonth = "" + dayOfMonth;

                                if (month < 10) {

                                    formattedMonth = "0" + month;
                                }
                                if (dayOfMonth < 10) {

                                    formattedDayOfMonth = "0" + dayOfMonth;
                                }
                                // The field shows day-month-year, but the server gets SetTranDate.
                                // That value is set only by the reformat below, so typed or shown
                                // text alone never reaches the payload.
                                TransactionDate.setText(formattedDayOfMonth
                                        + "-" + formattedMonth + "-" + year);
                                String PicDate = formattedDayOfMonth
                                        + "-" + formattedMonth + "-" + year;
                                // Converts the built dd-MM-yyyy string into yyyy-MM-dd for
                                // SetTranDate.
                                picformateChange(PicDate);
                            }
                        }, year, month, day);
                picker.show();
            }

            private void picformateChange(String picDate) {
                // The input is always built from numbers in exactly this pattern, so parsing
                // succeeds in practice. If it ever failed, the stack trace is printed and
                // SetTranDate keeps its previous value.
                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date oneWayTripDate = input.parse(picDate);
                    SetTranDate = output.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        // Same flow as the transaction date, but it writes the display text to ChequeDate and the
        // yyyy-MM-dd copy to SetChequeDate.
        ChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                int month = monthOfYear + 1;
                                String formattedMonth = "" + month;
                                String formattedDayOfMonth = "" + dayOfMonth;

                                if (month < 10) {

                                    formattedMonth = "0" + month;
                                }
                                if (dayOfMonth < 10) {

                                    formattedDayOfMonth = "0" + dayOfMonth;
                                }
                                ChequeDate.setText(formattedDayOfMonth
                                        + "-" + formattedMonth + "-" + year);
                                String PicDate = formattedDayOfMonth
                                        + "-" + formattedMonth + "-" + year;
                                picformateChange(PicDate);
                            }
                        }, year, month, day);
                picker.show();
            }

            // A separate copy of the reformat that lives inside this listener. It differs from the
            // transaction-date one only in writing SetChequeDate.
            private void picformateChange(String picDate) {
                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date oneWayTripDate = input.parse(picDate);
                    SetChequeDate = output.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        // Dynamic "other allowance" and "other deduction" rows
        containerLayoutOtherAllowance = findViewById(R.id.containerLayout);
        // Each click appends one more independent allowance row. Rows are never reused, so
        // removing one does not affect the others.
        addMoreButtonOtherAllowance = findViewById(R.id.addMoreButton);
        // Created before any row can exist, because the Yes handlers add to this list directly.
        loggedValues = new ArrayList<>();
        addMoreButtonOtherAllowance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEditTextFields();
            }
        });

        // Deduction rows mirror allowance rows, but use their own container, list and JSON array.
        containerLayoutOtherDeduction = findViewById(R.id.containsdersdfLayout);
        addMoreOtherDeductionButton = findViewById(R.id.addMoresdButton);
        OtherDeductionValue = new ArrayList<>();
        addMoreOtherDeductionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEditTextFieldsDeduction();
            }
        });

        // These three spinners start empty and are filled only from server responses, branch
        // first, then staff and ledgers once a branch is chosen.
        spinnerBranch = findViewById(R.id.select_ledger_accxcount);
        spinnerStaff = findViewById(R.id.select_ledger_accountx);
        spinnerLedger = findViewById(R.id.AltranasdtiveMobile);


        // Starts the loading chain. The branch response fills the branch spinner, and a branch
        // selection triggers the staff and ledger fetches.
        ShowBranch();

        CreateSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is built from widget text and fields as they are at the moment of
                // the click.
                CreatDATA();

            }
        });

    }

    private void OPENMODE() {
    }

   /**
    * Copies every input into one JSONObject and passes it to Sava. Amounts travel as the raw text
    * the user typed. Nothing is summed or checked here, so salary is whatever was entered in
    * TotalSalary. If a put throws, Data keeps its earlier value, which is "" before the first
    * successful build.
    */
   private void CreatDATA() {


        JSONObject jsonObject = new JSONObject();

       try {
           jsonObject.put("branch_id", BranchId);
           jsonObject.put("employee_id", AgentID);
           jsonObject.put("basic", Basic.getText().toString());
           jsonObject.put("houseRentAllowance", HRA.getText().toString());
           jsonObject.put("commission", Commission.getText().toString());
           jsonObject.put("fuelAllowance", FuelAllowance.getText().toString());
           jsonObject.put("mobileAllowance", MobileAllowance.getText().toString());
           jsonObject.put("specialAllowance", SpecialAllowance.getText().toString());
           // With the Android org.json API, putting a null value removes the key. While no
           // allowance row is confirmed, otherAllowance is therefore left out rather than sent as
           // an empty array. otherDeductions behaves the same way.
           jsonObject.put("otherAllowance", jsonArrayOtherAllowance);
           jsonObject.put("pfDeductions", PFDeduction.getText().toString());
           jsonObject.put("advanceDeductions", AdvanceDeduction.getText().toString());
           jsonObject.put("leavesDeductions", LeaveDeduction.getText().toString());
           // The remark key carries the SalaryOfMonth text.
           jsonObject.put("remark", SalaryOfMonth.getText().toString());
           jsonObject.put("otherDeductions", jsonArrayOtherDeduction);
           // SetTranDate is "" until a date is picked, and is then yyyy-MM-dd, not the dd-MM-yyyy
           // text shown in the field.
           jsonObject.put("transactionDate", SetTranDate);
           // ledgerid is the branch ledger record's own "id", not its "ledger_id" and not the
           // nested ledger id.
           jsonObject.put("branch_ledger_id", ledgerid);
           jsonObject.put("salary", TotalSalary.getText().toString());
           jsonObject.put("payMode", PaymentMode);
           jsonObject.put("chequeNo", ChequeNumber.getText().toString());
           jsonObject.put("chequeDate", SetChequeDate);
           jsonObject.put("transferMode", TransferPaymenPaymentMode);
           jsonObject.put("utrTransactionNo", UTRTransactionNo.getText().toString());

           // Data is replaced only after every put has succeeded, so it never holds a half-built
           // object.
           Data = jsonObject;


       } catch (JSONException e) {
           e.printStackTrace();
       }
       // Sava reads the field Data as well as receiving it, so both refer to the same object here.
       Sava(Data);

    }

    /**
     * Requests all active branches, keeps the array in jsonArray1, and lists each branch's "name"
     * in BranchList. The selection listener is attached right after queueing, before the response
     * arrives.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    jsonArray1 = jsonArray;
                    // Records are listed in response order, so a spinner position corresponds to
                    // the same index in jsonArray1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        String countryName = json_data.getString("name");
                        BranchList.add(countryName);

                        // The adapter is rebuilt and reattached for every record. After the last
                        // pass it shows the whole list.
                        BranchAdapter = new ArrayAdapter<String>(CreateEmployeSalary.this, android.R.layout.simple_spinner_item, BranchList);
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerBranch.setAdapter(BranchAdapter);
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
                HashMap<String, String> params = new HashMap<String, String>();
                // The token is read when the request is sent, so it reflects the current
                // Login.token value.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };

        // Each call creates its own request queue for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(CreateEmployeSalary.this);
        requestQueue.add(jsonObjectRequest1);

        // Maps the chosen branch name back to its id by scanning jsonArray1. If several records
        // match, the last one wins. If none matches, BranchId keeps its previous value. Either
        // way, staff and ledgers are then fetched for that id.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerBranch.setSelection(position);
                for (int l = 0; l < jsonArray1.length(); l++) {
                    try {
                        jsonArray1.getJSONObject(l);
                        if (spinnerValue == jsonArray1.getJSONObject(l).getString("name")) {
                            String pp = jsonArray1.getJSONObject(l).getString("id");
                            BranchId = pp;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both methods build their URLs from the field BranchId, which was just set above,
                // so their argument and the field agree here.
                getStaff(BranchId);
                ShowLedger(BranchId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Fetches active ledgers of groups 1, 2 and 4 for the branch and lists each nested ledger
     * name. It preselects the ledger whose nested id is "3", and attaches a listener that sets
     * ledgerid and shows or hides the payment mode section.
     */
    private void ShowLedger(String branchId) {
        Log.i("FadeMove","lEDGER : " + Login.Demo_Url+"branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id="+branchId);
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET,Login.Demo_Url+"branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id="+BranchId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    jsonArray3 = jsonArray;
                    // Remembers the name of the ledger whose nested id is "3". If several match,
                    // the last one seen is kept. It stays null when none matches, so no
                    // preselection happens.
                    String defaultLedger = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_data = jsonArray.getJSONObject(i);

                        String countryName = json_data.getJSONObject("ledger").getString("name");
                        LedgerList.add(countryName);

                        LedgerAdapter = new ArrayAdapter<String>(CreateEmployeSalary.this, android.R.layout.simple_spinner_item, LedgerList);
                        LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerLedger.setAdapter(LedgerAdapter);

                        // Preselect the ledger whose id is "3"
                        if (json_data.getJSONObject("ledger").getString("id").equals("3")){
                            Log.i("FadeMove","Ledger Name : " + json_data.getJSONObject("ledger").getString("name"));

                            defaultLedger = json_data.getJSONObject("ledger").getString("name");
                        }
                    }
                    if (defaultLedger != null) {
                        // getPosition returns the first list entry equal to that name, so two
                        // ledgers sharing the name resolve to the earlier one.
                        spinnerLedger.setSelection(LedgerAdapter.getPosition(defaultLedger));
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(CreateEmployeSalary.this);
        requestQueue.add(jsonObjectRequest1);
        // Volley delivers responses on the main thread after this method returns. The clear
        // therefore runs before the response callback, and the new branch's ledgers fill an
        // emptied list instead of adding to the previous branch's.
        LedgerList.clear();
        // Finds the chosen name in jsonArray3. On a match it stores the record id as ledgerid and
        // uses that record's ledger_id to toggle the payment mode section. If several records
        // share a name, the last match sets both.
        spinnerLedger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerLedger.setSelection(position);
                // Shows the chosen ledger name in a short message on every selection, including
                // the one made by the preselect above.
                Toast.makeText(CreateEmployeSalary.this, "" + spinnerValue, Toast.LENGTH_SHORT).show();
                for (int l = 0; l < jsonArray3.length(); l++) {
                    try {
                        JSONObject json_data = jsonArray3.getJSONObject(l);
                        if (spinnerValue == json_data.getJSONObject("ledger").getString("name")) {
                            jsonArray3.getJSONObject(l).getJSONObject("ledger").getString("name");
                            String ledgeridd = jsonArray3.getJSONObject(l).getString("id");
                            String ledgeriddd = jsonArray3.getJSONObject(l).getString("ledger_id");
                            ledgerid = ledgeridd;
                            // Ledger "3" hides the payment mode section
                            if(ledgeriddd.equals("3")){
                                constraintLayoutpaymode.setVisibility(View.GONE);
                            }else{
                                constraintLayoutpaymode.setVisibility(View.VISIBLE);
                            }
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
     * Fetches active staff for the branch as a raw string and parses it here. Each record's user
     * name goes into StaffList. Suser, Scode, Smob and AgentID are overwritten on every record, so
     * after the loop AgentID holds the last record's user_id until a selection replaces it.
     */
    private void getStaff(String branchId) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "staff?all=all&status=active&branch_id=" + BranchId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray2 = jsonObject.getJSONArray("data");
                    if (jsonArray2.length() > 0) {
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject json_data = jsonArray2.getJSONObject(i);

                            String cityName = json_data.getJSONObject("user").getString("name");
                            String scode = json_data.getJSONObject("user").getString("code");
                            String smobe = json_data.getJSONObject("user").getString("mobile");
                            // user_id is read from the staff record itself, while name, code and
                            // mobile come from its nested "user" object.
                            String uid = json_data.getString("user_id");
                            Suser = cityName;
                            Scode = scode;
                            Smob = smobe;
                            AgentID = uid;
                            StaffList.add(Suser);
                            StaffAdapter = new ArrayAdapter<String>(CreateEmployeSalary.this, android.R.layout.simple_spinner_item, StaffList);
                            StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerStaff.setAdapter(StaffAdapter);

                        }

                    } else {
                        // A branch with no staff clears the spinner and empties AgentID, so
                        // employee_id is sent as "" instead of an id left over from another
                        // branch.
                        spinnerStaff.setAdapter(null);
                        jsonArray2 = null;
                        AgentID = "";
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateEmployeSalary.this);
        requestQueue.add(stringRequest);
        // Runs before the response callback for the same reason as LedgerList.clear, so the list
        // holds only the new branch's staff.
        StaffList.clear();
        // Maps the chosen staff name back to user_id by scanning jsonArray2. If several records
        // match, the last one wins. AgentID is unchanged when none matches.
        spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerStaff.setSelection(position);

                for (int l = 0; l < jsonArray2.length(); l++) {
                    try {
                        if (spinnerValue == jsonArray2.getJSONObject(l).getJSONObject("user").getString("name")) {
                            String pp = jsonArray2.getJSONObject(l).getString("user_id");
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

    // Dynamic fields


    private void addEditTextFields() {
        // Create a horizontal layout to hold both the EditText fields
        LinearLayout editTextContainer = new LinearLayout(this);
        // One row holds the amount field, the type field, and the Yes and No buttons side by side
        // in this horizontal layout.
        editTextContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Create an EditText for the value (to the left)
        EditText amountEditText = new EditText(this);
        // Width 0 with weight 1 gives both text fields equal shares of the space the buttons
        // leave.
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        amountEditText.setLayoutParams(amountParams);
        amountEditText.setHint("Amount");
        // Create an EditText for the type (to the right)
        EditText typeEditText = new EditText(this);
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        typeEditText.setLayoutParams(typeParams);
        typeEditText.setHint("Type");

        // Add both EditText fields to the container layout
        editTextContainer.addView(amountEditText);
        editTextContainer.addView(typeEditText);

        // Yes confirms the row. It locks both fields, records their text once in loggedValues, and
        // disables itself. Its disabled state is what the No handler later checks to know whether
        // the row was recorded.
        Button yesButton = new Button(this);
        yesButton.setText("Yes");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable the EditTexts
                amountEditText.setEnabled(false);
                typeEditText.setEnabled(false);
                // Get the values from the EditTexts
                String amount = amountEditText.getText().toString();
                String type = typeEditText.getText().toString();

                // Record the entered values
                loggedValues.add("Amount: " + amount + ", Type: " + type);
                // Disabling the button stops a second tap from adding the same row twice.
                view.setEnabled(false);

                // Rebuilds jsonArrayOtherAllowance from every recorded string, not just this row.
                displayLoggedValues();
            }
        });

        // Create the "No" button
        Button noButton = new Button(this);
        noButton.setText("No");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove the container layout from the main layout
                containerLayoutOtherAllowance.removeView(editTextContainer);
                // Only a confirmed row has an entry to remove. An unconfirmed row is simply taken
                // off the screen.
                if (!yesButton.isEnabled()) {
                    // Removal rebuilds the same string the Yes handler stored.
                    // ArrayList.remove(Object) deletes the first equal entry, so of two rows with
                    // identical amount and type, one entry goes.
                    loggedValues.remove("Amount: " + amountEditText.getText().toString() + ", Type: " + typeEditText.getText().toString());
                    // Cleared before rebuilding because the rebuild assigns only inside its loop.
                    // When the last confirmed row is removed, the list is empty and the array
                    // stays null, so otherAllowance drops out of the payload.
                    jsonArrayOtherAllowance = null;
                    displayLoggedValues();
                }
            }
        });

        // Add Yes and No buttons to the container layout
        editTextContainer.addView(yesButton);
        editTextContainer.addView(noButton);

        // Add the container layout to the main layout
        containerLayoutOtherAllowance.addView(editTextContainer);
    }

    /**
     * Rebuilds the allowance JSON array from loggedValues. Each string is split at ", " and the
     * text after each label's ": " is taken. Example: "Amount: 500, Type: Bonus" gives Amount
     * "500" and Type "Bonus". A type that itself contains ", " is cut at that point, because only
     * parts[1] is read.
     */
    private void displayLoggedValues() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (String value : loggedValues) {
                String[] parts = value.split(", ");
                // indexOf finds the label's colon first, and adding 2 skips the colon and the
                // space after it.
                String amount = parts[0].substring(parts[0].indexOf(":") + 2);
                String type = parts[1].substring(parts[1].indexOf(":") + 2);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Amount", amount);
                jsonObject.put("Type", type);

                jsonArray.put(jsonObject);
                Log.i("FadeMove", "Other Allowance " + jsonArray);
                // The same array object is assigned on each pass. With an empty list the field is
                // not touched, which is why callers null it first.
                jsonArrayOtherAllowance = jsonArray;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The deduction counterpart of addEditTextFields. It builds the same row shape, records into
     * OtherDeductionValue, and rebuilds jsonArrayOtherDeduction.
     */
    private void addEditTextFieldsDeduction() {
        // Create a horizontal layout to hold both the EditText fields
        LinearLayout editTextContainer = new LinearLayout(this);
        editTextContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Create an EditText for the value (to the left)
        EditText amountEditText = new EditText(this);
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        amountEditText.setLayoutParams(amountParams);
        amountEditText.setHint("Amount");
        // Create an EditText for the type (to the right)
        EditText typeEditText = new EditText(this);
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        typeEditText.setLayoutParams(typeParams);
        typeEditText.setHint("Type");

        // Add both EditText fields to the container layout
        editTextContainer.addView(amountEditText);
        editTextContainer.addView(typeEditText);

        Button yesButton = new Button(this);
        yesButton.setText("Yes");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disable the EditTexts
                amountEditText.setEnabled(false);
                typeEditText.setEnabled(false);
                // Get the values from the EditTexts
                String amount = amountEditText.getText().toString();
                String type = typeEditText.getText().toString();

                // Record the entered values
                OtherDeductionValue.add("Amount: " + amount + ", Type: " + type);
                // Disabling Yes both stops double recording and marks the row as confirmed for the
                // No handler.
                view.setEnabled(false);

                displayLoggedValuesss();
            }
        });

        // Create the "No" button
        Button noButton = new Button(this);
        noButton.setText("No");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remove the container layout from the main layout
                containerLayoutOtherDeduction.removeView(editTextContainer);
                // Only a confirmed row has a recorded string to remove.
                if (!yesButton.isEnabled()) {
                    // Removes the first equal entry. Identical amount and type rows share one
                    // string form, so removing one row drops one entry.
                    OtherDeductionValue.remove("Amount: " + amountEditText.getText().toString() + ", Type: " + typeEditText.getText().toString());
                    // Nulled before rebuilding. If no deductions remain, the array stays null and
                    // otherDeductions is left out of the payload.
                    jsonArrayOtherDeduction = null;
                    displayLoggedValuesss();
                }
            }
        });

        // Add Yes and No buttons to the container layout
        editTextContainer.addView(yesButton);
        editTextContainer.addView(noButton);

        // Add the container layout to the main layout
        containerLayoutOtherDeduction.addView(editTextContainer);
    }


    /**
     * Parses OtherDeductionValue the same way displayLoggedValues parses allowances, and writes
     * the result to jsonArrayOtherDeduction. The field changes only when at least one entry
     * remains.
     */
    private void displayLoggedValuesss() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (String value : OtherDeductionValue) {
                String[] parts = value.split(", ");
                String amount = parts[0].substring(parts[0].indexOf(":") + 2);
                String type = parts[1].substring(parts[1].indexOf(":") + 2);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Amount", amount);
                jsonObject.put("Type", type);

                jsonArray.put(jsonObject);
                Log.i("FadeMove", "Other Allowance " + jsonArray);
                jsonArrayOtherDeduction = jsonArray;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a progress dialog and, when Data holds a built object, posts it. On success it shows
     * the server's "message" in a dialog. On failure it shows the server's "error" value in a
     * dialog, or a short "Salary not saved" message when that value cannot be read.
     */
    private void Sava(Object data) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        Log.i("FadeMove", "Data obj : " + Data);

        // Data equals "" only while CreatDATA has never stored an object.
        if(!Data.equals("")) {
            // The cast relies on Data holding the JSONObject built in CreatDATA, and that object
            // becomes the POST body.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "salarydisbursement", (JSONObject) Data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    Log.i("FadeMove", "Save : " + response);
                    Dialog dialog = new Dialog(CreateEmployeSalary.this);
                    dialog.setContentView(R.layout.dialog_box_verify);
                    Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                    TextView Text = dialog.findViewById(R.id.afdv);
                    try {
                        // If the response has no "message", the exception is printed and the text
                        // view keeps its layout default.
                        Text.setText(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Turning off outside-touch cancel means the dialog closes only through its OK
                    // button.
                    dialog.setCanceledOnTouchOutside(false);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Toast.makeText(CreateEmployeSalary.this, "ok", Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialog.show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    String errorMessage = "";

                    // Without a network response body, errorMessage stays "". Parsing it then
                    // throws JSONException, which is logged and shown as a short message instead
                    // of a dialog. The same happens when the body is not JSON or lacks an "error" key.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // The error body is decoded as UTF-8 before being parsed as JSON below.
                        errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        final Dialog dialog = new Dialog(CreateEmployeSalary.this);
                        dialog.setContentView(R.layout.alerat_for_settlement);
                        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                        TextView TextAleart = dialog.findViewById(R.id.afdv);
                        dialog.setCanceledOnTouchOutside(false);
                        // Any body without an "error" string throws here and falls to the
                        // short-message path.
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
                        Toast.makeText(CreateEmployeSalary.this, "Salary not saved", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The same bearer header as the GET requests, so the save uses the logged-in
                    // session token.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + Login.token);
                    return params;
                }
            };
            // A fresh queue is made for each save, like the fetch methods do.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonObjectRequest);
        }
    }

}
