/*
 * Shows one customer's identity and loan documents inside a fragment, with one collapsible card
 * for each document type. onCreateView inflates the layout and binds every view it uses. It then
 * gives six header rows a click handler that shows or hides the card body under them with an
 * animated transition. Last, it parses the JSON string passed in the fragment arguments under the
 * key "id" and uses it to fill the text fields, start Glide image loads and colour the status
 * badges. The caller must put that JSON into the arguments before the view is created, because it
 * is read only once, here.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in view fields that are assigned in onCreateView, so nothing here is valid
 * before that method has run.
 */
public class CustomerDocsFragment extends Fragment {
    ConstraintLayout clayout,clayout1,clayout2,clayout3,clayout4,clayout5,clayout6,clayout7,clayout8,clayout11,clayout12,clayout13;
    /**
     * Each expandable body is paired with a clickable header layout and a CardView that is used as
     * the transition root. The expandable bodies are the only views whose visibility changes after
     * setup.
     */
    ConstraintLayout expandableAadhar,expandableVievVoterCard,expandableViewPanCard,expandableViewBankPassbook,expandableViewRationCard,expandableViewDrivingLicence;
    CardView cardView1,cardView2,cardView3,cardView4,cardView5,cardView6;
    /**
     * These image views start with the placeholder drawable and are filled asynchronously by Glide
     * once the parsed file names are known.
     */
    ImageView aadharFrontImg,aadharBackImg,AadharKycImage,VotetIdCardImg,PanCardImg,BankPassBookImg,RatioCardImg,DrivingLicenceImg,DPNImg,JLGImg,MemberPhotoImg;
    /**
     * Plain text targets for the parsed values and for the approval badges. Some of them receive
     * the same JSON field, such as the user name or date of birth, repeated in several cards.
     */
    TextView Name,AadharNumber,Dob,AadharAddress,Vname,Gender,Vdob,Vdobr,Address,VoterIDNo,PanNumber,PanName,PanFatherName,DOB,AccNumber,AccHolder,IFSC,Bank,
            RationCardNumber,RationCardHolder,RFather,LicenceNumber,LicenceHolderName,LFatherName,MemberCode,MemberContact,PhotoStatus,AadharStatus,
            VoterIdCardStatus,PanStatus,BankStatus,RationStatus,DPNStatus,JLGStatus,DrivingStatus,
            CoAadharNumber,CoAddress,CoName,CoNarrtion,CoPan,CoPanAddress,CoPanName,CoPhone;


    /**
     * Does all the work synchronously in order: bind views, attach toggles, then parse and
     * populate. Only the Glide requests finish later, after the view has been returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view= inflater.inflate(R.layout.fragment_customer_docs, container, false);

        // Each id must exist in fragment_customer_docs. If one does not, findViewById returns null
        // and the later setText or into call on that field fails.
        aadharFrontImg=view.findViewById(R.id.backnoasdw);
        aadharBackImg=view.findViewById(R.id.imageView12saadharBACK);
        VotetIdCardImg=view.findViewById(R.id.VoterIdCard);
        PanCardImg=view.findViewById(R.id.PanCard);
        BankPassBookImg=view.findViewById(R.id.BankPassbook);
        RatioCardImg=view.findViewById(R.id.RashanCard);
        DPNImg=view.findViewById(R.id.DPN);
        JLGImg=view.findViewById(R.id.JLG);
        DrivingLicenceImg=view.findViewById(R.id.driving);
        MemberPhotoImg=view.findViewById(R.id.backnoasdwP);
        AadharKycImage=view.findViewById(R.id.imageView12saadhar);
        //Text
        Name= view.findViewById(R.id.Nameaadharshow);
        AadharNumber=view.findViewById(R.id.AadharNoshow);
        Dob=view.findViewById(R.id.DOBaADHARshow);
        AadharAddress=view.findViewById(R.id.AadharAaddressShow);

        // The PAN card fields. The father's name and date of birth are read from the same data
        // keys that other cards also show.
        PanNumber=view.findViewById(R.id.PANNUMBERSHOW);
        PanName=view.findViewById(R.id.NAMESHOW);
        PanFatherName=view.findViewById(R.id.FATHERNAMESHOW);
        DOB=view.findViewById(R.id.DOBSHOW);

        // The bank passbook fields. Bank gets its text from the nested bank object, or NA when
        // that object is absent.
        AccNumber=view.findViewById(R.id.ACNUMBERSHOW);
        AccHolder=view.findViewById(R.id.ACCOUNTHOLDERSHOW);
        IFSC=view.findViewById(R.id.IFSCSHOW);
        Bank=view.findViewById(R.id.BANKSHOW);

        RationCardNumber=view.findViewById(R.id.CARDNUMBERSHOW);
        RationCardHolder=view.findViewById(R.id.RNAMEWSHOW);
        RFather=view.findViewById(R.id.FatherNamesHOW);

        LicenceNumber=view.findViewById(R.id.LicenceNoShow);
        LicenceHolderName=view.findViewById(R.id.NamelShow);
        LFatherName=view.findViewById(R.id.FatherNamelShow);

        // The voter card fields. Vdob and Address repeat the dob and address values that are shown
        // on the Aadhaar card.
        VoterIDNo=view.findViewById(R.id.VoterNoShow);
        Vname=view.findViewById(R.id.NamevShow);
        Gender=view.findViewById(R.id.GenderVShow);
        Vdob=view.findViewById(R.id.DOBSHOWv);
        Address=view.findViewById(R.id.AddressVShow);

        // Nine approval badges. Each one is set to approved or rejected from a matching status key
        // during parsing.
        PhotoStatus=view.findViewById(R.id.PhotoStatus);
        AadharStatus=view.findViewById(R.id.AadharStatus);
        VoterIdCardStatus=view.findViewById(R.id.sdsfsdfsvbnvghjbgdfdf);
        PanStatus=view.findViewById(R.id.sdsfdsfsdfsvbnvghjbgdfdf);
        BankStatus=view.findViewById(R.id.sdsfsdfsvghjbdfgdfdf);
        RationStatus=view.findViewById(R.id.sdsfsddffsvbgdfdf);
        DPNStatus=view.findViewById(R.id.sdsfsdfdfsvghjbgdfdf);
        JLGStatus=view.findViewById(R.id.sdsfsddffgfsvbgdfdf);
        DrivingStatus=view.findViewById(R.id.sdsfdsfsdsdffsvbnvghjbgdfdf);



        // The Aadhaar card body, its clickable header and the card that animates the change. The
        // other five cards use the same three-part grouping.
        expandableAadhar= (ConstraintLayout) view.findViewById(R.id.expandableView1aadhar);
        clayout1=view.findViewById(R.id.c1);
        cardView1=view.findViewById(R.id.cardView3);


        expandableVievVoterCard= view.findViewById(R.id.expandableView5);
        clayout2=view.findViewById(R.id.c2);
        cardView2=view.findViewById(R.id.CardView2);

        expandableViewPanCard= view.findViewById(R.id.expandableView1);
        clayout3=view.findViewById(R.id.C3);
        cardView3=view.findViewById(R.id.Card3);

        expandableViewBankPassbook=view.findViewById(R.id.expandableView2);
        clayout4=view.findViewById(R.id.C4);
        cardView4=view.findViewById(R.id.card4);

        expandableViewRationCard= view.findViewById(R.id.expandableView3);
        clayout5=view.findViewById(R.id.C5);
        cardView5=view.findViewById(R.id.card5);

        expandableViewDrivingLicence=view.findViewById(R.id.expandableView4);
        clayout6=view.findViewById(R.id.C6);
        cardView6=view.findViewById(R.id.Card6);

        // Header clicks toggle the body, with a different handler instance bound to each card's
        // views.
        clayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only GONE counts as collapsed. Any other state, VISIBLE or INVISIBLE, is treated
                // as expanded and is set to GONE.
                if(expandableAadhar.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    expandableAadhar.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView1,new AutoTransition());
                    expandableAadhar.setVisibility(View.GONE);

                }

            }

        });





        // The voter card toggle works the same way, with cardView2 as the animated root.
        clayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableVievVoterCard.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    expandableVievVoterCard.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView2,new AutoTransition());
                    expandableVievVoterCard.setVisibility(View.GONE);

                }

            }

        });

        //expndable

        clayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableViewPanCard.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    expandableViewPanCard.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView3,new AutoTransition());
                    expandableViewPanCard.setVisibility(View.GONE);

                }

            }

        });

        //expndable

        clayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableViewBankPassbook.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    expandableViewBankPassbook.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView4,new AutoTransition());
                    expandableViewBankPassbook.setVisibility(View.GONE);

                }

            }

        });

//expndable

        clayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableViewRationCard.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    expandableViewRationCard.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView5,new AutoTransition());
                    expandableViewRationCard.setVisibility(View.GONE);

                }

            }

        });

        //expndable

        clayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandableViewDrivingLicence.getVisibility()==View.GONE){
                    // if the CardView is not expanded , the expand it
                    TransitionManager.beginDelayedTransition(cardView6,new AutoTransition());
                    expandableViewDrivingLicence.setVisibility(View.VISIBLE);

                }else {
                    // if the CardView is expanded, then collapse it
                    TransitionManager.beginDelayedTransition(cardView6,new AutoTransition());
                    expandableViewDrivingLicence.setVisibility(View.GONE);

                }

            }

        });
        // When the fragment has no arguments, nothing is parsed. The views keep their layout
        // defaults, but the toggles still work.
        Bundle bundle= getArguments();
        if(bundle!=null){
            // The whole customer record arrives as a single JSON string stored under this key.
            String result= bundle.getString("id");
            String data=result;
            // All parsing sits in one try block, and getString and getJSONObject throw when a key
            // is missing, so the first absent key stops every later assignment. Views filled
            // before that point keep their new values, the rest keep whatever the layout set, and
            // the exception is printed and a short message tells the user the details are incomplete.
            try {
                // The expected shape is a top-level object holding data. Inside data are the flat
                // string fields and a user object with name.
                JSONObject jsonObject = new JSONObject(data);
               // The user name is read again for the voter, PAN, ration card and licence holders,
               // so a missing user object stops parsing at this first line.
               Name.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                AadharNumber.setText(jsonObject.getJSONObject("data").getString("aadharNo"));
                Dob.setText(jsonObject.getJSONObject("data").getString("dob"));
                AadharAddress.setText(jsonObject.getJSONObject("data").getString("address"));

                // The voter card number and gender are new keys. The name, dob and address values
                // are the same ones already used above.
                VoterIDNo.setText(jsonObject.getJSONObject("data").getString("voterIdCardNo"));
                Vname.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                Gender.setText(jsonObject.getJSONObject("data").getString("gender"));
                Vdob.setText(jsonObject.getJSONObject("data").getString("dob"));
                Address.setText(jsonObject.getJSONObject("data").getString("address"));

                // The PAN section. fatherName here is also used by the ration card and licence
                // sections further down.
                PanNumber.setText(jsonObject.getJSONObject("data").getString("panNo"));
                PanName.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                PanFatherName.setText(jsonObject.getJSONObject("data").getString("fatherName"));
                DOB.setText(jsonObject.getJSONObject("data").getString("dob"));

                // The account number, holder name and ifsc are required. Only the bank name below
                // is optional.
                AccNumber.setText(jsonObject.getJSONObject("data").getString("accountNumber"));
                AccHolder.setText(jsonObject.getJSONObject("data").getString("accountHolderName"));
                IFSC.setText(jsonObject.getJSONObject("data").getString("ifsc"));

                // Both checks are needed. has alone accepts "bank": null, and getJSONObject would
                // throw on that null and stop all later parsing. For example, a missing bank key,
                // "bank": null, or "bank": {} with no name all show NA. A bank value that is a
                // plain string still throws into the catch.
                if (jsonObject.getJSONObject("data").has("bank") &&
                        !jsonObject.getJSONObject("data").isNull("bank")) {
                    JSONObject bankObject = jsonObject.getJSONObject("data").getJSONObject("bank");
                    Bank.setText(bankObject.optString("name", "NA"));
                } else {
                    Bank.setText("NA");
                }
                // This toast appears whenever parsing gets past the bank step, including runs
                // where a later key fails and the failure toast follows it.
                Toast.makeText(getContext(), "okk", Toast.LENGTH_SHORT).show();


                // The ration card section repeats the user name and fatherName under the card's
                // own number.
                RationCardNumber.setText(jsonObject.getJSONObject("data").getString("rationCardNo"));
                RationCardHolder.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                RFather.setText(jsonObject.getJSONObject("data").getString("fatherName"));

                // The driving licence section follows the same pattern with its own number key.
                LicenceNumber.setText(jsonObject.getJSONObject("data").getString("drivingLicenceNo"));
                LicenceHolderName.setText(jsonObject.getJSONObject("data").getJSONObject("user").getString("name"));
                LFatherName.setText(jsonObject.getJSONObject("data").getString("fatherName"));



                // Each image URL is the base, then user_id, then a fixed folder, then the stored
                // file name. For example, user_id "42" and aadharPhoto "front.jpg" give the base
                // followed by "42/aadhar/front.jpg", so any separator after the base must be part
                // of the base string itself.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/aadhar/"+jsonObject.getJSONObject("data").getString("aadharPhoto")).placeholder(R.drawable.imagepc).into(aadharFrontImg);
                // The back image uses the same folder with a different file key. Each Glide
                // request shows the placeholder until its load completes.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/aadhar/"+jsonObject.getJSONObject("data").getString("aadharBackPhoto")).placeholder(R.drawable.imagepc).into(aadharBackImg);
                // The KYC image loads the same aadharPhoto file as the front image, so both views
                // show one picture.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/aadhar/"+jsonObject.getJSONObject("data").getString("aadharPhoto")).placeholder(R.drawable.imagepc).into(AadharKycImage);
                // The voter card image comes from the voterCard folder.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/voterCard/"+jsonObject.getJSONObject("data").getString("voterCardPhoto")).placeholder(R.drawable.imagepc).into(VotetIdCardImg);
                // The PAN image comes from the pan folder, and the file name is read from
                // panPhoto.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/pan/"+jsonObject.getJSONObject("data").getString("panPhoto")).placeholder(R.drawable.imagepc).into(PanCardImg);
                // The bank passbook image comes from the passbook folder.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/passbook/"+jsonObject.getJSONObject("data").getString("passbookPhoto")).placeholder(R.drawable.imagepc).into(BankPassBookImg);
                // The ration card image comes from the rationCard folder.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/rationCard/"+jsonObject.getJSONObject("data").getString("rationCardPhoto")).placeholder(R.drawable.imagepc).into(RatioCardImg);
                // The demand processing note image shares the user_id prefix and has its own
                // folder.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/demandProcessingNote/"+jsonObject.getJSONObject("data").getString("demandProcessingNotePhoto")).placeholder(R.drawable.imagepc).into(DPNImg);
                // The joint liability group image uses the same URL scheme as the others.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/jointLiabilityGroup/"+jsonObject.getJSONObject("data").getString("jointLiabilityGroupPhoto")).placeholder(R.drawable.imagepc).into(JLGImg);
                // The driving licence image comes from the drivingLicence folder.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/drivingLicence/"+jsonObject.getJSONObject("data").getString("drivingLicencePhoto")).placeholder(R.drawable.imagepc).into(DrivingLicenceImg);
                // The member photo comes from the photo folder. Because user_id is read again for
                // every request, a missing user_id fails at the first image line.
                Glide.with(getContext()).load(Login.Demo_Url_IMAGE_BASE +jsonObject.getJSONObject("data").getString("user_id")+ "/photo/"+jsonObject.getJSONObject("data").getString("photo")).placeholder(R.drawable.imagepc).into(MemberPhotoImg);


                // A badge shows approved only when the value is exactly the text "true". Any other
                // value, such as "false", "TRUE" or an empty string, shows rejected. A missing key
                // throws and stops the remaining badges.
                if(jsonObject.getJSONObject("data").getString("photoStatus").equals("true")){
                    // Approved sets three things together: the tick text, the success background
                    // and green text.
                    PhotoStatus.setText("✓ Approved");
                    PhotoStatus.setBackgroundResource(R.drawable.success_background_colour);
                    PhotoStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    // Rejected sets the cross text, the reject background and red text. The
                    // trailing spaces are part of the shown label.
                    PhotoStatus.setText("✘  Rejected ");
                    PhotoStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    PhotoStatus.setTextColor(getResources().getColor(R.color.red));

                }
                // The Aadhaar badge follows the same rule with the aadharStatus key.
                if(jsonObject.getJSONObject("data").getString("aadharStatus").equals("true")){
                    AadharStatus.setText("✓ Approved");
                    AadharStatus.setBackgroundResource(R.drawable.success_background_colour);
                    AadharStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    AadharStatus.setText("✘  Rejected ");
                    AadharStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    AadharStatus.setTextColor(getResources().getColor(R.color.red));

                }

                // The voter card badge is driven by voterCardStatus.
                if(jsonObject.getJSONObject("data").getString("voterCardStatus").equals("true")){
                    VoterIdCardStatus.setText("✓ Approved");
                    VoterIdCardStatus.setBackgroundResource(R.drawable.success_background_colour);
                    VoterIdCardStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    VoterIdCardStatus.setText("✘  Rejected ");
                    VoterIdCardStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    VoterIdCardStatus.setTextColor(getResources().getColor(R.color.red));

                }

                // The PAN badge is driven by panStatus.
                if(jsonObject.getJSONObject("data").getString("panStatus").equals("true")){
                    PanStatus.setText("✓ Approved");
                    PanStatus.setBackgroundResource(R.drawable.success_background_colour);
                    PanStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    PanStatus.setText("✘  Rejected ");
                    PanStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    PanStatus.setTextColor(getResources().getColor(R.color.red));

                }
                // The bank badge reads passbookStatus, the same key name used for the passbook
                // image folder.
                if(jsonObject.getJSONObject("data").getString("passbookStatus").equals("true")){
                    BankStatus.setText("✓ Approved");
                    BankStatus.setBackgroundResource(R.drawable.success_background_colour);
                    BankStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    BankStatus.setText("✘  Rejected ");
                    BankStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    BankStatus.setTextColor(getResources().getColor(R.color.red));

                }

                // The ration card badge is driven by rationCardStatus.
                if(jsonObject.getJSONObject("data").getString("rationCardStatus").equals("true")){
                    RationStatus.setText("✓ Approved");
                    RationStatus.setBackgroundResource(R.drawable.success_background_colour);
                    RationStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    RationStatus.setText("✘  Rejected ");
                    RationStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    RationStatus.setTextColor(getResources().getColor(R.color.red));

                }

                // The demand processing note badge is driven by demandProcessingNoteStatus.
                if(jsonObject.getJSONObject("data").getString("demandProcessingNoteStatus").equals("true")){
                    DPNStatus.setText("✓ Approved");
                    DPNStatus.setBackgroundResource(R.drawable.success_background_colour);
                    DPNStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    DPNStatus.setText("✘  Rejected ");
                    DPNStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    DPNStatus.setTextColor(getResources().getColor(R.color.red));

                }

                // The joint liability group badge is driven by jointLiabilityGroupStatus.
                if(jsonObject.getJSONObject("data").getString("jointLiabilityGroupStatus").equals("true")){
                    JLGStatus.setText("✓ Approved");
                    JLGStatus.setBackgroundResource(R.drawable.success_background_colour);
                    JLGStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    JLGStatus.setText("✘  Rejected ");
                    JLGStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    JLGStatus.setTextColor(getResources().getColor(R.color.red));

                }
                // The driving licence badge is the last step in the try block, so it is set only
                // when every earlier key was present.
                if(jsonObject.getJSONObject("data").getString("drivingLicenceStatus").equals("true")){
                    DrivingStatus.setText("✓ Approved");
                    DrivingStatus.setBackgroundResource(R.drawable.success_background_colour);
                    DrivingStatus.setTextColor(getResources().getColor(R.color.Green));
                }else{
                    DrivingStatus.setText("✘  Rejected ");
                    DrivingStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    DrivingStatus.setTextColor(getResources().getColor(R.color.red));

                }

            } catch (JSONException e) {
                // Only JSONException is caught here. An exception of any other type thrown by
                // these calls is not handled by this block.
                e.printStackTrace();
                Toast.makeText(getContext(), "Some customer details could not be loaded", Toast.LENGTH_LONG).show();
            }

        }


        // The returned view becomes the fragment's root, carrying the attached click handlers, the
        // filled text and the Glide requests that are still loading.
        return view;

    }
}
