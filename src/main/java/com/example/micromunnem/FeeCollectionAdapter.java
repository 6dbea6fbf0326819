/*
 * A RecyclerView adapter that shows one row per FeeCollectionRecord, with member details, payment
 * details and a status icon, and lets the user delete or approve that payment on a server.
 * onCreateViewHolder reads permission strings from Login.AllPermissionArray and attaches the
 * Delete and Approve handlers. After a confirm dialog, each handler sends a Volley request to
 * Login.Demo_Url with a bearer token from Login.token. A successful reply removes the row through
 * removeAtS. onBindViewHolder fills the row's text, picks its status styling and lets a tap on the
 * member name open memberfulldata.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.example.micromunnem.ModelRecords.FeeCollectionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeCollectionAdapter extends RecyclerView.Adapter<FeeCollectionAdapter.ViewHolder>{
    public  Context context;
    /**
     * Stays empty until the permission scan in onCreateViewHolder finds the delete permission.
     * Nothing resets it, so once set it holds for every later row of this adapter.
     */
    String CollectionDeletePer = "";
    /**
     * Set the same way as the delete flag, but for the approve permission. The two flags are
     * independent, so a user can hold one without the other.
     */
    String CollectionApprovePer = "";
    String NEWiD="";


    /**
     * The same list object the caller passed in, not a copy, so removeAtS also shrinks the
     * caller's list. Row positions index into this list.
     */
    private List<FeeCollectionRecord>FeeCollectionListItem;
    /**
     * A separate copy taken at construction time. Removals made through removeAtS do not change
     * it.
     */
    List<FeeCollectionRecord> NewFeeCollectionList;

    public FeeCollectionAdapter(List<FeeCollectionRecord> listItems, Context context){
        FeeCollectionListItem = listItems;
        this.context=context;
        NewFeeCollectionList=new ArrayList<FeeCollectionRecord>(listItems);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feecollection_rcv,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Runs once for every new view holder and only ever sets the flags, never clears them. For
        // example, an array holding just "member-collection-approve" leaves CollectionDeletePer
        // empty, so Delete shows the no-permission toast while Approve opens its dialog.
        for (int i=0; i<Login.AllPermissionArray.length(); i++) {

            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (o.equals("member-collection-delete")) {
                CollectionDeletePer = "member-collection-delete";
            }
            if (o.equals("member-collection-approve")) {
                CollectionApprovePer = "member-collection-approve";
            }

        }

        // Created once per holder rather than per bind, so the click reads the holder's current
        // adapter position, not the position it was first bound at.
        viewHolder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CollectionDeletePer.equals("member-collection-delete"))
                {


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext()).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle("Are you sure?");
                alertDialog.setMessage("You Delete this Payment !");

                // The positive button only cancels the dialog. The delete itself is wired to the
                // negative button labelled "YES" below.
                alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();
                        // The record is captured when YES is tapped, so the reply can find it by
                        // identity with indexOf even if rows shift while the request is in flight.
                        final FeeCollectionRecord record = FeeCollectionListItem.get(viewHolder.getAdapterPosition());
                        // The record's id is appended as the last path segment, for example
                        // "membercollection/" plus an id of 42 gives ".../membercollection/42",
                        // and is sent as an HTTP DELETE.
                        StringRequest postRequest = new StringRequest(Request.Method.DELETE, Login.Demo_Url+"membercollection/"+record.getIddd(),
                                new Response.Listener<String>()

                                {
                                    @Override
                                    public void onResponse(String response) {


                                        try {
                                            new JSONObject(response);
                                            // The record's current position is looked up when the reply arrives.
                                            // The row is dropped only if the body parses as a JSON
                                            // object; any other body leaves it listed.
                                            int pos = FeeCollectionListItem.indexOf(record);
                                            if (pos != -1) {
                                                removeAtS(pos);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                },

                                new Response.ErrorListener()
                                {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        // Failures are only logged, and the row stays in the list.
                                        // String.valueOf keeps Log.d from receiving a null
                                        // message.
                                        Log.d("errorResponse", String.valueOf(error.getMessage()));
                                    }
                                }
                        ){

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String>  headers = new HashMap<String, String>();
                                // Login.token is read when Volley builds the request, so the token
                                // current at send time is the one used.
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };

                        // A new request queue is built for each confirmed action from the dialog's
                        // root context.
                        RequestQueue queue = Volley.newRequestQueue(v.getRootView().getContext());
                        queue.add(postRequest);
                        progressDialog.dismiss();

                    }
                });

                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();

            }

            else{
                Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

            }

            }

        });

        viewHolder.Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission gate as Delete, using the approve flag.
                if (CollectionApprovePer.equals("member-collection-approve"))
                {



                AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext()).setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.setTitle("Are you sure?");
                alertDialog.setMessage("You Confirm this Payment !");
                alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // As with Delete, the action sits on the negative button labelled "YES".
                alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();

                        final FeeCollectionRecord record = FeeCollectionListItem.get(viewHolder.getAdapterPosition());
                        // Approval is a POST to "membercollection/approve/" followed by the record
                        // id, with no request body and the same bearer header as the delete.
                        StringRequest postRequest = new StringRequest(Request.Method.POST, Login.Demo_Url + "membercollection/approve/" + record.getIddd(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {


                                        progressDialog.dismiss();

                                        try {
                                            new JSONObject(response);
                                            // An approved payment is removed from this list just
                                            // like a deleted one, so the list shows only payments
                                            // still awaiting action.
                                            int pos = FeeCollectionListItem.indexOf(record);
                                            if (pos != -1) {
                                                removeAtS(pos);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }


                                },

                                new Response.ErrorListener() {
                                    // Approval failures are ignored, and the row stays listed.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                }
                        ) {

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };

                        RequestQueue queue = Volley.newRequestQueue(v.getRootView().getContext());
                        queue.add(postRequest);
                        progressDialog.dismiss();

                    }
                });


                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();


            }

            else{
                Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

            }
        }
        });
        return viewHolder;
    }

    /**
     * Removes the row from the backing list and tells the RecyclerView about it. notifyItemRemoved
     * animates the gap, and notifyItemRangeChanged rebinds the rows from the removed position
     * onward so their positions match the shortened list.
     */
    private void removeAtS(int position) {
        FeeCollectionListItem.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,FeeCollectionListItem.size());

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder may be recycled, so every field set here must also be set for the other case,
        // as the status styling below is.
        final FeeCollectionRecord listItem = FeeCollectionListItem.get(position);

        holder.MemberLoanID.setText(listItem.getMemberLoanID());
        holder.MemName.setText(listItem.getMnames());

        holder.Alise.setText(listItem.getAlice());
        holder.Mobile.setText(listItem.getMmobile());
        holder.PayDate.setText(listItem.getPdate());

        holder.PayAmount.setText(listItem.getPamount());
        holder.ReceivedBy.setText(listItem.getRecived());
        holder.EmpCode.setText(listItem.getEmpcode());

        holder.MemCode.setText(listItem.getMcode());
        holder.PaymentMode.setText(listItem.getPaymode());
        holder.PayStatus.setText(listItem.getStatus1());
        holder.iiidd.setText(listItem.getIddd());


        holder.MemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, memberfulldata.class);
                // Looks up the record by the holder's adapter position at click time, so it still
                // resolves to the right record after earlier rows were removed.
                i.putExtra("id", FeeCollectionListItem.get(holder.getAdapterPosition()).getMemProfileId());
                // Needed because the context is stored as a plain Context, and starting an
                // activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);


            }
        });



        // Matching ignores case, so "Pending" and "PENDING" also qualify. Other statuses get the
        // layout's original icon and text colour.
        if (listItem.getStatus1().equalsIgnoreCase("pending")){
            holder.Statusic.setImageResource(R.drawable.pending);
            holder.PayStatus.setTextColor(Color.parseColor("#FF7D7D"));
        } else {
            holder.Statusic.setImageDrawable(holder.defaultStatusIcon);
            holder.PayStatus.setTextColor(holder.defaultStatusColors);
        }
        // When a record has no loan id, the loan-id field shows the payment status instead. This
        // overrides the text set at the top of the method.
        String l = listItem.getMemberLoanID();
        if (l == null )
        {
            holder.MemberLoanID.setText("" + listItem.getStatus1());
        }





    }




    @Override
    public int getItemCount() {
        return FeeCollectionListItem.size();
    }


    /**
     * Looks up each row view once and keeps the references, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView MemberLoanID,loanIds;
        public TextView MemName;
        public TextView Alise;
        public TextView Mobile;
        public TextView PayDate;

        public TextView PayAmount;
        public TextView ReceivedBy;
        public TextView EmpCode;

        public TextView MemCode;
        public TextView PaymentMode;
        public TextView PayStatus,iiidd;
        ImageView Statusic;
        ColorStateList defaultStatusColors;
        Drawable defaultStatusIcon;

        Button Delete,Approve;

        public ViewHolder(View itemView) {
            super(itemView);



            MemberLoanID = (TextView) itemView.findViewById(R.id.lld1s);
            Statusic = (ImageView) itemView.findViewById(R.id.iiid);
            MemCode = (TextView) itemView.findViewById(R.id.Mcode);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            Alise = (TextView) itemView.findViewById(R.id.alice);
            Mobile = (TextView) itemView.findViewById(R.id.Contact1);
            PayDate = (TextView) itemView.findViewById(R.id.paydate);
            PayAmount = (TextView) itemView.findViewById(R.id.EMino);
            ReceivedBy = (TextView) itemView.findViewById(R.id.receivdby);
            EmpCode = (TextView) itemView.findViewById(R.id.Empcode);
            PaymentMode = (TextView) itemView.findViewById(R.id.mode);
            PayStatus = (TextView) itemView.findViewById(R.id.cstatus);
            iiidd = (TextView) itemView.findViewById(R.id.sdf);
            // The colours and icon are saved here, before any bind can change them. A recycled row
            // that showed a pending payment in red is then restored to the original look when it
            // is reused for another status.
            defaultStatusColors = PayStatus.getTextColors();
            defaultStatusIcon = Statusic.getDrawable();

            // Despite the image-like ids, both views are cast to Button, so the layout must
            // declare Button-compatible views at these ids.
            Delete = (Button) itemView.findViewById(R.id.imageView6);
            Approve = (Button) itemView.findViewById(R.id.imageVsdfcview6);



        }



    }

}
