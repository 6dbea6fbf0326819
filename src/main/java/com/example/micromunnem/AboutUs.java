/*
 * Shows a static about screen with seven service paragraphs, each with a bold, coloured heading,
 * and three title lines filled from a GET to the settings endpoint. onCreate calls setting()
 * first, which only queues the request, and then binds the views and builds the paragraphs with
 * spans. The response listener runs later on the main thread and writes Title1 to Title3 from
 * companyName and mobile. A progress dialog that cannot be cancelled covers the screen while the
 * request runs, and both callbacks dismiss it. The back arrow only delegates to onBackPressed.
 */
package com.example.micromunnem;

import android.annotation.SuppressLint;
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

/**
 * About screen: seven fixed service paragraphs with bold, coloured headings, plus three titles
 * filled in from the "settings" response.
 */
public class AboutUs extends AppCompatActivity {
    ImageView Back;
    /**
     * Each of these views gets fixed text in onCreate. Only the heading prefix of that text,
     * ending at the index given to its spans, is styled.
     */
    TextView H1, H2, H3, H4, H5, H6, H7;
    RequestQueue requestQueue;
    /**
     * Starts as "" and is overwritten from "companyName" in the settings response. All three title
     * strings are built from it, so it must be read before they are.
     */
    String CompanyName = "";
    /**
     * Bound in onCreate and written only by the response listener in setting(). They show their
     * layout text until a response with the right keys arrives.
     */
    TextView Title1, Title2, Title3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout. findViewById returns null for a
        // missing id, and the later setText or setOnClickListener call would then throw.
        setContentView(R.layout.activity_about_us1);

        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // No back callback or override exists in this class, so this takes the default back
              // behaviour and closes the screen.
              onBackPressed();
            }
        });

        // The request only starts here. Title1 to Title3 are assigned below before the response
        // can arrive, because Volley delivers its callbacks later on the main thread.
        setting();
        Title1 = findViewById(R.id.sd);
        Title2 = findViewById(R.id.Title2);
        Title3 = findViewById(R.id.Title3);

        H1 = findViewById(R.id.h1);
        H2 = findViewById(R.id.h2);
        H3 = findViewById(R.id.h3);
        H4 = findViewById(R.id.h4);
        H5 = findViewById(R.id.h5);
        H6 = findViewById(R.id.h6);
        H7 = findViewById(R.id.h7);

        // Every paragraph below follows the same pattern: one colour span and one bold span over
        // the same range, starting at 0. SPAN_EXCLUSIVE_EXCLUSIVE stops either span from taking in
        // text inserted at its edges.
        SpannableString spannableStringh1 = new SpannableString("Microloans : We offer microloans to individuals and microenterprises who may not have access to traditional banking services. Our loans are designed to meet their specific needs, whether it's for working capital, equipment purchase, or business expansion.");
        StyleSpan boldSpanh1 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh1 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // Each end index is the length of the heading up to and including the colon. "Microloans
        // :" is 10 letters plus " :", which gives 12. If a heading's wording changes, its index
        // must change with it.
        spannableStringh1.setSpan(foregroundColorh1, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh1.setSpan(boldSpanh1, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H1.setText(spannableStringh1);

        SpannableString spannableStringh2 = new SpannableString("Savings Accounts : We provide secure and convenient savings accounts, encouraging our clients to develop a savings habit and build financial resilience. Our savings products offer competitive interest rates and flexible withdrawal options.");
        StyleSpan boldSpanh2 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh2 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // "Savings Accounts" is 16 characters, and adding " :" gives 18.
        spannableStringh2.setSpan(foregroundColorh2, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh2.setSpan(boldSpanh2, 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H2.setText(spannableStringh2);

        SpannableString spannableStringh3 = new SpannableString("Financial Education : We believe in the importance of financial literacy and empowerment. We offer financial education programs and workshops to our clients, equipping them with the knowledge and skills necessary for effective financial management and decision-making.");
        StyleSpan boldSpanh3 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh3 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // "Financial Education" is 19 characters, and adding " :" gives 21.
        spannableStringh3.setSpan(foregroundColorh3, 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh3.setSpan(boldSpanh3, 0, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H3.setText(spannableStringh3);

        SpannableString spannableStringh4 = new SpannableString("Personalized Support : Our dedicated team of professionals is committed to understanding the unique circumstances and goals of our clients. We provide personalized support, guidance, and financial advice to help our clients achieve their objectives and overcome challenges.");
        StyleSpan boldSpanh4 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh4 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // "Personalized Support" is 20 characters, and adding " :" gives 22.
        spannableStringh4.setSpan(foregroundColorh4, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh4.setSpan(boldSpanh4, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H4.setText(spannableStringh4);

        SpannableString spannableStringh5 = new SpannableString("Client-Centric Approach : We prioritize building strong and lasting relationships with our clients. We strive to provide exceptional customer service, maintaining open communication channels, and ensuring that our clients' voices are heard and valued.");
        StyleSpan boldSpanh5 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh5 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // "Client-Centric Approach" is 23 characters with its hyphen, and adding " :" gives 25.
        spannableStringh5.setSpan(foregroundColorh5, 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh5.setSpan(boldSpanh5, 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H5.setText(spannableStringh5);

        SpannableString spannableStringh6 = new SpannableString("Social Impact : We are driven by a strong social mission. By providing financial services to underserved individuals and microenterprises, we aim to contribute to poverty alleviation, job creation, and overall community development.");
        StyleSpan boldSpanh6 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh6 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        // "Social Impact" is 13 characters, and adding " :" gives 15.
        spannableStringh6.setSpan(foregroundColorh6, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh6.setSpan(boldSpanh6, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H6.setText(spannableStringh6);

        SpannableString spannableStringh7 = new SpannableString("Responsible Practices : We adhere to responsible lending practices, ensuring that our loans are provided responsibly and ethically. We promote transparency, fairness, and responsible debt management to safeguard the financial well-being of our clients.");
        StyleSpan boldSpanh7 = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan foregroundColorh7 = new ForegroundColorSpan(Color.parseColor("#00364f"));

        spannableStringh7.setSpan(foregroundColorh7, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringh7.setSpan(boldSpanh7, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        H7.setText(spannableStringh7);
    }

    /**
     * Sends one authenticated GET for the settings object and returns at once. All view updates
     * happen later in the listeners, which run on the main thread, so they may touch the views
     * directly.
     */
    private void setting() {

        // The dialog blocks the screen until the request finishes. Only the response and error
        // listeners ever dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        // The same message text is used by the other loading dialogs in this app.
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The user cannot cancel it, so every callback path must call dismiss or the screen stays
        // locked.
        progressDialog.setCancelable(false);


        requestQueue = Volley.newRequestQueue(this);
        // The path is appended directly to Login.Demo_Url, so any separator must already be in
        // that base.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "settings", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The whole settings object is logged before parsing, so a key mismatch
                        // can be checked in the log.
                        Log.i("FadeMove", "fd : " + response);
                        try {
                            // Dismissed before parsing, so the dialog closes even if a key is
                            // missing. The catch dismisses it again, and a second dismiss does
                            // nothing.
                            progressDialog.dismiss();
                            // getString throws JSONException if "companyName" is absent. Nothing
                            // has been updated at that point, so all three titles keep their
                            // layout text.
                            CompanyName = response.getString("companyName");
                            // Title1 begins with the company name, so the name is the only styled
                            // part.
                            SpannableString spannableString = new SpannableString(CompanyName + " is a trusted and dedicated microfinance company that aims to empower individuals and small businesses by providing them with access to financial services and opportunities. We are committed to promoting financial inclusion and fostering sustainable economic growth in the communities we serve.");
                            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                            // Title1, Title2 and Title3 use the same heading colour as the service
                            // paragraphs.
                            ForegroundColorSpan foregroundColorh00 = new ForegroundColorSpan(Color.parseColor("#00364f"));

                            // The name opens the sentence, so the styled range is 0 to its length.
                            // A 5-letter name styles characters 0 to 5.
                            spannableString.setSpan(foregroundColorh00, 0, CompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(boldSpan, 0, CompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Title1.setText(spannableString);

                            CompanyName = response.getString("companyName");
                            @SuppressLint("ResourceAsColor") SpannableString spannableString1 = new SpannableString("At " + CompanyName + " , we believe in the potential of individuals and microenterprises to create positive change in their lives and communities. We are dedicated to providing the necessary financial tools and support to help them thrive and achieve their goals.");
                            StyleSpan boldSpan11 = new StyleSpan(Typeface.BOLD);
                            ForegroundColorSpan foregroundColorh000 = new ForegroundColorSpan(Color.parseColor("#00364f"));

                            // The company name starts after the "At " prefix
                            spannableString1.setSpan(foregroundColorh000, 3, 3 + CompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // For a 5-letter name, both spans run from 3 to 8. "At " takes indexes
                            // 0 to 2, so the name starts at 3.
                            spannableString1.setSpan(boldSpan11, 3, 3 + CompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Title2.setText(spannableString1);

                            // If "mobile" is missing, Title1 and Title2 have already been set.
                            // Only Title3 keeps its layout text.
                            String Contact = response.getString("mobile");
                            CompanyName = response.getString("companyName");
                            // Title3 is "name , mobile". For the name "Acme" and the mobile "99"
                            // it is "Acme , 99", 9 characters, and all of them are styled.
                            String Detail  = CompanyName + " , " + Contact;
                            SpannableString spannableString11 = new SpannableString(Detail);
                            StyleSpan boldSpan111 = new StyleSpan(Typeface.BOLD);
                            ForegroundColorSpan foregroundColorh0000 = new ForegroundColorSpan(Color.parseColor("#00364f"));

                            // Unlike the other titles, the whole "name , mobile" line is bold and
                            // coloured, not just a prefix.
                            spannableString11.setSpan(foregroundColorh0000, 0, Detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString11.setSpan(boldSpan111, 0, Detail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Title3.setText(spannableString11);

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            // Only the stack trace is printed, and the user sees no message.
                            // Titles set before the failing key keep their new text.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or HTTP error the titles are left as laid out, and no retry is
                // made.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mHeaders = new HashMap<>();
                // The token is read when Volley builds the request headers, so it must be set by
                // then. If it is not, the header carries "Bearer null".
                mHeaders.put("Authorization", "Bearer " + Login.token);
                return mHeaders;
            }
        };


        // Adding the request to this queue is what sends it. The response is delivered to the
        // listeners above.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);

    }
}
