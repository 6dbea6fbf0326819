/*
 * Binds a list of Staff_model records to staff_rcv rows and wires each row's actions.
 * onBindViewHolder fills the text fields, loads the photo with Glide, and turns the login status
 * into a label, colour and icon. The TaskPay popup either opens another screen or shows a bottom
 * sheet for picking a new login status. The pick is kept in the shared staus field until Update
 * builds a status/id JSON body for AddMemberInGroup. AddMemberInGroup POSTs that body with the
 * bearer token on a request queue it creates once and reuses, then shows the server's message or
 * error in a dialog.
 */
package com.example.micromunnem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.micromunnem.ModelRecords.Staff_model;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Staff_Adapter extends RecyclerView.Adapter<Staff_Adapter.ViewHolder>{

    /**
     * Rows are read straight from this list, which is the caller's list itself rather than a copy,
     * so getItemCount and onBindViewHolder see its current contents.
     */
    private List<Staff_model> StafflistItems;
    public Context context;
    /**
     * staus is one field for the whole adapter. Opening a status sheet sets it to that record's
     * status, each radio change overwrites it, and the Update button reads it.
     */
    String staus="", Dates="";
    String memberperview="null";
    String sID="";
    private ConstraintLayout idCardLayout;
    private RequestQueue requestQueue;
    /**
     * The stored context serves Glide, the toasts, the progress and result dialogs and every
     * startActivity call. newList gets its own ArrayList copy of the items at construction, so
     * later changes to listItems do not reach it.
     */
    public  Staff_Adapter(List<Staff_model> listItems, Context context) {
        this.StafflistItems = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);
    }
    @Override
    public Staff_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_rcv,parent,false);
    Staff_Adapter.ViewHolder viewHolder=new Staff_Adapter.ViewHolder(v);
    return viewHolder;
}
    /**
     * Looks up the row's views once per inflated row, so binding only sets text, images and
     * listeners. Field names do not follow the layout ids (Email reads R.id.sname, Designation
     * reads R.id.cityname), so match by id when editing the layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView ID,Name,Code,Designation,Email,Mobile,Branch,KYCStatus,LoginStatus,TaskPay;
        public ImageView Image,LoginIcon,LoginIconpending;
        LinearLayout view_container;

        public ViewHolder(View itemView) {
            super(itemView);
            view_container=(LinearLayout) itemView.findViewById(R.id.container);
            Name=(TextView)itemView.findViewById(R.id.Mname);
            Code=(TextView)itemView.findViewById(R.id.loanid);
            Email=(TextView)itemView.findViewById(R.id.sname);
            Mobile=(TextView)itemView.findViewById(R.id.EMino);
            Branch=(TextView)itemView.findViewById(R.id.branchh);
            Designation=(TextView)itemView.findViewById(R.id.cityname);
            KYCStatus=(TextView)itemView.findViewById(R.id.Status);
            LoginStatus=(TextView)itemView.findViewById(R.id.StatusLogin);
            Image = (ImageView) itemView.findViewById(R.id.iiid);
            LoginIcon = (ImageView) itemView.findViewById(R.id.sdvf);
            TaskPay=(TextView)itemView.findViewById(R.id.TaskPay);
            LoginIconpending = (ImageView) itemView.findViewById(R.id.sdvfs);
        }
    }
    @Override
    public void onBindViewHolder(final Staff_Adapter.ViewHolder holder, int position) {
        // Holders are recycled, so text, icons and listeners are all set again here for this
        // position. The listeners capture listItem, so a click acts on the record bound at that
        // moment.
        final Staff_model listItem=StafflistItems.get(position);

        holder.Name.setText(listItem.getName());
        holder.Code.setText(listItem.getCode());
        holder.Mobile.setText(listItem.getMobile());
        holder.Email.setText(listItem.getEmail());
        holder.Branch.setText(listItem.getBranch());
        holder.Designation.setText(listItem.getDesgination());
        holder.KYCStatus.setText(listItem.getKYCStatus());

        // The photo URL is the image base, the record's ID (not its staff id), "/photo/" and the
        // image file name. The placeholder shows while loading and again if the load fails.
        Glide.with(context)
                .load(Login.Demo_Url_IMAGE_BASE + listItem.getID() + "/photo" +"/"+listItem.getImage())
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder).into(holder.Image);

        // Only the exact strings "active" and "inActive" have their own branches; any other value,
        // including other capitalisations, is shown as Pending. Each branch sets both icons'
        // visibility because a recycled row may still show the previous record's icons.
        if (listItem.getLoginStatus().equals("active")) {
            holder.LoginStatus.setText("Active");
            holder.LoginIcon.setVisibility(View.VISIBLE);
            holder.LoginIconpending.setVisibility(View.GONE);
            holder.LoginStatus.setTextColor(Color.parseColor("#32CD32"));
        }
        else if (listItem.getLoginStatus().equals("inActive")) {
            holder.LoginStatus.setText("Inactive");
            holder.LoginStatus.setTextColor(Color.parseColor("#FF0000"));
            holder.LoginIcon.setVisibility(View.GONE);
            holder.LoginIconpending.setVisibility(View.GONE);
        }
        else {
            holder.LoginIconpending.setVisibility(View.VISIBLE);
            holder.LoginIcon.setVisibility(View.GONE);
            holder.LoginStatus.setText("Pending");
            holder.LoginStatus.setTextColor(Color.parseColor("#FFFF9800"));
        }
        sID = listItem.getLoginStatus();

        // The popup is anchored to the TaskPay view. Each handled option returns true; an unknown
        // item returns false.
        holder.TaskPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, holder.TaskPay);
                popup.inflate(R.menu.staff_menu_option);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int i = item.getItemId();
                        if (i == R.id.option1) {
                            // Profile update, verification, status change and the row tap identify
                            // the staff by getStaff_id(), while the offer letter and attendance
                            // screens receive getID(). FLAG_ACTIVITY_NEW_TASK lets startActivity
                            // work when the stored context is not an Activity.
                            Intent i1 = new Intent(context, Staff_Profile_Update.class);
                            i1.putExtra("id", listItem.getStaff_id());
                            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i1);
                            return true;
                        } else if (i == R.id.option2) {
                            // The sheet is built on the clicked view's context rather than the
                            // stored adapter context. Its views are looked up only after
                            // setContentView has inflated the layout.
                            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                            bottomSheetDialog.setContentView(R.layout.staff_login_status_bottom_dialog);

                            TextView  name = (TextView) bottomSheetDialog.findViewById(R.id.Pname);
                            TextView   PrcoveryType = (TextView) bottomSheetDialog.findViewById(R.id.PrcoveryType);
                            TextView   Pamount = (TextView) bottomSheetDialog.findViewById(R.id.Pamount);
                            Button update = (Button) bottomSheetDialog.findViewById(R.id.updates);
                            RadioGroup radioGroup = (RadioGroup) bottomSheetDialog.findViewById(R.id.radioGroup1);
                            final RadioButton radioButton1 = (RadioButton) bottomSheetDialog.findViewById(R.id.radioApproved);
                            final RadioButton radioButton2 = (RadioButton) bottomSheetDialog.findViewById(R.id.radioInactive);
                            final RadioButton radioButton3 = (RadioButton) bottomSheetDialog.findViewById(R.id.radioPendingsd);

                            // The radio button matching the record's current status is checked
                            // before the change listener is attached, so this preselection does
                            // not rewrite staus. If the status matches none of the three, no
                            // button is checked and staus keeps the raw value, which Update sends
                            // unchanged.
                            staus= listItem.getLoginStatus();
                            Toast.makeText(context, "" + staus, Toast.LENGTH_SHORT).show();

                           if (staus.equals("active")) {
                                radioButton1.setChecked(true);
                            } else if (staus.equals("inActive")) {
                                radioButton2.setChecked(true);
                            } else if (staus.equals("pending")) {
                                radioButton3.setChecked(true);
                            }

                            // Maps the checked radio id to the status string sent to the server;
                            // these spellings match the ones onBindViewHolder tests.
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                                    if (checkedId == R.id.radioApproved) {
                                        staus = "active";
                                    } else if (checkedId == R.id.radioInactive) {
                                        staus = "inActive";
                                    } else if (checkedId == R.id.radioPendingsd) {
                                        staus = "pending";
                                    }
                                }
                            });


                            // Update sends the request and closes the sheet straight away; the
                            // result arrives later in its own dialog from AddMemberInGroup.
                            update.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    UpdateCenter();
                                    bottomSheetDialog.dismiss();
                                }
                                // Builds the body {"status": staus, "id": staff id}. A
                                // JSONException from put skips the request and only prints the
                                // stack trace.
                                private void UpdateCenter(){
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("status", staus);
                                        jsonObject.put("id", listItem.getStaff_id());
                                        final JSONObject Data=jsonObject;
                                        AddMemberInGroup(Data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            bottomSheetDialog.show();
                            return true;
                        } else if (i == R.id.option3) {
                            // DocumentWebActivity is told which document to show through the type
                            // extra, alongside the record's ID.
                            Intent i1 = new Intent(context, DocumentWebActivity.class);
                            i1.putExtra("id", listItem.getID());
                            i1.putExtra("type", "offerLetter");
                            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i1);
                            return true;
                        } else if (i == R.id.option4) {
                            Intent ii = new Intent(context, staff_Verify.class);
                            ii.putExtra("id", listItem.getStaff_id());
                            ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ii);
                            return true;
                        } else if (i == R.id.option5) {
                            Intent iii = new Intent(context, Staff_Attendance.class);
                            iii.putExtra("id", listItem.getID());
                            iii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(iii);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });



        // Tapping the row body logs the record's full data, then opens staff_view for this staff
        // id.
        holder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FadeMove","Staff123"+ listItem.getAllData());
                Intent i1 = new Intent(context,staff_view.class);
                i1.putExtra("id", listItem.getStaff_id());
                i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i1);

            }
        });

        // Tapping the photo shows it in a cancelable dpshow dialog, loaded from the same URL and
        // with the same placeholder.
        holder.Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                LayoutInflater inflater = LayoutInflater.from(v.getRootView().getContext());
                View dialogView = inflater.inflate(R.layout.dpshow, null);
                ImageView dialog_profile_image = (ImageView)  dialogView.findViewById(R.id.boximage);

                Glide.with(context).load(Login.Demo_Url_IMAGE_BASE + listItem.getID() + "/photo" +"/"+listItem.getImage())
                        .error(R.drawable.userplaceholder)
                        .placeholder(R.drawable.userplaceholder)
                        .into(dialog_profile_image);
                builder.setView(dialogView);
                builder.setCancelable(true);
                builder.show();
            }
        });

    }

    /**
     * Shows a progress dialog, then POSTs Data to staff/staffstatus. Both the success and the
     * error listener dismiss the progress dialog before building their own dialog.
     */
    private void AddMemberInGroup(JSONObject Data){
        Log.i("FadeMove","Data Update :"+ Data);
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        JsonObjectRequest jsonOblect=new JsonObjectRequest(Request.Method.POST, Login.Demo_Url+"staff/staffstatus", Data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("FadeMove","re : " +response);
                progressDialog.dismiss();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_box_verify);
                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                TextView TextAleart=(TextView)dialog.findViewById(R.id.afdv);
                // A response without a message string leaves the layout's default text, and the
                // dialog is shown anyway.
                try {
                    TextAleart.setText(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.setCanceledOnTouchOutside(false);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // close dialog
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                //To show message of any error
                String errorMessage = "";
                // A body exists only when the server answered. On a timeout or lost connection,
                // errorMessage stays empty and cannot be parsed as JSON. A body without an "error"
                // key also throws. In both cases the catch runs and no dialog appears.
                if(error.networkResponse != null && error.networkResponse.data != null){
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }
                try {
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.alerat_for_settlement);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    TextView TextAleart=(TextView)dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    TextAleart.setText(jsonObject.getString("error"));
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    //shows the dialog to screen
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);

                return params;
            }

        };
        // Built from the application context so the queue does not hold on to a screen's context;
        // the same queue is reused by every later status update from this adapter.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(jsonOblect);
    }


    @Override
    public int getItemCount() {
        return StafflistItems.size();
    }

    List<Staff_model> newList;

}
