/*
 * Binds due-EMI records to RecyclerView rows and runs the collection actions each row offers.
 * onCreateViewHolder wires the row's DEMO button to a bottom sheet. The sheet fills payment fields
 * from the record, loads branch ledgers with a GET and POSTs the payment to membercollection.
 * onBindViewHolder fills the row, sums penalties and shows DEMO only when the record's
 * pending-collection JSON array is empty; it also wires a popup menu for penalties, a separate
 * payment screen, promise-to-pay and dialing. The chosen ledger, collection type, dates and
 * receipt id live in adapter fields that the dialog callbacks write and later read, so every open
 * sheet or dialog shares them. Each request carries Login.token as a bearer header and goes
 * through one lazily created RequestQueue.
 */
package com.example.micromunnem.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.micromunnem.AlertUtils;
import com.example.micromunnem.Dashboard;
import com.example.micromunnem.Login;
import com.example.micromunnem.MemberPenaltyShow;
import com.example.micromunnem.PaymentActivity;
import com.example.micromunnem.PaymentPrint;
import com.example.micromunnem.R;
import com.example.micromunnem.due_emi_records;
import com.example.micromunnem.memberfulldata;
import com.example.micromunnem.memberloanfullshow;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    /**
     * Static, so every MyAdapter instance shares the list the most recent constructor was given.
     * Each click handler indexes into it with the holder's adapter position at the moment of the
     * click.
     */
    private static List<due_emi_records> listItems;
    /**
     * Set in the constructor to the same list object as listItems, not to a copy.
     */
    public static List<due_emi_records> listItemsf;
    /**
     * A separate ArrayList filled from the records at construction. Adding or removing items in
     * the caller's list later does not change its size or order.
     */
    ArrayList<due_emi_records> backup;
    public Context context;
    /**
     * Length of the pending-collection array of the row last bound, held as text and compared with
     * "0".
     */
    String pendingCountText = "";
    /**
     * Raw pending-collection JSON string of the row most recently bound or whose menu was last
     * opened.
     */
    String input = "";
    /**
     * Set to today's date in dd-MM-yyyy when the promise dialog opens; picking a date rewrites it
     * in yyyy-MM-dd.
     */
    String PromiseDate = "";
    /**
     * Data1 holds the promise-to-pay body between building it and passing it to promisetoPay. If a
     * put throws, it keeps the body from the previous click.
     */
    Object Data = "",Data1 = "";
    /**
     * Ledger names shown in the bottom sheet's ledger spinner. It is cleared each time a sheet is
     * shown and refilled from the branchledger response.
     */
    ArrayList<String> LedgerList = new ArrayList<>();
    /**
     * ledgerid is the top-level id of the branch ledger entry the spinner matched, and ppDATE is
     * the promise date in yyyy-MM-dd. name starts as today in dd-MM-yyyy; the payment date picker
     * rewrites it in MM-dd-yyyy. Ptype is the collectionType value from the type spinner.
     */
    String ledgerid = "", ppDATE = ""; String pdatesd = "", MemberPhoto = "", name = "", PerfactDate = "", Ptype = "", getAttendance;
    String MemberId = "";
    Object AttendanceData = "";
    /**
     * BranchLedgerId is sent as branch_ledger_id. It stays empty until the ledger spinner selects
     * a name found in the loaded array.
     */
    ArrayAdapter<String> LedgerAdapter;DatePickerDialog picker; String BranchLedgerId = "";
    /**
     * Payment body built by MemCollection and handed to MemCollectionSave. It keeps its earlier
     * value if building the JSON throws.
     */
    Object ObjectCollection = "";
    /**
     * Id from data.id in the payment response, passed to PaymentPrint as message_key. It carries
     * over to the next payment if a later response lacks it.
     */
    String ReceiptId = "";
    /**
     * Snapshot of the sheet's form values taken when Create is pressed.
     */
    String AT,getLedgerId,getDate,getAmt,getRemark,NewDate;
    /**
     * Created on first use by getSharedQueue, then reused by every request this adapter sends.
     */
    private RequestQueue sharedQueue;

    /**
     * Builds the queue from the application context, so it is not tied to the Activity or other
     * context handed to the adapter. Later calls return the same queue.
     */
    private RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Stores the list in both static fields and copies it into backup. The context is used for
     * Glide, the request queue and starting activities.
     */
    public MyAdapter(List<due_emi_records> listItems, Context context) {
        MyAdapter.listItems = listItems;
        this.context = context;
        MyAdapter.listItemsf = listItems;
        // A null list throws a NullPointerException here, as the ArrayList copy constructor needs
        // a collection.
        this.backup = new ArrayList<due_emi_records>(listItems);
    }

    /**
     * Inflates due_emi_rcv and attaches the DEMO listener once per holder, not once per bind. The
     * listener reads the record through getAdapterPosition when clicked, so a recycled holder acts
     * on whichever record it currently shows.
     */
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_emi_rcv, parent, false);
        final MyAdapter.ViewHolder viewHolder = new MyAdapter.ViewHolder(v);

        viewHolder.DEMO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built for every click, so no form state carries over through
                // views; only the adapter fields carry over.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getContext());
                bottomSheetDialog.setContentView(R.layout.emi_payment_layout);

                // Runs once the sheet is on screen. It expands the sheet fully, then fills and
                // wires every field, spinner and button.
                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                        BottomSheetDialog d = (BottomSheetDialog) dialog;
                        FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        // The design_bottom_sheet frame is looked up from the material library's
                        // id; when it is absent, the sheet keeps its default state.
                        if(bottomSheet != null) {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }

                        TextView MemNAME = (TextView) bottomSheetDialog.findViewById(R.id.Mname);
                        TextView MemMobile = (TextView) bottomSheetDialog.findViewById(R.id.loanid);
                        TextView MemAddress = (TextView) bottomSheetDialog.findViewById(R.id.EmiDATE);
                        TextView EMI_No = (TextView) bottomSheetDialog.findViewById(R.id.textVsfiew);
                        ImageView UserImage = (ImageView) bottomSheetDialog.findViewById(R.id.profileB);
                        // Each field reads the record at the holder's position as of when the
                        // sheet is shown.
                        MemNAME.setText(listItems.get(viewHolder.getAdapterPosition()).getMemName());
                        MemMobile.setText(listItems.get(viewHolder.getAdapterPosition()).getMemMoble());
                        MemAddress.setText(listItems.get(viewHolder.getAdapterPosition()).getMemAddress());
                        // The photo URL is the image base, then the member id, then "/photo/",
                        // then the stored file name. userplaceholder shows while loading and when
                        // loading fails.
                        Glide.with(context)

                                .load(Login.Demo_Url_IMAGE_BASE + listItems.get(viewHolder.getAdapterPosition()).getMemId() + "/photo/" + listItems.get(viewHolder.getAdapterPosition()).getMemPhoto())
                                .error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(UserImage);


                        // The record's whole data object is turned into a string and parsed again.
                        // A missing emiNo key makes getString throw, the catch only prints it, and
                        // the label keeps its layout text.
                        String jsonString = listItems.get(viewHolder.getAdapterPosition()).getAllData().toString();

                        try {

                            JSONObject jsonObject = new JSONObject(jsonString);
                            String emiNo = jsonObject.getString("emiNo");
                            EMI_No.setText("EMI No. : " + emiNo);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        EditText Amount = (EditText) bottomSheetDialog.findViewById(R.id.amount);
                        EditText date = (EditText) bottomSheetDialog.findViewById(R.id.Paymentdate);
                        // The picker always opens on today's date, not on the date currently in
                        // the field.
                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // calender class's instance and get current date , month and year from calender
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

                                                String Da = "";
                                                String man = "";
                                                // DatePicker months start at 0, so 1 is added before
                                                // padding. Day 5 of month index 2 gives "05" and
                                                // "03", and the field shows 05-03- followed by the
                                                // year.
                                                monthOfYear = monthOfYear + 1;
                                                man = monthOfYear + "";

                                                Da = dayOfMonth + "";
                                                if (monthOfYear < 10) {
                                                    man = "0" + monthOfYear;
                                                }
                                                if (dayOfMonth < 10) {
                                                    Da = "0" + dayOfMonth;
                                                }
                                                date.setText(Da + "-" + man + "-" + year);
                                                String PicDate = (Da + "-" + man + "-" + year);
                                                picformateChange(PicDate);


                                            }

                                            // Rewrites name in MM-dd-yyyy, so 05-03-yyyy becomes
                                            // 03-05-yyyy. On a parse failure, name keeps its
                                            // previous value.
                                            private void picformateChange(String picDate) {

                                                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                                SimpleDateFormat output = new SimpleDateFormat("MM-dd-yyyy");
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
                        EditText Remark = (EditText) bottomSheetDialog.findViewById(R.id.remark);

                        // Each time the sheet is shown, name is reset to today in dd-MM-yyyy and
                        // the date field shows the same text.
                        Calendar calendar1 = Calendar.getInstance();
                        SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy");
                        name = sim.format(calendar1.getTime()).toString();
                        date.setText(name);
                        Button Create = (Button) bottomSheetDialog.findViewById(R.id.create);
                        ImageView payment_back = bottomSheetDialog.findViewById(R.id.payment_back);

                        Button Cancel = (Button) bottomSheetDialog.findViewById(R.id.cancel);
                        // Cancel and the back icon both close the sheet without sending anything.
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

                        // Copies the form into fields, converts name with DateChange and then
                        // builds and sends the payment. Every press sends a new request.
                        Create.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                getAmt = String.valueOf(Amount.getText());
                                getDate = String.valueOf(date.getText());
                                getLedgerId = ledgerid;
                                getAttendance = AT;
                                getRemark = String.valueOf(Remark.getText());
                                DateChange(name);
                                MemCollection();
                            }

                            // Builds the membercollection body from the record at the holder's
                            // current position plus the form values, then sends it.
                            private void MemCollection() {

                                String Collectioncenterid =listItems.get(viewHolder.getAdapterPosition()).getCollectionCenterId();

                                JSONObject jsonObject = new JSONObject();

                                try {
                                    // The record can carry the literal text "null" for the
                                    // collection centre; it is sent as an empty string instead.
                                    if (Collectioncenterid.equals("null")){
                                        Collectioncenterid ="";
                                    }
                                    Log.i("ContentValues", "CL : "+Collectioncenterid);
                                    jsonObject.put("type", "emi");
                                    jsonObject.put("branch_id", listItems.get(viewHolder.getAdapterPosition()).getBranch_id());
                                    jsonObject.put("member_loan_plan_id", listItems.get(viewHolder.getAdapterPosition()).getMemLonPlanID());
                                    jsonObject.put("member_id", listItems.get(viewHolder.getAdapterPosition()).getMemId());
                                    jsonObject.put("disbursement_id", listItems.get(viewHolder.getAdapterPosition()).getDisbursmentId());
                                    jsonObject.put("collection_center_id", Collectioncenterid);
                                    jsonObject.put("amt", getAmt);
                                    // collection_head_office is always "no" and receivedBy is
                                    // always empty for collections made from this sheet.
                                    jsonObject.put("collection_head_office", "no");
                                    // paymentDate is the date field's text as shown, in
                                    // dd-MM-yyyy, not the converted PerfactDate.
                                    jsonObject.put("paymentDate", date.getText().toString());
                                    jsonObject.put("receivedBy", "");
                                    // BranchLedgerId stays empty unless the ledger spinner has
                                    // matched a name in the loaded ledger data.
                                    jsonObject.put("branch_ledger_id", BranchLedgerId);
                                    // Ptype holds the type spinner's last mapped choice,
                                    // "interest" or "loan", or whatever an earlier sheet left
                                    // there.
                                    jsonObject.put("collectionType", Ptype);
                                    jsonObject.put("latitude", Login.LATITUDE);
                                    jsonObject.put("longitude", Login.LONGITUDE);
                                    jsonObject.put("remark", Remark.getText().toString());
                                    ObjectCollection = jsonObject;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // Sends whatever ObjectCollection holds, which is the previous
                                // body if building this one threw.
                                MemCollectionSave(ObjectCollection);


                            }

                            // Shows a progress dialog that either the success or the error
                            // listener dismisses, then POSTs the body.
                            private void MemCollectionSave(Object objectCollection) {
                                Log.i("ContentValues", "MemberCollection Response : " + objectCollection);

                                final ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                                progressDialog.setMessage("Please wait....");
                                progressDialog.show();

                                // POSTs to membercollection with the bearer token from Login. A
                                // shared RequestQueue sends it.
                                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) objectCollection, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.i("ContentValues", "re : " + response);
                                        progressDialog.dismiss();

                                        try {
                                            JSONObject obj = new JSONObject(String.valueOf(response));
                                            // Hiding DEMO on success stops a second payment from
                                            // this row until the next bind. That bind sets
                                            // visibility again from the pending array.
                                            viewHolder.DEMO.setVisibility(View.GONE);

                                            // data.id becomes the receipt id. If the key is
                                            // missing, the catch leaves ReceiptId as it was, and
                                            // the success dialog still opens.
                                            String s = obj.getJSONObject("data").getString("id");
                                            ReceiptId =s;
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // The success dialog can only be closed with its button.
                                        // That button closes both dialogs and opens PaymentPrint
                                        // with the receipt id.
                                        final Dialog dialog = new Dialog(v.getContext());
                                        dialog.setContentView(R.layout.dialog_box_verify);

                                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);

                                        dialog.setCanceledOnTouchOutside(false);
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                bottomSheetDialog.dismiss();

                                                Intent i = new Intent(context, PaymentPrint.class) ;
                                                i.putExtra("message_key", ReceiptId  );
                                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work
                                                // when the adapter's context is not an Activity.
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(i);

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

                                        // With no network response (timeout, no connection)
                                        // errorMessage stays empty. new JSONObject("") then
                                        // throws, and the catch below shows the error through
                                        // AlertUtils.
                                        if(error.networkResponse != null && error.networkResponse.data != null) {
                                            // The error body is decoded as UTF-8 before being
                                            // parsed as JSON.
                                            errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                        }
                                        try {
                                            // The server error is expected as a JSON object with
                                            // an "error" key. A body without that key also throws
                                            // JSONException and falls through to AlertUtils.
                                            JSONObject obj = new JSONObject(errorMessage);
                                            final Dialog dialog = new Dialog(v.getContext());
                                            dialog.setContentView(R.layout.aleartbox);

                                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                            dialog.setCanceledOnTouchOutside(false);
                                            TextAleart.setText(obj.getString("error"));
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
                                            AlertUtils.showErrorDialog(v.getContext(), error);
                                        }
                                    }

                                }) {
                                    // Each request adds the bearer token that Login holds at the
                                    // moment the request is sent.
                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<String, String>();


                                        params.put("Authorization", "Bearer " + Login.token);
                                        return params;
                                    }
                                };
                                RequestQueue requestQueue = getSharedQueue();
                                requestQueue.add(request);
                            }

                            // Parses name as dd-MM-yyyy and stores it in PerfactDate as
                            // yyyy-MM-dd. On a parse failure, PerfactDate keeps its previous
                            // value.
                            private void DateChange(String name) {

                                SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                    Date oneWayTripDate = input.parse(name);  // parse input
                                    String namess = output.format(oneWayTripDate);
                                    // format output
                                    PerfactDate = namess;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The Interest/Principal choice is shown only for records whose plan
                        // category is "interest". For other categories, the spinner stays hidden
                        // but still gets its adapter.
                        Spinner SelectAmountTypeSpiner = (Spinner) bottomSheetDialog.findViewById(R.id.select_ledger_PaymentType);
                        TextView SelectPayment = (TextView) bottomSheetDialog.findViewById(R.id.textView2df7);
                        if (listItems.get(viewHolder.getAdapterPosition()).getPlancategory().equals("interest")){
                            SelectPayment.setVisibility(View.VISIBLE);
                            SelectAmountTypeSpiner.setVisibility(View.VISIBLE);
                        }
                        // Display labels; the listener below maps them to the values the server
                        // receives.
                        ArrayList<String> SelectPaymentTypeList = new ArrayList<String>();

                        SelectPaymentTypeList.add("Interest");
                        SelectPaymentTypeList.add("Principal");

                        ArrayAdapter<String> SelectPaymentAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, SelectPaymentTypeList);
                        SelectPaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        SelectAmountTypeSpiner.setAdapter(SelectPaymentAdapter);
                        SelectAmountTypeSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                {
                                    String sn = parent.getItemAtPosition(position).toString();
                                    // "Principal" is sent as "loan" and "Interest" as "interest".
                                    // Any other label would pass through unchanged.
                                    if (sn.equals("Principal")) {
                                        Ptype = "loan";
                                    } else if (sn.equals("Interest")) {
                                        Ptype = "interest";
                                    } else {
                                        Ptype = sn;
                                    }
                                }


                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        // Attendance choices; the listener stores the selected label in AT.
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add("Present");
                        arrayList.add("Absent");
                        // The amount starts as the record's pay amount. The user may edit it, and
                        // the edited text is sent as amt.
                        Amount.setText(listItems.get(viewHolder.getAdapterPosition()).getPayAMount());

                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, arrayList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spinner spinnerAttendance = (Spinner) bottomSheetDialog.findViewById(R.id.attendance);
                        spinnerAttendance.setAdapter(arrayAdapter);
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

                        // The ledger spinner is looked up inside the expanded bottom sheet frame
                        // found above.
                        Spinner spinnerLedger = (Spinner) bottomSheet.findViewById(R.id.select_ledger_account);
                        // Requests active ledgers in groups 1, 2 and 4. The record's branch id is
                        // appended as the value of the final branch_id parameter.
                        String URL = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=";
                        StringRequest request = new StringRequest(Request.Method.GET, URL + listItems.get(viewHolder.getAdapterPosition()).getBranch_id(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {


                                    JSONObject jsonObject1 = new JSONObject(response);

                                    Log.i("ContentValues", "Group Ledger : " + jsonObject1);

                                    // The data array is kept in jsonArray1 so the selection
                                    // listener can map a chosen name back to its entry's id.
                                    JSONArray jsonObject = new JSONObject(response).getJSONArray("data");
                                    Log.i("ContentValues", "Find Array : " + jsonObject);
                                    jsonArray1 = jsonObject;
                                    int defaultPosition = -1;

                                    {
                                        // A new adapter is set on every pass; the last one holds
                                        // all names. Only a ledger whose nested ledger.id is "3"
                                        // changes the default selection.
                                        for (int i = 0; i < jsonObject.length(); i++) {


                                            JSONObject data = jsonObject.getJSONObject(i);

                                            String countryName = data.getJSONObject("ledger").getString("name");

                                            LedgerList.add(countryName);


                                            LedgerAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, LedgerList);
                                            LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinnerLedger.setAdapter(LedgerAdapter);


                                            if (data.getJSONObject("ledger").getString("id").equals("3")) {
                                                Log.i("ContentValues", "Ledger Name : " + data.getJSONObject("ledger").getString("name"));
                                                // getPosition returns the first index with that
                                                // name. If the matching ledger is the third name
                                                // added, defaultPosition becomes 2.
                                                int spinnerPosition = LedgerAdapter.getPosition(data.getJSONObject("ledger").getString("name"));
                                                defaultPosition = spinnerPosition;
                                            }

                                        }
                                        // With no ledger whose id is "3", defaultPosition stays -1
                                        // and the spinner keeps its first entry.
                                        if (defaultPosition >= 0) {
                                            spinnerLedger.setSelection(defaultPosition);
                                        }


                                    }


                                } catch (JSONException e) {
                                    // Malformed JSON or a missing key stops the loop here. Names
                                    // added before the failure stay in the spinner, and the error
                                    // is only logged.
                                    String err = (e.getMessage() == null) ? "SD Card failed" : e.getMessage();
                                    Log.e("sdcard-err2:", err);
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("errorResponse", String.valueOf(error.getMessage()));

                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();

                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };

                        RequestQueue requestQueue;
                        requestQueue = getSharedQueue();
                        requestQueue.add(request);

                        // Volley delivers the response later on the main thread, so this clear
                        // runs first. It empties names left by a previously shown sheet before the
                        // new response adds its names.
                        LedgerList.clear();

                        // Finds every entry whose nested ledger name equals the chosen text and
                        // takes that entry's top-level id. If names repeat, the last match wins.
                        spinnerLedger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String spinnerValue = parent.getItemAtPosition(position).toString();


                                spinnerLedger.setSelection(position);
                                for (int l = 0; l < jsonArray1.length(); l++) {

                                    try {

                                        JSONObject obj = jsonArray1.getJSONObject(l);
                                        if (spinnerValue.equals(obj.getJSONObject("ledger").getString("name"))) {

                                            String Item = jsonArray1.getJSONObject(l).getJSONObject("ledger").getString("name");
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
                // Showing the sheet triggers the onShow listener above, which does all the wiring.
                bottomSheetDialog.show();
            }


        });
        return viewHolder;
    }
    /**
     * Fills the row and attaches click listeners on every bind. The promise and dial actions use
     * the captured listItem, while the other actions look the record up by the holder's current
     * position.
     */
    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {

        final due_emi_records listItem = listItems.get(position);

        holder.MemName.setText(listItem.getMemName());

        String Ss = listItem.getMemLoanID();
        SpannableString spannableString = new SpannableString(Ss);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The whole loan id is underlined; tapping it opens the loan details screen.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.MemLoanID.setText(spannableString);

        // These fields are overwritten on every bind, so they hold the values of the row bound
        // most recently, not of any particular row.
        MemberId = listItem.getMemId();

        MemberPhoto = listItem.getMemPhoto();

        holder.PayAmt.setText("₹" + listItem.getPayAMount());

        {
            // Adds up the "amt" of each penalty object, with a missing amt counted as 0. A
            // non-numeric amt throws NumberFormatException, which is caught, so that entry is
            // skipped. Amounts "100" and "25.5" show as 125.50.
            List<JSONObject> penaltyList = listItem.getMemberPenaltyList();

            double totalPenaltyAmount = 0.0;

            if (penaltyList != null && !penaltyList.isEmpty()) {
                for (JSONObject object : penaltyList) {
                    try {

                        String amtStr = object.optString("amt", "0");

                        totalPenaltyAmount += Double.parseDouble(amtStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // String.format uses the device's default locale, which also decides the decimal
            // separator.
            holder.penaltyAmt.setText("Penalty Amount : ₹" + String.format("%.2f", totalPenaltyAmount));
        }

        // Only the raw status "sattle" is relabelled. Any other status restores the text the
        // layout gave PayStatus when the holder was created.
        if (listItem.getPayStatus().equals("sattle")) {

            holder.PayStatus.setText("Settle");
        } else {
            holder.PayStatus.setText(holder.defaultStatus);
        }

        holder.PaymentDate.setText(listItem.getPaymentDate());
        holder.EMIAMT.setText(" ₹ " + listItem.getEMIAMT());

        // Uses the same photo URL scheme and placeholder as the payment sheet.
        Glide.with(context).

                load(Login.Demo_Url_IMAGE_BASE + listItem.getMemId() + "/photo/" + listItem.getMemPhoto())
                .error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(holder.mempick);
        // Tapping the photo shows it in a cancelable dialog built from the dpshow layout.
        holder.mempick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                View dialogView = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.dpshow, null);

                ImageView dialog_profile_image = dialogView.findViewById(R.id.boximage);

                Glide.with(context).

                        load(Login.Demo_Url_IMAGE_BASE + listItem.getMemId() + "/photo/" + listItem.getMemPhoto())
                        .error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(dialog_profile_image);

                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }
        });

        // The pending string must be a JSON array. "[]" has length 0 and makes DEMO visible, while
        // a one-element array hides it. An unparseable string leaves whatever visibility the
        // recycled holder had.
        input = listItem.getMember_collection_pending();

        try {
            JSONArray jsonArray = new JSONArray(input);
            // Holds the array of the row bound most recently; each bind replaces it.
            MemberCollectionPendingArray = jsonArray;
            Log.i("ContentValues", "Array  : " + jsonArray.length());
            pendingCountText = String.valueOf(jsonArray.length());

            String s = Dashboard.UserTYPE;
            if (pendingCountText.equalsIgnoreCase("0")) {
                holder.DEMO.setVisibility(View.VISIBLE);
            } else {
                holder.DEMO.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.MemCodes.setText("(" + listItem.getMemCode() + ")");

        // The popup is rebuilt on every tap, so option3's visibility is decided fresh from the
        // record's current pending string.
        holder.TaskPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.TaskPay);
                popup.inflate(R.menu.paytask);
                input = listItem.getMember_collection_pending();
                try {
                    JSONArray jsonArray = new JSONArray(input);
                    String a = String.valueOf(jsonArray.length());
                    // option3 is made visible only when nothing is pending. Otherwise it keeps the
                    // visibility the paytask menu resource gives it.
                    switch (a) {

                        case "0":
                            popup.getMenu().findItem(R.id.option3).setVisible(true);

                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handle menu item click events
                        if (item.getItemId() == R.id.option1) {

                            Dialog memberpenalty = new Dialog(v.getRootView().getContext());

                            // The position check skips the action when the holder is no longer
                            // bound to a list position.
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) { // Check for valid position
                                String UID = listItems.get(position).getMemLoanID();
                                Intent i = new Intent(context, MemberPenaltyShow.class);
                                i.putExtra("id", UID);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }

                            return true;
                        } else if (item.getItemId() == R.id.option2) {

                            // Passes the record's ids, amount, plan category and collection centre
                            // to the separate payment screen under the keys it reads.
                            Intent i = new Intent(context, PaymentActivity.class);
                            i.putExtra("id", listItems.get(holder.getAdapterPosition()).getMemId());
                            i.putExtra("Amt", listItems.get(holder.getAdapterPosition()).getPayAMount());
                            i.putExtra("MemLoanPlanID", listItems.get(holder.getAdapterPosition()).getMemLonPlanID());
                            i.putExtra("DisbursmentId", listItems.get(holder.getAdapterPosition()).getDisbursmentId());
                            i.putExtra("plancategry", listItems.get(holder.getAdapterPosition()).getPlancategory());
                            i.putExtra("collection_center_id", listItems.get(holder.getAdapterPosition()).getCollectionCenterId());

                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);

                            return true;
                        } else if (item.getItemId() == R.id.option3) {

                            // Builds the promise-to-pay dialog, which cannot be dismissed by
                            // touching outside. It opens with today's date and the record's pay
                            // amount.
                            Toast.makeText(context, "Option 3 selected", Toast.LENGTH_SHORT).show();
                            final Dialog dialog = new Dialog(v.getRootView().getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.promisetopay);
                            TextView view = (TextView) dialog.findViewById(R.id.header_title);
                            EditText amt = dialog.findViewById(R.id.amoungt);
                            EditText pdate = dialog.findViewById(R.id.Paymentdagte);
                            EditText promiseNote = dialog.findViewById(R.id.remarsk);
                            EditText text = dialog.findViewById(R.id.remasrsk);
                            Calendar calendar2 = Calendar.getInstance();
                            SimpleDateFormat sim2 = new SimpleDateFormat("dd-MM-yyyy");
                            String name1 = sim2.format(calendar2.getTime()).toString();
                            PromiseDate = name1;

                            pdate.setText(name1);
                            // The request body takes amt from this field. A literal "null" from the
                            // record is shown here as 0.
                            amt.setText(listItem.getPayAMount());
                            // A pay amount stored as the text "null" is shown as 0, so amt sends 0
                            // unless the user edits it.
                            if (amt.getText().toString().equals("null")) {
                                amt.setText("0");
                            }


                            // Same date padding as the payment picker. Here the field stays in
                            // dd-MM-yyyy and PromiseDate gets the yyyy-MM-dd form.
                            pdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // calender class's instance and get current date , month and year from calender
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

                                                    String Da = "";
                                                    String man = "";
                                                    monthOfYear = monthOfYear + 1;
                                                    man = monthOfYear + "";

                                                    Da = dayOfMonth + "";
                                                    if (monthOfYear < 10) {
                                                        man = "0" + monthOfYear;
                                                    }
                                                    if (dayOfMonth < 10) {
                                                        Da = "0" + dayOfMonth;
                                                    }
                                                    pdate.setText(Da + "-" + man + "-" + year);
                                                    String s = (Da + "-" + man + "-" + year);

                                                    picformateChangess(pdate.getText().toString());


                                                }

                                                // Converts 05-03-yyyy to yyyy-03-05 in PromiseDate.
                                                // On a parse failure, PromiseDate keeps its earlier
                                                // value.
                                                private void picformateChangess(String toString) {

                                                    SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                                                    try {
                                                        Date oneWayTripDate = input.parse(toString);  // parse input
                                                        PromiseDate = output.format(oneWayTripDate);// format output
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, year, month, day);
                                    picker.show();
                                }
                            });

                            // Converts the field's date into ppDATE before building the body,
                            // because promiseDate is sent in yyyy-MM-dd. The dialog closes right
                            // after the request is queued, and promisetoPay's own dialogs report
                            // the outcome.
                            Button btnok = (Button) dialog.findViewById(R.id.creates);
                            btnok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    New(pdate.getText().toString());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("branch_id", listItem.getBranch_id());
                                        jsonObject.put("member_id", listItem.getMemId());
                                        jsonObject.put("disbursement_id", listItem.getDisbursmentId());
                                        jsonObject.put("member_loan_plan_id", listItem.getMemLonPlanID());
                                        jsonObject.put("emi_id", listItem.getEmi_id());
                                        jsonObject.put("promiseDate", ppDATE);
                                        jsonObject.put("promiseNote", promiseNote.getText().toString());
                                        jsonObject.put("amt", amt.getText().toString());
                                        jsonObject.put("latitude", Login.LATITUDE);
                                        jsonObject.put("longitude", Login.LONGITUDE);
                                        Data1 = jsonObject;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    // Sends Data1 even when the body could not be built; it then
                                    // holds the previous click's body.
                                    promisetoPay(Data1);
                                    dialog.dismiss();
                                }

                                // Reads the text as dd-MM-yyyy and stores ppDATE as yyyy-MM-dd. On
                                // a parse failure, ppDATE keeps its previous value.
                                private void New(String toString) {

                                    SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date oneWayTripDate = input.parse(toString);  // parse input
                                        String s = output.format(oneWayTripDate); // format output
                                        ppDATE = s;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                            Button btncn = (Button) dialog.findViewById(R.id.cancel);
                            btncn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();


                            return true;

                        } else if (item.getItemId() == R.id.option4) {

                            // Uri.encode escapes characters such as '+' and '#' before the number
                            // goes into the tel: URI. With no dialer, a toast is shown instead. A
                            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start the
                            // dialer.
                            String phoneNumber = listItem.getMemMoble();
                            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                                Intent intentDial = new Intent(Intent.ACTION_DIAL);
                                intentDial.setData(Uri.parse("tel:" + Uri.encode(phoneNumber)));
                                if (intentDial.resolveActivity(context.getPackageManager()) == null) {
                                    Toast.makeText(context, "No dialer app found.", Toast.LENGTH_SHORT).show();
                                } else if (context instanceof Activity) {
                                    context.startActivity(intentDial);
                                } else {
                                    intentDial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intentDial);
                                }
                            } else {
                                // Reached only without a number, so newcall shows its
                                // not-available toast.
                                newcall(phoneNumber);
                            }
                            return true;
                        }
                        return false;
                    }

                    // Dials the number unencoded, or shows a toast when the number is empty, null
                    // or has no dialer to handle it.
                    private void newcall(String phoneNumber) {
                        if (phoneNumber != null && !phoneNumber.isEmpty()) {
                            Toast.makeText(context, "Ok new : " + phoneNumber, Toast.LENGTH_SHORT).show();

                            // Create an intent with the ACTION_DIAL action and set the phone number as the data
                            Intent intentnew = new Intent(Intent.ACTION_DIAL);
                            intentnew.setData(Uri.parse("tel:" + phoneNumber));

                            // Check if there is an app to handle the intent
                            if (intentnew.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intentnew);
                            } else {
                                // Handle the case where no app can handle the intent
                                Toast.makeText(context, "No dialer app found.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Handle the case where the phone number is not available
                            Toast.makeText(context, "Phone number is not available.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // POSTs the given body to membercollection, then shows the server's "message"
                    // in dialog_box_verify. Any error goes straight to AlertUtils.
                    private void penaltycollect(Object data1) {


                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.show();

                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) data1, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();

                                Dialog dialog = new Dialog(v.getRootView().getContext());

                                dialog.setContentView(R.layout.dialog_box_verify);

                                Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = dialog.findViewById((R.id.afdv));
                                try {
                                    // If the response has no "message", the dialog keeps its
                                    // layout text.
                                    TextAleart.setText(response.getString("message"));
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
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();

                                AlertUtils.showErrorDialog(v.getRootView().getContext(), error);

                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();

                                params.put("Authorization", "Bearer " + Login.token);
                                return params;
                            }
                        };

                        RequestQueue requestQueue;
                        requestQueue = getSharedQueue();
                        requestQueue.add(request);


                    }

                    // POSTs the promise body to promisetopay and shows the server's "message" on
                    // success. A JSON error body with "error" is shown in the
                    // alerat_for_settlement layout.
                    private void promisetoPay(Object data) {
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.show();

                        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "promisetopay", (JSONObject) data, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();

                                final Dialog dialog = new Dialog(v.getRootView().getContext());

                                dialog.setContentView(R.layout.dialog_box_verify);

                                Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = dialog.findViewById((R.id.afdv));
                                try {
                                    // If the response has no "message", the text keeps its layout
                                    // value.
                                    TextAleart.setText(response.getString("message"));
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
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();


                                String errorMessage = "";

                                // Same handling as the payment error above: with no response body
                                // the JSON parse fails and AlertUtils shows the error.
                                if(error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    // A body that is not a JSON object, or has no "error" key,
                                    // falls through to AlertUtils.
                                    JSONObject obj = new JSONObject(errorMessage);
                                    final Dialog dialog = new Dialog(v.getRootView().getContext());
                                    dialog.setContentView(R.layout.alerat_for_settlement);

                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextAleart.setText(obj.getString("error"));
                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AlertUtils.showErrorDialog(v.getRootView().getContext(), error);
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

                        RequestQueue requestQueue;
                        requestQueue = getSharedQueue();
                        requestQueue.add(request);
                    }
                });
                popup.show();
            }
        });
        {

            // The member name opens memberfulldata with the profile id. The loan id opens
            // memberloanfullshow with the loan plan id, not with the loan id the row displays.
            holder.MemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, memberfulldata.class);
                    i.putExtra("id", listItems.get(holder.getAdapterPosition()).getMemProfileId());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            });
            holder.MemLoanID.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String UID = listItems.get(holder.getAdapterPosition()).getMemLoanPlanId();
                    Intent i = new Intent(context, memberloanfullshow.class);
                    i.putExtra("id", UID);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            });
        }


    }
    /**
     * MemberCollectionPendingArray holds the array of the row bound most recently. jsonArray1
     * holds the data array from the latest branchledger response and stays null until one arrives.
     */
    JSONArray MemberCollectionPendingArray,jsonArray1;
    @Override
    public int getItemCount() {

        // Counts the static list, so the count follows whichever list the latest constructor
        // stored.
        return listItems.size();
    }
    /**
     * Caches the row's views once per holder so binds only set text, images, visibility and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView MemID, MemName, MemLoanID, PayAmt, PayStatus, PaymentDate,penaltyAmt ;
        ImageView imageView;
        public Button PayBtn;
        LinearLayout view_container;
        public ConstraintLayout callnow;
        public Button DEMO;
        public TextView TaskPay;
        public TextView MemCodes;
        ImageView mempick;
        TextView EMIAMT;
        CharSequence defaultStatus;
        public ViewHolder(View itemView) {
            super(itemView);

            view_container = (LinearLayout) itemView.findViewById(R.id.container);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            penaltyAmt = (TextView) itemView.findViewById(R.id.penaltyAmt);
            MemLoanID = (TextView) itemView.findViewById(R.id.loanid);
            PayAmt = (TextView) itemView.findViewById(R.id.payamt);
            PayStatus = (TextView) itemView.findViewById(R.id.Status);
            // Read before any bind, so it holds the layout's own status text. Binds restore it for
            // statuses other than "sattle".
            defaultStatus = PayStatus.getText();
            PaymentDate = (TextView) itemView.findViewById(R.id.EmiDATE);
            PayBtn = (Button) itemView.findViewById(R.id.PayNow);
            mempick = (ImageView) itemView.findViewById(R.id.imageView2);
            TaskPay = (TextView) itemView.findViewById(R.id.TaskPay);
            EMIAMT = (TextView) itemView.findViewById(R.id.EMIAMT);
            MemCodes = (TextView) itemView.findViewById(R.id.MemCode);
            DEMO = (Button) itemView.findViewById(R.id.DEMO);
            callnow = (ConstraintLayout) itemView.findViewById(R.id.callnow);

        }


    }

}
