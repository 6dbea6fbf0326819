/*
 * Lists salary disbursement records and lets the user delete or approve each one against the
 * server. Permission names are read from Login's static permission array whenever a row holder is
 * created. The row buttons' click handlers check them and show a toast when the right is missing.
 * A confirmed action sends an authorized DELETE or POST for the row's EID, and on success the row
 * is taken out of the list and RecyclerView is notified. Approval failures with a JSON body show
 * the server's "error" text in a custom dialog.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Selery_adapter extends RecyclerView.Adapter<Selery_adapter.ViewHolder>{
    /**
     * The list being shown and edited. removeAt changes it in place, and because it is held by
     * reference, the caller's list shrinks too.
     */
    private List<selery_record> seleryRecordListItem;
    public Context context;
    /**
     * Each permission flag holds its permission name once it is found in Login.AllPermissionArray
     * and is never cleared afterwards; an empty string means not granted.
     */
    String SalaryDeletePer="", SalaryApprovePer="", NEWiD="";
    /**
     * A separate copy made at construction, so removals from the shown list do not change it.
     */
    List<selery_record> NewseleryRecordListItem;

    public Selery_adapter(List<selery_record> listItems, Context context) {
        this.seleryRecordListItem = listItems;
        this.context = context; NewseleryRecordListItem=new ArrayList<>(listItems);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.salarylist_rcv, parent, false);
        ViewHolder viewHolder= new ViewHolder(v);

        // This scan runs again for every holder created. Because flags are only ever set, a later
        // scan can add a permission but never revoke one.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("salary-disbursement-delete"))
            { SalaryDeletePer="salary-disbursement-delete";   }
            if (o.equals("salary-disbursement-approve"))
            {SalaryApprovePer="salary-disbursement-approve";   }
        }

        // Listeners are attached once per holder, not on each bind, so the handlers read
        // viewHolder.getAdapterPosition() at click time to find the row the holder currently
        // shows.
        viewHolder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SalaryDeletePer.equals("salary-disbursement-delete")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle("Are you sure?");
                    alertDialog.setMessage("You Confirm this Payment !");
                    // The positive button is labelled CANCEL and only closes the dialog; the
                    // negative button, labelled YES, is the one that sends the request.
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
                            // The position is resolved when YES is pressed, not when the dialog
                            // opened, so it matches the row the holder shows at confirmation.
                            final selery_record record = seleryRecordListItem.get(viewHolder.getAdapterPosition());
                            // The DELETE goes to salarydisbursement/{EID}; for example, an EID of
                            // "42" gives Demo_Url + "salarydisbursement/42".
                            StringRequest stringRequest = new StringRequest(
                                    Request.Method.DELETE,
                                    Login.Demo_Url + "salarydisbursement/" + seleryRecordListItem.get(viewHolder.getAdapterPosition()).getEID(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            progressDialog.dismiss();
                                            // The row is looked up again on response because rows
                                            // may have shifted while the request was in flight.
                                            int position = seleryRecordListItem.indexOf(record);
                                            if (position != -1) removeAt(position);
                                        }

                                    },
                                    new Response.ErrorListener() {
                                        // On failure only the progress dialog is closed; the row
                                        // stays and no message is shown.
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            progressDialog.dismiss();
                                        }
                                    }
                            ) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };
                            Volley.newRequestQueue(v.getRootView().getContext()).add(stringRequest);
                            progressDialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();


                }
                else
                {
                    Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Approval mirrors delete: it uses the same permission-flag check and the same dialog with
        // YES on the negative button, but sends a POST to the approve endpoint.
        viewHolder.Aps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (SalaryApprovePer.equals("salary-disbursement-approve")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getRootView().getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle("Are you sure?");
                    alertDialog.setMessage("You Confirm this Payment !");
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
                            final selery_record record = seleryRecordListItem.get(viewHolder.getAdapterPosition());
                            StringRequest stringRequest = new StringRequest(
                                    Request.Method.POST,
                                    Login.Demo_Url + "salarydisbursement/approve/" + seleryRecordListItem.get(viewHolder.getAdapterPosition()).getEID(),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(final String response) {
                                            // A successful approval removes the row just as a
                                            // delete does.
                                            progressDialog.dismiss();


                                            // Same look-up of the row as the delete path, for
                                            // the same reason.
                                            int position = seleryRecordListItem.indexOf(record);
                                            if (position != -1) removeAt(position);


                                        }


                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            progressDialog.dismiss();


                                            Log.d("Constraints", "errorResponse" + error);
                                            Log.d("Constraints", "Re : " + error.toString());


                                            // Stays empty when no response body arrived; the JSON
                                            // parse below then fails, and nothing is shown beyond
                                            // the logs.
                                            String errorMessage = "";

                                            if(error.networkResponse != null && error.networkResponse.data != null)
                                            {errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);}

                                            // Log the error message for debugging
                                            Log.e("Volley Error", errorMessage);

                                            // Only a JSON body that has an "error" key reaches the
                                            // dialog. Any other body, or a missing key, throws
                                            // JSONException, which is only printed.
                                            try {
                                                JSONObject jsonObject = new JSONObject(errorMessage);

                                                // Built on the clicked view's root context, which
                                                // belongs to the window showing the list.
                                                Dialog dialog = new Dialog(v.getRootView().getContext());
                                                dialog.setContentView(R.layout.alerat_for_settlement);
                                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                                TextView dText = (TextView) dialog.findViewById(R.id.afdv);
                                                dText.setText(jsonObject.getString("error"));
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
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };
                            Volley.newRequestQueue(v.getRootView().getContext()).add(stringRequest);
                            progressDialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();


                }
                else
                {
                    Toast.makeText(context, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        return viewHolder;

    }

    /**
     * Removes the row and tells RecyclerView to animate the removal and rebind the rows after it;
     * for example, with 5 rows, removing position 1 leaves 4 and calls notifyItemRangeChanged(1,
     * 4).
     */
    private void removeAt(int position) {
        seleryRecordListItem.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, seleryRecordListItem.size());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values are copied straight into the text views; the dates and salary appear exactly as
        // the strings held in the record.
        selery_record lisItem = seleryRecordListItem.get(position);
        holder.EmpName.setText(lisItem.getEmpName());
        holder.EmpCode.setText(lisItem.getEmpCode());
        holder.EmpMobile.setText(lisItem.getEmpMobile());
        holder.EmpChecqeDate.setText(lisItem.getChequeDate());
        holder.EmpTransactionDate.setText(lisItem.getTransactionDate());
        holder.EmpSelery.setText(lisItem.getSelery());
        holder.EmpBranch.setText(lisItem.getEmpBranch());
        holder.EmpPaymentMode.setText(lisItem.getPamentMode());


        // The photo URL is the image base, then the record's photo path, then "/photo/", then its
        // ID. Glide shows the placeholder while loading and the same drawable if loading fails.
        Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + lisItem.getImageP() + "/photo/" + lisItem.getID()).error(R.drawable.userplaceholder).placeholder(R.drawable.userplaceholder).into(holder.iv);


    }

    @Override
    public int getItemCount() {
        return seleryRecordListItem.size();
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. Delete and Aps
     * are the two action buttons wired in onCreateViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView EmpName;
        public TextView EmpCode;
        public TextView EmpMobile;
        public TextView EmpChecqeDate;
        public TextView EmpTransactionDate;
        public TextView EmpSelery;
        public TextView EmpBranch;
        public TextView EmpPaymentMode;
        public ImageView iv;
        Button Delete;
        Button Aps;

        public ViewHolder(View itemView) {
            super(itemView);
            EmpName = (TextView) itemView.findViewById(R.id.Mname);
            EmpCode = (TextView) itemView.findViewById(R.id.alice);
            EmpMobile = (TextView) itemView.findViewById(R.id.Contact1);
            EmpChecqeDate = (TextView) itemView.findViewById(R.id.ContacDCvt1);
            EmpTransactionDate = (TextView) itemView.findViewById(R.id.cstatus);
            EmpSelery = (TextView) itemView.findViewById(R.id.EMino);
            EmpBranch = (TextView) itemView.findViewById(R.id.Mbranh);
            EmpPaymentMode = (TextView) itemView.findViewById(R.id.Empcode);
            iv = (ImageView) itemView.findViewById(R.id.iiid);


            Delete= (Button) itemView.findViewById(R.id.imageVsdfcview6);
            Aps= (Button) itemView.findViewById(R.id.imageVsdcvfcview6);

        }
    }

}
