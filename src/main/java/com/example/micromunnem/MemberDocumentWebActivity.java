package com.example.micromunnem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shows a server-rendered member document (an investment certificate or a staff offer letter) in a
 * WebView and lets the user print it.
 */
public class MemberDocumentWebActivity extends AppCompatActivity {

    private WebView offerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_member_document_web);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so content
        // is not drawn under the status or navigation bars. The insets are returned unconsumed so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        offerWebView = findViewById(R.id.offerWebView);
        Button btnPrint = findViewById(R.id.btnPrint);

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // A plain WebViewClient keeps link navigation inside this WebView rather than handing URLs
        // to another app, so onBackPressed can step through the page history.
        offerWebView.setWebViewClient(new WebViewClient());

        // Enable hardware acceleration for WebView
        offerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Enable required settings for proper functionality and performance
        WebSettings webSettings = offerWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true); // Enable loading with overview mode
        webSettings.setUseWideViewPort(true); // Enable wide viewport mode
        webSettings.setBuiltInZoomControls(true); // Enable built-in zoom controls
        webSettings.setDisplayZoomControls(false); // Hide zoom controls
        webSettings.setSupportZoom(true);
        // Always load fresh content, bypassing the cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        btnPrint.setOnClickListener(v -> createWebPrintJob(offerWebView));

        // Retrieve staffId and type from Intent extras
        String staffId = String.valueOf(getIntent().getIntExtra("id", -1));
        String type = getIntent().getStringExtra("type");

        Log.i("PaymentActivity", "staffId : " + staffId);
        Log.i("PaymentActivity", "Type : " + type);

        // Check if staffId and type are valid
        if (staffId != null && !staffId.equals("-1") && type != null) {
            // Construct URL based on staffId and type
            String url;
            // Only the exact value "investment" selects the certificate; any other non-null type
            // falls through to the offer letter. For example, id 42 with "investment" gives
            // Demo_Url + "investment/42/certificate".
            if (type.equals("investment")) {
                url = Login.Demo_Url + "investment/" + staffId + "/certificate";
            } else {
                url = Login.Demo_Url + "staff/offer-letter/" + staffId;
            }

            Log.i("PaymentActivity", "URL : " + url);

            // Load the URL in the WebView
            offerWebView.loadUrl(url);
        } else {
            Log.e("PaymentActivity", "Invalid staffId or type");
        }

    }

    /**
     * Prints whatever page is loaded at the moment of the click, on A4 landscape in colour at 600
     * dpi. Margins are given in mils, so 200 means 0.2 inch on each side.
     */
    private void createWebPrintJob(WebView webView) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        String jobName = getString(R.string.app_name) + " Document";

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        PrintAttributes.Builder builder = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape()) // Set media size to A4 landscape
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR) // Set color mode to color
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)) // Set resolution to 600 dpi
                .setMinMargins(new PrintAttributes.Margins(200, 200, 200, 200)); // Set minimum margins

        PrintAttributes printAttributes = builder.build();

        // Create a print job with the adapter and print attributes
        if (printManager != null) {
            // Without a print service nothing is printed and the user gets no message.
            printManager.print(jobName, printAdapter, printAttributes);
        }
    }

    // Override onBackPressed to handle back navigation within WebView
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when there is no
        // earlier page.
        if (offerWebView.canGoBack()) {
            offerWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
