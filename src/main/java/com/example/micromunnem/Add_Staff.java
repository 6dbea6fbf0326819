/*
 * Lets a user create a staff member. It loads three lookup lists into spinners, keeping a list of
 * ids alongside each one, then checks the form, builds a JSON body and POSTs it to "staff". Each
 * spinner position is the index into its matching id list, so a name and its id always share the
 * same index. The screen closes once the server reply arrives.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a staff member (employees FAB): the main fields of Staff_Profile_Update's form, POSTed
 * to staff. Branch, designation and role come from the same lists that screen uses.
 */
public class Add_Staff extends AppCompatActivity {

    EditText Name, FatherName, Mobile, Email, Password, JoinDate, Address, City;
    Spinner spinnerBranch, spinnerDesignation, spinnerRole;
    /**
     * Each id list runs alongside the names in its spinner: the name shown at position i belongs
     * to the id at get(i).
     */
    private final List<String> branchIds = new ArrayList<>();
    private final List<String> designationIds = new ArrayList<>();
    private final List<String> roleIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);

        Name = findViewById(R.id.etStaffName);
        FatherName = findViewById(R.id.etStaffFatherName);
        Mobile = findViewById(R.id.etStaffMobile);
        Email = findViewById(R.id.etStaffEmail);
        Password = findViewById(R.id.etStaffPassword);
        JoinDate = findViewById(R.id.etStaffJoinDate);
        Address = findViewById(R.id.etStaffAddress);
        City = findViewById(R.id.etStaffCity);
        spinnerBranch = findViewById(R.id.spStaffBranch);
        spinnerDesignation = findViewById(R.id.spStaffDesignation);
        spinnerRole = findViewById(R.id.spStaffRole);

        // The three loads run at the same time. Each spinner stays empty until its own reply
        // arrives.
        fill(spinnerBranch, "branch?status=active&all=all", branchIds);
        fill(spinnerDesignation, "designation?all=all&status=active", designationIds);
        fill(spinnerRole, "role?all=all&status=active", roleIds);
        findViewById(R.id.btnSaveStaff).setOnClickListener(v -> save());
    }

    /**
     * The id list is cleared only when the reply comes, then refilled in the same loop as the
     * names, so both lists keep the same length and order.
     */
    private void fill(Spinner spinner, String path, List<String> ids) {
        Login.send(Add_Staff.this, Request.Method.GET, path, null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                ids.clear();
                for (int i = 0; i < data.length(); i++) {
                    ids.add(data.getJSONObject(i).getString("id"));
                    names.add(data.getJSONObject(i).getString("name"));
                }
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void save() {
        // A spinner with no items reports position -1, which happens when its list has not loaded
        // yet or came back empty. The check below catches that case.
        int branchPos = spinnerBranch.getSelectedItemPosition();
        int designationPos = spinnerDesignation.getSelectedItemPosition();
        int rolePos = spinnerRole.getSelectedItemPosition();
        // Only name, mobile and the three choices are required. The other fields go out as empty
        // strings if left blank.
        if (Name.getText().toString().trim().isEmpty() || Mobile.getText().toString().trim().isEmpty()
                || branchPos < 0 || designationPos < 0 || rolePos < 0) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("name", Name.getText().toString().trim());
            body.put("fatherName", FatherName.getText().toString().trim());
            body.put("mobile", Mobile.getText().toString().trim());
            body.put("email", Email.getText().toString().trim());
            // The password is sent exactly as typed, without trimming, so leading or trailing
            // spaces are kept.
            body.put("password", Password.getText().toString());
            body.put("joiningDate", JoinDate.getText().toString().trim());
            body.put("address", Address.getText().toString().trim());
            body.put("city", City.getText().toString().trim());
            // The selected position picks the id from the list that fill() built together with the
            // spinner's names.
            body.put("branch_id", branchIds.get(branchPos));
            body.put("designation_id", designationIds.get(designationPos));
            body.put("role_id", roleIds.get(rolePos));
            body.put("status", "active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The toast shows the server's "message", or "Staff Added" when the reply has none. After
        // that, finish() returns to the previous screen.
        Login.send(Add_Staff.this, Request.Method.POST, "staff", body, response -> {
            Toast.makeText(this, response.optString("message", "Staff Added"), Toast.LENGTH_SHORT).show();
            finish();
        });
    }

}
