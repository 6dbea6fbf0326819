/*
 * Signs a user in and keeps the session state that other screens read. login posts the
 * credentials, stores the returned token, permissions, modules and build flag in static fields or
 * AppData, then routes to the customer or staff home screen and closes itself. send builds
 * token-bearing JSON requests on one shared queue, and fill uses send to populate spinners.
 * Because send reads token when it builds each request, its requests carry a real token only after
 * a sign-in has succeeded; before that the header reads "Bearer null".
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Customer.CustomerDashboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in screen and the app-wide session holder. Every request in the app is built on Demo_Url
 * and sends "Bearer " + token, so token is set here before any home screen opens.
 */
public class Login extends AppCompatActivity {

    /**
     * API base, ending in "/". The JVM system property micromunnem.api points it elsewhere, e.g.
     * at the backend stand-in "http://127.0.0.1:PORT/api/".
     */
    public static String Demo_Url = System.getProperty("micromunnem.api", "https://demo.lender-backend.example/backend/api/");
    /** Server root: Demo_Url without its trailing "api/". */
    private static final String SERVER_ROOT = Demo_Url.replaceAll("api/$", "");
    /**
     * The derived URLs are computed once at class load from Demo_Url, so changing Demo_Url later
     * does not move them; a base ending in "/backend/api/" gives a root ending in "/backend/" and
     * an image base ending in "/backend/storage/".
     */
    public static String Demo_Url_IMAGE_BASE = SERVER_ROOT + "storage/";
    /**
     * Notification_Url keeps the api part, unlike the two URLs built on the server root.
     */
    public static String Notification_Url = Demo_Url + "notification";
    public static String Privacy_Policy = SERVER_ROOT + "privacy-policy";
    /**
     * Null until a sign-in succeeds; every authorised request concatenates it into the Bearer
     * header.
     */
    public static String token;
    /**
     * Kept as text; only the exact value "true" sends staff to DashboardSecond.
     */
    public static String MOBILE_MUNEEM = "false";
    /**
     * Replaced wholesale by the permissions array of each successful sign-in.
     */
    public static JSONArray AllPermissionArray = new JSONArray();
    public static String LATITUDE = "", LONGITUDE = "";
    /**
     * Created on first use by sharedQueue and kept for the life of the process.
     */
    static RequestQueue sharedQueue;

    EditText Email, Password;
    Button SignIn;
    TextView ForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Email = findViewById(R.id.loginEmail);
        Password = findViewById(R.id.loginPassword);
        SignIn = findViewById(R.id.signIn);
        ForgotPassword = findViewById(R.id.forgotPassword);

        ForgotPassword.setOnClickListener(v -> startActivity(new Intent(Login.this, Forget_password.class)));

        SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String email = Email.getText().toString().trim();
                String password = Password.getText().toString();
                if (email.isEmpty()) {
                    Email.setError("Enter email, mobile or code");
                } else if (password.isEmpty()) {
                    Password.setError("Enter password");
                } else {
                    login(email, password);
                }
            }
        });
    }

    /** A JSON request to Demo_Url + path with this session's token; errors show as AlertUtils shows them. */
    static void send(Context context, int method, String path, JSONObject body, Response.Listener<JSONObject> listener) {
        // The listener runs only on success; failures never reach it and are shown by AlertUtils
        // instead.
        JsonObjectRequest request = new JsonObjectRequest(method, Demo_Url + path, body, listener,
                error -> AlertUtils.showErrorDialog(context, error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        sharedQueue(context).add(request);
    }

    /** One request queue for the whole app, bound to the application context. */
    private static synchronized RequestQueue sharedQueue(Context context) {
        // synchronized makes the lazy creation happen once even if two threads ask at the same
        // time, and the application context keeps the queue from holding on to an activity.
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /** Fills a spinner with the rows' names (or user.name) of a GET reply and keeps their idKey values by position. */
    static void fill(Context context, Spinner spinner, String path, String idKey, List<String> ids) {
        send(context, Request.Method.GET, path, null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                // ids is cleared inside the reply, so until it arrives the caller's list keeps its
                // old values; afterwards ids.get(i) is the id for spinner position i.
                ids.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    JSONObject user = obj.optJSONObject("user");
                    ids.add(obj.getString(idKey));
                    // A row with a nested user object shows that user's name; any other row shows
                    // its own name field.
                    names.add(user != null ? user.getString("name") : obj.getString("name"));
                }
                // The adapter is set only after every row has parsed; a JSONException leaves the
                // spinner's previous adapter in place.
                spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void login(String email, String password) {
        ProgressDialog progressDialog = new ProgressDialog(Login.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        // Credentials go out as form parameters through getParams, and the reply arrives as a
        // string that is parsed by hand.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Demo_Url + "auth/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject user = jsonObject.getJSONObject("user");
                    // getString, getJSONObject and getJSONArray throw on a missing key, so a reply
                    // without user, token, permissions or modules lands in the catch and shows the
                    // generic toast.
                    token = jsonObject.getString("token");
                    AllPermissionArray = jsonObject.getJSONArray("permissions");
                    AppData.getInstance().setModules(jsonObject.getJSONArray("modules"));
                    // A reply without mobile_muneem keeps the build flag at "false".
                    MOBILE_MUNEEM = jsonObject.optString("mobile_muneem", "false");
                    // The penalty screens read the user type; a new sign-in replaces the last session's.
                    CustomerDashboard.CustomerUserTYPE = user.getString("type");
                    Toast.makeText(Login.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    Intent intent;
                    // Customers (user type "member" or role "Customer") get the customer app; staff
                    // get the dashboard of their build.
                    if (user.getString("type").equals("member")
                            || user.getJSONObject("role").getString("name").equals("Customer")) {
                        intent = new Intent(Login.this, CustomerDashboard.class);
                    } else if (MOBILE_MUNEEM.equals("true")) {
                        intent = new Intent(Login.this, DashboardSecond.class);
                    } else {
                        intent = new Intent(Login.this, Dashboard.class);
                    }
                    startActivity(intent);
                    // Finishing removes the sign-in screen from the back stack.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(Login.this, "Sorry Something Went Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(Login.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // This request goes on a new queue of its own rather than on sharedQueue.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
