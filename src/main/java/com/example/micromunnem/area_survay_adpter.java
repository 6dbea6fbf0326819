/*
 * Lists area surveys in a RecyclerView and lets the user delete one, view its full record, open it
 * for editing, or change its approval status. onBindViewHolder fills each row from an
 * area_survay_model and wires three actions. Delete sends a DELETE to "areasurvey/<id>" and
 * removes the row on success. Tapping the row opens a bottom sheet filled from the item's raw JSON
 * record. Approve opens a status picker whose choice is posted through AddMemberInGroup. Both
 * requests go through Volley with a bearer token from Login.token and show the server's "message"
 * or "error" text in a dialog.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.android.volley.RequestQueue;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class area_survay_adpter extends RecyclerView.Adapter<area_survay_adpter.ViewHolder> {
    /**
     * The caller's list itself, not a copy: removeAt and the delete handler shrink it, and
     * getItemCount and every bind read it.
     */
    private List<area_survay_model> BranchCenterListItems;
    public Context context;
    ArrayAdapter<String> BranchAdapter;
    /**
     * sus carries the last delete reply's message into succes(), and staus holds the status picked
     * in the open status sheet. Both are adapter fields, so all rows share them.
     */
    String BraId = "",
            BraName = "",
            CCenterName = "",
            CDescription = "",
            CRemark = "",
            CStatus = "",
            staus = "",
            id_2 ="",
            sus = "";
    Object  ALLDATA = "";

    List<area_survay_model> newList;

    JSONArray jsonArray1;
    ArrayList<String> BranchList = new ArrayList<String>();
    /**
     * Keeps the given list by reference and a separate copy in newList. The context is used for
     * toasts, the approval request and starting the edit screen.
     */
    public area_survay_adpter(List<area_survay_model> listItems, Context context) {
        this.BranchCenterListItems = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can add the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_survay_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The removal, details and approve handlers below capture listItem, so each acts on the
        // item bound here even after the list shifts.
        final area_survay_model listItem = BranchCenterListItems.get(position);
        holder.AreaName.setText(listItem.getAreaName());
        holder.SurvayDate.setText(listItem.getSurvayDate());
        holder.BranchName.setText(" : "+listItem.getBranchName());
        holder.Status.setText(listItem.getStatus());
        holder.Employee.setText(listItem.getEmployee());

        // Only the exact lowercase "pending" gets the orange colour; other statuses get the
        // layout's colour. A null status throws here.
        if (listItem.getStatus().equals("pending")){
            holder.Status.setText(listItem.getStatus());
            holder.Status.setTextColor(Color.parseColor("#FFFF9800"));
        } else {
            // Restores the colours saved when the holder was created, so a recycled row that last
            // showed "pending" loses the orange.
            holder.Status.setTextColor(holder.defaultStatusColors);
        }
// Delete Center starts

        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dialogs in this flow are built from the clicked view's context, not the
                // adapter's.
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                alert.setTitle("Are you sure?");
                alert.setMessage("You won't be able to revert this!");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown while the DELETE is in flight; each callback dismisses it too.
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();
                        //Creating a string request
                        StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url+ "areasurvey/" +BranchCenterListItems.get(holder.getAdapterPosition()).getId(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                //converting response to json object
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The server's "message" is kept in the sus field for
                                    // succes(). If the reply isn't JSON or lacks "message", the
                                    // catch skips both the removal and the success dialog.
                                    sus =jsonObject.getString("message");
                                    Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                    // Looks the item up again instead of reusing the bound
                                    // position, since earlier deletions may have shifted it. A
                                    // result of -1 means it is already gone, so nothing is
                                    // removed.
                                    int pos = BranchCenterListItems.indexOf(listItem);
                                    if (pos >= 0) removeAt(pos);
                                    succes();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Shows sus in the success layout; the dialog can't be closed by
                            // tapping outside, only by OK.
                            private void succes() {

                                final Dialog dialog = new Dialog(v.getRootView().getContext());
                                dialog.setContentView(R.layout.succes_diolog);

                                TextView action = dialog.findViewById(R.id.actionss);
                                Button okbtn = (Button) dialog.findViewById(R.id.buttonOk);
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
                                progressDialog.dismiss();


                                String errorMessage = "";
                                // Reads the error body as UTF-8 only when the server actually
                                // responded.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }

                                // With no network response, such as on a timeout, or a body that
                                // isn't JSON with an "error" key, parsing throws. The catch then
                                // prints the trace and no dialog is shown.
                                try {
                                    JSONObject jsonObject = new JSONObject(errorMessage);
                                    final Dialog dialog = new Dialog(v.getRootView().getContext());
                                    dialog.setContentView(R.layout.alerat_for_settlement);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    final TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);
                                    TextAleart.setText(jsonObject.getString("error"));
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
                                Map<String, String> headers = new HashMap<>();

                                // Login.token is read when Volley sends the request, not when the
                                // request is built.
                                headers.put("Authorization", "Bearer " +Login.token);
                                return headers;
                            }

                        };
                        //Creating a Request Queue
                        RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                        //Adding request to the queue
                        requestQueue.add(request);
                        progressDialog.dismiss();



                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
// Delete Center Ends
        // Tapping the row opens the survey details sheet
holder.view_container.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Details sheet: each TextView in area_survay_view is filled from the item's raw record,
        // not from the row's own fields.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
        bottomSheetDialog.setContentView(R.layout.area_survay_view);


        TextView AreaName = bottomSheetDialog.findViewById(R.id.Pname);
        TextView BranchName = bottomSheetDialog.findViewById(R.id.PrcoveryType);
        TextView EmployeeName = bottomSheetDialog.findViewById(R.id.Pamount);
        TextView VillageName = bottomSheetDialog.findViewById(R.id.PType);
        TextView view = bottomSheetDialog.findViewById(R.id.Pdate);
        TextView DistanceFromBranch = bottomSheetDialog.findViewById(R.id.TypeInterest);
        TextView HinduReligion = bottomSheetDialog.findViewById(R.id.pnsdasasdmzacvxesdr);
        TextView MuslimReligion = bottomSheetDialog.findViewById(R.id.FileCharge);
        TextView ChristrianReligion = bottomSheetDialog.findViewById(R.id.ProcessingFeeppersantage);
        TextView SikhReligion = bottomSheetDialog.findViewById(R.id.pnsdasasdmzaascvascxesdr);
        TextView OtheReligion = bottomSheetDialog.findViewById(R.id.pnsdasasdmzasdaasscvascxesdr);
        TextView GeneralCast = bottomSheetDialog.findViewById(R.id.PTsdfysdfsdfpe);
        TextView OBCCast = bottomSheetDialog.findViewById(R.id.pnsdasasdfcdmasdzasdaasscvascxesdr);
        TextView SCCast = bottomSheetDialog.findViewById(R.id.InsuranceFeeAmt);
        TextView STCast = bottomSheetDialog.findViewById(R.id.pnsdasasdfcdsdfmdfgasdzasdaasscvascxesdr);
        TextView OtherCast = bottomSheetDialog.findViewById(R.id.advancfdgeInstallment);
        TextView RoadStatus = bottomSheetDialog.findViewById(R.id.RateInterest);
        TextView PoliticalSitutaion = bottomSheetDialog.findViewById(R.id.zPnameZscfjshPname);
        TextView LawAndOrder = bottomSheetDialog.findViewById(R.id.noofpaymemt);
        TextView MajarOperation = bottomSheetDialog.findViewById(R.id.Pnsdfame);
        TextView PossibleCenter = bottomSheetDialog.findViewById(R.id.PTysdfpe);
        TextView MFIWorking = bottomSheetDialog.findViewById(R.id.PTysdfsdfpe);
        TextView MFIName = bottomSheetDialog.findViewById(R.id.Pnssdfdfame);
        TextView Remark = bottomSheetDialog.findViewById(R.id.sdfdsfsdfsdfsdf);
        TextView Status = bottomSheetDialog.findViewById(R.id.PTysdsdffpe);
        TextView CreateDate = bottomSheetDialog.findViewById(R.id.PTysdsdffpsdfe);


        final Button Update = bottomSheetDialog.findViewById(R.id.editProfileB);
        ALLDATA = listItem.getAllData();

        try{
            // String.valueOf lets this parse accept a JSONObject or a JSON string alike. getString
            // throws on the first missing key, so every field after it keeps the layout's text.
            // "branch" and "employee" must be nested objects holding a "name".
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));
            Log.i ("FadeMove","ALLLLL"+jsonObj);

            AreaName.setText(jsonObj.getString("areaName"));
            BranchName.setText(jsonObj.getJSONObject("branch").getString("name"));
            EmployeeName.setText(jsonObj.getJSONObject("employee").getString("name"));
            VillageName.setText(jsonObj.getString("villageName"));
            DistanceFromBranch.setText(jsonObj.getString("distanceFromBranch"));
            HinduReligion.setText(jsonObj.getString("hinduReligionPercentage"));
            MuslimReligion.setText(jsonObj.getString("muslimReligionPercentage"));
            ChristrianReligion.setText(jsonObj.getString("christianReligionPercentage"));
            SikhReligion.setText(jsonObj.getString("sikhReligionPercentage"));
            OtheReligion.setText(jsonObj.getString("otherReligionPercentage"));
            GeneralCast.setText(jsonObj.getString("generalCastPercentage"));
            OBCCast.setText(jsonObj.getString("obcCastPercentage"));
            SCCast.setText(jsonObj.getString("scCastPercentage"));
            STCast.setText(jsonObj.getString("stCastPercentage"));
            OtherCast.setText(jsonObj.getString("otherCastPercentage"));
            RoadStatus.setText(jsonObj.getString("roadStatus"));
            PoliticalSitutaion.setText(jsonObj.getString("politicalSituation"));
            LawAndOrder.setText(jsonObj.getString("lawAndOrderSituation"));
            MajarOperation.setText(jsonObj.getString("majorOperationPeople"));
            PossibleCenter.setText(jsonObj.getString("possibleCenters"));
            MFIWorking.setText(jsonObj.getString("mfiWorking"));
            MFIName.setText(jsonObj.getString("mfiNames"));
            Remark.setText(jsonObj.getString("remark"));
            Status.setText(jsonObj.getString("status"));
            CreateDate.setText(jsonObj.getString("surveyDate"));


        }catch (JSONException e){
            e.printStackTrace();
        }

        final BottomSheetDialog sheet = bottomSheetDialog;
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the parse above, this cast needs AllData to be a JSONObject; a String
                // would throw ClassCastException.
                JSONObject obj = (JSONObject) listItem.getAllData();
                String jsonString = obj.toString();
                Intent i = new Intent(context, Area_Survay_Add_New.class);
                // The whole record travels as a JSON string under the "id" extra.
                i.putExtra("id", jsonString);
                // Needed because context may not be an Activity; starting an activity from another
                // kind of context without this flag throws.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                sheet.dismiss();
            }
        });
        bottomSheetDialog.show();


    }
});
        //Statuis Update  Action
        holder.Approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                bottomSheetDialog.setContentView(R.layout.areay_survey_status_select);
                final Button update = bottomSheetDialog.findViewById(R.id.updates);
                final RadioGroup radioGroup = bottomSheetDialog.findViewById(R.id.radioGroup1);
                final RadioButton r1 = (RadioButton) bottomSheetDialog.findViewById(R.id.radioApproved);
                final RadioButton r2 = (RadioButton) bottomSheetDialog.findViewById(R.id.radioPending);
                // Preselects the radio for the current status. For any other value neither radio
                // is checked and staus keeps that value until the user picks one. A null status
                // throws here.
                staus = listItem.getStatus();
                if ( staus.equals("approved")){
                    r1.setChecked(true);
                }
                else if ( staus.equals("pending")){
                    r2.setChecked(true);
                }

                // Picking a radio overwrites staus, and UpdateCenter reads it when Update is
                // pressed.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        if (checkedId == R.id.radioApproved) {
                            staus = "approved";

                        } else if (checkedId == R.id.radioPending) {
                            staus = "pending";

                        }
                    }
                });
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateCenter();
                        // The sheet closes at once; the outcome appears in the dialog opened by
                        // AddMemberInGroup.
                        bottomSheetDialog.dismiss();
                    }

                    private void UpdateCenter() {

                        // The body is {"status": staus, "areasurvey_id": item id, "remark": "ok"},
                        // with the remark always "ok".
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("status", staus);
                            jsonObject.put("areasurvey_id", listItem.getId());
                            jsonObject.put("remark", "ok");
                            JSONObject Data = jsonObject;
                            // A JSONException while building the body means nothing is sent.
                            AddMemberInGroup(Data, listItem);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                });

                bottomSheetDialog.show();
            }
        });
        //Statuis Update  Action
    }
    /**
     * Posts a status change to "approveareasurvey" and shows the server's reply in a dialog. Once
     * the server accepts it, the item (and its record) takes the new status and its row is rebound.
     */
    private void AddMemberInGroup(JSONObject Data, area_survay_model item) {
        Log.i("FadeMove", "Data Update :" + Data);
        // Uses the adapter's context, whereas the delete flow uses the clicked view's.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        String URL = Login.Demo_Url+"approveareasurvey";

        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, URL, Data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("FadeMove", "re : " + response);
                        progressDialog.dismiss();
                        // The new status is taken from the request body, because the response is
                        // only read for "message". For example, sending "approved" makes the row's
                        // badge go back to the default colour when it is rebound.
                        item.setStatus(Data.optString("status"));
                        // Looks the item up again because the list may have changed during the
                        // request; -1 skips the rebind.
                        int pos = BranchCenterListItems.indexOf(item);
                        if (pos >= 0) notifyItemChanged(pos);
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        final TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                        try {
                            ((JSONObject) item.getAllData()).put("status", item.getStatus());
                            TextAleart.setText(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.setCanceledOnTouchOutside(false);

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

                String errorMessage = "";
                // Same handling as the delete flow: a server reply carrying an "error" string
                // opens the alert, and anything else only prints the stack trace.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }

                try {
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.alerat_for_settlement);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    final TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    TextAleart.setText(jsonObject.getString("error"));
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
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The token is read at send time, as in the delete request.
                params.put("Authorization", "Bearer " +Login.token);
                return params;
            }
        };
        // A new request queue is created for each status change.
        Volley.newRequestQueue(context).add(postReq);

    }



    /**
     * Removes by position, then rebinds the rows from that index on so their bound data matches
     * the shortened list.
     */
    private void removeAt(int adapterPosition) {
        BranchCenterListItems.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, BranchCenterListItems.size());

    }

    @Override
    public int getItemCount() {
        // Counts the live list, so the count drops by one right after removeAt.
        return BranchCenterListItems.size();
    }

    /**
     * Looks up the row's views once per inflated row so binds don't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView AreaName;
        public TextView SurvayDate;
        public TextView BranchName;
        public TextView Status,Employee;
        public Button Approve;
        public Button Delete;
        LinearLayout view_container;
        ColorStateList defaultStatusColors;


        public ViewHolder(View itemView) {
            super(itemView);
            AreaName = (TextView) itemView.findViewById(R.id.Mname);
            SurvayDate = (TextView) itemView.findViewById(R.id.loanid);
            BranchName = (TextView) itemView.findViewById(R.id.sname);
            Status = (TextView) itemView.findViewById(R.id.cityname);
            Employee = (TextView) itemView.findViewById(R.id.ssdfname);
            Approve = itemView.findViewById(R.id.imageVsdfsdcview6);
            Delete = itemView.findViewById(R.id.imageVsdfcview6);
            view_container = itemView.findViewById(R.id.container);
            // Saved before any bind recolours Status, giving onBindViewHolder the layout's
            // original colours to restore.
            defaultStatusColors = Status.getTextColors();



        }
    }



}
