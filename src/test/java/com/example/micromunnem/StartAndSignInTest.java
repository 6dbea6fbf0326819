/*
 * Drives the app's entry screens in Robolectric against a live backend. Each test opens an
 * activity, types and clicks through the AppTest helpers, then checks which activity opens next
 * and, where it matters, what the server returns. signIn is shared by several tests and returns
 * whatever Login opens after an attempt, while get and status query the server directly.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.micromunnem.Customer.CustomerDashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Start, sign-in, password reset and logout, from the launcher on. */
public class StartAndSignInTest extends AppTest {

    /** Splash waits 3 s, then opens onboarding on the first run and Login on every later one. */
    @Test
    public void launchReachesOnboardingOnceThenLogin() throws Exception {
        start(Splash.class, new Intent());
        // Advances the paused main looper's clock past the 3 s wait at once, so the delayed step
        // runs without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity onboarding = next();
        assertTrue(onboarding instanceof OnBoardActivity);
        // Clicks Next until the activity finishes, so the test holds however many onboarding pages
        // there are.
        while (!onboarding.isFinishing()) {
            click(onboarding, R.id.onBoardNext);
        }
        assertTrue(next() instanceof Login);

        // Launched again within the same test, so whatever the first run left behind still applies
        // and onboarding must now be skipped.
        start(Splash.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(next() instanceof Login);
    }

    @Test
    public void staffSignInReachesDashboardWithServerFigures() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        assertTrue(dashboard instanceof Dashboard);
        // Asks the server for the figures with the signed-in token. Requiring a non-zero total
        // makes the text match below prove that the screen shows server data.
        JSONObject figures = new JSONObject(get("dashboard?all=all&branch_id="))
                .getJSONArray("dashboard").getJSONObject(0);
        String collected = figures.getString("totalCollection");
        assertNotEquals("0", collected);
        waitFor(() -> text(dashboard, R.id.CollectionAmount).equals(collected));
    }

    @Test
    public void customerSignInReachesCustomerDashboard() throws Exception {
        assertTrue(signIn("customer@example.com", "customer123") instanceof CustomerDashboard);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() throws Exception {
        Login login = start(Login.class, new Intent());
        type(login, R.id.loginEmail, "admin@example.com");
        type(login, R.id.loginPassword, "wrong");
        click(login, R.id.signIn);
        waitFor(StartAndSignInTest::errorShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid credentials", ((TextView) dialog.findViewById(R.id.afdv)).getText().toString());
        // Login still open and no activity queued shows the failed sign-in kept the user in place.
        assertFalse(login.isFinishing());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() throws Exception {
        Login login = start(Login.class, new Intent());
        type(login, R.id.loginEmail, "admin@example.com");
        click(login, R.id.signIn);
        assertEquals("Enter password", ((TextView) login.findViewById(R.id.loginPassword)).getError().toString());
        // Gives any request the click could have started time to finish and post back, so the null
        // check below shows none was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app().getNextStartedActivity());
    }

    /** Forgot password: the OTP the stand-in sent, then a new password that signs in. */
    @Test
    public void forgotPasswordSendsOtpAndVerifyOtpChecksIt() throws Exception {
        Login login = start(Login.class, new Intent());
        click(login, R.id.forgotPassword);
        Activity forget = next();
        type(forget, R.id.ee1, "agent@example.com");
        click(forget, R.id.sendOtp);
        Activity verify = next();
        assertTrue(verify instanceof VerifyOtp);

        // Picks a code sure to be wrong: 111111 when the backend's code is 000000, otherwise
        // 000000.
        type(verify, R.id.otp, "000000".equals(backend.otpFor("agent@example.com")) ? "111111" : "000000");
        type(verify, R.id.newPassword, "fresh123");
        type(verify, R.id.confirmPassword, "fresh123");
        click(verify, R.id.verifyOtp);
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("Invalid OTP", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.afdv)).getText().toString());

        // Only the code is retyped; the new password fields keep the values typed above.
        type(verify, R.id.otp, backend.otpFor("agent@example.com"));
        click(verify, R.id.verifyOtp);
        assertTrue(next() instanceof Login);
        assertTrue(signIn("agent@example.com", "fresh123") instanceof Dashboard);
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        Activity dashboard = signIn("admin@example.com", "admin123");
        // Kept before logout so the old token can still be tested afterwards.
        String token = Login.token;
        click(dashboard, R.id.threeDots);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the popup's listener directly with the option3 item, as if the user had chosen
        // it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonOkl).performClick();
        assertTrue(next() instanceof Login);
        assertTrue(dashboard.isFinishing());
        // A 401 for the old token shows logout ended the session on the server, not only on the
        // device.
        assertEquals(401, status("auth/getuser", token));
    }

    /** The error dialog (not the progress dialog before it) is up. */
    static boolean errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.afdv) != null;
    }

    static Activity signIn(String email, String password) throws Exception {
        Login login = start(Login.class, new Intent());
        type(login, R.id.loginEmail, email);
        type(login, R.id.loginPassword, password);
        click(login, R.id.signIn);
        // Returns whatever activity Login started, so each caller checks the type itself.
        return next();
    }

    static String get(String path) throws Exception {
        // Sends the token Login holds from the last sign-in, so this is only meaningful after
        // signIn.
        return http("GET", path, Login.token, null);
    }

    static int status(String path, String token) throws Exception {
        // The path is appended to Login.Demo_Url as given. getResponseCode returns 4xx codes such
        // as 401 without throwing, which lets this check a rejected token.
        HttpURLConnection connection = (HttpURLConnection) new URL(Login.Demo_Url + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection.getResponseCode();
    }
}
