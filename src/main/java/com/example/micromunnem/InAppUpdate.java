/*
 * Runs Play's flexible in-app update for one Activity. The constructor picks the manager and
 * registers an install-state listener. checkForAppUpdate asks whether a flexible update is
 * available and starts the download flow. When the download finishes, either the listener or
 * onResume calls completeUpdate. The owner must forward onActivityResult and onResume, and call
 * onDestroy to unregister the listener.
 */
package com.example.micromunnem;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Flexible Play in-app update for the Activity that owns it: an available update downloads in
 * the background and is installed once downloaded. The owner forwards onActivityResult, onResume
 * and onDestroy.
 */
public class InAppUpdate {

    /**
     * Marks this update flow's result, so onActivityResult can ignore results meant for other
     * requests.
     */
    private static final int UPDATE_REQUEST_CODE = 500;
    /** The manager to use in place of Play's own, e.g. Play's FakeAppUpdateManager in a test; null takes Play's. */
    static AppUpdateManager manager;

    private final Activity activity;
    private final AppUpdateManager appUpdateManager;
    /**
     * Runs on every install-state change, and installs only once the state reaches DOWNLOADED.
     */
    private final InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            completeUpdate();
        }
    };

    public InAppUpdate(Activity activity) {
        this.activity = activity;
        // The listener registered here stays registered until onDestroy unregisters it.
        appUpdateManager = manager != null ? manager : AppUpdateManagerFactory.create(activity);
        appUpdateManager.registerListener(listener);
    }

    public void checkForAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Both conditions must hold: an update that allows only the immediate type is never
            // started.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                startUpdate(info);
            }
        });
    }

    private void startUpdate(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // Any result other than RESULT_OK for this request code, including a cancel, shows the
        // toast.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            Toast.makeText(activity, "Update cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /** An update that finished downloading while the app was in the background is installed now. */
    public void onResume() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Catches a download that finished while the listener was not notified, e.g. while the
            // app was in the background.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                completeUpdate();
            }
        });
    }

    private void completeUpdate() {
        Toast.makeText(activity, "Installing update", Toast.LENGTH_SHORT).show();
        // Play installs the update and restarts the app.
        appUpdateManager.completeUpdate();
    }

    public void onDestroy() {
        appUpdateManager.unregisterListener(listener);
    }
}
