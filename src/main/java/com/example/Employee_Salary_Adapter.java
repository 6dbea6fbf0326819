/*
 * Shows salary disbursement records in a RecyclerView and lets the user open or delete each one.
 * onCreateViewHolder inflates a row and wires a tap that passes the record's JSON data to
 * SalaryPrintandVIew. onBindViewHolder fills the row's text, colours the status, and attaches a
 * delete button that asks for confirmation and then sends an authenticated DELETE request through
 * Volley. On a good reply the record leaves listItems through removeAt and the server's message,
 * kept in the shared field sus, appears in a dialog; on an error reply the server's "error" text
 * is shown instead.
 */
package com.example;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.example.micromunnem.Employee_salary_record;
import com.example.micromunnem.Login;
import com.example.micromunnem.R;
import com.example.micromunnem.SalaryPrintandVIew;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Employee_Salary_Adapter extends RecyclerView.Adapter<Employee_Salary_Adapter.ViewHolder> {
    /**
     * Holds the "message" text of the latest delete reply; onResponse writes it before calling
     * succes, which reads it into the dialog.
     */
    String sus = "";
    /**
     * Gets the permission name when the logged-in user's permission list contains it during a
     * bind; nothing resets it afterwards.
     */
    String salarydisbursementview ="";
    /**
     * The caller's list is kept by reference, so removals made here also change the caller's list.
     */
    private List<Employee_salary_record> listItems;
    public Context context;
    /**
     * newList gets its own copy of the items, so later removals through removeAt leave it
     * unchanged.
     */
    public Employee_Salary_Adapter(List<Employee_salary_record> listItems, Context context ) {
        this.listItems = listItems;
        this.context = context;
        this.newList = new ArrayList<>(listItems);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // This record is fixed for this bind only; the holder can be rebound to another row, which
        // is why the delete path looks its record up again through the holder's current position.
        final Employee_salary_record listItem = listItems.get(position);

        // For a name X and code 12 the row shows "X( 12 )".
        holder.EmployeeName.setText(listItem.getEmployeeName()+"( "+listItem.getCode()+" )");
        holder.Mobile.setText(listItem.getMobile());
        holder.SalaryMonth.setText(listItem.getSalaryMonth());
        holder.TransactionDate.setText(listItem.getTransactionDate());
        holder.Branch.setText(listItem.getBranchName());
        // The salary string is shown as given after a rupee sign, e.g. "5000" becomes "₹ 5000".
        holder.Salary.setText("₹ "+listItem.getSalary());
        holder.PaymentMode.setText(listItem.getPaymentMode());
        // The raw status is shown first; the checks further down relabel and colour it only for
        // approved or pending.
        holder.Status.setText(listItem.getStatus());
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialogs are built from the clicked view's root context rather than the
                // adapter's context field.
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                alert.setTitle("Are you sure?");
                alert.setMessage("You won't be able to revert this!");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();
                        // The record is read when Yes is pressed, using the holder's position at
                        // that moment, so it matches the row the holder shows now.
                        final Employee_salary_record record = listItems.get(holder.getAdapterPosition());
                        // The record id ends the URL, e.g. id 7 gives Login.Demo_Url followed by
                        // "salarydisbursement/7".
                        StringRequest stringRequest = new StringRequest(Request.Method.DELETE,
                                Login.Demo_Url + "salarydisbursement/" + record.getId(),
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {


                                        // Closed before parsing, so it goes away even if the reply
                                        // cannot be read.
                                        progressDialog.dismiss();
                                        try {
                                            // A reply that is not JSON or has no "message" throws
                                            // here, which skips both the row removal and the
                                            // success dialog.
                                            JSONObject jsonObject = new JSONObject(response);
                                            sus = jsonObject.getString("message");

                                            Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                            // The deleted record is looked up when the reply
                                            // arrives, so the removed row is the one that was
                                            // deleted.
                                            int index = listItems.indexOf(record);
                                            if (index != -1) {
                                                removeAt(index);
                                            }
                                            succes();


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Shows sus in a dialog from the succes_diolog layout; touches
                                    // outside do not close it, only its OK button does.
                                    private void succes() {
                                        final Dialog dialog = new Dialog(v.getRootView().getContext());
                                        dialog.setContentView(R.layout.succes_diolog);
                                        TextView action;
                                        Button okbtn;

                                        action = (TextView) dialog.findViewById(R.id.actionss);
                                        okbtn = (Button)dialog.findViewById(R.id.buttonOk);
                                        dialog.setCanceledOnTouchOutside(false);
                                        action.setText(sus);
                                        okbtn.setOnClickListener(new View.OnClickListener() {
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


                                // Closed first so the spinner ends whatever the error body holds.
                                progressDialog.dismiss();
                                String body;
                                // networkResponse is null when no HTTP reply came back, and then
                                // there is no body to read.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    // The server's error bytes are decoded as UTF-8 text.
                                    body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                } else {
                                    body = "";
                                }
                                // Any body that is not a JSON object with an "error" string lands
                                // in the catch, which only prints the stack trace, so no dialog
                                // appears.
                                try {
                                    JSONObject jsonObject = new JSONObject(body);

                                    final Dialog dialog = new Dialog(v.getRootView().getContext());
                                    // Same pattern as succes, but with the alerat_for_settlement
                                    // layout and the server's "error" text.
                                    dialog.setContentView(R.layout.alerat_for_settlement);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart;
                                    TextAleart = dialog.findViewById(R.id.afdv);

                                    dialog.setCanceledOnTouchOutside(false);

                                    TextAleart.setText(jsonObject.getString("error"));

                                    dialogButton.setOnClickListener(new Button.OnClickListener() {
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
                            // Volley asks for headers when it sends the request, so the bearer
                            // token is read from Login.token at that time.
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }

                        };
                        // A new queue is made for each confirmed delete; add starts the request
                        // without waiting, and the listeners above run later on the main thread.
                        RequestQueue Myrequest = Volley.newRequestQueue(v.getRootView().getContext());

                        Myrequest.add(stringRequest);

                        progressDialog.dismiss();
                    }
                });
                // No closes the prompt without sending anything.
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });


        // Matched ignoring case, e.g. "APPROVED" shows as "Approved" in green; other statuses keep
        // the raw text and get no colour here.
        if (listItem.getStatus().equalsIgnoreCase("approved")) {
            holder.Status.setText("Approved");
            // "#32CD32" is in #RRGGBB form, while "#FFFF9800" below carries an alpha byte first
            // (#AARRGGBB).
            holder.Status.setTextColor(Color.parseColor("#32CD32"));
        } else if (listItem.getStatus().equalsIgnoreCase("pending")) {
            holder.Status.setText("Pending");
            holder.Status.setTextColor(Color.parseColor("#FFFF9800"));
        }


        // Runs on every bind; once "salary-disbursement-view" is seen the field keeps that value
        // for the rest of the adapter's life.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {


            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (o.equals("salary-disbursement-view")) {
                salarydisbursementview = "salary-disbursement-view";
            }


        }
    }

    /**
     * The list is changed before notifying so getItemCount already matches; notifyItemRemoved
     * animates the row out and notifyItemRangeChanged rebinds rows from that index on, so their
     * positions refresh.
     */
    private void removeAt(int adapterPosition) {
        listItems.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, listItems.size());
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.salary_view_xml, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        // Set once per holder, not per bind; it reads the position at click time, so it follows
        // whatever record the holder is bound to then.
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject data = new JSONObject();
                // getData's result is cast to JSONObject; its text is sent to SalaryPrintandVIew
                // under the extra key "id".
                data = (JSONObject) listItems.get(viewHolder.getAdapterPosition()).getData();
                String jsonString = data.toString();
                Log.i("FadeMove", "Data : " + jsonString);
                Intent i1 = new Intent(context, SalaryPrintandVIew.class);
                i1.putExtra("id", jsonString);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i1);
            }
        });

        return viewHolder;

    }

    @Override
    public int getItemCount() {
        // Counts listItems directly, so it shrinks as removeAt deletes rows.
        return listItems.size();
    }


    /**
     * Finds each row's views once in the salary_view_xml layout so that binds only set text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView EmployeeName,Mobile,SalaryMonth,TransactionDate,PaymentMode,Salary,Branch;
        public TextView  ChequeDate, Status;
        public Button Delete;
        LinearLayout   view_container;
        public ViewHolder(View itemView) {
            super(itemView);
            view_container = (LinearLayout) itemView.findViewById(R.id.container);
            EmployeeName = (TextView) itemView.findViewById(R.id.Mname);
            Mobile = itemView.findViewById(R.id.loanid);

            Branch = (TextView) itemView.findViewById(R.id.branchh);
            Salary = (TextView) itemView.findViewById(R.id.cityname);
            PaymentMode = (TextView) itemView.findViewById(R.id.AgentName);
            TransactionDate = (TextView) itemView.findViewById(R.id.EMino);
            ChequeDate = (TextView) itemView.findViewById(R.id.AgentName);

            SalaryMonth = (TextView) itemView.findViewById(R.id.sname);
            Status = (TextView) itemView.findViewById(R.id.Status);

            Delete = (Button) itemView.findViewById(R.id.imageVsdfcview6);



        }
    }
    List<Employee_salary_record> newList;
}
