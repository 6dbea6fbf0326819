/*
 * Shows the single loan transfer screen; onCreate only inflates its layout and wires no views or
 * requests.
 */
package com.example.micromunnem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SingleLoanTransfer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_loan_transfer);
    }
}
