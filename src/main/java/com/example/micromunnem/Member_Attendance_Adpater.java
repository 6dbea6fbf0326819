/*
 * Shows member attendance records in a RecyclerView and lets the user change or delete each one on
 * the server. Tapping a row opens a bottom sheet whose radio buttons set the adapter-wide staus
 * field. Its update button builds a JSON body and calls AddMemberInGroup, which sends a PUT and,
 * on success, copies the new attendance into the item and rebinds its row. The delete button asks
 * for confirmation, sends a DELETE for the row's ID and removes the item once the server answers.
 * Both requests carry Login.token as a Bearer header, and on failure both show the server's
 * "error" text in a dialog when the body is JSON.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Member_Attendance_Adpater extends RecyclerView.Adapter<Member_Attendance_Adpater.ViewHolder>{
    /**
     * Same list object the caller passed in, so removals made on delete change the caller's list
     * too.
     */
    private List<member_attendance_model> MemberAttandancelistItems;
    public Context context;
    /**
     * Attendance value being edited in the open bottom sheet. All rows share it, so it is reset
     * from the clicked item each time a sheet opens.
     */
    String staus="";
    String Dates="";
    /**
     * Carries the server's delete message from the response to the success dialog that shows it.
     */
    String sus="";
    String memberperview = "null";
    /**
     * Record ID used in the PUT URL. Each bind overwrites it with that row's ID, so it matches the
     * clicked row only after the update path sets it again.
     */
    String Attendance="";

    public Member_Attendance_Adpater(List<member_attendance_model> listItems, Context context) {
        this. MemberAttandancelistItems = listItems;
        this.context = context;
        // Separate copy made once; deletes remove items from MemberAttandancelistItems only.
        newList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meber_attendance_rcv, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final  member_attendance_model listItem =  MemberAttandancelistItems.get(position);

        holder. Name.setText(listItem.getMemberName());

        holder. AttandanceDate.setText(listItem.getDATE());
        holder.Attandance.setText(listItem.getAttendance());
        holder.   LoanId.setText(listItem.getLoanId());
        holder.LoanApplication.setText(listItem.getLoanApplication());
        holder.Remark.setText(listItem.getRemark());
        holder.Branch.setText(listItem.getBranch());
        holder.MarkedBy.setText(listItem.getMarkedBy());
        // Set on every bind, so after scrolling it holds whichever row was bound last, not
        // necessarily the row the user taps.
        Attendance=listItem.getID();


        // The listener captures listItem, so the sheet edits the item bound to this holder at its
        // most recent bind.
        holder. view_container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(view.getRootView().getContext());
                bottomSheetDialog.setContentView(R.layout.update_member_attandance_dialog);

                TextView  Pname = (TextView) bottomSheetDialog.findViewById(R.id.Pname);
                TextView  PrcoveryType = (TextView) bottomSheetDialog.findViewById(R.id.PrcoveryType);
                TextView  Pamount = (TextView) bottomSheetDialog.findViewById(R.id.Pamount);

                Button updates = (Button) bottomSheetDialog.findViewById(R.id.updates);

                RadioGroup radioGroup=(RadioGroup)bottomSheetDialog.findViewById(R.id.radioGroup1);
                RadioButton r1=(RadioButton)bottomSheetDialog. findViewById(R.id.radioApproved);
                RadioButton r2=(RadioButton)bottomSheetDialog. findViewById(R.id.radioPending);

                // Starting value comes from the item: "present" checks the first radio and
                // "absent" the second. Any other value leaves both unchecked, and staus keeps that
                // value until a radio is picked.
                staus=listItem.getAttendance();
                if (staus.equals("present")){
                    r1.setChecked(true);
                } else if (staus.equals("absent")){
                    r2.setChecked(true);
                }

                // Added after the initial check, so presetting a radio does not fire it; from then
                // on each pick rewrites staus.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if (i == R.id.radioApproved) {
                            staus = "present";

                        } else if (i == R.id.radioPending) {
                            staus = "absent";

                        }
                    }
                });
                updates.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    // The request is only queued here, so the sheet closes at once and the result
                    // arrives later as a dialog from AddMemberInGroup.
                    UpdateCenter();
                        bottomSheetDialog.dismiss();

                    }

                    private void UpdateCenter() {


                        // Body keys are attendance, taken from staus, and the loan plan,
                        // disbursement, branch, date and member values from the item. If a put
                        // throws JSONException it is caught and nothing is sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("attendance", staus);
                            jsonObject.put("member_loan_plan_id", listItem.getLoanId());
                            jsonObject.put("disbursement_id", listItem.getDisbursementId());
                            jsonObject.put("branch_id", listItem.getBranchID());
                            jsonObject.put("date", listItem.getDATE());
                            jsonObject.put("member_id", listItem.getMemId());

                            JSONObject Data = jsonObject;
                            // Must be set before AddMemberInGroup builds its URL, because binds of
                            // other rows may have overwritten Attendance since this row was bound.
                            Attendance = listItem.getID();
                            AddMemberInGroup(Data, listItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }





                    }
                });
                bottomSheetDialog.show();
            }
        });
        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress dialog sits under the confirmation, and the alert's dismiss listener
                // closes it whether the user confirms or cancels.
                final ProgressDialog progressDialog = new ProgressDialog(view.getRootView().getContext());
                progressDialog.setMessage("Loading data............");
                progressDialog.show();

                AlertDialog.Builder alert = new AlertDialog.Builder(view.getRootView().getContext());
                alert.setTitle("Are you sure?");
                alert.setMessage("You won't be able to revert this!");

                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Item is fetched by the holder's position at confirm time and found again
                        // by identity after the response, because rows may shift while the request
                        // is in flight.
                        final member_attendance_model deleted = MemberAttandancelistItems.get(holder.getAdapterPosition());
                        // DELETE to Demo_Url plus "memberattendance/" plus the record's ID. The
                        // handler expects a JSON response with a "message" key.
                        final StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url+"memberattendance/" +
                                deleted.getID(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);


                                            // A body without "message" throws here and is caught
                                            // below, so the row stays and no success dialog
                                            // appears.
                                            sus = jsonObject.getString("message");
                                            Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                            // indexOf returns -1 if the item is already gone, for
                                            // example after a second delete of the same row, and
                                            // then nothing is removed.
                                            int pos = MemberAttandancelistItems.indexOf(deleted);
                                            if (pos != -1) {
                                                removeAt(pos);
                                            }

                                            succes();

                                        }
                                        catch(JSONException e){
                                            e.printStackTrace();
                                        }
                                    }

                                    private void succes() {
                                        final Dialog dialog = new Dialog(view.getRootView().getContext());
                                        dialog.setContentView(R.layout.succes_diolog);
                                        TextView action = (TextView) dialog.findViewById(R.id. actionss);
                                        Button okbtn = (Button) dialog.findViewById(R.id.buttonOk);
                                        dialog.setCanceledOnTouchOutside(false);
                                        action.setText(sus);
                                        okbtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                dialog.dismiss();


                                            }
                                        });
                                        dialog.show();

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                String errorMessage="";
                                // With no response body, errorMessage stays empty and parsing it
                                // throws JSONException, so failures without a body show no dialog.
                                if(error.networkResponse!=null && error.networkResponse.data!=null){
                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(errorMessage);
                                    final Dialog dialog = new Dialog(view.getRootView().getContext());
                                    dialog.setContentView(R.layout.alerat_for_settlement);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextAleart.setText(jsonObject.getString("error"));
                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                                catch(JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError
                            {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization","Bearer " + Login.token);
                                return headers;
                            }
                        };
                        // A new request queue is created for each delete, using the root view's
                        // context.
                        Volley.newRequestQueue(view.getRootView().getContext()).add(request);
                        // Closes the progress dialog right after queueing rather than when the
                        // response arrives.
                        progressDialog.dismiss();


                    }
                });

                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        progressDialog.dismiss();
                    }
                });

                alert.show();
            }
            // Removes the item, reports the removal, then rebinds from that position, passing the
            // new list size as the count. Removing position 2 from six items reports a removal at
            // 2 and a change of 5 items starting at 2, so later rows rebind with current
            // positions.
            private void removeAt(int position) {
                MemberAttandancelistItems.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, MemberAttandancelistItems.size());
            }
        });



    }
/* Sends the updated attendance record to the server; once it is accepted, the item takes the new
   attendance and its row is rebound */
private void AddMemberInGroup(JSONObject data, member_attendance_model item) {
    Log.i("FadeMove", "Data Update :" + data);

    // Shown until either listener runs; both dismiss it first.
    final ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setMessage("Please wait....");
    progressDialog.show();

    // PUT to Demo_Url plus "memberattendance/" plus Attendance, with data as the JSON body.
    // Attendance must already hold the target record's ID when this runs.
    final JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Login.Demo_Url + "memberattendance/" + Attendance, data,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("FadeMove", "re : " + response);
                    progressDialog.dismiss();
                    // Attendance is copied from the body that was sent, not from the response, so
                    // the row shows the submitted value once the server accepts it.
                    item.setAttendance(data.optString("attendance"));
                    // Looks up the item's current position; -1 means it was removed in the
                    // meantime, and then no rebind happens.
                    int pos = MemberAttandancelistItems.indexOf(item);
                    if (pos != -1) {
                        notifyItemChanged(pos);
                    }

                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_box_verify);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);

                    try {
                        // If the response has no "message", the exception is caught and the dialog
                        // still opens with the layout's own text.
                        TextAleart.setText(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.setCanceledOnTouchOutside(false);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();


                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            String errorMessage = "";
            // Handled the same way as a failed delete: only a JSON body containing an "error" key
            // produces the alert.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            }
            try {
                JSONObject jsonObject = new JSONObject(errorMessage);
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.alerat_for_settlement);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                dialog.setCanceledOnTouchOutside(false);
                TextAleart.setText(jsonObject.getString("error"));

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
            Map<String, String> params = new HashMap<>();
            // Login.token is read each time the request's headers are built, not when the adapter
            // is created.
            params.put("Authorization", "Bearer " + Login.token);

            return params;
        }
    };
    Volley.newRequestQueue(context).add(request);
}



    @Override
    public int getItemCount() {
        return MemberAttandancelistItems.size();
    }


    List<member_attendance_model> newList;
    /**
     * Holds the row's views, found once when the holder is created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {


        public TextView Name;
        public TextView  AttandanceDate;
        public TextView Attandance;
        public TextView    LoanId;
        public TextView LoanApplication;
        public TextView Remark;
        public TextView Branch;
        public TextView MarkedBy;


        public Button  Delete;

        LinearLayout view_container;


        public ViewHolder(View itemView) {

            super(itemView);

            this. view_container=(LinearLayout) itemView.findViewById(R.id.container);

            this. Name = (TextView) itemView.findViewById(R.id.Mname);

            this.   AttandanceDate = (TextView) itemView.findViewById(R.id.sname);
            this.  Attandance = (TextView) itemView.findViewById(R.id.sdcMname);
            this. LoanId = (TextView) itemView.findViewById(R.id.cityname);
            this. LoanApplication= (TextView) itemView.findViewById(R.id.EMino);
            this.Remark  = (TextView) itemView.findViewById(R.id.Status);
            this.Branch = (TextView) itemView.findViewById(R.id.branchh);

            this.MarkedBy = (TextView) itemView.findViewById(R.id.AgentName);
            // Row's delete control, wired to the confirmation flow in onBindViewHolder.
            this.   Delete = (Button) itemView.findViewById(R.id.imageVsdfcview6);

        }
    }


}
