/*
 * An activity that only shows the activity_commingsoon layout and has no logic of its own.
 */
package com.example.micromunnem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class commingsoon extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commingsoon);
    }
}
