/*
 * Runs the customer home screen. The layout is built in onCreate, which starts a banner that
 * advances itself and sends two authorised GET requests to the auth/getuser endpoint. One request
 * stores the permission list in Login. The other fills the greeting, the avatar, the public static
 * customer fields and the drawer header, then calls searchFilter to load that customer's loans
 * into a horizontal carousel with previous and next buttons. The drawer, the bottom chip bar and
 * two shortcut tiles open other customer screens, and the drawer's logout item asks for
 * confirmation before calling the logout endpoint.
 */
package com.example.micromunnem.Customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.micromunnem.AlertUtils;
import com.example.micromunnem.CustomerAllLoan;
import com.example.micromunnem.CustomerDueEMI;
import com.example.micromunnem.CustomerProfile;
import com.example.micromunnem.Customer_Paid_EMI;
import com.example.micromunnem.Login;
import com.example.micromunnem.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDashboard extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Public static fields hold the signed-in customer and are written only by getUser_2. They
     * stay as empty strings until that reply is parsed, and they keep their last values after this
     * screen is destroyed.
     */
    public  static  String name="";
    public  static  String CustomerId="";
    public  static  String CustomerProfileId="";
    public  static  String CustomerUserTYPE="";

    TextView UserName;
    ImageView UserProfile;
    RequestQueue requestQueue;
    LinearLayout DueCustomer,PaidEMI,ShowState,ShowBranches,ShowBanks;

    private RecyclerView userRV;
    private FloatingActionButton fab;
    private ArrayList<customer_all_loan_model> MemberModelArrayList;
    private customer_all_loan_adapter userRVAdapter;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    /**
     * The banner pages, the dots and the wrap check in the runnable all take their count from this
     * array's length.
     */
    private int[] images = {R.drawable.image1, R.drawable.image2, R.drawable.image3};
    private LinearLayout dotsLayout;
    private ImagePagerAdapter adapter;
    /**
     * Banner index shared by the runnable, which advances it, and by onPageSelected, which
     * overwrites it with the page the pager reports.
     */
    private int currentPage = 0;
    /**
     * Carousel index moved only by the previous and next buttons, within 0..size-1 of
     * MemberModelArrayList; swiping the list by hand does not update it.
     */
    private int currentPosition = 0; // Track current item position

    ChipNavigationBar chipNavigationBar;


    /**
     * Bound to the main looper so the runnable can touch the ViewPager from the posted callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The wrap check runs before the post-increment, so with three images the page passed
            // is always 0, 1 or 2. For example, currentPage 3 becomes 0 and that page is shown,
            // leaving 1.
            if (currentPage == images.length) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage++, true);
            // Reposts itself, so the loop runs until onDestroy removes it.
            handler.postDelayed(this, 2000); // Change image every 2 seconds
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);

        chipNavigationBar = findViewById(R.id.customer_bottom_navigation);

        MemberModelArrayList = new ArrayList<>();

        userRV = (RecyclerView) findViewById(R.id.rcvforcustomerloan);
        // This horizontal manager is only in place until loans arrive; searchFilter sets a new
        // one.
        userRV.setHasFixedSize(true);

        // Set layout manager with horizontal orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        userRV.setLayoutManager(layoutManager);



        viewPager = findViewById(R.id.viewPager);
        dotsLayout = findViewById(R.id.dotsLayout);

        adapter = new ImagePagerAdapter(this, images);
        viewPager.setAdapter(adapter);

        // Draws the dots with page 0 active before any page-change callback has fired.
        addDotsIndicator(0);
        viewPager.addOnPageChangeListener(viewListener);

        // The first change comes after 3 seconds; the runnable then repeats every 2.
        handler.postDelayed(runnable, 3000); // Start auto-change


        UserName = (TextView) findViewById(R.id.circleImageView2);
        UserProfile = (ImageView) findViewById(R.id.bg);


        PaidEMI=(LinearLayout)findViewById(R.id.LoanScfghortKey);
        DueCustomer=(LinearLayout)findViewById(R.id.CollectEMIShortKey);


        DueCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerDashboard.this, CustomerDueEMI.class));
            }
        });

        PaidEMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(CustomerDashboard.this, Customer_Paid_EMI.class));
            }
        });

        // Marks the home chip as selected. The listener is attached after this call.
        chipNavigationBar.setItemSelected(R.id.nav_new_chat, true);

        // Set a listener for when an item is selected
        chipNavigationBar.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int id) {
                // Handle item selection based on its ID
                if (id == R.id.nav_near) {
                    // Both branches below only show a toast; only this item opens a screen.
                    startActivity(new Intent(CustomerDashboard.this, CustomerAllLoan.class));
                } else if (id == R.id.nav_new_chat) {
                    // Handle "Profile" item click
                    Toast.makeText(CustomerDashboard.this, "Profile selected", Toast.LENGTH_SHORT).show();
                } else if (id == R.id.nav_profile) {
                    Toast.makeText(CustomerDashboard.this, "In working", Toast.LENGTH_SHORT).show();
                } else {
                    // Handle other items
                    Toast.makeText(CustomerDashboard.this, "Unknown item selected", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The network calls below start after the clicks are wired, so taps before the replies
        // arrive go to the other screens with the static fields still empty.
        Toast.makeText(CustomerDashboard.this, "Ok", Toast.LENGTH_SHORT).show();

        // These two requests run in parallel, so their replies can arrive in any order. The loans
        // (searchFilter) follow the user reply, which sets the CustomerId they are asked for.
        getPermission();
        getUser_2();



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Set custom navigation icon
        toolbar.setNavigationIcon(R.drawable.hamburger);


        // The toggle ties the hamburger icon to the drawer; syncState draws the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_nav, R.string.close_nav);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Fetches the same auth/getuser endpoint as getUser_2 but keeps only the "permissions" array.
     * It publishes that array to Login.AllPermissionArray for other code to read.
     */
    private void getPermission() {
        // Instantiate the RequestQueue.
        requestQueue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, Login.Demo_Url + "auth/getuser", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {



                        try {
                            Log.i("FadeMove", "Per : " + response);

                            // Throws if the key is absent; the catch then only prints the trace,
                            // and Login.AllPermissionArray keeps its previous value.
                            JSONArray array=response.getJSONArray("permissions");

                            Log.i("FadeMove", "data array : " + array);

                           String ss= Arrays.toString(new JSONArray[]{array});
                            Log.i("FadeMove", "SS : " + ss);
                            String arr=array.toString();
                            Log.i("FadeMove", "Alex Array : " + arr);

                            String[] vowels = new String[]{arr};

                            Log.i("FadeMove", "Alex dd : " + vowels);
                            // Stores the JSONArray object itself, not the string forms logged
                            // above.
                            Login.AllPermissionArray=array;



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                AlertUtils.showErrorDialog(CustomerDashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // below line we are creating a map for storing
                // our values in key and value pair.
                Map<String, String> headers = new HashMap<>();

                // on below line we are passing our key
                // and value pair to our headers.
                // as we are passing our auth key to header.
                headers.put("Authorization", "Bearer " + Login.token);

                // at last we are
                // returning our headers.
                return headers;
            }
        };


// Add the request to the RequestQueue.
        Volley.newRequestQueue(CustomerDashboard.this).add(jsonObjectRequest);
    }

    /**
     * Rebuilds every dot on each call rather than swapping two icons. The position must be in
     * 0..images.length-1, or the array access throws.
     */
    private void addDotsIndicator(int position) {
        ImageView[] dots = new ImageView[images.length];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_inactive));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in raw pixels, not dp, so the dot spacing changes with screen
            // density.
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }

        if (dots.length > 0) {
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.ic_dot_active));
        }
    }

    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Redraws the dots for the new page and realigns the runnable's counter with pages the
            // user swipes to.
            addDotsIndicator(position);
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting banner runnable so it does not keep running against the pager
        // after the activity is gone.
        handler.removeCallbacks(runnable);
    }


    /**
     * Loads the signed-in user and fills the greeting, avatar, the static fields and the drawer
     * header, and once the id is set requests the loans. Keys are read in order, so if "profile"
     * is missing, name, type and id are already set and the loans requested, but
     * CustomerProfileId, the avatar and the header are not. Any JSONException is
     * swallowed, leaving the screen as it was.
     */
    private void getUser_2() {
        StringRequest request = new StringRequest(StringRequest.Method.GET, Login.Demo_Url + "auth/getuser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // These log lines read user.role.name and user.id first, so a reply without a
                    // "role" object throws here before any field or view is set.
                    Log.i("FadeMove", "SMS :"+jsonObject.getJSONObject("user").getJSONObject("role").getString("name"));

                    Log.i("FadeMove", "SMS :"+jsonObject.getJSONObject("user").getString("id"));
                    UserName.setText("Hi, "+jsonObject.getJSONObject("user").getString("name"));
                    name=jsonObject.getJSONObject("user").getString("name");
                    CustomerUserTYPE=jsonObject.getJSONObject("user").getString("type");

                    CustomerId=jsonObject.getJSONObject("user").getString("id");
                    // Called as soon as CustomerId is set, because the loan query puts that id in
                    // its URL. Loans still load even if the later "profile" or "member_profile"
                    // reads fail.
                    searchFilter();
                    CustomerProfileId=jsonObject.getJSONObject("profile").getString("id");

                    Glide
                            .with(CustomerDashboard.this)
                            .load(Login.Demo_Url_IMAGE_BASE+jsonObject.getJSONObject("user").getJSONObject("member_profile").getString("user_id")+"/photo/"+jsonObject.getJSONObject("user").getJSONObject("member_profile").getString("photo"))
                            .error(R.drawable.userplaceholder)
                            .placeholder(R.drawable.userplaceholder)
                            .into(UserProfile);

                    // Reached only when every key above exists, so the drawer listener inside
                    // SetHeaderData is never registered if parsing fails earlier.
                    SetHeaderData(jsonObject);




                } catch (JSONException e) {

                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.

                AlertUtils.showErrorDialog(CustomerDashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> headers = new HashMap<>();

                // on below line we are passing our key
                // and value pair to our headers.
                // as we are passing our auth key to header.

                headers.put("Authorization", "Bearer " + Login.token);

                // at last we are
                // returning our headers.
                return headers;
            }
        };
        // Each call creates its own request queue rather than reusing a shared one.
        Volley.newRequestQueue(this).add(request);

    }


    /**
     * Fills the first drawer header view and registers this activity as the drawer's item
     * listener. Until this runs, tapping drawer items does nothing.
     */
    private void SetHeaderData(JSONObject jsonObject) {

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        View headerView = navigationView.getHeaderView(0);
        TextView userNameTextView = headerView.findViewById(R.id.textView2);
        ImageView HeaderProfile = headerView.findViewById(R.id.imageView); // Find ImageView by ID
        // Uses the static name set by getUser_2 before this call rather than reading it from
        // jsonObject again.
        userNameTextView.setText(""+name);

        try {
        Glide
                .with(CustomerDashboard.this)
                    .load(Login.Demo_Url_IMAGE_BASE + jsonObject.getJSONObject("user").getJSONObject("member_profile").getString("user_id") + "/photo/" + jsonObject.getJSONObject("user").getJSONObject("member_profile").getString("photo"))
                .error(R.drawable.userplaceholder)
                .placeholder(R.drawable.userplaceholder)
                .into(HeaderProfile);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Loads the loans for CustomerId and shows them one per page in the horizontal RecyclerView. A
     * blocking progress dialog stays up until a reply, a parse error or a network error dismisses
     * it.
     */
    private void searchFilter() {
        ProgressDialog SendLoa = new ProgressDialog(CustomerDashboard.this);
        SendLoa.setMessage("Please wait loading data............");
        SendLoa.show();
        // Once non-cancelable, back presses cannot dismiss the dialog; only the callbacks below
        // can.
        SendLoa.setCancelable(false);

        // creating a new variable for our request queue
        RequestQueue queue = Volley.newRequestQueue(CustomerDashboard.this);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "memberloanplan?member_id="+CustomerId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SendLoa.dismiss();
                            Log.i("FadeMove", "New Res" + response);

                            // The loans sit two levels down, in data.data. If that array is empty,
                            // the loop body never runs, no adapter is set, and the arrow buttons
                            // keep their visibility from the layout.
                            JSONArray ja_data=response.getJSONObject("data").getJSONArray("data");
                            for (int i = 0; i < ja_data.length(); i++) {
                                JSONObject ja_data_ = ja_data.getJSONObject(i);

                                // The list is never cleared, so each call appends to what is
                                // already there. If a later row lacks a key, the rows before it
                                // stay in the list.
                                MemberModelArrayList.add(new customer_all_loan_model(
                                        ja_data_.getJSONObject("disbursement").getJSONObject("purpose").getString("purpose"),
                                        ja_data_.getJSONObject("disbursement").getString("loanAmount"),
                                        ja_data_.getJSONObject("disbursement").getString("insuranceFeeStatus"),
                                        ja_data_.getJSONObject("disbursement").getString("filechargeStatus"),
                                        ja_data_.getJSONObject("disbursement").getString("processingFeeStatus"),
                                        ja_data_.getJSONObject("disbursement").getString("insuranceFee"),
                                        ja_data_.getJSONObject("disbursement").getString("fileCharge"),
                                        ja_data_.getString("applicationNo"),
                                        ja_data_.getJSONObject("disbursement").getString("plan"),
                                        ja_data_.getString("id"),
                                        ja_data_.getString("receivedAmt"),
                                        ja_data_.getString("totalAmt"),
                                        ja_data_,
                                        ja_data_.getString("status")
                                ));

                                // The adapter and managers are rebuilt on every pass, so after the
                                // last row the view holds the full list in a horizontal manager.
                                // For 3 loans, the last pass binds all 3.
                                userRVAdapter = new customer_all_loan_adapter(MemberModelArrayList,CustomerDashboard.this);
                                userRV.setLayoutManager(new LinearLayoutManager(CustomerDashboard.this));
                                userRV.setAdapter(userRVAdapter);


                                // Set layout manager with horizontal orientation
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerDashboard.this, RecyclerView.HORIZONTAL, false);
                                userRV.setLayoutManager(layoutManager);


                                ImageButton buttonPrevious = findViewById(R.id.button_previous);
                                ImageButton buttonNext = findViewById(R.id.button_next);




                                int ArraySize=MemberModelArrayList.toArray().length;
                                // The arrows appear only when the reply holds more than one loan;
                                // with 0 or 1 they are hidden.
                                if (ja_data.length() > 1) {
                                    buttonPrevious.setVisibility(View.VISIBLE);
                                    buttonNext.setVisibility(View.VISIBLE);
                                } else {
                                    buttonPrevious.setVisibility(View.GONE);
                                    buttonNext.setVisibility(View.GONE);
                                }


                                buttonPrevious.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Move to the previous item if available
                                        if (currentPosition > 0) {
                                            currentPosition--;

                                            userRV.smoothScrollToPosition(currentPosition);


                                        }
                                    }
                                });

                                buttonNext.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Move to the next item if available
                                        if (currentPosition < MemberModelArrayList.size() - 1) {
                                            currentPosition++;

                                            userRV.smoothScrollToPosition(currentPosition);


                                        }
                                    }
                                });


                            }
                        } catch (JSONException e) {
                            // Also reached after the dismiss in the try block, so the dialog may
                            // be dismissed a second time here.
                            SendLoa.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error response
                SendLoa.dismiss();
                // Shows both a short toast and the shared error dialog for the same failure.
                Toast.makeText(CustomerDashboard.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                AlertUtils.showErrorDialog(CustomerDashboard.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> headers = new HashMap<>();

                // on below line we are passing our key
                // and value pair to our headers.

                // at last we are
                // returning our headers.

                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(jsonObjReq);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Passes the profile id as the "id" extra; if the "profile" key was missing, it is still
        // the empty string.
        if (id == R.id.nav_home) {
            Intent i=new Intent(this,CustomerProfile.class);

            i.putExtra("id",CustomerProfileId);
            Toast.makeText(this, "s3", Toast.LENGTH_SHORT).show();

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            // Every handled item returns here and leaves the drawer open; only ids that match no
            // branch reach closeDrawer at the end.
            return true;

        } else if (id == R.id.nav_settings) {

            Toast.makeText(this, "s2", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_share) {

            startActivity(new Intent(CustomerDashboard.this, Customer_Paid_EMI.class));
            return true;
        } else if (id == R.id.nav_about) {

            startActivity(new Intent(CustomerDashboard.this, CustomerAllLoan.class));
            return true;
        }

        else if (id == R.id.nav_about3) {

            startActivity(new Intent(CustomerDashboard.this, CustomerSetting.class));
            return true;
        }

        else if (id == R.id.nav_about1) {


            startActivity(new Intent(CustomerDashboard.this, CustomerSupport.class));
            return true;
        }


        else if (id == R.id.nav_logout) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.aleart_box_logout);


            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
            TextView textAlert = (TextView) dialog.findViewById(R.id.afdaasfdsdv);


            // Outside taps cannot close the dialog; it closes only through its two views.
            dialog.setCanceledOnTouchOutside(false);

            // This text view acts as the cancel action: it closes the dialog without logging out.
            textAlert.setOnClickListener(v -> {

                dialog.dismiss();


            });
            dialogButton.setOnClickListener(v -> {

                // The dialog is dismissed before the progress dialog inside Logout appears.
                dialog.dismiss();
                Logout();


            });
            dialog.show();


            return true;
        }

        // Close drawer after selecting item
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Calls the logout endpoint with the current token under a non-cancelable progress dialog.
     * Only a reply that parses as JSON sends the user to Login and finishes this screen.
     */
    private void Logout() {
        ProgressDialog SendLoa2 = new ProgressDialog(CustomerDashboard.this);
        SendLoa2.setMessage("Please wait loading data............");
        SendLoa2.show();
        SendLoa2.setCancelable(false);
        StringRequest request = new StringRequest(StringRequest.Method.GET, Login.Demo_Url + "auth/logout", new Response.Listener<String>() {

              @Override
            public void onResponse(String response) {
                SendLoa2.dismiss();


                try {

                    // A reply that is not valid JSON throws here, so the user stays on the
                    // dashboard with only a printed stack trace.
                    JSONObject jo = new JSONObject(response);
                    Log.i("FadeMove", "Logout : " + jo);

                    Intent intent = new Intent(CustomerDashboard.this, Login.class);
                    startActivity(intent);
                    // Finishing removes this dashboard from the back stack, so Back from Login
                    // does not return to it.
                    finish();

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.

                SendLoa2.dismiss();

                AlertUtils.showErrorDialog(CustomerDashboard.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // below line we are creating a map for
                // storing our values in key and value pair.
                Map<String, String> headers = new HashMap<>();

                // on below line we are passing our key
                // and value pair to our headers.
                // as we are passing our auth key to header.
                headers.put("Authorization", "Bearer " + Login.token);

                // at last we are
                // returning our headers.
                return headers;
            }
        };
        Volley.newRequestQueue(CustomerDashboard.this).add(request);


    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, Back closes it first; a second Back leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


}
