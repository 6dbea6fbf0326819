/*
 * Shows a guarantor's photo, Aadhar and PAN documents in a fragment: the JSON string in the "id"
 * argument is parsed, five images are loaded with Glide, text views are filled, and three status
 * badges are coloured. Two header layouts each show or hide a collapsible section with an animated
 * transition. All view lookups run first in onCreateView, because both the click listeners and the
 * JSON binding read the fields they set.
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
 * The view fields are package-private and are assigned only in onCreateView, so they are null
 * until that method has run.
 */
public class CoApplicantDocsFragment extends Fragment {

    /**
     * CoApplicantPhoneNumber receives guarantorPhone and CoApplicantNarration receives
     * guarantorNarration, while CoPanName and CoADDRESpAN repeat the name and address. The three
     * status views get badge text, background and colour.
     */
    TextView
            CoApplicantAadharNumber,
            CoApplicantName,
            CoApplicantPhoneNumber,
            CoApplicantAddress,
            CoApplicantNarration,
            CoApplicantPanNumber,
            CoPanName,
            CoADDRESpAN,
            PhotoStatus,
            AadharStatus,
            PanStatus;
    /**
     * coaadharfrontImg and coaadharFImg are both loaded from the same guarantorAadharPhoto URL,
     * and coaadharBImg shows the back photo.
     */
    ImageView cophotoImg, copanImg, coaadharfrontImg, coaadharFImg, coaadharBImg;

    ConstraintLayout expandableCOAadhar;
    ConstraintLayout expandableViewCOPanCard;
    /**
     * cardView1 and cardView2 are the transition scene roots, so the whole card animates its
     * resize when a section opens or closes.
     */
    CardView cardView1;
    CardView cardView2;
    ConstraintLayout clayout1;
    ConstraintLayout clayout2;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_co_applicant_docs, container, false);
        cophotoImg =(ImageView)view.findViewById(R.id.CoApplicanPhoto);
        copanImg =(ImageView)view.findViewById(R.id.CoApplicanPanPhoto);
        coaadharfrontImg =(ImageView)view.findViewById(R.id.CoApplicanAadharFront);
        coaadharFImg =(ImageView)view.findViewById(R.id.imageView12saadhar11);
        coaadharBImg =(ImageView)view.findViewById(R.id.imageView12saadharBACK11);



        CoApplicantAadharNumber = (TextView)view.findViewById(R.id.AadharNoshow11);
        CoApplicantName = (TextView)view.findViewById(R.id.Nameaadharshow11);
        CoApplicantPhoneNumber = (TextView)view.findViewById(R.id.DOBaADHARshow11);
        CoApplicantAddress = (TextView)view.findViewById(R.id.AadharAaddressShow11);
        CoApplicantNarration = (TextView)view.findViewById(R.id.FATHERNAMESHOW12);

        CoApplicantPanNumber = (TextView)view.findViewById(R.id.PANNUMBERSHOW12);
        CoPanName = (TextView)view.findViewById(R.id.NAMESHOW12);
        CoADDRESpAN = (TextView)view.findViewById(R.id.DOBSHOW12);

        PanStatus = (TextView)view.findViewById(R.id.PanStatus);
        PhotoStatus = (TextView)view.findViewById(R.id.photoStatus);
        AadharStatus = (TextView)view.findViewById(R.id.AadharStatus);

//AADHAR
        expandableCOAadhar = view.findViewById(R.id.expandableView1aadhar11);
        clayout1 = view.findViewById(R.id.cc1);
        cardView1= view.findViewById(R.id.aadhrCardddd);
//PAN
        expandableViewCOPanCard = view.findViewById(R.id.expandableView12);
        clayout2 = view.findViewById(R.id.cc2);
        cardView2= view.findViewById(R.id.cardpan);

        // Any state other than GONE, INVISIBLE included, collapses the section to GONE.
        // beginDelayedTransition must run before setVisibility so AutoTransition can record the
        // starting layout and animate the fade and resize on the next layout pass.
        clayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableCOAadhar.getVisibility()==View.GONE){

                    TransitionManager.beginDelayedTransition(cardView1,
                            new AutoTransition());
                    expandableCOAadhar.setVisibility(View.VISIBLE);

                } else {
                    TransitionManager.beginDelayedTransition(cardView1,
                            new AutoTransition());
                    expandableCOAadhar.setVisibility(View.GONE);
                }
            }
        });
        // Same toggle as the Aadhar header, applied to the PAN section inside cardView2.
        clayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandableViewCOPanCard.getVisibility()==View.GONE){

                    TransitionManager.beginDelayedTransition(cardView2,
                            new AutoTransition());
                    expandableViewCOPanCard.setVisibility(View.VISIBLE);

                } else {
                    TransitionManager.beginDelayedTransition(cardView2,
                            new AutoTransition());
                    expandableViewCOPanCard.setVisibility(View.GONE);
                }
            }
        });

        // With no arguments, nothing is bound and every view keeps its layout defaults.
        Bundle args = getArguments();
        if (args != null) {
            String  jsonString = args.getString("id");

            // Everything is bound in one try block. The first missing key throws, and every view
            // after it stays unbound while earlier ones keep their values; a short message tells
            // the user the details are incomplete.
            try {
                // The payload is expected to look like {"data": {...}}. Every field is read with
                // getString, which throws JSONException when a key is absent.
                JSONObject obj = new JSONObject(jsonString);
                // The URL is built as base + user_id + folder + file name, with no separator after
                // the base. For example, user_id "42" and file "p.jpg" give base +
                // "42/guarantorPhoto/p.jpg", so the base must end with any needed slash. The
                // placeholder shows until the load finishes.
                Glide.with(getContext())
                        .load( Login. Demo_Url_IMAGE_BASE +obj.getJSONObject("data").getString("user_id") + "/guarantorPhoto/"
                                +obj.getJSONObject("data").getString("guarantorPhoto"))
                        .placeholder(R.drawable.imagepc)
                        .into(cophotoImg);

                // The PAN image comes from the guarantorPan folder and uses the guarantorPanPhoto
                // file name.
                Glide.with(getContext())
                        .load( Login. Demo_Url_IMAGE_BASE +obj.getJSONObject("data").getString("user_id") + "/guarantorPan/"
                                +obj.getJSONObject("data").getString("guarantorPanPhoto"))
                        .placeholder(R.drawable.imagepc)
                        .into(copanImg);

                Glide.with(getContext())
                        .load( Login. Demo_Url_IMAGE_BASE +obj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/"
                                +obj.getJSONObject("data").getString("guarantorAadharPhoto"))
                        .placeholder(R.drawable.imagepc)
                        .into(coaadharfrontImg);

                // This URL is identical to the previous request, so a second Aadhar front view
                // shows the same image.
                Glide.with(getContext())
                        .load( Login. Demo_Url_IMAGE_BASE +obj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/"
                                +obj.getJSONObject("data").getString("guarantorAadharPhoto"))
                        .placeholder(R.drawable.imagepc)
                        .into(coaadharFImg);

                // The back photo shares the guarantorAadhar folder with the front, and only the
                // file-name key differs.
                Glide.with(getContext())
                        .load( Login. Demo_Url_IMAGE_BASE +obj.getJSONObject("data").getString("user_id") + "/guarantorAadhar/"
                                +obj.getJSONObject("data").getString("guarantorAadharBackPhoto"))
                        .placeholder(R.drawable.imagepc)
                        .into(coaadharBImg);

               // These are plain text bindings. The name and address are each read twice, so the
               // Aadhar and PAN sections show the same values.
               CoApplicantAadharNumber.setText(obj.getJSONObject("data").getString("guarantorAadharNo"));
               CoApplicantName.setText(obj.getJSONObject("data").getString("guarantorName"));
               CoApplicantAddress.setText(obj.getJSONObject("data").getString("guarantorAddress"));
               CoApplicantPhoneNumber.setText(obj.getJSONObject("data").getString("guarantorPhone"));
               CoApplicantNarration.setText(obj.getJSONObject("data").getString("guarantorNarration"));
               CoApplicantPanNumber.setText(obj.getJSONObject("data").getString("guarantorPanNo"));
               CoPanName.setText(obj.getJSONObject("data").getString("guarantorName"));
               CoADDRESpAN.setText(obj.getJSONObject("data").getString("guarantorAddress"));
                // The comparison is an exact, case-sensitive match on "true". Any other value,
                // such as "false", "", "TRUE" or "1", shows the red Rejected badge.
                if ((obj.getJSONObject("data").getString("guarantorAadharStatus").equals("true")))
                {
                    AadharStatus.setText("✓ Approved");
                    AadharStatus.setBackgroundResource(R.drawable.success_background_colour);
                    AadharStatus.setTextColor(getResources().getColor(R.color.Green));
                }else {
                    AadharStatus.setText("✘  Rejected ");
                    AadharStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    AadharStatus.setTextColor(getResources().getColor(R.color.red));

                }
                // Same rule for the PAN badge. If this key is missing, the throw also leaves the
                // photo badge below unset.
                if ((obj.getJSONObject("data").getString("guarantorPanStatus").equals("true")))
                {
                    PanStatus.setText("✓ Approved");
                    PanStatus.setBackgroundResource(R.drawable.success_background_colour);
                    PanStatus.setTextColor(getResources().getColor(R.color.Green));
                }else {
                    PanStatus.setText("✘  Rejected ");
                    PanStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    PanStatus.setTextColor(getResources().getColor(R.color.red));
                }
                // The photo badge is checked last, so a missing key anywhere earlier leaves it at
                // its layout default.
                if ((obj.getJSONObject("data").getString("guarantorPhotoStatus").equals("true")))
                {
                    PhotoStatus.setText("✓ Approved");
                    PhotoStatus.setBackgroundResource(R.drawable.success_background_colour);
                    PhotoStatus.setTextColor(getResources().getColor(R.color.Green));
                }else {
                    PhotoStatus.setText("✘  Rejected ");
                    PhotoStatus.setBackgroundResource(R.drawable.reject_backfround_color);
                    PhotoStatus.setTextColor(getResources().getColor(R.color.red));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Some customer details could not be loaded", Toast.LENGTH_LONG).show();
            }
        }

        // The view is returned even after a JSONException, so a partly bound screen is shown along
        // with the toast.
        return view;
    }
}
