/*
 * Shows one member's profile and KYC progress, and offers logout. onCreate wires the buttons,
 * takes the member id from the launching intent and calls ShowMemberFullData. That method fetches
 * the member record with a bearer token and fills the text views, photo, status badge and progress
 * bar from the response's "data" object. The fourteen status strings and trueCount are fields
 * shared between the parsing and the progress calculation. The parsed response is handed as a
 * string to the all-documents screen only after parsing succeeds, and Logout runs only after the
 * user confirms in a dialog.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfile extends AppCompatActivity {

    ConstraintLayout AllDocs, AboutUs, LogOut;
    ImageView Back, MenuImage;
    ImageView Profile,Edit;
    /**
     * Holds the whole parsed member response, which is turned back into a string for the
     * all-documents screen.
     */
    JSONObject memberObj;
    TextView Name, FullName, EmailId, Phone, Gender, Dob,FullAddress;

    /**
     * Raw date of birth as sent by the server, expected as yyyy-MM-dd; picformateChange turns it
     * into display text.
     */
    String ShowDob = "";
    /**
     * Member id from the launching intent, used as the last path segment of the member request
     * URL.
     */
    String getMemberData = "";

    ProgressBar progressBar;
    TextView progressText;

    TextView Status;

    /**
     * Each status string holds the server's value, or "false" when the server sent JSON null;
     * thirteen of them are compared with "true" to build the progress count.
     */
    String MemPhotoStatus = "";
    String AadharCardStatus = "";
    String VoterIdCardStatus = "";
    String PanCardStatus = "";
    String BankPassbookStatus = "";
    String RationCardStatus = "";
    String DPNStatus = "";
    String JLGStatus = "";
    String DrivingStatus = "";
    String CoApplicantPhotoStatus = "";
    String CoApplicantPanStatus = "";
    String CoApplicantAadharStatus = "";
    String CoApplicantVoterIdStatus = "";
    /**
     * Overall KYC status; "verified" forces the progress bar to 100 regardless of the document
     * count.
     */
    String KYCfullStatus = "";

    /**
     * Number of document flags equal to "true"; it starts at 0 and is only ever incremented, so a
     * single load per activity instance gives the right count.
     */
    int trueCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        AllDocs = findViewById(R.id.privacypsdfocvblicce);
        AboutUs = findViewById(R.id.privacypsdfolicce);
        LogOut = findViewById(R.id.privacyGHJpsdfolicce);
        Back = findViewById(R.id.backB);
        MenuImage = findViewById(R.id.action);
        Edit = findViewById(R.id.ProfileEdit);
        Profile = findViewById(R.id.circleImageView3);
        Name = findViewById(R.id.textView57);
        FullName = findViewById(R.id.textVisddfew56);
        EmailId = findViewById(R.id.textVisDFGddfew56);
        Phone = findViewById(R.id.textVisDFGddfDFew56);
        Gender = findViewById(R.id.textVisDFGdDSFdfDFew56);
        Dob = findViewById(R.id.textVisDFGdCXFDDSFdfDFew56);
        FullAddress = findViewById(R.id.textVisDFGdDSFFDGdfDFew56);
        progressBar = findViewById(R.id.simpleProgressBar);
        progressText = findViewById(R.id.loasdfdsffdgfnid);
        Status = findViewById(R.id.sdsfsdSSfsvbgdfdf);


        AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CustomerProfile.this, com.example.micromunnem.AboutUs.class);
                startActivity(intent);

            }
        });
        LogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh confirmation dialog is built on each tap; logout happens only through
                // its OK button.
                final Dialog dialog = new Dialog(CustomerProfile.this);
                dialog.setContentView(R.layout.aleart_box_logout);
                final Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                TextView TextAleart = dialog.findViewById(R.id.afdaasfdsdv);


                // Touches outside the dialog do not close it, so the user has to pick one of the
                // two actions or press back.
                dialog.setCanceledOnTouchOutside(false);

                // This text view acts as the cancel action: it closes the dialog without logging
                // out.
                TextAleart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });


                // Confirming closes the dialog first and then starts the logout request, which
                // shows its own progress dialog.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Logout();

                    }
                });
                dialog.show();

            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        MenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The launching intent must carry extras with an "id" string; getExtras() returns null
        // when there are none, and that would crash here.
        String MemberId = getIntent().getExtras().getString("id");

        getMemberData = MemberId;

        ShowMemberFullData();
    }

    /**
     * Loads the member record and fills the screen. Every view update happens in the response
     * callback on the main thread, in the order given below; a JSONException part way through
     * leaves the earlier views filled and the later ones untouched.
     */
    private void ShowMemberFullData() {


        final ProgressDialog progressDialog = new ProgressDialog(CustomerProfile.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The dialog cannot be dismissed with back, so the screen stays blocked until one of the
        // two callbacks dismisses it.
        progressDialog.setCancelable(false);
        // GET Login.Demo_Url + "member/" + id, with the bearer header supplied in getHeaders
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "member/" + getMemberData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            memberObj = jsonObject;
                            // Captured as a string here so the AllDocs click listener, set later
                            // in this callback, can pass it on as an intent extra.
                            String AllData = String.valueOf(memberObj);
                            Name.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                            FullName.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                            String logo = jsonObject.getJSONObject("data").getString("photo");
                            String userid = jsonObject.getJSONObject("data").getString("user_id");
                            

                            // The photo URL is Login.Demo_Url_IMAGE_BASE + user_id + "/photo/" +
                            // the photo file name; the placeholder shows while the image loads.
                            Glide.with(CustomerProfile.this)
                                    .load(Login.Demo_Url_IMAGE_BASE+userid+"/photo/" +logo).placeholder(R.drawable.userplaceholder).into(Profile);



                            Phone.setText(jsonObject.getJSONObject("data").getString("phone"));
                            EmailId.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("email"));
                            Gender.setText(jsonObject.getJSONObject("data").getString("gender"));
                            ShowDob = jsonObject.getJSONObject("data").getString("dob");
                            // Joins address, area, city, pin and state name with ", "; a JSON null
                            // in any of them appears as the text "null".
                            FullAddress.setText(

                                    jsonObject.getJSONObject("data").getString("address")+", "+
                                    jsonObject.getJSONObject("data").getString("area")+", "+
                                    jsonObject.getJSONObject("data").getString("city")+", "+
                                    jsonObject.getJSONObject("data").getString("pin")+", "+
                                    jsonObject.getJSONObject("data").getJSONObject("state").getString("name")
                            );



                            // Logged before the flags are counted, so on the first load this
                            // prints 0.
                            Log.i("FadeMove","trueCount : "+ trueCount);

                            // On JSON null, org.json's getString returns the text "null", and that
                            // is mapped to "false" here. A key that is absent altogether throws
                            // JSONException instead, which skips the progress bar, the date and
                            // the AllDocs listener.
                            if (jsonObject.getJSONObject("data").getString("photoStatus").equals("null")) {
                                MemPhotoStatus = "false";
                            } else {
                                MemPhotoStatus = jsonObject.getJSONObject("data").getString("photoStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("aadharStatus").equals("null")) {
                                AadharCardStatus = "false";
                            } else {
                                AadharCardStatus = jsonObject.getJSONObject("data").getString("aadharStatus");
                            }
                            if (jsonObject.getJSONObject("data").getString("voterCardStatus").equals("null")) {
                                VoterIdCardStatus = "false";
                            } else {
                                VoterIdCardStatus = jsonObject.getJSONObject("data").getString("voterCardStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("panStatus").equals("null")) {
                                PanCardStatus = "false";
                            }
                            PanCardStatus = jsonObject.getJSONObject("data").getString("panStatus");

                            if (jsonObject.getJSONObject("data").getString("passbookStatus").equals("null")) {
                                BankPassbookStatus = "false";
                            } else {
                                BankPassbookStatus = jsonObject.getJSONObject("data").getString("passbookStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("rationCardStatus").equals("null")) {
                                RationCardStatus = "false";
                            } else {
                                RationCardStatus = jsonObject.getJSONObject("data").getString("rationCardStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("demandProcessingNoteStatus").equals("null")) {
                                DPNStatus = "false";
                            } else {
                                DPNStatus = jsonObject.getJSONObject("data").getString("demandProcessingNoteStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("jointLiabilityGroupStatus").equals("null")) {
                                JLGStatus = "false";
                            } else {
                                JLGStatus = jsonObject.getJSONObject("data").getString("jointLiabilityGroupStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("drivingLicenceStatus").equals("null")) {
                                DrivingStatus = "false";
                            } else {
                                DrivingStatus = jsonObject.getJSONObject("data").getString("drivingLicenceStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("guarantorPhotoStatus").equals("null")) {
                                CoApplicantPhotoStatus = "false";
                            } else {
                                CoApplicantPhotoStatus = jsonObject.getJSONObject("data").getString("guarantorPhotoStatus");
                            }

                            if (jsonObject.getJSONObject("data").getString("guarantorPanStatus").equals("null")) {
                                CoApplicantPanStatus = "false";
                            } else {
                                CoApplicantPanStatus = jsonObject.getJSONObject("data").getString("guarantorPanStatus");
                            }
                            if (jsonObject.getJSONObject("data").getString("guarantorAadharStatus").equals("null")) {
                                CoApplicantAadharStatus = "false";
                            } else {
                                CoApplicantAadharStatus = jsonObject.getJSONObject("data").getString("guarantorAadharStatus");
                            }
                            if (jsonObject.getJSONObject("data").getString("guarantorAadharStatus").equals("null")) {
                                CoApplicantVoterIdStatus = "false";
                            } else {
                                CoApplicantVoterIdStatus = jsonObject.getJSONObject("data").getString("guarantorAadharStatus");
                            }
                            if (jsonObject.getJSONObject("data").getString("status").equals("null")) {
                                KYCfullStatus = "false";
                            } else {
                                KYCfullStatus = jsonObject.getJSONObject("data").getString("status");
                            }

                            // Counts how many of the thirteen document flags are exactly "true";
                            // any other value, including "false" and "null", adds nothing.
                            if (MemPhotoStatus.equals("true")) {
                                trueCount++;
                            }
                            if (AadharCardStatus.equals("true")) {
                                trueCount++;
                            }
                            if (VoterIdCardStatus.equals("true")) {
                                trueCount++;
                            }
                            if (PanCardStatus.equals("true")) {
                                trueCount++;
                            }
                            if (BankPassbookStatus.equals("true")) {
                                trueCount++;
                            }
                            if (RationCardStatus.equals("true")) {
                                trueCount++;
                            }
                            if (DPNStatus.equals("true")) {
                                trueCount++;
                            }
                            if (JLGStatus.equals("true")) {
                                trueCount++;
                            }
                            if (DrivingStatus.equals("true")) {
                                trueCount++;
                            }
                            if (CoApplicantPhotoStatus.equals("true")) {
                                trueCount++;
                            }
                            if (CoApplicantPanStatus.equals("true")) {
                                trueCount++;
                            }
                            if (CoApplicantAadharStatus.equals("true")) {
                                trueCount++;
                            }
                            if (CoApplicantVoterIdStatus.equals("true")) {
                                trueCount++;
                            }


                                // Badge choice: "verified" gives green Approved, "pending" gives
                                // yellow Pending, and any other value, including "null", gives red
                                // Rejected.
                                if (jsonObject.getJSONObject("data").getString("status").equals("verified")) {
                                    Status.setText("✓ Approved");
                                    Status.setBackgroundResource(R.drawable.success_background_colour);
                                    Status.setTextColor(CustomerProfile.this.getResources()
                                            .getColor(R.color.Green));
                                } else if (jsonObject.getJSONObject("data").getString("status").equals("pending")) {
                                    Status.setText("⏳  Pending ");
                                    Status.setBackgroundResource(R.drawable.panding_background_color);
                                    Status.setTextColor(CustomerProfile.this.getResources()
                                            .getColor(R.color.Yellow));
                                } else {
                                    Status.setText("✘  Rejected ");
                                    Status.setBackgroundResource(R.drawable.reject_backfround_color);
                                    Status.setTextColor(CustomerProfile.this.getResources()
                                            .getColor(R.color.red));
                                }

                                // A verified member shows 100% even if fewer than thirteen flags
                                // are true.
                                if(KYCfullStatus.equals("verified")){

                                    int Prgres = 100;
                                    progressBar.setProgress(Prgres);
                                    progressText.setText(Prgres + "% ");

                                }
                                else {
                                    // Float division is needed here, because integer division by
                                    // 13 would give 0 for any count below 13. Example: 7 true
                                    // flags gives 7 / 13.0 ≈ 0.538, times 100 is 53.8, and the int
                                    // cast truncates that to 53.
                                    int KYC_progress = (int) ((trueCount / 13.0f) * 100);
                                    progressBar.setProgress(KYC_progress);
                                    progressText.setText(KYC_progress + "% ");
                                }


                            // Runs after the status and progress views are set; a bad or null date
                            // leaves only the Dob view unchanged.
                            picformateChange(ShowDob);



// Set only after a successful parse, so before the response arrives, or after a JSON failure,
// tapping AllDocs does nothing.
AllDocs.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        Intent i = new Intent(CustomerProfile.this,CustomerAllDoacument.class);
        // The whole member response travels as a JSON string under "AllData" for the documents
        // screen to parse.
        i.putExtra("AllData", AllData);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
});




                        } catch (JSONException e) {
                            // Parse failures are only printed. The progress dialog has already
                            // been dismissed, so the screen stays partly filled.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On network or HTTP failure, the progress dialog is closed and AlertUtils
                        // shows the error.
                        progressDialog.dismiss();
                        AlertUtils.showErrorDialog(CustomerProfile.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new request queue is created for this call and given the single request.
        RequestQueue queue = Volley.newRequestQueue(CustomerProfile.this);
        queue.add(stringRequest);

    }

    /**
     * Converts a yyyy-MM-dd string to day, full month name and year in English. For example,
     * "1990-05-12" becomes "12 May 1990". Input that does not parse, such as "null", leaves the
     * Dob view as it was.
     */
    private void picformateChange(String showDob) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        try {
            Date oneWayTripDate = inputFormat.parse(showDob);
            Dob.setText(outputFormat.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls auth/logout with the bearer token and, once a JSON body comes back, opens Login and
     * finishes this activity.
     */
    private void Logout() {

        ProgressDialog progressDialog = new ProgressDialog(CustomerProfile.this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // Any response that parses as JSON counts as a logout, whatever it
                        // contains; a body that is not JSON keeps the user on this screen.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.i("FadeMove", "Logout : " + jsonObject);
                            Intent intent = new Intent(CustomerProfile.this, Login.class);
                            startActivity(intent);
                            // finish() removes this profile from the back stack, so pressing back
                            // from Login does not return to it.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the user stays on the profile, and AlertUtils shows the
                        // error.
                        progressDialog.dismiss();
                        AlertUtils.showErrorDialog(CustomerProfile.this, error);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(CustomerProfile.this);
        queue.add(stringRequest);
    }


}
