/*
 * Shows the no-permission layout with a single button that closes this screen and returns to
 * whichever screen opened it.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen every permission check opens when the signed-in user lacks the permission.
 */
public class MainActivity extends AppCompatActivity {

    Button Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Back = findViewById(R.id.noPermissionBack);
        Back.setOnClickListener(v -> finish());
    }
}
