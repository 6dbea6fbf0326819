/*
 * Shows one staff member's full record in an activity built from collapsible cards. onCreate reads
 * the member id from the launching Intent, starts the network load, binds the views, then wires
 * five sections so that both the arrow button and the header layout of a section toggle the same
 * expandable panel. ShowMemberFullData sends one authenticated GET for the staff record. Its
 * response callback copies values from the returned "data" object, and from its nested user,
 * branch, state and bank objects, into the text views and loads the photo with Glide. The view
 * fields are shared between onCreate and that callback, which relies on them being assigned by the
 * time the response arrives.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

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

/**
 * Activity whose fields are filled once per launch from a single server response; apart from the
 * views, the only state it holds is memberObj.
 */
public class staff_view extends AppCompatActivity {

    ImageButton back;
    /**
     * Header layouts, each a second click target for its section's panel besides the arrow button.
     */
    ConstraintLayout clayout,clayout1,clayout2,clayout3,clayout4,clayout5;
    /**
     * Card containers passed as the scene root to TransitionManager, so an expand or collapse
     * animates within the card.
     */
    CardView cardView,cardView1,cardView2,cardView3,cardView4,cardView5,cardView7;
    /**
     * Arrow buttons whose background shows the section state: drop-down while the panel is
     * visible, drop-up while it is gone.
     */
    Button arrowBtn,arrowBtn1,getArrowBtn2,getGetArrowBtn3,getGetArrowBtn4,getGetArrowBtn5;
    /**
     * Collapsible panels toggled between VISIBLE and GONE by the paired arrow button and header
     * layout.
     */
    ConstraintLayout expandableView, getExpandableView1,getGetExpandableView2,getGetGetExpandableView3,getGetGetGetExpandableView4,getGetGetGetExpandableView5;
    //my profile

    TextView Aadhar,Pan,ACNumber,ACName,IFSC,Address,City,State,FatherName,PriviousExperience,JoinDate,DateOfBirth,BranchName,Email,Contact,StaffName,EmpCode;
    /**
     * Target ImageView for the Glide photo load in ShowMemberFullData.
     */
    ImageView IamgePic;
    /**
     * Bank, salary and leave values, each set to the string form of its matching JSON key with no
     * further formatting.
     */
    TextView BankName,BankBranch,BasicSalaryAnnual,FixedAllowance,FixDeductionInMonth,IncomeTaxInMonth,NumberOfMonthForFixDeduction,NumberOfMonthIncomeTax,SickLeave,PrevillageLeave,MaternityLeave,CasualLeave,ExtraOrdinaryLeave,MandatoryLeave,PatenityLeave;




    /**
     * The "data" object of the last response, held as a field so the anonymous listener can assign
     * it, which it could not do with a captured local.
     */
    JSONObject memberObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_staff_view);


        // getExtras() is dereferenced directly, so the launching Intent must carry extras; the
        // value under "id" becomes the last path segment of the request URL.
        String memberId=getIntent().getExtras().getString("id");
        // Shows the received id briefly, before any data has arrived.
        Toast.makeText(this, "Member Id : "+memberId, Toast.LENGTH_SHORT).show();



        // Starts the request before the views below are bound; Volley delivers the response later
        // on the main thread, after onCreate has returned, so the TextView fields are assigned by
        // then.
        ShowMemberFullData(memberId);

        // Binds the five section controls: for each index, an expandable panel, its arrow button
        // and the card used as the animation root.
        back=findViewById(R.id.backB);
        expandableView=findViewById(R.id.expandableView);
        arrowBtn=findViewById(R.id.arrowBtn);
        cardView=findViewById(R.id.cardView);
        getExpandableView1=findViewById(R.id.expandableView1);
        arrowBtn1=findViewById(R.id.arrowBtn1);
        cardView1=findViewById(R.id.cardView1);
        getGetExpandableView2=findViewById(R.id.expandableView2);
        getArrowBtn2=findViewById(R.id.arrowBtn2);
        cardView2=findViewById(R.id.cardView2);
        getGetGetExpandableView3=findViewById(R.id.expandableView3);
        getGetArrowBtn3=findViewById(R.id.arrowBtn3);
        cardView3=findViewById(R.id.cardView3);
        getGetGetGetExpandableView4=findViewById(R.id.expandableView4);
        getGetArrowBtn4=findViewById(R.id.arrowBtn4);
        cardView4=findViewById(R.id.cardView4);

        //my profile
        StaffName=findViewById(R.id.username);
        // Which JSON value a view shows is fixed by the field it is stored in here together with
        // the setText calls in the response callback, not by the resource id name.
        Contact=findViewById(R.id.contactshow);
        EmpCode=findViewById(R.id.gendershow);
        Email=findViewById(R.id.emaillshow);
        DateOfBirth=findViewById(R.id.DOBShow);
        BranchName=findViewById(R.id.DOBSDFShow);
        JoinDate=findViewById(R.id.DOdfBShow);
        FatherName=findViewById(R.id.phoneDesc1);
        State=findViewById(R.id.mailDesdefsc1);
        City=findViewById(R.id.mailDesc1);

        Address=findViewById(R.id.agb);
        PriviousExperience=findViewById(R.id.gurantornameshowT);
        ACName=findViewById(R.id.phoneDescd1);
        ACNumber=findViewById(R.id.maidsfglDesc1);
        IFSC=findViewById(R.id.gurantornxxameshowT);

        // Identity, bank, salary and leave rows, filled by the same callback as the profile fields
        // above.
        Aadhar=findViewById(R.id.dfc);
        Pan=findViewById(R.id.panshow);
        BankName=findViewById(R.id.agdfgfb);
        BankBranch=findViewById(R.id.mailDesdcvfefsc1);
        BasicSalaryAnnual=findViewById(R.id.phoneDesdscd1);
        FixedAllowance=findViewById(R.id.mailDesdcvfefssdc1);
        FixDeductionInMonth=findViewById(R.id.phodfdneDesc1);
        IncomeTaxInMonth=findViewById(R.id.mailDesdedffsc1);
        NumberOfMonthForFixDeduction=findViewById(R.id.mailDessdsdc1);
        NumberOfMonthIncomeTax=findViewById(R.id.gurantornafghmeshowT);
        SickLeave=findViewById(R.id.phoneDesdfscd1);
        PrevillageLeave=findViewById(R.id.maidsfglsdfDesc1);
        MaternityLeave=findViewById(R.id.gurantornxxdfameshowT);
        PatenityLeave=findViewById(R.id.xcbhj);
        MandatoryLeave=findViewById(R.id.mailDesdcsdfvfefsc1);
        ExtraOrdinaryLeave=findViewById(R.id.agdfsdgfb);
        CasualLeave=findViewById(R.id.ddfdffc);

        IamgePic=findViewById(R.id.profileB);


        // Header layouts m to m4 make the whole header row clickable, not just the arrow.
        clayout=findViewById(R.id.m);
        clayout1=findViewById(R.id.m1);
        clayout2=findViewById(R.id.m2);
        clayout3=findViewById(R.id.m3);
        clayout4=findViewById(R.id.m4);




        // The back arrow calls onBackPressed, which finishes the activity just as the system back
        // key would.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
//my profile
        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Toggle rule shared by all ten listeners: GONE becomes VISIBLE with the drop-down
                // arrow, and anything else, VISIBLE or INVISIBLE, becomes GONE with the drop-up
                // arrow. For example, a first tap on a panel that starts GONE opens it and shows
                // the drop-down arrow.
                if(expandableView.getVisibility()==View.GONE)
                {
                    // beginDelayedTransition must come before the visibility change so
                    // AutoTransition captures the old state and animates the card's resize and
                    // fade.
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.VISIBLE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.GONE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Same toggle as arrowBtn on the same panel and arrow, so the two controls never disagree;
        // tapping one and then the other opens the panel and then closes it.
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(expandableView.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.VISIBLE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView,new AutoTransition());
                    expandableView.setVisibility(View.GONE);
                    arrowBtn.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Section 1 toggle, animated within cardView1.
        arrowBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(getExpandableView1.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.VISIBLE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.GONE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });
//click
        clayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Header of section 1, mirroring arrowBtn1.
                if(getExpandableView1.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.VISIBLE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    getExpandableView1.setVisibility(View.GONE);
                    arrowBtn1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Section 2 toggle, animated within cardView2.
        getArrowBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(getGetExpandableView2.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.VISIBLE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.GONE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Header of section 2, mirroring getArrowBtn2.
                if(getGetExpandableView2.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.VISIBLE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    getGetExpandableView2.setVisibility(View.GONE);
                    getArrowBtn2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Section 3 toggle, animated within cardView3.
        getGetArrowBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(getGetGetExpandableView3.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.VISIBLE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.GONE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Header of section 3, mirroring getGetArrowBtn3.
                if(getGetGetExpandableView3.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.VISIBLE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    getGetGetExpandableView3.setVisibility(View.GONE);
                    getGetArrowBtn3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        // Section 4 toggle, animated within cardView4.
        getGetArrowBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(getGetGetGetExpandableView4.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.VISIBLE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.GONE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });

        clayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Header of section 4, mirroring getGetArrowBtn4.
                if(getGetGetGetExpandableView4.getVisibility()==View.GONE)
                {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.VISIBLE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                }
                else
                {
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    getGetGetGetExpandableView4.setVisibility(View.GONE);
                    getGetArrowBtn4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });


    }

    /**
     * Loads the member record and fills the views; it returns at once, and the results are applied
     * later in the callbacks.
     */
    private void ShowMemberFullData(String memberId) {
        // Modal loading dialog, closed by whichever of the two listeners runs.
        final ProgressDialog progressDialog=new ProgressDialog(staff_view.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Not cancelable, so back presses and outside taps cannot close it; only a response or an
        // error dismisses it.
        progressDialog.setCancelable(false);

        // GET on Login.Demo_Url + "staff/" + id; for id "12" the path ends in "staff/12".
        StringRequest stringRequest=new StringRequest(Request.Method.GET, Login.Demo_Url+ "staff/"+memberId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even if parsing below throws.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every value comes from the "data" object; user, branch, state and bank are
                    // nested objects read by name.
                    memberObj =jsonObject.getJSONObject("data");

                    // getJSONObject and getString throw JSONException for a missing key, and a
                    // JSON null comes back as the text "null". A throw skips every later setText
                    // and the photo load, so those views keep their layout text.
                    StaffName.setText(memberObj.getJSONObject("user").getString("name"));
                    Contact.setText(memberObj.getJSONObject("user").getString("mobile"));
                    Email.setText(memberObj.getJSONObject("user").getString("email"));
                    EmpCode.setText(memberObj.getJSONObject("user").getString("code"));
                    DateOfBirth.setText(memberObj.getString("dob"));
                    BranchName.setText(memberObj.getJSONObject("branch").getString("name"));
                    JoinDate.setText(memberObj.getString("joiningDate"));

                    FatherName.setText(memberObj.getString("fatherName"));
                    State.setText(memberObj.getJSONObject("state").getString("name"));
                    City.setText(memberObj.getString("city"));

                    PriviousExperience.setText(memberObj.getString("lastExperience"));

                    Address.setText(memberObj.getString("address"));
                    ACName.setText(memberObj.getString("accountHolderName"));
                    ACNumber.setText(memberObj.getString("accountNumber"));
                    IFSC.setText(memberObj.getString("ifsc"));
                    Aadhar.setText(memberObj.getString("aadhar"));

                    BankBranch.setText(memberObj.getString("bank_branch"));

                    BankName.setText(memberObj.getJSONObject("bank").getString("name"));

                    Pan.setText(memberObj.getString("pan"));


                    // Numbers arrive through getString, which turns 25000 into "25000" and 25000.5
                    // into "25000.5" with no currency formatting.
                    BasicSalaryAnnual.setText(memberObj.getString("basicSalary"));

                    FixedAllowance.setText(memberObj.getString("fixedAllowance"));
                    FixDeductionInMonth.setText(memberObj.getString("fixedDeduction"));
                    IncomeTaxInMonth.setText(memberObj.getString("incomeTax"));
                    NumberOfMonthForFixDeduction.setText(memberObj.getString("numberOfMonthForFixedDeduction"));
                    NumberOfMonthIncomeTax.setText(memberObj.getString("numberOfMonthIncomeTax"));
                    SickLeave.setText(memberObj.getString("sickLeave"));
                    PrevillageLeave.setText(memberObj.getString("previlageLeave"));
                    MaternityLeave.setText(memberObj.getString("maternityLeave"));
                    PatenityLeave.setText(memberObj.getString("paternityLeave"));
                    MandatoryLeave.setText(memberObj.getString("mandatoryLeave"));
                    ExtraOrdinaryLeave.setText(memberObj.getString("extraOrdinaryLeave"));
                    CasualLeave.setText(memberObj.getString("casualLeave"));


                    // The photo URL is Login.Demo_Url_IMAGE_BASE + user_id + "/photo/" + photo;
                    // for user_id 7 and photo "a.jpg" it ends in "7/photo/a.jpg". The placeholder
                    // shows while the image loads, and the error image shows if the load fails.
                    Glide.with(staff_view.this)
                            .load(Login.Demo_Url_IMAGE_BASE+memberObj.getString("user_id")+"/photo/"+ memberObj.getString("photo"))
                            .error(R.drawable.userplaceholder)
                            .placeholder(R.drawable.userplaceholder)
                           .into(IamgePic);


                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already closed and no message
                    // is shown.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and leaves the views with their
                // layout text.
                progressDialog.dismiss();
            }
        })
        {
            // Volley calls getHeaders when it sends the request, so the bearer value is whatever
            // Login.token holds at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers=new HashMap<>();
                headers.put("Authorization", "Bearer "+Login.token);
                return headers;
            }
        };

        // A new queue is created for each load, and the request starts as soon as it is added.
        RequestQueue requestQueue= Volley.newRequestQueue(staff_view.this);
        requestQueue.add(stringRequest);

    }
}
