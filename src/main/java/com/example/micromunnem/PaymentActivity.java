/*
 * Records one EMI collection for a member and hands the saved receipt to the print screen. The
 * launching intent supplies the member, loan plan, disbursement and collection-centre ids plus a
 * suggested amount. memberdata then loads the member's profile and branch, and only after the
 * branch id arrives does Ledger fetch that branch's ledgers into the account spinner. Picking a
 * ledger makes onItemSelected copy its ids out of the cached jsonArray1. Create gathers these
 * shared fields and the form into a JSON payload that MemCollectionSave posts; it then sends the
 * returned receipt id to PaymentPrint or shows the server's error text. Every request carries
 * Login.token as a bearer header.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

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
 * The class itself is the selection listener for the ledger account spinner only; the attendance
 * and payment-type spinners get their own anonymous listeners in onCreate.
 */
public class PaymentActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private RequestQueue mRequestQueue;
    TextView Name, ApplicationNumber, MobileNumber, SelectPayment;
    EditText Amount, SlAccount, date_, Remark,Attendance;
    ImageView userPic, Back;
    View pr;
    Button Cancel, Create;
    DatePickerDialog picker;
    Spinner spinner1, spinner2, SelectAmountTypeSpiner;
    /**
     * Snapshots taken on each Create click; the payload uses getAmt and getAttendance, while
     * paymentDate and remark are read from their views again.
     */
    String getAmt,getAttendance, getDate, getLedgerId;
    Editable getRemark;
    ArrayAdapter<String> LedgerAdapter;
    /**
     * BranchId comes from the member lookup, lid and BranchLedgerId from the ledger spinner, AT
     * and Ptype from the attendance and payment-type spinners, and DisId, MemLpid, MemiD and
     * Collectioncenterid from the intent extras. ReceiptId comes from the save response. All start
     * as empty strings, so a value that was never filled in is posted as "".
     */
    String COLLECTIONCenterID = "", PerfactDate = "", BranchId = "", lid = "", BranchLedgerId = "", AT = "", Ptype = "", DisId = "", MemLpid = "", MemiD = "", ReceiptId = "", Collectioncenterid = "", D = "", B = "", Mid = "", Mlpid = "", Blid = "", type = "emi", Members = "";
    Object Data = "", ObjectCollection = "";
    private String AddAmount = "", Atate = "";
    /**
     * name holds the chosen date for DateChange: today's date as dd-MM-yyyy from onCreate,
     * replaced with yyyy-MM-dd after each pick in the date dialog. mem is the member id used in
     * the member URL and photo path.
     */
    String p = "", mem = "", name = "";
    boolean isAllFieldsChecked = false;
    /**
     * Ledger appends the branch id after the trailing "branch_id=", so this URL is only usable
     * once memberdata has set BranchId.
     */
    String Group_ledger_id = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=";
    /**
     * Ledger names in server order, backing the account spinner; Ledger clears it and the ledger
     * response refills it.
     */
    ArrayList<String> LedgerList = new ArrayList<>();
    /**
     * Raw "data" array of the latest ledger response. onItemSelected looks up ids in it by ledger
     * name, so it must be set before the spinner has any items.
     */
    JSONArray jsonArray1 = null;
    static final String TAG = "PaymentActivity";
    String Num = "";
    public Context context;
    String NewDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Log.d(TAG, "onCreate: Started");
        SelectPayment = findViewById(R.id.textView2df7);
        Back = findViewById(R.id.payment_back);
        Cancel = findViewById(R.id.cancel);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Present");
        arrayList.add("Absent");

        ArrayList<String> SelectPaymentTypeList = new ArrayList<>();
        SelectPaymentTypeList.add("Interest");
        SelectPaymentTypeList.add("Principal");

        pr = findViewById(R.id.print);
        Create = findViewById(R.id.create);
        Amount = findViewById(R.id.amount);
        date_ = findViewById(R.id.Paymentdate);
        Remark = findViewById(R.id.remark);
        userPic = findViewById(R.id.profileB);
        Name = findViewById(R.id.Mname);
        ApplicationNumber = findViewById(R.id.loanid);
        MobileNumber = findViewById(R.id.EmiDATE);
        spinner1 = (Spinner) findViewById(R.id.select_ledger_account);
        spinner2 = (Spinner) findViewById(R.id.attendance);
        SelectAmountTypeSpiner = (Spinner) findViewById(R.id.select_ledger_PaymentType);
        // Show today's date as dd-MM-yyyy
        Calendar dateNew = Calendar.getInstance();
        SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy");
        // Seeding name with today's dd-MM-yyyy lets DateChange parse it even when the user never
        // opens the date dialog.
        name = sim.format(dateNew.getTime()).toString();
        date_.setText(name);
        // Cancel and the back icon both leave without posting anything.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        date_.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog always opens on today's date, not on the date already shown in the
                // field.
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

                                // monthOfYear is zero-based, hence the +1. Month and day are
                                // zero-padded to two digits, so monthOfYear 2 gives "03" and
                                // dayOfMonth 7 gives "07", and the field reads "07-03-" followed
                                // by the year.
                                String month = monthOfYear + 1 + "";
                                String myDay = dayOfMonth + "";
                                if (month.length() > 0 && monthOfYear + 1 < 10) {
                                    month = "0" + (monthOfYear + 1);
                                }
                                if (myDay.length() > 0 && dayOfMonth < 10) {
                                    myDay = "0" + dayOfMonth;
                                }
                                date_.setText(myDay + "-" + month + "-" + year);
                                String PicDate = myDay + "-" + month + "-" + year;
                                // The field keeps dd-MM-yyyy for display and for the payload,
                                // while picformateChange rewrites name as yyyy-MM-dd.
                                picformateChange(PicDate);

                            }

                            // Parses dd-MM-yyyy and stores yyyy-MM-dd in name; on ParseException
                            // name keeps its previous value.
                            private void picformateChange(String picDate) {
                                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date oneWayTripDate = input.parse(picDate);  // parse input
                                    name = output.format(oneWayTripDate);    // format output
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                picker.show();
            }
        });
        // getExtras() is dereferenced directly, so the activity needs an extras bundle to start;
        // the "advance" extra is read but its value is not kept.
        String MemberId = getIntent().getExtras().getString("id");
        String MemberAmt = getIntent().getExtras().getString("Amt");
        getIntent().getExtras().getString("advance");
        String MemLoanPlanId = getIntent().getExtras().getString("MemLoanPlanID");
        String DisburdementId = getIntent().getExtras().getString("DisbursmentId");
        String Pcategary = getIntent().getExtras().getString("plancategry");
        String collection_center_id = getIntent().getExtras().getString("collection_center_id");
        Collectioncenterid = collection_center_id;
        // equals is called on Pcategary, so the "plancategry" extra must be present. Only the
        // "interest" category makes the payment-type label and spinner visible here.
        if (Pcategary.equals("interest")) {
            SelectPayment.setVisibility(View.VISIBLE);
            SelectAmountTypeSpiner.setVisibility(View.VISIBLE);
        }
        DisId = DisburdementId;
        MemLpid = MemLoanPlanId;
        MemiD = MemberId;
        // The amount from the "Amt" extra is only a prefill; the payload takes whatever the field
        // holds when Create is pressed.
        Amount.setText(MemberAmt);
        mem = MemberId;

        // memberdata runs asynchronously, and its success path goes on to call Ledger, so the
        // ledger spinner fills in only after both requests return.
        memberdata();

        //.........Attendance Spinner....................

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(arrayAdapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sn = parent.getItemAtPosition(position).toString();
                // AT takes the spinner text unchanged, "Present" or "Absent", and is sent as the
                // attendance value.
                AT = sn;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //........... Payment Type Spinner........
        ArrayAdapter<String> SelectPaymentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SelectPaymentTypeList);
        SelectPaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SelectAmountTypeSpiner.setAdapter(SelectPaymentAdapter);
        SelectAmountTypeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sn = parent.getItemAtPosition(position).toString();
                String Loan = "loan";
                // Maps the shown label to the value sent as collectionType: "Principal" becomes
                // "loan" and "Interest" becomes "interest"; any other text would pass through
                // unchanged.
                if (sn.equals("Principal")) {
                    Ptype = Loan;
                } else if (sn.equals("Interest")) {
                    Ptype = "interest";
                } else {
                    Ptype = sn;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //..............  Create Button event...............

        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAmt = String.valueOf(Amount.getText());
                getDate = String.valueOf(date_.getText());
                getLedgerId = lid;
                getAttendance = AT;
                getRemark = Remark.getText();
                // DateChange parses name as dd-MM-yyyy into PerfactDate. With name still at
                // today's value, for example "07-03-" plus the year, PerfactDate becomes the year
                // followed by "-03-07".
                DateChange(name);
                JSONObject jsonObject = new JSONObject();
                try {
                    // A Collectioncenterid holding the literal text "null" is posted as an empty
                    // string, and the field keeps the emptied value for later clicks.
                    if (Collectioncenterid.equals("null")) {
                        Collectioncenterid = "";
                    }
                    Log.i(TAG, "CL : " + Collectioncenterid);
                    jsonObject.put("type", "emi");
                    jsonObject.put("branch_id", BranchId);
                    jsonObject.put("member_loan_plan_id", MemLpid);
                    jsonObject.put("member_id", MemiD);
                    jsonObject.put("disbursement_id", DisId);
                    jsonObject.put("collection_center_id", Collectioncenterid);
                    jsonObject.put("amt", getAmt);
                    jsonObject.put("collection_head_office", "no");
                    // paymentDate is the displayed dd-MM-yyyy text, not PerfactDate or name.
                    jsonObject.put("paymentDate", date_.getText().toString());
                    jsonObject.put("receivedBy", "");
                    jsonObject.put("branch_ledger_id", BranchLedgerId);
                    // Ptype stays "" until the payment-type spinner reports a selection.
                    jsonObject.put("collectionType", Ptype);
                    jsonObject.put("attendance", getAttendance);
                    jsonObject.put("latitude", Login.LATITUDE);
                    jsonObject.put("longitude", Login.LONGITUDE);
                    jsonObject.put("remark", Remark.getText().toString());

                    // Kept as an Object field; MemCollectionSave casts it back to JSONObject for
                    // the request body.
                    ObjectCollection = jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each click posts a new collection built from the current field values.
                MemCollectionSave(ObjectCollection);
            }
            // Converts name from dd-MM-yyyy to yyyy-MM-dd into PerfactDate; on ParseException
            // PerfactDate keeps its previous value.
            private void DateChange(String name) {
                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date oneWayTripDate = input.parse(name);  // parse input
                    String namess= output.format(oneWayTripDate);    // format output
                    PerfactDate = namess;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Fetches the member by mem, fills the header views and photo, and chains into Ledger with the
     * branch id. A progress dialog blocks the screen until the response or the error arrives.
     */
    private void memberdata() {

        final ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        Log.i(TAG, "URL == " + Login.Demo_Url + "member?all=all&user_id=" + mem);
        StringRequest volleyMultipartRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "member?all=all&user_id=" + mem,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.i(TAG, "d: " + obj);
                            // Reads everything from the first element of "data": user.name and
                            // user.mobile fill Name and ApplicationNumber, and address fills
                            // MobileNumber.
                            Name.setText(obj.getJSONArray("data").getJSONObject(0).getJSONObject("user").getString("name"));
                            ApplicationNumber.setText(obj.getJSONArray("data").getJSONObject(0).getJSONObject("user").getString("mobile"));
                            MobileNumber.setText(obj.getJSONArray("data").getJSONObject(0).getString("address"));
                            // The photo URL is the image base plus member id plus "/photo/" plus
                            // the file name from the response; the placeholder shows while loading
                            // and on failure.
                            Glide.with(PaymentActivity.this)
                                    .load(Login.Demo_Url_IMAGE_BASE +mem+"/photo/"+obj.getJSONArray("data").getJSONObject(0).getString("photo"))
                                    .error(R.drawable.userplaceholder)
                                    .placeholder(R.drawable.userplaceholder)
                                    .into(userPic);
                            // The branch id is read as an int and turned into text. Ledger is
                            // called before the dialog is dismissed, so its request is already
                            // queued when the screen unblocks.
                            BranchId = String.valueOf(obj.getJSONArray("data").getJSONObject(0).getJSONObject("branch").getInt("id"));
                            Ledger(BranchId);
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // If parsing fails before BranchId is set, Ledger is never called, so
                            // the ledger spinner stays empty and branch_id is posted as "".
                            progressDialog.dismiss();
                            String err = (e.getMessage() == null) ? "SD Card failed" : e.getMessage();
                            Log.e("sdcard-err2:", err);
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network or HTTP failure only a toast is shown; BranchId stays empty
                        // and no ledgers are loaded.
                        progressDialog.dismiss();
                        Log.d(TAG, "Member fetch failed: " + error);
                        Toast.makeText(PaymentActivity.this, "Could not load member details. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Authorization header built from the shared Login.token on every send of this
                // request.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        // Each call builds a fresh Volley queue rather than reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(PaymentActivity.this);
        requestQueue.add(volleyMultipartRequest);


    }

    /**
     * Loads the active ledgers for the given branch into spinner1 and preselects the one whose
     * ledger id is "3", if present.
     */
    private void Ledger(String BranchId) {

        StringRequest volleyMultipartRequest = new StringRequest(Request.Method.GET, Group_ledger_id + BranchId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            Log.i(TAG, "Group Ledger : " + j);
                            // The response is parsed twice: once for logging and once to take its
                            // "data" array.
                            JSONArray jsonObject = new JSONObject(response).getJSONArray("data");
                            Log.i(TAG, "Find Array : " + jsonObject);
                            // Cached before the spinner gets items, so onItemSelected can always
                            // resolve the selected name.
                            jsonArray1 = jsonObject;
                            // -1 means no ledger with id "3" has been found yet.
                            int defaultPosition = -1;
                            for (int i = 0; i < jsonObject.length(); i++) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject(i);

                                String countryName = jsonObject1.getJSONObject("ledger").getString("name");
                                LedgerList.add(countryName);
                                // The adapter is rebuilt and reattached on each pass; only the one
                                // from the last pass, holding every name, remains on the spinner.
                                LedgerAdapter = new ArrayAdapter<String>(PaymentActivity.this, android.R.layout.simple_spinner_item, LedgerList);
                                LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner1.setAdapter(LedgerAdapter);

                                // getString returns a numeric id as text, so 3 compares equal to
                                // "3". getPosition gives the first index with that name, and a
                                // later match would replace an earlier one.
                                if (jsonObject1.getJSONObject("ledger").getString("id").equals("3")) {
                                    Log.i(TAG, "Ledger Name : " + jsonObject1.getJSONObject("ledger").getString("name"));
                                    int spinnerPosition = LedgerAdapter.getPosition(jsonObject1.getJSONObject("ledger").getString("name"));
                                    defaultPosition = spinnerPosition;
                                }
                            }
                            // With no match the selection is not set here, and the spinner stays
                            // on whichever item its adapter starts with.
                            if (defaultPosition >= 0) {
                                spinner1.setSelection(defaultPosition);
                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged, leaving the spinner as it was
                            // after LedgerList.clear().
                            String err = (e.getMessage() == null) ? "SD Card failed" : e.getMessage();
                            Log.e("sdcard-err2:", err);
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the user sees an empty ledger spinner.
                        Log.d("errorResponse", String.valueOf(error.getMessage()));
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        RequestQueue requestQueue = Volley.newRequestQueue(PaymentActivity.this);
        requestQueue.add(volleyMultipartRequest);
        // This runs right after enqueueing and before the response is delivered on the main
        // thread, so the list is emptied ahead of the refill in onResponse.
        LedgerList.clear();
        // Attached here, so ledger selections reach onItemSelected; on the first selection the
        // preselected or first ledger sets lid and BranchLedgerId.
        spinner1.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        if (adapterView.getId() == R.id.select_ledger_account) {
            String selectedSpinner = (String) adapterView.getItemAtPosition(i);
            Log.i(TAG, "Branch : " + LedgerList);
            // jsonArray1 is non-null here because the spinner only receives items in the ledger
            // response, after jsonArray1 is assigned.
            for (int j = 0; j < jsonArray1.length(); j++) {
                try {
                    // The loop has no break, so if two entries share a name, the last one's ids
                    // win; with no match lid and BranchLedgerId keep their earlier values.
                    if (selectedSpinner.equals(jsonArray1.getJSONObject(j).getJSONObject("ledger").getString("name"))) {
                        Log.i(TAG, "LEDGER " + jsonArray1.getJSONObject(j).getJSONObject("ledger").getString("name"));
                        String ss = jsonArray1.getJSONObject(j).getString("ledger_id");
                        // This local Blid shadows the field of the same name, so only
                        // BranchLedgerId receives the value.
                        String Blid = jsonArray1.getJSONObject(j).getString("id");
                        lid = ss;
                        BranchLedgerId = Blid;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts the collection payload to "membercollection" behind a progress dialog. On success it
     * confirms and opens PaymentPrint with the receipt id; on failure it shows the server's
     * "error" text or a generic toast.
     */
    private void MemCollectionSave(Object objectCollection) {

        Log.i(TAG, "MemberCollection Response : " + objectCollection);
        final ProgressDialog progressDialog = new ProgressDialog(PaymentActivity.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        // objectCollection must be a JSONObject; it is always the one built in the Create handler.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) objectCollection,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "re : " + response);
                        progressDialog.dismiss();
                        try {
                            // Reads data.id as the receipt id. If that key is missing, ReceiptId
                            // keeps its previous value, which is "" before the first successful
                            // save.
                            JSONObject j = new JSONObject(String.valueOf(response));
                            String s = j.getJSONObject("data").getString("id");
                            ReceiptId = s;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final Dialog dialog = new Dialog(PaymentActivity.this);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        // The confirmation dialog closes only through its button, so the print
                        // screen is reached only by pressing OK.
                        dialog.setCanceledOnTouchOutside(false);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Toast.makeText(PaymentActivity.this, "Payment Collect Successfully ", Toast.LENGTH_SHORT).show();
                                // The receipt id travels as "message_key". This activity is not
                                // finished, so going back from the print screen returns to this
                                // filled form.
                                Intent intent = new Intent(getApplicationContext(), PaymentPrint.class);
                                intent.putExtra("message_key", ReceiptId);
                                startActivity(intent);
                            }
                        });
                        dialog.show();

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Log.i("ContentValues", "Res Err" + error);
                        Log.d("FadeMove", "ERR : " + error);
                        String err = "";
                        // The server's error body, if any, is decoded as UTF-8; with no response
                        // body err stays empty.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            err = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        }
                        try {
                            // An empty or non-JSON body, or one with no "error" key, throws here,
                            // and then a generic message is shown instead.
                            JSONObject j = new JSONObject(err);
                            final Dialog dialog = new Dialog(PaymentActivity.this);
                            dialog.setContentView(R.layout.aleartbox);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                            // if button is clicked, close the custom dialog
                            dialog.setCanceledOnTouchOutside(false);
                            // getString throws when "error" is absent, which falls through to the
                            // generic toast below.
                            TextAleart.setText(j.getString("error"));
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            // A long toast tells the user that nothing was saved.
                            Toast.makeText(PaymentActivity.this, "Payment was not saved. Please try again.", Toast.LENGTH_LONG).show();
                        }


                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // The same bearer token header is used for the save request.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(PaymentActivity.this);
        requestQueue.add(jsonObjectRequest);


    }

}
