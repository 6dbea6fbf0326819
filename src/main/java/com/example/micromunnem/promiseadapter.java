/*
 * RecyclerView adapter listing promise-to-pay records whose data is JSON. onBindViewHolder parses
 * each record's JSON, fills the row's labels and attaches a tap handler. The tap opens a bottom
 * sheet with the promise note, an address and a button to dial the member. For the address,
 * getAddressFromLocation reverse-geocodes the record's coordinates on a background thread and
 * posts the result back to the label. PromiseList is held by reference, so the count and every
 * binding follow the caller's list.
 */
package com.example.micromunnem;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class promiseadapter extends RecyclerView.Adapter<promiseadapter.ViewHolder> {
    public Context context;
    String MemDeletePer="null";
    String Dates="";
    String LoanID="";
    /**
     * Shared by all rows and overwritten each time a sheet opens. The background lookup uses its
     * own parsed copies, so a later tap can't change an earlier lookup.
     */
    String latitude,longitude;
    private  List<promise_to_pay_model> PromiseList;
    List<promise_to_pay_model> NewPromiseList;
    public promiseadapter(List<promise_to_pay_model> listItems, Context context)
    {
        this.PromiseList=listItems;
        this.context=context;
        NewPromiseList = new ArrayList<>(listItems);

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.promise_pay_rcv,parent,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final promise_to_pay_model  listItem=PromiseList.get(position);;
        try {
            // Alldata's string form must be a JSON object with member{name,code,mobile},
            // member_loan_plan{applicationNo}, branch{name}, amt and promiseDate. A missing (or
            // null) object or key shows as empty text, so every field and the row's click handler
            // are set in each binding and a recycled row keeps nothing of its previous record.
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAlldata()));
            Log.i("FadeMove", "ALLLLL" + jsonObj);
            JSONObject member = jsonObj.optJSONObject("member"), plan = jsonObj.optJSONObject("member_loan_plan"), branch = jsonObj.optJSONObject("branch");
            holder.MeName.setText(member == null ? "" : member.optString("name")+" ( "+member.optString("code")+" )");
            holder.LoanId.setText(plan == null ? "" : plan.optString("applicationNo"));
            holder.BRANCH.setText(branch == null ? "" : branch.optString("name"));
            holder.Amt.setText(jsonObj.optString("amt"));
            holder.PromiseDate.setText(jsonObj.optString("promiseDate"));
            holder.callnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new sheet is inflated on every tap, so nothing carries over from a
                    // previous record's sheet.
                    BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(context);
                    bottomSheetDialog.setContentView(R.layout.check);
                    TextView PromiseNote=(TextView) bottomSheetDialog.findViewById(R.id.pnamer);
                    TextView PromiseAddress=(TextView) bottomSheetDialog.findViewById(R.id.pnamSDFdsfger);
                    Button Approve=(Button) bottomSheetDialog.findViewById(R.id.updates);

                    try {
                        // Parsed again at tap time for the sheet's fields. The dial button below
                        // uses the object parsed during binding, because this local exists only
                        // inside the try block.
                        JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAlldata()));
                        PromiseNote.setText(jsonObj.getString("promiseNote"));
                        // The address label briefly shows the note. It is then replaced by
                        // "Address Not Found", "NA" or the lookup result. If promiseNote or
                        // latitude is missing, the JSONException stops here: the address label
                        // keeps the note when only latitude is missing, and its layout text when
                        // promiseNote is missing, but the dial button is still wired.
                        PromiseAddress.setText(jsonObj.getString("promiseNote"));
                        // org.json's getString returns the text "null" for a JSON null value,
                        // which is what this compares against.
                        if(jsonObj.getString("latitude").equals("null"))
                        {
                            PromiseAddress.setText("Address Not Found");
                        }
                        else {
                            latitude = jsonObj.getString("latitude");
                            longitude = jsonObj.getString("longitude");
                            // Both coordinates must be numeric text; empty or other text shows
                            // "NA". The address is looked up off the UI thread and shown when it
                            // arrives.
                            try {
                                double l1 = Double.parseDouble(latitude);
                                double l2 = Double.parseDouble(longitude);
                                new Thread(() -> {
                                    String locations = getAddressFromLocation(l1, l2);
                                    // post() moves the update to the UI thread; a null result from
                                    // the lookup leaves the label empty.
                                    PromiseAddress.post(() -> PromiseAddress.setText(locations));
                                }).start();
                            } catch (NumberFormatException e) {
                                PromiseAddress.setText("NA");
                            }
                        }
                   } catch (final JSONException e) {
                       e.printStackTrace();
                   }
                    Approve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phoneNumber = null;
                            try {
                                // If the member object or its mobile is missing, the exception is
                                // only logged, and the dial URI is built from null.
                                phoneNumber = jsonObj.getJSONObject("member").getString("mobile");
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            context.startActivity(intent);
                        }
                    });
                    bottomSheetDialog.show();
                }
            });
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes to the first address line of the first match. It runs synchronously on the
     * calling thread (a background one: it may do network I/O) and returns null when nothing is
     * found or an IOException occurs.
     */
    private String getAddressFromLocation(double lat,double lng) {
        // Uses the device's default locale for the language of the address text.
        Geocoder geocoder=new Geocoder(context, Locale.getDefault());
        String locations=null;
        try {
            // Asks for at most one match, so only the first address line of that match can be
            // returned.
            List<Address> addresses=geocoder.getFromLocation(lat,lng,1);
            if(addresses.size()>0)
            {
                Address address=addresses.get(0);
                locations=address.getAddressLine(0);
                return locations;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locations;
    }

    @Override
    public int getItemCount() {
        // Counts the list passed in, so the caller must notify the adapter after changing it.
        return PromiseList.size();
    }
    /**
     * Amt is found by the id cityname and PromiseDate by the id sname; binding depends on these
     * pairings.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView MeName,LoanId,Amt,BRANCH,PromiseDate;
        public ConstraintLayout callnow;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            MeName=(TextView)itemView.findViewById(R.id.Mname);
            LoanId=(TextView)itemView.findViewById(R.id.loanid);
            Amt=(TextView) itemView.findViewById(R.id.cityname);
            BRANCH=(TextView) itemView.findViewById(R.id.branchh);
            PromiseDate=(TextView) itemView.findViewById(R.id.sname);
            callnow=(ConstraintLayout) itemView.findViewById(R.id.callnow);
        }
    }
}
