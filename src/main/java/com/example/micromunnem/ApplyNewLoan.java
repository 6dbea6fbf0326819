/*
 * Collects the fields of a new individual loan application, fills its pickers from a chain of
 * authenticated GET requests, and posts the result as one JSON object. Choosing a branch in
 * spinner1 drives everything else: onItemSelected resolves the branch id into NewId, then requests
 * that branch's centers, staff, members and guarantors, along with the purposes, penalty schemes
 * and loan plans, which do not depend on the branch. Each spinner listener turns the chosen label
 * back into an id by scanning the JSONArray kept from its last response, and stores that id in a
 * field. Pressing the create button snapshots the text fields, Create assembles them and the id
 * fields into Data, and Loan sends Data and reports the server's reply in a dialog.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-selection listener for the branch spinner only. Every other spinner gets its
 * own anonymous listener, so the shared onItemSelected checks the view id before acting.
 */
public class ApplyNewLoan extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ImageView Back;
    /**
     * Loan amount and fee inputs. Selecting a loan plan overwrites them with the plan's values,
     * and the create button reads whatever they hold at that moment.
     */
    EditText PlanAmounts,Description,filecharge,Processigfee,InsuaranceFee;
    RadioButton r1,r2;
    RadioGroup radioGroup;
    Button Cancel,LoanCreate;
    /**
     * Pickers for branch (spinner1), branch center (spinner2), staff (spinner3), purpose
     * (spinner5), loan plan (spinner6), the Static/Dynamic choice (spinner8) and penalty scheme
     * (spinnerPenalty).
     */
    Spinner spinner1,spinner2,spinner3,spinner5,spinner6,spinner7,spinner8,spinnerPenalty;
    LinearLayout linearLayout;
    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    ArrayAdapter<String> StaffAdapter;
    ArrayAdapter<String> MemberAdapter;
    /**
     * Clickable labels that open the searchable member and guarantor pickers and then show the
     * chosen label.
     */
    TextView textview,textviewG;
    ArrayAdapter<String> PurposeAdapter;
    ArrayAdapter<String> PenaltySchemeAdapter;
    ArrayAdapter<String> LoanPlanAdapter;
    ArrayAdapter<String> GuarantorAdapter;
    /**
     * Shared by both searchable pickers. Each click replaces it with a fresh dialog, so only the
     * most recent one is reachable through this field.
     */
    Dialog dialog;
    /**
     * Display labels in the form "name (code)": arrayList for the member picker and arrayListG for
     * the guarantor picker. Each is cleared and refilled when a member response arrives.
     */
    ArrayList<String> arrayList;
    ArrayList<String> arrayListG;
    AutoCompleteTextView autoCompleteTxt, autoCompleteTxt1;
    TextView s;
    String storedId;
    /**
     * Id of the member picked in the member dialog. It stays empty until a label is matched and is
     * sent as member_id.
     */
    String MemId = "";
    /**
     * The last member array received, written by both updateArrayList and updateArrayListG. Both
     * picker dialogs search this one array to turn a label back into an id, so they see whichever
     * response arrived last.
     */
    JSONArray response;



    RequestQueue requestQueue;

    /**
     * Raw data arrays kept from each lookup response so that listeners can map a chosen label back
     * to its id: 1 for branches, 2 for centers, 3 for staff, 5 for purposes, 6 for loan plans and
     * 8 for penalty schemes. Arrays 2 and 3 are set to null when their response is empty.
     */
    JSONArray jsonArray1,jsonArray2,jsonArray3,jsonArray8,jsonArray4,jsonArray5,jsonArray6,jsonArray7;
    /**
     * Base address that every request path is appended to, read once when the activity is created.
     */
    String URL = Login.Demo_Url;
    /**
     * Suser, Scode and Smob hold the name, code and mobile of the last staff entry that getStaff
     * processed.
     */
    String Suser = "";
    String Scode = "";
    String Smob = "";
    String FileC = "";
    /**
     * Starts as an empty string and becomes the whole JSONObject of the selected loan plan, which
     * Create sends under "plan".
     */
    Object PlanObj = "";
    /**
     * Id of the selected branch. Every branch-dependent request and the payload's branch_id use
     * it, and it keeps its old value when no branch entry matches the chosen name.
     */
    String NewId = "";
    /**
     * AgentID, PlanID, GurantorId, BranchCenter, PurposeId and PenaltyId are ids the payload
     * sends. Each is set by its listener or its response and stays an empty string until then.
     */
    String AgentID = "";
    String PlanID = "";
    String MemberId = "";
    String GurantorId  = "";
    String BranchCenter = "";
    String PurposeId = "";
    String PenaltyId = "";
    /**
     * Never reassigned, so every payload carries planType "individual".
     */
    String PlanType = "individual";
    /**
     * Payload built by Create, which Loan casts to JSONObject for the POST body.
     */
    Object Data = "";
    /**
     * Copies of the description, amount and fee fields, taken in the create button handler just
     * before Create runs.
     */
    String Descrip = "";
    String Amount = "";
    String Processfee = "";
    String IsuareFee = "";

    /**
     * Label lists backing the spinners. The adapters wrap these same list objects, so clearing a
     * list empties its spinner's source.
     */
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();
    ArrayList<String> StaffList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    ArrayList<String> PurposeList = new ArrayList<>();
    ArrayList<String> PenaltySchemeList = new ArrayList<>();
    ArrayList<String> LoanPlanList = new ArrayList<>();
    ArrayList<String> GuarantorList = new ArrayList<>();
    /**
     * Labels above the fee inputs. Their text gains a % mark for "normal" plans.
     */
    TextView ProcessText,InsuarenceText;
    /**
     * Section that is hidden for custom, special and manual plans and shown for any other plan
     * type.
     */
    LinearLayout cardView;



    /**
     * Wires both searchable pickers, the back and cancel buttons, the Static/Dynamic spinner and
     * the create button, then starts the branch request through Show. The member-dependent lists
     * stay empty until a branch is selected and its responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_new_loan);
        // The yes/no pair is read by Create to fill hideRoi.
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        r1 = (RadioButton)findViewById(R.id.yesRB);
        r2 = (RadioButton)findViewById(R.id.noRB);
        textview = (TextView)findViewById(R.id.testView);
        textviewG = (TextView)findViewById(R.id.tessdtView);
         // Created before any listener can read them, so the pickers open on an empty list until
         // the member responses arrive.
         arrayList = new ArrayList<>();
         arrayListG = new ArrayList<>();

        // Opens the searchable member picker. The dialog is built anew on every click, and its
        // adapter wraps the member label list as it stands at that moment, so members loaded after
        // a branch change appear the next time it opens.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(ApplyNewLoan.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                // Window size in pixels, as Window.setLayout takes them, not in
                // density-independent units.
                dialog.getWindow().setLayout(650, 800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                TextView TotalMembers = dialog.findViewById(R.id.count_text_view);
                ListView listView = dialog.findViewById(R.id.list_view);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_list_item_1, arrayList);
                listView.setAdapter(adapter);
                // Shows the size of the full list. It is not updated as the filter narrows the
                // visible rows.
                TotalMembers.setText("Member's : " + arrayList.size());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs the adapter's built-in filter on the typed text. Filtering happens
                        // asynchronously and replaces the rows the list shows.
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Handle item click here
                        String selectedName = adapter.getItem(position);

                        // The tapped position indexes the filtered rows, and getItem returns the
                        // label shown there. That label is matched against a label rebuilt from
                        // each entry of response in the same "name (code)" form that
                        // updateArrayList uses; for example, name "Demo" and code "M12" give "Demo
                        // (M12)". The first equal entry supplies MemId and the loop stops. With no
                        // match, MemId keeps its previous value.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject selectedItem = response.getJSONObject(i);
                                // An entry without a "user" object throws here and is skipped by
                                // the catch, so the scan goes on with the next entry.
                                String itemName = selectedItem.getJSONObject("user").optString("name") + " (" + selectedItem.getJSONObject("user").optString("code") + ")";

                                if (itemName.equals(selectedName)) {
                                    String selectedId = selectedItem.getJSONObject("user").optString("id");


                                    MemId = selectedId;
                                    String result = "Selected Name: " + selectedName + "\n" +
                                            "Selected ID: " + selectedId;

                                    Log.d("SelectedInfo", result);
                                    Log.d("SelectedInfo", MemId);
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The label is shown whether or not a matching id was found.
                        textview.setText(selectedName);
                        dialog.dismiss();
                    }
                });
            }
        });
        // Guarantor picker. It uses the same dialog and matching as the member picker, but it
        // lists arrayListG and writes the matched id to GurantorId.
        textviewG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(ApplyNewLoan.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                dialog.getWindow().setLayout(650, 800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText editText = dialog.findViewById(R.id.edit_text);
                TextView TotalMembers = dialog.findViewById(R.id.count_text_view);
                ListView listView = dialog.findViewById(R.id.list_view);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_list_item_1, arrayListG);
                listView.setAdapter(adapter);
                TotalMembers.setText("Member's : " + arrayListG.size());
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Handle item click here
                        String selectedName = adapter.getItem(position);

                        // Scans the shared response field, which holds whichever member array
                        // arrived last, not specifically the one that filled arrayListG.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject selectedItem = response.getJSONObject(i);
                                String itemName = selectedItem.getJSONObject("user").optString("name") + " (" + selectedItem.getJSONObject("user").optString("code") + ")";

                                if (itemName.equals(selectedName)) {
                                    String selectedId = selectedItem.getJSONObject("user").optString("id");


                                    GurantorId = selectedId;
                                    String result = "Selected Name: " + selectedName + "\n" +
                                            "Selected ID: " + selectedId;

                                    Log.d("SelectedInfo", result);
                                    Log.d("SelectedInfo", GurantorId);
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        textviewG.setText(selectedName);
                        dialog.dismiss();
                    }
                });
            }
        });



        // This local list shadows the member-label field of the same name for the rest of
        // onCreate. It only feeds spinner8, while the picker listeners above refer to the field.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("Static");
        arrayList.add("Dynamic");

        Cancel = (Button)findViewById(R.id.cancels);
        PlanAmounts = (EditText)findViewById(R.id.editxcText);
        linearLayout = (LinearLayout)findViewById(R.id.DynamicLayout);
        LoanCreate = (Button)findViewById(R.id.loanCreate);
        spinner1 = (Spinner)findViewById(R.id.select_ledger_accxcount);
        spinner2 = (Spinner)findViewById(R.id.select_ledger_accountx);
        spinner3 = (Spinner)findViewById(R.id.select_ledger_accsountx);
        spinner5 = (Spinner) findViewById(R.id.select_ledger_sasccsountx);
        spinner6 = (Spinner) findViewById(R.id.select_ledgerssasccsountx);
        spinner7 = (Spinner) findViewById(R.id.select_ledgerssaxsccsountx);
        spinner8 = (Spinner) findViewById(R.id.select_ledgerssaxxsccsountx);
        spinnerPenalty = (Spinner) findViewById(R.id.select_ledSDgerssasccsountx);

        Description = (EditText)findViewById(R.id.editText);
        filecharge = (EditText)findViewById(R.id.editxcxcText);
        Processigfee =  (EditText)findViewById(R.id.ediztxcText);
        InsuaranceFee = (EditText)findViewById(R.id.ezditxcText);
        ProcessText = (TextView)findViewById(R.id.tzextVsxixewxcs2zx5xcx);
        InsuarenceText = (TextView)findViewById(R.id.tzextVzxsxixewxcs2zx5xcx);
        cardView = (LinearLayout)findViewById(R.id.cardView13);
        Back = (ImageView)findViewById(R.id.backnow);
        // The back icon and the cancel button both act like the system back action and send
        // nothing.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // spinner8 offers Static and Dynamic and toggles the DynamicLayout section.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,arrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(arrayAdapter);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String Token = parent.getItemAtPosition(position).toString();
                // linearLayout is hidden only when the selected string compares equal to "Static"
                // with ==. Any other outcome shows it.
                if(Token == "Static"){
            linearLayout.setVisibility(View.GONE);

                }else {
                    linearLayout.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the branch request. The rest of the cascade begins from the branch spinner's
        // selection.
        Show();

        LoanCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the inputs into fields right before Create, so the payload holds the
                // values at press time, including plan values filled in by getLoanPlan or edited
                // by hand.
                String nameString = Description.getText().toString();
                Descrip = nameString;
                String LoanAmt = PlanAmounts.getText().toString();
                Amount = LoanAmt;
                String File = filecharge.getText().toString();
                FileC  = File;
                String Processfees = Processigfee.getText().toString();
                Processfee = Processfees;
                String IsuareFees = InsuaranceFee.getText().toString();
                IsuareFee = IsuareFees;

                Create();
            }
        });


    }

    /**
     * Requests the active branches, fills spinner1 with their names and keeps the raw array in
     * jsonArray1 for id lookup. Registering the activity as spinner1's listener makes each branch
     * selection run onItemSelected.
     */
    private void Show() {
        Log.i("FadeMove", "Demo  : " + BranchAdapter);


        // Asks for all active branches in a single request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL + "branch?status=active&all=all", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    jsonArray1 = jsonArray;
                    // The adapter is rebuilt and reattached for each branch, so after the loop the
                    // spinner holds all names. An empty data array leaves spinner1 without an
                    // adapter.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String countryName = jsonArray.getJSONObject(i).getString("name");
                        BranchList.add(countryName);
                        Log.i("FadeMove", "DeSDSDmo  : " + BranchList);

                        BranchAdapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_spinner_item,BranchList);
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Attaching an adapter makes the spinner select its first item, which
                        // reports a selection to the listener and so starts the branch cascade
                        // without a tap.
                        spinner1.setAdapter(BranchAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);
            }
        }) {
            // Every request in this class sends the login token as a bearer Authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Each request here is added to a new request queue created just for it.
        Volley.newRequestQueue(this).add(jsonObjectRequest);

        // Set synchronously, before the branch response arrives, so the listener is already in
        // place when the adapter is attached.
        spinner1.setOnItemSelectedListener(this);
    }

    /**
     * Handles a branch choice. It resolves the name to an id, requests that branch's centers,
     * clears the stale member and center labels, then starts the staff, purpose, penalty, plan,
     * guarantor and member requests with the new id.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if(adapterView.getId() == R.id.select_ledger_accxcount){
            String selectedSpinner = (String) adapterView.getItemAtPosition(i);

            Log.i("FadeMove", "Branch : " + BranchList);
            // There is no break, so the last entry whose name compares equal with == to the
            // selection sets NewId. If none does, NewId keeps the previous branch's id, which the
            // following URLs then use.
            for(int j = 0; j < jsonArray1.length(); j++) {
                try {
                    if (selectedSpinner == jsonArray1.getJSONObject(j).getString("name")) {
                        String ss = jsonArray1.getJSONObject(j).getString("id");
                        NewId = ss;

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String selectedItem = adapterView.getSelectedItem().toString();
            // Centers are filtered to the chosen branch by its id in the query string.
            String url = Login.Demo_Url + "branchcenter?all=all&status=active&branch_id=" + NewId;
            Log.d("FadeMove", "SADF : " + url);

            requestQueue = Volley.newRequestQueue(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        jsonArray2 = jsonArray;
                        // When centers exist, the list is refilled and spinner2 gets a new
                        // adapter, whose first item becomes the selection.
                        if (jsonArray2.length() > 0) {
                            // JSONArray has data
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String cityName = jsonArray.getJSONObject(i).optString("name");
                                BranchCenterList.add(cityName);
                                BranchCenterAdapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_spinner_item, BranchCenterList);
                                BranchCenterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner2.setAdapter(BranchCenterAdapter);
                            }
                        } else {
                            // JSONArray does not have any data

                            spinner2.setAdapter(null);
                            // With no centers, spinner2 is emptied, the center array is dropped,
                            // and call() resets BranchCenter, so the payload sends an empty center
                            // id rather than one from the previous branch.
                            jsonArray2 = null;
                            call();



                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Resets the selected center and installs a center listener that matches the one
                // set after the request.
                private void call() {

                    BranchCenter = "";
                    spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String spinnerValue = parent.getItemAtPosition(position).toString();


                            spinner2.setSelection(position);
                            // Maps the center label back to its id. The last entry whose name
                            // compares equal with == wins.
                            for (int l = 0; l < jsonArray2.length(); l++) {
                                try {
                                    JSONObject jsonObject1 = jsonArray2.getJSONObject(l);
                                    if (spinnerValue == jsonObject1.getString("name")) {
                                        String countryName = jsonArray2.getJSONObject(l).getString("name");
                                        String idcenter = jsonArray2.getJSONObject(l).getString("id");
                                        BranchCenter = idcenter;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Do nothing
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AlertUtils.showErrorDialog(ApplyNewLoan.this, error);
                    // Handle error

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };
            // The clears below run right after enqueueing, before the asynchronous response is
            // delivered. The old branch's member labels and center names are therefore gone before
            // the new ones are appended.
            Volley.newRequestQueue(this).add(jsonObjectRequest);
            arrayList.clear();
            BranchCenterList.clear();

            // Center listener. It maps the chosen center name back to its id in BranchCenter,
            // using jsonArray2 from the latest response.
            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    String spinnerValue = parent.getItemAtPosition(position).toString();


                    spinner2.setSelection(position);
                    for (int l = 0; l < jsonArray2.length(); l++) {
                        try {
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(l);
                            if (spinnerValue == jsonObject1.getString("name")) {
                                String countryName = jsonArray2.getJSONObject(l).getString("name");
                                String idcenter = jsonArray2.getJSONObject(l).getString("id");
                                BranchCenter = idcenter;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
            // These six requests run concurrently and may finish in any order. Each writes only
            // its own list, array and id fields, except the shared response field, which both
            // member requests write.
            getStaff(NewId);
            getPurpose();
            getPenaltyScheme();
            getLoanPlan();
            getGuarantor(NewId);
            fetchDataFromApi(NewId);


        }



    }

    /**
     * Fills spinnerPenalty with a "Select Penalty Scheme" placeholder followed by every scheme
     * name, and keeps the raw array in jsonArray8. Selecting the placeholder clears PenaltyId, so
     * the payload sends no scheme.
     */
    private void getPenaltyScheme() {
        // Cleared and reseeded before the request, so each branch change starts from just the
        // placeholder instead of appending to the previous list.
        PenaltySchemeList.clear();
        PenaltySchemeList.add("Select Penalty Scheme");
        StringRequest request = new StringRequest(Request.Method.GET, URL + "penalty-scheme?all=all",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        jsonArray8 = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray8.length(); i++) {
                            String cityName = jsonArray8.getJSONObject(i).getString("name");
                            PenaltySchemeList.add(cityName);
                        }

                        // Built once after the loop. With an empty data array, the spinner still
                        // shows the placeholder.
                        PenaltySchemeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, PenaltySchemeList);
                        PenaltySchemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPenalty.setAdapter(PenaltySchemeAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> AlertUtils.showErrorDialog(this, error)) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);

        spinnerPenalty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();

                // The placeholder sits at position 0 and has no entry in jsonArray8, so it is
                // handled separately and clears the id.
                if (!spinnerValue.equals("Select Penalty Scheme")) {
                    for (int l = 0; l < jsonArray8.length(); l++) {
                        try {
                            JSONObject jsonObject1 = jsonArray8.getJSONObject(l);
                            // Names are compared with equals here. The first matching scheme sets
                            // PenaltyId and return ends the scan; if none matches, PenaltyId keeps
                            // its earlier value.
                            if (spinnerValue.equals(jsonObject1.getString("name"))) {
                                PenaltyId = jsonObject1.getString("id");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    PenaltyId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                PenaltyId = "";
            }
        });
    }

    /**
     * Loads the branch's members into the member picker's list and shows a modal progress dialog
     * until the response or an error arrives.
     */
    private void fetchDataFromApi(String NewId) {
        ProgressDialog progressDialog = new ProgressDialog(ApplyNewLoan.this);
        progressDialog.setMessage("Please wait loading Member's ............");
        progressDialog.show();
        // Not cancelable, so the user waits for one of three paths below to dismiss it: success, a
        // missing "data" array, or a network error.
        progressDialog.setCancelable(false);
        String MemUrl;
        // Agents only see members assigned to their own user id within the branch. Other user
        // types get every member of the branch.
        if (Dashboard.UserTYPE.equals("Agent")) {
            MemUrl = Login.Demo_Url + "member?all=all&agent_id="+Dashboard.UserID+"&branch_id="+NewId;
        }else{
            MemUrl = Login.Demo_Url + "member?all=all&branch_id="+NewId;

        }

        Log.i("FadeMove","Demo Loan  : "+MemUrl);

        JsonObjectRequest jsonObjectRequest5 = new JsonObjectRequest(Request.Method.GET, MemUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    updateArrayList(jsonArray);
                } catch (JSONException e) {
                    // Error occurred, dismiss the ProgressDialog

                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error occurred, dismiss the ProgressDialog
                progressDialog.dismiss();

                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(ApplyNewLoan.this).add(jsonObjectRequest5);

    }

    /**
     * Keeps the array in response for the picker's label-to-id lookup and rebuilds arrayList from
     * it.
     */
    private void updateArrayList(JSONArray response) {
        // Clear the ArrayList
        try {
            this.response = response;
            // The picker adapter is created from this same list on each open, so clearing it here
            // is enough to drop old members.
            arrayList.clear();
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                String itemName = item.getJSONObject("user").optString("name");
                String MemCode = item.getJSONObject("user").optString("code");
                // Labels follow one format; for example, name "Demo" with code "M12" becomes "Demo
                // (M12)", and the picker's lookup rebuilds the same string. A member without a
                // "user" object aborts the loop, leaving only the members before it.
                arrayList.add(itemName + " ("+MemCode+")");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the staff linked to the branch into spinner3 and sets AgentID. For agent users, the
     * list is narrowed to the signed-in agent.
     */
    private void getStaff(String newId) {


        Log.d("FadeMove", " : " + URL + "staffbranches?all=all&branch_id=" + newId);
        StringRequest request = new StringRequest(Request.Method.GET, URL + "staffbranches?all=all&status=active&branch_id=" + newId, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray3 = jsonObject.getJSONArray("data");
                    // Cleared in the response, so the list shows only this branch's staff.
                    StaffList.clear();

                    if (jsonArray3.length() > 0) {
                        // JSONArray has data

                        if(Dashboard.UserTYPE.equals("Agent")){
                            // For agent users, only the entry whose user_id equals
                            // Dashboard.UserID is listed, and the loop stops there. If none
                            // matches, the list stays empty and spinner3 is cleared below.
                            for (int i = 0; i < jsonArray3.length(); i++) {
                                JSONObject jsonObject1 = jsonArray3.getJSONObject(i);
                                String uid = jsonObject1.getString("user_id");
                                if(Dashboard.UserID.equals(uid)){
                                    String cityName = jsonObject1.getJSONObject("user").getString("name");
                                    String scode = jsonObject1.getJSONObject("user").getString("code");
                                    String smobe = jsonObject1.getJSONObject("user").getString("mobile");
                                    Suser = cityName;
                                    Scode = scode;
                                    Smob = smobe;
                                    AgentID = uid;
                                    StaffList.add(Suser + " (" + Scode + ")");
                                    break;


                                }



                            }
                        }
                        else{
                            // For other users, every staff entry is listed. AgentID, Suser, Scode
                            // and Smob are overwritten on each pass, so they hold the last entry
                            // until a selection maps AgentID again.
                            for (int i = 0; i < jsonArray3.length(); i++) {
                                JSONObject jsonObject1 = jsonArray3.getJSONObject(i);
                                String cityName = jsonObject1.getJSONObject("user").getString("name");
                                String scode = jsonObject1.getJSONObject("user").getString("code");
                                String smobe = jsonObject1.getJSONObject("user").getString("mobile");
                                String uid = jsonObject1.getString("user_id");
                                Suser = cityName;
                                Scode = scode;
                                Smob = smobe;
                                AgentID = uid;
                                StaffList.add(Suser + " (" + Scode + ")");
                            }
                        }


                        // An empty list empties spinner3 and drops jsonArray3, while AgentID keeps
                        // whatever it held before.
                        if (!StaffList.isEmpty()) {
                            StaffAdapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_spinner_item, StaffList);
                            StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner3.setAdapter(StaffAdapter);
                        } else {
                            spinner3.setAdapter(null);
                            jsonArray3 = null;

                        }
                    } else {
                        spinner3.setAdapter(null);
                        jsonArray3 = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);

        // Maps the chosen "name (code)" label back to its user_id with equals. Without a break,
        // the last matching entry sets AgentID.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner3.setSelection(position);
                Log.i("FadeMove", "Spinner Value From Agent: " + spinnerValue);
                for (int l = 0; l < jsonArray3.length(); l++) {
                    try {
                        JSONObject jsonObject1 = jsonArray3.getJSONObject(l);
                        Log.i("FadeMove", "Spinner Value From Agent: " + jsonObject1.getJSONObject("user").getString("name") + " (" + jsonObject1.getJSONObject("user").getString("code") + ")");
                        if (spinnerValue.equals(jsonObject1.getJSONObject("user").getString("name") + " (" + jsonObject1.getJSONObject("user").getString("code") + ")")) {
                            String pp = jsonArray3.getJSONObject(l).getString("user_id");
                            AgentID = pp;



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




    }
    /**
     * Fetches the same member list as fetchDataFromApi, again behind a modal progress dialog, and
     * hands it to updateArrayListG for the guarantor picker. The URL reads the NewId field, and
     * the caller passes that same value as newId.
     */
    private void getGuarantor(String newId) {
        ProgressDialog progressDialog = new ProgressDialog(ApplyNewLoan.this);
        progressDialog.setMessage("Please wait loading Member's ............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        String MemUrl;
        if (Dashboard.UserTYPE.equals("Agent")) {
            MemUrl = Login.Demo_Url + "member?all=all&agent_id="+Dashboard.UserID+"&branch_id="+NewId;
        }else{
            MemUrl = Login.Demo_Url + "member?all=all&branch_id="+NewId;

        }

        Log.i("FadeMove","Demo Loan  : "+MemUrl);

        JsonObjectRequest jsonObjectRequest5 = new JsonObjectRequest(Request.Method.GET, MemUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    updateArrayListG(jsonArray);
                } catch (JSONException e) {
                    // Error occurred, dismiss the ProgressDialog

                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error occurred, dismiss the ProgressDialog
                progressDialog.dismiss();

                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(ApplyNewLoan.this).add(jsonObjectRequest5);


    }
    /**
     * Rebuilds the guarantor labels in the same "name (code)" form and stores the array in
     * response, replacing whatever member array was there.
     */
    private void updateArrayListG(JSONArray jsonArray) {

        try {
            response = jsonArray;
            arrayListG.clear();
            // A JSON error is swallowed: labels added before the failing entry stay, and the rest
            // are left out.
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                String itemName = item.getJSONObject("user").optString("name");
                String MemCode = item.getJSONObject("user").optString("code");
                arrayListG.add(itemName + " ("+MemCode+")");
            }
        } catch (JSONException ignored) {
        }
    }


    /**
     * Loads active loan purposes into spinner5 and keeps the raw array in jsonArray5 for mapping a
     * chosen purpose back to PurposeId.
     */
    private void getPurpose() {


        StringRequest request = new StringRequest(Request.Method.GET, URL + "purpose?all=all&status=active", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray5 = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray5.length(); i++) {
                        // Labels come from the "purpose" field, which is also what the listener
                        // compares against.
                        String cityName = jsonArray5.getJSONObject(i).getString("purpose");
                        PurposeList.add(cityName);
                        PurposeAdapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_spinner_item, PurposeList);
                        PurposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner5.setAdapter(PurposeAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner5.setSelection(position);
                for (int l = 0; l < jsonArray5.length(); l++) {
                    try {
                        // The last entry whose purpose compares equal with == to the label sets
                        // PurposeId.
                        if (spinnerValue == jsonArray5.getJSONObject(l).getString("purpose")) {
                            String pp = jsonArray5.getJSONObject(l).getString("id");
                            PurposeId = pp;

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
        // Runs right after enqueueing, ahead of the asynchronous response, so the response appends
        // to an emptied list.
        PurposeList.clear();

    }
    /**
     * Loads active loan plans into spinner6. Selecting a plan copies its amount and fees into the
     * inputs, sets PlanObj and PlanID, and adjusts which fee section and labels are shown.
     */
    private void getLoanPlan() {
        StringRequest request = new StringRequest(Request.Method.GET, URL + "loanplan?all=all&status=active", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray6 = jsonObject.getJSONArray("data");
                    Log.i("FadeMove","LoanPlan : "+response);

                    for (int i = 0; i < jsonArray6.length(); i++) {
                        JSONObject jsonObject1 = jsonArray6.getJSONObject(i);
                      String cityName = jsonObject1.getString("name");
                       String planId = jsonObject1.getString("id");
                       // Overwritten for every plan, so until a plan is picked, PlanID holds the
                       // last plan's id.
                       PlanID = planId;
                        LoanPlanList.add(cityName);
                        LoanPlanAdapter = new ArrayAdapter<>(ApplyNewLoan.this, android.R.layout.simple_spinner_item, LoanPlanList);
                        LoanPlanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner6.setAdapter(LoanPlanAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(ApplyNewLoan.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
        // Runs before the asynchronous response is delivered, so the response refills an emptied
        // list.
        LoanPlanList.clear();
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner6.setSelection(position);
                for (int l = 0; l < jsonArray6.length(); l++) {
                    try {
                        JSONObject jsonObject1 = jsonArray6.getJSONObject(l);
                        // Only a plan whose name compares equal with == to the label is applied.
                        // getString throws for any missing key, and the catch then skips the rest
                        // of that plan's handling.
                        if (spinnerValue == jsonObject1.getString("name")) {
                            String pp = jsonArray6.getJSONObject(l).getString("id");
                            PlanObj = jsonObject1;
                            String PlanT = jsonArray6.getJSONObject(l).getString("planType");
                            String PlanAmount = jsonArray6.getJSONObject(l).getString("amount");
                            String FileCharge = jsonArray6.getJSONObject(l).getString("fileCharge");
                            String Process = jsonArray6.getJSONObject(l).getString("processingFee");
                            String Insuarance = jsonArray6.getJSONObject(l).getString("insuranceFee");
                            // These overwrite anything typed, so manual edits only survive if they
                            // are made after the plan choice.
                            PlanAmounts.setText(PlanAmount);
                             filecharge.setText(FileCharge);
                             Processigfee.setText(Process);
                             InsuaranceFee.setText(Insuarance);



                            Log.i("FadeMove","Plan Type : "+PlanT);

                            // Plan types custom, special and manual hide cardView. Any other type,
                            // "normal" included, shows it.
                            switch (PlanT) {
                                case "custom":
                                    cardView.setVisibility(View.GONE);
                                    break;
                                case "special":
                                    cardView.setVisibility(View.GONE);
                                    break;
                                case "manual":
                                    cardView.setVisibility(View.GONE);
                                    break;
                                default:
                                    cardView.setVisibility(View.VISIBLE);
                                    break;
                            }

                            // For "normal" plans, the two fee inputs are locked and labelled as
                            // percentages. Every other type leaves them editable as amounts.
                            switch (PlanT) {
                                case "normal":

                                    Processigfee.setEnabled(false);
                                    InsuaranceFee.setEnabled(false);
                                    ProcessText.setText("Processing Fee Amount %*");
                                    InsuarenceText.setText("Insurance Fee Amount %*");
                                    break;
                                default:
                                    Processigfee.setEnabled(true);
                                    InsuaranceFee.setEnabled(true);
                                    ProcessText.setText("Processing Fee Amount*");
                                    InsuarenceText.setText("Insurance Fee Amount*");
                                    break;
                            }

                          // Set last, after the plan's fields have been applied.
                          PlanID = pp;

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


    }

    /**
     * Required by the listener interface. When the branch spinner loses its selection, nothing
     * changes.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Collects every selected id and text snapshot into one JSONObject, stores it in Data and
     * hands off to Loan.
     */
    private void Create() {

        String selectedValue ;
        // The yes button maps to "yes", and anything else, including neither button checked, maps
        // to "no". The value goes out as hideRoi.
        if(r1.isChecked()){
            selectedValue = "yes";
        }else {
            selectedValue = "no";
        }


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branch_id",NewId);
            jsonObject.put("branch_center_id",BranchCenter);
            jsonObject.put("agent_id",AgentID);
            jsonObject.put("plan_id",PlanID);
            // The full plan object is sent alongside its id. Before any plan is selected, this is
            // the empty string that PlanObj starts with.
            jsonObject.put("plan",PlanObj);
            jsonObject.put("planType",PlanType);
            jsonObject.put("member_id",MemId);
            jsonObject.put("description",Descrip);
            // Ledger, disbursement and date fields always go out as empty strings from this
            // screen.
            jsonObject.put("branch_ledger_id","");
            jsonObject.put("disbursement_id","");
            jsonObject.put("disbursementDate","");
            jsonObject.put("emiStartDate","");
            jsonObject.put("purpose_id",PurposeId);
            jsonObject.put("penalty_scheme_id",PenaltyId);
            jsonObject.put("loanAmount",Amount);
            jsonObject.put("fileCharge",FileC);
            jsonObject.put("processingFee",Processfee);
            jsonObject.put("hideRoi",selectedValue);
            jsonObject.put("insuranceFee",IsuareFee);
            jsonObject.put("guarantor_id",GurantorId);
            // Coordinates are read from Login's static fields at submit time.
            jsonObject.put("latitude",Login.LATITUDE);
            jsonObject.put("longitude",Login.LONGITUDE);

            Data = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called whether or not building the object failed. On failure, Data keeps what it held
        // before.
        Loan();
    }
    /**
     * POSTs Data to createloan and shows either a success dialog or the server's error message.
     */
    private void Loan() {


        Log.i("FadeMove", "Loan : " + Data);

        ProgressDialog progressDialog = new ProgressDialog(ApplyNewLoan.this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        // The payload must already be a JSONObject, and Create is what puts one in Data.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "createloan", (JSONObject) Data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("FadeMove","re : "+response);
                progressDialog.dismiss();
                // Cannot be dismissed by touching outside it; its button is the only way forward.
                final Dialog dialog = new Dialog(ApplyNewLoan.this);
                dialog.setContentView(R.layout.dialog_box_verify);
                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);

                dialog.setCanceledOnTouchOutside(false);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens IndividualLoanApply and finishes this activity, so back navigation
                        // does not return to the filled form.
                        startActivity(new Intent(ApplyNewLoan.this, IndividualLoanApply.class));
                        finish();

                    }
                });
                dialog.show();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                String errorMessage = "";
                // Timeouts and connection failures carry no networkResponse. Then there is no body
                // to parse, and the JSONException below falls back to the general error dialog.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }

                // Now, errorMessage contains the error response
                try {
                    // Expects a JSON body with an "error" string and shows it in a dialog. A body
                    // that is not JSON, or that lacks "error", lands in the catch.
                    JSONObject jsonObject = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(ApplyNewLoan.this);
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
                    // Falls back to the shared error dialog, built from the Volley error itself.
                    AlertUtils.showErrorDialog(ApplyNewLoan.this, error);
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
        Volley.newRequestQueue(this).add(request);

    }
}
