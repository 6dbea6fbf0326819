package com.example.micromunnem.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Each broadcast starts a check loop that shows a toast every CHECK_NETWORK_INTERVAL ms, on a
 * thread of its own (the socket probe waits up to TIMEOUT_MS, which must not hold up the UI).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final int TIMEOUT_MS = 3000; // Adjust timeout as needed
    private static final int CHECK_NETWORK_INTERVAL = 5000; // Interval between network checks (in milliseconds)

    private Handler networkCheckHandler;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Start periodic network check
        startPeriodicNetworkCheck(context);
    }

    private void startPeriodicNetworkCheck(final Context context) {
        // Any earlier loop is stopped before a new Handler replaces the stored one, so only one
        // loop runs at a time.
        stopPeriodicNetworkCheck();
        HandlerThread checkThread = new HandlerThread("NetworkCheck");
        checkThread.start();
        final Handler handler = networkCheckHandler = new Handler(checkThread.getLooper());
        // The first check runs after one full interval (5000 ms), not at once.
        networkCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Runnable re-posts itself after each check, so the loop runs until its
                // callbacks are removed. It posts to its own handler, not to one a later
                // broadcast has put in its place.
                checkAndHandleConnection(context);
                // Schedule the next check
                handler.postDelayed(this, CHECK_NETWORK_INTERVAL);
            }
        }, CHECK_NETWORK_INTERVAL);
    }

    private void checkAndHandleConnection(Context context) {
        if (isNetworkAvailable(context)) {
            if (isNetworkFast()) {
                // Network is available and fast
                Toast.makeText(context, "Network is fast", Toast.LENGTH_SHORT).show();
            } else {
                // Network is available but slow
                Toast.makeText(context, "Network is slow", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Network is not available
            Toast.makeText(context, "Network is not available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // This only tells whether an active network is connected. Reachability and speed are
            // measured separately by isNetworkFast.
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    private boolean isNetworkFast() {
        // The network counts as fast if a socket connects within the timeout
        ExecutorService executor = Executors.newFixedThreadPool(3);
        Future<Boolean> future = executor.submit(new NetworkSpeedChecker());

        try {
            // get() has no timeout and blocks the caller until the socket attempt ends, bounded by
            // TIMEOUT_MS on connect.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Shutdown sits in finally so the pool thread ends whether get returns or throws.
            executor.shutdown();
        }
    }

    public void stopPeriodicNetworkCheck() {
        if (networkCheckHandler != null) {
            // Passing null clears every pending callback and message on this handler, which stops
            // the loop; its thread then ends.
            networkCheckHandler.removeCallbacksAndMessages(null);
            networkCheckHandler.getLooper().quitSafely();
        }
    }

    private static class NetworkSpeedChecker implements Callable<Boolean> {

        @Override
        public Boolean call() {
            try {
                long startTime = System.currentTimeMillis();

                Socket socket = new Socket();
                // TCP connect to port 53 (DNS) on a fixed address, or to the host:port the JVM
                // system property micromunnem.probe names (e.g. 127.0.0.1:8080). A timeout throws
                // SocketTimeoutException, an IOException, which becomes false.
                String[] probe = System.getProperty("micromunnem.probe", "8.8.8.8:53").split(":");
                socket.connect(new InetSocketAddress(probe[0], Integer.parseInt(probe[1])), TIMEOUT_MS);

                long endTime = System.currentTimeMillis();
                long elapsedTime = endTime - startTime;

                // E.g. a 2999 ms connect counts as fast; one measured at 3000 ms counts as slow.
                return elapsedTime < TIMEOUT_MS;

            } catch (IOException e) {
                return false;
            }
        }
    }
}
