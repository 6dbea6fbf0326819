/*
 * Runs a loan settlement screen. The user picks a branch, then Individual or Group; Group also
 * needs a collection centre. The code then fetches that branch's member loan plans in processing
 * or pending status into a searchable list. Picking a plan fetches its amount summary, fills the
 * form, and arms a bottom sheet that posts an attendance record, then an EMI collection, then
 * opens the receipt screen. The save button posts the settlement figures, reason, ledger and date.
 * Each step hands its results to the next through activity fields and Volley callbacks, and every
 * request sends Login.token as a bearer header.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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
 * All screen state lives in fields that anonymous listeners read and write across asynchronous
 * responses. No field is reliable until the callback that produces it has run.
 */
public class CreateLaonSattelment extends AppCompatActivity {

    TextView GText;
    Button payNow;
    ConstraintLayout paymentCurrentDue;
    Button save;
    ConstraintLayout SLayout;
    String URL = Login.Demo_Url;
    /**
     * Id of the branch matched in spinnerBranch. ShowGroup reads it, the Individual path and
     * centre picks pass it to fetchDataFromApi, and Save sends it as branch_id. Empty until a
     * branch entry is matched.
     */
    String BranchId = "";
    /**
     * Nothing in this class assigns it, so the preselect step after branches load looks up an
     * empty name in BranchAdapter.
     */
    String BranchName = "";
    /**
     * Nothing in this class assigns it either, so the preselect step after centres load looks up
     * an empty name in GroupAdapter.
     */
    String GroupName = "";
    String MemName = "";
    String MemID = "";
    /**
     * Id of the chosen branch-ledger entry. This is the entry's own id, not the nested ledger id.
     * Both spinner6 and the payment sheet's ledger spinner write it, so Save sends whichever of
     * them reported a pick last.
     */
    String ledgerid = "";
    /**
     * Settlement body built by Save, kept as Object and cast back to JSONObject when
     * memberLoanSattelment queues the POST.
     */
    Object DATA = "";
    /**
     * Text of the last item the charge-type spinner reported, including Select Type. Save sends it
     * unchanged as loanPreClosingChargeType.
     */
    String loanPreClosingChargeType = "";
    /**
     * Last item reported by the reason spinner (spinner7). Save sends it as reason, and it stays
     * empty until a branch pick has installed that spinner.
     */
    String Reason = "";
    /**
     * Settlement date in yyyy-MM-dd, produced by Daob from the PaymentDate picker and sent as
     * sattlementDate. It stays empty when no date has been picked.
     */
    String CustomerDob = "";
    /**
     * Raw disbursement.plan value from the loan detail. It is itself JSON text, parsed a second
     * time to read the plan name.
     */
    String Pname = "";
    /**
     * Collection centre id used as collection_center_id in the member fetch. A centre pick sets it
     * and choosing Individual clears it to empty.
     */
    String GroupId = "";
    /**
     * Lower-case plan type, individual or group, sent as searchTerm by fetchDataFromApi.
     */
    String PlanType = "";
    /**
     * Branch names in the same order as jsonArray2. ShowBranch appends to it and this class never
     * clears it.
     */
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();
    ArrayList<String> StaffList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    /**
     * Centre names for spinnerGroup. ShowGroup clears it right after queuing its request, so each
     * response starts from an empty list.
     */
    ArrayList<String> GroupList = new ArrayList<>();
    /**
     * One name list shared by both ledger spinners. Each loader clears it after queuing its
     * request and before the response appends, so it ends up holding only the names from the
     * latest response.
     */
    ArrayList<String> LedgerList = new ArrayList<>();
    /**
     * Paid amount that MemData compares its running instalment total against.
     */
    Integer Recive = 0;
    Integer totalam = 0;
    Integer totadue = 0;
    /**
     * Running total of instalment amounts in MemData. Because it is a field, each MemData call
     * adds to the value left by the previous call rather than starting from zero.
     */
    Integer EMIAMT =  0;
    /**
     * Number of instalments MemData treats as paid. The principal sum for the remaining
     * instalments starts from this index.
     */
    Integer count =  0;
    Integer EMIReciv =  0;
    /**
     * Instalment count from the EMI schedule response in MemData.
     */
    Integer TotalEMINo =  0;
    /**
     * Running principal of the unpaid instalments in MemData. The charge-type listener installed
     * there uses it as its base.
     */
    Integer emidue =  0;

    ArrayAdapter<String> LedgerAdapter;

    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    ArrayAdapter<String> StaffAdapter;
    ArrayAdapter<String> MemberAdapter;
    ArrayAdapter<String> GroupAdapter;

    /**
     * spinnetYPE selects the pre-closing charge type, spinner6 the branch ledger for the
     * settlement, and spinner7 the settlement reason.
     */
    Spinner spinnerBranch, spinnerGroup, spinnerMember, spinnetYPE,spinner6,spinner7;
    /**
     * Offers Individual or Group once a branch has been matched. Its choice decides whether
     * members load at once or only after a centre is picked.
     */
    Spinner spinnerLoanType;
    ImageView spinnerimg;
    /**
     * Tapping it opens the member search dialog. After a pick it shows the chosen label.
     */
    TextView textview;
    Dialog dialog;

    /**
     * Settlement form fields, mostly filled from the loan-detail response. Save and the charge
     * listeners read their current text, so user edits are what get sent or calculated.
     */
    EditText PlanName, PaymentDate, TotalAmount, ApplicationNumber, MemberName, TotalInstallmentPaid, TotalAmountPaid,
            TotalInstallmentDue, TotalAmountDue, due_interest_Amt,
            TotalAmountDueWithoutInterest,LoanPreClosingCharge,LoanPreClosingChargeType,CurrentDue,
            TotalCurrentDueAmount,TotalAmountPaidSettlement,Remark;
    /**
     * response holds the member-plan array from the last fetchDataFromApi and maps a picked label
     * back to its plan id. jsonArray1 holds the latest branch-ledger array, jsonArray2 the
     * branches, jsonArray3 the centres, and jsonArray5 the EMI schedule in MemData.
     */
    JSONArray jsonArray6, response,jsonArray1, jsonArray2, jsonArray3, jsonArray4, jsonArray5,jsonArray9,jsonArray10;
    /**
     * Labels for the member search dialog, rebuilt in place by updateArrayList on each member
     * fetch.
     */
    ArrayList<String> arrayList;
    /**
     * Holds the date picker most recently shown by either the form date field or the sheet date
     * field.
     */
    DatePickerDialog picker;
    /**
     * Text form of emidue as of MemData's last loop pass. MemData copies it into both the
     * due-principal field and the settlement-paid field.
     */
    String TotalAmountDueWithoutInterest1 = "";
    /**
     * Raw charge text read from LoanPreClosingCharge each time a charge type is reported.
     */
    String AMTPreClosingCharge = "";
    String MemberID = "";
    String MemId = "";
    /**
     * Date text for the payment sheet. It holds today in dd-MM-yyyy when the sheet opens, is
     * replaced with MM-dd-yyyy after a pick in the sheet, and Create passes it to DateChange.
     */
    String name = "";
    /**
     * The next four fields are a snapshot taken when Create is tapped. getAmt is sent later as the
     * collection amt, so edits made after that tap are not sent.
     */
    String getAmt;
    String getDate;
    String getLedgerId;
    String getAttendance;
    /**
     * Collection centre id read from memberLoanPlan when the sheet opens. The text null is turned
     * into an empty string before the collection is posted.
     */
    String collection_center_id="";
    /**
     * Text of the item last reported by the attendance spinner. Create copies it into the
     * attendance body.
     */
    String AT;
    String NewDate;
    String PerfactDate="";
    /**
     * Set to loan for Principal and interest for Interest. It is sent as collectionType in both
     * the attendance and the collection bodies, and stays empty if the payment-type spinner never
     * reports a pick.
     */
    String Ptype="";
    /**
     * Attendance body built by Create and cast back to JSONObject by memberAttendance.
     */
    Object AttendanceData = "";
    /**
     * Branch-ledger entry id picked in the payment sheet. The collection body sends it as
     * branch_ledger_id.
     */
    String BranchLedgerId = "";
    /**
     * Collection body built by MemCollection and cast back to JSONObject by MemCollectionSave.
     */
    Object ObjectCollection = "";
    /**
     * Id of the collection just saved, taken from data.id in the response and passed to
     * PaymentPrint under message_key.
     */
    String ReceiptId= "";
    /**
     * Plan id. The loan-detail response sets it first and opening the payment sheet reads it
     * again. Save and both payment bodies send it.
     */
    String MemLoanPlanID= "";
    /**
     * Read when the sheet opens and sent as disbursement_id in the attendance and collection
     * bodies.
     */
    String disbursement_id= "";
    /**
     * Branch id of the selected plan, not of the chosen branch. The sheet's ledger request and
     * both payment bodies use it.
     */
    String branch_id= "";
    /**
     * Member of the selected plan. It is set from the loan detail and again when the sheet opens,
     * and Save sends it.
     */
    String member_id= "";
    /**
     * Plan category read when the sheet opens. The value interest shows the payment-type controls.
     */
    String planCategory= "";
    /**
     * Binds the form views, wires the settlement date picker, the member search dialog and the
     * save button, then starts the selection chain by loading branches. Member search has items
     * only after a branch and a plan type have filled arrayList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_laon_sattelment);
        textview = findViewById(R.id.testView);
        arrayList = new ArrayList<>();
        spinnerBranch = findViewById(R.id.select_ledger_accxcount);
        spinnerLoanType = findViewById(R.id.select_ledger_accountx);
        spinnerGroup = findViewById(R.id.select_ledger_accsountx);
        spinnerimg = findViewById(R.id.spinnerimg54S);
        spinnetYPE = findViewById(R.id.remasdfssfghdfsdfrk);
        spinner6 = findViewById(R.id.remasdfssfghsdfsgdfdfsdfrk);
        spinner7 = findViewById(R.id.remasdsdffrk);
        PlanName = findViewById(R.id.amount);
        PaymentDate = findViewById(R.id.Paymentdate);
        TotalAmount = findViewById(R.id.select_ledger_account);
        ApplicationNumber = findViewById(R.id.select_ledgezfvr_account);
        MemberName = findViewById(R.id.attendance);
        TotalInstallmentPaid = findViewById(R.id.attendansdfce);
        TotalAmountPaid = findViewById(R.id.remark);
        TotalInstallmentDue = findViewById(R.id.remfgark);
        TotalAmountDue = findViewById(R.id.remasdfrk);
        due_interest_Amt = findViewById(R.id.due_interest_Amt);
        TotalAmountDueWithoutInterest = findViewById(R.id.remasdfsdfrk);
        LoanPreClosingCharge = findViewById(R.id.remasdfsdfsdfrk);
        paymentCurrentDue = findViewById(R.id.paymentis);
        SLayout = findViewById(R.id.constraintSattel);
        save = (Button)findViewById(R.id.save);
        CurrentDue = findViewById(R.id.remasFGdfrk);
        TotalCurrentDueAmount = findViewById(R.id.remasdfssfghsdfdfsdfrk);
        TotalAmountPaidSettlement = findViewById(R.id.remasdfssfghsdfsgdsdffdfsdfrk);
        Remark = findViewById(R.id.remasdfssfghsdfdsdfsdfrk);
        
        
        GText = findViewById(R.id.textView25xcx);

        // The charge starts at 0, so the charge-type spinner has a number to parse until the user
        // types one.
        LoanPreClosingCharge.setText("0");
        // Shows a picker opened at today's date. The chosen date is displayed as dd-MM-yyyy and
        // also converted to yyyy-MM-dd for Save.
        PaymentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                                // DatePicker months are zero-based, so index 2 becomes 3. A month
                                // or day below 10 gets a leading zero, so day 5 of month index 2
                                // becomes 05-03- followed by the year.
                                int month1 = monthOfYear+1;
                                String sMonth = ""+month1;
                                String sDay =""+dayOfMonth;
                                if (month1<10){
                                    sMonth= "0"+month1;
                                }
                                if (dayOfMonth<10){
                                    sDay="0"+dayOfMonth;
                                }
                                PaymentDate.setText(sDay+"-"+sMonth+"-"+year);
                                // Reading the text back keeps the stored settlement date identical
                                // to what the field shows.
                                String s =PaymentDate.getText().toString();
                                Daob(s);
                            }
                        }, year, month, day);
                picker.show();

            }

            // Parses dd-MM-yyyy text and writes the yyyy-MM-dd form into CustomerDob, so
            // 05-03-YYYY becomes YYYY-03-05. If parsing fails, CustomerDob keeps its earlier
            // value.
            private void Daob(String toString) {
                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date oneWayTripDate = input.parse(toString);
                    CustomerDob = output.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        payNow = findViewById(R.id.payNow);
        // Builds a new searchable dialog over arrayList on every tap. The list stays empty until
        // fetchDataFromApi has delivered plans for the current branch and type.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(CreateLaonSattelment.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                // Window.setLayout takes pixels, so the dialog's visible size changes with screen
                // density.
                dialog.getWindow().setLayout(650, 800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                EditText editText = dialog.findViewById(R.id.edit_text);
                TextView TotalMembers = dialog.findViewById(R.id.count_text_view);
                ListView listView = dialog.findViewById(R.id.list_view);

                // The adapter wraps arrayList. Typing only narrows the rows shown, and the labels
                // onItemClick compares against stay as they were.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_list_item_1, arrayList);

                listView.setAdapter(adapter);
                // Shows the full list size at the moment the dialog opens. The number does not
                // change as the filter narrows the rows.
                TotalMembers.setText("Member's : " + arrayList.size());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke re-filters the list against the whole current text.
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem resolves the position within the filtered rows, so the label is
                        // the row the user actually tapped.
                        String selectedName = adapter.getItem(position);


                        // Rebuilds each plan's label the same way updateArrayList does and stops
                        // at the first exact match. Both builders must stay in step, or no row
                        // will resolve to a plan. With duplicate labels the earliest plan wins,
                        // and with no match the dialog still closes but no details load.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String itemName = jsonObject.getJSONObject("member").optString("name") + " ("+jsonObject.getJSONObject("member").optString("code")+") (Application-"+jsonObject.optString("applicationNo")+")";

                                if (itemName.equals(selectedName)) {
                                    Toast.makeText(CreateLaonSattelment.this, "Good Work", Toast.LENGTH_SHORT).show();
                                    Log.i("FadeMove", "Member_Loan_Plan_id : " + jsonObject.getString("id"));
                                    // The plan's own id drives the detail request. The ids used
                                    // later for payments and Save come from that response.
                                    getLoanDetail(jsonObject.getString("id"));
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The label is shown whether or not a plan matched.
                        textview.setText(selectedName);
                        dialog.dismiss();

                    }

                    // Fetches memberloanplan/amt/{id} under a progress dialog that cannot be
                    // cancelled. It fills the summary fields, records the member and plan ids,
                    // decides whether the current-due panel shows, and wires the pay button and
                    // the charge-type spinner to this response. A missing key stops the fill at
                    // that point and skips all wiring after it.
                    private void getLoanDetail(String id) {
                        ProgressDialog dialog = new ProgressDialog(CreateLaonSattelment.this);
                        dialog.setMessage("Please wait loading Member's ............");
                        dialog.show();
                        dialog.setCancelable(false);

                        JsonObjectRequest jsonObjectRequest5 = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "memberloanplan/amt/" + id, null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.i("FadeMove", "MemBer Data : " + response);
                                        dialog.dismiss();

                                        JSONObject jsonObject;
                                        try {
                                            // Parses a separate copy of the response into a local
                                            // object, which the pay-button listener below
                                            // captures.
                                            jsonObject = new JSONObject(String.valueOf(response));
                                            SLayout.setVisibility(View.VISIBLE);

                                            // disbursement.plan arrives as text, so it is parsed
                                            // again in the next block.
                                            Pname = jsonObject.getJSONObject("memberLoanPlan").getJSONObject("disbursement").getString("plan");


                                            Log.i("FadeMove", "MemBer Datasdfsdf : " + Pname);

                                            try {
                                                // If plan is not JSON object text, the plan name
                                                // field is left as it was. The exception is caught
                                                // here, so the remaining fields still fill.
                                                JSONObject obj = new JSONObject(Pname);
                                                PlanName.setText(obj.getString("name"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Values are shown exactly as the server sends them.
                                            // The charge listener later parses the duePrincipal
                                            // text as a number.
                                            TotalAmount.setText(jsonObject.getString("total"));
                                            ApplicationNumber.setText(jsonObject.getJSONObject("memberLoanPlan").getString("applicationNo"));
                                            MemberName.setText(jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getString("name"));
                                            TotalInstallmentDue.setText(jsonObject.getString("noDueEmi"));
                                            TotalInstallmentPaid.setText(jsonObject.getString("noPaidEmi"));
                                            TotalAmountPaid.setText(jsonObject.getString("recTotal"));
                                            TotalAmountDue.setText(jsonObject.getString("dueTotal"));
                                            due_interest_Amt.setText(jsonObject.getString("intrest"));
                                            TotalAmountDueWithoutInterest.setText(jsonObject.getString("duePrincipal"));

                                            // These two ids feed Save. Opening the payment sheet
                                            // reads them again along with the other plan ids.
                                            member_id = jsonObject.getJSONObject("memberLoanPlan").getString("member_id");
                                            MemLoanPlanID = jsonObject.getJSONObject("memberLoanPlan").getString("id");

                                            // An empty arrear shows as 0. A JSON null reaches here
                                            // as the text null through getString.
                                            CurrentDue.setText("0");
                                            if (jsonObject.getJSONObject("currentDueEmi").getString("arrear").equals("")){
                                                CurrentDue.setText("0");
                                            }else {
                                                CurrentDue.setText(jsonObject.getJSONObject("currentDueEmi").getString("arrear"));
                                            }

                                            // The panel shows only when the due text is neither 0
                                            // nor null. For example, 250 shows it and 0 hides it.
                                            // Because this is a text comparison, 0.00 would also
                                            // show it.
                                            if (!(CurrentDue.getText().toString().equals("0"))){
                                                if (!(CurrentDue.getText().toString().equals("null"))){
                                                    paymentCurrentDue.setVisibility(View.VISIBLE);
                                                }else {
                                                    paymentCurrentDue.setVisibility(View.GONE);
                                                }
                                            }else {
                                                paymentCurrentDue.setVisibility(View.GONE);
                                            }

                                            // The listener is replaced on every plan pick, so the
                                            // sheet always reads the response for the latest plan.
                                            payNow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A new sheet is built on each tap, so its fields
                                                    // start fresh every time.
                                                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getContext());

                                                    bottomSheetDialog.setContentView(R.layout.emi_payment_layout);

                                                    // All sheet contents are bound in onShow, once the
                                                    // sheet's views exist.
                                                    bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            BottomSheetDialog d = (BottomSheetDialog) dialog;
                                                            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                                                            if (bottomSheet != null) {
                                                                // Expanded so the whole form is visible rather than
                                                                // only the peek height.
                                                                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                                                            }

                                                            TextView MemNAME = bottomSheetDialog.findViewById(R.id.Mname);
                                                            TextView MemMobile = bottomSheetDialog.findViewById(R.id.loanid);
                                                            TextView MemAddress = bottomSheetDialog.findViewById(R.id.EmiDATE);
                                                            ImageView UserImage = bottomSheetDialog.findViewById(R.id.profileB);
                                                            // These reads overwrite the activity fields that the
                                                            // payment bodies use. One missing key skips the rest
                                                            // of this block, including the mobile, address and
                                                            // photo.
                                                            try {
                                                                MemNAME.setText(jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getString("name"));

                                                                MemLoanPlanID = jsonObject.getJSONObject("memberLoanPlan").getString("id");
                                                                disbursement_id = jsonObject.getJSONObject("memberLoanPlan").getString("disbursement_id");
                                                                branch_id = jsonObject.getJSONObject("memberLoanPlan").getString("branch_id");
                                                                member_id = jsonObject.getJSONObject("memberLoanPlan").getString("member_id");
                                                                // planCategory must be read here, before the
                                                                // visibility check further down that depends on it.
                                                                planCategory = jsonObject.getJSONObject("memberLoanPlan").getJSONObject("disbursement").getString("planCategory");
                                                                collection_center_id = jsonObject.getJSONObject("memberLoanPlan").getString("collection_center_id");

                                                                MemMobile.setText(jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getString("mobile"));
                                                                MemAddress.setText(jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getJSONObject("member_profile").getString("address"));

                                                                // The photo URL is the image base, then the member
                                                                // id, then /photo/, then the photo name from
                                                                // memberLoanPlan.member_profile. The placeholder
                                                                // shows while the image loads and when loading
                                                                // fails.
                                                                Glide.with(CreateLaonSattelment.this)
                                                                        .load(Login.Demo_Url_IMAGE_BASE + jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getString("id") + "/photo/" + jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member_profile").getString("photo"))
                                                                        .error(R.drawable.userplaceholder)
                                                                        .placeholder(R.drawable.userplaceholder)
                                                                        .into(UserImage);

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            EditText Amount = bottomSheetDialog.findViewById(R.id.amount);
                                                            EditText date_ = bottomSheetDialog.findViewById(R.id.Paymentdate);
                                                            // Opens a picker at today's date for the payment
                                                            // date in the sheet.
                                                            date_.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    final Calendar cldr = Calendar.getInstance(); int day = cldr.get(Calendar.DAY_OF_MONTH);
                                                                    int month = cldr.get(Calendar.MONTH);
                                                                    int year = cldr.get(Calendar.YEAR);
                                                                    // date picker dialog
                                                                    picker = new DatePickerDialog(v.getRootView().getContext(),
                                                                            new DatePickerDialog.OnDateSetListener() {
                                                                                @Override
                                                                                public void onDateSet(DatePicker view, int year,
                                                                                                      int monthOfYear, int dayOfMonth) {
                                                                                    // Same zero-based month shift and two-digit padding
                                                                                    // as the form picker, so day 5 of month index 2
                                                                                    // shows as 05-03- followed by the year.
                                                                                    int month1 = monthOfYear+1;
                                                                                    String sMonth = ""+month1;
                                                                                    String sDay =""+dayOfMonth;
                                                                                    if (month1<10){
                                                                                        sMonth= "0"+month1;
                                                                                    }
                                                                                    if (dayOfMonth<10){
                                                                                        sDay="0"+dayOfMonth;
                                                                                    }
                                                                                    date_.setText(sDay+"-"+sMonth+"-"+year);
                                                                                    String PicDate =sDay+"-"+sMonth+"-"+year;
                                                                                    picformateChange(PicDate);
                                                                                }

                                                                                // Rewrites the picked date into name as MM-dd-yyyy,
                                                                                // so 05-03-YYYY becomes 03-05-YYYY.
                                                                                private void picformateChange(String picDate) {
                                                                                    SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                                                                    SimpleDateFormat output = new SimpleDateFormat("MM-dd-yyyy");
                                                                                    try {
                                                                                        Date oneWayTripDate = input.parse(picDate);
                                                                                        name = output.format(oneWayTripDate);
                                                                                    } catch (ParseException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }, year, month, day);
                                                                    picker.show();
                                                                }
                                                            });
                                                            EditText Remark = bottomSheetDialog.findViewById(R.id.remark);
                                                            // The sheet opens with today's date in dd-MM-yyyy,
                                                            // held in both date_ and name.
                                                            Calendar calendar = Calendar.getInstance();
                                                            SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy");
                                                            name = sim.format(calendar.getTime()).toString();
                                                            date_.setText(name);

                                                            Button Create = bottomSheetDialog.findViewById(R.id.create);
                                                            ImageView payment_back = bottomSheetDialog.findViewById(R.id.payment_back);
                                                            Button Cancel = bottomSheetDialog.findViewById(R.id.cancel);

                                                            // Cancel and the back icon only close the sheet, so
                                                            // nothing posted before closing is undone.
                                                            Cancel.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    bottomSheetDialog.dismiss();
                                                                }
                                                            });
                                                            payment_back.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    bottomSheetDialog.dismiss();
                                                                }
                                                            });
                                                            // Snapshots the entered values and posts attendance
                                                            // first. The collection is posted only after the
                                                            // user confirms the attendance success dialog, so a
                                                            // failed attendance never produces a collection.
                                                            Create.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    getAmt = String.valueOf(Amount.getText());
                                                                    getDate = String.valueOf(date_.getText());
                                                                    getLedgerId = ledgerid;
                                                                    getAttendance = AT;

                                                                    // DateChange reads name as dd-MM-yyyy and stores
                                                                    // yyyy-MM-dd in PerfactDate. The bodies below send
                                                                    // date_'s text instead.
                                                                    DateChange(name);


                                                                    // Attendance record for this payment
                                                                    JSONObject object = new JSONObject();
                                                                    try {
                                                                        // The plan, disbursement, branch and member ids come
                                                                        // from the fields set when the sheet opened.
                                                                        object.put("member_loan_plan_id", MemLoanPlanID);
                                                                        object.put("disbursement_id", disbursement_id);
                                                                        object.put("branch_id", branch_id);
                                                                        object.put("member_id", member_id);
                                                                        object.put("date", date_.getText().toString());
                                                                        // getAttendance is AT as of this tap, meaning
                                                                        // whatever the attendance spinner last reported.
                                                                        object.put("attendance", getAttendance);
                                                                        object.put("collectionType", Ptype);
                                                                        object.put("remark", Remark.getText().toString());


                                                                        AttendanceData = object;

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // AttendanceData is still the body from the last
                                                                    // successful build if this build throws.
                                                                    memberAttendance(AttendanceData);
                                                                }

                                                                // Posts the attendance body to memberattendance with
                                                                // the bearer token. On success it shows the server
                                                                // message and waits for OK before starting the
                                                                // collection step. On failure it shows the error
                                                                // field of the response body.
                                                                private void memberAttendance(Object data) {
                                                                    ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                                                                    progressDialog.setMessage("Please wait....");
                                                                    progressDialog.show();

                                                                    // The body is cast back to JSONObject, so data has
                                                                    // to be the object built in Create.
                                                                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "memberattendance", (JSONObject) data, new Response.Listener<JSONObject>() {
                                                                        @Override
                                                                        public void onResponse(JSONObject response) {
                                                                            Log.i("ContentValues", "re : " + response);
                                                                            progressDialog.dismiss();

                                                                            final Dialog dialog = new Dialog(v.getContext());
                                                                            dialog.setContentView(R.layout.dialog_box_verify);
                                                                            Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                                                                            dialog.setCanceledOnTouchOutside(false);
                                                                            TextView textView = dialog.findViewById(R.id.afdv);
                                                                            try {
                                                                                textView.setText(response.getString("message"));
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                            // OK closes the dialog and builds the collection
                                                                            // body from the current field values.
                                                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dialog.dismiss();
                                                                                    MemCollection();
                                                                                }


                                                                                // Builds the emi collection body from the ids set
                                                                                // when the sheet opened, the values snapshot at
                                                                                // Create, and Login's location, then posts it.
                                                                                private void MemCollection() {
                                                                                    String Collectioncenterid = collection_center_id;
                                                                                    JSONObject object = new JSONObject();
                                                                                    try {
                                                                                        // The id arrives as the text null when the server
                                                                                        // sent JSON null, and in that case an empty string
                                                                                        // is posted.
                                                                                        if (Collectioncenterid.equals("null")){
                                                                                            Collectioncenterid="";
                                                                                        }
                                                                                        Log.i("ContentValues", "CL : " + Collectioncenterid);
                                                                                        object.put("type", "emi");
                                                                                        object.put("branch_id", branch_id);
                                                                                        object.put("member_loan_plan_id", MemLoanPlanID);
                                                                                        object.put("member_id", member_id);
                                                                                        object.put("disbursement_id", disbursement_id);
                                                                                        object.put("collection_center_id", Collectioncenterid);
                                                                                        // getAmt is the Create-time snapshot, so edits made
                                                                                        // after Create are not sent.
                                                                                        object.put("amt", getAmt);
                                                                                        object.put("paymentDate", date_.getText().toString());
                                                                                        object.put("receivedBy", "");
                                                                                        // Empty until the sheet's ledger spinner has matched
                                                                                        // an entry in jsonArray1.
                                                                                        object.put("branch_ledger_id", BranchLedgerId);
                                                                                        object.put("collectionType", Ptype);
                                                                                        // Login's static coordinates are read at this
                                                                                        // moment, not when the sheet opened.
                                                                                        object.put("latitude", Login.LATITUDE);
                                                                                        object.put("longitude", Login.LONGITUDE);
                                                                                        object.put("remark", Remark.getText().toString());
                                                                                        ObjectCollection = object;

                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    MemCollectionSave(ObjectCollection);
                                                                                }

                                                                                // Posts the collection to membercollection. On
                                                                                // success it records the receipt id and offers to
                                                                                // open the print screen. On failure it shows the
                                                                                // server's error text.
                                                                                private void MemCollectionSave(Object objectCollection) {
                                                                                    Log.i("ContentValues", "MemberCollection Response : " + objectCollection);
                                                                                    ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                                                                                    progressDialog.setMessage("Please wait....");
                                                                                    progressDialog.show();

                                                                                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) objectCollection, new Response.Listener<JSONObject>() {
                                                                                        @Override
                                                                                        public void onResponse(JSONObject response) {
                                                                                            Log.i("ContentValues", "re : " + response);
                                                                                            progressDialog.dismiss();
                                                                                            JSONObject jsonObject;
                                                                                            try {
                                                                                                jsonObject = new JSONObject(String.valueOf(response));
                                                                                                // data.id becomes ReceiptId. If it is absent,
                                                                                                // ReceiptId keeps its earlier value and the dialog
                                                                                                // still appears.
                                                                                                String s1 = jsonObject.getJSONObject("data").getString("id");
                                                                                                ReceiptId = s1;
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            final Dialog dialog = new Dialog(v.getContext());
                                                                                            dialog.setContentView(R.layout.dialog_box_verify);

                                                                                            Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                                                                                            dialog.setCanceledOnTouchOutside(false);

                                                                                            // OK is the only way on to the receipt, because the
                                                                                            // dialog cannot be dismissed by touching outside it.
                                                                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(View v) {
                                                                                                    dialog.dismiss();
                                                                                                    bottomSheetDialog.dismiss();
                                                                                                    // Closes the dialog and the sheet, then starts
                                                                                                    // PaymentPrint with the receipt id under message_key
                                                                                                    // and FLAG_ACTIVITY_NEW_TASK added.
                                                                                                    Intent i = new Intent(CreateLaonSattelment.this, PaymentPrint.class);
                                                                                                    i.putExtra("message_key", ReceiptId );
                                                                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                                    startActivity(i);
                                                                                                }
                                                                                            });
                                                                                            dialog.show();
                                                                                        }
                                                                                    }, new Response.ErrorListener() {
                                                                                        @Override
                                                                                        public void onErrorResponse(VolleyError error) {
                                                                                            progressDialog.dismiss();
                                                                                            Log.i("ContentValues", "Res Err" + error);
                                                                                            Log.d("FadeMove", "ERR : " + error);
                                                                                            String errorMessage = "";
                                                                                            // networkResponse is null when no reply arrived,
                                                                                            // which leaves the message empty. Parsing an empty
                                                                                            // string throws, so such failures appear only in the
                                                                                            // log.
                                                                                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                                                                                errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                                                                            }

                                                                                            try {
                                                                                                JSONObject jsonObject = new JSONObject(errorMessage);
                                                                                                final Dialog dialog = new Dialog(v.getContext());
                                                                                                dialog.setContentView(R.layout.aleartbox);

                                                                                                Button dialogButton = dialog.findViewById(R.id.buttonOkl); TextView TextAleart = dialog.findViewById(R.id.afdv);
                                                                                                dialog.setCanceledOnTouchOutside(false);
                                                                                                // Shows the error field of the server's JSON body. A
                                                                                                // body without that field reaches the catch and no
                                                                                                // dialog appears.
                                                                                                TextAleart.setText(jsonObject.getString("error"));


                                                                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        dialog.dismiss();

                                                                                                    }
                                                                                                });
                                                                                                dialog.show();

                                                                                            } catch (JSONException e) {
                                                                                                // The progress dialog was already dismissed above,
                                                                                                // so this second call has no further effect on the
                                                                                                // screen.
                                                                                                progressDialog.dismiss();
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    }){
                                                                                        // Every request in this screen sends the same bearer
                                                                                        // header built from Login.token.
                                                                                        @Override
                                                                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                                                                            Map<String, String> params = new HashMap<String, String>();
                                                                                            params.put("Authorization", "Bearer " + Login.token);
                                                                                            return params;
                                                                                        }
                                                                                    };
                                                                                    // Each call creates its own request queue for this
                                                                                    // one request.
                                                                                    RequestQueue queue1 = Volley.newRequestQueue(v.getContext());
                                                                                    queue1.add(request);
                                                                                }
                                                                            });
                                                                            dialog.show();

                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            // Same error handling as the collection step, but it
                                                                            // uses the alerat_for_settlement layout. Once this
                                                                            // runs the collection step cannot start for this
                                                                            // attempt.
                                                                            progressDialog.dismiss();
                                                                            String errorMessage = "";
                                                                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                                                                errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                                                            }

                                                                            try {
                                                                                JSONObject jsonObject = new JSONObject(errorMessage);
                                                                                final Dialog dialog = new Dialog(v.getContext());
                                                                                dialog.setContentView(R.layout.alerat_for_settlement);

                                                                                Button dialogButton = dialog.findViewById(R.id.buttonOkl); TextView TextAleart = dialog.findViewById(R.id.afdv);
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
                                                                    }){
                                                                        @Override
                                                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                                                            Map<String, String> params = new HashMap<String, String>();
                                                                            params.put("Authorization", "Bearer " + Login.token);
                                                                            return params;
                                                                        }
                                                                    };
                                                                    RequestQueue queue = Volley.newRequestQueue(v.getContext());
                                                                    queue.add(request);
                                                                }

                                                                // Parses dd-MM-yyyy text and stores the yyyy-MM-dd
                                                                // form in PerfactDate, so 05-03-YYYY becomes
                                                                // YYYY-03-05. If parsing fails, PerfactDate keeps
                                                                // its earlier value.
                                                                private void DateChange(String name) {
                                                                    SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                                                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                                                                    try {
                                                                        Date oneWayTripDate = input.parse(name);
                                                                        String namess = output.format(oneWayTripDate);
                                                                        PerfactDate= namess;
                                                                    } catch (ParseException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            // The payment-type controls are made visible only
                                                            // for interest plans. Other plans leave them as the
                                                            // layout sets them.
                                                            Spinner SelectAmountTypeSpiner = bottomSheetDialog.findViewById(R.id.select_ledger_PaymentType);
                                                            TextView SelectPayment = bottomSheetDialog.findViewById(R.id.textView2df7);

                                                            if (planCategory.equals("interest")) {
                                                                SelectPayment.setVisibility(View.VISIBLE);
                                                                SelectAmountTypeSpiner.setVisibility(View.VISIBLE);
                                                            }

                                                            // The adapter is attached whatever the category, so
                                                            // Ptype can still be set from this list.
                                                            ArrayList<String> SelectPaymentTypeList = new ArrayList<>();
                                                            SelectPaymentTypeList.add("Interest");
                                                            SelectPaymentTypeList.add("Principal");
                                                            ArrayAdapter<String> SelectPaymentAdapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_item, SelectPaymentTypeList);
                                                            SelectPaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                            SelectAmountTypeSpiner.setAdapter(SelectPaymentAdapter);

                                                            // Maps the shown item to the collectionType value:
                                                            // Principal becomes loan and Interest becomes
                                                            // interest.
                                                            SelectAmountTypeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                    String sn = parent.getItemAtPosition(position).toString();

                                                                    String Loan = "loan";
                                                                    if (sn.equals("Principal")) {
                                                                        Ptype = Loan;
                                                                    }else if (sn.equals("Interest")){
                                                                        Ptype = "interest";
                                                                    }else{
                                                                        Ptype = sn;
                                                                    }
                                                                }

                                                                @Override
                                                                public void onNothingSelected(AdapterView<?> parent) {
                                                                }
                                                            });

                                                            // Attendance choices. The chosen text is posted
                                                            // unchanged as the attendance value.
                                                            ArrayList<String> arrayList = new ArrayList<>();
                                                            arrayList.add("Present");
                                                            arrayList.add("Absent");

                                                            // The amount defaults to the current due text from
                                                            // the main form, the arrear value or 0.
                                                            Amount.setText(CurrentDue.getText().toString());

                                                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_item, arrayList);
                                                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                            Spinner spinnerAttendance = bottomSheetDialog.findViewById(R.id.attendance);
                                                            spinnerAttendance.setAdapter(arrayAdapter);

                                                            // AT follows the item this spinner reports and is
                                                            // read only when Create is tapped.
                                                            spinnerAttendance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                    String sn = parent.getItemAtPosition(position).toString();
                                                                    AT = sn;
                                                                }

                                                                @Override
                                                                public void onNothingSelected(AdapterView<?> parent) {
                                                                }
                                                            });
                                                            // Looked up from the sheet container. Its ledgers
                                                            // are loaded for branch_id from this plan, not for
                                                            // the branch chosen in spinnerBranch.
                                                            Spinner spinnerLedger = bottomSheet.findViewById(R.id.select_ledger_account);
                                                            // Same ledger groups, 1, 2 and 4, as the branch
                                                            // ledger request in Ledger, filtered to active
                                                            // entries.
                                                            String Group_ledger_id = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=";
                                                            Spinner spinnerLedger1 = spinnerLedger;
                                                            StringRequest request = new StringRequest(Request.Method.GET, Group_ledger_id + branch_id,
                                                                    new Response.Listener<String>() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            try {
                                                                                JSONObject jsonObject = new JSONObject(response);
                                                                                Log.i("ContentValues", "Group Ledger : " + jsonObject);
                                                                                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                                                                Log.i("ContentValues", "Find Array : " + jsonArray);

                                                                                // Overwrites the array that spinner6's listener also
                                                                                // searches, so later spinner6 picks are looked up in
                                                                                // this plan's branch ledgers.
                                                                                jsonArray1 = jsonArray;
                                                                                String defaultLedger = null;
                                                                                // Each pass appends one name and replaces the
                                                                                // adapter, so the last adapter holds every name. An
                                                                                // entry whose ledger id is 3 becomes the default,
                                                                                // and if several match, the last one wins.
                                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                                                    String countryName = jsonObject1.getJSONObject("ledger").getString("name");
                                                                                    LedgerList.add(countryName);
                                                                                    LedgerAdapter = new ArrayAdapter<>(v.getContext(), android.R.layout.simple_spinner_item, LedgerList);
                                                                                    LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                    spinnerLedger.setAdapter(LedgerAdapter);
                                                                                    String TH = jsonObject1.getJSONObject("ledger").getString("id");
                                                                                    if (TH .equals("3")) {
                                                                                        Log.i("ContentValues", "Ledger Name : " + jsonObject1.getJSONObject("ledger").getString("name"));
                                                                                        defaultLedger = jsonObject1.getJSONObject("ledger").getString("name");
                                                                                    }
                                                                                }
                                                                                // With no entry whose id is 3, the spinner keeps its
                                                                                // first item.
                                                                                if (defaultLedger != null) {
                                                                                    spinnerLedger.setSelection(LedgerAdapter.getPosition(defaultLedger));
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                // Logs the parse message, falling back to a fixed
                                                                                // text when the exception carries none.
                                                                                String err = (e.getMessage() == null) ? "SD Card failed" : e.getMessage();
                                                                                Log.e("sdcard-err2:", err);
                                                                            }
                                                                        }
                                                                    },
                                                                    new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            Log.d("errorResponse", String.valueOf(error.getMessage()));
                                                                        }
                                                                    }
                                                            ) {
                                                                @Override
                                                                public Map<String, String> getHeaders() throws AuthFailureError {
                                                                    Map<String, String> headers = new HashMap<>();
                                                                    headers.put("Authorization", "Bearer " + Login.token);
                                                                    return headers;
                                                                }
                                                            };
                                                            RequestQueue queue = Volley.newRequestQueue(v.getContext());
                                                            queue.add(request);

                                                            // This runs right after queuing and before Volley
                                                            // delivers the response on the main thread. The
                                                            // shared list is therefore emptied first and then
                                                            // refilled by the response.
                                                            LedgerList.clear();
                                                            // Matches the picked name against jsonArray1 and
                                                            // stores the branch-ledger entry's id.
                                                            spinnerLedger1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                    String spinnerValue = parent.getItemAtPosition(position).toString();
                                                                    spinnerLedger1.setSelection(position);
                                                                    for (int l = 0; l < jsonArray1.length(); l++) {
                                                                        JSONObject jsonObject;
                                                                        try {
                                                                            jsonObject = jsonArray1.getJSONObject(l);
                                                                            // The found entry's own id becomes both ledgerid and
                                                                            // BranchLedgerId. That also changes the ledger Save
                                                                            // will send.
                                                                            if (spinnerValue == (jsonObject.getJSONObject("ledger").getString("name"))) {
                                                                                String ledgername1 = jsonArray1.getJSONObject(l).getJSONObject("ledger").getString("name");
                                                                                String ledgeridd = jsonArray1.getJSONObject(l).getString("id");
                                                                                ledgerid = ledgeridd;
                                                                                BranchLedgerId = ledgerid;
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
                                                    });
                                                    bottomSheetDialog.show();
                                                }
                                            });

                                            // Reinstalls the charge types each time a plan's
                                            // details arrive. Select Type sits first so no charge
                                            // applies until a real type is chosen.
                                            ArrayList<String> arrayListCharge = new ArrayList<>();
                                            arrayListCharge.add("Select Type");
                                            arrayListCharge.add("Percent");
                                            arrayListCharge.add("Amount");

                                            ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, arrayListCharge);
                                            arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnetYPE.setAdapter(arrayAdapter1);

                                            // Recalculates only when the reported item changes. A
                                            // charge edited afterwards needs a fresh type pick
                                            // before the total updates. Select Type leaves the
                                            // total untouched.
                                            spinnetYPE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    String tutorialsName = parent.getItemAtPosition(position).toString();
                                                    loanPreClosingChargeType = tutorialsName;
                                                    if (tutorialsName != "Select Type") {
                                                        if (tutorialsName == "Percent") {
                                                            AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                                            // An empty charge field skips the update and leaves
                                                            // the previous total in place.
                                                            if (!AMTPreClosingCharge.isEmpty()) {
                                                                double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                                                Log.i("FadeMove", " Total Amount Due With Pre Loan Closing Amount : " + AMTPreClosingCharge);
                                                                // Percent adds a percentage of the due
                                                                // principal, truncated. A principal of 10000 at 2
                                                                // gives 200, shown as 10200; 999 at 5 gives 49,
                                                                // since 49.95 is truncated. The principal and the
                                                                // charge may both be decimal text such as "2.5";
                                                                // the total is truncated too.
                                                                int newvalue = (int) (Double.parseDouble(TotalAmountDueWithoutInterest.getText().toString()) * selectdigit / 100);
                                                                Log.i("FadeMove", "Total Amount Due With Pre Loan Closing Charge " + newvalue);
                                                                // The total is the principal plus the truncated
                                                                // charge, truncated again to a whole number.
                                                                String TADWPLCCharge = String.valueOf((int) (Double.parseDouble(TotalAmountDueWithoutInterest.getText().toString()) + newvalue));
                                                                TotalCurrentDueAmount.setText(TADWPLCCharge);
                                                            }
                                                        } else if (tutorialsName == "Amount") {
                                                            AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                                            if (!AMTPreClosingCharge.isEmpty()) {
                                                                double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                                                Log.i("FadeMove", " Total Amount Due With Pre Loan Closing Amount : " + AMTPreClosingCharge);
                                                                // Adds the charge directly and truncates, so
                                                                // principal 5000 with charge 150 shows 5150, and
                                                                // 5000.75 with 0 shows 5000.
                                                                int newvalue = (int) (Double.parseDouble(TotalAmountDueWithoutInterest.getText().toString()) + selectdigit);
                                                                Log.i("FadeMove", "Total Amount Due With Pre Loan Closing Charge " + newvalue);
                                                                String TADWPLCCharge = String.valueOf(newvalue);
                                                                TotalCurrentDueAmount.setText(TADWPLCCharge);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                        } catch (JSONException e) {
                                            // A missing key ends the fill here, so the pay button
                                            // and charge spinner keep their earlier wiring, if
                                            // any.
                                            dialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            // AlertUtils presents the Volley error. The progress dialog is
                            // dismissed first so it does not stay on top.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                AlertUtils.showErrorDialog(CreateLaonSattelment.this, error);
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };
                        // Queued on a new queue for this activity. The response comes back on the
                        // main thread.
                        RequestQueue requestQueue5 = Volley.newRequestQueue(CreateLaonSattelment.this);
                        requestQueue5.add(jsonObjectRequest5);
                    }
                });
            }
        });

        //  Save Button Click
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save builds its body from whatever the fields and selections hold at the moment
                // of the tap.
                Save();
            }
        });

        // Loading branches starts the whole selection chain. Nothing else loads until a branch is
        // picked.
        ShowBranch();
    }
    /**
     * Loads active branches into spinnerBranch and keeps the array in jsonArray2. Picking a branch
     * loads that branch's ledgers and the reason list, stores BranchId, and installs the
     * Individual/Group spinner. That spinner's choice leads either to an immediate member fetch or
     * to the collection-centre list.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?all=all&status=active", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("data");

                            jsonArray2 = jsonArray;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String countryName = jsonObject.getString("name");

                                BranchList.add(countryName);
                                // The adapter is replaced on every pass, and the last one holds
                                // every branch name.
                                BranchAdapter = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, BranchList);
                                BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerBranch.setAdapter(BranchAdapter);

                            }
                            // Preselects the branch named BranchName. With that name empty, no
                            // entry matches.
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateLaonSattelment.this);
        requestQueue.add(jsonObjectRequest);
        // The listener is attached at once, but it can only match entries after the response has
        // filled jsonArray2.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerBranch.setSelection(position);
                // Scans jsonArray2 for the entry whose name matches the picked item.
                for (int l = 0; l < jsonArray2.length(); l++) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray2.getJSONObject(l);
                        if (spinnerValue == (jsonArray2.getJSONObject(l).getString("name"))) {

                                String pp = jsonArray2.getJSONObject(l).getString("id");
                                // Ledger and reson receive the id directly. BranchId is assigned
                                // within this same callback, so the loan-type choice that follows
                                // reads the new branch.
                                Ledger(pp);
                                reson();
                                BranchId = pp;

                            // A new loan-type adapter is installed on every branch pick, which
                            // resets the type to Individual.
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add("Individual");
                            arrayList.add("Group");
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, arrayList);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerLoanType.setAdapter(arrayAdapter);
                            spinnerLoanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    String tutorialsName = parent.getItemAtPosition(position).toString();

                                    // A spinner reports its first item once laid out, so
                                    // Individual fetches members without an extra tap.
                                    if (tutorialsName == "Individual") {
                                        PlanType = "individual";
                                        GText.setVisibility(View.GONE);
                                        spinnerGroup.setVisibility(View.GONE);
                                        spinnerimg.setVisibility(View.GONE);
                                        // Individual hides the group widgets and fetches at once
                                        // with the current BranchId and no centre.
                                        GroupId = "";
                                        fetchDataFromApi(BranchId);
                                    } else if (tutorialsName == "Group") {
                                        spinnerGroup.setVisibility(View.VISIBLE);
                                        GText.setVisibility(View.VISIBLE);
                                        spinnerimg.setVisibility(View.VISIBLE);
                                        PlanType = "group";
                                        ShowGroup();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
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
     * Loads the collection centres of BranchId into spinnerGroup and keeps them in jsonArray3.
     * Picking a centre sets GroupId and fetches that centre's member plans.
     */
    private void ShowGroup() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "collectioncenter?all=all&branch_id=" + BranchId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("data");

                            jsonArray3 = jsonArray;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String countryName = jsonObject.getString("name");

                                GroupList.add(countryName);
                                // The adapter is rebuilt on each pass, and the last one holds
                                // every centre name.
                                GroupAdapter = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, GroupList);
                                GroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerGroup.setAdapter(GroupAdapter);
                            }
                            // Preselects GroupName. It is empty here, so no entry matches.
                            int spinnerPosition = GroupAdapter.getPosition(GroupName);
                            spinnerGroup.setSelection(spinnerPosition);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateLaonSattelment.this);
        requestQueue.add(jsonObjectRequest);
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinnerGroup.setSelection(position);
                for (int l = 0; l < jsonArray3.length(); l++) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray3.getJSONObject(l);
                        // Scans jsonArray3 for the entry whose name matches the picked centre.
                        if (spinnerValue == (jsonArray3.getJSONObject(l).getString("name"))) {

                            String pp = jsonArray3.getJSONObject(l).getString("id");
                            GroupId = pp;
                            // Fetches with BranchId and the new GroupId, so each centre pick
                            // refreshes the member list.
                            fetchDataFromApi(BranchId);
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
        // Cleared right after queuing and before the response arrives, so the spinner ends up with
        // only this branch's centres.
        GroupList.clear();

    }
    /**
     * Loads member loan plans for the given branch id under a progress dialog that cannot be
     * cancelled, then rebuilds the search labels. Errors are passed to AlertUtils.showErrorDialog.
     */
    private void fetchDataFromApi(String NewId) {
        // PlanType is sent as searchTerm and GroupId as collection_center_id. GroupId is empty
        // until a group is picked and is cleared again when Individual is chosen. Only plans in
        // processing or pending status are requested.
        String MemLonPlanUrl = Login.Demo_Url + "memberloanplan?all=all&branch_id=" + NewId + "&collection_center_id=" + GroupId + "&searchTerm="+PlanType+"&multiplestatus[]=processing&multiplestatus[]=pending";
        Log.i("FadeMove","MemBer Data : "+MemLonPlanUrl);
        ProgressDialog dialog = new ProgressDialog(CreateLaonSattelment.this);
        dialog.setMessage("Please wait loading Member's ............");
        dialog.show();
        dialog.setCancelable(false);
        JsonObjectRequest jsonObjectRequest5 = new JsonObjectRequest(Request.Method.GET, MemLonPlanUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("FadeMove","MemBer Data : "+response);
                        dialog.dismiss();
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Replaces both the stored array and the labels, so a search dialog
                            // opened later shows only this result.
                            updateArrayList(jsonArray);
                            Log.i("FadeMove","MemBer Data : "+jsonArray);
                        } catch (JSONException e) {
                            // The dialog is already dismissed at this point, so a malformed body
                            // only leaves the old labels in place.
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                AlertUtils.showErrorDialog(CreateLaonSattelment.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue5 = Volley.newRequestQueue(CreateLaonSattelment.this);
        requestQueue5.add(jsonObjectRequest5);
    }
    /**
     * Stores the plan array and rebuilds arrayList with labels of the form name (code)
     * (Application-no). For example, name X, code 17 and applicationNo 204 give X (17)
     * (Application-204). A missing name or code becomes empty text, but a missing applicationNo
     * stops the loop and leaves only the earlier labels.
     */
    private void updateArrayList(JSONArray response) {
        try {
            // Stored before the rebuild, so onItemClick searches the same array these labels came
            // from.
            this.response = response;
            arrayList.clear();
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                String itemName = jsonObject.getJSONObject("member").optString("name");
                String MemCode =jsonObject.getJSONObject("member").optString("code");
                String APP =jsonObject.getString("applicationNo");
                Log.i("FadeMove","MemData : "+jsonObject.getString("applicationNo"));
                arrayList.add(itemName +" ("+MemCode+") (Application-"+APP+")");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches a plan's EMI schedule from memberemi. It counts the paid instalments by matching a
     * running total to Recive, then sums the principal of the rest into emidue. It fills the
     * due-principal and settlement-paid fields and installs its own charge-type listener.
     */
    private void MemData(String memID) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "memberemi?all=all&member_loan_plan_id="+ memID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            Log.i("FadeMove","MemBer Loan Plan Data : "+response);
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.i("FadeMove","MemBer Loan Plan Data : "+jsonArray.length());

                                jsonArray5 =jsonArray;
                                // The instalment count equals the length of the schedule array.
                                TotalEMINo = jsonArray5.length();
                                Log.i("FadeMove","Total EMI "+jsonArray5.length());
                                for (int i = 0; i < jsonArray5.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray5.getJSONObject(i);

                                    String Due = jsonObject1.getString("total");
                                    // Integer.parseInt accepts whole-number text only, so 1000
                                    // parses but 1000.50 throws.
                                    EMIAMT = EMIAMT + Integer.parseInt(jsonObject1.getString("total"));

                                    Log.i("FadeMove","Total  Paid EMI "+Recive);
                                    Log.i("FadeMove","Total Amount in cond EMI "+EMIAMT);
                                    int ee = Recive;
                                    Log.i("FadeMove","========================================");


                                        // count becomes i+1 on each pass, and the loop stops at
                                        // the first instalment where the running total equals
                                        // Recive. With totals 1000, 1000, 1000 and Recive 2000 it
                                        // stops with count 2 and shows 2 paid. With no match,
                                        // count ends at the number of instalments.
                                        count = i+1;
                                        if (EMIAMT == ee) {
                                            Log.i("FadeMove","=******************************=");
                                            Log.i("FadeMove","Total  Paid EMI " + count);
                                            Log.i("FadeMove","Total Amount in cond EMI " + EMIAMT);
                                            String PaidEmi = String.valueOf(count);
                                            TotalInstallmentPaid.setText(PaidEmi);

                                            int DUEEMInO = TotalEMINo - count;
                                            String DUEEMI = String.valueOf(DUEEMInO);

                                            break;
                                        }
                                }
                                Log.i("FadeMove","Total Amount of EMI "+EMIAMT);
                                // Sums principal from index count onward, which in that example is
                                // only the third instalment's principal. When count equals the
                                // length, no pass runs and the text keeps its earlier value.
                                for (int ii =count; ii < jsonArray5.length(); ii++) {
                                    JSONObject jsonObject22 = jsonArray5.getJSONObject(ii);
                                    Log.i("FadeMove","========================================");

                                    emidue=emidue+Integer.parseInt(jsonObject22.getString("principal"));
                                    Log.i("FadeMove","emidue "+emidue);
                                    String ss = String.valueOf(emidue);
                                    TotalAmountDueWithoutInterest1 = ss;
                                }
                            // The same principal text goes into both fields. Save sends the second
                            // one as totalAmountPaidWithSettlement.
                            TotalAmountDueWithoutInterest.setText(TotalAmountDueWithoutInterest1);
                            TotalAmountPaidSettlement.setText(TotalAmountDueWithoutInterest1);


                            ArrayList<String> arrayListCharge = new ArrayList<>();
                            arrayListCharge.add("Select Type");
                            arrayListCharge.add("Percent");
                            arrayListCharge.add("Amount");

                            ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, arrayListCharge);
                            arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnetYPE.setAdapter(arrayAdapter1);

                            // Replaces any charge listener set by getLoanDetail and follows a
                            // different rule. Percent shows only the charge, so emidue 8000 at 1.5
                            // gives 120. Amount shows emidue plus the charge, so 8000 and 250 give
                            // 8250.
                            spinnetYPE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    String tutorialsName = parent.getItemAtPosition(position).toString();
                                    loanPreClosingChargeType = tutorialsName;
                                    if (tutorialsName != "Select Type"){
                                        if (tutorialsName == "Percent"){
                                            AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                            if(!AMTPreClosingCharge.isEmpty()){
                                                double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                                Log.i("FadeMove"," Total Amount Due With Pre Loan Closing Amount : "+AMTPreClosingCharge);
                                                int newvalue = (int) (emidue*selectdigit/100);
                                                Log.i("FadeMove","Total Amount Due With Pre Loan Closing Charge "+newvalue);
                                                String TADWPLCCharge = String.valueOf(newvalue);
                                                TotalCurrentDueAmount.setText(TADWPLCCharge);
                                            }
                                        }else if (tutorialsName == "Amount"){
                                            AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                            if(!AMTPreClosingCharge.isEmpty()){
                                                double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                                Log.i("FadeMove"," Total Amount Due With Pre Loan Closing Amount : "+AMTPreClosingCharge);
                                                int newvalue = (int) (emidue+selectdigit);
                                                Log.i("FadeMove","Total Amount Due With Pre Loan Closing Charge "+newvalue);
                                                String TADWPLCCharge = String.valueOf(newvalue);
                                                TotalCurrentDueAmount.setText(TADWPLCCharge);

                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateLaonSattelment.this);
        requestQueue.add(jsonObjectRequest);


    }
    /**
     * Installs the fixed settlement reasons on spinner7. Each branch pick reinstalls them, and
     * Reason follows the reported item.
     */
    private void reson() {
        ArrayList<String> arrayListReson = new ArrayList<>();
        arrayListReson.add("PrePayment");
        arrayListReson.add("Death");
        arrayListReson.add("First-Payment-Default");
        arrayListReson.add("Death-Written-off");
        arrayListReson.add("Written-off");
        arrayListReson.add("Settled");
        arrayListReson.add("Willful-Default-Status");
        arrayListReson.add("Untagged");
        arrayListReson.add("Not-Applicable");

        ArrayAdapter<String> arrayAdapterReson = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, arrayListReson);
        arrayAdapterReson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(arrayAdapterReson);

        // The spinner reports its first item, PrePayment, once laid out, so Reason has that value
        // before any user choice.
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tutorialsName = parent.getItemAtPosition(position).toString();
                Reason = tutorialsName;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Loads the active ledgers of groups 1, 2 and 4 for the branch into spinner6 and keeps them in
     * jsonArray1. Picking one stores the entry id in ledgerid for Save.
     */
    private void Ledger(String branchId) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id="+ branchId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("data");

                            jsonArray1 = jsonArray;
                            String defaultLedger = null;

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String countryName = jsonObject.getJSONObject("ledger").getString("name");

                                LedgerList.add(countryName);
                                LedgerAdapter = new ArrayAdapter<>(CreateLaonSattelment.this, android.R.layout.simple_spinner_item, LedgerList);
                                LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The adapter is rebuilt on each pass, so the last one holds all
                                // the ledger names.
                                spinner6.setAdapter(LedgerAdapter);

                                String TH = jsonObject.getJSONObject("ledger").getString("id");
                                // An entry whose ledger id is 3 becomes the default, and if
                                // several match, the last one wins.
                                if (TH .equals("3")) {
                                    Log.i("ContentValues", "Ledger Name : " + jsonObject.getJSONObject("ledger").getString("name"));
                                    defaultLedger = jsonObject.getJSONObject("ledger").getString("name");
                                }
                            }
                            if (defaultLedger != null) {
                                spinner6.setSelection(LedgerAdapter.getPosition(defaultLedger));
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(CreateLaonSattelment.this);
        requestQueue.add(jsonObjectRequest);
        // Cleared right after queuing and before the response arrives, so the shared list holds
        // only this branch's ledgers once it is filled.
        LedgerList.clear();
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner6.setSelection(position);
                // Searches jsonArray1, which the payment sheet may since have overwritten with
                // another branch's ledgers.
                for (int l = 0; l < jsonArray1.length(); l++) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = jsonArray1.getJSONObject(l);
                        if (spinnerValue == (jsonObject.getJSONObject("ledger").getString("name"))) {

                            String ledgername1 = jsonArray1.getJSONObject(l).getJSONObject("ledger").getString("name");
                            String ledgeridd = jsonArray1.getJSONObject(l).getString("id");
                            // Sets only ledgerid, unlike the sheet's spinner, which also sets
                            // BranchLedgerId.
                            ledgerid = ledgeridd;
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
     * Builds the settlement body from the current form text and selections and posts it. Values
     * that were never set go out as empty strings.
     */
    private void Save() {

        JSONObject object = new JSONObject();
        try {
            object.put("branch_id", BranchId);
            object.put("branch_ledger_id", ledgerid);
            object.put("member_id", member_id);
            object.put("member_loan_plan_id", MemLoanPlanID);
            // Field texts are sent exactly as displayed, including any edits the user made.
            object.put("totalInstallmentPaid", TotalInstallmentPaid.getText().toString());
            object.put("planAmount", TotalAmount.getText().toString());
            object.put("totalAmountPaid", TotalAmountPaid.getText().toString());
            object.put("totalAmountDueWithoutInterest", TotalAmountDueWithoutInterest.getText().toString());
            // Select Type is sent as is when no real charge type was chosen.
            object.put("loanPreClosingChargeType", loanPreClosingChargeType);
            object.put("loanPreClosingCharge", LoanPreClosingCharge.getText().toString());
            object.put("remark", Remark.getText().toString());
            object.put("reason", Reason);
            // The yyyy-MM-dd date from the form picker. It is empty if no date was picked.
            object.put("sattlementDate", CustomerDob);
            object.put("totalInstallmentDue", TotalInstallmentDue.getText().toString());
            object.put("interestPaidWithSattlement", due_interest_Amt.getText().toString());
            object.put("totalAmountDue", TotalAmountDue.getText().toString());
            // Filled by MemData with the remaining principal. Otherwise it carries whatever the
            // field holds.
            object.put("totalAmountPaidWithSettlement", TotalAmountPaidSettlement.getText().toString());
            DATA = object;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // DATA is still the body from the last successful build if this build throws.
        memberLoanSattelment(DATA);

    }

    /**
     * Posts the settlement to sattlement with the bearer token. On success it shows the server's
     * message. On failure it shows the error field of the response body.
     */
    private void memberLoanSattelment(Object data) {
        Log.i("ContentValues", "MemberCollection Response : " + data);
        ProgressDialog progressDialog = new ProgressDialog(CreateLaonSattelment.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        // The body is cast back to JSONObject, so data has to be the object built by Save.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "sattlement", (JSONObject) data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("ContentValues", "re : " + response);
                progressDialog.dismiss();

                final Dialog dialog = new Dialog(CreateLaonSattelment.this);
                dialog.setContentView(R.layout.dialog_box_verify);
                Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                dialog.setCanceledOnTouchOutside(false);
                TextView textView = dialog.findViewById(R.id.afdv);
                try {
                    // If the response has no message field, the dialog still opens with the
                    // layout's default text.
                    textView.setText(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                String errorMessage = "";
                // With no server reply the message stays empty. Parsing it then throws, so only
                // the log records the failure.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }

                try {
                    // A body that is not JSON, or that has no error field, reaches the catch and
                    // shows no dialog.
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(CreateLaonSattelment.this);
                    dialog.setContentView(R.layout.aleartbox);

                    Button dialogButton = dialog.findViewById(R.id.buttonOkl); TextView TextAleart = dialog.findViewById(R.id.afdv);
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
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }){
            // Same bearer header as every other request on this screen.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        // A new queue is created for this single request.
        RequestQueue queue1 = Volley.newRequestQueue(CreateLaonSattelment.this);
        queue1.add(request);
    }
}
