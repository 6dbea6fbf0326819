/*
 * Shows one member's KYC record for review and sends the reviewer's decisions back to the server.
 * On creation the screen loads the member named by the intent's "jsonObject" extra from
 * member/<id>. It fills the text views, loads each document image with Glide and sets a
 * per-document icon from each "true"/"false" status. Approve and reject buttons call apprroved,
 * which rebuilds all twelve document statuses from the values saved at load time, changes one, and
 * posts them through Kyc; a successful post reloads the record so those saved values follow the
 * server. The radio group posts an overall status through fullKycSave, two verify buttons post the
 * PAN and Aadhar numbers for checking, and every request carries a bearer token read from
 * Login.token.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets bound in onCreate and the per-document status text from the latest load. Every
 * Volley callback and click handler here runs on the main thread, so these fields are read and
 * written from one thread only.
 */
public class MemberKyc extends AppCompatActivity {
    Button panVerify, AadharVerify;
    String s = "";
    /**
     * Each holds the raw status text of one document as returned by the last member/ load,
     * normally "true" or "false". They start empty, so a decision posted before the first load
     * finishes sends empty strings for every other document. apprroved copies these into each
     * request body, which is why Kyc reloads the record after a successful post.
     */
    String PhotoStatus = "", PanStatus = "", AadharStatus = "", BankStatus = "", RationStatus = "", DrivingStatus = "", VoterStatus = "", DPNStatus = "", JLGStatus = "", CoAadhrStatus = "", CoPanStatus = "", CoPhotoStatus = "";
    /**
     * Base for every document image URL, which is built as this base + user_id + "/<folder>/" +
     * file name; with a user_id of 42 and a panPhoto of "card.jpg" the PAN image is fetched from
     * base + "42/pan/card.jpg".
     */
    String ImageUrl = Login.Demo_Url_IMAGE_BASE;
    EditText Pan;
    EditText Aadhar;
    ProgressBar progressBar1, progressBar2;
    /**
     * Per-document status icons. Each is switched to the reject drawable when its status is
     * "false" and to the vffx drawable when it is "true"; any other value leaves the icon the
     * layout or an earlier load put there. pancheck and AadharCheck are the marks shown after a
     * verify call succeeds.
     */
    ImageView PhotoStatusIc, PanStatusIc, BankStatusIc, RationStatusIc, DrivingStatusIc, VoterStatusIc, DpnStatusIc, JlgStatusIc, pancheck, AadharCheck, aadharIc, coaadhrIc, copanIc, cophotoIc;

    /**
     * Thumbnails filled by Glide once the member record arrives; tapping any of them opens a
     * dialog with a larger copy of the same image.
     */
    ImageView aadharBackImage, PhotoImage, PanImage, BankImage, RationImage, DrivingImage, VoterImage, DpnImage, JlgImage, coaadharbackImage,Back;
    ImageView aadharfrontImage, coaadharfrontImage, copanImage, cophotoImage;
    /**
     * Twelve approve and twelve reject buttons. onCreate wires each pair to one server status key,
     * and the pair posts the string "true" or "false" for that key through apprroved.
     */
    Button approvedPhoto, approvedPan, approvedAadhar, approvedBank, approvedRation, approvedDriving, approvedVoterID, approvedDPN, approvedJLG, approvedCoPhoto, approvedCoPan, approvedCoAadhar, rejectPhoto, rejectPan, rejectAadhar, rejectBank, rejectRation, rejectDriving, rejectVoterID, rejectDPN, rejectJLG, rejectCoPhoto, rejectCoPan, rejectCoAadhar;
    //JSONOBJECT
    Object KycObject = "";
    /**
     * Member identifier read from the launching intent's "jsonObject" extra and appended as-is to
     * the member/ path when the record is loaded.
     */
    String object;
    String Id = "";
    //MemberDataShow
    TextView MemberName, MemberCode, MemberContact;
    /**
     * PAN section; DOB shows the date of birth after pickformate turns it into day-month-year.
     */
    TextView PanNumber, PanName, PanFatherName, DOB;
    /**
     * Bank section; Bank shows the nested bank name, or the word null when the record has no bank
     * object.
     */
    TextView AccNumber, AccHolder, IFSC, Bank;
    /**
     * Ration card section; the holder and father names are reused from the member's user name and
     * fatherName.
     */
    TextView RationCardNumber, RationCardHolder, RFather;
    /**
     * Licence section, filled from drivingLicenceNo plus the same shared name fields.
     */
    TextView LicenceNumber, LicenceHolderName, LFatherName;
    /**
     * Voter section; Vdob is written by PickFormate and Address joins three address parts.
     */
    TextView VoterIDNo, Vname, Gender, Vdob, Address;
    /**
     * Aadhar section; AadharDob is written by pickformateAadahr.
     */
    TextView AadharNumber, AadharName, AadharDob, AadharAddress;
    /**
     * Guarantor Aadhar section, filled from the flat guarantor* keys of the record; CoPhone
     * receives guarantorPhone.
     */
    TextView CoAadharNumber, CoName, CoPhone, CoAddress;
    /**
     * Guarantor PAN section; CoNarrtion receives guarantorNarration and CoPanAddress receives
     * guarantorAddress.
     */
    TextView CoPan, CoPanName, CoNarrtion, CoPanAddress;
    /**
     * Collapsible sections: clayoutN is the tappable header, cardViewN the container the
     * transition animates, expandableViewN the body toggled between VISIBLE and GONE, and arrowN
     * the indicator whose background shows the state. Suffixes run 0 to 8 and 11 to 13; the 8 set
     * uses the Aadhar ids.
     */
    Button arrow, arrow1, arrow2, arrow3, arrow4, arrow5, arrow6, arrow7, arrow8, arrow11, arrow12, arrow13;
    ConstraintLayout clayout, clayout1, clayout2, clayout3, clayout4, clayout5, clayout6, clayout7, clayout8, clayout11, clayout12, clayout13;
    CardView cardView, cardView1, cardView2, cardView3, cardView4, cardView5, cardView6, cardView7, cardView8, cardView11, cardView12, cardView13;
    ConstraintLayout expandableView, expandableView1, expandableView2, expandableView3, expandableView4, expandableView5, expandableView6, expandableView7, expandableView8, expandableView11, expandableView12, expandableView13;
    /**
     * Overall KYC status selector: r1 matches "verified", r2 "pending" and r3 "reject", both when
     * the record is loaded and when a change is posted.
     */
    RadioGroup radioGroup;
    RadioButton r1, r2, r3;
    /**
     * Record id taken from the response's "id" and sent as "id" in every status post; it stays
     * empty until the first load succeeds. It is distinct from "user_id", which only forms image
     * paths.
     */
    String UserId="";


    /**
     * Binds every widget, starts the member load and wires all listeners. The load is started
     * before most views are bound, which works because Volley delivers its response on the main
     * thread only after onCreate has returned, by which time every findViewById below has run.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_kyc);
        setContentView(R.layout.activity_member_kyc);
        // The back arrow in the layout behaves like the system back key, so leaving the screen
        // follows the normal back-stack rules.
        Back=(ImageView) findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // getExtras() must return a bundle, so this screen has to be started with the "jsonObject"
        // extra; the value is read as a String and must be in place before ShowUserData builds its
        // URL on the next line.
        object =getIntent().getExtras().getString("jsonObject");
        ShowUserData();

        // Verify controls: each button is hidden while its request runs and its progress bar takes
        // its place; the check marks appear only when a verify call succeeds.
        panVerify = (Button) findViewById(R.id.panVerifyBtn);
        AadharVerify = (Button) findViewById(R.id.aadharVerifyBtn);
        progressBar1 = (ProgressBar) findViewById(R.id.idPBLoading);
        pancheck = (ImageView) findViewById(R.id.pancheck);
        AadharCheck = (ImageView) findViewById(R.id.Aadharcheck);
        progressBar2 = (ProgressBar) findViewById(R.id.idPBLoading2);
        // These edit fields are prefilled from the loaded record, so the verify buttons post the
        // stored numbers unless the reviewer edits them first.
        Pan = (EditText) findViewById(R.id.panEt);
        Aadhar = (EditText) findViewById(R.id.AadharEt);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        r1 = (RadioButton) findViewById(R.id.radioApproved);
        r2 = (RadioButton) findViewById(R.id.radioPending);
        r3 = (RadioButton) findViewById(R.id.radioReject);
        //Status icons
        PhotoStatusIc = (ImageView) findViewById(R.id.PhotoStatusIc);
        PanStatusIc = (ImageView) findViewById(R.id.saascs);
        BankStatusIc = (ImageView) findViewById(R.id.saascs2);
        RationStatusIc = (ImageView) findViewById(R.id.saascs3);
        DrivingStatusIc = (ImageView) findViewById(R.id.saascs4);
        VoterStatusIc = (ImageView) findViewById(R.id.saascs5);
        DpnStatusIc = (ImageView) findViewById(R.id.saascs6);
        JlgStatusIc = (ImageView) findViewById(R.id.saascs7);
        aadharIc = (ImageView) findViewById(R.id.saascsaadhar);
        coaadhrIc = (ImageView) findViewById(R.id.saascsaadhar11);
        copanIc = (ImageView) findViewById(R.id.saascs12);
        cophotoIc = (ImageView) findViewById(R.id.PhotoStatusIc13);
        //Image View
        aadharBackImage = (ImageView) findViewById(R.id.imageView12saadhar);
        aadharfrontImage = (ImageView) findViewById(R.id.imageView12saadharBACK);
        PhotoImage = (ImageView) findViewById(R.id.imageView12);
        PanImage = (ImageView) findViewById(R.id.imageView12s);
        BankImage = (ImageView) findViewById(R.id.imageView12S);
        RationImage = (ImageView) findViewById(R.id.imageViews12S);
        DrivingImage = (ImageView) findViewById(R.id.imageViews12S4);
        VoterImage = (ImageView) findViewById(R.id.imageViews1as2S4);
        DpnImage = (ImageView) findViewById(R.id.imageViews1as2S46);
        JlgImage = (ImageView) findViewById(R.id.imageViews1as2S47);
        coaadharfrontImage = (ImageView) findViewById(R.id.imageView12saadhar11);
        coaadharbackImage = (ImageView) findViewById(R.id.imageView12saadharBACK11);
        copanImage = (ImageView) findViewById(R.id.imageView12s12);
        cophotoImage = (ImageView) findViewById(R.id.imageView13);

        //Member Data Show
        MemberName = (TextView) findViewById(R.id.Mname);
        MemberCode = (TextView) findViewById(R.id.Mcode);
        MemberContact = (TextView) findViewById(R.id.Mcontact);
        PanNumber = (TextView) findViewById(R.id.PANNUMBERSHOW);
        PanName = (TextView) findViewById(R.id.NAMESHOW);
        PanFatherName = (TextView) findViewById(R.id.FATHERNAMESHOW);
        DOB = (TextView) findViewById(R.id.DOBSHOW);
        AccNumber = (TextView) findViewById(R.id.ACNUMBERSHOW);
        AccHolder = (TextView) findViewById(R.id.ACCOUNTHOLDERSHOW);
        IFSC = (TextView) findViewById(R.id.IFSCSHOW);
        Bank = (TextView) findViewById(R.id.BANKSHOW);
        RationCardNumber = (TextView) findViewById(R.id.CARDNUMBERSHOW);
        RationCardHolder = (TextView) findViewById(R.id.RNAMEWSHOW);
        RFather = (TextView) findViewById(R.id.FatherNamesHOW);
        LicenceNumber = (TextView) findViewById(R.id.LicenceNoShow);
        LicenceHolderName = (TextView) findViewById(R.id.NamelShow);
        LFatherName = (TextView) findViewById(R.id.FatherNamelShow);
        VoterIDNo = (TextView) findViewById(R.id.VoterNoShow);
        Vname = (TextView) findViewById(R.id.NamevShow);
        Gender = (TextView) findViewById(R.id.GenderVShow);
        Vdob = (TextView) findViewById(R.id.DOBSHOWv);
        Address = (TextView) findViewById(R.id.AddressVShow);
        AadharNumber = (TextView) findViewById(R.id.AadharNoshow);
        AadharName = (TextView) findViewById(R.id.Nameaadharshow);
        AadharDob = (TextView) findViewById(R.id.DOBaADHARshow);
        AadharAddress = (TextView) findViewById(R.id.AadharAaddressShow);
        CoAadharNumber = (TextView) findViewById(R.id.AadharNoshow11);
        CoName = (TextView) findViewById(R.id.Nameaadharshow11);
        CoPhone = (TextView) findViewById(R.id.DOBaADHARshow11);
        CoAddress = (TextView) findViewById(R.id.AadharAaddressShow11);
        CoPan = (TextView) findViewById(R.id.PANNUMBERSHOW12);
        CoPanName = (TextView) findViewById(R.id.NAMESHOW12);
        CoNarrtion = (TextView) findViewById(R.id.FATHERNAMESHOW12);
        CoPanAddress = (TextView) findViewById(R.id.DOBSHOW12);

        //All Approve Button
        approvedPhoto = (Button) findViewById(R.id.ApprovePhoto);
        approvedPan = (Button) findViewById(R.id.ApprovePan);
        approvedAadhar = (Button) findViewById(R.id.ApproveAadharr);
        approvedBank = (Button) findViewById(R.id.ApproveBank);
        approvedRation = (Button) findViewById(R.id.ApproveRation);
        approvedDriving = (Button) findViewById(R.id.ApproveLicence);
        approvedVoterID = (Button) findViewById(R.id.ApproveVoter);
        approvedDPN = (Button) findViewById(R.id.ApproveDPN);
        approvedJLG = (Button) findViewById(R.id.ApproveJLG);
        approvedCoAadhar = (Button) findViewById(R.id.ApproveAadharr11);
        approvedCoPan = (Button) findViewById(R.id.ApprovePan12);
        approvedCoPhoto = (Button) findViewById(R.id.ApprovePhoto13);
        //All Reject Button
        rejectPhoto = (Button) findViewById(R.id.explosionPhoto);
        rejectPan = (Button) findViewById(R.id.explosionPan);
        rejectAadhar = (Button) findViewById(R.id.explosionAadhar);
        rejectBank = (Button) findViewById(R.id.explosionBANK);
        rejectRation = (Button) findViewById(R.id.explosionRation);
        rejectDriving = (Button) findViewById(R.id.explosionLicence);
        rejectVoterID = (Button) findViewById(R.id.explosionVoter);
        rejectDPN = (Button) findViewById(R.id.explosionDPN);
        rejectJLG = (Button) findViewById(R.id.explosionJLG);
        rejectCoAadhar = (Button) findViewById(R.id.explosionAadhar11);
        rejectCoPan = (Button) findViewById(R.id.explosionPan12);
        rejectCoPhoto = (Button) findViewById(R.id.explosionPhoto13);
        //Arrow Uper Down
        clayout = (ConstraintLayout) findViewById(R.id.m);
        cardView = (CardView) findViewById(R.id.cardView);
        expandableView = (ConstraintLayout) findViewById(R.id.expandableView);
        arrow = (Button) findViewById(R.id.arrowBtn);
        clayout1 = (ConstraintLayout) findViewById(R.id.m1);
        cardView1 = (CardView) findViewById(R.id.cardView1);
        expandableView1 = (ConstraintLayout) findViewById(R.id.expandableView1);
        arrow1 = (Button) findViewById(R.id.arrowBtn1);
        clayout2 = (ConstraintLayout) findViewById(R.id.m2);
        cardView2 = (CardView) findViewById(R.id.cardView2);
        expandableView2 = (ConstraintLayout) findViewById(R.id.expandableView2);
        arrow2 = (Button) findViewById(R.id.arrowBtn2);
        clayout3 = (ConstraintLayout) findViewById(R.id.m3);
        cardView3 = (CardView) findViewById(R.id.cardView3);
        expandableView3 = (ConstraintLayout) findViewById(R.id.expandableView3);
        arrow3 = (Button) findViewById(R.id.arrowBtn3);
        clayout4 = (ConstraintLayout) findViewById(R.id.m4);
        cardView4 = (CardView) findViewById(R.id.cardView4);
        expandableView4 = (ConstraintLayout) findViewById(R.id.expandableView4);
        arrow4 = (Button) findViewById(R.id.arrowBtn4);
        clayout5 = (ConstraintLayout) findViewById(R.id.m5);
        cardView5 = (CardView) findViewById(R.id.cardView5);
        expandableView5 = (ConstraintLayout) findViewById(R.id.expandableView5);
        arrow5 = (Button) findViewById(R.id.arrowBtn5);
        clayout6 = (ConstraintLayout) findViewById(R.id.m6);
        cardView6 = (CardView) findViewById(R.id.cardView6);
        expandableView6 = (ConstraintLayout) findViewById(R.id.expandableView6);
        arrow6 = (Button) findViewById(R.id.arrowBtn6);
        clayout7 = (ConstraintLayout) findViewById(R.id.m7);
        cardView7 = (CardView) findViewById(R.id.cardView7);
        expandableView7 = (ConstraintLayout) findViewById(R.id.expandableView7);
        arrow7 = (Button) findViewById(R.id.arrowBtn7);
        clayout8 = (ConstraintLayout) findViewById(R.id.maadhar);
        cardView8 = (CardView) findViewById(R.id.cardViewaadhar);
        expandableView8 = (ConstraintLayout) findViewById(R.id.expandableView1aadhar);
        arrow8 = (Button) findViewById(R.id.arrowBtn1aadhar);
        clayout11 = (ConstraintLayout) findViewById(R.id.maadhar11);
        cardView11 = (CardView) findViewById(R.id.cardViewaadhar11);
        expandableView11 = (ConstraintLayout) findViewById(R.id.expandableView1aadhar11);
        arrow11 = (Button) findViewById(R.id.arrowBtn1aadhar11);
        clayout12 = (ConstraintLayout) findViewById(R.id.m12);
        cardView12 = (CardView) findViewById(R.id.cardView12);
        expandableView12 = (ConstraintLayout) findViewById(R.id.expandableView12);
        arrow12 = (Button) findViewById(R.id.arrowBtn12);
        clayout13 = (ConstraintLayout) findViewById(R.id.m13);
        cardView13 = (CardView) findViewById(R.id.cardView13);
        expandableView13 = (ConstraintLayout) findViewById(R.id.expandableView13);
        arrow13 = (Button) findViewById(R.id.arrowBtn13);

        // Swaps the button for the spinner while the PAN request runs; PanVerify's callbacks hide
        // the spinner again and bring the button back on failure or a "NOT-VALID" reply. The
        // Editable itself is passed, so its text is read when Volley asks for the form parameters
        // rather than at the moment of the click.
        panVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PanVerify(Pan.getText());
                panVerify.setVisibility(View.GONE);
                progressBar1.setVisibility(View.VISIBLE);
            }
        });
        // Same flow for the Aadhar number: button hidden, spinner shown, and AadharVerifys
        // restores the button only on a failed request.
        AadharVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AadharVerifys(Aadhar.getText());
                AadharVerify.setVisibility(View.GONE);
                progressBar2.setVisibility(View.VISIBLE);
            }
        });

        // Tapping a header flips its body: GONE becomes VISIBLE with the drop-down arrow, and any
        // other visibility becomes GONE with the drop-up arrow. beginDelayedTransition has to run
        // before the visibility change so the card animates to its new size instead of jumping.
        // The same pattern repeats for every section below, each touching only its own card, body
        // and arrow.
        clayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView.setVisibility(View.VISIBLE);
                    arrow.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView, new AutoTransition());
                    expandableView.setVisibility(View.GONE);
                    arrow.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }
        });
        // Section 1 toggle, same rules as the first, using cardView1, expandableView1 and arrow1.
        clayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView1.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView1, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView1.setVisibility(View.VISIBLE);
                    arrow1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView1, new AutoTransition());
                    expandableView1.setVisibility(View.GONE);
                    arrow1.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }
        });
        // Section 2 toggle; state lives only in expandableView2's visibility, so it starts from
        // whatever the layout declares.
        clayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView2.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView2, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView2.setVisibility(View.VISIBLE);
                    arrow2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView2, new AutoTransition());
                    expandableView2.setVisibility(View.GONE);
                    arrow2.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }
        });
        // Section 3 toggle, animating cardView3 around expandableView3.
        clayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView3.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView3, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView3.setVisibility(View.VISIBLE);
                    arrow3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView3, new AutoTransition());
                    expandableView3.setVisibility(View.GONE);
                    arrow3.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }
        });

        // Section 4 toggle, animating cardView4 around expandableView4.
        clayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView4.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView4, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView4.setVisibility(View.VISIBLE);
                    arrow4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView4, new AutoTransition());
                    expandableView4.setVisibility(View.GONE);
                    arrow4.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }
        });
        // Section 5 toggle, animating cardView5 around expandableView5.
        clayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView5.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView5, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView5.setVisibility(View.VISIBLE);
                    arrow5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView5, new AutoTransition());
                    expandableView5.setVisibility(View.GONE);
                    arrow5.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }
        });
        // Section 6 toggle, animating cardView6 around expandableView6.
        clayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView6.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView6, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView6.setVisibility(View.VISIBLE);
                    arrow6.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView6, new AutoTransition());
                    expandableView6.setVisibility(View.GONE);
                    arrow6.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }

        });

        // Section 7 toggle, animating cardView7 around expandableView7.
        clayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView7.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView7, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView7.setVisibility(View.VISIBLE);
                    arrow7.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView7, new AutoTransition());
                    expandableView7.setVisibility(View.GONE);
                    arrow7.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);


                }
            }

        });
        // Aadhar section toggle (suffix 8), animating cardView8 around expandableView8.
        clayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView8.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView8, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView8.setVisibility(View.VISIBLE);
                    arrow8.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView8, new AutoTransition());
                    expandableView8.setVisibility(View.GONE);
                    arrow8.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);


                }
            }

        });
        // Guarantor Aadhar section toggle (suffix 11), animating cardView11 around
        // expandableView11.
        clayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView11.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView11, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView11.setVisibility(View.VISIBLE);
                    arrow11.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView11, new AutoTransition());
                    expandableView11.setVisibility(View.GONE);
                    arrow11.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);
                }
            }

        });
        // Guarantor PAN section toggle (suffix 12), animating cardView12 around expandableView12.
        clayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView12.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView12, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView12.setVisibility(View.VISIBLE);
                    arrow12.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView12, new AutoTransition());
                    expandableView12.setVisibility(View.GONE);
                    arrow12.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);

                }
            }

        });
        // Section 13 toggle, animating cardView13 around expandableView13.
        clayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableView13.getVisibility() == View.GONE) {
                    // The transition of the cardView is carried out by the TransitionManager class.
                    // Here we pass the CardView, and the type of transition we want.
                    TransitionManager.beginDelayedTransition(cardView13, new AutoTransition());
                    // Set the visibility of the expandable view to visible
                    expandableView13.setVisibility(View.VISIBLE);
                    arrow13.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_down_24);
                } else {
                    //If the CardView is already expanded, set its visibility to gone.
                    TransitionManager.beginDelayedTransition(cardView13, new AutoTransition());
                    expandableView13.setVisibility(View.GONE);
                    arrow13.setBackgroundResource(R.drawable.ic_baseline_arrow_drop_up_24);


                }
            }

        });
        // Approve handlers: each passes the server key of one document with the string "true", and
        // apprroved keeps every other document's status as last loaded. Buttons map to keys as
        // named: approvedBank to "passbookStatus", approvedDriving to "drivingLicenceStatus",
        // approvedVoterID to "voterCardStatus", approvedDPN to "demandProcessingNoteStatus",
        // approvedJLG to "jointLiabilityGroupStatus", and the three Co buttons to the guarantor
        // keys.
        approvedPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "photoStatus";
                apprroved(str, "true");
            }
        });
        approvedPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "panStatus";
                apprroved(str, "true");
            }
        });
        approvedAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "aadharStatus";
                apprroved(str, "true");
            }
        });
        approvedBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "passbookStatus";
                apprroved(str, "true");
            }
        });
        approvedRation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "rationCardStatus";
                apprroved(str, "true");
            }
        });
        approvedDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "drivingLicenceStatus";
                apprroved(str, "true");
            }
        });
        approvedVoterID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "voterCardStatus";
                apprroved(str, "true");
            }
        });
        approvedDPN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "demandProcessingNoteStatus";
                apprroved(str, "true");
            }
        });
        approvedJLG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "jointLiabilityGroupStatus";
                apprroved(str, "true");
            }
        });
        approvedCoAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorAadharStatus";
                apprroved(str, "true");
            }
        });
        approvedCoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorPanStatus";
                apprroved(str, "true");
            }
        });
        approvedCoPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorPhotoStatus";
                apprroved(str, "true");
            }
        });
        // Reject handlers mirror the approve ones with "false". The value is a string, not a JSON
        // boolean, matching how statuses are compared against "true" and "false" when the record
        // is loaded.
        rejectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "photoStatus";
                apprroved(str, "false");
            }
        });
        rejectPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "panStatus";
                apprroved(str, "false");
            }
        });
        rejectAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "aadharStatus";
                apprroved(str, "false");
            }
        });
        rejectBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "passbookStatus";
                apprroved(str, "false");
            }
        });
        rejectRation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "rationCardStatus";
                apprroved(str, "false");
            }
        });
        rejectDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "drivingLicenceStatus";
                apprroved(str, "false");
            }
        });
        rejectVoterID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "voterCardStatus";
                apprroved(str, "false");
            }
        });
        rejectDPN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "demandProcessingNoteStatus";
                apprroved(str, "false");
            }
        });
        rejectJLG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "jointLiabilityGroupStatus";
                apprroved(str, "false");
            }
        });
        rejectCoAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorAadharStatus";
                apprroved(str, "false");
            }
        });
        rejectCoPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorPanStatus";
                apprroved(str, "false");
            }
        });
        rejectCoPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = "guarantorPhotoStatus";
                apprroved(str, "false");
            }
        });
    }

    /**
     * Fetches member/<object> with GET and fills the whole screen from its "data" object. A
     * non-cancelable progress dialog covers the load and is dismissed first in both callbacks. Any
     * missing key throws JSONException, which stops filling at that point: views set before it
     * keep their new values, and everything after it, including the radio listener, images and
     * icons, stays as it was. Kyc calls this again after a successful post, so all of it must be
     * safe to repeat.
     */
    private void ShowUserData() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // object is appended unencoded, so an id of 17 requests Login.Demo_Url + "member/17".
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "member/" + object,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        //Json Object Response
                        try {
                            // The record sits under the top-level "data" key; the verify fields
                            // are prefilled first so the numbers are in place even if a later key
                            // is missing.
                            JSONObject jsonObj = new JSONObject(response);
                            JSONObject responses = jsonObj.getJSONObject("data");
                            Pan.setText(jsonObj.getJSONObject("data").getString("panNo"));
                            Aadhar.setText(jsonObj.getJSONObject("data").getString("aadharNo"));
                            jsonObj.getJSONObject("data").getString("status");
                            // These assignments must succeed before any approve or reject post is
                            // meaningful, since apprroved reads UserId and all twelve status
                            // fields.
                            UserId = responses.getString("id");
                            // Snapshot of all twelve document statuses; apprroved resends these
                            // for every document except the one being changed, so they must match
                            // the server's current state.
                            PhotoStatus = responses.getString("photoStatus");
                            PanStatus = responses.getString("panStatus");
                            AadharStatus = responses.getString("aadharStatus");
                            BankStatus = responses.getString("passbookStatus");
                            RationStatus = responses.getString("rationCardStatus");
                            DrivingStatus = responses.getString("drivingLicenceStatus");
                            VoterStatus = responses.getString("voterCardStatus");
                            DPNStatus = responses.getString("demandProcessingNoteStatus");
                            JLGStatus = responses.getString("jointLiabilityGroupStatus");
                            CoAadhrStatus = responses.getString("guarantorAadharStatus");
                            CoPanStatus = responses.getString("guarantorPanStatus");
                            CoPhotoStatus = responses.getString("guarantorPhotoStatus");
                            // Name, code and mobile come from the nested "user" object, not from
                            // the flat record fields.
                            MemberName.setText(responses.getJSONObject("user").getString("name"));
                            MemberCode.setText(responses.getJSONObject("user").getString("code"));
                            MemberContact.setText(responses.getJSONObject("user").getString("mobile"));
                            PanNumber.setText(responses.getString("panNo"));
                            PanName.setText(responses.getJSONObject("user").getString("name"));
                            PanFatherName.setText(responses.getString("fatherName"));
                            // pickformate writes the reformatted date straight into the PAN
                            // section's DOB view; the same "dob" value is reformatted twice more
                            // below for the voter and Aadhar sections.
                            String Dob = responses.getString("dob");
                            pickformate(Dob);
                            AccNumber.setText(responses.getString("accountNumber"));
                            AccHolder.setText(responses.getString("accountHolderName"));
                            IFSC.setText(responses.getString("ifsc"));
                            // With org.json, a JSON null under "bank" reads back through getString
                            // as the text "null", so this branch avoids calling getJSONObject on
                            // it and shows the word instead.
                            if (responses.getString("bank").equals("null")){
                                Bank.setText("null");
                            }else {
                                Bank.setText(responses.getJSONObject("bank").getString("name"));
                            }

                            // The ration, licence and voter sections reuse the member's user name
                            // and fatherName rather than per-document holder names.
                            RationCardNumber.setText(responses.getString("rationCardNo"));
                            RationCardHolder.setText(responses.getJSONObject("user").getString("name"));
                            RFather.setText(responses.getString("fatherName"));
                            LicenceNumber.setText(responses.getString("drivingLicenceNo"));
                            LicenceHolderName.setText(responses.getJSONObject("user").getString("name"));
                            LFatherName.setText(responses.getString("fatherName"));
                            VoterIDNo.setText(responses.getString("voterIdCardNo"));
                            Vname.setText(responses.getJSONObject("user").getString("name"));
                            Gender.setText(responses.getString("gender"));
                            String voterDob = responses.getString("dob");
                            // PickFormate writes Vdob; a date it cannot parse leaves that view
                            // unchanged.
                            PickFormate(voterDob);
                            // Joins address, district and city with commas and no spaces, e.g.
                            // "House 4", "Ward 2", "Town" gives "House 4,Ward 2,Town"; a JSON null
                            // part appears as the word null.
                            Address.setText(responses.getString("address") + "," + responses.getString("district") + "," + responses.getString("city"));
                            AadharNumber.setText(responses.getString("aadharNo"));
                            AadharName.setText(responses.getJSONObject("user").getString("name"));
                            // This local String named AadharDob hides the TextView field of the
                            // same name only inside this callback; pickformateAadahr writes to the
                            // field, not to this string.
                            String AadharDob = responses.getString("dob");
                            pickformateAadahr(AadharDob);
                            AadharAddress.setText(responses.getString("address") + "," + responses.getString("district") + "," + responses.getString("city"));
                            // Guarantor data comes from flat guarantor* keys on the record; the
                            // name and address are each shown in both guarantor sections.
                            CoAadharNumber.setText(responses.getString("guarantorAadharNo"));
                            CoName.setText(responses.getString("guarantorName"));
                            CoPhone.setText(responses.getString("guarantorPhone"));
                            CoAddress.setText(responses.getString("guarantorAddress"));
                            CoPan.setText(responses.getString("guarantorPanNo"));
                            CoPanName.setText(responses.getString("guarantorName"));
                            CoNarrtion.setText(responses.getString("guarantorNarration"));
                            CoPanAddress.setText(responses.getString("guarantorAddress"));
                            // Reflect the overall KYC status, then save changes on selection
                            if (responses.getString("status").equals("verified")) {
                                r1.setChecked(true);
                            } else if (responses.getString("status").equals("pending")) {
                                r2.setChecked(true);
                            } else if (responses.getString("status").equals("reject")) {
                                r3.setChecked(true);
                            }
                            // This call attaches the listener after the pre-selection above has
                            // run. Each later selection change posts the matching status word
                            // through fullKycSave.
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                                    if(checkedId == R.id.radioApproved) {
                                        fullKycSave("verified");
                                    }
                                    else if(checkedId == R.id.radioPending) {
                                        fullKycSave("pending");
                                    }
                                    else if(checkedId == R.id.radioReject) {
                                        fullKycSave("reject");
                                    }
                                }
                            });
                            // The member photo uses the userplaceholder drawable while loading;
                            // every document image below uses imagepc instead.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/photo/" + jsonObj.getJSONObject("data").getString("photo")).placeholder(R.drawable.userplaceholder).into(PhotoImage);
                            // Tapping opens a cancelable AlertDialog inflated from dpshow and
                            // loads the same URL into its boximage view. jsonObj is captured from
                            // this response, so the dialog shows the image named in the load that
                            // attached the listener. The JSON lookups repeat inside the handler,
                            // hence the local try/catch.
                            PhotoImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    PhotoImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/photo/" + jsonObj.getJSONObject("data").getString("photo")).placeholder(R.drawable.imagepc).into(PhotoImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // PAN image from the "pan" folder and panPhoto file name; its tap
                            // handler follows the photo pattern.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/pan/" + jsonObj.getJSONObject("data").getString("panPhoto")).placeholder(R.drawable.imagepc).into(PanImage);
                            PanImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    PanImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/pan/" + jsonObj.getJSONObject("data").getString("panPhoto")).placeholder(R.drawable.imagepc).into(PanImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Bank image from the "passbook" folder, matching the passbookStatus
                            // key that approve and reject use for this card.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/passbook/" + jsonObj.getJSONObject("data").getString("passbookPhoto")).placeholder(R.drawable.imagepc).into(BankImage);
                            BankImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    BankImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/passbook/" + jsonObj.getJSONObject("data").getString("passbookPhoto")).placeholder(R.drawable.imagepc).into(BankImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Ration card image from the "rationCard" folder and rationCardPhoto
                            // file name.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/rationCard/" + jsonObj.getJSONObject("data").getString("rationCardPhoto")).placeholder(R.drawable.imagepc).into(RationImage);
                            RationImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    RationImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/rationCard/" + jsonObj.getJSONObject("data").getString("rationCardPhoto")).placeholder(R.drawable.imagepc).into(RationImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Licence image from the "drivingLicence" folder and
                            // drivingLicencePhoto file name.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/drivingLicence/" + jsonObj.getJSONObject("data").getString("drivingLicencePhoto")).placeholder(R.drawable.imagepc).into(DrivingImage);
                            DrivingImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    DrivingImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/drivingLicence/" + jsonObj.getJSONObject("data").getString("drivingLicencePhoto")).placeholder(R.drawable.imagepc).into(DrivingImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Voter card image from the "voterCard" folder and voterCardPhoto file
                            // name.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/voterCard/" + jsonObj.getJSONObject("data").getString("voterCardPhoto")).placeholder(R.drawable.imagepc).into(VoterImage);
                            VoterImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    VoterImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/voterCard/" + jsonObj.getJSONObject("data").getString("voterCardPhoto")).placeholder(R.drawable.imagepc).into(VoterImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Image from the "demandProcessingNote" folder and
                            // demandProcessingNotePhoto file name, shown in the DpnImage slot.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/demandProcessingNote/" + jsonObj.getJSONObject("data").getString("demandProcessingNotePhoto")).placeholder(R.drawable.imagepc).into(DpnImage);
                            DpnImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    DpnImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/demandProcessingNote/" + jsonObj.getJSONObject("data").getString("demandProcessingNotePhoto")).placeholder(R.drawable.imagepc).into(DpnImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Image from the "jointLiabilityGroup" folder and
                            // jointLiabilityGroupPhoto file name, shown in the JlgImage slot.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/jointLiabilityGroup/" + jsonObj.getJSONObject("data").getString("jointLiabilityGroupPhoto")).placeholder(R.drawable.imagepc).into(JlgImage);
                            JlgImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    JlgImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/jointLiabilityGroup/" + jsonObj.getJSONObject("data").getString("jointLiabilityGroupPhoto")).placeholder(R.drawable.imagepc).into(JlgImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Both Aadhar images share the "aadhar" folder and differ only by file
                            // name: aadharPhoto here, aadharBackPhoto in the next block.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/aadhar/" + jsonObj.getJSONObject("data").getString("aadharPhoto")).placeholder(R.drawable.imagepc).into(aadharfrontImage);
                            aadharfrontImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    aadharfrontImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/aadhar/" + jsonObj.getJSONObject("data").getString("aadharPhoto")).placeholder(R.drawable.imagepc).into(aadharfrontImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Loads aadharBackPhoto into the view held by aadharBackImage; the tap
                            // handler opens the same file in the dialog.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/aadhar/" + jsonObj.getJSONObject("data").getString("aadharBackPhoto")).placeholder(R.drawable.imagepc).into(aadharBackImage);
                            aadharBackImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    aadharBackImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/aadhar/" + jsonObj.getJSONObject("data").getString("aadharBackPhoto")).placeholder(R.drawable.imagepc).into(aadharBackImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Guarantor Aadhar images share the "guarantorAadhar" folder, with
                            // guarantorAadharPhoto here and guarantorAadharBackPhoto in the next
                            // block.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/" + jsonObj.getJSONObject("data").getString("guarantorAadharPhoto")).placeholder(R.drawable.imagepc).into(coaadharfrontImage);
                            coaadharfrontImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    coaadharfrontImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/" + jsonObj.getJSONObject("data").getString("guarantorAadharPhoto")).placeholder(R.drawable.imagepc).into(coaadharfrontImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Second guarantor Aadhar image, from guarantorAadharBackPhoto.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/" + jsonObj.getJSONObject("data").getString("guarantorAadharBackPhoto")).placeholder(R.drawable.imagepc).into(coaadharbackImage);
                            coaadharbackImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    coaadharbackImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/" + jsonObj.getJSONObject("data").getString("guarantorAadharBackPhoto")).placeholder(R.drawable.imagepc).into(coaadharbackImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Guarantor PAN image from the "guarantorPan" folder and
                            // guarantorPanPhoto file name.
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorPan/" + jsonObj.getJSONObject("data").getString("guarantorPanPhoto")).placeholder(R.drawable.imagepc).into(copanImage);
                            copanImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    copanImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorPan/" + jsonObj.getJSONObject("data").getString("guarantorPanPhoto")).placeholder(R.drawable.imagepc).into(copanImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });
                            // Guarantor photo; both the folder and the file-name key are
                            // "guarantorPhoto".
                            Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorPhoto/" + jsonObj.getJSONObject("data").getString("guarantorPhoto")).placeholder(R.drawable.imagepc).into(cophotoImage);
                            cophotoImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                                    View linearlayout = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.dpshow, null);
                                    cophotoImage = linearlayout.findViewById(R.id.boximage);
                                    try {
                                        Glide.with(MemberKyc.this).load(ImageUrl + jsonObj.getJSONObject("data").getString("user_id") + "/guarantorPhoto/" + jsonObj.getJSONObject("data").getString("guarantorPhoto")).placeholder(R.drawable.imagepc).into(cophotoImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    builder.setView(linearlayout);
                                    builder.setCancelable(true);
                                    builder.show();
                                }
                            });

                            // Icons are set in two passes, rejects first and then approvals. A
                            // status cannot equal both strings, so each icon changes at most once
                            // per load, and a value that is neither, such as an empty string,
                            // keeps whatever icon was already showing.
                            if (responses.getString("photoStatus").equals("false")) {
                                PhotoStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("panStatus").equals("false")) {
                                PanStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("passbookStatus").equals("false")) {
                                BankStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("rationCardStatus").equals("false")) {
                                RationStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("drivingLicenceStatus").equals("false")) {
                                DrivingStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("voterCardStatus").equals("false")) {
                                VoterStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("demandProcessingNoteStatus").equals("false")) {
                                DpnStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("jointLiabilityGroupStatus").equals("false")) {
                                JlgStatusIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("aadharStatus").equals("false")) {
                                aadharIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("guarantorAadharStatus").equals("false")) {
                                coaadhrIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("guarantorPanStatus").equals("false")) {
                                copanIc.setImageResource(R.drawable.reject);
                            } if (responses.getString("guarantorPhotoStatus").equals("false")) {
                                cophotoIc.setImageResource(R.drawable.reject);
                            }if (responses.getString("photoStatus").equals("true")) {
                                PhotoStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("panStatus").equals("true")) {
                                PanStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("passbookStatus").equals("true")) {
                                BankStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("rationCardStatus").equals("true")) {
                                RationStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("drivingLicenceStatus").equals("true")) {
                                DrivingStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("voterCardStatus").equals("true")) {
                                VoterStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("demandProcessingNoteStatus").equals("true")) {
                                DpnStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("jointLiabilityGroupStatus").equals("true")) {
                                JlgStatusIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("aadharStatus").equals("true")) {
                                aadharIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("guarantorAadharStatus").equals("true")) {
                                coaadhrIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("guarantorPanStatus").equals("true")) {
                                copanIc.setImageResource(R.drawable.vffx);
                            } if (responses.getString("guarantorPhotoStatus").equals("true")) {
                                cophotoIc.setImageResource(R.drawable.vffx);
                            }

                        } catch (JSONException e) {
                            // Parse failures are only logged; the progress dialog was already
                            // dismissed at the top of onResponse, so the screen is not left
                            // blocked.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport and HTTP errors go to AlertUtils.showErrorDialog after the
                        // progress dialog is dismissed, leaving every view with its layout
                        // defaults.
                        progressDialog.dismiss();
                        AlertUtils.showErrorDialog(MemberKyc.this, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Each call builds a fresh request queue from this activity's context and enqueues the
        // single request on it.
        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Rewrites a year-month-day date as day-month-year for the voter section, e.g. "1990-04-15"
     * becomes "15-04-1990". parse reads from the start of the string and ignores trailing text, so
     * "1990-04-15T00:00:00" gives the same result. The default lenient parsing rolls out-of-range
     * fields over, so "1990-13-01" becomes "01-01-1991". A ParseException, as for the text "null",
     * leaves Vdob unchanged.
     */
    private void PickFormate(String voterDob) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        Date oneWayTripDate = null;
        try {
            oneWayTripDate = input.parse(voterDob);  // parse input
            Vdob.setText(output.format(oneWayTripDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same conversion as PickFormate, written into the Aadhar section's AadharDob view; the
     * parameter hides the field's name only inside this method.
     */
    private void pickformateAadahr(String aadharDob) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        Date oneWayTripDate = null;
        try {
            oneWayTripDate = input.parse(aadharDob);  // parse input
            AadharDob.setText(output.format(oneWayTripDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same conversion again, written into the PAN section's DOB view; for example "2001-12-31" is
     * shown as "31-12-2001".
     */
    private void pickformate(String dob) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        Date oneWayTripDate = null;
        try {
            oneWayTripDate = input.parse(dob);  // parse input
            DOB.setText(output.format(oneWayTripDate));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts {"status": sts, "id": UserId} as JSON to member/memberkycstatus and shows the server's
     * "message" in the dialog_box_verify dialog. Unlike Kyc, the OK button only dismisses it and
     * nothing is reloaded, so after a successful post the radio group alone shows the new overall
     * status.
     */
    private void fullKycSave(String sts) {
        JSONObject object = new JSONObject();
        try {
            object.put("status",sts);
            // UserId is empty until ShowUserData has parsed a record, so a selection before then
            // posts an empty id.
            object.put("id", UserId);

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait....");
            progressDialog.show();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "member/memberkycstatus", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("FadeMove","Response : "+response);
                            progressDialog.dismiss();
                            Log.i("FadeMove","asdf : "+response);
                            final Dialog dialog = new Dialog(MemberKyc.this);
                            dialog.setContentView(R.layout.dialog_box_verify);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView Text = (TextView) dialog.findViewById(R.id.afdv);
                            try {
                                // A reply without "message" is only logged; the dialog still opens
                                // with the layout's own text.
                                Text.setText(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.setCanceledOnTouchOutside(false);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error bodies are decoded as UTF-8 and read as JSON with an "error" key. With
                    // no response body, as on a timeout or lost connection, errorMessage stays
                    // empty and new JSONObject throws, so only a log line results. A non-JSON body
                    // behaves the same, and a body without "error" throws before show, so no
                    // dialog appears either.
                    progressDialog.dismiss();
                    Log.d("FadeMove","ERR : "+error);
                    String errorMessage = "";
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        final Dialog dialog = new Dialog(MemberKyc.this);
                        dialog.setContentView(R.layout.alerat_for_settlement);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                        dialog.setCanceledOnTouchOutside(false);
                        TextAleart.setText(jsonObject.getString("error"));
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Same bearer header as the other requests, read from Login.token when Volley
                    // sends this one.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + Login.token);
                    return params;
                }
            };

            Volley.newRequestQueue(this).add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the verifydocuments body from all twelve status keys plus "id". The key named by
     * string gets s, and every other key gets its value from the fields saved at the last load.
     * For example, apprroved("panStatus", "false") with all loaded statuses "true" sends panStatus
     * "false" and eleven "true" values. A key outside the twelve changes nothing, so the body
     * simply resends the loaded values.
     */
    private void apprroved(String string, String s) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (string.equals("photoStatus")) {
                jsonObject.put("photoStatus", s);
            } else {
                jsonObject.put("photoStatus", PhotoStatus);
            }
            if (string.equals("panStatus")) {
                jsonObject.put("panStatus", s);

            } else {
                jsonObject.put("panStatus", PanStatus);
            }
            if (string.equals("jointLiabilityGroupStatus")) {
                jsonObject.put("jointLiabilityGroupStatus", s);

            } else {
                jsonObject.put("jointLiabilityGroupStatus", JLGStatus);
            }
            if (string.equals("demandProcessingNoteStatus")) {
                jsonObject.put("demandProcessingNoteStatus", s);

            } else {
                jsonObject.put("demandProcessingNoteStatus", DPNStatus);
            }
            if (string.equals("voterCardStatus")) {
                jsonObject.put("voterCardStatus", s);

            } else {
                jsonObject.put("voterCardStatus", VoterStatus);
            }
            if (string.equals("drivingLicenceStatus")) {
                jsonObject.put("drivingLicenceStatus", s);

            } else {
                jsonObject.put("drivingLicenceStatus", DrivingStatus);
            }
            if (string.equals("rationCardStatus")) {
                jsonObject.put("rationCardStatus", s);

            } else {
                jsonObject.put("rationCardStatus", RationStatus);
            }
            if (string.equals("passbookStatus")) {
                jsonObject.put("passbookStatus", s);

            } else {
                jsonObject.put("passbookStatus", BankStatus);
            }
            if (string.equals("aadharStatus")) {
                jsonObject.put("aadharStatus", s);

            } else {
                jsonObject.put("aadharStatus", AadharStatus);
            }
            if (string.equals("guarantorAadharStatus")) {
                jsonObject.put("guarantorAadharStatus", s);

            } else {
                jsonObject.put("guarantorAadharStatus", CoAadhrStatus);
            }
            if (string.equals("guarantorPanStatus")) {
                jsonObject.put("guarantorPanStatus", s);

            } else {
                jsonObject.put("guarantorPanStatus", CoPanStatus);
            }
            if (string.equals("guarantorPhotoStatus")) {
                jsonObject.put("guarantorPhotoStatus", s);

            } else {
                jsonObject.put("guarantorPhotoStatus", CoPhotoStatus);
            }

            // The record id from the load identifies which member these statuses belong to.
            jsonObject.put("id", UserId);
            // Stored in the Object field and passed on; Kyc casts it back to JSONObject for the
            // request body.
            KycObject = jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Kyc(KycObject);
    }
    /**
     * Posts the status object to member/verifydocuments behind a progress dialog. On success the
     * dialog_box_verify dialog shows "message", and its OK button both dismisses and reloads the
     * record, so the status fields and icons follow the server before the next approve or reject.
     * Errors are shown the same way as in fullKycSave.
     */
    private void Kyc(Object KycObject) {
        Log.i("ContentValues", "Obj" + KycObject);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "member/verifydocuments", (JSONObject) KycObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("FadeMove","Response : "+response);
                        progressDialog.dismiss();
                        Log.i("FadeMove","asdf : "+response);
                        final Dialog dialog = new Dialog(MemberKyc.this);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        TextView Text = (TextView) dialog.findViewById(R.id.afdv);
                        try {
                            Text.setText(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.setCanceledOnTouchOutside(false);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Reloading here refreshes the twelve status fields that apprroved
                                // copies, and redraws the icons from the server's stored values.
                                ShowUserData();

                            }
                        });
                        dialog.show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d("FadeMove","ERR : "+error);
                String errorMessage = "";
                // Same error-body handling as in fullKycSave: only a JSON body with an "error" key
                // produces the alert dialog, and anything else is only logged.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }
                try {
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(MemberKyc.this);
                    dialog.setContentView(R.layout.alerat_for_settlement);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    TextAleart.setText(jsonObject.getString("error"));
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };


        Volley.newRequestQueue(this).add(request);
    }
    /**
     * Posts the Aadhar number as form field "aadhar" to verifyaadhar. On success the spinner is
     * hidden and the check mark shown; the response body is not read.
     */
    private void AadharVerifys(final Editable Aadhar) {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "verifyaadhar",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Any successful reply counts as verified here; the button stays hidden,
                        // so a second check means leaving and reopening the screen.
                        progressBar2.setVisibility(View.GONE);
                        AadharCheck.setVisibility(View.VISIBLE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the button comes back so the reviewer can retry, and the
                        // check mark stays hidden; the error dialog then follows the same JSON
                        // "error" rule as the other requests.
                        progressBar2.setVisibility(View.GONE);
                        AadharVerify.setVisibility(View.VISIBLE);
                        Log.d("FadeMove","ERR : "+error);
                        String errorMessage = "";
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(errorMessage);
                            final Dialog dialog = new Dialog(MemberKyc.this);
                            dialog.setContentView(R.layout.alerat_for_settlement);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                            dialog.setCanceledOnTouchOutside(false);
                            TextAleart.setText(jsonObject.getString("error"));
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
        ) {
            // Same bearer header as the other requests; the form body comes from getParams below.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // String.valueOf on the Editable yields its current text through toString, e.g.
                // typed "1234 5678 9012" is sent as that text, spaces included; no trimming or
                // checking happens here.
                params.put("aadhar", String.valueOf(Aadhar));

                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);

    }
    /**
     * Posts the PAN as form field "pan" to verifypan and reads the verdict from data.data.status
     * in the reply. The status is toasted. "NOT-VALID" opens the alert dialog with that word, and
     * its OK button restores the verify button; any other status shows pancheck and leaves the
     * button hidden.
     */
    private void PanVerify(final Editable pan) {
        StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "verifypan",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The spinner is hidden before parsing, so a reply without
                        // data.data.status ends with only a logged JSONException: no check mark,
                        // no dialog and the verify button still hidden.
                        progressBar1.setVisibility(View.GONE);

                        Log.i("ContentValues", "pAN :" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            Toast.makeText(MemberKyc.this, "Status :" + jsonObject.getJSONObject("data").getJSONObject("data").getString("status"), Toast.LENGTH_SHORT).show();
                            // The comparison is exact and case-sensitive; for instance "not-valid"
                            // or "INVALID" would take the else branch and show the check mark.
                            if (jsonObject.getJSONObject("data").getJSONObject("data").getString("status").equals("NOT-VALID")) {
                                final Dialog dialog = new Dialog(MemberKyc.this);
                                dialog.setContentView(R.layout.alerat_for_settlement);
                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                dialog.setCanceledOnTouchOutside(false);
                                TextAleart.setText(jsonObject.getJSONObject("data").getJSONObject("data").getString("status"));
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Bringing the button back only after the dialog is
                                        // dismissed keeps the reviewer from starting a new check
                                        // while the verdict is still on screen.
                                        panVerify.setVisibility(View.VISIBLE);
                                    }
                                });
                                dialog.show();
                            } else {
                                pancheck.setVisibility(View.VISIBLE);

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: the spinner goes, the button returns for a
                        // retry, and an alert appears only when the body is JSON with an "error"
                        // key.
                        progressBar1.setVisibility(View.GONE);
                        panVerify.setVisibility(View.VISIBLE);
                        Log.d("FadeMove","ERR : "+error);
                        String errorMessage = "";
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(errorMessage);
                            final Dialog dialog = new Dialog(MemberKyc.this);
                            dialog.setContentView(R.layout.alerat_for_settlement);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                            dialog.setCanceledOnTouchOutside(false);
                            TextAleart.setText(jsonObject.getString("error"));
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // As for Aadhar, the Editable's text is sent untrimmed, e.g. a PAN typed with a
                // trailing space is posted with that space.
                params.put("pan", String.valueOf(pan));

                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);

    }
}
