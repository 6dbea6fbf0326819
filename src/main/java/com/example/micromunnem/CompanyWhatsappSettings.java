/*
 * Shows one switch per WhatsApp message setting, fills them from a GET to the "settings" endpoint,
 * and posts each later toggle as a single field update to updateUrl. setSwitchListener records
 * each switch under its server key in switchByField and attaches a listener that calls updateField
 * unless isInitializing is set. fetchSmsSettings raises that flag before its request and lowers it
 * when the reply or error arrives, so the setChecked calls it makes while filling the screen are
 * not sent back to the server. Listeners are attached before the fetch starts, and updateField
 * reads switchByField to turn a switch back when its update fails.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompanyWhatsappSettings extends AppCompatActivity  {
    ImageView Back;
    /**
     * Each switch is tied to one server key in two places, once in fetchSmsSettings to read it and
     * once in setSwitchListeners to write it; the two key lists have to stay identical or a switch
     * will load from one setting and save to another.
     */
    Switch switchSmsService, switchStaffDropout, switchStaffCredential,
            switchCustomerReg, switchLoanDisbursement, switchSalaryDisbursement,
            switchPasswordReset, switchEmiApproval, switchSettlement,
            switchDueReminder, switchEmiCollection, switchLoginOtp,
            switchOverdueReminder, switchDocVerification, switchMemberOtp,
            switchCustomerCreds, switchStaffOtp, switchGuarantorOTP;

    /**
     * Built once when the activity object is created, so it uses whatever Login.Demo_Url holds at
     * that moment.
     */
    String updateUrl = Login.Demo_Url + "inline/update/setting";
    // Suppresses update calls while switches are filled from the server
    boolean isInitializing = false;
    // Switch bound to each server field, so a failed update can restore its earlier state
    Map<String, Switch> switchByField = new HashMap<>();
    /**
     * Created on the first update and reused for all later ones, then stopped in onDestroy; the
     * fetch builds its own separate queue on each call.
     */
    RequestQueue updateQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_company_whatsapp_settings);

        // Init switches
        switchSmsService = findViewById(R.id.switch_sms_service);
        switchStaffDropout = findViewById(R.id.switch_staff_dropout_sms);
        switchStaffCredential = findViewById(R.id.switch_staff_credential_sms);
        switchCustomerReg = findViewById(R.id.switch_customer_registration_sms);
        switchLoanDisbursement = findViewById(R.id.switch_loan_disbursement_sms);
        switchSalaryDisbursement = findViewById(R.id.switch_salary_disbursment_sms);
        switchPasswordReset = findViewById(R.id.switch_on_password_reset_sms);
        switchEmiApproval = findViewById(R.id.switch_emi_approval_sms);
        switchSettlement = findViewById(R.id.switch_settlement_sms);
        switchDueReminder = findViewById(R.id.switch_due_reminderl_sms);
        switchEmiCollection = findViewById(R.id.switch_on_emi_collection_sms);
        switchLoginOtp = findViewById(R.id.switch_login_with_otp_sms);
        switchOverdueReminder = findViewById(R.id.switch_overdue_reminder_sms);
        switchDocVerification = findViewById(R.id.switch_Document_Verification_sms);
        switchMemberOtp = findViewById(R.id.switch_Verify_OTP_sms);
        switchCustomerCreds = findViewById(R.id.switch_Customer_Credentials_sms);
        switchStaffOtp = findViewById(R.id.switch_Staff_Verify_OTP_sms);
        switchGuarantorOTP = findViewById(R.id.switch_Guarantor_Verify_OTP_sms);

        // Set listeners
        setSwitchListeners();

        // Fetch data from API
        fetchSmsSettings();

        Back=findViewById(R.id.ZXCVx);

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

   private void fetchSmsSettings() {
       // Raised before the request is even queued, so it also silences any toggle the user makes
       // while the load is in flight; such changes stay on screen but are not posted.
       isInitializing = true;
       String url = Login.Demo_Url + "settings";
       RequestQueue queue = Volley.newRequestQueue(this);

       JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
               response -> {
                   try {
                       // optBoolean falls back to false for a missing key or one that cannot be
                       // read as a boolean, so a setting absent from the reply shows as off;
                       // setChecked fires the listener only when the state changes, and the raised
                       // flag stops that from posting.
                       switchSmsService.setChecked(response.optBoolean("enableWhatsappSMS", false));
                       switchStaffDropout.setChecked(response.optBoolean("agentDropoutWhatsappSMS", false));
                       switchStaffCredential.setChecked(response.optBoolean("staffCredentionWhatsappSMS", false));
                       switchCustomerReg.setChecked(response.optBoolean("createCustomerWhatsappSMS", false));
                       switchLoanDisbursement.setChecked(response.optBoolean("loanDisbursementWhatsappSMS", false));

                       switchSalaryDisbursement.setChecked(response.optBoolean("salaryDisbursementWhatsappSMS", false));
                       switchPasswordReset.setChecked(response.optBoolean("passwordResetWhatsappSMS", false));
                       switchEmiApproval.setChecked(response.optBoolean("memberCollectionApproveWhatsappSMS", false));
                       switchSettlement.setChecked(response.optBoolean("sattlementWhatsappSMS", false));
                       switchDueReminder.setChecked(response.optBoolean("croneDueReminderWhatsappSMS", false));

                       switchEmiCollection.setChecked(response.optBoolean("emiCollectionWhatsappSMS", false));
                       switchLoginOtp.setChecked(response.optBoolean("loginWithOtpWhatsappSMS", false));
                       switchOverdueReminder.setChecked(response.optBoolean("croneOverDueReminderWhatsappSMS", false));
                       switchDocVerification.setChecked(response.optBoolean("documentVerificationWhatsappSMS", false));
                       switchMemberOtp.setChecked(response.optBoolean("memberVerifyOTPWhatsappSMS", false));

                       switchCustomerCreds.setChecked(response.optBoolean("customerCredentionWhatsappSMS", false));
                       switchStaffOtp.setChecked(response.optBoolean("staffVerifyOTPWhatsappSMS", false));
                       switchGuarantorOTP.setChecked(response.optBoolean("guarantorVerifyOTPWhatsappSMS", false));

                   } catch (Exception e) {
                       // If anything in the block throws, the switches after the failing one keep
                       // whatever state they had.
                       e.printStackTrace();
                       Toast.makeText(this, "Error parsing data", Toast.LENGTH_SHORT).show();
                   } finally {
                       // Clearing the flag in finally means a parse failure still re-enables
                       // updates; left set, every later toggle would be dropped silently.
                       isInitializing = false;
                   }
               },
               error -> {
                   Toast.makeText(this, "Failed to fetch data", Toast.LENGTH_SHORT).show();
                   // The error path has to lower the flag as well, for the same reason as the
                   // finally block above.
                   isInitializing = false;
               }) {
           @Override
           public Map<String, String> getHeaders() throws AuthFailureError {
               Map<String, String> headers = new HashMap<>();
               // Volley asks for headers when it performs the request, so the token is read from
               // Login at that point.
               headers.put("Authorization", "Bearer " + Login.token);
               return headers;
           }
       };

       queue.add(request);
   }
    private void setSwitchListeners() {
        // Key strings must match the ones read in fetchSmsSettings character for character, since
        // the same name is both the JSON key loaded and the field name posted.
        setSwitchListener(switchSmsService, "enableWhatsappSMS");
        setSwitchListener(switchStaffDropout, "agentDropoutWhatsappSMS");
        setSwitchListener(switchStaffCredential, "staffCredentionWhatsappSMS");
        setSwitchListener(switchCustomerReg, "createCustomerWhatsappSMS");
        setSwitchListener(switchLoanDisbursement, "loanDisbursementWhatsappSMS");


        setSwitchListener(switchSalaryDisbursement, "salaryDisbursementWhatsappSMS");
        setSwitchListener(switchPasswordReset, "passwordResetWhatsappSMS");
        setSwitchListener(switchEmiApproval, "memberCollectionApproveWhatsappSMS");
        setSwitchListener(switchSettlement, "sattlementWhatsappSMS");
        setSwitchListener(switchDueReminder, "croneDueReminderWhatsappSMS");

        setSwitchListener(switchEmiCollection, "emiCollectionWhatsappSMS");
        setSwitchListener(switchLoginOtp, "loginWithOtpWhatsappSMS");
        setSwitchListener(switchOverdueReminder, "croneOverDueReminderWhatsappSMS");
        setSwitchListener(switchDocVerification, "documentVerificationWhatsappSMS");
        setSwitchListener(switchMemberOtp, "memberVerifyOTPWhatsappSMS");

        setSwitchListener(switchCustomerCreds, "customerCredentionWhatsappSMS");
        setSwitchListener(switchStaffOtp, "staffVerifyOTPWhatsappSMS");
        setSwitchListener(switchGuarantorOTP, "guarantorVerifyOTPWhatsappSMS");
    }

    private void setSwitchListener(final Switch sw, final String field) {
        // A field registered twice would keep only its last switch here, so a failed update would
        // revert that switch and not the one toggled.
        switchByField.put(field, sw);
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Only user-driven changes reach updateField; changes made while loading or while
            // reverting a failed update are skipped.
            if(!isInitializing){
                updateField(field, isChecked);
            }
        });
    }

    /**
     * Posts one field behind a dialog the user cannot cancel, so no other switch can be flipped
     * until this call ends. A failed call is logged, and the switch is set back to its earlier
     * state.
     */
    private void updateField(final String field, final boolean value) {
        // ProgressDialog show
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating " + field + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("field", field);
            jsonBody.put("rules", "required");
            // The value travels as the text "true" or "false" rather than a JSON boolean,
            // alongside a fixed "required" rules entry.
            jsonBody.put("value", value ? "true" : "false");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, updateUrl, jsonBody,
                    response -> {
                        // Dismiss on success
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Success only logs; the reply body is not checked, so any successful
                        // answer leaves the switch in its new state.
                        Log.d("UpdateAPI", "\u2705 Updated: " + field + " = " + value + " | Response: " + response);
                    },
                    error -> {
                        // Dismiss on error
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("UpdateAPI", "\u274c Error updating " + field + ": " + error.toString());
                        // Example: the user turns a switch on, updateField runs with value true,
                        // the POST fails, and the switch found here is set back to off.
                        Switch sw = switchByField.get(field);
                        if (sw != null) {
                            // The flag is raised around setChecked so the revert does not trigger
                            // another update, and its earlier value is restored rather than forced
                            // to false so a revert during a load does not cut that load's guard
                            // short.
                            boolean wasInitializing = isInitializing;
                            isInitializing = true;
                            sw.setChecked(!value);
                            isInitializing = wasInitializing;
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            if (updateQueue == null) updateQueue = Volley.newRequestQueue(this);
            updateQueue.add(request);

        } catch (Exception e) {
            // Reached only if building the JSON body throws; the dialog is dismissed so the screen
            // is not left blocked, but the switch keeps its new state.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared update queue's dispatch threads before the activity is torn down; the
        // queue built in fetchSmsSettings is not stopped here.
        if (updateQueue != null) updateQueue.stop();
        super.onDestroy();
    }
}
