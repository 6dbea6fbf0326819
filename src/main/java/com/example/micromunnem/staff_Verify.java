/*
 * Shows one staff member's details and lets the user activate that staff login. onCreate stores
 * the id extra in staffId, binds the nine text views and then calls loadStaff. The verify button
 * posts the status change and, once the reply arrives, calls loadStaff again so the Status view
 * shows what the server now holds. Both requests take staffId from the same field.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one staff record (GET staff/{id}, extra "id" = staff record id from Staff_Adapter) and
 * verifies it by setting its login status to active (POST staff/staffstatus, as Staff_Adapter does).
 */
public class staff_Verify extends AppCompatActivity {

    TextView Name, Code, Mobile, Email, Branch, Designation, Pan, Aadhar, Status;
    /**
     * Set once in onCreate from the intent and never changed; loadStaff uses it in the path and
     * verify puts it in the body. A missing extra makes the path staff/null.
     */
    String staffId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_verify);

        staffId = getIntent().getStringExtra("id");
        Name = findViewById(R.id.verifyName);
        Code = findViewById(R.id.verifyCode);
        Mobile = findViewById(R.id.verifyMobile);
        Email = findViewById(R.id.verifyEmail);
        Branch = findViewById(R.id.verifyBranch);
        Designation = findViewById(R.id.verifyDesignation);
        Pan = findViewById(R.id.verifyPan);
        Aadhar = findViewById(R.id.verifyAadhar);
        Status = findViewById(R.id.verifyStatus);
        findViewById(R.id.btnVerifyStaff).setOnClickListener(v -> verify());
        // Loading starts only after every view is bound, because the reply callback writes into
        // all of them.
        loadStaff();
    }

    private void loadStaff() {
        Login.send(staff_Verify.this, Request.Method.GET, "staff/" + staffId, null, response -> {
            try {
                // data, user, the user's name and branch.name are read with get, so a reply
                // missing one of them throws JSONException. Views set before the failing line keep
                // their new text and later ones keep their old text. Fields read with optString
                // show an empty string when absent.
                JSONObject data = response.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                Name.setText(user.getString("name"));
                Code.setText(user.optString("code"));
                Mobile.setText(user.optString("mobile"));
                Email.setText(user.optString("email"));
                Branch.setText(data.getJSONObject("branch").getString("name"));
                // A designation that is absent or not an object blanks the view instead of
                // throwing.
                JSONObject designation = data.optJSONObject("designation");
                Designation.setText(designation != null ? designation.optString("name") : "");
                Pan.setText("PAN : " + data.optString("pan"));
                Aadhar.setText("Aadhaar : " + data.optString("aadhar"));
                Status.setText(user.optString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void verify() {
        JSONObject body = new JSONObject();
        try {
            // The status is always the fixed value active; this screen has no way to send any
            // other status.
            body.put("status", "active");
            body.put("id", staffId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Login.send(staff_Verify.this, Request.Method.POST, "staff/staffstatus", body, response -> {
            // The toast shows the server's message, or Verified when the reply has no message key.
            // The reload that follows refreshes every view, including Status.
            Toast.makeText(this, response.optString("message", "Verified"), Toast.LENGTH_SHORT).show();
            loadStaff();
        });
    }

}
