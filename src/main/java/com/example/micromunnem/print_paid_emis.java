/*
 * Shows a payment receipt built from Intent extras and can save it as a one-page PDF in the public
 * Downloads folder. onCreate reads the extras and fills the labels, and shown() separately fetches
 * the company name and logo from the "settings" endpoint. The print button first checks both
 * external-storage permissions. With both granted, it captures linearLayout into the llll field
 * through loadBitmapFromView, and createPDF then writes that image. Without them it requests the
 * permissions, and the result callback only shows a toast, so the PDF is made on a later tap.
 */
package com.example.micromunnem;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class print_paid_emis extends AppCompatActivity {
    ImageView Logo,Back;
    TextView CompanyLogo;
    TextView ReceiptNo,Mem,Loani,PaidAmount,ReceiptDateS,Type,PayMode,Branchess,Agent;
    Calendar calendar;
    SimpleDateFormat simpleDateFormat;
    String dateTime;
    LinearLayout linearLayout;
    String DateNew="",MemLoanId="";
    Button PrintRecoed;
    Context context;
    /**
     * Captured receipt image, set by the print click handler just before createPDF. createPDF
     * reads it and replaces it with a copy stretched to screen size, so each capture must come
     * before its createPDF call.
     */
    Bitmap llll;
    Bitmap imageBitmap, scaledImageBitmap;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult, so results for
     * other requests are ignored.
     */
    public final int REQUEST_CODE=100;
    /**
     * Base URL; shown() appends "settings" to it.
     */
    private String api=Login.Demo_Url;
    String MemNAME="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_paid_emis);
        String PrintId=getIntent().getExtras().getString("PrintId");
        String Member=getIntent().getExtras().getString("MemberName");
        String MemCode=getIntent().getExtras().getString("MemCode");
        String Typ=getIntent().getExtras().getString("typ");
        String Amount=getIntent().getExtras().getString("Amount");
        String mode=getIntent().getExtras().getString("mode");
        String ReceiptDate=getIntent().getExtras().getString("ReceiptDate");
        String Branches=getIntent().getExtras().getString("Branches");
        String Agents=getIntent().getExtras().getString("Agents");
        String AgentCode=getIntent().getExtras().getString("AgentCode");
        String LoanID=getIntent().getExtras().getString("LoanId");
        // The LoanId extra is either the literal text "null" or JSON object text, of which only
        // applicationNo is kept. For example, {"applicationNo":"A12"} gives "A12". Invalid JSON or
        // a missing key is caught, and MemLoanId then keeps its initial empty value.
        String MemLoanPlan=LoanID;
        try {
            if(MemLoanPlan.equals("null")){
                MemLoanId="null";
            }
            else {
                JSONObject jsonObj = new JSONObject(MemLoanPlan);
                MemLoanId = jsonObj.getString("applicationNo");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        ReceiptNo=(TextView)findViewById(R.id.ReceiptNo);
        PaidAmount=(TextView)findViewById(R.id.paidamount);
        ReceiptDateS=(TextView)findViewById(R.id.receiptdate);
         Type=(TextView)findViewById(R.id.typ);
         PayMode=(TextView)findViewById(R.id.paymentmode);
         Branchess=(TextView)findViewById(R.id.branch);
         Agent=(TextView)findViewById(R.id.agentname);
         Loani=(TextView)findViewById(R.id.lidd);
         Mem=(TextView)findViewById(R.id.memberNAME);
         CompanyLogo=(TextView)findViewById(R.id.AD);
         Logo=(ImageView)findViewById(R.id.lg);
         linearLayout=(LinearLayout)findViewById(R.id.linearLayout);
         Back=(ImageView)findViewById(R.id.Back);
         PrintRecoed=(Button)findViewById(R.id.printButton);
        ReceiptNo.setText(PrintId);
        // Name and code are shown together, e.g. "Ravi" and "M7" give "Ravi (M7) ".
        Mem.setText(Member+" ("+MemCode+") ");
        Type.setText(Typ);
        PaidAmount.setText(Amount);
        PayMode.setText(mode);
        Branchess.setText(Branches);
        Agent.setText(Agents+" ("+AgentCode+")" );
        Loani.setText(MemLoanId);
        // Sets the date label itself; if the text can't be parsed, the label keeps its layout
        // text.
        picformateChange(ReceiptDate);
        // The request is asynchronous, so the company name and logo appear after the other fields.
        shown();

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        PrintRecoed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(print_paid_emis.this, "Please wait", Toast.LENGTH_SHORT).show();
                // Both permissions must be granted. If either is missing, both are requested
                // again.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("size"," "+linearLayout.getWidth()+" "+" "+linearLayout.getWidth());
                    // Uses the layout's current measured size. By the time the button can be
                    // tapped the view has been laid out; a zero width or height would make
                    // Bitmap.createBitmap throw.
                    llll=loadBitmapFromView(linearLayout,linearLayout.getWidth(),linearLayout.getHeight());
                    createPDF();
                }
                else
                {
                    requestAllPermission();
                }
            }
        });
    }

    /**
     * Reformats a year-month-day text into day-month-year order for the receipt date label.
     * SimpleDateFormat.parse reads only the leading part that matches, so extra trailing text such
     * as a time is ignored.
     */
    private void picformateChange(String receiptDate) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date oneWayTripDate = input.parse(receiptDate);
            String NewDate=output.format(oneWayTripDate);
            ReceiptDateS.setText(NewDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a GET to api + "settings" with a bearer token taken from Login.token. A successful
     * response fills the company name and loads the logo from Login.Demo_Url_IMAGE_BASE + "logo/"
     * + the returned file name. JSON and network errors are only logged, leaving the layout's
     * defaults in place.
     */
    private void shown() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, api+"settings",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject=new JSONObject(response);
                            String C=jsonObject.getString("companyName");
                            CompanyLogo.setText(C);
                            // Glide bound to the ImageView ties the image load to that view's
                            // lifecycle.
                            Glide.with(Logo)
                                    .load(Login.Demo_Url_IMAGE_BASE+"logo/"+jsonObject.getString("logo"))
                                    .into(Logo);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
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
        // A new request queue is created on every call.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    private void Print() {
    }

    /**
     * Renders the view's current drawing into an ARGB_8888 bitmap of the given size. draw() uses
     * the existing layout and does not measure, so the view must already be laid out; content past
     * the given size is clipped.
     */
    public static Bitmap loadBitmapFromView(View v,int width,int height)
    {
        Bitmap b= Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(b);
        v.draw(c);
        return b;
    }
    private void requestAllPermission() {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
    }

    /**
     * The page size equals the display size in pixels, and the captured receipt is stretched to
     * fill it. For example, a 1080x2340 display gives a 1080x2340 page, so a 1080x1500 capture is
     * stretched vertically. The file is named with the current time to the second; saving twice in
     * the same second writes to the same name, and FileOutputStream overwrites it.
     */
    private void createPDF() {
        WindowManager windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float hight=displayMetrics.heightPixels;
        float width=displayMetrics.widthPixels;
        int convertHighet=(int)hight;
        int convertWidth=(int)width;
        PdfDocument pdfDocument=new PdfDocument();
        Paint paint=new Paint();
        PdfDocument.PageInfo pageInfo=new PdfDocument.PageInfo.Builder(convertWidth,convertHighet,1).create();
        PdfDocument.Page page=pdfDocument.startPage(pageInfo);
        Canvas canvas=page.getCanvas();
        // Scaling with filtering on smooths the stretched image. The field now holds the scaled
        // copy.
        llll = Bitmap.createScaledBitmap(llll, convertWidth, convertHighet, true);
        canvas.drawBitmap(llll,0,0,null);
        // A page must be finished before writeTo; a started, unfinished page cannot be written.
        pdfDocument.finishPage(page);
        calendar=Calendar.getInstance();
        simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
        dateTime=simpleDateFormat.format(calendar.getTime()).toString();
        String NEW=""+dateTime;
        File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),"/"+"PaymentRecord"+NEW+".pdf");
        try {
            // On IOException only the stack trace is printed, so no success toast appears.
            pdfDocument.writeTo(new FileOutputStream(file));
            Toast.makeText(this, "PDF saved successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after both outcomes and releases the document's native resources.
        pdfDocument.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==REQUEST_CODE)
        {
            if(grantResults.length>0&& grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
