/*
 * Shows support contact details and turns each into an action: dialing the phone number, composing
 * an email, opening a WhatsApp send link, or opening the website in a browser. onCreate binds the
 * views, then setting() fetches the values with an authenticated GET and writes them into those
 * same text views. The click handlers read the views' current text at tap time rather than keeping
 * copies, so they act on whatever the response filled in, or on the layout's own text if the
 * request failed.
 */
package com.example.micromunnem.Customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Login;
import com.example.micromunnem.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupport extends AppCompatActivity {

    TextView webUrl;
    ConstraintLayout webopen;
    ImageView Back;
    TextView whatsapp;
    ConstraintLayout Callcons;
    ConstraintLayout EmailCaons;
    ConstraintLayout WhatsappCons;
    String CompanyName = "";
    RequestQueue requestQueue;
    /**
     * Company, Contact and Email are filled from the settings response; Contact and Email are also
     * what the call and email handlers read when tapped.
     */
    TextView Company, Contact, Email;


    @Override
    protected void onCreate
            (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);


        // Find the views
        Company = (TextView) findViewById(R.id.textView5sd3);
        Contact = (TextView) findViewById(R.id.contactnumber);
        Email = (TextView) findViewById(R.id.emailcustomer);
        whatsapp = (TextView) findViewById(R.id.mobilesnumber);
        Back = (ImageView) findViewById(R.id.backnow);
        Callcons = (ConstraintLayout) findViewById(R.id.rep);
        EmailCaons = (ConstraintLayout) findViewById(R.id.reps);
        WhatsappCons = (ConstraintLayout) findViewById(R.id.repss);
        webopen = (ConstraintLayout) findViewById(R.id.repsss);
        webUrl = (TextView) findViewById(R.id.mobilesdnumber);

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The request started here is asynchronous; the non-cancelable progress dialog it shows
        // stays over the screen until a response or error arrives, so the handlers below normally
        // act on fetched values.
        setting();
        Callcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number prefilled, so no call is
                // placed and no call permission is needed.
                String phoneNumber = Contact.getText().toString().trim();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);

            }
        });

        EmailCaons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = Email.getText().toString().trim();

                // Create an intent with action and data URI
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the choice to email apps, addressed to
                // the Email view's trimmed text.
                Uri data = Uri.parse("mailto:" + email);
                intent.setData(data);

                // Add subject and body
                intent.putExtra("subject", "my subject");
                intent.putExtra("body", "my message");

                // Start the email client
                startActivity(intent);
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text;
                String other_stuff;
                // The number comes from the whatsapp view, which setting() fills from the same
                // phone field as Contact; for phone 12345 the query becomes
                // phone=12345&text=Hi%20sir, since Uri.encode turns the space into %20.
                String toNumber = whatsapp.getText().toString().trim();
                text = Uri.encode("Hi sir");
                other_stuff = "https://api.whatsapp.com/send?phone=" + toNumber + "&text=" + text;
                try {
                    // Built with the MAIN action and then switched to ACTION_VIEW, so only a VIEW
                    // of the https link takes effect; if nothing can start it, the catch below
                    // prints the error and the tap has no visible effect.
                    Intent sendIntent = new Intent("android.intent.action.MAIN");
                    sendIntent.setAction(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(other_stuff));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        webopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = webUrl.getText().toString().trim();

                // A blank website value, for example when the response carried an empty string,
                // shows a toast instead of launching anything.
                if (!url.isEmpty()) {
                    // Check if the URL starts with http:// or https://
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    // Create the intent to open the URL
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    // Start the activity to open the URL
                    startActivity(browserIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter a valid URL", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }




    /**
     * Shows a blocking progress dialog, sends one GET for the settings object, and on success
     * copies companyName, phone, email and website into the views; the success, parse-failure and
     * error callbacks each dismiss the dialog.
     */
    private void setting() {


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Non-cancelable, so the back key cannot close it; only the response callbacks below
        // remove it.
        progressDialog.setCancelable(false);

        requestQueue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "settings", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("FadeMove", "fd : " + response);
                        try {

                            progressDialog.dismiss();
                            // getString throws JSONException when a key is missing, so views set
                            // before that key keep the new values while the rest keep the layout
                            // text.
                            Company.setText(response.getString("companyName"));
                            Contact.setText(response.getString("phone"));
                            Email.setText(response.getString("email"));
                            webUrl.setText(response.getString("website"));
                            // Reuses the phone field, so after a full response the WhatsApp number
                            // matches the Contact text.
                            whatsapp.setText(response.getString("phone"));


                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the views keep their layout text and no message is
                // shown.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

}
