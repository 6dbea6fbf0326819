package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Drives the app's screens as a user would, against the backend stand-in started in-process. The stand-in starts once
 * per JVM, and Login's "micromunnem.api" setting points the app at it before Login is loaded; "micromunnem.probe" points
 * the network check at it too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Backend backend;

    static {
        if (System.getProperty("micromunnem.api") == null) {
            backend = Backend.start(0, "stubs/backend/data.json");
            System.setProperty("micromunnem.api", "http://127.0.0.1:" + backend.port() + "/api/");
        }
        // The network-quality check probes this machine, never the address the code names.
        if (System.getProperty("micromunnem.probe") == null) {
            System.setProperty("micromunnem.probe", System.getProperty("micromunnem.api").replaceAll("^https?://([^/]+)/.*$", "$1"));
        }
    }

    /** Each class starts from the stand-in's seed data, whatever classes ran before it. */
    @BeforeClass
    public static void seed() {
        backend.reset();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Starts an activity as the Android host would, through its whole start-up. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app's own activity that it starts next, and starts it; system screens (settings) are passed by. */
    @SuppressWarnings("unchecked")
    static Activity next() throws Exception {
        Intent intent;
        do {
            waitFor(() -> app().peekNextStartedActivity() != null);
            intent = app().getNextStartedActivity();
        } while (intent.getComponent() == null);
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Lets everything the test started finish inside it, so that no reply lands in a later test; then ends the threads
     * of the request queues it made (the app makes one for most requests), which would otherwise pile up over the suite;
     * the next test's application gets a new shared queue.
     */
    @After
    public void finish() throws InterruptedException {
        settle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CacheDispatcher) ((CacheDispatcher) thread).quit();
            if (thread instanceof NetworkDispatcher) ((NetworkDispatcher) thread).quit();
        }
        Login.sharedQueue = null;
    }

    /**
     * Waits, for a short while at least, until the stand-in has answered every request it received and has stayed quiet
     * for that while, running the main looper meanwhile so that each reply is delivered, and what it sends in turn is
     * answered too.
     */
    static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start >= 150 && backend.quiet(150));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, on which Volley delivers its replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A request to the stand-in as another client would send it (a body starting with "{" goes as JSON, any other as a
     * form); the reply's body, error replies included.
     */
    static String http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Login.Demo_Url + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in user's permissions less one. */
    static JSONArray without(String permission) throws Exception {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < Login.AllPermissionArray.length(); i++)
            if (!Login.AllPermissionArray.getString(i).equals(permission)) kept.put(Login.AllPermissionArray.getString(i));
        return kept;
    }

    /** Opened by a user without the permission, the list screen shows the denied image and lists nothing. */
    static void deniedListsNothing(Class<? extends Activity> type, Intent intent, String permission, int list) throws Exception {
        JSONArray granted = Login.AllPermissionArray;
        try {
            Login.AllPermissionArray = without(permission);
            Activity screen = start(type, intent);
            settle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.Per).getVisibility());
            RecyclerView.Adapter<?> rows = ((RecyclerView) screen.findViewById(list)).getAdapter();
            assertTrue(rows == null || rows.getItemCount() == 0);
        } finally {
            Login.AllPermissionArray = granted;
        }
    }
}
