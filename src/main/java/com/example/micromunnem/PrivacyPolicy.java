/*
 * Shows the page at Login.Privacy_Policy in a WebView with JavaScript turned on and keeps link
 * navigation inside the view. Both the back arrow and the system back key step back through the
 * page history before closing the screen.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;

public class PrivacyPolicy extends AppCompatActivity {
    TextView Title1;
    TextView Title2;
    WebView webView;
     ImageView Back;
    RequestQueue requestQueue;
    String CompanyName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_privacy_policy);
        Back=findViewById(R.id.backnow);
       
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        onBackPressed();
            }
        });
        
        webView=findViewById(R.id.webUrl);
        String url = Login.Privacy_Policy;
        // Finds the same view as the field above; onBackPressed uses the field.
        WebView webView = (WebView)findViewById(R.id.webUrl);
        webView.setBackgroundColor(0xFFFFFFFF);


        // A plain WebViewClient makes links load in this view instead of in an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
