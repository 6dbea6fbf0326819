/*
 * Shows the signed-in user's own details. onCreate sends one GET to auth/getuser with the bearer
 * token from Login.token. The reply's "user" object fills six text views, and a failed request
 * shows the shared error dialog.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Admin's own profile (Dashboard opens Profile for other roles), from auth/getuser.
 */
public class adminProile extends AppCompatActivity {

    TextView Name, Email, Mobile, Code, Role, Status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_proile);

        Name = findViewById(R.id.adminName);
        Email = findViewById(R.id.adminEmail);
        Mobile = findViewById(R.id.adminMobile);
        Code = findViewById(R.id.adminCode);
        Role = findViewById(R.id.adminRole);
        Status = findViewById(R.id.adminStatus);

        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/getuser", response -> {
            try {
                // name and role.name are read with get*, so if either is missing a JSONException
                // stops the filling. Views already set keep their text. For example, a missing
                // role leaves Name, Email, Mobile and Code filled and Status blank. Every other
                // field uses optString and shows empty text when absent.
                JSONObject user = new JSONObject(response).getJSONObject("user");
                Name.setText(user.getString("name"));
                Email.setText(user.optString("email"));
                Mobile.setText(user.optString("mobile"));
                Code.setText(user.optString("code"));
                Role.setText(user.getJSONObject("role").getString("name"));
                Status.setText(user.optString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley builds the request, so the header always carries
                // the token current at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
