/*
 * Shows one employee's salary record on screen and exports it as a one-page A4 payslip PDF.
 * onCreate parses the record's JSON, passed in the "id" intent extra, through getData, which fills
 * the TextViews and a set of String and int fields right away. LoadData then fetches company
 * details over the network and stores them in the Company* fields when the reply arrives.
 * createPdf, run from the Download button, only reads these shared fields, so any company field
 * still unset at that moment prints as an empty string. Totals TE and TD are worked out once in
 * getData and reused by the PDF.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in fields: getData and the settings callback write them, and
 * createPdf reads them later when the user taps Download.
 */
public class SalaryPrintandVIew extends AppCompatActivity {
    /**
     * On-screen labels, each filled by getData with a caption prefix such as "Branch Name : "
     * followed by the JSON value.
     */
    TextView EmployeeName,EmployeeCode,EmployeeMobile,Salary,BranchName,PaymentMode,TransactionDate,UTRTransaction,
            TransferMode,BranchLedger,ChequeDate,ChequeNumber,BankName,SavingAC,Remark;
    ImageView Back,Person;
    ConstraintLayout Download,Share;
    /**
     * Text values for the PDF. They start as "" so that any value not yet set, or left unset
     * because parsing stopped early, prints as blank rather than failing.
     */
    String EmpCode="",CompanyName= "",CompanyAddress= "",CompanyCity= "",CompanyState= "",CompanyPin= "" ,
            CompanyCIN= "",CompanyMobile= "",CompanyEmail= "",CompanyLogo= "", EmpSalaryOfMonth="",EmpName="",EmpSalary="" ,
            EmpCodes="", EmpBranchName="",EmpBranchCode="", EmpDesignation="", EmpContactNo="", EmpBank="", EmpACno="",
            EmpTransactionDate="", EmpModeOfPay="", EmpBasic="", EmpFuelAllowance="", EmpHRA="", EmpCommission="",
            EmpMobileAllowance="", EmpSpecialAllowance="", EmpPF="", EmpAdvanceDeducation="", EmpLeabDeducation="",
            EmpEarningTE="", EmpTotalDeducation="",
            EmpTotalSalary="", EmpNetPaybel="",EmpOtherAllowance="",EmpOtherDeducationamt="";



    /**
     * Sums of the Amount entries in the otherAllowance and otherDeductions JSON arrays. They stay
     * 0 when the value is JSON null or cannot be parsed as an array.
     */
    int EmpOtherAllowancePlus=0,EmpOtherDeductionPlus=0;
    /**
     * Total earnings and total deductions in whole rupees, set near the end of getData. Both stay
     * 0 if parsing stops before they are reached.
     */
    int TE=0,TD=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_printand_view);
        // The "id" extra carries a whole salary record as a JSON string, not an identifier, and it
        // must be present for getExtras().getString to work.
        String Data = getIntent().getExtras().getString("id");
        EmployeeName = findViewById(R.id.textView56);
        EmployeeCode = findViewById(R.id.textView57);
        EmployeeMobile = findViewById(R.id.MobileNumbssdfer);
        Salary = findViewById(R.id.texsdtVzxiew56);
        BranchName = findViewById(R.id.textVisdew57);
        PaymentMode = findViewById(R.id.textVissddew57);
        TransactionDate = findViewById(R.id.textVissdfsazxcxcdddew57);
        UTRTransaction = findViewById(R.id.textVisssazxcdddew57);
        TransferMode = findViewById(R.id.textVisssadddew57);
        BranchLedger = findViewById(R.id.textVissdfsazxcdddew57);
        ChequeDate = findViewById(R.id.textVissdfsazxcxsadcdddew57);
        ChequeNumber = findViewById(R.id.textVissdfsazxcxsdsadcdddew57);
        BankName = findViewById(R.id.textVissdfsazxcxsdSDsadcdddew57);
        SavingAC = findViewById(R.id.textVissdfsazdsdxcxsdSDsadcdddew57);
        Remark = findViewById(R.id.textVissdfsazxcsdfdddew57);
        Person = findViewById(R.id.circleImageView3);
        Download = findViewById(R.id.Attendance);
        Share = findViewById(R.id.Attendsdance);


        Log.i("FadeMove", "All Data : " + Data);

        // getData runs synchronously and fills most fields before LoadData sends its asynchronous
        // request for company settings.
        getData(Data);
        LoadData();
        // The PDF is built from whatever the fields hold at tap time, so tapping before the
        // settings reply arrives gives a page without company details.
        Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPdf();
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * Parses the record's JSON and fills both the on-screen labels and the fields the PDF uses.
     * The first getJSONObject or getString that hits a missing key throws JSONException, and that
     * skips every later step in the try block.
     */
    private void getData(String data) {
        final ProgressDialog progressDialog = new ProgressDialog(SalaryPrintandVIew.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The dialog cannot be dismissed by the user, so it stays up until one of the two dismiss
        // calls, after the last step or in the catch.
        progressDialog.setCancelable(false);

        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expected shape: branch_ledger.ledger.name, employee.{name, code, mobile, id,
            // agent_profile}, branch.{name, branchCode}, plus flat payment, amount and remark keys
            // on the top-level object.
            BranchLedger.setText("Branch Ledger : "+jsonObject.getJSONObject("branch_ledger").
                    getJSONObject("ledger").getString("name"));
            EmployeeName.setText(jsonObject.getJSONObject("employee").getString("name"));
            EmployeeCode.setText("Employee Code : "+jsonObject.getJSONObject("employee").getString("code"));
            EmpCode=jsonObject.getJSONObject("employee").getString("code");
            EmployeeMobile.setText("Mobile : "+jsonObject.getJSONObject("employee").getString("mobile"));
            BranchName.setText("Branch Name : "+jsonObject.getJSONObject("branch").getString("name"));
            PaymentMode.setText("Payment Mode : "+jsonObject.getString("payMode"));
            TransactionDate.setText("Transaction Date : "+jsonObject.getString("transactionDate"));
            UTRTransaction.setText("UTR Transaction No : "+jsonObject.getString("utrTransactionNo"));
            ChequeDate.setText("Cheque Date : "+jsonObject.getString("chequeDate"));
            ChequeNumber.setText("Cheque Number : "+jsonObject.getString("chequeNo"));


            // First, raw read of the amounts for logging only. They are read again further down,
            // where the string "null" is replaced with "0".
            EmpBasic=jsonObject.getString("basic");
            EmpFuelAllowance=jsonObject.getString("fuelAllowance");
            EmpHRA=jsonObject.getString("houseRentAllowance");
            EmpCommission=jsonObject.getString("commission");
            EmpMobileAllowance=jsonObject.getString("mobileAllowance");
            EmpSpecialAllowance=jsonObject.getString("specialAllowance");
            EmpOtherAllowance=jsonObject.getString("otherAllowance");

            EmpPF=jsonObject.getString("pfDeductions");
            EmpAdvanceDeducation=jsonObject.getString("advanceDeductions");
            EmpLeabDeducation=jsonObject.getString("leavesDeductions");
            EmpOtherDeducationamt=jsonObject.getString("otherDeductions");


            EmpSalary=jsonObject.getString("salary");




            // The remark text is used as the month in the PDF title "Payslip for the month of …".
            EmpSalaryOfMonth=jsonObject.getString("remark");




            Log.i("FadeMove","EmpBasic ***** " +EmpBasic);
            Log.i("FadeMove","EmpFuelAllowance **** " +EmpFuelAllowance);
            Log.i("FadeMove","EmpHRA **** " +EmpHRA);
            Log.i("FadeMove","EmpCommission **** " +EmpCommission);
            Log.i("FadeMove","EmpMobileAllowance **** " +EmpMobileAllowance);
            Log.i("FadeMove","EmpSpecialAllowance **** " +EmpSpecialAllowance);
            Log.i("FadeMove","EmpOtherAllowance **** " +EmpOtherAllowance);

            Log.i("FadeMove","EmpPF **** " +EmpPF);
            Log.i("FadeMove","EmpAdvanceDeduction **** " +EmpAdvanceDeducation);
            Log.i("FadeMove","EmpLeaveDeduction **** " +EmpLeabDeducation);
            Log.i("FadeMove","EmpAOtherDeduction **** " +EmpOtherDeducationamt);


            Log.i("FadeMove","EmpSalary **** " +EmpSalary);






            // With org.json, getString on a JSON null value returns the text "null", which is why
            // the code compares against that string throughout this method.
            if (EmpOtherDeducationamt.equals("null")){
                EmpOtherDeductionPlus=0;
            }else {
                try {
                    // The value must itself be a JSON array text, for example
                    // [{"Amount":"200","Type":"Fine"},{"Amount":"150","Type":"Loan"}], which sums
                    // to 350. A JSONException here is caught locally, keeping any partial sum, and
                    // getData goes on.
                    JSONArray jsonArray = new JSONArray(EmpOtherDeducationamt);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        String amount = jsonArray.getJSONObject(i).getString("Amount");
                        String type = jsonArray.getJSONObject(i).getString("Type");

                        System.out.println("Amount: " + amount);
                        System.out.println("Type: " + type);

                        // Amount must be an integer string. Integer.parseInt throws
                        // NumberFormatException on anything else, which the handler at the end of
                        // getData catches.
                        int amt = Integer.parseInt(amount);

                        EmpOtherDeductionPlus  += amt;
                        

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }




            if (EmpSalary.equals("null")){
                Salary.setText("₹ "+jsonObject.getString("salary"));
            }else {

                Salary.setText("₹ "+jsonObject.getString("salary"));
            }
               Salary.setText("₹ "+jsonObject.getString("salary"));


            EmpTotalSalary=jsonObject.getString("salary");
            if (EmpTotalSalary.equals("null")){
                EmpTotalSalary="0";
            }

            EmpNetPaybel=jsonObject.getString("salary");
            if (EmpNetPaybel.equals("null")){
                EmpNetPaybel="0";
            }

            // agent_profile.bank is either JSON null or an object, so the null text is tested
            // first before getJSONObject("bank") is called.
            if (jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("bank").equals("null")){
                BankName.setText("Bank Name : null");
            }else {
                BankName.setText("Bank Name : "+jsonObject.getJSONObject("employee").getJSONObject("agent_profile").
                        getJSONObject("bank").getString("name"));
            }

            SavingAC.setText("Saving Account Number : "+jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("accountNumber"));
            Remark.setText("Remark : "+jsonObject.getString("remark"));

            // The photo URL is the image base, then the employee id, then "/photo/", then the
            // photo file name. Glide shows the placeholder drawable while loading and on any load
            // error.
            Glide.with(this).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("employee").getString("id") + "/photo/" +
                    jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("photo")).
                    error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(Person);

            Log.i("FadeMove","Branch Ledger : "+Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("employee").getString("id") + "/photo/" +
                    jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("photo"));


            // From here on each value is read again for the PDF: missing text becomes "" and
            // missing amounts become "0", so the Integer.valueOf calls below can parse them.
            EmpName=jsonObject.getJSONObject("employee").getString("name");
            if (EmpName.equals("null")){
                EmpName="";
            }



            EmpCodes=jsonObject.getJSONObject("employee").getString("code");
            if (EmpCodes.equals("null")){
                EmpCodes="";
            }
            EmpBranchName=jsonObject.getJSONObject("branch").getString("name");
            if (EmpBranchName.equals("null")){
                EmpBranchName="";
            }

            EmpBranchCode=jsonObject.getJSONObject("branch").getString("branchCode");
            if (EmpBranchCode.equals("null")){
                EmpBranchCode="";
            }

            // Designation sits three levels down, under employee.agent_profile.designation. If any
            // of those objects is absent, a JSONException is thrown and the totals below are never
            // computed.
            EmpDesignation=jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getJSONObject("designation").getString("name");
            if (EmpDesignation.equals("null")){
                EmpDesignation="";
            }

            EmpContactNo=jsonObject.getJSONObject("employee").getString("mobile");
            if (EmpContactNo.equals("null")){
                EmpContactNo="";
            }

            // EmpBank stores the whole caption, "Bank Name : …", rather than just the name, and
            // createPdf prints it after its own "Bank: " label.
            if (jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("bank").equals("null")){
                EmpBank="Bank Name : null";
            }else {
                EmpBank="Bank Name : "+jsonObject.getJSONObject("employee").getJSONObject("agent_profile").
                        getJSONObject("bank").getString("name");
            }
            EmpACno=jsonObject.getJSONObject("employee").getJSONObject("agent_profile").getString("accountNumber");
            if (EmpACno.equals("null")){
                EmpACno="";
            }

            EmpTransactionDate=jsonObject.getString("transactionDate");
            if (EmpTransactionDate.equals("null")){
                EmpTransactionDate="";
            }

            EmpModeOfPay=jsonObject.getString("payMode");
            if (EmpModeOfPay.equals("null")){
                EmpModeOfPay="";
            }

            // Amounts must be integer strings for the TE sum. Only the exact text "null" is mapped
            // to "0" here.
            EmpBasic=jsonObject.getString("basic");
            if (EmpBasic.equals("null")){
                EmpBasic="0";
            }

            EmpFuelAllowance=jsonObject.getString("fuelAllowance");
            if (EmpFuelAllowance.equals("null")){
                EmpFuelAllowance="0";
            }

            EmpHRA=jsonObject.getString("houseRentAllowance");
            if (EmpHRA.equals("null")){
                EmpHRA="0";
            }

            EmpCommission=jsonObject.getString("commission");
            if (EmpCommission.equals("null")){
                EmpCommission="0";
            }

            EmpMobileAllowance=jsonObject.getString("mobileAllowance");
            if (EmpMobileAllowance.equals("null")){
                EmpMobileAllowance="0";
            }

            EmpSpecialAllowance=jsonObject.getString("specialAllowance");
            if (EmpSpecialAllowance.equals("null")){
                EmpSpecialAllowance="0";
            }

            EmpOtherAllowance=jsonObject.getString("otherAllowance");
            Log.i("FadeMove","otherAllowance : " +jsonObject.getString("otherAllowance"));
            // Same array format and summing as otherDeductions, for example Amount values "100"
            // and "200" giving EmpOtherAllowancePlus = 300.
            if (EmpOtherAllowance.equals("null")){
                EmpOtherAllowancePlus=0;
            }else {
                try {
                    JSONArray jsonArray = new JSONArray(EmpOtherAllowance);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        String amount = jsonArray.getJSONObject(i).getString("Amount");
                        String type = jsonArray.getJSONObject(i).getString("Type");

                        System.out.println("Amount: " + amount);
                        System.out.println("Type: " + type);

                        int amt = Integer.parseInt(amount);

                        EmpOtherAllowancePlus  += amt;


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            EmpPF=jsonObject.getString("pfDeductions");
            if (EmpPF.equals("null")){
                EmpPF="0";
            }

            EmpAdvanceDeducation=jsonObject.getString("advanceDeductions");
            if (EmpAdvanceDeducation.equals("null")){
                EmpAdvanceDeducation="0";
            }

            EmpLeabDeducation=jsonObject.getString("leavesDeductions");
            if (EmpLeabDeducation.equals("null")){
                EmpLeabDeducation="0";
            }


            // Total earnings in whole rupees. Every part must be a plain integer string: "null"
            // was already turned into "0", but a decimal such as "1500.50" or an empty string
            // makes Integer.valueOf throw NumberFormatException, which the handler below catches,
            // leaving TE and TD at 0. For example, basic 10000, fuel 1000, HRA 2000, commission 0, mobile
            // 500, special 0 and other allowances 300 give TE = 13800.
            TE=Integer.valueOf(EmpBasic)+Integer.valueOf(EmpFuelAllowance)+Integer.valueOf(EmpHRA)+Integer.valueOf(EmpCommission)+Integer.valueOf(EmpMobileAllowance)+
                    Integer.valueOf(EmpSpecialAllowance)+EmpOtherAllowancePlus;

            // Example: PF 1200, advance 0, leave 300 and other deductions 350 give TD = 1850. Any
            // non-integer string among them throws NumberFormatException, which the catch below
            // handles.
            TD=Integer.valueOf(EmpPF)+Integer.valueOf(EmpAdvanceDeducation)+Integer.valueOf(EmpLeabDeducation)+EmpOtherDeductionPlus;


            // Set last, so this label stays blank whenever any earlier step threw.
            TransferMode.setText("Transfer Mode : "+jsonObject.getString("transferMode"));


            progressDialog.dismiss();

        } catch (JSONException | NumberFormatException e) {
            progressDialog.dismiss();
            e.printStackTrace();
            Toast.makeText(this, "Salary details could not be read completely", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Fetches company details with a GET to the settings endpoint, authorised with the stored
     * bearer token, and stores the nine company values used in the PDF header.
     */
    private void LoadData() {
        final ProgressDialog progressDialog = new ProgressDialog(SalaryPrintandVIew.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "settings",
                new Response.Listener<String>() {
                    @Override

                    public void onResponse(String response) {
                        // The dialog is dismissed as soon as any reply arrives, before parsing, so
                        // a failed parse leaves no dialog open.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.i("FadeMove", "SMS :" + jsonObject);
                            Log.i("FadeMove", "SMSssss :" + jsonObject);
                            CompanyName = jsonObject.getString("companyName");
                            CompanyAddress = jsonObject.getString("address");
                            CompanyCity = jsonObject.getString("city");
                            CompanyState = jsonObject.getString("state");
                            CompanyPin = jsonObject.getString("pin");
                            CompanyCIN = jsonObject.getString("cin");
                            CompanyMobile = jsonObject.getString("mobile");
                            CompanyEmail = jsonObject.getString("email");
                            CompanyLogo = jsonObject.getString("logo");


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP errors only close the dialog, and the company fields remain as
                // they were.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read at send
                // time rather than when the request object is created.
                map.put("Authorization", "Bearer " + Login.token);
                return map;
            }
        };

        // A new request queue is created for each call, and this single request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Draws one 595 by 842 point page, A4 at 72 points per inch, with a company header, employee
     * details, earnings and deductions columns, and totals, then writes it to
     * Downloads/SalarySlip/<employee code>.pdf.
     */
    private void createPdf() {
        final ProgressDialog progressDialog = new ProgressDialog(SalaryPrintandVIew.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        // Create a new PdfDocument
        PdfDocument document = new PdfDocument();

        // Define the PageInfo for A4 size
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create(); // A4 size

        // Start a new Page
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();

        Typeface boldTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        Typeface normalTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

        paint.setTypeface(boldTypeface);

        paint.setTextSize(18);

        // The logo comes from a drawable bundled with the app, not from the CompanyLogo value
        // fetched from settings.
        Bitmap originalLogo = BitmapFactory.decodeResource(getResources(), R.drawable.lg);

        // Define the desired maximum width or height for the resized logo
        int maxSize = 120;

        // Calculate the new dimensions while maintaining the aspect ratio
        int newWidth, newHeight;
        // The longer side is scaled to 120 while keeping the aspect ratio. A 300x150 logo becomes
        // 120x60, and a 100x200 logo becomes 60x120. A square logo takes the else branch and
        // becomes 120x120.
        if (originalLogo.getWidth() > originalLogo.getHeight()) {
            newWidth = maxSize;
            newHeight = (int) (originalLogo.getHeight() * ((float) newWidth / originalLogo.getWidth()));
        } else {
            newHeight = maxSize;
            newWidth = (int) (originalLogo.getWidth() * ((float) newHeight / originalLogo.getHeight()));
        }

        // Create a scaled version of the original Bitmap with the new dimensions
        Bitmap resizedLogo = Bitmap.createScaledBitmap(originalLogo, newWidth, newHeight, false);

        // Set the desired top margin
        int topMargin = 20;

        // Set the desired right margin
        int rightMargin = 20;

        // Calculate the x-coordinate for the logo based on the right margin
        int logoX = 600 - newWidth - rightMargin;

        // Draw the resized logo on the canvas at the top right corner with the specified top and right margins
        canvas.drawBitmap(resizedLogo, logoX, topMargin, paint);


        Log.i("FadeMove", "Company Name "+CompanyName);
        // drawText's y is the text baseline. The company name is drawn in bold 18 pt, and the
        // lines after it switch to normal 12 pt at 20-point spacing.
        canvas.drawText(CompanyName, 20, 40, paint);
        paint.setTypeface(normalTypeface);
        paint.setTextSize(12);
        canvas.drawText("Address: " + CompanyAddress, 20, 60, paint);
        canvas.drawText(CompanyCity + ", " + CompanyState + "-" + CompanyPin, 20, 80, paint);
        canvas.drawText("CIN: " + CompanyCIN + ",Mobile No-"+CompanyMobile, 20, 100, paint);


        canvas.drawText( "Email ID: " + CompanyEmail, 20, 120, paint);

        // Draw the line below the email
         canvas.drawLine(20, 140, 575, 140, paint);



        // The width is measured with the current normal 12 pt paint, the same paint used to draw,
        // so the centring matches. For example, a 195-point-wide title gives x = (595 - 195) / 2 =
        // 200.
        float textWidth = paint.measureText("Payslip for the month of "+EmpSalaryOfMonth);
        canvas.drawLine(20, 170, 575, 170, paint);
        // Calculate the x-coordinate for the text to center it horizontally
        float x = (pageInfo.getPageWidth() - textWidth) / 2;
        canvas.drawText("Payslip for the month of "+EmpSalaryOfMonth, x, 160, paint);





        // Two columns start at x 20 and x 350, with rows every 20 points from y 190 to y 270.
        canvas.drawText("EMP Name: "+EmpName, 20, 190, paint);
        canvas.drawText("EMP Code: "+EmpCodes, 350, 190, paint);
        canvas.drawText("Branch Name: "+EmpBranchName, 20, 210, paint);
        canvas.drawText("Branch Code: "+EmpBranchCode, 350, 210, paint);
        canvas.drawText("Designation: "+EmpDesignation, 20, 230, paint);
        canvas.drawText("Contact No.: "+EmpContactNo, 350, 230, paint);
        canvas.drawText("Bank: "+EmpBank, 20, 250, paint);
        canvas.drawText("Ac No.: "+EmpACno, 350, 250, paint);
        canvas.drawText("Transaction Date: "+EmpTransactionDate, 20, 270, paint);
        canvas.drawText("Mode of Pay: "+EmpModeOfPay, 350, 270, paint);
        canvas.drawLine(20, 290, 575, 290, paint);

        // Bold column headings. Amounts go at x 250 for earnings and x 520 for deductions.
        paint.setTypeface(boldTypeface);
        canvas.drawText("Earnings", 20, 310, paint);

        canvas.drawText("Amount", 250, 310, paint);
        canvas.drawText("Deductions", 350, 310, paint);

        canvas.drawText("Amount", 520, 310, paint);


        paint.setTypeface(normalTypeface);
        canvas.drawText("Basic", 20, 330, paint);
        canvas.drawText(EmpBasic, 250, 330, paint);
        canvas.drawText("PF", 350, 330, paint);
        canvas.drawText(EmpPF, 520, 330, paint);

        canvas.drawText("Fuel Allowance", 20, 350, paint);
        canvas.drawText(EmpFuelAllowance, 250, 350, paint);
        canvas.drawText("Advance Deductions", 350, 350, paint);
        canvas.drawText(EmpAdvanceDeducation, 520, 350, paint);

        canvas.drawText("HRA", 20, 370, paint);
        canvas.drawText(EmpHRA, 250, 370, paint);
        canvas.drawText("Leave Deduction", 350, 370, paint);
        canvas.drawText(EmpLeabDeducation, 520, 370, paint);

        canvas.drawText("Commission", 20, 390, paint);
        canvas.drawText(EmpCommission, 250, 390, paint);
        canvas.drawText("Other Deduction", 350, 390, paint);
        // Other deductions and other allowances are printed as their summed totals, not as the
        // individual array entries.
        canvas.drawText(String.valueOf(EmpOtherDeductionPlus), 520, 390, paint);

        canvas.drawText("Mobile Allowance", 20, 410, paint);
        canvas.drawText(EmpMobileAllowance, 250, 410, paint);

        canvas.drawText("Special Allowance", 20, 430, paint);
        canvas.drawText(EmpSpecialAllowance, 250, 430, paint);

        canvas.drawText("Other Allowance", 20, 450, paint);
        canvas.drawText(String.valueOf(EmpOtherAllowancePlus), 250, 450, paint);



        canvas.drawLine(20, 460, 575, 460, paint);

        paint.setTypeface(boldTypeface);
        // TE and TD come straight from getData. If parsing failed before they were computed, both
        // print as 0.
        canvas.drawText("Earning (TE)", 20, 480, paint);
        canvas.drawText(String.valueOf(TE), 250, 480, paint);

        canvas.drawText("Total Deduction (TD)", 350, 480, paint);
        canvas.drawText(String.valueOf(TD), 520, 480, paint);


        canvas.drawLine(20, 500, 575, 500, paint);

        paint.setTypeface(boldTypeface);
        // Net pay is TE minus TD, for example 13800 - 1850 = 11950, and the same value is printed
        // for both Total Salary and Net Payable.
        canvas.drawText("Total Salary (TE-TD)", 350, 520, paint);
        canvas.drawText(String.valueOf(TE-TD), 520, 520, paint);

        canvas.drawLine(20, 540, 575, 540, paint);

        canvas.drawText("Net Payable", 350, 560, paint);
        canvas.drawText(String.valueOf(TE-TD), 520, 560, paint);



        paint.setTypeface(normalTypeface);
        // The signatory line is centred the same way as the title, at baseline y 620.
        String text55s = "NORTHWIND LENDING GROUP"+" "+"Authorised Signatory";
        float textWidth55 = paint.measureText(text55s);
        float x55 = (pageInfo.getPageWidth() - textWidth55) / 2;
        canvas.drawText(text55s, x55, 620, paint);

        // The page must be finished before writeTo is called, and no drawing on this canvas is
        // possible after this.
        document.finishPage(page);


        // The folder is a SalarySlip directory under the public Downloads directory, and mkdirs
        // creates any missing parent folders.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "/SalarySlip");
        if (!root.exists()) {
            root.mkdirs();
        }
        // The file is named after the employee code, so exporting the same employee again writes
        // to the same path and replaces the earlier file, since FileOutputStream truncates it.
        String s =  EmpCode+".pdf";


        String targetPdf = root + File.separator + s;
        File filePath = new File(targetPdf);

        try {
            progressDialog.dismiss();
            // The dialog is dismissed before writing, so it closes whether the write succeeds or
            // throws an IOException.
            document.writeTo(new FileOutputStream(filePath));


            Toast.makeText(this, "Salary Slip Download Successfully ", Toast.LENGTH_LONG).show();


        } catch (IOException e) {
            progressDialog.dismiss();
            Log.e("main", "error " + e.toString());
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        // The PdfDocument is closed after both success and IOException, which frees its page
        // resources.
        document.close();
    }









}
