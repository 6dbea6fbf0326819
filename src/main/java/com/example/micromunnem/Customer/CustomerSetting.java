/*
 * Shows the customer settings menu. One row opens AboutUs, one opens password management, the
 * feedback row only shows a toast, and the back icon behaves like the system Back key.
 */
package com.example.micromunnem.Customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.micromunnem.AboutUs;
import com.example.micromunnem.CustomerManagePassword;
import com.example.micromunnem.R;

public class CustomerSetting extends AppCompatActivity {
    ImageView Back;
    LinearLayout PrivacyPolicy,ManagePassword,Feedback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_setting);

        PrivacyPolicy=(LinearLayout)findViewById(R.id.about1);
        ManagePassword=(LinearLayout)findViewById(R.id.about2);
        Feedback=(LinearLayout)findViewById(R.id.about3);
        Back=(ImageView)findViewById(R.id.backnow);

        // Routes through onBackPressed, so the icon and the system Back key take the same path out
        // of this screen.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row found by the id about1 opens AboutUs.
                startActivity(new Intent(CustomerSetting.this, AboutUs.class));

            }
        });


        ManagePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(CustomerSetting.this, CustomerManagePassword.class));

            }
        });



        Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Feedback opens no screen; the tap only produces this short toast.
                Toast.makeText(CustomerSetting.this, "In Working", Toast.LENGTH_SHORT).show();

            }
        });




    }
}
