/*
 * Shows the signed-in user's profile. onCreate binds the views, then showUserProfile sends one
 * authenticated GET to auth/getuser and fills the views from the JSON reply on the main thread.
 * Most values come from user and user.agent_profile; joiningDate and ifsc come from a top-level
 * profile object. The user's type decides whether the admin card or the staff section is shown,
 * and the status picks the status icon.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
     /**
      * Each view's content is set only in showUserProfile, and it does not follow the field names:
      * UserCode receives the mobile number, UserMobile the father's name, Role the user code and
      * Fns the role name.
      */
     TextView UserNAME,UserMobile,UserCode,UserEmail,
             adminEmail,adminContact,adminCode,Ifs,Dobs,Addressss,City,State,Stcode,AcName,AcNum,BName,GenderS,fathername,JoinDate,Role,Aadharcard,Pancard,Fns;
     ImageView Uimg, STimage,Backi;
     CardView adminCard;
     LinearLayout adc;
     TextView adminName;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);


         UserNAME=(TextView)findViewById(R.id.usernamessss);

        UserEmail=(TextView)findViewById(R.id.uemail);

        UserCode=(TextView)findViewById(R.id.code);

        UserMobile=(TextView) findViewById(R.id.umobile);

        Uimg=(ImageView)findViewById(R.id.uimage);

        adminCard=(CardView)findViewById(R.id.casfdrdn);

        adminName=(TextView)findViewById(R.id.usernadfmessss);

        adminEmail=(TextView)findViewById(R.id.emaisdfll);

        adminContact=(TextView)findViewById(R.id.gensfdder);

        adminCode=(TextView)findViewById(R.id.DOsfB);

        adc=(LinearLayout)findViewById(R.id.ddd);
        JoinDate=(TextView)findViewById(R.id.JoinDate);
        Role=(TextView)findViewById(R.id.roleType);

        fathername = findViewById(R.id.fathername);
        Pancard=(TextView)findViewById(R.id.pan);

        Aadharcard=(TextView) findViewById(R.id.aad);

        STimage=(ImageView)findViewById(R.id.ii);

        Addressss=(TextView)findViewById(R.id.SDfc);

        City=(TextView) findViewById(R.id.lcd);

        State=(TextView)findViewById(R.id.AScfd);

        Stcode=(TextView)findViewById(R.id.agdf);

        AcName=(TextView)findViewById(R.id.lcasdc);

        AcNum=(TextView)findViewById(R.id.lcadsdc);

        BName=(TextView)findViewById(R.id.ZSc);

        Ifs=(TextView)findViewById(R.id.SCSc);

        Dobs=(TextView)findViewById(R.id.Dod);

        Fns=(TextView)findViewById(R.id.fns);

        Backi=(ImageView)findViewById(R.id.backbutton);

        // Called after every view is bound, because the response callback writes to all of them.
        showUserProfile();

        Backi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }
    /**
     * Each field is read through its own getString chain. The first missing key throws
     * JSONException, which is caught below: views filled before it keep their new text, and all
     * later views, including the visibility and status handling, are skipped.
     */
    private void showUserProfile() {
        StringRequest postRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "auth/getuser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);

                            UserNAME.setText(data.getJSONObject("user").getString("name"));

                            UserEmail.setText(data.getJSONObject("user").getString("email"));
                            UserCode.setText(data.getJSONObject("user").getString("mobile"));
                            UserMobile.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("fatherName"));
                            Dobs.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("dob"));

                            Fns.setText(data.getJSONObject("user").getJSONObject("role").getString("name"));
                            // The photo URL is the image base, the user id, "/photo/", then the
                            // file name; for example, id 7 with photo p.jpg gives base +
                            // "7/photo/p.jpg". The placeholder shows while the image loads.
                            Glide.with(getApplicationContext())
                                    .load(Login.Demo_Url_IMAGE_BASE +data.getJSONObject("user").getString("id")+"/photo"+"/"+data.getJSONObject("user").getJSONObject("agent_profile").getString("photo"))
                                    .placeholder(R.drawable.userplaceholder)
                                    .into(Uimg);
                            Role.setText(data.getJSONObject("user").getString("code"));
                            fathername.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("fatherName"));
                            Pancard.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("pan"));
                            // joiningDate and ifsc come from the top-level "profile" object, not
                            // from "user".
                            JoinDate.setText(data.getJSONObject("profile").getString("joiningDate"));
                            Aadharcard.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("aadhar"));
                            Addressss.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("address"));
                            City.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("city"));

                            State.setText(data.getJSONObject("user").getJSONObject("agent_profile").getJSONObject("state").getString("name"));
                            Stcode.setText(data.getJSONObject("user").getJSONObject("agent_profile").getJSONObject("state").getString("stateCode"));

                            AcName.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("accountHolderName"));
                            AcNum.setText(data.getJSONObject("user").getJSONObject("agent_profile").getString("accountNumber"));
                            BName.setText(data.getJSONObject("user").getJSONObject("agent_profile").getJSONObject("bank").getString("name"));

                            Ifs.setText(data.getJSONObject("profile").getString("ifsc"));
                            String Rid = data.getJSONObject("user").getString("type");
                            // "admin" fills the admin card, shows it and hides the adc section.
                            // "staff" shows adc. Any other type leaves both visibilities as the
                            // layout set them.
                            switch (String.valueOf(Rid)) {

                                case "admin":
                                    adminName.setText(data.getJSONObject("user").getString("name"));
                                    adminEmail.setText(data.getJSONObject("user").getString("email")+ " : Email");
                                    adminContact.setText(data.getJSONObject("user").getString("mobile")+ " : Contact");
                                    // This reads "code" from the user object. If that key is
                                    // absent, the call throws and the status icon is skipped.
                                    adminCode.setText(data.getJSONObject("user").getString("code")+" : Code");
                                    adc.setVisibility(View.GONE);
                                    adminCard.setVisibility(View.VISIBLE);
                                    break;
                                case "staff":
                                    adc.setVisibility(View.VISIBLE);
                            }
                            String Status = data.getJSONObject("user").getString("status");

                            // "active" and "pending" each set their own icon; any other status
                            // leaves the image unchanged.
                            switch (String.valueOf(Status))
                            {

                                case "active":
                                    STimage.setImageResource(R.drawable.correct);
                                    break;
                                case "pending":
                                    STimage.setImageResource(R.drawable.pend);
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network or HTTP error nothing is shown, and the views keep their layout
            // defaults.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Sends the same bearer token from Login that the other requests use.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // A new queue is created per call; the request runs asynchronously and its callbacks
        // arrive on the main thread.
        RequestQueue requestQueue = Volley.newRequestQueue(Profile.this);
        requestQueue.add(postRequest);


    }

}
