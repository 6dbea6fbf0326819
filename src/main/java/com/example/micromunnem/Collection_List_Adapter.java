/*
 * Displays a list of member collection payments in a RecyclerView and lets the user delete or
 * approve each one on the server. onCreateViewHolder reads the logged-in user's permissions from
 * Login, inflates a row and wires its Delete and Approve buttons. Each button asks for
 * confirmation and sends an authenticated Volley request to Login.Demo_Url with the record's id.
 * On a response that parses as JSON, it removes that record from the list through removeAt.
 * onBindViewHolder fills a row from a Collection_List_Record, marks pending statuses, adds the
 * amount to a running total and makes the name and loan id open detail screens.
 */
package com.example.micromunnem;

import android.app.Dialog;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Collection_List_Adapter extends RecyclerView.Adapter<Collection_List_Adapter.ViewHolder> {

    /**
     * Backing list shown by the adapter. It is the caller's own list, not a copy, so removeAt
     * shrinks it for the caller as well.
     */
    private List<Collection_List_Record> CollectionListItem;
    /**
     * Used for the permission toasts and for starting the detail activities.
     */
    public Context context;
    /**
     * Copy of the records as they were at construction; removals from CollectionListItem do not
     * change it.
     */
    List<Collection_List_Record> NewCollectionList;
    /**
     * Each holds its permission name once the user is found to have it, and stays empty otherwise;
     * the click handlers compare against these exact strings.
     */
    String CollectionDeletePer = "";
    String CollectionApprovePer= "";
    /**
     * Overwritten with the id of whichever row was bound last.
     */
    String NEWiD = "";
    /**
     * Running sum of the amounts of rows bound so far. Nothing in this class resets it, so it
     * grows on every bind.
     */
    double tt = 0.00;

    public Collection_List_Adapter(List<Collection_List_Record> listItems, Context context){
        this.CollectionListItem = listItems;
        this.context = context;
        NewCollectionList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collection_list_rcv,parent,false);

        // for matching permission
        for(int i =0;i< Login.AllPermissionArray.length();i++){
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(o.equals("member-collection-delete")){
                CollectionDeletePer = "member-collection-delete";
            }
            if(o.equals("member-collection-approve")){
                CollectionApprovePer = "member-collection-approve";
            }
        }

        ViewHolder viewHolder = new ViewHolder(v);

        // Listeners are attached once per holder here, not per bind, so they must find the current
        // record through the holder's position when clicked.
        viewHolder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission, tapping only shows a toast and no request is sent.
                if(CollectionDeletePer.equals("member-collection-delete")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                            // set icon
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            // set title
                            .setTitle("Are you sure?")
                            // set message
                            .setMessage("You Delete this Payment !");

                    // set positive button: cancel
                    alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // set negative button: confirm delete
                    alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        // The request is built only after YES; CANCEL closes the dialog without
                        // contacting the server.
                        public void onClick(DialogInterface dialog, int which) {
                            final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                            progressDialog.setMessage("Loading data............");
                            progressDialog.show();

                            // The row id is resolved when YES is tapped, not when the button was
                            // bound. The same record is looked up again in the list in onResponse
                            // for the removal.
                            final Collection_List_Record record = CollectionListItem.get(viewHolder.getAdapterPosition());
                            // DELETE goes to membercollection/ followed by the record's id, so an
                            // id of 42 gives membercollection/42. getHeaders adds the bearer token
                            // from Login.token.
                            StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "membercollection/"+record.getIddd(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {
                                        // The body must parse as JSON for the row to be removed.
                                        // If it doesn't, the JSONException skips removeAt and the
                                        // row stays.
                                        JSONObject object = new JSONObject(response);
                                        // Collection_List_Record does not override equals, so
                                        // indexOf matches this exact object. Its index may differ
                                        // from the tapped position if other rows were removed
                                        // meanwhile, and -1 means it is already gone.
                                        int pos = CollectionListItem.indexOf(record);
                                        if (pos != -1) {
                                            removeAt(pos);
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
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };

                            // A new request queue is built for each confirmed action.
                            RequestQueue queue = Volley.newRequestQueue(v.getRootView().getContext());
                            queue.add(request);
                            progressDialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();

                    dialog.show();
                }else {
                    Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Follows the delete flow, but sends a POST and shows a result dialog for success and for
        // failure.
        viewHolder.Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(CollectionApprovePer.equals("member-collection-approve")){
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                            // set icon
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            // set title
                            .setTitle("Are you sure?")
                            // set message
                            .setMessage("You Confirm this Payment !");

                    // set positive button: cancel
                    alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // set negative button: confirm approval
                    alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                            progressDialog.setMessage("Loading data............");
                            progressDialog.show();



                            final Collection_List_Record record = CollectionListItem.get(viewHolder.getAdapterPosition());
                            // Approval is a POST to membercollection/approve/ plus the record id,
                            // with the same bearer header as delete. On success the record leaves
                            // this list just as a deleted one does.
                            StringRequest request = new StringRequest(Request.Method.POST, Login.Demo_Url + "membercollection/approve/"+record.getIddd(), new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The progress dialog closes first, so it is gone whether or
                                    // not the body parses.
                                    progressDialog.dismiss();
                                    try {
                                        JSONObject object = new JSONObject(String.valueOf(response));
                                        int pos = CollectionListItem.indexOf(record);
                                        if (pos != -1) {
                                            removeAt(pos);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The success dialog sits outside the try block, so it is
                                    // shown even when the body is not valid JSON and the row was
                                    // not removed.
                                    final Dialog dialog = new Dialog(v.getContext());
                                    dialog.setContentView(R.layout.dialog_box_verify);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    // With outside touches ignored, only the OK button closes it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextView createAlert = (TextView) dialog.findViewById(R.id.afdv);
                                    createAlert.setText("Approve Successfully !");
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

                                    progressDialog.dismiss();

                                    Log.d("FadeMove","ERR : "+error);
                                    String responseBody = "";
                                    // networkResponse is null when no HTTP response arrived, for
                                    // example on a timeout or with no connection, and then
                                    // responseBody stays empty.
                                    if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
                                        responseBody  = new String(error.networkResponse.data, StandardCharsets.UTF_8);}

                                    try {
                                        // An empty or non-JSON body, or a body without an "error"
                                        // key, throws here; the catch only logs it and no dialog
                                        // appears. A body such as {"error":"Already approved"}
                                        // shows that text.
                                        JSONObject jsonObject = new JSONObject(responseBody);

                                        final Dialog dialog = new Dialog(v.getRootView().getContext());
                                        dialog.setContentView(R.layout.alerat_for_settlement);
                                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                        TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                        dialog.setCanceledOnTouchOutside(false);
                                        TextAleart.setText(jsonObject.getString("error"));
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dismissing the progress dialog again is harmless,
                                                // since dismissing a dialog that is already closed
                                                // does nothing.
                                                progressDialog.dismiss();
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

                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };

                            RequestQueue queue = Volley.newRequestQueue(v.getRootView().getContext());
                            queue.add(request);
                            progressDialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();

                    dialog.show();
                }else {
                    Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return viewHolder;
    }

    /**
     * Removes a record and tells the RecyclerView, so it animates the row out and rebinds the rows
     * after it. Example: removing position 1 from 5 records leaves 4, then notifies a range
     * starting at 1 with count 4.
     */
    private void removeAt(int position) {
        CollectionListItem.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, CollectionListItem.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Holders are reused, so every view must be set for every row; that is why the status
        // branch sets both the icon and the colour in each case.
        Collection_List_Record listItem = CollectionListItem.get(position);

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

        // getStatus1() must be non-null here. The match ignores case, so "Pending" and "PENDING"
        // also get the pending icon and colour. Other statuses get the layout's original icon and
        // text colour.
        if (listItem.getStatus1().equalsIgnoreCase("pending")) {
            holder.Statusic.setImageResource(R.drawable.pending);
            holder.PayStatus.setTextColor(Color.parseColor("#FF7D7D"));
        } else {
            holder.Statusic.setImageDrawable(holder.defaultStatusIcon);
            holder.PayStatus.setTextColor(holder.defaultStatusColors);
        }

        String getPayaMOUNT = listItem.getPamount();
        // The amount can arrive as the text "null" and then counts as zero. Any other non-numeric
        // text makes parseDouble throw NumberFormatException. Example: amounts "250" and "null"
        // add 250.0 and 0.0 to tt.
        if(getPayaMOUNT.equals("null")){
            getPayaMOUNT="0";
        }
        tt+= Double.parseDouble(getPayaMOUNT);
        Log.i("FadeMove","Toata Approvel Amt : "+tt);
        String itemId = listItem.getIddd();
        NEWiD = itemId;

        // These listeners are replaced on every bind and look the record up at click time through
        // getAdapterPosition, so they follow rows that shift after removals.
        holder.MemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, memberfulldata.class);
                i.putExtra("id", CollectionListItem.get(holder.getAdapterPosition()).getMemProfileId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // such as an application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        holder.MemberLoanID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The loan screen gets the loan plan id, not the loan id shown in the tapped text.
                String UID = CollectionListItem.get(holder.getAdapterPosition()).getMemLoanPlanId();

                Intent i = new Intent(context, memberloanfullshow.class);
                i.putExtra("id", UID);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so it drops by one after each removeAt.
        return CollectionListItem.size();
    }

    /**
     * Looks up the row's views once at inflation, so binding doesn't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView MemberLoanID;
        public TextView MemCode;
        public TextView MemName;
        public TextView Alise;
        public TextView Mobile;
        public TextView PayDate;
        public TextView PayAmount;
        public TextView ReceivedBy;
        public TextView EmpCode;
        public TextView PaymentMode;
        public TextView PayStatus;
        public TextView amtAmount;
        public TextView iiidd;
        Button Delete,Approve;
        ImageView Statusic;
        ColorStateList defaultStatusColors;
        Drawable defaultStatusIcon;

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
            Delete = (Button) itemView.findViewById(R.id.imageView6);
            Approve = (Button) itemView.findViewById(R.id.imageView67);
            amtAmount = (TextView) itemView.findViewById(R.id.paydsdfate);
            // The layout's own status colour and icon are saved before any bind changes them, so a
            // recycled holder can restore them for non-pending rows.
            defaultStatusColors = PayStatus.getTextColors();
            defaultStatusIcon = Statusic.getDrawable();
        }
    }
}
