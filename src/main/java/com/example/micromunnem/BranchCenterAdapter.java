/*
 * Shows branch centers in a RecyclerView and lets the user view, edit and delete each one through
 * Volley calls to a REST backend. onBindViewHolder fills each row and wires two actions: tapping
 * the row opens a bottom sheet whose Update button calls UpdateCenter, and the delete button asks
 * for confirmation, sends a DELETE and removes the row when the server replies. The bottom-sheet
 * handler copies the tapped item into adapter-level strings, and UpdateCenter reads them, so it
 * must run after that copy. UpdateCenter loads active branches into a spinner, maps the chosen
 * name to BraId, and sends a PUT with the edited fields.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is kept by reference, so removeAt changes the caller's list as well as the rows shown;
 * getItemCount and onBindViewHolder both read this same list.
 */
public class BranchCenterAdapter extends RecyclerView.Adapter<BranchCenterAdapter.ViewHolder> {
    private List<BranchCenterModel> BranchCenterListItems;
    public Context context;
    /**
     * Last branch array received in UpdateCenter; the spinner listener searches it by name to turn
     * the chosen branch name into its id.
     */
    JSONArray jsonArray1;
    /**
     * Shared edit state: filled from the tapped item in the row click handler, read and changed by
     * UpdateCenter's dialog, and sent in the PUT body. BraId starts empty and changes only when a
     * spinner pick matches a name in jsonArray1; opening another row overwrites the rest.
     */
    String BraId="",BraName="",CCenterName="",CDescription="",CRemark="",CStatus="",Status="";
    /**
     * Id of the item last opened in the bottom sheet; it goes both into the PUT body and into the
     * PUT URL.
     */
    String id_2="";
    /**
     * Message text from the last DELETE response, which the success dialog displays.
     */
    String sus="";
    String MemCreatePer="branch-center-update";
    String MemPer ="branch-center-delete";
    public BranchCenterAdapter(List<BranchCenterModel> listItems, Context context) {
        this.BranchCenterListItems = listItems;
        this.context = context;

        newList = new ArrayList<>(listItems);
    }
    @NonNull
    @Override
    public BranchCenterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_center_rcv, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BranchCenterAdapter.ViewHolder holder, int position) {
        // The click listeners below capture this listItem, so each row's sheet and delete act on
        // the item bound at this moment.
        BranchCenterModel listItem = BranchCenterListItems.get(position);
        holder.BranchCenterName.setText(listItem.getBranchCenterName());
        holder.BranchCenterCode.setText(listItem.getBranchCentercode());
        holder.BranchName.setText(" : "+listItem.getBranchName());
        holder.BranchStatus.setText(listItem.getBranchCenterStatus());
        // The city label and value are hidden in every row.
        holder.CityTv.setVisibility(View.GONE);
        holder.CityET.setVisibility(View.GONE);
        // Only the exact string "inActive" turns red; any other status resets to the colour saved
        // in the ViewHolder. The reset is needed because holders are recycled, and a row reused
        // after showing an inactive item would otherwise stay red.
        if(listItem.getBranchCenterStatus().equals("inActive"))
        {
            holder.BranchStatus.setText(listItem.getBranchCenterStatus());
            holder.BranchStatus.setTextColor(Color.RED);
        }
        else
        {
            holder.BranchStatus.setTextColor(holder.defaultStatusColors);
        }

        holder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on every tap, using the root view's context.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                bottomSheetDialog.setContentView(R.layout.branch_center_view);
                TextView BranchCenterName = bottomSheetDialog.findViewById(R.id.Pname);
                TextView BranchName=bottomSheetDialog.findViewById(R.id.PrcoveryType);
                TextView Description=bottomSheetDialog.findViewById(R.id.Pamount);
                TextView Remark=bottomSheetDialog.findViewById(R.id.Pdate);
                TextView Status=bottomSheetDialog.findViewById(R.id.PType);
                Button Update=bottomSheetDialog.findViewById(R.id.editProfileB);
                BranchCenterName.setText((listItem.getBranchCenterName()));
                BranchName.setText(listItem.getBranchName());
                Description.setText(listItem.getDescription());
                Remark.setText(listItem.getRemark());
                Status.setText(listItem.getBranchCenterStatus());

                // These are stored in adapter fields rather than passed as arguments, because
                // UpdateCenter reads them from the fields; each tap on a row replaces the values
                // from the previous one.
                BraName=listItem.getBranchName();
                CCenterName=listItem.getBranchCenterName();
                CDescription=listItem.getDescription();
                CRemark=listItem.getRemark();
                CStatus=listItem.getBranchCenterStatus();
                id_2=listItem.getId();
                Update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // UpdateCenter opens its own dialog, so the sheet is dismissed right after
                        // starting it.
                        UpdateCenter();
                        bottomSheetDialog.dismiss();
                    }
                });
                bottomSheetDialog.show();
            }
        });

        holder.Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                alert.setTitle("Are you sure?");
                alert.setMessage("You won't be able to revert this!");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();

                        // The item is read by the holder's current adapter position at confirm
                        // time, not the position captured at bind time, so earlier removals do not
                        // point it at the wrong item.
                        final BranchCenterModel deleteItem = BranchCenterListItems.get(holder.getAdapterPosition());
                        // The URL is the base from Login.Demo_Url plus "branchcenter/" plus the
                        // item id; for example, id 12 ends in branchcenter/12.
                        StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "branchcenter/" + deleteItem.getId(), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // If the body has no "message" field, this throws and the
                                    // catch below only prints a stack trace, so the row stays and
                                    // no success dialog appears.
                                    sus=jsonObject.getString("message");
                                    Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                    // The position is searched again because the list may have
                                    // changed while the request was in flight; the model has no
                                    // equals override, so indexOf matches this exact object, and
                                    // -1 means it is already gone.
                                    int deletePosition = BranchCenterListItems.indexOf(deleteItem);
                                    if (deletePosition != -1) {
                                        removeAt(deletePosition);
                                    }
                                    succes();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Shows the server message held in sus in a dialog that only its OK
                            // button can close.
                            private void succes() {
                                Dialog dialog = new Dialog(v.getRootView().getContext());
                                dialog.setContentView(R.layout.succes_diolog);
                                TextView action=(TextView)dialog.findViewById(R.id.actionss);
                                Button okbtn =  (Button)dialog.findViewById(R.id.buttonOk);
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
                                // networkResponse is null when no server reply arrived, such as
                                // with no connection; errorMessage then stays empty, parsing
                                // fails, and only a stack trace is printed.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }

                                try {

                                    JSONObject jsonObject = new JSONObject(errorMessage);



                                    Dialog dialog = new Dialog(v.getRootView().getContext());
                                    dialog.setContentView(R.layout.alerat_for_settlement);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);
                                    // Shows the server's "error" field; a body without that field
                                    // throws before the dialog is shown.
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
                                headers.put("Authorization", "Bearer " + Login.token);
                                return headers;
                            }
                        };
                        // A new request queue is created for each delete.
                        Volley.newRequestQueue(v.getRootView().getContext()).add(request);

                        progressDialog.dismiss();

                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });

    }

    /**
     * Removes the row from the backing list and notifies the view. notifyItemRangeChanged rebinds
     * the rows from the removed index on, so their holders get their new positions; for example,
     * removing index 2 of 5 leaves 4 items and rebinds from index 2.
     */
    private void removeAt(int adapterPosition) {

        BranchCenterListItems.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, BranchCenterListItems.size());
    }

    /**
     * Branch names for the spinner, cleared and refilled on each branch response, so index i
     * matches entry i of jsonArray1.
     */
    ArrayList<String> BranchList=new ArrayList<>();
    ArrayAdapter<String> BranchAdapter;
    /**
     * Relies on the fields set by the row click handler. It builds the edit dialog, fills it from
     * those fields, starts the branch fetch and wires save and cancel. The dialog is shown before
     * the fetch returns, so the spinner fills in later.
     */
    private void UpdateCenter() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.branc_center_creat);
        Button btnok = (Button) dialog.findViewById(R.id.btnok);

        Button btCancel = (Button) dialog.findViewById(R.id.btncn);
        RadioGroup radioGroup =(RadioGroup)dialog.findViewById(R.id.radioGroup1);
        RadioButton r1 = dialog.findViewById(R.id.radioApproved);
        RadioButton  r2 = dialog.findViewById(R.id.radioPending);
        Spinner spinner1
                = (Spinner) dialog
                .findViewById(R.id.select_ledger_accxcount);
        EditText  CenterName = (EditText) dialog.findViewById(R.id.et);
        EditText  Description  = (EditText) dialog.findViewById(R.id.etas);
        EditText   Remark = (EditText) dialog.findViewById(R.id.etsdas);
        CenterName.setText(CCenterName);
        Description.setText(CDescription);
        Remark.setText(CRemark);
        // A status other than "active" or "inActive" leaves both radios unchecked, and CStatus
        // keeps its value unless the user picks one.
        if(CStatus.equals("active"))
        {
            r1.setChecked(true);
        }
        else if(CStatus.equals("inActive"))
        {
            r2.setChecked(true);
        }
        if (radioGroup != null) {
            // The choice is written straight into CStatus, which the save handler sends as
            // "status".
            radioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId == R.id.radioApproved) {
                                CStatus = "active";
                            }
                            else if (checkedId == R.id.radioPending) {
                                CStatus = "inActive";
                            }
                        }
                    });
        }



        // Asks for active branches only, with all=all, to fill the branch spinner.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    jsonArray1 = jsonArray;
                    // Cleared first so that opening the dialog again does not repeat names.
                    BranchList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String countryName = jsonArray.getJSONObject(i).getString("name");

                        BranchList.add(countryName);
                        Log.i("FadeMove", "DeSDSDmo  : " + BranchList);
                        BranchAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, BranchList);
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner1.setAdapter(BranchAdapter);

                    }
                    // Preselects the item's current branch by matching its name;
                    // ArrayAdapter.getPosition returns -1 when the name is not in the list.
                    if (!BranchList.isEmpty()) {
                        int spinnerPosition = BranchAdapter.getPosition(BraName);
                        spinner1.setSelection(spinnerPosition );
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
        Volley.newRequestQueue(context).add(jsonObjectRequest);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The picked name is the only link to the branch; the loop below turns it into an
                // id.
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner1.setSelection(position);
                // Look up the id of the branch picked by name
                for (int l = 0; l < jsonArray1.length(); l++) {
                    try {


                        JSONObject jsonObject1 = jsonArray1.getJSONObject(l);

                        // The match is on name, and the loop does not stop, so if two branches
                        // share a name the last one's id ends up in BraId.
                        if (spinnerValue.equals(jsonObject1.getString("name"))) {
                           String BranchName = jsonArray1.getJSONObject(l).getString("name");
                            String BranchId = jsonArray1.getJSONObject(l).getString("id");
                            BraId=BranchId;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Builds the PUT body from the text fields and the shared state, under the keys name,
        // description, remark, branch_id, status and id.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", CenterName.getText().toString());
                    jsonObject.put("description", Description.getText().toString());
                    jsonObject.put("remark", Remark.getText().toString());
                    jsonObject.put("branch_id", BraId);
                    jsonObject.put("status", CStatus);
                    jsonObject.put("id", id_2);
                    JSONObject Datqa = jsonObject;
                    AddMemberInGroup(Datqa);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes after the request is handed off, even if building the body
                // failed.
                dialog.dismiss();

            }

            // Sends the body as a PUT to branchcenter/ plus id_2 and reports the server's
            // "message" or "error" in a dialog; the list rows are not changed here.
            private void AddMemberInGroup(JSONObject data) {
                Log.i("FadeMove", "Data Update :" + data);

                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();

                JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                        Login.Demo_Url + "branchcenter/"+id_2, data,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();

                                    Dialog dialog = new Dialog(context);
                                    dialog.setContentView(R.layout.dialog_box_verify);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    // If the response has no "message" field, the failure is only
                                    // logged and the dialog still shows the layout's own text.
                                    try {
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
                        // With no server reply the body stays empty, parsing fails, and no dialog
                        // is shown.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        }

                        try {

                            // The error dialog shows the body's "error" field and closes only
                            // through its button.
                            JSONObject jsonObject = new JSONObject(errorMessage);
                            Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.alerat_for_settlement);
                            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                            TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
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
                        Map<String, String> params = new HashMap<>();
                        params.put("Authorization", "Bearer " + Login.token);
                        return params;
                    }
                };

                // Like the delete, each update uses a new request queue.
                Volley.newRequestQueue(context).add(request);
            }
        });


        dialog.show();
        // Cancel closes the dialog without sending anything; a status changed with the radios is
        // still kept in CStatus.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the backing list, which removeAt shrinks.
        return BranchCenterListItems.size();
    }
    /**
     * Looks up the row's views once per holder, so binding only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView BranchCenterName,BranchCenterCode,BranchName,BranchStatus,CityTv,CityET;
        ColorStateList defaultStatusColors;
        LinearLayout view_container;
        public Button Delete;
        public ViewHolder(View itemView) {
            super(itemView);
            BranchCenterName= (TextView)itemView.findViewById(R.id.Mname);
            BranchCenterCode=(TextView)itemView.findViewById(R.id.loanid);
            BranchName=(TextView)itemView.findViewById(R.id.sname);
            BranchStatus=(TextView)itemView.findViewById(R.id.cityname);
            // Saves the layout's original status colours before any red is applied, so
            // onBindViewHolder can restore them on recycled rows.
            defaultStatusColors = BranchStatus.getTextColors();
            CityTv=(TextView)itemView.findViewById(R.id.spocedfName);
            CityET=(TextView)itemView.findViewById(R.id.ssdfname);
            // The row's delete button, which gets its confirm-and-delete listener in
            // onBindViewHolder.
            Delete=(Button)itemView.findViewById(R.id.imageVsdfcview6);
            view_container=itemView.findViewById(R.id.container);

        }
    }

    List<BranchCenterModel> newList;
}
