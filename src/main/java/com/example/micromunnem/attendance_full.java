/*
 * A dialog with two buttons. The host creates it with newInstance and calls setCallback before
 * showing it. A tap reports "Check In" or "Check Out" to the callback and then dismisses the
 * dialog.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Attendance dialog: a Check In and a Check Out button. The tapped action's name goes to the
 * callback and the dialog closes.
 */
public class attendance_full extends DialogFragment {

    public interface Callback {
        void onActionClick(String name);
    }

    /**
     * Held only in this field, not in the arguments or the saved state. If the system recreates
     * the fragment, the field is null, and a tap then only closes the dialog.
     */
    private Callback callback;

    public static attendance_full newInstance() {
        return new attendance_full();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_dialog, container, false);
        Button checkIn = view.findViewById(R.id.checkIn);
        Button checkOut = view.findViewById(R.id.checkOut);
        checkIn.setOnClickListener(v -> onAction("Check In"));
        checkOut.setOnClickListener(v -> onAction("Check Out"));
        return view;
    }

    private void onAction(String name) {
        // A missing callback is allowed. The tap is then simply dropped and the dialog still
        // closes.
        if (callback != null) {
            callback.onActionClick(name);
        }
        dismiss();
    }
}
