/*
 * Shows collection-center records in a RecyclerView list and lets the user view, edit and delete
 * them on a server through Volley requests that carry a bearer token from Login.token. Tapping a
 * row opens a bottom sheet with that record's details and copies its values into adapter fields.
 * The sheet's Update button calls UpdateCenter, which reads those fields to prefill an edit dialog
 * and then sends a PUT. A row's Delete button asks for confirmation, sends a DELETE for the
 * record's id and removes the row once the server replies. The update and delete buttons appear
 * only when Login.AllPermissionArray holds the matching permission name.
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

public class CollctionCenterAdpter extends RecyclerView.Adapter<CollctionCenterAdpter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so any removal or replacement done here also
     * changes the caller's list.
     */
    private List<CollectioCenter_Record> CollectionCenterListItems;
    public Context context;
    /**
     * Holds the message from the last successful delete reply; onResponse writes it and succes()
     * shows it.
     */
    String sus ="";
    List<CollectioCenter_Record> newList;
    /**
     * Holds the id of the branch picked in the edit dialog's branch spinner, found by name in
     * jsonArray1 and sent as branch_id.
     */
    String BraId = "";
    /**
     * Holds the branch objects (each with a name and an id) from the last branch-list reply; the
     * branch spinner's listener searches this array.
     */
    JSONArray jsonArray1;
    /**
     * These fields, with CCenterName, CAddress, CCity and id_2, hold the record whose detail sheet
     * was opened last. UpdateCenter takes no arguments and reads them to prefill its form, so a
     * sheet must fill them before it runs.
     */
    String  BraName= "";
    String CStatus= "";
    String CDay= "";
    String CTime= "";
    /**
     * Each flag holds the literal permission name once that name is found in the user's
     * permissions, and the word "null" until then; button visibility is decided by comparing it
     * with the permission name.
     */
    String collectioncenterupdate = "null";
    String collectioncenterDelete = "null";
    String CCity = "";
    String CAddress = "";
    /**
     * Holds the id of the record being edited; the PUT address is built from it.
     */
    String id_2 = "";
    public CollctionCenterAdpter(List<CollectioCenter_Record> listItems, Context context) {
        this.CollectionCenterListItems=listItems;
        this.context=context;
        // A separate copy of the starting items, so removals from the shown list do not change it.
        newList = new ArrayList<>(listItems);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The row is inflated without attaching it to parent, because RecyclerView attaches row
        // views itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.branch_center_rcv,parent,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;
    }
    /**
     * Holds the center name of the record opened last in a detail sheet; UpdateCenter uses it as
     * the starting text of the name field.
     */
    String CCenterName = "";
    @Override
    public void onBindViewHolder(final CollctionCenterAdpter.ViewHolder holder, final int position) {
        final CollectioCenter_Record listItem = CollectionCenterListItems.get(position);
        holder.CollectionCenterName.setText(listItem.getCollectionCenterName());
        holder.CollectionCenterCode.setText(listItem.getCollectionCentercode());
        holder.BranchName.setText(listItem.getBranchName());
        holder.Collectiontatus.setText(listItem.getCollectionCenterStatus());
        holder.City.setText(listItem.getCity());

        // Remember which collection-center permissions the logged-in user has
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String permission1 = null;
            try {
                permission1 = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (permission1.equals("collection-center-update")) {
                collectioncenterupdate = "collection-center-update";
            }
            if (permission1.equals("collection-center-delete")) {
                collectioncenterDelete = "collection-center-delete";
            }
        }
        // GONE hides the button and also frees the space it would take in the row.
        if (collectioncenterDelete.equals("collection-center-delete")) {
            holder.Delete.setVisibility(View.VISIBLE);
        } else {
            holder.Delete.setVisibility(View.GONE);
        }
        // Only the exact text "inActive" turns red. Any other status, such as "active", gets back
        // the color the view had when the holder was created. That reset is needed because a
        // recycled holder keeps whatever color was set last.
        if (listItem.getCollectionCenterStatus().equals("inActive")){
            holder.Collectiontatus.setText(listItem.getCollectionCenterStatus());
            holder.Collectiontatus.setTextColor(Color.RED);
        } else {
            holder.Collectiontatus.setTextColor(holder.defaultStatusColors);
        }
        holder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on each tap from the root view's context, and it is filled
                // from this row's record.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext());
                bottomSheetDialog.setContentView(R.layout.collection_center_view);
                final TextView BranchCenterName = (TextView) bottomSheetDialog.findViewById(R.id.Pname);
                final  TextView BranchName = (TextView) bottomSheetDialog.findViewById(R.id.PrcoveryType);

                    final TextView Address = (TextView) bottomSheetDialog.findViewById(R.id.Pamount);
                    final TextView City = (TextView) bottomSheetDialog.findViewById(R.id.Pdate);
                    final TextView Status = (TextView) bottomSheetDialog.findViewById(R.id.PType);
                    final TextView CollectionTime = (TextView) bottomSheetDialog.findViewById(R.id.TypeInterest);
                    final TextView CollecDAY = (TextView) bottomSheetDialog.findViewById(R.id.RateInterest);
                final Button Update = (Button)bottomSheetDialog.findViewById(R.id.editProfileB);

                // The edit entry point is shown only when the user holds the update permission.
                if(collectioncenterupdate.equals("collection-center-update")){
                    Update.setVisibility(View.VISIBLE);
                } else {
                    Update.setVisibility(View.GONE);
                }


                BranchCenterName.setText(listItem.getCollectionCenterName());
                BranchName.setText(listItem.getBranchName());
                Address.setText(listItem.getAddress());
                City.setText(listItem.getCity());
                Status.setText(listItem.getCollectionCenterStatus());
                CollectionTime.setText(listItem.getCollectionTime());
                CollecDAY.setText(listItem.getCollectionDay());
                // Copying the record into adapter fields is how the argument-free UpdateCenter
                // knows which record to edit; id_2 becomes the target of the PUT.
                BraName =listItem.getBranchName();
                CCenterName =listItem.getCollectionCenterName();
                CAddress = listItem.getAddress();
                CCity = listItem.getCity();
                CDay =listItem.getCollectionDay();
                CTime = listItem.getCollectionTime();
                CStatus = listItem.getCollectionCenterStatus();
                id_2 =listItem.getId();
                Update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit dialog is built with the adapter's context and does not depend
                        // on the sheet, so the sheet can be dismissed right away.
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
                // The request is sent only after the user confirms; choosing no just cancels the
                // dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                alert.setTitle("Are you sure?");
                alert.setMessage("You won't be able to revert this!");
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Loading data............");
                        progressDialog.show();
                        // The record is looked up from the holder's current adapter position when
                        // the user confirms, not from the bound position, because rows may have
                        // moved since binding.
                        final CollectioCenter_Record target = CollectionCenterListItems.get(holder.getAdapterPosition());
                        // The DELETE address is Login.Demo_Url plus "collectioncenter/" and the
                        // record's id.
                        StringRequest request = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "collectioncenter/" + target.getId(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        progressDialog.dismiss();
                                        try {
                                            // The reply must be JSON with a "message" field. If it
                                            // is not, the JSONException is only printed, the row
                                            // stays and no success dialog appears.
                                            JSONObject jsonObject = new JSONObject(response);
                                            sus = jsonObject.getString("message");
                                            Toast.makeText(context, "Please Wait ", Toast.LENGTH_SHORT).show();
                                            // The record's position is looked up again when the
                                            // response arrives, because the list may have changed
                                            // while the request was in flight.
                                            int removed = CollectionCenterListItems.indexOf(target);
                                            // indexOf uses equals, and the record class shown does
                                            // not override it, so the match is by object identity.
                                            // A result of -1 means the record is already gone, so
                                            // nothing is removed, but the success dialog still
                                            // shows.
                                            if (removed >= 0) {
                                                removeAt(removed);
                                            }
                                            succes();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }                            }

                                    // Shows the server's message in a dialog that can be closed
                                    // only with its OK button, not by touching outside.
                                    private void succes() {
                                        final Dialog dialog = new Dialog(v.getRootView().getContext());
                                        dialog.setContentView(R.layout.succes_diolog);
                                        TextView action= (TextView)dialog.findViewById(R.id.actionss);
                                        Button okbtn = (Button)dialog.findViewById(R.id.buttonOk);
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

                                // The error text stays empty when there is no network response,
                                // such as on a timeout. In that case new JSONObject("") throws,
                                // only the stack trace is printed and no dialog is shown.
                                String errorMessage = "";
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(errorMessage);
                                    final Dialog dialog = new Dialog(v.getRootView().getContext());
                                    dialog.setContentView(R.layout.alerat_for_settlement);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                                    dialog.setCanceledOnTouchOutside(false);

                                    // The error reply must hold an "error" field; a JSONException
                                    // here also ends without a dialog.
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
                                Map<String, String> params = new HashMap<String, String>();
                                // Each request sends the login token as a Bearer authorization
                                // header.
                                params.put("Authorization", "Bearer " + Login.token);
                                return params;
                            }

                        };

                        // Each delete creates a new request queue from the root view's context.
                        RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                        requestQueue.add(request); progressDialog.dismiss();
                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();

            }
                // Removes the item, reports the removal, then marks the remaining rows from that
                // index on as changed so they redraw. For example, removing index 2 of 5 reports a
                // removal at 2 and a change starting at 2 with count 4, the new list size.
                private void removeAt ( int position){
                    CollectionCenterListItems.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, CollectionCenterListItems.size());
                }

        });
    }
    /**
     * Builds the edit form from the fields the last detail sheet filled, loads active branches
     * into the branch spinner, and on OK sends the form as a PUT for id_2. It relies on the row's
     * tap handler having set those fields first.
     */
    private void UpdateCenter ()
    {
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collection_center_create_dialog);
        final Button btnok=(Button)dialog.findViewById(R.id.btnok);
        final Button btCancel=(Button)dialog.findViewById(R.id.btncn);
        final RadioGroup radioGroup=(RadioGroup)dialog.findViewById(R.id.radioGroup1);
        final RadioButton r1=(RadioButton)dialog.findViewById(R.id.radioApproved);
        final RadioButton r2=(RadioButton)dialog.findViewById(R.id.radioPending);
        final Spinner spinner1 = (Spinner) dialog.findViewById(R.id.select_ledger_accxcount);
        final EditText CenterName = (EditText) dialog.findViewById(R.id.et);
        final EditText Address = (EditText) dialog.findViewById(R.id.etas);
        final EditText City = (EditText) dialog.findViewById(R.id.etsdas);
        final EditText Time = (EditText) dialog.findViewById(R.id.etsfdas);
        final Spinner spinner2 = (Spinner)dialog.findViewById(R.id.etsfsdfdas);
        CenterName.setText(CCenterName);
        Address.setText(CAddress);
        City.setText(CCity);
        Time.setText(CTime);


        // Day choices for the collection day spinner
        ArrayList<String> listMonth = new ArrayList<String>();
        // The eight labels are both the spinner's display text and the values sent as
        // collectionDay.
        listMonth.add("Mon");
        listMonth.add("Tue");
        listMonth.add("Wed");
        listMonth.add("Thu");
        listMonth.add("Fri");
        listMonth.add("Sat");
        listMonth.add("Sun");
        listMonth.add("EveryDay");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,               android.R.layout.simple_spinner_item, listMonth);
        arrayAdapter  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(arrayAdapter);
        // The stored day is matched by exact text; for example, "Tue" gives position 1.
        int spinnerPosition = arrayAdapter.getPosition(CDay);
        spinner2.setSelection(spinnerPosition);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String sn = parent.getItemAtPosition(position).toString();
                // The chosen label is kept in CollectionDay, which the OK button sends.
                CollectionDay =sn;


            }
            public void onNothingSelected(AdapterView<?> parent) {

            } });




        // Any status other than these two leaves both buttons unchecked, and CStatus keeps its
        // value unless the user picks one.
        if(CStatus.equals("active")){
            r1.setChecked(true);
        }else if(CStatus.equals("inActive")){
            r2.setChecked(true);
        }
        if(radioGroup != null){
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A pick writes CStatus directly, so the OK button sends the radio choice. The
                    // next sheet that opens resets CStatus.
                    if(checkedId == R.id.radioApproved) {
                        CStatus = "active";
                    }else if(checkedId == R.id.radioPending) {
                        CStatus = "inActive";
                    }
                }
            });
        }
        // Requests the active branches; the reply's "data" array fills the branch spinner.
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray countryArray = response.getJSONArray("data");
                    // Kept so the spinner listener can map a chosen name back to its id.
                    jsonArray1 =countryArray;
                    // BranchList is an adapter field reused by every edit dialog, so it is cleared
                    // first to keep names from piling up across dialogs.
                    BranchList.clear();
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryObj = countryArray.getJSONObject(i);
                        String countryName = countryObj.getString("name");
                        BranchList.add(countryName);
                        Log.i("FadeMove", "DeSDSDmo  : " + BranchList);
                        BranchAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, BranchList);
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner1.setAdapter(BranchAdapter);
                    }
                    // Preselects the opened record's branch by name. The guard skips this when no
                    // adapter has been built yet, for example when the first reply had an empty
                    // data array.
                    if (BranchAdapter != null) {
                        int spinnerPosition = BranchAdapter.getPosition(BraName);
                        spinner1.setSelection(spinnerPosition);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener(){
            // Errors are ignored, so the branch spinner stays empty or keeps any earlier adapter.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){ @Override
        public Map<String, String> getHeaders()  throws AuthFailureError {
            Map<String,String> params = new HashMap<String, String>();
            params.put("Authorization", "Bearer " + Login.token);
            return params;
        }

        };
        // Add JsonObjectRequest to the RequestQueue
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonObjectRequest1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner1.setSelection(position);
                // Checks every branch and keeps the id of each one whose name equals the chosen
                // text, so with duplicate names the last match wins.
                for (int l = 0; l < jsonArray1.length(); l++) {
                    try {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(l);
                        if (spinnerValue.equals(jsonObject1.getString("name"))) {
                            String se = jsonArray1.getJSONObject(l).getString("name");
                            String cid = jsonArray1.getJSONObject(l).getString("id");
                            BraId = cid;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            } });

        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // These keys form the PUT body. status, branch_id and collectionDay come from the
                // shared fields set by the radio group and the spinners.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", CenterName.getText().toString());
                    jsonObject.put("address",Address.getText().toString());
                    jsonObject.put("city", City.getText().toString());
                    // Stays empty if no branch selection has happened in this adapter yet.
                    jsonObject.put("branch_id", BraId);
                    jsonObject.put("status", CStatus);
                    jsonObject.put("collectionDay", CollectionDay);
                    jsonObject.put("collectionTime", Time.getText().toString());
                    JSONObject jsonObject1 = jsonObject;
                    AddMemberInGroup(jsonObject1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not the body was built and sent.
                dialog.dismiss();
            }
            private void AddMemberInGroup(JSONObject jsonObject) {
                Log.i("FadeMove", "Data Update :" + jsonObject);
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait....");
                progressDialog.show();


                // id_2 is read when the request is built, so the PUT targets the record opened
                // last in a detail sheet.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Login.Demo_Url + "collectioncenter/"+id_2, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("FadeMove", "re : " + response);
                                progressDialog.dismiss();
                                // The accepted values replace the record, so its row and a later
                                // detail sheet show them.
                                for (int i = 0; i < CollectionCenterListItems.size(); i++) {
                                    CollectioCenter_Record old = CollectionCenterListItems.get(i);
                                    // The record is matched by id rather than by position, since
                                    // rows may have been removed in the meantime. Its values come
                                    // from the request body that was sent, not from the reply. The
                                    // code is kept from the old record, and the branch name is the
                                    // spinner's text, or BraName if nothing is selected.
                                    if (old.getId().equals(id_2)) {
                                        CollectionCenterListItems.set(i, new CollectioCenter_Record(jsonObject.optString("name"), old.getCollectionCentercode(),
                                                spinner1.getSelectedItem() == null ? BraName : spinner1.getSelectedItem().toString(), jsonObject.optString("status"),
                                                jsonObject.optString("city"), old.getId(), jsonObject.optString("address"),
                                                jsonObject.optString("collectionTime"), jsonObject.optString("collectionDay")));
                                        notifyItemChanged(i);
                                    }
                                }
                                // Shows the reply's "message" in a dialog closed only by its
                                // button; a missing field leaves the text unset and just prints
                                // the exception.
                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(R.layout.dialog_box_verify);
                                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                                TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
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
                        // As with delete, an empty body makes the JSON parse throw, so no dialog
                        // is shown and only the stack trace is printed.
                        String errorMessage = "";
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
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("Authorization", "Bearer " + Login.token);
                        return params;
                    }

                };
                RequestQueue requestQueue = Volley.newRequestQueue(context);
                requestQueue.add(request);

            }
        });
        // The cancel listener is attached right after show, on the same thread, before any click
        // can be handled.
        dialog.show();
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the live list, so removals made by removeAt shrink it at once.
        return CollectionCenterListItems.size();
    }
    /**
     * Looks up a row's views once when the row is inflated, so binding only sets their text and
     * color.
     */
    public class ViewHolder  extends RecyclerView.ViewHolder {
        public TextView CollectionCenterName,CollectionCenterCode,BranchName,City,Collectiontatus;
        public Button Delete;
        LinearLayout view_container;
        ColorStateList defaultStatusColors;
        public ViewHolder(View itemView){
            super(itemView);
            CollectionCenterName=(TextView)itemView.findViewById(R.id.Mname);
            CollectionCenterCode=(TextView)itemView.findViewById(R.id.loanid);
            BranchName=(TextView)itemView.findViewById(R.id.sname);
            City=(TextView)itemView.findViewById(R.id.ssdfname);
            Collectiontatus=(TextView)itemView.findViewById(R.id.cityname);
            Delete = (Button)itemView.findViewById(R.id.imageVsdfcview6);
            view_container = (LinearLayout) itemView.findViewById(R.id.container);
            // The color is captured before any binding changes it, so a recycled row can get back
            // the layout's own status color.
            defaultStatusColors = Collectiontatus.getTextColors();
        }
    }
    /**
     * The branch spinner's adapter is kept as a field across edit dialogs and rebuilt when a
     * branch reply arrives.
     */
    ArrayAdapter<String> BranchAdapter;
    ArrayList<String> BranchList = new ArrayList<>();
    /**
     * Holds the day picked in the edit dialog, sent as collectionDay; it keeps its last value
     * between dialogs.
     */
    String CollectionDay = "";

}
