/*
 * Downloads the PDF at the URL in the extra with an OkHttp GET and writes the body to a fixed file
 * in the app cache. Then, on the UI thread, it loads that file into the PDFView. The progress
 * dialog opens before the request and is dismissed on both the failure path and the response path.
 * A network error shows one toast, and a response with an error status shows another.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a CIBIL report PDF kept on the server. Extra "pdf_path" is its URL (image base +
 * "cibil/equifax/" + file); it is downloaded to the cache, then drawn in the PDFView.
 */
public class CibilPdfViewActivity extends AppCompatActivity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cibil_pdf_view);
        pdfView = findViewById(R.id.pdfView);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        // This dialog is cancelable, unlike the list screens' dialogs, so the user can close it
        // while the download continues.
        progressDialog.show();

        // The name is fixed, so each report viewed overwrites the previous download.
        File file = new File(getCacheDir(), "cibil_report.pdf");
        // The extra must hold a full http or https URL for OkHttp to build the request.
        Request request = new Request.Builder().url(getIntent().getStringExtra("pdf_path")).build();
        // OkHttp calls back on a background thread, so the file is written there and the views
        // are touched through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(CibilPdfViewActivity.this, "PDF download failed", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx status writes the file. Otherwise the old cached file is left alone
                // and is not loaded.
                boolean ok = response.isSuccessful();
                if (ok) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // bytes() reads the whole body into memory before writing it, so the full
                        // PDF sits in RAM at once.
                        out.write(response.body().bytes());
                    }
                }
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (ok) {
                        pdfView.fromFile(file).load();
                    } else {
                        Toast.makeText(CibilPdfViewActivity.this, "PDF not available", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
