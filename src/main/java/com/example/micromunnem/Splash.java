/*
 * Shows a logo chosen by the application package name, then checks for an active Wi-Fi or mobile
 * network. With a connection, Checkuser waits SPLASH_TIME_OUT milliseconds and opens onboarding on
 * the first launch or Login after that, closing the splash. Without one, it only shows a toast and
 * stays on this screen.
 */
package com.example.micromunnem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private static int SPLASH_TIME_OUT = 3000;
    ImageView companyLogo;
    //internet
    ConnectivityManager connectivityManager;
    NetworkInfo info;

    //sp
    SharedPreferences msharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        companyLogo = (ImageView)findViewById(R.id.imageView15);


        companyLogo = (ImageView)findViewById(R.id.imageView15);
        String appId = getApplicationContext().getPackageName();
        // Only one package name gets the alternate logo; every other package uses the default
        // icon.
        if(appId.equals("com.microfinanceProject.micromunnem"))
        {
            companyLogo.setImageResource(R.drawable.ic);
        }
        else
        if(appId.equals("com.microfinanceProject.mobileMuneem"))
        {
            companyLogo.setImageResource(R.drawable.mobilmuneemfav);
        }
        else{
            companyLogo.setImageResource(R.drawable.ic);
        }

        new Timer();
        boolean checkConnection = new Splash().checkConnection(this);
        if (checkConnection == true) {
            Checkuser();
        } else {
            Toast.makeText(this, "connection not found...plz check connection", Toast.LENGTH_LONG).show();
        }
    }

    private void Checkuser() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // "firstTime" defaults to true, so onboarding shows until the flag is written
                // false; commit writes it synchronously before the next screen starts.
                msharedPreferences = getSharedPreferences("msharedPreferences", MODE_PRIVATE);
                boolean isFirstTime = msharedPreferences.getBoolean("firstTime", true);

                if (isFirstTime) {
                     SharedPreferences.Editor editor = msharedPreferences.edit();
                    editor.putBoolean("firstTime", false);
                    editor.commit();
                    Intent intent = new Intent(Splash.this, OnBoardActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Splash.this, Login.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * True only when the active network is Wi-Fi or mobile. With no active network the info is
     * null, the call on it throws, and the catch leaves the result false.
     */
    public boolean checkConnection(Context context) {
        boolean check_condition = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (info.getType() == connectivityManager.TYPE_WIFI) {
                System.out.println(info.getTypeName());
                check_condition = true;
            }
            if (info.getType() == connectivityManager.TYPE_MOBILE) {
                System.out.println(info.getTypeName());
                check_condition = true;
            }
        } catch (Exception e) {
            System.out.println("Exception at network connection....." + e);
        }

        return check_condition;
    }

    class splash extends TimerTask{
        @Override
        public void run() {
            Intent i = new Intent(Splash.this, Login.class);
            finish();
            startActivity(i);
        }
    }
    }
