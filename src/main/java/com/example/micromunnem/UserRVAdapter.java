/*
 * Binds a list of UserModal payment entries to user_rv_item rows and lets the user delete, print
 * or open each one. onBindViewHolder fills the texts and reformats the pay date through
 * picformateChange and the shared Dates field. It also turns the loan JSON into an underlined
 * application number and sets delete visibility from the login permission list. Delete asks for
 * confirmation, sends an authenticated DELETE with Volley and, when the reply parses as JSON,
 * removes the entry through removeAt. Other taps open PaymentPrint, memberfulldata or
 * memberloanfullshow, or show the member photo in a dialog.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRVAdapter extends RecyclerView.Adapter<UserRVAdapter.ViewHolder> {

    /**
     * The backing list is kept by reference and shrunk in place by removeAt, so the caller's list
     * loses deleted entries too.
     */
    private List<UserModal> PaidEmiList;
    public Context context;
    /**
     * Shared by all rows: the first bind that finds the permission sets it, and nothing in this
     * adapter resets it.
     */
    String MemDeletePer = "null";

    /**
     * Output of picformateChange, read right after that call in onBindViewHolder.
     */
    String Dates = "";
    String LoanID = "";

    List<UserModal> NewPaidEmiList;

    // passing the constructor parameters.
    public UserRVAdapter(List<UserModal> listItems, Context context)               {
        this.PaidEmiList = listItems;
        this.context = context;
        this.NewPaidEmiList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // this method is use to inflate the layout file
        // which we have created for our recycler view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_rv_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // we are using a data model class to get data
        UserModal listItem = PaidEmiList.get(position);

        // on below line we are setting data to our text view

        holder.MeName.setText(listItem.getMemsName());
        holder.MeCode.setText(listItem.getMemsCode());
        holder.MeMobile.setText(listItem.getMemsMobile());
        holder.MeStatus.setText(listItem.getEmiStatus());
        holder.MeAmount.setText("₹ " + listItem.getEmiAmount());

        if(Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")){
            holder.DeleteB.setVisibility(View.GONE);
        }else{
            holder.DeleteB.setVisibility(View.VISIBLE);
        }

        // The stored spelling "panulty" is shown as "penalty"; any other type is shown unchanged.
        if(listItem.getEmiType().equals("panulty")){
           holder.MeType.setText("penalty");
        }else{
            holder.MeType.setText(listItem.getEmiType());
        }
        holder.MeReceivedBy.setText(listItem.getReceivedBy());
        holder.MeLoanId.setText(listItem.getMemLoanId());

        String MemLoanPlan = listItem.getMemLoanId();
        String Date = listItem.getEMiPayDate();
        // picformateChange writes into Dates instead of returning a value, so this call must come
        // before Dates is read on the next line.
        picformateChange(Date);
        holder.MePayDate.setText(Dates);

 JSONObject jsonObj = null;
 try {
  // The loan id field holds a JSON object; if it does not parse, the catch leaves the cell showing
  // the raw text set above.
  jsonObj = new JSONObject(MemLoanPlan);
  if (holder.MeLoanId.getText().toString().equals("null")){
   holder.MeLoanId.setText("Null");
  }else{
   // Otherwise the cell shows only applicationNo, underlined across its full length; the MeLoanId
   // click handler below opens that loan.
   holder.MeLoanId.setText(jsonObj.getString("applicationNo"));
   String Ss = jsonObj.getString("applicationNo");
   SpannableString spannableString = new SpannableString(Ss);
   UnderlineSpan underlineSpan = new UnderlineSpan();
   spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   holder.MeLoanId.setText(spannableString);
  }
 } catch (JSONException e) {
  e.printStackTrace();
 }

        // Every permission string is scanned on each bind. A match sets MemDeletePer, and because
        // nothing clears it, one match keeps delete enabled for all later rows.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
                                        String o = null;
                                        try {
                                            o = Login.AllPermissionArray.getString(i);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(o.equals("member-collection-delete")){
                                            MemDeletePer = "member-collection-delete";
                                        }
        }

        LoanID = holder.MeLoanId.getText().toString();

        String status = listItem.getEmiStatus();




        // This runs after the user-type check above, so the permission decides the button's final
        // visibility.
        if (MemDeletePer.equals("member-collection-delete")){
            holder.DeleteB.setVisibility(View.VISIBLE);
        }else{
            holder.DeleteB.setVisibility(View.GONE);
        }

        // Only "approved" (case ignored) shows green; every other value reads as orange Pending.
        if (status.equalsIgnoreCase("approved")) {
            holder.MeStatus.setText("Approved");
            holder.MeStatus.setTextColor(Color.parseColor("#32CD32")); // Green
        }else{
            holder.MeStatus.setText("Pending");
            holder.MeStatus.setTextColor(Color.parseColor("#FFFF9800")); // Orange
        }


        holder.DeleteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked again at tap time; without it only a toast is shown.
                if (MemDeletePer.equals("member-collection-delete")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert);

                    alertDialog.setTitle("Are you sure?");
                    alertDialog.setMessage("You Delete this Payment !");

                    // Here the positive slot is labelled CANCEL and closes the dialog, while the
                    // negative slot, labelled YES, performs the delete.
                    alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            ProgressDialog progressDialog
                                    = new ProgressDialog(v.getRootView().getContext());

                            progressDialog.setMessage(
                                    "Loading data............");
                            progressDialog.show();
                            // Captured before the request is sent, so the response handler can
                            // find this same object again.
                            final UserModal deletedItem = PaidEmiList.get(holder.getAdapterPosition());

                            // The URL ends in the entry's id, for example Demo_Url +
                            // "membercollection/" + "42"; the id comes from the row's adapter
                            // position at the moment YES is pressed.
                            StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "membercollection/" + PaidEmiList.get(holder.getAdapterPosition()).getId(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        // Parsing the reply is the success test: a body that is
                                        // not JSON throws, the catch runs, and the row stays.
                                        JSONObject jsonObject = new JSONObject(response);

                                        // The row is looked up by item when the response arrives,
                                        // because rows may have shifted since the tap.
                                        int deletedPos = PaidEmiList.indexOf(deletedItem);
                                        if (deletedPos >= 0) {
                                            removeAt(deletedPos);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<>();
                                    // Each delete request carries Login.token as a bearer token.
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };

                            // A new Volley queue is created for every delete confirmation.
                            RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                            requestQueue.add(request);
                            progressDialog.dismiss();
                        }
                    });

                    AlertDialog dialog = alertDialog.create();
                    dialog.show();


                }else{
                    Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getRootView().getContext(), PaymentPrint.class);
                // getAdapterPosition is read at tap time, so this passes the entry currently in
                // this row, not the one the listener was first bound with.
                i.putExtra("message_key", PaidEmiList.get(holder.getAdapterPosition()).getId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getRootView().getContext().startActivity(i);
            }
        });


        // The photo URL is image base + UserId + "/photo/" + IMG; the placeholder shows while the
        // image loads and again if it fails to load.
        Glide.with(context)
                .load(Login.Demo_Url_IMAGE_BASE +listItem.getUserId()+ "/photo/"+ listItem.getIMG())
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder)
                .into(holder.IMG);

        holder.IMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the same photo URL into the dpshow layout and shows it in a cancelable
                // dialog.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(v.getRootView().getContext());
                View dialogView = LayoutInflater.from(v.getRootView().getContext()).inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = (ImageView) dialogView.findViewById(R.id.boximage);
                Glide.with(context)
                        .load(Login.Demo_Url_IMAGE_BASE +listItem.getUserId()+ "/photo/"+ listItem.getIMG())
                        .error(R.drawable.userplaceholder)
                        .placeholder(R.drawable.userplaceholder)
                        .into(dialog_profile_image);

                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }
        });

        holder.MeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, memberfulldata.class);
                // The member profile is opened by MemProfileId, not by the row id.
                i.putExtra("id", PaidEmiList.get(holder.getAdapterPosition()).getMemProfileId());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        holder.MeLoanId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares the displayed text, so a cell showing the raw "null" gives only a
                // toast. Otherwise the loan is opened by MemLoanPlanId, not by the application
                // number shown.
                if(holder.MeLoanId.getText().toString().equals("null")){
                    Toast.makeText(context, "Sorry ", Toast.LENGTH_SHORT).show();
                }else{
                    String UID = PaidEmiList.get(holder.getAdapterPosition()).getMemLoanPlanId();
                    Intent i = new Intent(context, memberloanfullshow.class);
                    i.putExtra("id", UID);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            }
        });
    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy, moving the day to the front and the year to the end.
     * parse reads only the leading date, so a trailing time part still parses. A date that does
     * not parse leaves Dates as it was.
     */
    private void picformateChange(String date) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date oneWayTripDate = input.parse(date);                 // parse input
            String NewDate = output.format(oneWayTripDate);    // format output
            Dates = NewDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void removeAt(int position) {
        PaidEmiList.remove(position);
        // notifyItemRemoved animates the removed row; notifyItemRangeChanged then rebinds the rows
        // from that position onward so their data matches the shifted list.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, PaidEmiList.size());
    }


    @Override
    public int getItemCount() {
        return PaidEmiList.size();
    }

    /**
     * Each row view is looked up once, when the row is created; Print and DeleteB are Buttons and
     * IMG holds the member photo.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // on below line we are creating variable for text view.

        public TextView MeName,MeCode,MeMobile,MeStatus,MeLoanId,MeAmount,MeType,MeReceivedBy,MePayDate;
         public Button Print,DeleteB;

         public ImageView IMG;

        public ViewHolder(View itemView) {
            super(itemView);

            MeName = itemView.findViewById(R.id.Mname);
            MeCode = itemView.findViewById(R.id.alice);
            MeMobile = itemView.findViewById(R.id.Contact1);
            MeStatus = itemView.findViewById(R.id.cstatus);
            MeLoanId = itemView.findViewById(R.id.lld1s);
            MeAmount = itemView.findViewById(R.id.EMino);
            MeType = itemView.findViewById(R.id.Mcode);
            MeReceivedBy = itemView.findViewById(R.id.receivdby);
            MePayDate = itemView.findViewById(R.id.paydate);
            Print = itemView.findViewById(R.id.imageView67);
            DeleteB = itemView.findViewById(R.id.imageView6);

            IMG = itemView.findViewById(R.id.iiid);
        }
    }
}
