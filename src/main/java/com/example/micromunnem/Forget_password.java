/*
 * Sends a password-reset OTP request using email, mobile or a code, then hands off to VerifyOtp.
 * The radio group shows one of the three inputs and sets Type and key. Confirm reads the visible
 * field's current text and passes it to SendOtpNumber. SendOtpNumber POSTs the form parameters to
 * auth/sendotp. A reply containing "message" opens VerifyOtp with the entered value and type and
 * finishes this screen. An error reply shows the server's "error" text in a dialog, or a toast if
 * that text cannot be parsed.
 */
package com.example.micromunnem;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forget_password extends AppCompatActivity {

    RadioGroup rg1;
    EditText e1, e2, e3;
    Button Confirm;

    /**
     * Type starts as "email" but key starts empty. If no radio button is ever checked, the Confirm
     * handler falls back to email while Type already matches it.
     */
    String Type = "email";
    String key = "";
    String value = "";
    private String EMAIL = "";

    private RequestQueue mRequestQueue;
    EditText Emailid;
    EditText enter_email;
    EditText password;
    EditText BranchId;
    TextView Back_Login;
    EditText typ;
    ImageView ul;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        rg1 = findViewById(R.id.rg1);
        e1 = findViewById(R.id.ee1);
        e2 = findViewById(R.id.ee2);
        e3 = findViewById(R.id.ee3);
        Confirm = findViewById(R.id.sendOtp);

        fetchLogo();

        // The value captured here is the field's text at the moment of switching, which is usually
        // empty. Confirm re-reads the field before sending, so only Type and key from this
        // listener matter.
        rg1.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.radio0) {
                e1.setVisibility(View.VISIBLE);
                e2.setVisibility(View.GONE);
                e3.setVisibility(View.GONE);
                Type = "email";
                key = "email";
                value = e1.getText().toString().trim();
            } else if (checkedId == R.id.radio1) {
                e1.setVisibility(View.GONE);
                e2.setVisibility(View.VISIBLE);
                e3.setVisibility(View.GONE);
                Type = "mobile";
                key = "mobile";
                value = e2.getText().toString().trim();
            } else if (checkedId == R.id.radio2) {
                e1.setVisibility(View.GONE);
                e2.setVisibility(View.GONE);
                e3.setVisibility(View.VISIBLE);
                Type = "code";
                key = "code";
                value = e3.getText().toString().trim();
            }
        });

        // The input is read at click time from the field matching key. An empty key means no radio
        // was chosen, so it is forced to "email" and e1 is used.
        Confirm.setOnClickListener(v -> {
            if (key.equals("email")) {
                value = String.valueOf(e1.getText());
            } else if (key.equals("mobile")) {
                value = String.valueOf(e2.getText());
            } else if (key.equals("code")) {
                value = String.valueOf(e3.getText());
            } else {
                key = "email";
                value = String.valueOf(e1.getText());
            }
            SendOtpNumber(key, value);
        });
    }

    /**
     * Fetches getlogo and parses its "logo" string. JSON failures and network errors are both
     * swallowed without any user feedback.
     */
    private void fetchLogo() {
        StringRequest request = new StringRequest(
                Request.Method.GET,
                Login.Demo_Url + "getlogo",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String logoUrl = jsonObject.getString("logo");
                    } catch (JSONException e) {
                    }
                },
                error -> {
                }
        );

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Each call creates a new request queue and a progress dialog. The dialog is dismissed on a
     * network error or a JSON failure. On success the activity finishes instead.
     */
    private void SendOtpNumber(String key, String value) {
        EMAIL = e1.getText().toString();
        mRequestQueue = Volley.newRequestQueue(this);
        ProgressDialog progressDialog = new ProgressDialog(Forget_password.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Login.Demo_Url + "auth/sendotp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Message.getString throws JSONException when "message" is missing, which routes
                // to the catch that only dismisses the dialog. The "key" extra carries the entered
                // value (for example the mobile number), not the key name.
                if (response != null) {
                    try {
                        JSONObject Message = new JSONObject(response);
                        Log.i(TAG, "Response : " + Message.getString("message"));
                        if (Message.getString("message") != null) {
                            Intent intent = new Intent(Forget_password.this, VerifyOtp.class);
                            intent.putExtra("key", value);
                            intent.putExtra("type", Type);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String stResponse = "";
                // With no network response, such as a timeout, stResponse stays "". Parsing it
                // throws, so the toast branch runs instead of the dialog.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    stResponse = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }
                JSONObject obj;
                try {
                    obj = new JSONObject(stResponse);
                    final Dialog dialog = new Dialog(Forget_password.this);
                    dialog.setContentView(R.layout.alerat_for_settlement);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    TextView TextAleart = dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    // If the error body is JSON but has no "error" field, this throws and the
                    // dialog is never shown; the toast appears instead.
                    TextAleart.setText(obj.getString("error"));
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (JSONException e) {
                    Log.i("FadeMove", "DOB ERROR : " + e);
                    Toast.makeText(Forget_password.this, "Sorry Something Went Wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }) {
            // Builds the form-encoded body from the method parameters, which shadow the fields.
            // For example, key "mobile" and value "12345" give confirm_password="",
            // mobile="12345", type="mobile".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("confirm_password", "");
                params.put(key, value);
                params.put("type", Type);
                Log.i(TAG, "getParams: " + params);
                return params;
            }
        };
        mRequestQueue.add(stringRequest);
    }
}
