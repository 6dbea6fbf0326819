/*
 * Shows the terms-and-conditions screen, filling its paragraphs from a "settings" request.
 * onCreate wires the back button, starts the request, then binds eleven TextViews. The response
 * handler runs later on the main thread. It reads companyName, city and mobile from the JSON,
 * builds each paragraph as a SpannableString and styles a heading or name range bold and coloured
 * using character offsets. A non-cancelable progress dialog covers the screen until either the
 * response or the error handler dismisses it.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndCondition extends AppCompatActivity {
    RequestQueue requestQueue;
    TextView Title1,Title2,Title3,Title4,Title5,Title6,Title7,Title8,Title9,Title10,Title11;
    /**
     * Filled from the response's companyName and reused in paragraphs Title1, Title8, Title10 and
     * Title11; stays empty if the request fails.
     */
    String CompanyName="";
    ImageView Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);


        Back=findViewById(R.id.backnow);

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Calling this before the Title fields are assigned still works because Volley delivers
        // the response on the main thread after onCreate has returned, so Title1 to Title11 are
        // bound by the time onResponse reads them.
        setting();



        Title1=findViewById(R.id.sd);
        Title2=findViewById(R.id.t2);
        Title3=findViewById(R.id.t3);
        Title4=findViewById(R.id.t4);
        Title5=findViewById(R.id.t5);
        Title6=findViewById(R.id.t6);
        Title7=findViewById(R.id.t7);
        Title8=findViewById(R.id.t8);
        Title9=findViewById(R.id.t9);
        Title10=findViewById(R.id.t10);
        Title11=findViewById(R.id.t11);

    }

    /**
     * Sends one authorised GET for the settings object and, on success, writes every paragraph; on
     * failure the TextViews keep whatever the layout gave them.
     */
    private void setting() {
        final ProgressDialog progressDialog = new ProgressDialog(TermsAndCondition.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // With cancel disabled, back cannot hide the dialog, so the screen stays blocked until one
        // of the two Volley callbacks dismisses it.
        progressDialog.setCancelable(false);
        requestQueue = Volley.newRequestQueue(TermsAndCondition.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url+"settings" , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("FadeMove", "fd : " + response);

                try {
                    // Dismissed before any parsing so the dialog closes even if a later getString
                    // throws; the catch dismisses again, which is harmless.
                    progressDialog.dismiss();
                    // getString throws JSONException when the key is missing, which jumps to the
                    // catch and leaves every later paragraph unset.
                    CompanyName=response.getString("companyName");

                    SpannableString spannableString=new SpannableString("These terms and conditions (Terms) govern the use of the Loan Management Software App (MicroMuneem) provided by "+CompanyName+" (we,us, or ,our). By using the App, you (Useroryou) agree to comply with these Terms. If you do not agree with these Terms, please refrain from using the App.");

                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    ForegroundColorSpan foregroundColorh1=new ForegroundColorSpan(Color.parseColor("#00364f"));

                    // The offsets 111 and 135 are fixed, so the styled range does not move or grow
                    // with the length of CompanyName inserted just before it.
                    spannableString.setSpan(boldSpan, 111, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(foregroundColorh1, 111, 135, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Title1.setText(spannableString);
                    SpannableString spannableString1=new SpannableString("(a) Grant of License : We grant you a non-exclusive, non-transferable, revocable license to use the App for your personal or business purposes, subject to these Terms.");
                    StyleSpan boldSpan11 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh2=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    // Each heading span ends at a hand-counted offset over the "(x) Heading :"
                    // prefix; for example "(a) Grant of License :" is exactly 22 characters.
                    // Editing any heading text means recounting its end offset or the styling will
                    // cut into or stop short of the label.
                    spannableString1.setSpan(foregroundColorh2, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString1.setSpan(boldSpan11, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title2.setText(spannableString1);
                    SpannableString spannableString2=new SpannableString("(b) Restrictions : You shall not:");
                    StyleSpan boldSpan111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh3=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString2.setSpan(foregroundColorh3, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(boldSpan111, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title3.setText(spannableString2);

                    SpannableString spannableString3=new SpannableString("(c) Updates : We may release updates or new versions of the App from time to time, and you agree to install such updates to ensure the proper functioning of the App.");
                    StyleSpan boldSpan1111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh4=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString3.setSpan(foregroundColorh4, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString3.setSpan(boldSpan1111, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title4.setText(spannableString3);

                    SpannableString spannableString4=new SpannableString("(a) Account Registration : To use certain features of the App, you may be required to create an account. You agree to provide accurate and complete information during the registration process and to keep your account information up to date.");
                    StyleSpan boldSpan11111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh5=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString4.setSpan(foregroundColorh5, 0, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString4.setSpan(boldSpan11111, 0, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title5.setText(spannableString4);

                    SpannableString spannableString5=new SpannableString("(b) Security : You are responsible for maintaining the confidentiality of your account credentials and for all activities that occur under your account. You agree to notify us immediately of any unauthorized use of your account or any other breach of security.");
                    StyleSpan boldSpan111111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh6=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString5.setSpan(foregroundColorh6, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString5.setSpan(boldSpan111111, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title6.setText(spannableString5);

                    SpannableString spannableString6=new SpannableString("(c) Compliance : You agree to use the App in compliance with all applicable laws, regulations, and these Terms. You shall not use the App for any illegal, unauthorized, or unethical purposes.");
                    StyleSpan boldSpan1111111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh7=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString6.setSpan(foregroundColorh7, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString6.setSpan(boldSpan1111111, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title7.setText(spannableString6);

                    SpannableString spannableString7=new SpannableString("(a) Ownership : The App and all its contents, including but not limited to software, designs, logos, text, graphics, and images, are the intellectual property of "+CompanyName+" or its licensors and are protected by intellectual property laws.");

                    StyleSpan boldSpan11111111 = new StyleSpan(Typeface.BOLD);

                    ForegroundColorSpan foregroundColorh8=new ForegroundColorSpan(Color.parseColor("#00364f"));

                    spannableString7.setSpan(foregroundColorh8, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString7.setSpan(boldSpan11111111, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title8.setText(spannableString7);

                    SpannableString spannableString8=new SpannableString("(b) Restrictions: You shall not reproduce, distribute, modify, or create derivative works of the App or its contents without our prior written consent.");
                    StyleSpan boldSpan111111111 = new StyleSpan(Typeface.BOLD);
                    ForegroundColorSpan foregroundColorh9=new ForegroundColorSpan(Color.parseColor("#00364f"));
                    spannableString8.setSpan(foregroundColorh9, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString8.setSpan(boldSpan111111111, 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title9.setText(spannableString8);

                    // Read only after the first nine paragraphs are set, so a response without
                    // "city" still shows Title1 to Title9 and leaves Title10 and Title11
                    // untouched.
                    String City=response.getString("city");
                    SpannableString spannableString9=new SpannableString("These Terms shall be governed by and construed in accordance with the laws of "+CompanyName+" , "+City+". Any disputes arising out of or in connection with these Terms shall be subject to the exclusive jurisdiction of the courts located in "+CompanyName+" , "+City+" .");
                    StyleSpan boldSpan1111111111 = new StyleSpan(Typeface.BOLD);

                    ForegroundColorSpan foregroundColorh10=new ForegroundColorSpan(Color.parseColor("#00364f"));

                    // The fixed text here is 222 characters plus twice the lengths of CompanyName
                    // and City. The styled part starts at the second company name, counted back
                    // from the end of the text.
                    int start10 = spannableString9.length() - (CompanyName.length() + 3 + City.length() + 2);
                    // Counting from the end keeps the range right for any name lengths. With a
                    // 4-character company name and a 5-character city, the tail is 4 + 3 + 5 + 2 =
                    // 14 characters, so only the final company, city and " ." are styled.
                    spannableString9.setSpan(foregroundColorh10, start10, spannableString9.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString9.setSpan(boldSpan1111111111, start10, spannableString9.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title10.setText(spannableString9);

                    // A missing mobile key throws here, after Title10 is already set, so only
                    // Title11 keeps its layout text.
                    String Mobile=response.getString("mobile");

                    SpannableString spannableString10=new SpannableString("If you have any questions or concerns regarding these Terms, please contact us at "+CompanyName+" , "+Mobile);
                    StyleSpan boldSpan11111111111 = new StyleSpan(Typeface.BOLD);

                    ForegroundColorSpan foregroundColorh11=new ForegroundColorSpan(Color.parseColor("#00364f"));

                    // 82 is the exact length of the fixed prefix ending in "contact us at ", so
                    // the styled range runs from the first character of CompanyName through the
                    // end of the mobile number.
                    spannableString10.setSpan(foregroundColorh11, 82, spannableString10.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString10.setSpan(boldSpan11111111111, 82, spannableString10.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Title11.setText(spannableString10);








                } catch (JSONException e) {
                    // Paragraphs set before the failing key stay as written; the remaining ones
                    // are not touched.
                    progressDialog.dismiss();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed; no message is shown and no retry is made, so the
                // screen stays on the layout's default text.
                progressDialog.dismiss();

            }
        }) {
            // The bearer token is read from Login.token when Volley builds the request, not when
            // this object is created.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " +  Login.token);
                return headers;
            }
        };
        // The request is added to a queue created here rather than to the requestQueue field set
        // above; that field queue is never given a request.
        RequestQueue requestQueuenow = Volley.newRequestQueue(TermsAndCondition.this);
        requestQueuenow.add(jsonObjectRequest);
    }
}
