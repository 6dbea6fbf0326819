/*
 * Robolectric tests that sign in against the test backend, drive the app by clicking views, and
 * check what each screen shows against data read from the same server through get and call. Each
 * test follows the activities it starts with next(), and polls asynchronous results with waitFor.
 * Three tests change shared state (a server setting, the static InAppUpdate.manager, the
 * micromunnem.probe system property) and write the old value back in a finally block, so later
 * tests see it unchanged.
 */
package com.example.micromunnem;

import static com.example.micromunnem.DashboardTest.call;
import static com.example.micromunnem.DashboardTest.setting;
import static com.example.micromunnem.DashboardTest.termsSheet;
import static com.example.micromunnem.StartAndSignInTest.get;
import static com.example.micromunnem.StartAndSignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.Activity.NetworkChangeReceiver;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** About us, privacy policy, terms, document viewer, member look-up by code, in-app update, network toasts, no-permission screen. */
public class MiscTest extends AppTest {

    /** The ⋮ menu's About us names the company from the settings. */
    @Test
    public void aboutUsNamesTheCompanyFromSettings() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        click(dashboard, R.id.threeDots);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is invoked directly with the option2 item, because a shadowed
        // popup menu has no item views to click.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option2));
        Activity about = next();
        assertTrue(about instanceof AboutUs);
        // Expected texts are built from the live settings, so the test follows whatever company
        // name and mobile number the server holds.
        JSONObject settings = new JSONObject(get("settings"));
        String name = settings.getString("companyName");
        DashboardTest.shows(about, R.id.Title3, name + " , " + settings.getString("mobile"));
        assertTrue(text(about, R.id.sd).startsWith(name + " is a trusted"));
        assertTrue(text(about, R.id.Title2).startsWith("At " + name + " , "));
    }

    /** The terms sheet's first link loads the server's privacy policy; Back steps through the page's history first. */
    @Test
    public void privacyPolicyLoadsTheServersPageAndBackStepsThroughIt() throws Exception {
        signIn("admin@example.com", "admin123");
        termsSheet().findViewById(R.id.im1).performClick();
        Activity policy = next();
        WebView web = policy.findViewById(R.id.webUrl);
        assertEquals(Login.Privacy_Policy, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        String company = new JSONObject(get("settings")).getString("companyName");
        // The page is fetched directly because the shadowed WebView records the URL but renders
        // nothing, so the company name can only be checked in the raw HTML.
        try (InputStream page = new URL(Login.Privacy_Policy).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(company));
        }

        // The shadow reports whatever canGoBack is set to. With true, Back must call goBack once
        // and keep the activity open; with false, Back falls through and finishes it.
        shadowOf(web).setCanGoBack(true);
        policy.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(policy.isFinishing());
        shadowOf(web).setCanGoBack(false);
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    /** The terms sheet's second link opens the terms, naming the company from the settings. */
    @Test
    public void termsLinkOpensTheTermsNamingTheCompany() throws Exception {
        signIn("admin@example.com", "admin123");
        termsSheet().findViewById(R.id.im2).performClick();
        Activity terms = next();
        assertTrue(terms instanceof TermsAndCondition);
        String company = new JSONObject(get("settings")).getString("companyName");
        // The terms text is filled in after the activity starts, so it is polled rather than read
        // at once.
        waitFor(() -> text(terms, R.id.sd).contains("provided by " + company + " (we,us"));
        assertTrue(text(terms, R.id.t2).startsWith("(a) Grant of License"));
    }

    /** A disbursed loan's agreement opens the server-rendered document of that loan. */
    @Test
    public void documentViewerLoadsTheServersPageForTheType() throws Exception {
        // setting returns the previous value, which the finally block writes back even if an
        // assertion fails.
        String before = setting("mobile_muneem", "true");
        try {
            Activity second = signIn("admin@example.com", "admin123");
            click(second, R.id.hamburger);
            Activity menu = next();
            click(menu, R.id.Memfghfghbersss);
            Activity disbursed = next();
            RecyclerView list = disbursed.findViewById(R.id.idRVUserss);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            // The RecyclerView has no size under Robolectric until it is measured and laid out.
            // Without this, findViewHolderForAdapterPosition(0) finds no bound holder and returns
            // null.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.taskInd).performClick();
            PopupMenu tasks = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(tasks).getOnMenuItemClickListener().onMenuItemClick(tasks.getMenu().findItem(R.id.option2));
            Activity document = next();

            // The expected id is the first disbursed individual loan on the server's first page of
            // 50. The test assumes that loan is the list's row at position 0.
            String id = new JSONObject(get("disbursement?per_page=50&page=1&status=disbursed&searchTerm=individual"))
                    .getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("id");
            String url = shadowOf((WebView) document.findViewById(R.id.offerWebView)).getLastLoadedUrl();
            assertEquals(Login.Demo_Url + "loan/agreement/" + id + "/form", url);
            // The rendered agreement is fetched directly, as the shadowed WebView shows nothing.
            String page = call("GET", "loan/agreement/" + id + "/form", null, null);
            assertTrue(page.contains(new JSONObject(get("settings")).getString("companyName")));
        } finally {
            setting("mobile_muneem", before);
        }
    }

    /** The QR card's look-up refuses an empty and an unknown code, and opens the member a known code names. */
    @Test
    public void memberCodeLookupRefusesUnknownAndOpensKnown() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        click(dashboard, R.id.qrcard);
        Activity scan = next();
        assertTrue(scan instanceof qrScan);
        click(scan, R.id.btnSearch);
        // An empty code only sets an error on the field, and no activity is started.
        assertEquals("Enter member code", ((TextView) scan.findViewById(R.id.etCode)).getError().toString());

        // The nanoTime suffix makes the code one the server almost surely does not know, so the
        // search must end in the "No member found" toast.
        type(scan, R.id.etCode, "NOSUCH" + System.nanoTime());
        click(scan, R.id.btnSearch);
        waitFor(() -> "No member found".equals(ShadowToast.getTextOfLatestToast()));

        // User record 3 is a known member, so the opened screen must carry id "3" and that user's
        // name.
        String code = backend.record("user", 3).get("code").getAsString();
        type(scan, R.id.etCode, code);
        click(scan, R.id.btnSearch);
        Activity member = next();
        assertTrue(member instanceof memberfulldata);
        assertEquals("3", member.getIntent().getStringExtra("id"));
        DashboardTest.shows(member, R.id.username, backend.record("user", 3).get("name").getAsString());
    }

    /** An available update is offered as a flexible flow; once downloaded it is installed. */
    @Test
    public void availableUpdateIsDownloadedAndInstalled() throws Exception {
        // The Play Core fake simulates the update flow: version code 2 is offered as available for
        // a flexible update.
        FakeAppUpdateManager play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        play.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        // The app reads this static manager, and the finally block clears it so other tests do not
        // get the fake.
        InAppUpdate.manager = play;
        try {
            signIn("admin@example.com", "admin123");
            waitFor(play::isConfirmationDialogVisible);
            assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), play.getTypeForUpdateInProgress());
            // Accepting, starting and completing the download move the fake through its states. On
            // the downloaded state the app toasts and installs, which the fake reports as its
            // install splash screen.
            play.userAcceptsUpdate();
            play.downloadStarts();
            play.downloadCompletes();
            waitFor(() -> ShadowToast.showedToast("Installing update"));
            assertTrue(play.isInstallSplashScreenVisible());
        } finally {
            InAppUpdate.manager = null;
        }
    }

    /** While Dashboard is open a connectivity change starts the check of the probed address: fast, slow, not available. */
    @Test
    public void connectivityChangeToastsTheProbedNetworkQuality() throws Exception {
        int closed;
        // Binding port 0 and closing the socket yields a free port with no listener, so a probe to
        // it fails and reports a slow network.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String probe = System.getProperty("micromunnem.probe");
        // The backend port accepts connections, so the first probe succeeds and reports a fast
        // network.
        System.setProperty("micromunnem.probe", "127.0.0.1:" + backend.port());
        try {
            signIn("admin@example.com", "admin123");
            settle();
            ShadowToast.reset();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Advancing the main looper's clock by 5 s runs the delayed network checks that the
            // broadcast scheduled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> ShadowToast.showedToast("Network is fast"));

            // No new broadcast is sent here: advancing the clock alone is enough to get the next
            // report, now for the closed port.
            System.setProperty("micromunnem.probe", "127.0.0.1:" + closed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> ShadowToast.showedToast("Network is slow"));

            // A probe that waits its full 3 s (a listener whose queue is full) does not hold up the main thread.
            try (ServerSocket full = new ServerSocket(0, 1); Socket one = new Socket("127.0.0.1", full.getLocalPort());
                 Socket two = new Socket("127.0.0.1", full.getLocalPort())) {
                System.setProperty("micromunnem.probe", "127.0.0.1:" + full.getLocalPort());
                ShadowToast.reset();
                long start = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // The 2000 ms bound lies under the 3 s probe timeout. Idling the looper must
                // return before the probe gives up, so the probe cannot run on the main thread.
                assertTrue(System.currentTimeMillis() - start < 2000);
                waitFor(() -> ShadowToast.showedToast("Network is slow"));
            }

            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            // With no active network the app reports "not available" rather than probing.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor(() -> "Network is not available".equals(ShadowToast.getTextOfLatestToast()));

            // A second Dashboard adds its own receiver, making 2. Destroying it must unregister
            // that receiver, leaving only the first.
            ActivityController<Dashboard> another = Robolectric.buildActivity(Dashboard.class).setup();
            assertEquals(2, receivers());
            settle();
            another.destroy();
            assertEquals(1, receivers());
        } finally {
            System.setProperty("micromunnem.probe", probe);
        }
    }

    /** A gated shortcut opens the no-permission screen for a user without its permission, the screen itself for one with it. */
    @Test
    public void shortcutWithoutPermissionOpensTheNoPermissionScreen() throws Exception {
        // User record 2 holds the agent's password, so the sign-in uses whatever the backend
        // seeded.
        Activity dashboard = signIn("agent@example.com", backend.record("user", 2).get("password").getAsString());
        // The field per3 is polled through reflection until it holds "menu-due-emi", which shows
        // the agent's permissions have loaded before any shortcut is clicked.
        waitFor(() -> ReflectionHelpers.getField(dashboard, "per3").equals("menu-due-emi"));
        click(dashboard, R.id.PlanShortKey);
        Activity denied = next();
        // The agent lacks the plan shortcut's permission, so MainActivity opens as the
        // no-permission screen, and its back button finishes it.
        assertTrue(denied instanceof MainActivity);
        click(denied, R.id.noPermissionBack);
        assertTrue(denied.isFinishing());

        click(dashboard, R.id.CollectEMIShortKey);
        // The agent holds the due-EMI permission, so the next started intent names Due_Emis
        // itself. It is checked by class name rather than created through next().
        assertEquals(Due_Emis.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    /** How many NetworkChangeReceivers a connectivity change reaches. */
    static long receivers() {
        // Other receivers may listen for the same action, so only NetworkChangeReceiver instances
        // are counted.
        return app().getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .filter(r -> r instanceof NetworkChangeReceiver).count();
    }
}
