/*
 * Looks a member up by the code typed into etCode and opens memberfulldata for the first match. A
 * tap on btnSearch trims the text and refuses it when empty. Otherwise findMember sends an
 * authorized GET to the member search endpoint and shows a progress dialog until the reply or the
 * error arrives. It then turns the first row of the reply's data array into the id and status
 * extras.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Member look-up by code. No camera scanner is bundled, so the code on the member's QR card is
 * typed or pasted (manual entry); the first match opens memberfulldata as the member list does.
 */
public class qrScan extends AppCompatActivity {

    /**
     * Read only by the search button's listener; its trimmed text becomes the search term.
     */
    EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        etCode = findViewById(R.id.etCode);
        Button btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            // Whitespace-only input is empty after trim, so it also gets the field error and no
            // request is sent.
            if (code.isEmpty()) {
                etCode.setError("Enter member code");
            } else {
                findMember(code);
            }
        });
    }

    private void findMember(String code) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Uri.encode keeps spaces, & or # in the code from breaking the query, so "MB 01&x" is
        // sent as MB%2001%26x; all=all goes with every search.
        String url = Login.Demo_Url + "member?all=all&searchTerm=" + Uri.encode(code);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // Both callbacks dismiss the dialog first, so it closes on a match, on no
                    // match and on an error alike.
                    progressDialog.dismiss();
                    JSONArray data = response.optJSONArray("data");
                    // A reply with no data array and a reply with an empty array both end here
                    // with a toast and no navigation.
                    if (data == null || data.length() == 0) {
                        Toast.makeText(this, "No member found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "id" is the member profile id and "status" the member's status, the two
                    // extras memberfulldata requires.
                    JSONObject member = data.optJSONObject(0);
                    // Only element 0 is used, so when several members match the term, the server's
                    // order decides which one opens.
                    Intent i = new Intent(this, memberfulldata.class);
                    i.putExtra("id", member.optString("id"));
                    i.putExtra("status", member.optString("status"));
                    startActivity(i);
                },
                error -> {
                    progressDialog.dismiss();
                    AlertUtils.showErrorDialog(this, error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Login.token is read each time Volley asks for headers and is sent as a bearer
                // token; overriding getHeaders is how Volley lets a JsonObjectRequest carry extra
                // headers.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Each search creates a new request queue. The callbacks run later on the main thread,
        // after findMember has already returned.
        Volley.newRequestQueue(this).add(request);
    }
}
