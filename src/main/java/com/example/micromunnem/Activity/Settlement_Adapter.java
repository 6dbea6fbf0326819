/*
 * Shows settlement records in a RecyclerView and lets the user delete or approve each one through
 * Volley calls to the server at Login.Demo_Url, sent with the bearer token in Login.token. When a
 * holder is created, onCreateViewHolder reads the strings in Login.AllPermissionArray into two
 * adapter fields and wires the row's delete and approve buttons. Each button checks its field on
 * click, asks for confirmation, then sends its request. On success removeAt drops the record from
 * the shared list and notifies the RecyclerView; on an HTTP error the server's "error" text is
 * shown in a dialog.
 */
package com.example.micromunnem.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.example.micromunnem.Login;
import com.example.micromunnem.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Settlement_Adapter extends RecyclerView.Adapter<Settlement_Adapter.ViewHolder> {
    /**
     * Both hold "null" until a holder is created while Login.AllPermissionArray contains the
     * matching permission name, and then hold that name. They belong to the adapter, not to a row,
     * and nothing here resets them, so once set they stay set for every row's click check.
     */
    String sattlementApro="null";
    String sattlementDelete="null";
    String NEWiD="";
    /**
     * The caller's own list, not a copy: removeAt removes from it, so the caller sees each
     * removal, and getItemCount and onBindViewHolder read from it.
     */
    private List<Settlement_Record> settlementrecordList;
    /**
     * A separate copy of the items as they were at construction; removeAt does not change it.
     */
    List<Settlement_Record> NewsettlementrecordList;
    public Context context;


    //Constructor of this class
    public Settlement_Adapter(List<Settlement_Record> listItems, Context context) {
        this.settlementrecordList = listItems;
        this.context=context;
        this.NewsettlementrecordList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settelemet_rcv, parent, false);
        // The listeners below capture viewHolder, so each looks up its record from that holder's
        // position at click time, whichever row the holder shows after recycling.
        final Settlement_Adapter.ViewHolder viewHolder = new Settlement_Adapter.ViewHolder(v);
        {
            //----------------for permission --------------
            for (int i = 0; i <Login.AllPermissionArray.length(); i++) {
                String permission = null;
                try {
                    permission = Login.AllPermissionArray.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Exact, case-sensitive matches. Only the delete permission changes this row's
                // view: the button is made visible here, and otherwise it keeps whatever
                // visibility the layout gives it.
                if (permission.equals("sattlement-approve")) {
                    sattlementApro = "sattlement-approve";
                }
                if (permission.equals("sattlement-delete")) {
                    sattlementDelete = "sattlement-delete";
                    viewHolder.deleteSattelement.setVisibility
                            (View.VISIBLE);
                }
            }
            //View garbage btn
            viewHolder.deleteSattelement.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The field is read at click time, so it reflects the permissions seen when
                    // any holder was created, not only this one.
                    if (sattlementDelete.equals("sattlement-delete")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setTitle("Are you sure?");
                        alertDialog.setMessage("You won't be able to revert this!");

                        // The positive slot carries the "CANCEL" label and only closes the dialog;
                        // the request is sent from the negative "YES" button.
                        alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                                progressDialog.setMessage("Loading data............");
                                progressDialog.show();

                                // Deletes the settlement: DELETE sattlement/{id}.
                                final Settlement_Record record = settlementrecordList.get(viewHolder.getAdapterPosition());
                                // The record is taken from the holder's position at the moment YES
                                // is pressed, and its getIddd1 value forms the path, e.g. base URL
                                // + "sattlement/" + "17".
                                StringRequest stringRequest = new StringRequest(Request.Method.DELETE, (Login.Demo_Url) +"sattlement/"+ record.getIddd1() ,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                progressDialog.dismiss();
                                                // The record's position is looked up again on
                                                // success because earlier rows may have been
                                                // removed while the request was pending.
                                                int position = settlementrecordList.indexOf(record);
                                                if (position != -1) removeAt(position);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();
                                        // With no response body, data is not valid JSON, so the
                                        // JSONObject constructor throws JSONException, which is
                                        // caught below and no dialog appears. The same happens
                                        // when the body is not JSON or has no "error" key.
                                        String data = "";
                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                            data = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                        }
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(data);
                                            // The dialog is built only after parsing succeeds; it
                                            // shows the server's "error" string and closes only
                                            // through its OK button, not by a touch outside.
                                            final Dialog dialog = new Dialog(v.getRootView().getContext());
                                            dialog.setContentView(R.layout.alerat_for_settlement);
                                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                            TextView TextAleart = dialog.findViewById(R.id.afdv);
                                            dialog.setCanceledOnTouchOutside(false);
                                            TextAleart.setText(jsonObject.getString("error"));
                                            // if button is clicked, close the custom dialog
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
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        // Volley calls getHeaders as it sends the request, so the
                                        // token is read from Login.token at send time, not when
                                        // the request is built.
                                        headers.put("Authorization", "Bearer " + Login.token);
                                        return headers;
                                    }
                                };
                                // A new RequestQueue is built from the row's context for each
                                // confirmed action. add() only queues the request and returns; the
                                // listeners above run later on the main thread, after this method
                                // has finished.
                                RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                                requestQueue.add(stringRequest);
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog dialog = alertDialog.create();
                        dialog.show();
                    } else
                    {
                        Toast toast = Toast.makeText(context,"Sorry! You do not have permission to access.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });

            viewHolder.ap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same flow as delete, gated on the approve permission field instead.
                    if (sattlementApro.equals("sattlement-approve")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                                .setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setTitle("Are you sure?");
                        alertDialog.setMessage("You Confirm this Payment !");

                        alertDialog.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialog.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                                progressDialog.setMessage("Loading data............");
                                progressDialog.show();

                                // Approves the settlement: POST sattlement/approve/{id}.
                                final Settlement_Record record = settlementrecordList.get(viewHolder.getAdapterPosition());
                                // Approval is a POST to base URL + "sattlement/approve/" + the
                                // record's getIddd1 value with no parameters; on success the row
                                // leaves the list just as a deleted one does.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, (Login.Demo_Url) + "sattlement/approve/" + record.getIddd1() ,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                progressDialog.dismiss();
                                                int position = settlementrecordList.indexOf(record);
                                                if (position != -1) removeAt(position);
                                            }
                                        },  new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        progressDialog.dismiss();
                                        String data = "";
                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                            data = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                        }
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(data);
                                            final Dialog dialog = new Dialog(v.getRootView().getContext());
                                            dialog.setContentView(R.layout.alerat_for_settlement);
                                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                            TextView TextAleart = dialog.findViewById(R.id.afdv);
                                            dialog.setCanceledOnTouchOutside(false);
                                            TextAleart.setText(jsonObject.getString("error"));
                                            // if button is clicked, close the custom dialog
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
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        headers.put("Authorization", "Bearer " + Login.token);
                                        return headers;
                                    }
                                };
                                RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                                requestQueue.add(stringRequest);
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog dialog = alertDialog.create();
                        dialog.show();
                    } else {
                        Toast toast = Toast.makeText(context,"Sorry! You do not have permission to access.", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                }
            });
        }
        return viewHolder;
    }
    /**
     * Removes the record from the shared list, then reports the removal and asks the RecyclerView
     * to rebind rows from that position on, so the rows that moved up show their new positions.
     * Callers pass an index found with indexOf and skip it when that is -1.
     */
    private void removeAt(int position) {
        settlementrecordList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, settlementrecordList.size());
    }

    /**
     * Runs for every visible row, recycled holders included, so both branches below must set the
     * icon and the status color.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Settlement_Record listItem = settlementrecordList.get(position);
        holder.MemName.setText(listItem.getMnames1());
        holder.MemAlise.setText(listItem.getMalice1());
        holder.Mobile1.setText(listItem.getMmobile1());
        holder.Status1.setText(listItem.getStatus11());
        holder.LoanId1.setText(listItem.getMemberLoanID1());
        holder.MemCode1.setText(listItem.getMcode1());
        holder.SettlementDate1.setText(listItem.getSettlementdate1());
        holder.PlanAmt.setText(listItem.getPlanAmt1());
        holder.PaidAmt.setText(listItem.getPaidAmt1());
        holder.DueAmt.setText(listItem.getDueAmt1());
        holder.Settlement1.setText(listItem.getSettlementAmt1());
        holder.PayMode1.setText(listItem.getPaymode1());
        holder.Created1.setText(listItem.getCreatedBy1());

        // Case-insensitive, so "Pending" or "PENDING" also get the pending icon and red (#FF7D7D)
        // status text. Any other status restores the defaults saved in the ViewHolder, because a
        // recycled holder may still show the pending look.
        if (listItem.getStatus11().equalsIgnoreCase("pending")) {
            holder.im.setImageResource(R.drawable.pending);
            holder.Status1.setTextColor(Color.parseColor("#FF7D7D"));
        } else {
            holder.im.setImageDrawable(holder.defaultIcon);
            holder.Status1.setTextColor(holder.defaultStatusColors);
        }
    }
    @Override
    public int getItemCount() {
        return settlementrecordList.size();
    }

    /**
     * Looks up each row view once per holder. The constructor saves the layout's original icon and
     * status colors before any binding changes them, so onBindViewHolder can restore them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView  MemName,MemAlise,Mobile1,Status1,LoanId1,MemCode1,SettlementDate1,PlanAmt,PaidAmt,DueAmt,Settlement1,PayMode1,Created1;
        public TextView iid1;
        public ImageView im;
        public Button ap;
        public Button deleteSattelement;
        private Drawable defaultIcon;
        private ColorStateList defaultStatusColors;
        public ViewHolder(View itemView) {
            super(itemView);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            MemAlise = (TextView) itemView.findViewById(R.id.alice);
            Mobile1 = (TextView) itemView.findViewById(R.id.Contact1);
            Status1 = (TextView) itemView.findViewById(R.id.cstatus);
            LoanId1 = (TextView) itemView.findViewById(R.id.lld1s);
            MemCode1 = (TextView) itemView.findViewById(R.id.paydate);
            SettlementDate1 = (TextView) itemView.findViewById(R.id.sdadsda);
            PlanAmt = (TextView) itemView.findViewById(R.id.EMino);
            PaidAmt = (TextView) itemView.findViewById(R.id.Mcode);
            DueAmt = (TextView) itemView.findViewById(R.id.Empcode);
            Settlement1 = (TextView) itemView.findViewById(R.id.mode);
            PayMode1 = (TextView) itemView.findViewById(R.id.receivdby);
            Created1 = (TextView) itemView.findViewById(R.id.receivzxdby);
            im = (ImageView) itemView.findViewById(R.id.iiid);
            ap = (Button) itemView.findViewById(R.id.imageVsdfcview6);
            deleteSattelement=(Button) itemView.findViewById(R.id.deleteSattelement);
            defaultIcon = im.getDrawable();
            defaultStatusColors = Status1.getTextColors();
        }
    }
}
