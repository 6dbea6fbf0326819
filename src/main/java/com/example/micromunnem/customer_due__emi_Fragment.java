/*
 * Shows the current due EMI of one loan from the JSON text passed in the "id" argument. When
 * currentDueEmi.arrear is null, the amount panel is hidden and an image is shown in its place.
 * Otherwise the arrear amount and EMI number are filled in and the image is hidden. Without
 * arguments, or when the JSON lacks these keys, the layout keeps its default contents.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class customer_due__emi_Fragment extends Fragment {
    TextView Amount,EMINumber,Pay;
    ImageView ImageLoan;
    ConstraintLayout amt_loan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     View view=inflater.inflate(R.layout.fragment_customer_due__emi_, container, false);
        Amount = (TextView) view.findViewById(R.id.texfdFDGsdfFxtView2);
        EMINumber = (TextView) view.findViewById(R.id.texfddfgFDGFxtView2);
        Pay = (TextView) view.findViewById(R.id.texfdFDGsdfdfgFxtView2);
        amt_loan=view.findViewById(R.id.amt_loan);
        ImageLoan=view.findViewById(R.id.image1);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String id1 = bundle.getString("id");
            String jsonString = id1;

            try {
                // Create JSONObject from JSON string
                JSONObject jsonObject = new JSONObject(jsonString);
                // If "currentDueEmi" or "arrear" is missing, a JSONException is thrown here, only
                // logged, and no visibility changes are made.
                JSONObject jsonObject1 = jsonObject.getJSONObject("currentDueEmi");
                String arrear = jsonObject1.getString("arrear");
                // Android's getString returns a JSON null as the text "null", and this comparison
                // catches that case.
                if (arrear.equals("null"))
                {
                    amt_loan.setVisibility(View.GONE);
                    ImageLoan.setVisibility(View.VISIBLE);
                }else {
                    ImageLoan.setVisibility(View.GONE);
                    // The arrear is read again from the root object; the value equals the one
                    // already held in arrear.
                    Amount.setText(jsonObject.getJSONObject("currentDueEmi").getString("arrear"));
                    EMINumber.setText(jsonObject.getJSONObject("currentDueEmi").getString("emiNo"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        return view;
    }



}
