/*
 * Second screen of the password reset. It checks the OTP and the new password on the device, then
 * posts them together with the key and type it received from the Intent. A JSON reply that carries
 * a message shows that message, starts Login and closes this screen. The progress dialog opened
 * before the request is dismissed on both the reply path and the error path.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of the password reset: the OTP sent by Forget_password and the new password. On
 * success it returns to Login.
 */
public class VerifyOtp extends AppCompatActivity {

    EditText Otp, NewPassword, ConfirmPassword;
    Button Verify;
    String key, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        // key is the entered email, mobile number or code; type names which of the three it is.
        key = getIntent().getStringExtra("key");
        // type also serves as the name of the form field that carries key (see getParams). If
        // either extra is absent, the value is null and is sent as it is.
        type = getIntent().getStringExtra("type");

        Otp = findViewById(R.id.otp);
        NewPassword = findViewById(R.id.newPassword);
        ConfirmPassword = findViewById(R.id.confirmPassword);
        Verify = findViewById(R.id.verifyOtp);

        // The checks run in order: OTP, then new password, then match. Only the first one that
        // fails marks its field. The passwords are not trimmed, so spaces count, and confirm must
        // equal the password character for character.
        Verify.setOnClickListener(v -> {
            String otp = Otp.getText().toString().trim();
            String password = NewPassword.getText().toString();
            String confirm = ConfirmPassword.getText().toString();
            if (otp.isEmpty()) {
                Otp.setError("Enter OTP");
            } else if (password.isEmpty()) {
                NewPassword.setError("Enter new password");
            } else if (!password.equals(confirm)) {
                ConfirmPassword.setError("Password does not match");
            } else {
                verify(otp, password, confirm);
            }
        });
    }

    private void verify(String otp, String password, String confirm) {
        ProgressDialog progressDialog = new ProgressDialog(VerifyOtp.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Login.Demo_Url + "auth/verifyotp", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whichever way the parse goes.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A JSON reply with a message field shows that message and returns to Login,
                    // whatever the message says. A reply without that field, or one that is not
                    // JSON, falls into the catch, and the user stays here to try again.
                    Toast.makeText(VerifyOtp.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(VerifyOtp.this, Login.class));
                    // finish removes this screen from the back stack, so Back from Login does not
                    // return to the OTP form.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(VerifyOtp.this, "Sorry Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(VerifyOtp.this, error);
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                // The key goes under the name that type holds. For example, type "email" gives
                // type=email and email=<key> in the form body.
                params.put(type, key);
                params.put("otp", otp);
                params.put("password", password);
                params.put("confirm_password", confirm);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
