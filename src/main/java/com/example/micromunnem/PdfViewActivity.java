/*
 * Hands the file straight to PDFView and starts loading in onCreate; nothing checks the path
 * first, so the file must be fully written before this screen starts.
 */
package com.example.micromunnem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

/**
 * Shows a PDF already written on the device. Extra "pdf_path" is the file's absolute path
 * (DaybookActivity passes PdfGenerator's daybook report).
 */
public class PdfViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        PDFView pdfView = findViewById(R.id.pdfView);
        pdfView.fromFile(new File(getIntent().getStringExtra("pdf_path"))).load();
    }
}
