/*
 * Shows eighteen on/off SMS options, loads their states from the settings endpoint, and posts each
 * user toggle as a JSON body to the inline update endpoint. The isInitializing flag is raised
 * while the fetched states are applied and while a failed update puts a switch back, so setChecked
 * calls made by the code do not trigger further posts. Listeners are attached before the fetch
 * starts, so it is that flag, not call order, that stops the loaded values from being echoed to
 * the server. Each request sends the bearer token from Login.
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

public class CompanySMSSetstings extends AppCompatActivity {
    /**
     * Each switch is paired with one server key in both setSwitchListeners and fetchSmsSettings.
     * The two lists must use the same key for a switch, or the screen would show one setting and
     * save another.
     */
    Switch switchSmsService, switchStaffDropout, switchStaffCredential, switchCustomerReg,
            switchLoanDisbursement, switchSalaryDisbursement, switchPasswordReset,
            switchEmiApproval, switchSettlement, switchDueReminder, switchEmiCollection,
            switchLoginOtp, switchOverdueReminder, switchDocVerification, switchMemberOtp,
            switchCustomerCreds, switchStaffOtp, switchGuarantorOTP;
    ImageView Back;

    String updateUrl = Login.Demo_Url + "inline/update/setting";
    /**
     * True from the start of the fetch until its response or error is handled, and briefly while a
     * failed toggle is reverted; listeners skip posting while it is set.
     */
    boolean isInitializing = false;
    // Switch bound to each server field, so a failed update can restore its earlier state
    Map<String, Switch> switchByField = new HashMap<>();
    /**
     * Created on the first toggle and stopped in onDestroy.
     */
    RequestQueue updateQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_smssetstings);

        // Initialize switches
        switchSmsService = findViewById(R.id.switch_sms_service);
        switchStaffDropout = findViewById(R.id.switch_staff_dropout_sms);
        switchStaffCredential = findViewById(R.id.switch_staff_credential_sms);
        switchCustomerReg = findViewById(R.id.switch_customer_registration_sms);
        switchLoanDisbursement = findViewById(R.id.switch_loan_disbursement_sms);
        switchSalaryDisbursement = findViewById(R.id.switch_salary_disbursment_sms);
        switchPasswordReset = findViewById(R.id.switch_on_password_reset_sms);
        switchEmiApproval = findViewById(R.id.switch_emi_approval_sms);
        switchSettlement = findViewById(R.id.switch_settlement_sms);
        switchDueReminder = findViewById(R.id.switch_due_reminder_sms);
        switchEmiCollection = findViewById(R.id.switch_emi_collection_sms);
        switchLoginOtp = findViewById(R.id.switch_login_otp_sms);
        switchOverdueReminder = findViewById(R.id.switch_overdue_reminder_sms);
        switchDocVerification = findViewById(R.id.switch_document_verification_sms);
        switchMemberOtp = findViewById(R.id.switch_member_verify_otp_sms);
        switchCustomerCreds = findViewById(R.id.switch_customer_credentials_sms);
        switchStaffOtp = findViewById(R.id.switch_staff_verify_otp_sms);
        switchGuarantorOTP = findViewById(R.id.switch_Guarantor_Verify_OTP_sms);

        // Set listeners
        setSwitchListeners();

        // Fetch existing settings
        fetchSmsSettings();
        Back = findViewById(R.id.ZXCVx);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void fetchSmsSettings() {
        // Raised before the request is queued, so a toggle made while the fetch is pending is
        // shown but not posted.
        isInitializing = true;
        String url = Login.Demo_Url + "settings";
        // The fetch uses its own queue, separate from updateQueue, and onDestroy does not stop it.
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // optBoolean turns a missing key into off, and also accepts the strings
                        // "true" and "false" in any case.
                        switchSmsService.setChecked(response.optBoolean("enableSMS", false));
                        switchStaffDropout.setChecked(response.optBoolean("agentDropoutSMS", false));
                        switchStaffCredential.setChecked(response.optBoolean("staffCredentionSMS", false));
                        switchCustomerReg.setChecked(response.optBoolean("createCustomerSMS", false));
                        switchLoanDisbursement.setChecked(response.optBoolean("loanDisbursementSMS", false));
                        switchSalaryDisbursement.setChecked(response.optBoolean("salaryDisbursementSMS", false));
                        switchPasswordReset.setChecked(response.optBoolean("passwordResetSMS", false));
                        switchEmiApproval.setChecked(response.optBoolean("memberCollectionApproveSMS", false));
                        switchSettlement.setChecked(response.optBoolean("sattlementSMS", false));
                        switchDueReminder.setChecked(response.optBoolean("croneDueReminderSMS", false));
                        switchEmiCollection.setChecked(response.optBoolean("emiCollectionSMS", false));
                        switchLoginOtp.setChecked(response.optBoolean("loginWithOtpSMS", false));
                        switchOverdueReminder.setChecked(response.optBoolean("croneOverDueReminderSMS", false));
                        switchDocVerification.setChecked(response.optBoolean("documentVerificationSMS", false));
                        switchMemberOtp.setChecked(response.optBoolean("memberVerifyOTPSMS", false));
                        switchCustomerCreds.setChecked(response.optBoolean("customerCredentionSMS", false));
                        switchStaffOtp.setChecked(response.optBoolean("staffVerifyOTPSMS", false));
                        switchGuarantorOTP.setChecked(response.optBoolean("guarantorVerifyOTPSMS", false));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error parsing data", Toast.LENGTH_SHORT).show();
                    } finally {
                        // The finally block lowers the flag even when parsing fails, so later user
                        // toggles are still posted.
                        isInitializing = false;
                    }
                },
                error -> {
                    Toast.makeText(this, "Failed to fetch data", Toast.LENGTH_SHORT).show();
                    // On a network or HTTP error every switch keeps the state it was inflated
                    // with, and the flag is lowered so toggles are still saved.
                    isInitializing = false;
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(request);
    }

    /**
     * Binds every switch to its key and fills switchByField, which the error path uses to revert.
     * It must run after the findViewById calls above.
     */
    private void setSwitchListeners() {
        setSwitchListener(switchSmsService, "enableSMS");
        setSwitchListener(switchStaffDropout, "agentDropoutSMS");
        setSwitchListener(switchStaffCredential, "staffCredentionSMS");
        setSwitchListener(switchCustomerReg, "createCustomerSMS");
        setSwitchListener(switchLoanDisbursement, "loanDisbursementSMS");
        setSwitchListener(switchSalaryDisbursement, "salaryDisbursementSMS");
        setSwitchListener(switchPasswordReset, "passwordResetSMS");
        setSwitchListener(switchEmiApproval, "memberCollectionApproveSMS");
        setSwitchListener(switchSettlement, "sattlementSMS");
        setSwitchListener(switchDueReminder, "croneDueReminderSMS");
        setSwitchListener(switchEmiCollection, "emiCollectionSMS");
        setSwitchListener(switchLoginOtp, "loginWithOtpSMS");
        setSwitchListener(switchOverdueReminder, "croneOverDueReminderSMS");
        setSwitchListener(switchDocVerification, "documentVerificationSMS");
        setSwitchListener(switchMemberOtp, "memberVerifyOTPSMS");
        setSwitchListener(switchCustomerCreds, "customerCredentionSMS");
        setSwitchListener(switchStaffOtp, "staffVerifyOTPSMS");
        setSwitchListener(switchGuarantorOTP, "guarantorVerifyOTPSMS");
    }

    /**
     * The new state is sent as it is. If the request fails, the error is logged and the switch is
     * set back to its earlier state.
     */
    private void setSwitchListener(Switch sw, String field) {
        // The map is keyed by field, so a later call with the same field would replace the
        // mapping.
        switchByField.put(field, sw);
        sw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changes made by code while isInitializing is set are skipped, so only user toggles
            // reach updateField.
            if (!isInitializing) {
                updateField(field, isChecked);
            }
        });
    }

    /**
     * Builds a body of field, rules "required" and value, and posts it with the token. The value
     * is sent as the text "true" or "false", not as a JSON boolean.
     */
    private void updateField(String field, boolean value) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating " + field + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // Create JSON body
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("field", field);
            jsonBody.put("rules", "required");
            jsonBody.put("value", value ? "true" : "false");

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    updateUrl,
                    jsonBody,
                    response -> {
                        // The isShowing check avoids dismissing a dialog that is already closed.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Log.d("UpdateAPI", "✅ Updated: " + field + " = " + value + " | Response: " + response);
                    },
                    error -> {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Log.e("UpdateAPI", "❌ Error updating " + field + ": " + error.toString());
                        Switch sw = switchByField.get(field);
                        if (sw != null) {
                            // The current flag is saved and restored rather than set to false, so
                            // a revert that lands during a fetch does not end that fetch's
                            // suppression early.
                            boolean wasInitializing = isInitializing;
                            isInitializing = true;
                            // The switch returns to !value, its state before the user's toggle;
                            // with the flag raised, this setChecked posts nothing.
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

            // Updates share one request queue; quick toggles still run as separate
            // requests, each with its own dialog.
            if (updateQueue == null) updateQueue = Volley.newRequestQueue(this);
            updateQueue.add(request);
        } catch (Exception e) {
            // If building the body or queueing throws, the dialog is closed and nothing is posted,
            // while the switch keeps its new state.
            e.printStackTrace();
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the update queue's dispatchers along with the screen; the queue is null if nothing
        // was ever toggled.
        if (updateQueue != null) updateQueue.stop();
        super.onDestroy();
    }
}
