/*
 * Shows a Volley failure to the user. It decodes the response body as UTF-8 and parses it as JSON.
 * If that works and the body has an "error" key, the text appears in a dialog with an OK button;
 * otherwise a generic toast is shown.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The error dialog the Volley error listeners share: the server's "error" text in the
 * alerat_for_settlement dialog, or a toast when the reply carries no such JSON.
 */
public class AlertUtils {

    public static void showErrorDialog(Context context, VolleyError error) {
        // When there is no network response, such as a timeout, there is no body, so parsing fails
        // and the toast path runs.
        String stResponse = "";
        if (error.networkResponse != null && error.networkResponse.data != null) {
            stResponse = new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
        try {
            JSONObject obj = new JSONObject(stResponse);
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.alerat_for_settlement);
            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
            TextView TextAleart = dialog.findViewById(R.id.afdv);
            dialog.setCanceledOnTouchOutside(false);
            // If "error" is missing, getString throws and the toast shows instead. The dialog
            // built above is then never shown.
            TextAleart.setText(obj.getString("error"));
            dialogButton.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } catch (JSONException e) {
            Toast.makeText(context, "Sorry Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
