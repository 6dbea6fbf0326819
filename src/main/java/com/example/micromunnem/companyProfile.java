/*
 * A menu screen of six rows. Each row starts its own settings or list activity with no extras. The
 * screen keeps no state and takes no result back from those activities.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Company settings: one row each for company information, address, SMS and WhatsApp settings,
 * states and banks.
 */
public class companyProfile extends AppCompatActivity {
    LinearLayout Info,Address,Sms,Whatsapp,States,BankList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_profile);

        // Every id must exist in activity_company_profile. A missing id makes findViewById return
        // null, and the matching setOnClickListener below then throws when the screen opens.
        Info=(LinearLayout)findViewById(R.id.companyInfo);
        Address=(LinearLayout)findViewById(R.id.companyAddress);
        Sms=(LinearLayout)findViewById(R.id.smsSettings);
        Whatsapp=(LinearLayout)findViewById(R.id.whatsappSettings);
        States=(LinearLayout)findViewById(R.id.state);
        BankList=(LinearLayout)findViewById(R.id.banks);

        // Each listener only starts its target and never calls finish, so Back from any target
        // returns to this menu.
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, CompanyInfo.class));
            }
        });
        Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, CompanyAddress.class));
            }
        });
        Sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, CompanySMSSetstings.class));
            }
        });
        Whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, CompanyWhatsappSettings.class));
            }
        });
        States.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, State.class));
            }
        });
        BankList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(companyProfile.this, Banks.class));
            }
        });
    }
}
