/*
 * Hosts three tabs over one container and swaps in a new document fragment each time a tab is
 * selected, and once at start-up for the first tab. Every fragment gets the same intent string
 * under the argument key "id", so all three read one received record.
 */
package com.example.micromunnem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The customer's KYC documents in three tabs (own documents, co-applicant, other documents). The
 * member JSON received as extra AllData is handed to each fragment as its "id" argument.
 */
public class CustomerAllDoacument extends AppCompatActivity {
    private String allData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_all_doacument);
        allData = getIntent().getStringExtra("AllData");
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Documents"));
        tabLayout.addTab(tabLayout.newTab().setText("Co-Applicant"));
        tabLayout.addTab(tabLayout.newTab().setText("Other"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first tab became selected while the tabs were being added, before the listener
        // existed, so its fragment is shown here directly.
        show(0);
    }

    private void show(int position) {
        // Any position other than 0 or 1 falls through to the other-documents fragment; replace
        // swaps out whatever fragment the container held, so tabs never stack.
        Fragment fragment = position == 0 ? new CustomerDocsFragment()
                : position == 1 ? new CoApplicantDocsFragment() : new OtherDocsFragment();
        Bundle args = new Bundle();
        args.putString("id", allData);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
