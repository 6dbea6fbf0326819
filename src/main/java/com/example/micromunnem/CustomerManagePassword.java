/*
 * Checks the three password fields locally, then POSTs them as form parameters with the bearer
 * token. On a reply it shows the server's message in a toast and closes the screen. The entered
 * strings are captured once in changePassword, so getParams sends exactly what was typed when the
 * button was pressed.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer password change (from CustomerSetting): POSTs auth/changepassword with form fields
 * old_password, password and confirm_password.
 */
public class CustomerManagePassword extends AppCompatActivity {

    EditText OldPassword, NewPassword, ConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manage_password);

        OldPassword = findViewById(R.id.etOldPassword);
        NewPassword = findViewById(R.id.etNewPassword);
        ConfirmPassword = findViewById(R.id.etConfirmPassword);
        findViewById(R.id.btnChangePassword).setOnClickListener(v -> changePassword());
    }

    private void changePassword() {
        String oldPassword = OldPassword.getText().toString();
        String newPassword = NewPassword.getText().toString();
        String confirmPassword = ConfirmPassword.getText().toString();
        // The confirmation is not checked for emptiness here; an empty confirmation is caught by
        // the equality test below whenever the new password is non-empty.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        // StringRequest is used so that the fields go as form parameters from getParams rather
        // than as a JSON body.
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "auth/changepassword", response -> {
            progressDialog.dismiss();
            try {
                // finish() runs only if the reply parses and has a message; otherwise the
                // exception is logged and the screen stays open, with the dialog already
                // dismissed.
                Toast.makeText(this, new JSONObject(response).getString("message"), Toast.LENGTH_SHORT).show();
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progressDialog.dismiss();
            // On an error the screen stays open with the fields still filled, so the user can try
            // again.
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("old_password", oldPassword);
                params.put("password", newPassword);
                params.put("confirm_password", confirmPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
