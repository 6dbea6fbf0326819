/*
 * Uploads one document image for a member. onCreate reads the member id and name from the intent
 * extra and closes the screen if they cannot be read. It then keeps only the DOCUMENTS rows whose
 * permission appears in Login.AllPermissionArray; those rows back the spinner in the same order.
 * The file button opens the image picker, and onActivityResult stores the chosen Uri. The upload
 * button reads the file and posts it as multipart form data with OkHttp. The reply is shown on the
 * UI thread, and a success clears the chosen file.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Uploads one KYC document of a member. Extra "jsonObject" is memberfulldata's member/{id} reply
 * ({"data":{...}}), or "null" when that had not loaded. Only the document types whose permission
 * the user holds are offered.
 */
public class MemberDocumentUpload extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult to
     * recognise the picker's result.
     */
    static final int PICK_FILE = 201;
    /** Label, member field the file fills (as MemberKyc reads it), permission that allows it. */
    static final String[][] DOCUMENTS = {
            {"Photo", "photo", "member-photo"},
            {"Aadhaar Front", "aadharPhoto", "member-aadhar"},
            {"Aadhaar Back", "aadharBackPhoto", "member-aadhar"},
            {"Voter ID", "voterCardPhoto", "member-voter-card"},
            {"PAN Card", "panPhoto", "member-pan"},
            {"Bank Passbook", "passbookPhoto", "member-passbook"},
            {"Ration Card", "rationCardPhoto", "member-ration-card"},
            {"Demand Processing Note", "demandProcessingNotePhoto", "member-demand-processing-note"},
            {"Joint Liability Group", "jointLiabilityGroupPhoto", "member-joint-liability-group"},
            {"Driving Licence", "drivingLicencePhoto", "member-driving-licence"},
            {"Guarantor Photo", "guarantorPhoto", "member-guarantor-photo"},
            {"Guarantor PAN", "guarantorPanPhoto", "member-guarantor-pan"},
            {"Guarantor Aadhaar Front", "guarantorAadharPhoto", "member-guarantor-aadhar"},
            {"Guarantor Aadhaar Back", "guarantorAadharBackPhoto", "member-guarantor-aadhar"}};

    Spinner spinnerDocType;
    TextView tvMemberName, tvFileName;
    /**
     * Parallel to the spinner's labels: spinner position i is allowed.get(i). Example: with only
     * member-aadhar and member-pan granted, allowed holds Aadhaar Front, Aadhaar Back and PAN Card
     * in table order, so position 2 uploads as "panPhoto".
     */
    ArrayList<String[]> allowed = new ArrayList<>();
    String memberId;
    /**
     * Null until a file is picked and reset to null after a successful upload; the upload button
     * refuses to send while it is null.
     */
    Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_document_upload);
        tvMemberName = findViewById(R.id.tvMemberName);
        tvFileName = findViewById(R.id.tvFileName);
        spinnerDocType = findViewById(R.id.spinnerDocType);
        Button btnChooseFile = findViewById(R.id.btnChooseFile);
        Button btnUpload = findViewById(R.id.btnUpload);

        try {
            // Any failure here, such as the "null" text, no "data" object, or a missing id, user
            // or name, falls into the catch below.
            JSONObject member = new JSONObject(getIntent().getStringExtra("jsonObject")).getJSONObject("data");
            memberId = member.getString("id");
            tvMemberName.setText(member.getJSONObject("user").getString("name"));
        } catch (Exception e) {
            Toast.makeText(this, "Member details not loaded, please try again", Toast.LENGTH_SHORT).show();
            // finish alone would not stop onCreate, so the return keeps the listeners from being
            // wired to a screen without a member id.
            finish();
            return;
        }

        ArrayList<String> labels = new ArrayList<>();
        // The outer loop runs over DOCUMENTS, so the spinner keeps the table's order whatever
        // order the permissions come in.
        for (String[] doc : DOCUMENTS) {
            for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
                // Both Aadhaar rows and both guarantor Aadhaar rows share one permission each, so
                // a single grant unlocks two entries.
                if (doc[2].equals(Login.AllPermissionArray.optString(i))) {
                    allowed.add(doc);
                    labels.add(doc[0]);
                    // break adds each document at most once, even if the permission appears twice
                    // in the array.
                    break;
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDocType.setAdapter(adapter);

        btnChooseFile.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_FILE);
        });
        btnUpload.setOnClickListener(v -> {
            // Checked first because with no allowed types the spinner is empty and indexing
            // allowed would fail.
            if (allowed.isEmpty()) {
                Toast.makeText(this, "Sorry, you are not allowed to upload documents", Toast.LENGTH_SHORT).show();
            } else if (fileUri == null) {
                Toast.makeText(this, "Choose a file first", Toast.LENGTH_SHORT).show();
            } else {
                // The member field name in column 1, not the label, is what the server receives as
                // "type".
                upload(allowed.get(spinnerDocType.getSelectedItemPosition())[1]);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves any earlier choice in place.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            fileUri = data.getData();
            // The Uri's last path segment serves as the shown name and later as the multipart
            // filename.
            tvFileName.setText(fileUri.getLastPathSegment());
        }
    }

    private void upload(String type) {
        byte[] bytes;
        // The whole file is read into memory before any request is made. A read failure returns
        // before the progress dialog appears.
        try (InputStream in = getContentResolver().openInputStream(fileUri)) {
            bytes = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot read the file", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading............");
        progressDialog.show();

        // Form fields are id (the member), type (the member field) and document (the raw bytes).
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", memberId)
                .addFormDataPart("type", type)
                .addFormDataPart("document", fileUri.getLastPathSegment(), RequestBody.create(MediaType.parse("image/*"), bytes))
                .build();
        Request request = new Request.Builder()
                .url(Login.Demo_Url + "member/document")
                .post(body)
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer " + Login.token)
                .build();
        // OkHttp calls back on a background thread; the UI is updated through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(MemberDocumentUpload.this, "Upload failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's background thread, since string() reads from
                // the network, and only the text and status go to the UI thread.
                String text = response.body().string();
                boolean ok = response.isSuccessful();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // A reply that is not JSON leaves this empty object, so the toast falls back
                    // to its default text. For example, an HTML error page shows "Upload failed".
                    JSONObject json = new JSONObject();
                    try {
                        json = new JSONObject(text);
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(MemberDocumentUpload.this,
                            ok ? json.optString("message", "Document Uploaded Successfully") : json.optString("error", "Upload failed"),
                            Toast.LENGTH_SHORT).show();
                    // Only a success clears the file, so after a failure the same choice can be
                    // sent again with another press.
                    if (ok) {
                        fileUri = null;
                        tvFileName.setText("");
                    }
                });
            }
        });
    }
}
