/*
 * Shows a list of groupEmiCollectionRecord rows as RecyclerView cards for EMI collection, and lets
 * the user act on each row through dialogs that post to a REST backend with Volley.
 * onCreateViewHolder wires a DEMO button that opens a bottom-sheet payment form. That form loads
 * branch ledgers into a spinner, collects amount, date, attendance and payment type, posts a
 * member collection, and then opens a receipt screen with the returned id. onBindViewHolder fills
 * each card, totals penalties, shows or hides DEMO based on the pending-collection array, and
 * attaches a popup menu for penalties, payment, promise-to-pay and dialing. Form choices live in
 * adapter fields shared by every sheet and dialog, and every request goes through one lazily
 * created queue that carries Login.token as a bearer header.
 */
package com.example.micromunnem;

import static android.content.ContentValues.TAG;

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

public class groupEMICollectionAdapter extends RecyclerView.Adapter<groupEMICollectionAdapter.ViewHolder>{
    /**
     * Static, so every instance of this adapter reads the same list. The constructor overwrites
     * it, and getItemCount, onBindViewHolder and every click handler index into it by adapter
     * position.
     */
    private static List<groupEmiCollectionRecord> listItems;
    /**
     * Public static alias that the constructor sets to the same list object it sets listItems to,
     * not a copy. Changes made to that list are therefore visible through this field too.
     */
    public static List<groupEmiCollectionRecord> listItemsf;
    public Context context;
    /**
     * Snapshot copy made once in the constructor. Later changes to the list passed in are not
     * reflected here.
     */
    ArrayList<groupEmiCollectionRecord> backup;
    /**
     * Pending-collection count of the most recently bound row, held as text. Every bind overwrites
     * it, so it describes the last row bound, not any particular card.
     */
    String attendanceCount ="";
    JSONArray MemberCollectionPendingArray;
    String NewDate;
    String input ="";
    String PromiseDate="";
    Object Data="";
    Object Data1="";
    /**
     * Names shown in the payment sheet's ledger spinner. The list is cleared each time a sheet is
     * shown and refilled from the branchledger response, and the ledger ArrayAdapter wraps this
     * same list.
     */
    ArrayList<String> LedgerList = new ArrayList<String>();
    ArrayAdapter<String> LedgerAdapter;
    String ledgerid ="";
    /**
     * Raw entries from the last branchledger response. The ledger spinner listener searches them
     * to turn the chosen name into the entry id that is posted as branch_ledger_id.
     */
    JSONArray jsonArray1;
    String ppDATE ="";
    String pdatesd="";
    String MemberId = "";
    String MemberPhoto = "";
    String name = "";
    String PerfactDate = "";
    /**
     * Sent as collectionType. It becomes "interest" or "loan" once the payment-type spinner
     * reports a selection. Because it is an adapter field, a value chosen in an earlier sheet
     * stays until another selection replaces it.
     */
    String Ptype="";
    /**
     * Attendance text, "Present" or "Absent", written by the attendance spinner listener and
     * copied into getAttendance when Create is pressed.
     */
    String AT;
    Object AttendanceData="";
    String getAmt;
    String getDate;
    String getLedgerId;
    String getAttendance;
    String getRemark;
    /**
     * Id of the chosen branch ledger entry, taken from the entry's top-level "id" field. It is
     * posted as branch_ledger_id and stays empty until the ledger spinner reports a selection that
     * matches an entry.
     */
    String BranchLedgerId="";
    Object ObjectCollection="";
    /**
     * Id returned in data.id by the membercollection call, passed to PaymentPrint as
     * "message_key". If a response lacks that field, the value from an earlier save remains.
     */
    String ReceiptId ="";
    /**
     * Holds the most recently created date picker. The payment sheet and the promise dialog both
     * reuse this one field.
     */
    DatePickerDialog picker;
    private RequestQueue sharedQueue;

    /**
     * Creates the queue on first use from the application context, so the queue does not keep an
     * Activity alive. Every later request reuses that same queue.
     */
    private RequestQueue getSharedQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }
    /**
     * Because listItems is static, the this-qualified assignment sets the class-wide list.
     * Creating a second adapter therefore changes the rows that all existing instances read.
     */
    public groupEMICollectionAdapter(List<groupEmiCollectionRecord> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
        listItemsf=listItems;
        backup = new ArrayList<>(listItems);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        // Attaching it here would add it twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_emi_rcv, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // Set once per holder rather than on every bind. When the sheet is shown, the row is
        // looked up through viewHolder.getAdapterPosition(), so it follows whatever row the holder
        // is bound to at that moment.
        viewHolder.DEMO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                        v.getContext());
                 bottomSheetDialog
                         .setContentView(
                                 R.layout.emi_payment_layout
                         );
                // The form is wired in onShow, after setContentView has created the sheet's views.
                // The first step forces the sheet to its fully expanded state instead of
                // BottomSheetBehavior's default collapsed peek height, so the whole form is
                // visible.
                bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        BottomSheetDialog d =  (BottomSheetDialog) dialog;
                         FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        if(bottomSheet !=null) {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        TextView MemNAME = (TextView) bottomSheetDialog.findViewById(R.id.Mname);
                        TextView MemMobile = (TextView) bottomSheetDialog.findViewById(R.id.loanid);
                        TextView MemAddress = (TextView) bottomSheetDialog.findViewById(R.id.EmiDATE);
                        ImageView UserImage = (ImageView) bottomSheetDialog.findViewById(R.id.profileB);
                        TextView EMI_No = (TextView) bottomSheetDialog.findViewById(R.id.textVsfiew);
                        MemNAME.setText(listItems.get(viewHolder.getAdapterPosition()).getMemName());
                        MemMobile.setText(listItems.get(viewHolder.getAdapterPosition()).getMemMoble());
                        MemAddress.setText(listItems.get(viewHolder.getAdapterPosition()).getMemAddress());

                        // Photo URL is Login.Demo_Url_IMAGE_BASE, then the member id, then
                        // "/photo/", then the photo file name. Glide shows userplaceholder while
                        // loading and also if loading fails.
                        Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItems.get(viewHolder.getAdapterPosition()).getMemId() + "/photo/" + listItems.get(viewHolder.getAdapterPosition()).getMemPhoto())
                                .error(R.drawable.userplaceholder)
                                .placeholder(R.drawable.userplaceholder).into(UserImage);
                        // Reads the EMI number from the row's full JSON. If the text is not a JSON
                        // object or has no "emiNo" field, the exception is printed and the label
                        // keeps its layout text.
                        String jsonString =listItems.get(viewHolder.getAdapterPosition()).getAllData().toString();
                        try{
                            JSONObject jsonObject = new JSONObject(jsonString);
                             String emiNo = jsonObject.getString("emiNo");
                            EMI_No.setText("EMI No. : "+emiNo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        EditText Amount = (EditText) bottomSheetDialog.findViewById(R.id.amount);
                        EditText date_ = (EditText) bottomSheetDialog.findViewById(R.id.Paymentdate);
                        // Tapping the date field opens a picker that starts on today's date. The
                        // picker writes the chosen day back into the field and also into the name
                        // field.
                        date_.setOnClickListener(new View.OnClickListener() {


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
                                                // DatePicker months count from zero, so one is
                                                // added. Both parts are then zero-padded to two
                                                // digits; for example, monthOfYear 2 and dayOfMonth
                                                // 5 become month "03" and day "05", and the field
                                                // shows "05-03-" followed by the year.
                                                int month = monthOfYear + 1;
                                                String paddedMonth = ""+month;
                                                String paddedDay =""+dayOfMonth;
                                                if (month<10){
                                                    paddedMonth="0"+month;
                                                }
                                                if (dayOfMonth<10){
                                                    paddedDay="0"+dayOfMonth;
                                                }

                                                date_.setText(paddedDay+ "-" + paddedMonth + "-" + year);
                                                String s = paddedDay + "-" + paddedMonth + "-" + year;
                                                picformateChange(date_.getText().toString());
                                            }

                                            // Parses the field text with dd-MM-yyyy and stores it
                                            // into name as yyyy-MM-dd. For example, "05-03-" plus
                                            // the year becomes the year followed by "-03-05". If
                                            // parsing fails, name keeps its previous value.
                                            private void picformateChange(String s) {
                                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                                                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                                                Date newDate = null;

                                                try {
                                                    newDate = dateFormat.parse(s);
                                                    name = spf.format(newDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, year, month, day);
                                picker.show();
                            }
                        });
                        EditText Remark = (EditText)bottomSheetDialog.findViewById(R.id.remark);
                        Calendar calendar1 = Calendar.getInstance();
                        SimpleDateFormat sim1 = new SimpleDateFormat("dd-MM-yyyy");
                        // Fills name and the date field with today's date in dd-MM-yyyy. Until a
                        // date is picked, name holds this dd-MM-yyyy form; after a pick, it holds
                        // yyyy-MM-dd.
                        name = sim1.format(calendar1.getTime()).toString();
                        date_.setText(name);



                        Button Create = (Button)bottomSheetDialog.findViewById(R.id.create);
                        ImageView payment_back = (ImageView)bottomSheetDialog.findViewById(R.id.payment_back);
                        Button Cancel = (Button)bottomSheetDialog.findViewById(R.id.cancel);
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
                        // Create gathers the form at press time and builds the collection payload.
                        // Spinner-driven values (Ptype, AT, BranchLedgerId) are read from adapter
                        // fields, not from the spinners directly.
                        Create.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAmt = String.valueOf(Amount.getText());
                                getDate = String.valueOf(date_.getText());
                                getLedgerId = ledgerid;
                                getAttendance = AT;
                                getRemark = String.valueOf(Remark.getText()) ;
                                // Converts name into PerfactDate using a dd-MM-yyyy parse. If
                                // parsing fails, the stack trace is printed and PerfactDate keeps
                                // its previous value.
                                DateChange(name);
                                String Collectioncenterid = listItems.get(viewHolder.getAdapterPosition()).getCollection_center_id();
                                JSONObject jsonObject1 = new JSONObject();
                                try {
                                    // The literal text "null" from the record becomes an empty
                                    // string, so the server receives an empty collection_center_id
                                    // rather than the word null.
                                    if (Collectioncenterid.equals("null")){
                                        Collectioncenterid = "";
                                    }
                                    Log.i(TAG, "CL : "+Collectioncenterid);
                                    // Fixed values in the payload are type "emi",
                                    // collection_head_office "no" and an empty receivedBy.
                                    // Latitude and longitude come from the static fields on Login.
                                    jsonObject1.put("type", "emi");
                                    jsonObject1.put("branch_id", listItems.get(viewHolder.getAdapterPosition()).getBranch_id());
                                    jsonObject1.put("member_loan_plan_id", listItems.get(viewHolder.getAdapterPosition()).getMemLonPlanID());
                                    jsonObject1.put("member_id", listItems.get(viewHolder.getAdapterPosition()).getMemId());
                                    jsonObject1.put("disbursement_id", listItems.get(viewHolder.getAdapterPosition()).getDisbursmentId());
                                    jsonObject1.put("collection_center_id",Collectioncenterid);
                                    jsonObject1.put("amt", getAmt);
                                    jsonObject1.put("collection_head_office","no");
                                    // paymentDate is the date field's text in dd-MM-yyyy, such as
                                    // "05-03-" followed by the year, not the yyyy-MM-dd value kept
                                    // in name or PerfactDate.
                                    jsonObject1.put("paymentDate", date_.getText().toString());
                                    jsonObject1.put("receivedBy", "");
                                    jsonObject1.put("branch_ledger_id", BranchLedgerId);
                                    jsonObject1.put("collectionType", Ptype);
                                    jsonObject1.put("latitude", Login.LATITUDE);
                                    jsonObject1.put("attendance", getAttendance);
                                    jsonObject1.put("longitude", Login.LONGITUDE);
                                    ObjectCollection = jsonObject1;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // ObjectCollection is an adapter field. It holds the object built
                                // above only after every put in the try block has succeeded.
                                Object o = ObjectCollection;
                                MemCollectionSave(o);
                            }

                            private void DateChange(String s) {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                                Date newDate = null;

                                try {
                                    newDate = dateFormat.parse(s);
                                    String parsedDate = spf.format(newDate);
                                    PerfactDate = parsedDate;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        Spinner SelectAmountTypeSpiner = (Spinner) bottomSheetDialog.findViewById(R.id.select_ledger_PaymentType);
                        TextView SelectPayment = (TextView) bottomSheetDialog.findViewById(R.id.textView2df7);
                        // The payment-type spinner and its label are made visible only when the
                        // plan category is exactly "interest". For other categories their
                        // visibility is left as the layout sets it.
                        if (listItems.get(viewHolder.getAdapterPosition()).getPlancategory().equals("interest")){
                            SelectPayment.setVisibility(View.VISIBLE);
                            SelectAmountTypeSpiner.setVisibility(View.VISIBLE);
                        }
                        ArrayList<String> SelectPaymentTypeList = new ArrayList<String>();
                        SelectPaymentTypeList.add("Interest");
                        SelectPaymentTypeList.add("Principal");
                        ArrayAdapter<String> SelectPaymentAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, SelectPaymentTypeList);
                        SelectPaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        SelectAmountTypeSpiner.setAdapter(SelectPaymentAdapter);
                        SelectAmountTypeSpiner.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        String sn = parent.getItemAtPosition(position).toString();
                                        String Loan = "loan";
                                        // Maps the shown label to the posted code: "Principal"
                                        // gives "loan" and "Interest" gives "interest". Any other
                                        // text would be posted unchanged.
                                        if (sn.equals("Principal")){
                                            Ptype = Loan;
                                        }else if (sn.equals("Interest")){
                                            Ptype = "interest";
                                        }else {
                                            Ptype = sn;
                                        }
                                    }
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                }
                        );
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.add("Present");
                        arrayList.add("Absent");
                        // Prefilled with the row's pay amount. The user may edit it, and the
                        // edited text is what Create reads into getAmt.
                        Amount.setText(listItems.get(viewHolder.getAdapterPosition()).getPayAMount());
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, arrayList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Spinner spinnerAttendance = (Spinner)bottomSheetDialog.findViewById(R.id.attendance);
                        spinnerAttendance.setAdapter(arrayAdapter);
                        // Stores the chosen attendance label in AT. Create reads it at press time
                        // through getAttendance.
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
                        // The ledger spinner is looked up on the expanded bottom-sheet frame found
                        // above, not on the dialog itself.
                        Spinner spinnerLedger = (Spinner) bottomSheet.findViewById(R.id.select_ledger_account);
                        // Asks for active ledgers in groups 1, 2 and 4. The branch id is appended
                        // directly because branch_id= is the last query parameter.
                        String Group_ledger_id = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=";
                        StringRequest stringRequest1 = new StringRequest(Request.Method.GET, Group_ledger_id + listItems.get(viewHolder.getAdapterPosition()).getBranch_id(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            Log.i(TAG, "Group Ledger : "+object);
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray Jsnarray = jsonObject.getJSONArray("data");
                                            Log.i(TAG, "Find Array : "+Jsnarray);
                                            jsonArray1 = Jsnarray;
                                            // -1 means no entry with ledger id "3" has been seen
                                            // yet. In that case the spinner keeps its default
                                            // selection, which is the first name.
                                            int defaultPosition = -1;
                                            for (int r = 0; r < Jsnarray.length(); r++) {
                                                JSONObject jsonObject1 = Jsnarray.getJSONObject(r);
                                                String countryName = jsonObject1.getJSONObject("ledger").getString("name");
                                                LedgerList.add(countryName);
                                                // The adapter is rebuilt and reattached on every
                                                // iteration. After the loop, the spinner's adapter
                                                // wraps the full LedgerList.
                                                LedgerAdapter = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, LedgerList);
                                                LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                spinnerLedger.setAdapter(LedgerAdapter);
                                                // Preselects the ledger whose nested ledger id is
                                                // the string "3". getPosition returns the first
                                                // index holding that name, so a duplicate name
                                                // earlier in the list would be chosen instead.
                                                if (jsonObject1.getJSONObject("ledger").getString("id").equals("3")){
                                                    Log.i(TAG, "Ledger Name : "+jsonObject1.getJSONObject("ledger").getString("name"));
                                                    int spinnerPosition = LedgerAdapter.getPosition(jsonObject1.getJSONObject("ledger").getString("name"));
                                                    defaultPosition = spinnerPosition;
                                                }
                                            }
                                            if (defaultPosition >= 0) {
                                                spinnerLedger.setSelection(defaultPosition);
                                            }
                                        } catch (JSONException e) {
                                            // Exceptions with no message are logged with a fixed
                                            // fallback text, so Log.e never receives a null
                                            // message.
                                            String err = (e.getMessage()== null)?"SD Card failed" : e.getMessage();
                                            Log.e("sdcard-err2:",err);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("errorResponse",String.valueOf(error.getMessage()));

                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };
                        // The ledger request shares the adapter's single queue and carries
                        // Login.token as a bearer Authorization header.
                        RequestQueue requestQueue = getSharedQueue();
                        requestQueue.add(stringRequest1);
                        // The clear runs after the request is queued but before its response
                        // arrives. Volley delivers responses on the main thread, which is still
                        // busy running this onShow, so the list is empty when the response starts
                        // adding names.
                        LedgerList.clear();
                        // Resolves the chosen name to a ledger entry id. jsonArray1 is assigned
                        // before the first adapter is attached in the response handler, so the
                        // entries already exist when selection events arrive.
                        spinnerLedger.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        String spinnerValue = parent.getItemAtPosition(position).toString();
                                        spinnerLedger.setSelection(position);
                                        // Walks the fetched entries. When the comparison on an
                                        // entry's nested ledger name holds, that entry's top-level
                                        // "id" goes into ledgerid and BranchLedgerId.
                                        for (int l = 0;l<jsonArray1.length();l++){
                                            try {
                                                JSONObject jsonObject1 = jsonArray1.getJSONObject(l);
                                                if (spinnerValue==jsonObject1.getJSONObject("ledger").getString("name")){
                                                    String getLeder = jsonArray1.getJSONObject(l).getJSONObject("ledger").getString("name");
                                                    // The stored id is the outer entry's "id", not the
                                                    // nested ledger's "id". The ledger's own id is used
                                                    // only for the default selection.
                                                    String ledgeridd = jsonArray1.getJSONObject(l).getString("id");
                                                    ledgerid=ledgeridd;
                                                    BranchLedgerId = ledgerid;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }

                                }
                        );
                    }
                    // Posts the payload as a JSON body to membercollection and shows a progress
                    // dialog until one of the two callbacks dismisses it. The argument must be a
                    // JSONObject because of the cast.
                    private void MemCollectionSave(Object o) {
                        Log.i(TAG, "MemberCollection Response : " + o);
                        final ProgressDialog progressDialog = new ProgressDialog(v.getContext());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.show();
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) o, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i(TAG, "re : " + response);
                                progressDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                                    // On a successful reply, the DEMO button on the card that
                                    // opened this sheet is hidden before data.id is read, so it
                                    // stays hidden even when that field is missing.
                                    viewHolder.DEMO.setVisibility(View.GONE);
                                    String s = jsonObject.getJSONObject("data").getString("id");
                                    ReceiptId = s;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The success dialog cannot be closed by touching outside it. Only
                                // its OK button closes it, and that button leads on to the receipt
                                // screen.
                                Dialog dialog = new Dialog(v.getContext());
                                dialog.setContentView(R.layout.dialog_box_verify);
                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                dialog.setCanceledOnTouchOutside(false);
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        bottomSheetDialog.dismiss();
                                        // PaymentPrint is opened only after OK is pressed. The
                                        // verify dialog and the bottom sheet are both dismissed
                                        // first, and ReceiptId is passed as "message_key".
                                        Intent i = new Intent(context, PaymentPrint.class);
                                        i.putExtra("message_key", ReceiptId);
                                        // NEW_TASK is needed because context may not be an
                                        // Activity, and Android requires this flag to start an
                                        // activity from a non-Activity context.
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
                                Log.i(TAG, "Res Err"+error);
                                Log.d("FadeMove", "ERR : " + error);
                                String responseBody = "";
                                // The error body is decoded as UTF-8 only when the server sent
                                // one. With no body the empty string fails to parse and AlertUtils
                                // shows the error.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    Dialog dialog = new Dialog(v.getContext());
                                    dialog.setContentView(R.layout.aleartbox);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);
                                    // The message shown is the server's "error" field. If the
                                    // field is absent, the JSONException path runs and AlertUtils
                                    // shows the error instead.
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
                                    AlertUtils.showErrorDialog(v.getContext(), error);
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
                        // The adapter's one request queue sends it.
                        RequestQueue requestQueue = getSharedQueue();
                        requestQueue.add(jsonObjectRequest);
                    }
                });
                bottomSheetDialog.show();
            }
        });
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured for the listeners set below. Listeners that use listItem act on this bound row,
        // while those that call holder.getAdapterPosition() look the row up again when clicked.
        final groupEmiCollectionRecord listItem = listItems.get(position);
        holder.MemName.setText(listItem.getMemName());
        String Ss = listItem.getMemLoanID();
        SpannableString spannableString = new SpannableString(Ss);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines the whole loan id text, from index 0 to its full length, so the label reads
        // as a tappable link. It opens the loan screen set up further down.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.MemLoanID.setText(spannableString);
        // Prefixed with the rupee sign; the amount text is shown exactly as the record returns it.
        holder.PayAmt.setText("\u20B9" + listItem.getPayAMount());
        // Only the status "sattle" changes the label, shown as "Settle". Any other status restores
        // the text the layout gave the label when the holder was created.
        if (listItem.getPayStatus().equals("sattle")){
            holder.PayStatus.setText("Settle");
        } else {
            holder.PayStatus.setText(holder.defaultStatus);
        }
        // Penalty Calculation
        List<JSONObject> penaltyList = listItem.getMemberPenaltyList();
        // Sums the "amt" field of each penalty object, using "0" when the field is absent. An
        // entry whose text is not a number prints its exception and adds nothing. For example,
        // "10" and "2.5" total 12.5.
        double totalPenaltyAmount = 0;
        
        if (penaltyList != null && !penaltyList.isEmpty()) {
            for (JSONObject penaltyObj : penaltyList) {
                try {
                    String amtStr = penaltyObj.optString("amt", "0");
                    totalPenaltyAmount += Double.parseDouble(amtStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The total is formatted to two decimal places, so 12.5 is shown as "Penalty Amount :
        // ₹12.50". A null or empty list shows 0.00.
        holder.penaltyAmt.setText("Penalty Amount : \u20B9" + String.format("%.2f", totalPenaltyAmount));

        holder.PaymentDate.setText(listItem.getPaymentDate());
        holder.EMIAMT.setText(" \u20B9 " + listItem.getEMIAMT());
        // Loads the same member photo URL as the payment sheet into the card's avatar, using the
        // placeholder while loading and if loading fails.
        Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getMemId() + "/photo/" + listItem.getMemPhoto())
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder).into(holder.mempick);
        // Tapping the avatar opens a cancelable dialog that loads the same photo at the larger
        // dpshow layout size.
        holder.mempick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                View view = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = (ImageView) view.findViewById(R.id.boximage);
                Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getMemId() + "/photo/" + listItem.getMemPhoto())
                        .error(R.drawable.userplaceholder)
                        .placeholder(R.drawable.userplaceholder).into(dialog_profile_image);
                builder.setView(view);
                builder.setCancelable(true);
                AlertDialog dialog = builder.show();
            }
        });
        // input and MemberCollectionPendingArray are adapter fields overwritten on every bind.
        // After a bind, they describe the last bound row only.
        input = listItem.getMember_collection_pending();
        try {
            JSONArray MemberCollectionPendingArry = new JSONArray(input);
            MemberCollectionPendingArray = MemberCollectionPendingArry;
            Log.i(TAG, "Array  : "+MemberCollectionPendingArray.length());
            attendanceCount = String.valueOf(MemberCollectionPendingArray.length());
            String s = Dashboard.UserTYPE;
            // The count is compared as text, so DEMO is visible only when the pending array is
            // empty. If the text is not a JSON array, the exception is printed and DEMO keeps
            // whatever visibility the recycled holder last had.
            if (attendanceCount.equalsIgnoreCase("0")){
                holder.DEMO.setVisibility(View.VISIBLE);
            }else {
                holder.DEMO.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.MemCodes.setText("("+listItem.getMemCode()+")");
        // The three-dot task view opens a popup menu built from the paytask resource for this row.
        holder.TaskPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context,holder.TaskPay);
                popup.inflate(R.menu.paytask);
                // Re-reads the pending data at click time and resets DEMO, so the card and the
                // menu agree even if the record changed after binding.
                input = listItem.getMember_collection_pending();
                try {
                    JSONArray MemberCollectionPendingArry = new JSONArray(input);
                    String attendanceCount = String.valueOf(MemberCollectionPendingArry.length());
                    if (attendanceCount.equalsIgnoreCase("0")){
                        holder.DEMO.setVisibility(View.VISIBLE);
                    }else {
                        holder.DEMO.setVisibility(View.GONE);
                    }
                    // A single-case switch: only a count of "0" makes option3 visible. For any
                    // other count, option3 keeps the visibility given by the menu resource.
                    switch (attendanceCount) {
                        case "0":
                            popup.getMenu().findItem(R.id.option3).setVisible(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        if (id == R.id.option1) {
                            Intent i;
                            // Resolves the position at click time. If the holder is no longer
                            // bound, nothing is started, but the click is still reported as
                            // consumed.
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                String UID = listItems.get(position).getMemLoanID();
                                i = new Intent(context, MemberPenaltyShow.class);
                                i.putExtra("id", UID);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                            return true;
                        }else if (id == R.id.option2){
                            // Passes this row's member id, pay amount, loan plan id, disbursement
                            // id, plan category and collection center id to PaymentActivity under
                            // the extra keys shown.
                            Intent i = new Intent(context, PaymentActivity.class);
                            i.putExtra("id", listItems.get(holder.getAdapterPosition()).getMemId());
                            i.putExtra("Amt", listItems.get(holder.getAdapterPosition()).getPayAMount());
                            i.putExtra("MemLoanPlanID", listItems.get(holder.getAdapterPosition()).getMemLonPlanID());
                            i.putExtra("DisbursmentId", listItems.get(holder.getAdapterPosition()).getDisbursmentId());
                            i.putExtra("plancategry", listItems.get(holder.getAdapterPosition()).getPlancategory());
                            i.putExtra("collection_center_id", listItems.get(holder.getAdapterPosition()).getCollection_center_id());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                            return true;
                        }else if (id == R.id.option3) {
                            final Dialog dialog = new Dialog(v.getRootView().getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.promisetopay);
                            TextView textView = (TextView) dialog.findViewById(R.id.header_title);
                            EditText amt = (EditText) dialog.findViewById(R.id.amoungt);
                            EditText pdate = (EditText) dialog.findViewById(R.id.Paymentdagte);
                            EditText promiseNote = (EditText) dialog.findViewById(R.id.remarsk);
                            EditText text = (EditText) dialog.findViewById(R.id.remasrsk);
                            // Starts the date field at today in dd-MM-yyyy. PromiseDate receives
                            // the same text until a date is picked.
                            Calendar calendar2 = Calendar.getInstance();
                            SimpleDateFormat sim1 = new SimpleDateFormat("dd-MM-yyyy");
                            String name = sim1.format(calendar2.getTime()).toString();
                            PromiseDate = name;
                            pdate.setText(name);
                            // Prefilled with the row's pay amount. If that text is the literal
                            // "null", the field shows "0" instead.
                            amt.setText(listItem.getPayAMount());
                            if (amt.getText().toString().equals("null")){
                                amt.setText("0");
                            }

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
                                                    // Uses the same zero-padding as the payment sheet's
                                                    // picker: monthOfYear 2 and day 5 give "05-03-"
                                                    // followed by the year.
                                                    int month = monthOfYear + 1;
                                                   String paddedMonth = ""+month;
                                                    String paddedDay =""+dayOfMonth;
                                                    if (month<10){
                                                         paddedMonth="0"+month;
                                                    }
                                                    if (dayOfMonth<10){
                                                         paddedDay="0"+dayOfMonth;
                                                    }

                                                    pdate.setText(paddedDay+ "-" + paddedMonth + "-" + year);
                                                    String s = paddedDay + "-" + paddedMonth + "-" + year;
                                                    picformateChange(pdate.getText().toString());
                                                }

                                                // Stores the picked day into PromiseDate as
                                                // yyyy-MM-dd. The promiseDate that is actually
                                                // posted comes from ppDATE, which New recomputes
                                                // from the field text when OK is pressed.
                                                private void picformateChange(String s) {
                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                                                    Date newDate = null;

                                                    try {
                                                        newDate = dateFormat.parse(s);
                                                        PromiseDate = spf.format(newDate);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, year, month, day);
                                    picker.show();
                                }
                            });

                            Button btnok = (Button) dialog.findViewById(R.id.creates);
                            btnok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // New runs before the payload is built, so ppDATE holds the
                                    // yyyy-MM-dd form of the field text. If parsing fails, ppDATE
                                    // keeps its previous value, which starts as an empty string.
                                    New(pdate.getText().toString());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("branch_id", listItem.getBranch_id());
                                        jsonObject.put("member_id", listItem.getMemId());
                                        jsonObject.put("disbursement_id", listItem.getDisbursmentId());
                                        jsonObject.put("member_loan_plan_id", listItem.getMemLonPlanID());
                                        jsonObject.put("emi_id", listItem.getEmi_id());
                                        // Besides the date and amount, the payload carries the
                                        // row's branch, member, disbursement, loan plan and EMI
                                        // ids, the note text, and Login's latitude and longitude.
                                        jsonObject.put("promiseDate", ppDATE);
                                        jsonObject.put("promiseNote", promiseNote.getText().toString());
                                        // The posted amount is the text in the amount field, so
                                        // edits to that field are sent.
                                        jsonObject.put("amt", amt.getText().toString());
                                        jsonObject.put("latitude", Login.LATITUDE);
                                        jsonObject.put("longitude", Login.LONGITUDE);
                                        Data1 = jsonObject;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Data1 is an adapter field. It holds the object built above
                                    // only after every put in the try block has succeeded.
                                    Object o = Data1;
                                    promisetoPay(o);
                                    // The form closes right after the request is queued. The
                                    // outcome is reported later in a separate dialog created by
                                    // promisetoPay.
                                    dialog.dismiss();
                                }

                                private void New(String s) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date newDate = null;

                                    try {
                                        newDate = dateFormat.parse(s);
                                        String parsedDate = spf.format(newDate);
                                        ppDATE = parsedDate;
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
                        }else if (id ==R.id.option4 ){
                            // Option4 opens the phone dialer for this row's member.
                            Call();
                            return true;
                        }
                        return false;
                    }

                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still has to press call. The "tel:" URI is built from the record's mobile
                    // text.
                    private void Call() {
                        String phoneNumber = listItem.getMemMoble();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    // Posts the given JSONObject to membercollection. On success, it shows the
                    // server's "message" in the verify dialog. On error, it shows the server's
                    // "error" field in the alerat_for_settlement layout. If the error body is not
                    // JSON with that field, it only prints the stack trace.
                    private void penaltycollect(Object o) {
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.show();
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "membercollection", (JSONObject) o, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();
                                // If the response has no "message" field, the exception is printed
                                // and the dialog still appears with the layout's own text.
                                Dialog dialog = new Dialog(v.getRootView().getContext());
                                dialog.setContentView(R.layout.dialog_box_verify);
                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                try {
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
                                // The error body is decoded as UTF-8 only when the server sent
                                // one. An empty string fails to parse, which leads to the catch
                                // below.
                                String responseBody = "";
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    Dialog dialog = new Dialog(v.getRootView().getContext());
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
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("Authorization", "Bearer " + Login.token);
                                return params;
                            }
                        };
                        RequestQueue requestQueue = getSharedQueue();
                        requestQueue.add(jsonObjectRequest);
                    }

                    // Posts the promise payload to promisetopay with a progress dialog. Its
                    // success and error handling match penaltycollect, except that an error body
                    // which cannot be parsed is handed to AlertUtils.showErrorDialog.
                    private void promisetoPay(Object o) {
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please wait....");
                        progressDialog.show();
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "promisetopay", (JSONObject) o, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();
                                Dialog dialog = new Dialog(v.getRootView().getContext());
                                dialog.setContentView(R.layout.dialog_box_verify);
                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                try {
                                    // If the response has no "message" field, the text view keeps
                                    // its layout text and the dialog is still shown.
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
                                String responseBody = "";
                                // A body is decoded only when the server sent one. With no body,
                                // the empty string fails to parse and the catch passes the
                                // VolleyError to AlertUtils.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    Dialog dialog = new Dialog(v.getRootView().getContext());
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
                        RequestQueue requestQueue = getSharedQueue();
                        requestQueue.add(jsonObjectRequest);
                    }
                });
                popup.show();
            }
        });
        // Tapping the member name opens memberfulldata with the row's profile id, looked up by
        // adapter position at click time.
        holder.MemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, memberfulldata.class);
                i.putExtra("id",listItems.get(holder.getAdapterPosition()).getMemProfileId());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        // Tapping the underlined loan id opens memberloanfullshow with the loan plan id from
        // getMemLoanPlanId, not with the loan id text shown on the label.
        holder.MemLoanID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UID = listItems.get(holder.getAdapterPosition()).getMemLoanPlanId();
                Intent i;
                i = new Intent(context, memberloanfullshow.class);
                i.putExtra("id", UID);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        // Shows a badge counting the promise_to_pay entries in the row's full data; for example,
        // two entries show "2PTY" and none hides the badge. If the key is absent or the text is
        // not JSON, the badge keeps its visibility from the previous bind.
        try {
            JSONObject Promises = new JSONObject(String.valueOf(listItem.getAllData()));
            JSONArray PromiseArr = Promises.getJSONArray("promisse_to_pay");
            if (PromiseArr.length()>0){
                holder.PromiseToPay.setVisibility(View.VISIBLE);
                holder.PromiseToPay.setText(String.valueOf(PromiseArr.length())+"PTY");
            }else {
                holder.PromiseToPay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the count always matches the list that binds and
        // clicks index into.
        return listItems.size();
    }

    /**
     * Caches the views of one due_emi_rcv item once, so binds set text and listeners without
     * searching the layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView MemName;
        public TextView PayStatus;
        public TextView PayAmt;
        public TextView PaymentDate;
        public TextView MemID;
        public TextView TaskPay;
        TextView EMIAMT;
        LinearLayout view_container;
        public TextView MemCodes;
        public TextView MemLoanID;
        public Button PayBtn;
        public Button DEMO;
        ImageView mempick;
        ImageView imageView;
        public TextView PromiseToPay;
        public TextView penaltyAmt;
        /**
         * The status label's text as the layout defines it. onBindViewHolder restores it for every
         * status except "sattle".
         */
        CharSequence defaultStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            view_container = (LinearLayout) itemView.findViewById(R.id.container);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            MemLoanID = (TextView) itemView.findViewById(R.id.loanid);
            PayAmt = (TextView) itemView.findViewById(R.id.payamt);
            PayStatus = (TextView) itemView.findViewById(R.id.Status);
            // Read here, before any bind has changed the label, so it captures the layout's
            // original text.
            defaultStatus = PayStatus.getText();
            PaymentDate = (TextView) itemView.findViewById(R.id.EmiDATE);
            PayBtn = (Button) itemView.findViewById(R.id.PayNow);
            mempick = (ImageView) itemView.findViewById(R.id.imageView2);
            TaskPay = (TextView) itemView.findViewById(R.id.TaskPay);
            EMIAMT =(TextView) itemView.findViewById(R.id.EMIAMT);
            MemCodes = (TextView) itemView.findViewById(R.id.MemCode);
            // Opens the payment bottom sheet. Its click listener is attached once in
            // onCreateViewHolder, while its visibility is set on every bind from the
            // pending-collection count.
            DEMO = (Button) itemView.findViewById(R.id.DEMO);
            PromiseToPay=(TextView) itemView.findViewById(R.id.PromiseToPay);
            penaltyAmt=(TextView) itemView.findViewById(R.id.penaltyAmt);
        }
    }
}
