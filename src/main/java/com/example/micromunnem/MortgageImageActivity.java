/*
 * Shows the images of one mortgage's items and lets the user add or remove them. onCreate reads
 * the mortgage id and fills the shared items list through two chained GETs: loadItems builds the
 * items from the mortgage record, then loadImages attaches each image to its item by item_id and
 * refreshes the adapter. Adding an image is split over two calls: onAddImageFromAdapter stores the
 * row position in pickParentPos and opens the picker, and onActivityResult later uploads the
 * picked file for that row. A successful upload reloads everything from loadItems, while a removal
 * only updates the local list.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Images of a mortgage's items (metal, product or vehicle). Extra "mortgage_id" (int). Each item
 * row (MetalItemAdapter) has its images and an add tile; MetalItemAdapter calls back
 * onAddImageFromAdapter / onRemoveImageFromAdapter here.
 */
public class MortgageImageActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the image picker's reply.
     */
    static final int PICK_IMAGE = 301;
    /**
     * Read once in onCreate (0 when the extra is missing) and used in every URL and upload field
     * below.
     */
    int mortgageId;
    /**
     * Row awaiting a picked image; -1 until onAddImageFromAdapter sets it, which makes
     * onActivityResult's range check fail before any pick.
     */
    int pickParentPos = -1;
    /**
     * Shared with MetalItemAdapter, so it is cleared and refilled in place rather than replaced.
     */
    List<MetalItem> items = new ArrayList<>();
    MetalItemAdapter adapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_image);
        mortgageId = getIntent().getIntExtra("mortgage_id", 0);
        requestQueue = Volley.newRequestQueue(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MetalItemAdapter(this, items);
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    /** The mortgage's items, then their images. */
    private void loadItems() {
        // The GET's listener calls loadImages only after the items are rebuilt, because images are
        // matched against the finished list.
        requestQueue.add(get(Login.Demo_Url + "mortgage/" + mortgageId, response -> {
            JSONObject data = response.optJSONObject("data");
            // Cleared before refilling so a reload after an upload does not duplicate the rows.
            items.clear();
            // An image names its item by item_id alone, so only the mortgage's own kind of item is
            // listed (every kind when the reply gives no mortgage_type).
            String type = data == null ? "" : data.optString("mortgage_type");
            for (String key : new String[]{"metal_mortgage", "product_mortgage", "vehicle_mortgage"}) {
                // For example, a mortgage_type of "vehicle" keeps only "vehicle_mortgage"; an
                // empty type skips no key.
                if (!type.isEmpty() && !key.equals(type + "_mortgage")) continue;
                JSONArray array = data == null ? null : data.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    MetalItem item = new MetalItem();
                    // Items stored without an id are told apart by their position.
                    item.id = o.optInt("id", i);
                    item.mortgage_id = mortgageId;
                    // Falls back to "model", then "model_name", when the earlier key is absent, so
                    // metal, product and vehicle rows can all fill the same fields.
                    item.name = o.optString("name", o.optString("model", o.optString("model_name")));
                    item.material = o.optString("item_material", o.optString("product_type", o.optString("vehicle_type")));
                    item.itemType = o.optString("item_type");
                    item.purity = o.optString("purity");
                    item.weight = o.optString("net_weight_grams");
                    item.loanAmount = o.optString("loan_amount");
                    // Starts empty; loadImages fills it.
                    item.images = new ArrayList<>();
                    items.add(item);
                }
            }
            loadImages();
        }));
    }

    private void loadImages() {
        requestQueue.add(get(Login.Demo_Url + "mortgageimage?all=all&mortgage_id=" + mortgageId, response -> {
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Every item is checked, so an image whose item_id equals the id of more than one
                // listed item is added to each of them.
                for (MetalItem item : items) {
                    if (item.id == o.optInt("item_id")) {
                        MetalItem.ImageModel image = new MetalItem.ImageModel();
                        image.id = o.optInt("id");
                        image.mortgage_id = mortgageId;
                        image.images_name = o.optString("images_name");
                        // The stored file name is joined to the image base URL to give the address
                        // the adapter loads.
                        image.imageUrl = Login.Demo_Url_IMAGE_BASE + "mortgage/" + image.images_name;
                        item.images.add(image);
                    }
                }
            }
            // One refresh after all images are attached, rather than one per image.
            adapter.notifyDataSetChanged();
        }));
    }

    public void onAddImageFromAdapter(int parentPos) {
        pickParentPos = parentPos;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    public void onRemoveImageFromAdapter(int parentPos, int imagePos) {
        // The list reference is captured here, and the success listener removes the entry from
        // that same list.
        List<MetalItem.ImageModel> images = items.get(parentPos).images;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE,
                Login.Demo_Url + "mortgageimage/" + images.get(imagePos).id, null,
                response -> {
                    // The entry is removed locally only after the server confirms the DELETE; no
                    // reload follows.
                    images.remove(imagePos);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, "Image Removed", Toast.LENGTH_SHORT).show();
                },
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeader();
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The range check also covers the list having been rebuilt with fewer items while the
        // picker was open.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null
                && pickParentPos >= 0 && pickParentPos < items.size()) {
            upload(items.get(pickParentPos), data.getData());
        }
    }

    /** Multipart POST mortgageimage {mortgage_id, item_id, image}; the list is reloaded after. */
    private void upload(MetalItem item, Uri uri) {
        byte[] bytes;
        // The whole picked file is read into memory before the dialog appears; a read failure
        // shows a toast and uploads nothing.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bytes = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot read the image", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading............");
        progressDialog.show();
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mortgage_id", String.valueOf(mortgageId))
                .addFormDataPart("item_id", String.valueOf(item.id))
                .addFormDataPart("image", "mortgage_" + System.currentTimeMillis() + ".jpg",
                        RequestBody.create(MediaType.parse("image/*"), bytes))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(Login.Demo_Url + "mortgageimage")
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
                    Toast.makeText(MortgageImageActivity.this, "Upload failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status is read and the response closed on the OkHttp thread; only the
                // boolean is passed to the UI thread.
                boolean ok = response.isSuccessful();
                response.close();
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(MortgageImageActivity.this, ok ? "Image Uploaded Successfully" : "Upload failed", Toast.LENGTH_SHORT).show();
                    if (ok) {
                        // Reloads items and then images, so the new image appears with the id the
                        // server gave it.
                        loadItems();
                    }
                });
            }
        });
    }

    /**
     * Shared GET builder: errors go to AlertUtils' dialog and every request carries the bearer
     * header.
     */
    private JsonObjectRequest get(String url, com.android.volley.Response.Listener<JSONObject> listener) {
        return new JsonObjectRequest(Request.Method.GET, url, null, listener,
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for the headers when it sends the request, so the token is the one
                // current at that moment.
                return authHeader();
            }
        };
    }

    /**
     * Builds a new map on each call with only the Authorization header.
     */
    private static Map<String, String> authHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Login.token);
        return headers;
    }
}
