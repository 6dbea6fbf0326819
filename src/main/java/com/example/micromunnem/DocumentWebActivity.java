/*
 * Shows a server-rendered loan, investment or staff document in a WebView and lets the user print
 * it. onCreate reads the id and type extras, maps the type to a URL under Login.Demo_Url and loads
 * it. The print button sends the WebView's current page to the system print service as an A4
 * portrait colour job. The back button moves through the WebView's history before leaving the
 * activity.
 */
package com.example.micromunnem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class DocumentWebActivity extends AppCompatActivity {
    private WebView offerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_web);
        offerWebView = findViewById(R.id.offerWebView);
        Button btnPrint = findViewById(R.id.btnPrint);
        // Remote debugging of the web content is turned on only when the app is built as
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        offerWebView.setWebViewClient(new WebViewClient());
        offerWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = offerWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        // LOAD_NO_CACHE fetches each document fresh from the network every time.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        btnPrint.setOnClickListener(view -> createWebPrintJob(offerWebView));
        String id = getIntent().getStringExtra("id");
        String type = getIntent().getStringExtra("type");
        Log.i("PaymentActivity", "staffId : " + id);
        Log.i("PaymentActivity", "Type : " + type);
        Toast.makeText(this, "staffId : " + id + "\nType : " + type, Toast.LENGTH_SHORT);
        // Nothing loads when id is missing or -1, or when type is missing; the page then stays
        // blank.
        if (id != null && !id.equals("-1") && type != null) {
            String documentUrl;
            if (type.equals("loanAgreement")) {
                documentUrl = Login.Demo_Url + "loan/agreement/" + id + "/form";
            } else if (type.equals("loanSanction")) {
                documentUrl = Login.Demo_Url + "loan/sunction/" + id + "/form";
            } else if (type.equals("demand")) {
                documentUrl = Login.Demo_Url + "loan/demand/" + id + "/promissorynote";
            } else if (type.equals("emiCard")) {
                documentUrl = Login.Demo_Url + "loan/emicard/" + id;
            } else if (type.equals("investment")) {
                documentUrl = Login.Demo_Url + "investment/" + id + "/certificate";
            } else {
                // Any type other than the five named above opens the staff offer letter for this
                // id.
                documentUrl = Login.Demo_Url + "staff/offer-letter/" + id;
            }
            Log.i("PaymentActivity", "URL : " + documentUrl);
            offerWebView.loadUrl(documentUrl);
        } else {
            Log.e("PaymentActivity", "Invalid staffId or type");
        }
    }

    private void createWebPrintJob(WebView webview) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter(jobName);
        // Margins are in thousandths of an inch, so 200 leaves 0.2 inch on each side. The
        // resolution is 600 dpi both ways.
        PrintAttributes.Builder builder = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(new PrintAttributes.Margins(200, 200, 200, 200));

        PrintAttributes printAttributes = builder.build();

        // getSystemService can return null, and then printing is skipped without any message.
        if (printManager != null) {
            printManager.print(jobName, printAdapter, printAttributes);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside the WebView; only when it has no history
        // does the activity close.
        if (offerWebView.canGoBack()) {
            offerWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
