/*
 * Sends test messages from a screen with two forms, one for SMS and one for WhatsApp, where the
 * user picks a template and enters a number. A button on each form sends an authorized GET to the
 * server. Both forms share one list of display names and a parallel list of server template keys,
 * matched by spinner position. The server's reply, or an error text pulled from the failure, is
 * shown in a single alert dialog. The base URL and bearer token are read from Login's static
 * fields, so these must be set before a send.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SMS_Testing extends AppCompatActivity {

    EditText etPhoneNumber;
    Spinner spSMSTemplate;
    Button CheckSMS;
    EditText etWhatsappNumber;
    Spinner spWhatsappTemplate;
    Button CheckWhatsapp;


    ImageView backnow;

    /**
     * Display labels for both spinners; entry i must describe templateValues[i], so the two arrays
     * have to keep the same length and order.
     */
    String[] templateNames = {
            "Loan Disbursement",
            "Member Registration",
            "Document Verification",
            "Due Emi SMS",
            "Emi Collection",
            "Emi Agent Collection",
            "OTP SMS",
            "Login Credentials",
            "Salary Disbursement",
            "Settlement Alert",
            "Overdue Remainder"
    };

    /**
     * Keys sent to the server as the template parameter, picked by the spinner's selected
     * position; for example, choosing "OTP SMS" (index 6) sends "otp".
     */
    String[] templateValues = {
            "disbursement",
            "register",
            "verification",
            "due-emi",
            "collection",
            "agent-collection",
            "otp",
            "credential",
            "salary",
            "sattlement",
            "overdue"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_testing);


        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        spSMSTemplate = findViewById(R.id.spSMSTemplate);
        CheckSMS = findViewById(R.id.btnSubmit);

        etWhatsappNumber = findViewById(R.id.etWhatsappNumber);
        spWhatsappTemplate = findViewById(R.id.spWhatsappTemplate);
        CheckWhatsapp = findViewById(R.id.btnSubmitWhatsApp);


        // ================= SMS TEMPLATE =================
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, templateNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Each spinner gets its own adapter, but both are built over the same labels array, so a
        // position in either spinner lines up with templateValues.
        spSMSTemplate.setAdapter(adapter);

        CheckSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the template showing when the button is
                // pressed is the one sent.
                int pos = spSMSTemplate.getSelectedItemPosition();
                String selectedTemplateValue = templateValues[pos];
                String phoneNumber = etPhoneNumber.getText().toString().trim();

                // The text is trimmed before this check, so a field holding only spaces counts as
                // empty and no request is made.
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(SMS_Testing.this, "Enter phone number", Toast.LENGTH_SHORT).show();
                    return;
                }

                check_sms(phoneNumber, selectedTemplateValue);
            }
        });

        // ================= WHATSAPP TEMPLATE =================
        ArrayAdapter<String> adapter2 =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, templateNames);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spWhatsappTemplate.setAdapter(adapter2);

        CheckWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = spWhatsappTemplate.getSelectedItemPosition();
                String selectedTemplateValue = templateValues[pos];
                String phoneNumber = etWhatsappNumber.getText().toString().trim();

                if (phoneNumber.isEmpty()) {
                    Toast.makeText(SMS_Testing.this, "Enter phone number", Toast.LENGTH_SHORT).show();
                    return;
                }

                check_whatsapp(phoneNumber, selectedTemplateValue);
            }
        });

        backnow = findViewById(R.id.backnow);
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Sends the WhatsApp template check. The number is URL-encoded and the template key is
     * appended as is, since every templateValues entry is lowercase letters and hyphens; for
     * example, "98 765" with "otp" gives ...sendwp/template?mobile=98%20765&template=otp.
     */
    private void check_whatsapp(String phoneNumber, String selectedTemplateValue) {

        String url = Login.Demo_Url + "sendwp/template?mobile=" + Uri.encode(phoneNumber) + "&template=" + selectedTemplateValue;

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showAlert(response); // Success popup
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "";

                        // The error text is chosen in this order: the "error" field of a JSON
                        // body, else the raw body, else the VolleyError's own text when no
                        // response body arrived (for example, a timeout or no connection).
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            // The outer try guards decoding with the named charset; if decoding
                            // fails, the exception's text is shown instead.
                            try {
                                String responseBody =
                                        new String(error.networkResponse.data, "utf-8");

                                // A body that is not JSON throws here and falls back to showing
                                // the raw body text.
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    if (jsonObject.has("error")) {
                                        errorMessage = jsonObject.getString("error");
                                    } else {
                                        errorMessage = responseBody;
                                    }
                                } catch (Exception e) {
                                    errorMessage = responseBody;
                                }

                            } catch (Exception e) {
                                errorMessage = e.toString();
                            }
                        } else {
                            errorMessage = error.toString();
                        }

                        showAlert(errorMessage); // Error popup
                    }
                }
        ) {
            // Volley calls this while building the request, so each send carries whatever token
            // Login holds at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new request queue is built for every send; Volley runs the listeners on the main
        // thread, so they can show dialogs directly.
        Volley.newRequestQueue(this).add(stringRequest);
    }



    /**
     * Works like check_whatsapp, but calls the checksms endpoint with the key in the smsTemplate
     * parameter; its error path chooses the text the same way.
     */
    private void check_sms(String phoneNumber, String selectedTemplateValue) {

        String url = Login.Demo_Url + "checksms?mobile=" + Uri.encode(phoneNumber) + "&smsTemplate=" + selectedTemplateValue;

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showAlert(response); // Success popup
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = "";

                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String responseBody =
                                        new String(error.networkResponse.data, "utf-8");

                                try {
                                    JSONObject jsonObject = new JSONObject(responseBody);
                                    if (jsonObject.has("error")) {
                                        errorMessage = jsonObject.getString("error");
                                    } else {
                                        errorMessage = responseBody;
                                    }
                                } catch (Exception e) {
                                    errorMessage = responseBody;
                                }

                            } catch (Exception e) {
                                errorMessage = e.toString();
                            }
                        } else {
                            errorMessage = error.toString();
                        }

                        showAlert(errorMessage); // Error popup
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

        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Success and failure results from both SMS and WhatsApp appear here under one title; the OK
     * button has no listener, so it only closes the dialog.
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("SMS Response")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
