/*
 * Shows loan settlement records in a RecyclerView and, when a row is tapped, opens a bottom sheet
 * filled from that record's JSON. From the sheet, a pending settlement can be passed as a JSON
 * string to the LoanSattelmentUpdate screen. The download button does an authenticated Volley GET
 * for company settings, then getallData copies the record into adapter fields, and CreatPdf draws
 * a one-page receipt into the public Downloads folder. The company and member fields are state
 * shared by these steps: the settings response writes the company ones, getallData writes the
 * member ones, and CreatPdf reads both. So the PDF must be drawn only after both have run, and
 * RowDataParsed enforces that for the record part.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Loan_Settle_Adapter extends RecyclerView.Adapter<Loan_Settle_Adapter.ViewHolder> {
    String staus="",Dates="";
    String memberperview="null";
    String sID="";
    /// for Download File
    Object ALLDATA="";
    /**
     * Set to false when getallData starts and to true only after every key has been copied. The
     * download path checks it before calling CreatPdf, so a record that fails to parse produces no
     * file.
     */
    boolean RowDataParsed=false;
    /**
     * Filled from the settings response on each download and drawn in the PDF header. They stay on
     * the adapter, so a later download that fails to parse can leave values from an earlier one.
     */
    String CompanyName="",CompanyAddress="",CompanyCity="",CompanyState="",CompanyPin="",CompanyCIN="",CompanyMobile="",CompanyEmail="",CompanyLogo="";
    /**
     * Written by getallData and read by CreatPdf. They hold the last record copied, not the row
     * currently shown, until the next successful copy replaces them.
     */
    String EmpSalaryOfMonth="",MemberNames="",MemberCodes="",MemberBranchName="",MemberBranchCode="",MemberEmails="",MemberContactNo="",MemberState="",MemberCity="",SattelmentDate="",MemberModeOfPay="",LoanAmount="",DueAmounts="",DueAmountWithoutInterest="",TotalInstallmentPaids="",TotalInstallmentDues="",TotalAmountPaids="",LoanPerCloasingCharge="",TotalAmountPaidSettalement="",NetPaidSettalement="";

    /**
     * The list that binding and getItemCount use. It is the caller's list itself, so the adapter
     * position indexes straight into whatever the caller holds.
     */
    private List<loan_settalement_reord> SettlementlistItems;
    public Context context;
    /**
     * A separate copy taken when the adapter is built. Later changes to the caller's list show up
     * in SettlementlistItems but not here.
     */
    List<loan_settalement_reord> newList;


    /**
     * Keeps the caller's list by reference plus a copy of it. The context is later used for the
     * progress dialogs, the Volley queue, the toasts and starting the update screen, so it must
     * support all of these.
     */
    public Loan_Settle_Adapter(ArrayList<loan_settalement_reord> listItems, Context context) {
        this.SettlementlistItems = listItems;
        this.context = context;
        this.newList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passes attachToRoot as false because RecyclerView attaches the row view itself when it
        // lays out.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_settlement_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Loan_Settle_Adapter.ViewHolder holder, int position) {
        // Final so the click listeners below can capture it. Each row's listener therefore acts on
        // the record bound at this position, even after the holder is reused and rebound.
        final loan_settalement_reord listItem = SettlementlistItems.get(position);

        holder.LoanID.setText(listItem.getLoanID());
        holder.MemName.setText(listItem.getMemName());
        holder.CreatedDate.setText(listItem.getCDate());
        holder.CreatedBys.setText(listItem.getCreatedBy());
        holder.PaymentMode.setText(listItem.getPaymentMode());
        // Amounts are shown as raw strings from the record with a rupee prefix. No number
        // formatting is done.
        holder.PlanAmount.setText("₹ "+listItem.getPlanAmt());
        holder.PaidAmount.setText("₹ "+listItem.getPaidAMT());
        holder.DueAmount.setText("₹ "+listItem.getDueAMT());
        holder.SettalAmont.setText("₹ "+listItem.getSettleAMT());
        holder.status.setText(listItem.getStatus());
        // Only the exact lowercase strings "approved" and "pending" are matched. Any other value,
        // for example "rejected" or "Approved", falls through and shows a red "Reject". getStatus
        // must not return null, because equals is called on it.
        if (listItem.getStatus().equals("approved")){
            holder.status.setText("Approved");
            holder.status.setTextColor(Color.parseColor("#32CD32"));
        }else if (listItem.getStatus().equals("pending")){
            holder.status.setText("Pending");
            holder.status.setTextColor(Color.parseColor("#FFFF9800"));

        }else {

            holder.status.setText("Reject");
            holder.status.setTextColor(Color.parseColor("#FF0000"));
        }


        holder.view_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Uses the tapped view's root context, so the sheet is tied to the window that
                // hosts the list. A new sheet is built on every tap, so nothing carries over
                // between taps.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                bottomSheetDialog.setContentView(R.layout.settlement_view_bottom_dialog);

                // Each lookup pairs a layout id with the value named by its variable. The layout
                // must contain every id; a missing one returns null, and the first setText on it
                // throws.
                TextView MemberName=bottomSheetDialog.findViewById(R.id.Pname);
                TextView Membercode=bottomSheetDialog.findViewById(R.id.PType);
                TextView MemberContactNumber=bottomSheetDialog.findViewById(R.id.PrcoveryType);
                TextView MemberEmail=bottomSheetDialog.findViewById(R.id.PTysdpe);
                TextView BranchName=bottomSheetDialog.findViewById(R.id.Pamount);
                TextView PaymentMode=bottomSheetDialog.findViewById(R.id.Pdate);
                TextView LoanApplicationNumber=bottomSheetDialog.findViewById(R.id.TypeInterest);
                TextView LoanEMIStartDate=bottomSheetDialog.findViewById(R.id.RateInterest);
                TextView LoanEMIEndDate=bottomSheetDialog.findViewById(R.id.zPnameZscfjshPname);
                TextView LoanType=bottomSheetDialog.findViewById(R.id.noofpaymemt);
                TextView  TotalPlanamount=bottomSheetDialog.findViewById(R.id.includegst);
                TextView TotalAmountPaid=bottomSheetDialog.findViewById(R.id.FileCharge);
                TextView TotalAmountDueWithoutInterest=bottomSheetDialog.findViewById(R.id.FilechargeincludeAmt);
                TextView TotalAmountDue=bottomSheetDialog.findViewById(R.id.ProcessingFeeppersantage);
                TextView  TotalInstallmentPaid=bottomSheetDialog.findViewById(R.id.ProcessingFeepAmt);
                TextView  TotalInstallmentDue=bottomSheetDialog.findViewById(R.id.InsuranceFeePersantage);
                TextView LoanPreClosingChargeType=bottomSheetDialog.findViewById(R.id.InsuranceFeeAmt);
                TextView loanPreClosingCharge=bottomSheetDialog.findViewById(R.id.advanceInstallment);
                TextView Reason=bottomSheetDialog.findViewById(R.id.advanceInssdtallment);
                TextView  SettlementDate=bottomSheetDialog.findViewById(R.id.advanceInsssdfdtallment);
                TextView LoanSettledBy=bottomSheetDialog.findViewById(R.id.advanceIsnsssdfdtallment);
                TextView TotalAmountPaidWithSettlement=bottomSheetDialog.findViewById(R.id.advanceIsnsssdfdtallmsfdent);
                TextView SettlementStatus=bottomSheetDialog.findViewById(R.id.advanceIsnsssdfdtallmssdfdent);
                TextView Remark=bottomSheetDialog.findViewById(R.id.advanceIsnsssdfdtallmssdsdfdent);
                Button Download= bottomSheetDialog.findViewById(R.id.DownloadReciept);
                Button Update= bottomSheetDialog.findViewById(R.id.editProfileB);


                // Keeps the tapped record's raw data on the adapter.
                ALLDATA=listItem.getAllData();
                try {
                    // The record goes through String.valueOf and is parsed again, so this works
                    // whether getAllData holds a JSONObject or its JSON text.
                    JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));


                    Log.i("FadeMove","ALLLLL"+jsonObj);
                    ////////// Sucess Condition
                    MemberName.setText(jsonObj.getJSONObject("member").getString("name"));
                    // All reads share one try block. The first missing key or wrong type throws
                    // JSONException, which leaves that field and every later one at the layout's
                    // default text and skips the check that reveals Update.
                    Membercode.setText(jsonObj.getJSONObject("member").getString("code"));
                    MemberContactNumber.setText(jsonObj.getJSONObject("member").getString("mobile"));
                    MemberEmail.setText(jsonObj.getJSONObject("member").getString("email"));
                    BranchName.setText(jsonObj.getJSONObject("branch").getString("name"));
                    // The payment mode is the name of the ledger nested under branch_ledger, not a
                    // field on the record itself.
                    PaymentMode.setText(jsonObj.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"));
                    LoanApplicationNumber.setText(jsonObj.getJSONObject("member_loan_plan").getString("applicationNo"));
                    LoanEMIStartDate.setText(jsonObj.getJSONObject("member_loan_plan").getString("emiStartDate"));
                    LoanEMIEndDate.setText(jsonObj.getJSONObject("member_loan_plan").getString("emiEndDate"));
                    LoanType.setText(jsonObj.getJSONObject("member_loan_plan").getString("type"));
                    TotalPlanamount.setText(jsonObj.getString("planAmount"));
                    TotalAmountPaid.setText(jsonObj.getString("totalAmountPaid"));
                    TotalAmountDueWithoutInterest.setText(jsonObj.getString("totalAmountDueWithoutInterest"));

                    String totalAmountDue = jsonObj.getString("totalAmountDue");
                    TextView totalAmountDueView = TotalAmountDue;
                    totalAmountDueView.setText(totalAmountDue);

                    String totalInstallmentPaid = jsonObj.getString("totalInstallmentPaid");
                    TextView totalInstallmentPaidView = TotalInstallmentPaid;
                    totalInstallmentPaidView.setText(totalInstallmentPaid);

                    String totalInstallmentDue = jsonObj.getString("totalInstallmentDue");
                    TextView totalInstallmentDueView = TotalInstallmentDue;
                    totalInstallmentDueView.setText(totalInstallmentDue);

                    String loanPreClosingChargeTypeText = jsonObj.getString("loanPreClosingChargeType");
                    TextView loanPreClosingChargeTypeView = LoanPreClosingChargeType;
                    loanPreClosingChargeTypeView.setText(loanPreClosingChargeTypeText);

                    String loanPreClosingChargeText = jsonObj.getString("loanPreClosingCharge");
                    TextView loanPreClosingChargeView = loanPreClosingCharge;
                    loanPreClosingChargeView.setText(loanPreClosingChargeText);

                    String reasonText = jsonObj.getString("reason");
                    TextView reasonView = Reason;
                    reasonView.setText(reasonText);

                    // The key is spelled "sattlementDate" because that is the name read from the
                    // record; getallData reads the same key.
                    String settlementDateText = jsonObj.getString("sattlementDate");
                    TextView settlementDateView = SettlementDate;
                    settlementDateView.setText(settlementDateText);

                    // The settler's name comes from the nested created_by object.
                    LoanSettledBy.setText(jsonObj.getJSONObject("created_by").getString("name"));

                    String totalPaidWithSettlementText = jsonObj.getString("totalAmountPaidWithSettlement");
                    TextView totalPaidWithSettlementView = TotalAmountPaidWithSettlement;
                    totalPaidWithSettlementView.setText(totalPaidWithSettlementText);

                    String statusText = jsonObj.getString("status");
                    TextView statusView = SettlementStatus;
                    statusView.setText(statusText);

                    String remarkText = jsonObj.getString("remark");
                    TextView remarkView = Remark;
                    remarkView.setText(remarkText);

                    // Update is only made visible here, and only for exactly "pending". It is
                    // never hidden in this code, so for other statuses its visibility is whatever
                    // the layout declares.
                    if (jsonObj.getString("status").equals("pending")){
                        Update.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Second reference to the same sheet. The Update listener uses it to dismiss the
                // sheet, and the last step uses it to show the sheet.
                BottomSheetDialog bottomSheetDialog1 = bottomSheetDialog;

                Update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Casts directly to JSONObject, so Update needs getAllData to hold a
                        // JSONObject rather than a string. The whole record is passed in the "id"
                        // extra as JSON text.
                        JSONObject jsonObject = (JSONObject) listItem.getAllData();
                        String jsonString = jsonObject.toString(); // Convert the JSONObject to a JSON-formatted string
                        Intent i = new Intent(context, LoanSattelmentUpdate.class);
                        i.putExtra("id", jsonString);
                        // NEW_TASK lets startActivity work when the adapter's context is not an
                        // Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        // The sheet is closed after the update screen is launched, so going back
                        // returns to the list, not to stale sheet values.
                        bottomSheetDialog1.dismiss();

                    }
                });

                Download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadData();
                    }

                    // The download chain runs in order: settings request, then company fields,
                    // then getallData, then the RowDataParsed check, then CreatPdf. A failure at
                    // any step stops the chain without producing a file.
                    private void DownloadData() {
                        ProgressDialog progressDialog=new ProgressDialog(context);
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();
                        // Made non-cancelable so the user cannot close it while the request is
                        // pending. The success, parse-failure and error paths each dismiss it.
                        progressDialog.setCancelable(false);
                        // The settings URL is Login.Demo_Url followed by "settings"; the base URL
                        // must end with the path separator.
                        StringRequest stringRequest=new StringRequest(
                                Request.Method.GET, Login.Demo_Url+"settings",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Closed before any parsing, because CreatPdf opens its
                                        // own progress dialog.
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject object=new JSONObject(response);


                                            Log.i("FadeMove", "SMS :"+object);
                                            Log.i("FadeMove", "SMSssss :"+object);
                                            // A missing settings key throws and jumps to the
                                            // catch. The company fields before it are already
                                            // updated, getallData is not called and no PDF is
                                            // made.
                                            CompanyName=object.getString("companyName");
                                            CompanyAddress=object.getString("address");
                                            CompanyCity=object.getString("city");
                                            CompanyState=object.getString("state");
                                            CompanyPin=object.getString("pin");
                                            CompanyCIN=object.getString("cin");
                                            CompanyMobile=object.getString("mobile");
                                            CompanyEmail=object.getString("email");
                                            CompanyLogo=object.getString("logo");

                                            // getallData parses the same record the sheet shows,
                                            // but it also needs keys the sheet does not read. A
                                            // record that displays fully can still fail here and
                                            // produce no PDF.
                                            getallData(listItem.getAllData());
                                            if (RowDataParsed) {
                                                CreatPdf();
                                            }

                                        } catch (JSONException e) {
                                            // No PDF is written and no message is shown when the
                                            // settings body cannot be parsed.
                                            progressDialog.dismiss();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or HTTP error the dialog closes and nothing else
                                // happens. The user gets no toast.
                                progressDialog.dismiss();
                            }
                        })

                        {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String , String>headers=new HashMap<>();
                                // Login.token is read each time the request builds its headers, so
                                // the current token at send time is used.
                                headers.put("Authorization","Bearer "+Login.token);
                                return headers;
                            }
                        };

                        // A new request queue is created on each download click.
                        RequestQueue requestQueue= Volley.newRequestQueue(context);
                        requestQueue.add(stringRequest);
                    }
                });







                // Shown only after both button listeners are attached. A JSON failure above still
                // shows the sheet, with partly filled fields.
                bottomSheetDialog1.show();

            }
        });

    }

    /**
     * Copies one record into the fields that CreatPdf reads. If any key is missing, the
     * JSONException stops the copy there, and the later fields keep the values from the previous
     * download (or "" before the first one), and RowDataParsed stays false so no receipt is drawn.
     */
    private void getallData(Object allData) {
        RowDataParsed = false;
        try {
            JSONObject jsonObj = new JSONObject(String.valueOf(allData));
            Log.i("FadeMove", "ALLLLL" + jsonObj);
            // Successfully retrieved the data
            MemberNames = jsonObj.getJSONObject("member").getString("name");
            MemberCodes = jsonObj.getJSONObject("member").getString("code");
            MemberContactNo = jsonObj.getJSONObject("member").getString("mobile");
            MemberEmails = jsonObj.getJSONObject("member").getString("email");
            MemberBranchName = jsonObj.getJSONObject("branch").getString("name");
            // branchCode and the member_profile chain below are read only here, not in the sheet.
            // A record missing them shows normally but sets no RowDataParsed flag.
            MemberBranchCode = jsonObj.getJSONObject("branch").getString("branchCode");
            // The state is taken from member.member_profile.state.name. MemberCity actually holds
            // the profile's address, which the PDF labels "Address".
            MemberState = jsonObj.getJSONObject("member").getJSONObject("member_profile").getJSONObject("state").getString("name");
            MemberCity = jsonObj.getJSONObject("member").getJSONObject("member_profile").getString("address");

            SattelmentDate = jsonObj.getString("sattlementDate");
            MemberModeOfPay = jsonObj.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name");
            LoanAmount = jsonObj.getString("planAmount");
            TotalAmountPaids = jsonObj.getString("totalAmountPaid");
            DueAmountWithoutInterest = jsonObj.getString("totalAmountDueWithoutInterest");
            DueAmounts = jsonObj.getString("totalAmountDue");
            TotalInstallmentPaids = jsonObj.getString("totalInstallmentPaid");
            TotalInstallmentDues = jsonObj.getString("totalInstallmentDue");
            LoanPerCloasingCharge = jsonObj.getString("loanPreClosingCharge");
            TotalAmountPaidSettalement = jsonObj.getString("totalAmountPaidWithSettlement");
            NetPaidSettalement = jsonObj.getString("totalAmountPaidWithSettlement");
            // Set last, so reaching it proves that every earlier read succeeded.
            RowDataParsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // Failed to parse JSON or retrieve data
        }
    }

    private void CreatPdf() {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The document has one page of 595 by 842 points, which is the A4 size in PostScript
        // points, numbered 1. Every coordinate below is in those units, with y growing downward.
        PdfDocument newdocument = new PdfDocument();

        // Create a new page in the document
        PdfDocument.PageInfo newpageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        PdfDocument.Page newpage = newdocument.startPage(newpageInfo);
        Canvas newcanvas = newpage.getCanvas();
        Paint newpaint = new Paint();

        // Create typefaces for bold and normal text styles
        Typeface newboldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        Typeface newnormalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // Draw company details
        newpaint.setTypeface(newboldTypeface);
        // drawText places text by its baseline. The company name is at baseline 40 in bold 18, and
        // the 12-point lines follow at 60, 80, 100 and 120, all at x 20.
        newpaint.setTextSize(18);
        Log.i("FadeMove", "Company Name "+CompanyName);
        newcanvas.drawText(CompanyName, 20, 40, newpaint);

        newpaint.setTypeface(newnormalTypeface);
        newpaint.setTextSize(12);
        newcanvas.drawText("Address: " + CompanyAddress, 20, 60, newpaint);
        newcanvas.drawText(CompanyCity + ", " + CompanyState + "-" + CompanyPin, 20, 80, newpaint);
        newcanvas.drawText("CIN: " + CompanyCIN + ",Mobile No-"+ CompanyMobile, 20, 100, newpaint);
        newcanvas.drawText("Email ID: " + CompanyEmail, 20, 120, newpaint);

        // Draw table
        int newtableTop = 160;
        // newtableTop is the base for the block's y values. The rule here sits at 140, the title
        // baseline is 160, and the next rule at 170 boxes the title.
        newcanvas.drawLine(20, newtableTop-20, 575, newtableTop-20, newpaint);

        // Measured with the same 12-point normal paint that draws the title, so the centering
        // matches. For a width w, x = (595 - w) / 2.
        float newtextWidth = newpaint.measureText("Settlement Details ");

        newcanvas.drawLine(20, newtableTop + 10, 575, newtableTop + 10, newpaint);

// Calculate the starting X coordinate to center the text
        float newstartX = (newpageInfo.getPageWidth() - newtextWidth) / 2;

// Draw the text at the calculated coordinates
        newcanvas.drawText("Settlement Details ", newstartX, newtableTop, newpaint);

        // Draw table data
        newcanvas.drawText("Member Name : "+ MemberNames, 20, newtableTop + 30, newpaint);
        // Two columns at x 20 and x 350. The member rows sit at baselines 190, 210, 230, 250 and
        // 270.
        newcanvas.drawText("Member Code : "+ MemberCodes, 350, newtableTop + 30, newpaint);

        newcanvas.drawText("Branch Name : " + MemberBranchName, 20, newtableTop + 50, newpaint);
        newcanvas.drawText("Branch Code : " + MemberBranchCode, 350, newtableTop + 50, newpaint);

        newcanvas.drawText("Email : " + MemberEmails, 20, newtableTop + 70, newpaint);
        newcanvas.drawText("Contact No. : " + MemberContactNo, 350, newtableTop + 70, newpaint);


        newcanvas.drawText("State : " + MemberState, 20, newtableTop + 90, newpaint);
        newcanvas.drawText("Address : "+ MemberCity, 350, newtableTop + 90, newpaint);

        newcanvas.drawText("Settlement Date : " + SattelmentDate, 20, newtableTop + 110, newpaint);
        newcanvas.drawText("Mode of Pay : " + MemberModeOfPay, 350, newtableTop + 110, newpaint);

        // This rule at 290 separates member details from the amounts table.
        newcanvas.drawLine(20, newtableTop + 130, 575, newtableTop+130, newpaint);

        newpaint.setTypeface(newboldTypeface);
        // The bold header row is at 310. Labels start at x 20 and 350, and values are left-aligned
        // at x 250 and 520 with no formatting.
        newcanvas.drawText("Detail", 20, newtableTop + 150, newpaint);
        newcanvas.drawText("Amount", 250, newtableTop + 150, newpaint);
        newcanvas.drawText("Detail", 350, newtableTop + 150, newpaint);
        newcanvas.drawText("Amount", 520, newtableTop + 150, newpaint);

        newpaint.setTypeface(newnormalTypeface);

        // Draw table data
        newcanvas.drawText("Loan Amount", 20, newtableTop + 170, newpaint);
        // The amount rows are at baselines 330, 350 and 370. The paint is back to normal weight,
        // so only the header and total rows are bold.
        newcanvas.drawText(LoanAmount, 250, newtableTop + 170, newpaint);

        newcanvas.drawText("Total Installment Paid", 350, newtableTop + 170, newpaint);
        newcanvas.drawText(TotalInstallmentPaids, 520, newtableTop + 170, newpaint);

        newcanvas.drawText("Due Amount", 20, newtableTop + 190, newpaint);
        newcanvas.drawText(DueAmounts, 250, newtableTop + 190, newpaint);

        newcanvas.drawText("Total Installment Due", 350, newtableTop + 190, newpaint);
        newcanvas.drawText(TotalInstallmentDues, 520, newtableTop + 190, newpaint);

        newcanvas.drawText("Due Amount Without Interest", 20, newtableTop + 210, newpaint);
        newcanvas.drawText(DueAmountWithoutInterest, 250, newtableTop + 210, newpaint);

        newcanvas.drawText("Total Amount Paid", 350, newtableTop + 210, newpaint);
        newcanvas.drawText(TotalAmountPaids, 520, newtableTop + 210, newpaint);

        // 160 - 20 + 250 puts this rule at 390. The bold totals row below it is at 410.
        newcanvas.drawLine(20, newtableTop-20+250, 575, newtableTop-20+250, newpaint);

        newpaint.setTypeface(newboldTypeface);

        newcanvas.drawText("Loan Pre ClosingCharge ", 20, newtableTop +250, newpaint);
        newcanvas.drawText(String.valueOf(LoanPerCloasingCharge), 250, newtableTop + 250, newpaint);

        newcanvas.drawText("Total Amount Paid Settlement", 350, newtableTop +250, newpaint);
        newcanvas.drawText(String.valueOf(TotalAmountPaidSettalement), 520, newtableTop +250, newpaint);

        // This rule is at 430. The net row at 450 fills only the right column.
        newcanvas.drawLine(20, newtableTop-20+290, 575, newtableTop-20+290, newpaint);
        newcanvas.drawText("Net Amount Paid Settlement", 350, newtableTop +290, newpaint);
        newcanvas.drawText(String.valueOf(TotalAmountPaidSettalement), 520, newtableTop +290, newpaint);

        newpaint.setTypeface(newnormalTypeface);
        // The signatory line is measured and centered the same way as the title, at baseline 620.
        String newtextToDraw = "NORTHWIND LENDING GROUP Authorised Signatory";

        // Draw the text
        float newtextWidths = newpaint.measureText(newtextToDraw);
        float newxPosition = (newpageInfo.getPageWidth() - newtextWidths) / 2;
        newcanvas.drawText(newtextToDraw, newxPosition, 620, newpaint);

        // Finish the page
        newdocument.finishPage(newpage);

        // Writes into a "Sattelement" folder under the public Downloads directory, creating it if
        // needed. If the folder cannot be made, the FileOutputStream below throws
        // FileNotFoundException, an IOException, which the catch reports.
        File root =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"/Sattelement");


        if (!root.exists()) {
            root.mkdirs();
        }

        // Named by member code, so a second receipt for the same member overwrites the first. For
        // example, code "M001" gives Sattelement/M001.pdf.
        String newtargetPdf =root+File.separator+MemberCodes+".pdf";
        File newfilePath = new File(newtargetPdf);
        try {

            // The dialog is closed before the write in both branches, so the toast appears with no
            // dialog in front of it.
            progressDialog.dismiss();
            newdocument.writeTo(new FileOutputStream(newfilePath));

            Toast.makeText(context, "Salary Slip Download Successfully ", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            progressDialog.dismiss();
            Log.e("main", "error " + e.toString());
            Toast.makeText(context, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // Close the document
        newdocument.close();
    }

    @Override
    public int getItemCount() {
        // Counts the shared caller list, the same list onBindViewHolder indexes.
        return SettlementlistItems.size();
    }

    /**
     * Looks up each row's views once per inflated row, so binding only sets text and colors.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView LoanID, MemName, CreatedDate, CreatedBys, PaymentMode, PlanAmount, PaidAmount, DueAmount, SettalAmont, status;
        /**
         * The row's click target. Its listener is replaced on every bind, so it always acts on the
         * record now at that position.
         */
        LinearLayout view_container;
        public ViewHolder(View itemView) {
            super(itemView);
            view_container = itemView.findViewById(R.id.container);
            LoanID = itemView.findViewById(R.id.cityname);
            MemName = itemView.findViewById(R.id.Mname);
            PlanAmount = itemView.findViewById(R.id.TotalCollectionamtaprovedToday);
            PaidAmount = itemView.findViewById(R.id.TotalCollectionamtaprovSDFCedToday);
            DueAmount = itemView.findViewById(R.id.TotalCollectionamtaprSDFovedToday);
            SettalAmont = itemView.findViewById(R.id.TotalCollectSDFionamtaprovedToday);
            CreatedDate = itemView.findViewById(R.id.sname);
            PaymentMode = itemView.findViewById(R.id.snamehk);
            CreatedBys = itemView.findViewById(R.id.AgentName);
            status = itemView.findViewById(R.id.Status);
        }

    }

}
