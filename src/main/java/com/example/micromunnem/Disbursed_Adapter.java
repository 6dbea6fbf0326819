/*
 * Shows disbursed loan records in a RecyclerView, one row per record, and reads each row's fields
 * from the record's JSON payload. onBindViewHolder parses the payload and works out the plan
 * amount and disbursed amount. It then attaches a popup menu: the first option deletes the
 * disbursement on the server with an authorized Volley DELETE request, and the other options open
 * DocumentWebActivity with the record's ID and a document type. Each bind also starts a settings
 * request that fills the adapter's company fields when it answers. Disbursed_Record_Model carries
 * each row's raw data and ID.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row shares these fields, so Plane, PlanName and sus hold whatever the most recent bind or
 * response wrote into them.
 */
public class Disbursed_Adapter extends RecyclerView.Adapter<Disbursed_Adapter.ViewHolder> {

    public Context context;
    JSONArray jsonArray1;
    String staus = "";
    String Dates = "";
    String memberperview = "null";
    String sID = "";
    /**
     * Holds the message field of the most recent successful delete response, which the success
     * dialog then shows.
     */
    String sus = "";
    String EmpCode = "";
    /**
     * Raw plan JSON text from the row bound most recently; onBindViewHolder parses it again into
     * an object.
     */
    String Plane = "";

    /**
     * Company details are written by the settings response in CompanyDATA and stay empty until
     * that response arrives. If a response is missing a key, the fields after that key keep their
     * previous values.
     */
    String CompanyName = "";
    String CompanyAddress = "";
    String CompanyCity = "";
    String CompanyState = "";
    String CompanyPin = "";
    String CompanyCIN = "";
    String CompanyMobile = "";
    String CompanyEmail = "";
    String CompanyLogo = "";

    String PlanName = "";
    String EmpSalaryOfMonth = "";
    String EmpName = "";
    String EmpSalary = "";
    String EmpCodes = "";
    String EmpBranchName = "";
    String EmpBranchCode = "";
    String EmpDesignation = "";
    String EmpContactNo = "";
    String EmpBank = "";
    String EmpACno = "";
    String EmpTransactionDate = "";
    String EmpModeOfPay = "";
    String EmpBasic = "";
    String EmpFuelAllowance = "";
    String EmpHRA = "";
    String EmpCommission = "";
    String EmpMobileAllowance = "";
    String EmpSpecialAllowance = "";
    String EmpPF = "";
    String EmpAdvanceDeducation = "";
    String EmpLeabDeducation = "";
    String EmpEarningTE = "";
    String EmpTotalDeducation = "";
    String EmpTotalSalary = "";
    String EmpNetPaybel = "";
    String EmpOtherAllowance = "";
    String EmpOtherDeducationamt = "";
    int EmpOtherAllowancePlus = 0;
    int EmpOtherDeductionPlus = 0;
    int TE = 0;
    int TD = 0;
    /**
     * Built from the application context rather than a row's context, and used only for settings
     * requests; deletes build their own queue.
     */
    private RequestQueue settingsQueue;
    /**
     * A separate copy of the starting records: removeAt only changes DisbursedListlistItems, so
     * this copy keeps every record given to the constructor.
     */
    List<Disbursed_Record_Model> newList;
    /**
     * This is the caller's own list, not a copy. Item count, binding and deletion all use it, and
     * removeAt shrinks it, so the caller sees deletions too.
     */
    private List<Disbursed_Record_Model> DisbursedListlistItems;

    public Disbursed_Adapter(List<Disbursed_Record_Model> listItems, Context context) {
        this.DisbursedListlistItems = listItems;
        this.context = context;
        this.newList = new ArrayList<Disbursed_Record_Model>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the row itself, while the
        // parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.disbursement_list_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The record is captured at bind time, so the document menu options use this record's ID
        // even if the row later moves.
        final Disbursed_Record_Model listItem = DisbursedListlistItems.get(position);
        // Starts a new settings request on every bind. The answer arrives later and only updates
        // the company fields, never this row.
        CompanyDATA();
        // Any missing key throws and skips the rest of this method, including the menu listener.
        // The row is cleared first, so a recycled row keeps no text or menu from its previous record.
        holder.TaskPay.setOnClickListener(null);
        holder.MemName.setText("");
        holder.BranchName.setText("");
        holder.Staff.setText("");
        holder.PaymentMode.setText("");
        holder.DbDate.setText("");
        holder.LastEMIDate.setText("");
        holder.FirstEmiDate.setText("");
        holder.PlanAmt.setText("");
        holder.DbAmt.setText("");
        holder.Topup.setVisibility(View.GONE);
        holder.PlanCategory.setText("");
        holder.PlanType.setText("");
        holder.LoanId.setText("");
        holder.BranchCenter.setText("");
        try {
            // getAllData is turned into a string and parsed again, so the payload can be either a
            // JSONObject or its JSON text.
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));

            Log.i("FadeMove", "ALLLLL" + jsonObj);
            holder.MemName.setText(jsonObj.getJSONObject("member").getString("name"));
            holder.BranchName.setText(jsonObj.getJSONObject("branch").getString("name"));
            holder.Staff.setText(jsonObj.getJSONObject("agent").getString("name"));
            // Payment mode is the ledger name nested under branch_ledger.ledger.
            holder.PaymentMode.setText(jsonObj.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"));
            holder.DbDate.setText(jsonObj.getString("disbursementDate"));
            holder.LastEMIDate.setText(jsonObj.getString("emiEndDate"));
            holder.FirstEmiDate.setText(jsonObj.getString("emiStartDate"));

            holder.PlanAmt.setText("");
            // Sum of the plan charges that are added to the shown plan amount; it stays 0 for
            // normal plans.
            int fpi = 0;
            Plane = jsonObj.getString("plan");
            // The plan is a nested value. getString returns its JSON text, which is parsed again
            // here into its own object.
            JSONObject obj = new JSONObject(Plane);
            PlanName = obj.getString("name");
            // Only plans whose type is not normal add charges. Each fee is added only when its
            // matching IncludeAmt flag reads as the text true.
            if (!obj.getString("planType").equals("normal")) {
                if (obj.getString("fileChargeIncludeAmt").equals("true")) {
                    // A fee that is not a whole number, such as 100.5, throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    fpi = fpi + Integer.parseInt(obj.getString("fileCharge"));
                }
                if (obj.getString("processingFeeIncludeAmt").equals("true")) {
                    fpi = fpi + Integer.parseInt(obj.getString("processingFee"));
                }
                if (obj.getString("insuranceFeeIncludeAmt").equals("true")) {
                    fpi = fpi + Integer.parseInt(obj.getString("insuranceFee"));
                }

                if (obj.getString("includeGst").equals("true")) {
                    // Adds 18 percent GST on the summed charges and drops the fraction through
                    // integer division. Example: charges of 550 give 9900 / 100 = 99, so fpi
                    // becomes 649.
                    int gstAmt = (fpi * 18) / 100;
                    fpi = fpi + gstAmt;
                }


                Log.i("FadeMove", "Charge Feec : " + fpi);
                int finaAmt;
                // loanAmount replaces the plan's base amount when present; a JSON null reads back
                // as the text null. Example: loanAmount 50000 with charges of 649 shows 50649.
                if (jsonObj.getString("loanAmount").equals("null")) {
                    finaAmt = Integer.parseInt(obj.getString("amount")) + fpi;
                } else {
                    finaAmt = Integer.parseInt(jsonObj.getString("loanAmount")) + fpi;
                }

                Log.i("FadeMove", "Charge Feec : " + finaAmt);
                holder.PlanAmt.setText(String.valueOf(finaAmt));
            } else {

                // Normal plans show the base amount or loan amount exactly as received, with no
                // charges added.
                if (jsonObj.getString("loanAmount").equals("null")) {
                    holder.PlanAmt.setText(obj.getString("amount"));
                } else {
                    holder.PlanAmt.setText(jsonObj.getString("loanAmount"));
                }


            }
            //Topup
            int finaAmtAfterDisb = 0;
            if (!jsonObj.getString("topup_id").equals("null")) {
                holder.Topup.setVisibility(View.VISIBLE);
                finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("loan_top_up").getString("previous_loan_due_interest_amt"));
                finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("loan_top_up").getString("previous_loan_due_principal_amt"));
                finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("loan_top_up").getString("previous_loan_forclose_charges"));
                Log.i("FadeMove", "finaAmtAfterDisb New :" + finaAmtAfterDisb);
                finaAmtAfterDisb = finaAmtAfterDisb - Integer.parseInt(jsonObj.getJSONObject("loan_top_up").getString("previous_loan_discount"));
                Log.i("FadeMove", "finaAmtAfterDisb New :" + finaAmtAfterDisb);
                Log.i("FadeMove", "finaAmtAfterDisb New :" + finaAmtAfterDisb);
                int NewTOPUPAMT;
                if (jsonObj.getString("loanAmount").equals("null")) {
                    // Example: an amount of 100000 with interest 2000, principal 30000, charges
                    // 500 and discount 300 gives 32200 settled, so the row shows 67800.
                    NewTOPUPAMT = Integer.parseInt(obj.getString("amount")) - finaAmtAfterDisb;
                    Log.i("FadeMove", "LoanTopup New :" + NewTOPUPAMT);
                } else {
                    NewTOPUPAMT = Integer.parseInt(jsonObj.getString("loanAmount")) - finaAmtAfterDisb;
                }

                Log.i("FadeMove", "LoanTopup New full final :" + NewTOPUPAMT);

                holder.DbAmt.setText(String.valueOf(NewTOPUPAMT));
            } else {
                holder.Topup.setVisibility(View.GONE);

                // Without a top-up, the disbursed amount equals the loan amount or plan amount,
                // with no charges added.
                if (jsonObj.getString("loanAmount").equals("null")) {
                    holder.DbAmt.setText(obj.getString("amount"));
                } else {
                    holder.DbAmt.setText(jsonObj.getString("loanAmount"));

                }
            }
            // Option 1 deletes the record after a confirmation dialog; options 2 to 5 open a
            // document for this record's ID.
            holder.TaskPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(context, holder.TaskPay);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.disbursed_task);
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            if (itemId == R.id.option1) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                                alert.setTitle("Are you sure?");
                                alert.setMessage("You won't be able to revert this!");
                                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Removing the item

                                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                                        progressDialog.setMessage("Loading data............");
                                        progressDialog.show();
                                        // The record is read at the holder's current adapter
                                        // position when Yes is tapped, not at the position
                                        // captured when the row was bound.
                                        final Disbursed_Record_Model record = DisbursedListlistItems.get(holder.getAdapterPosition());
                                        // The URL is the base address plus disbursement/ plus the
                                        // record ID. The bearer token is added by getHeaders
                                        // below.
                                        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "disbursement/" + record.getID(),
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        progressDialog.dismiss();
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            sus = jsonObject.getString("message");
                                                            Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                                            // The row is removed only when the delete response
                                                            // parses and contains "message". Otherwise the
                                                            // server state and the list can differ until reload.
                                                            // The record's position is looked up again, since the
                                                            // holder may have been rebound while the request was pending.
                                                            int position = DisbursedListlistItems.indexOf(record);
                                                            if (position != -1) removeAt(position);
                                                            succes();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Shows the server's message in a dialog that
                                                    // tapping outside does not close; only the OK button
                                                    // dismisses it.
                                                    private void succes() {
                                                        final Dialog dialog = new Dialog(v.getRootView().getContext());
                                                        dialog.setContentView(R.layout.succes_diolog);
                                                        final TextView action = (TextView) dialog.findViewById(R.id.actionss);
                                                        Button okbtn = (Button) dialog.findViewById(R.id.buttonOk);
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        action.setText(sus);
                                                        okbtn.setOnClickListener(new View.OnClickListener() {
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
                                                // The error dialog appears only for a JSON body with
                                                // an error key. Any other body ends in the
                                                // JSONException catch and is only logged.
                                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                                }
                                                try {
                                                    // Parse the JSON response
                                                    JSONObject jsonObject = new JSONObject(errorMessage);

                                                    final Dialog dialog = new Dialog(v.getRootView().getContext());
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
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Authorization", "Bearer " + Login.token);
                                                return headers;
                                            }
                                        };

                                        //adding our stringrequest to queue
                                        RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                                        requestQueue.add(stringRequest);
                                        progressDialog.dismiss();

                                    }
                                });
                                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                alert.show();
                                return true;
                            }
                            // Each document option passes this row's ID and a type that
                            // DocumentWebActivity maps to a document URL. The NEW_TASK flag lets
                            // the activity start from the given context.
                            if (itemId == R.id.option2) {
                                Intent i2 = new Intent(v.getRootView().getContext(), DocumentWebActivity.class);
                                i2.putExtra("id", listItem.getID());
                                i2.putExtra("type", "loanAgreement");
                                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                v.getRootView().getContext().startActivity(i2);
                                return true;
                            }
                            if (itemId == R.id.option3) {
                                Intent i3 = new Intent(v.getRootView().getContext(), DocumentWebActivity.class);
                                i3.putExtra("id", listItem.getID());
                                i3.putExtra("type", "loanSanction");
                                i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                v.getRootView().getContext().startActivity(i3);
                                return true;
                            }
                            if (itemId == R.id.option4) {
                                Intent i = new Intent(v.getRootView().getContext(), DocumentWebActivity.class);
                                i.putExtra("id", listItem.getID());
                                i.putExtra("type", "emiCard");
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                v.getRootView().getContext().startActivity(i);
                                return true;
                            }
                            if (itemId == R.id.option5) {
                                Intent i22 = new Intent(v.getRootView().getContext(), DocumentWebActivity.class);
                                i22.putExtra("id", listItem.getID());
                                i22.putExtra("type", "demand");
                                i22.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                v.getRootView().getContext().startActivity(i22);
                                return true;
                            }
                            // Unknown item IDs return false, so the menu does not treat the click
                            // as handled.
                            return false;
                        }
                    });
                    //displaying the popup
                    popup.show();

                }
            });
            // These fields are set after the menu listener. If a key from here on is missing, the
            // menu still works but the remaining fields stay blank from the clearing at the top.
            holder.PlanCategory.setText(jsonObj.getString("planCategory"));
            holder.PlanType.setText(jsonObj.getString("planType"));
            // The photo URL is the image base, then member_id, then /photo/, then the profile's
            // file name. The placeholder shows while the photo loads and when loading fails.
            Glide.with(context)
                    .load(Login.Demo_Url_IMAGE_BASE + jsonObj.getString("member_id") + "/photo/" + jsonObj.getJSONObject("member").getJSONObject("member_profile").getString("photo"))
                    .error(R.drawable.userplaceholder)
                    .placeholder(R.drawable.userplaceholder).into(holder.Image);
            holder.LoanId.setText(jsonObj.getJSONObject("member_loan_plan").getString("applicationNo"));
            holder.BranchCenter.setText(jsonObj.getJSONObject("branch_center").getString("name"));


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches company settings with the bearer token and copies nine fields into the adapter.
     * Network errors and bad JSON are silently ignored, and the fields keep their earlier values.
     */
    private void CompanyDATA() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "settings",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = null;
                            object = new JSONObject(response);
                            Log.i("FadeMove", "SMS :" + object);
                            Log.i("FadeMove", "SMSssss :" + object);
                            CompanyName = object.getString("companyName");
                            CompanyAddress = object.getString("address");
                            CompanyCity = object.getString("city");
                            CompanyState = object.getString("state");
                            CompanyPin = object.getString("pin");
                            CompanyCIN = object.getString("cin");
                            CompanyMobile = object.getString("mobile");
                            CompanyEmail = object.getString("email");
                            CompanyLogo = object.getString("logo");


                        } catch (JSONException e) {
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

        // One request queue is created on the first call and reused afterwards.
        if (settingsQueue == null) {
            settingsQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        settingsQueue.add(stringRequest);


    }


    /**
     * Removes the item and tells RecyclerView about it. The range update passes the new list size
     * as the count, which covers every row after the removed one, so their positions get rebound.
     */
    private void removeAt(int adapterPosition) {
        DisbursedListlistItems.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, DisbursedListlistItems.size()
        );

    }

    @Override
    public int getItemCount() {
        return DisbursedListlistItems.size();
    }

    /**
     * Looks up every row view once when the holder is created, so onBindViewHolder only sets text,
     * visibility and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout view_container;
        public TextView MemName;
        public TextView PlanName;
        public TextView BranchName;
        public TextView Staff;
        public TextView BranchCenter;
        public TextView PaymentMode;
        public TextView LoanId;
        public TextView PlanType;
        public ImageView Image;
        public TextView PlanCategory;
        public TextView TaskPay;
        public TextView DbDate;
        public TextView FirstEmiDate;
        public TextView LastEMIDate;
        public TextView PlanAmt;
        public TextView DbAmt;
        public TextView Topup;

        public ViewHolder(View itemView) {
            super(itemView);
            view_container = (LinearLayout) itemView.findViewById(R.id.container);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            PlanName = (TextView) itemView.findViewById(R.id.alice);
            BranchName = (TextView) itemView.findViewById(R.id.Contact1);
            Staff = (TextView) itemView.findViewById(R.id.Empcode);
            BranchCenter = (TextView) itemView.findViewById(R.id.cstatus);
            PaymentMode = (TextView) itemView.findViewById(R.id.ContacDCvt1);
            LoanId = (TextView) itemView.findViewById(R.id.EMino);
            PlanType = (TextView) itemView.findViewById(R.id.Mbranh);
            Image = (ImageView) itemView.findViewById(R.id.iiid);
            PlanCategory = (TextView) itemView.findViewById(R.id.Mbrsdanh);
            TaskPay = (TextView) itemView.findViewById(R.id.taskInd);
            DbDate = (TextView) itemView.findViewById(R.id.TotalCollectionamtdfaprovedToday);
            FirstEmiDate = (TextView) itemView.findViewById(R.id.TotalCollectionamtaprovSDFCedToday);
            LastEMIDate = (TextView) itemView.findViewById(R.id.TotalCollectionamtaprSDFovedToday);
            PlanAmt = (TextView) itemView.findViewById(R.id.TotalCollectionsdamtdfaprovedToday);
            DbAmt = (TextView) itemView.findViewById(R.id.TotalCollectionamtaprovSsdfDFCedToday);
            Topup = (TextView) itemView.findViewById(R.id.Topup);

        }

    }
}
