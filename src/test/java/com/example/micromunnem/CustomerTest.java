package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.Customer.CustomerDashboard;
import com.example.micromunnem.Customer.CustomerSetting;
import com.example.micromunnem.Customer.CustomerSupport;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The customer app: home, loans, EMIs, profile, documents, password, support, logout. */
public class CustomerTest extends AppTest {

    /** The home screen greets the customer and shows a card per loan with its server-computed amounts. */
    @Test
    public void homeShowsMyLoansAndAmounts() throws Exception {
        CustomerDashboard home = home();
        // The greeting text sits on a view with an image-like id; the test goes by what the screen
        // puts there.
        assertEquals("Hi, Sita Devi", text(home, R.id.circleImageView2));
        RecyclerView loans = home.findViewById(R.id.rcvforcustomerloan);
        assertEquals(myLoans().size(), loans.getAdapter().getItemCount());
        // card() scrolls the sideways list until the card for this application number is laid out.
        View card = card(loans, "APP00001");
        JsonObject loan = loan("APP00001");
        // The expected amounts come from the server's computed position for this loan, not from
        // the raw loan record.
        JSONObject position = new JSONObject(StartAndSignInTest.get("memberloanplan/amt/" + loan.get("id").getAsInt()));
        // The card's amounts arrive in a later reply than the list, so the test waits for the due
        // total before reading the others.
        waitFor(() -> EmiCollectionTest.text(card, R.id.loandfid).equals("₹ " + position.optString("dueTotal")));
        assertEquals("₹ " + position.getString("principal"), EmiCollectionTest.text(card, R.id.loasandfid));
        assertEquals("₹ " + position.getJSONObject("memberLoanPlan").getString("receivedAmt"), EmiCollectionTest.text(card, R.id.loanddfgfid));
        // Shown as paid over total, for example "3/12" for 3 of 12 EMIs paid.
        assertEquals(position.getString("noPaidEmi") + "/" + position.getString("noEmi"), EmiCollectionTest.text(card, R.id.loasdfdsffnid));

        // Another customer signing in next on the same device gets their own loans, not none for the last one's id.
        CustomerDashboard next = (CustomerDashboard) StartAndSignInTest.signIn("mohan@example.com", "mohan123");
        // Lets the second sign-in's requests finish so the list reflects the new customer.
        settle();
        RecyclerView theirs = next.findViewById(R.id.rcvforcustomerloan);
        // CustomerId must now be the second customer's; myLoans() below then counts that
        // customer's loans.
        assertEquals("4", CustomerDashboard.CustomerId);
        // A missing adapter counts as zero rows, so a customer with no loans also passes.
        assertEquals(myLoans().size(), theirs.getAdapter() == null ? 0 : theirs.getAdapter().getItemCount());
    }

    /** The seeded loan's card opens its detail: the current due EMI, all EMIs and the transactions tabs. */
    @Test
    public void loanDetailTabs() throws Exception {
        CustomerDashboard home = home();
        RecyclerView loans = home.findViewById(R.id.rcvforcustomerloan);
        View card = card(loans, "APP00001");
        JsonObject loan = loan("APP00001");
        JSONObject due = new JSONObject(StartAndSignInTest.get("memberloanplan/amt/" + loan.get("id").getAsInt()))
                .getJSONObject("currentDueEmi");
        card.findViewById(R.id.container).performClick();
        Activity detail = next();
        assertTrue(detail instanceof CustomerLoanfullDetail);
        // The detail header loads asynchronously, so the test waits for its view before reading
        // it.
        waitFor(() -> detail.findViewById(R.id.texfdFDGsdfFxtView2) != null);
        assertEquals(due.getString("arrear"), text(detail, R.id.texfdFDGsdfFxtView2));
        assertEquals(due.getString("emiNo"), text(detail, R.id.texfddfgFDGFxtView2));

        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        int emis = 0, paid = 0;
        for (JsonObject e : backend.store.records("memberemi")) {
            // EMIs belong to the loan through member_loan_plan_id, while collections below belong
            // to it through disbursement_id.
            emis += loan.get("id").equals(e.get("member_loan_plan_id")) ? 1 : 0;
        }
        for (JsonObject c : backend.store.records("membercollection")) {
            paid += loan.get("disbursement_id").equals(c.get("disbursement_id")) ? 1 : 0;
        }
        int[] expected = {emis, paid};
        // Tab 1 lists all EMIs and tab 2 the transactions, so tab t is checked against expected[t
        // - 1].
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = detail.findViewById(R.id.recyclerView);
            // Copied into a local variable so the lambda below can use it.
            int count = expected[tab - 1];
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        }
    }

    /** The due EMIs the server computes for me; Pay says online payment is not offered. */
    @Test
    public void dueEmis() throws Exception {
        CustomerDashboard home = home();
        // The server's own list of due EMIs for this member sets the expected row count and the
        // first row's amount.
        JSONArray due = new JSONObject(StartAndSignInTest.get("adminemi?all=all&status=due&member_id=" + CustomerDashboard.CustomerId))
                .getJSONArray("data");
        assertTrue(due.length() > 0);
        click(home, R.id.CollectEMIShortKey);
        Activity screen = next();
        assertTrue(screen instanceof CustomerDueEMI);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == due.length());
        View row = LoansTest.rows(list).get(0);
        assertEquals("₹ " + due.getJSONObject(0).getString("arrear"), EmiCollectionTest.text(row, R.id.payamt));
        // The Pay button only shows a toast; no payment request is expected.
        row.findViewById(R.id.DEMO).performClick();
        assertEquals("Online payment is not available, please pay at your branch", ShadowToast.getTextOfLatestToast());
    }

    /** My paid EMIs, only mine. */
    @Test
    public void paidEmis() throws Exception {
        CustomerDashboard home = home();
        List<JsonObject> mine = new ArrayList<>();
        // Collections are picked by member_id compared as text with CustomerId.
        for (JsonObject c : backend.store.records("membercollection")) {
            if (c.get("member_id").getAsString().equals(CustomerDashboard.CustomerId)) {
                mine.add(c);
            }
        }
        click(home, R.id.LoanScfghortKey);
        Activity screen = next();
        assertTrue(screen instanceof Customer_Paid_EMI);
        RecyclerView list = screen.findViewById(R.id.idRVUserss);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == mine.size());
        // The last stored collection is expected as the first row, so the screen lists newest
        // first.
        JsonObject newest = mine.get(mine.size() - 1);
        assertEquals("+ ₹" + newest.get("amt").getAsString(), EmiCollectionTest.text(LoansTest.rows(list).get(0), R.id.texfdFDGsdfFxtView2));
    }

    /** All my loans, from the drawer. */
    @Test
    public void allLoans() throws Exception {
        CustomerDashboard home = home();
        Activity screen = drawer(home, R.id.nav_about);
        assertTrue(screen instanceof CustomerAllLoan);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int count = myLoans().size();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> shown = new ArrayList<>();
        for (View card : LoansTest.rows(list)) {
            // Collects every card's label so each of the customer's loans can be checked
            // regardless of order.
            shown.add(EmiCollectionTest.text(card, R.id.taskl));
        }
        for (JsonObject loan : myLoans()) {
            assertTrue(shown.contains("Application Number - " + loan.get("applicationNo").getAsString()));
        }
    }

    /** My profile, with the KYC status and progress. */
    @Test
    public void profileAndKycProgress() throws Exception {
        Activity profile = profile();
        JsonObject member = backend.record("member", Integer.parseInt(CustomerDashboard.CustomerProfileId));
        assertEquals(member.get("phone").getAsString(), text(profile, R.id.textVisDFGddfDFew56));
        // Checks the seed's precondition, so the approved badge below follows from a verified
        // member.
        assertEquals("verified", member.get("status").getAsString());
        assertEquals("✓ Approved", text(profile, R.id.sdsfsdSSfsvbgdfdf));
        // The progress text ends in a space, as the screen writes it.
        assertEquals("100% ", text(profile, R.id.loasdfdsffdgfnid));
    }

    /** My KYC documents and my co-applicant's, from the profile. */
    @Test
    public void documentsAndCoApplicant() throws Exception {
        Activity profile = profile();
        JsonObject member = backend.record("member", Integer.parseInt(CustomerDashboard.CustomerProfileId));
        click(profile, R.id.privacypsdfocvblicce);
        Activity docs = next();
        assertTrue(docs instanceof CustomerAllDoacument);
        // Runs pending main-thread work so the documents screen has filled its fields before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sita Devi", text(docs, R.id.Nameaadharshow));
        assertEquals(member.get("aadharNo").getAsString(), text(docs, R.id.AadharNoshow));
        assertEquals(member.get("panNo").getAsString(), text(docs, R.id.PANNUMBERSHOW));
        ((TabLayout) docs.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 shows the co-applicant's fields, which are checked against the guarantor
        // fields of the member record.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(member.get("guarantorName").getAsString(), text(docs, R.id.Nameaadharshow11));
        assertEquals(member.get("guarantorAadharNo").getAsString(), text(docs, R.id.AadharNoshow11));
    }

    /** A mismatched confirmation is refused; a changed password then signs in (and is changed back). */
    @Test
    public void changePassword() throws Exception {
        CustomerDashboard home = home();
        Activity settings = drawer(home, R.id.nav_about3);
        assertTrue(settings instanceof CustomerSetting);
        click(settings, R.id.about2);
        Activity change = next();
        type(change, R.id.etOldPassword, "customer123");
        type(change, R.id.etNewPassword, "sita456");
        type(change, R.id.etConfirmPassword, "sita457");
        click(change, R.id.btnChangePassword);
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("customer123", backend.record("user", 3).get("password").getAsString());

        type(change, R.id.etConfirmPassword, "sita456");
        click(change, R.id.btnChangePassword);
        // The finally block restores the seeded password so later tests can sign in with
        // "customer123".
        try {
            // The screen finishes itself after a successful change, so its finishing marks the
            // server's reply.
            waitFor(change::isFinishing);
            assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
            assertTrue(StartAndSignInTest.signIn("customer@example.com", "sita456") instanceof CustomerDashboard);
        } finally {
            // Sent with the session from the sign-in above, which used the new password.
            LoansTest.send("POST", "auth/changepassword", new JSONObject().put("old_password", "sita456")
                    .put("password", "customer123").put("confirm_password", "customer123"));
        }
    }

    /** The support screen's contacts (from the company settings) fire dial, mail, WhatsApp and web intents. */
    @Test
    public void supportContactsFireTheirIntents() throws Exception {
        CustomerDashboard home = home();
        Activity support = drawer(home, R.id.nav_about1);
        assertTrue(support instanceof CustomerSupport);
        JSONObject settings = new JSONObject(StartAndSignInTest.get("settings"));
        waitFor(() -> text(support, R.id.contactnumber).equals(settings.optString("phone")));
        // Each row holds the view id (as text, to fit the string array), the expected intent
        // action and the expected data URI.
        String[][] expected = {
                {String.valueOf(R.id.rep), Intent.ACTION_DIAL, "tel:" + settings.getString("phone")},
                {String.valueOf(R.id.reps), Intent.ACTION_SENDTO, "mailto:" + settings.getString("email")},
                {String.valueOf(R.id.mobilesnumber), Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=" + settings.getString("phone") + "&text=Hi%20sir"},
                {String.valueOf(R.id.repsss), Intent.ACTION_VIEW, "http://" + settings.getString("website")}};
        for (String[] e : expected) {
            click(support, Integer.parseInt(e[0]));
            // Takes the intents off the queue one at a time, so each click's intent is checked in
            // order.
            Intent fired = app().getNextStartedActivity();
            assertEquals(e[1], fired.getAction());
            assertEquals(e[2], fired.getData().toString());
        }
    }

    /** Logout (confirmed) returns to Login and the old token is refused. */
    @Test
    public void logoutReturnsToLoginAndEndsTheToken() throws Exception {
        CustomerDashboard home = home();
        String token = Login.token;
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the menu handler directly, as a drawer tap would, which shows the confirm dialog.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonOkl).performClick();
        assertTrue(next() instanceof Login);
        assertTrue(home.isFinishing());
        // The token from before logout must now get 401, so logout ended the session on the
        // server.
        assertEquals(401, StartAndSignInTest.status("auth/getuser", token));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs the customer in; the home screen once the user and the loan cards have loaded. */
    static CustomerDashboard home() throws Exception {
        CustomerDashboard home = (CustomerDashboard) StartAndSignInTest.signIn("customer@example.com", "customer123");
        RecyclerView loans = home.findViewById(R.id.rcvforcustomerloan);
        // Waits until the greeting is set, the adapter has items and a card has actually been laid
        // out, since card() needs laid-out rows.
        waitFor(() -> text(home, R.id.circleImageView2).startsWith("Hi, ") && loans.getAdapter() != null
                && loans.getAdapter().getItemCount() > 0 && !LoansTest.rows(loans).isEmpty());
        return home;
    }

    /** Picks a drawer item as the drawer does; the screen it opens. */
    static Activity drawer(CustomerDashboard home, int item) throws Exception {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Returns whatever activity the app starts next, so callers check its type.
        return next();
    }

    /** The profile from the drawer, once loaded. */
    static Activity profile() throws Exception {
        Activity profile = drawer(home(), R.id.nav_home);
        assertTrue(profile instanceof CustomerProfile);
        // The profile is ready once the phone is filled and the progress text ends with "% ".
        waitFor(() -> text(profile, R.id.textVisDFGddfDFew56).length() > 0 && text(profile, R.id.loasdfdsffdgfnid).endsWith("% "));
        return profile;
    }

    /** The home screen's card of a loan (the list scrolls sideways, a card a screen). */
    static View card(RecyclerView loans, String applicationNo) {
        for (int i = 0; i < loans.getAdapter().getItemCount(); i++) {
            // Only one card is on screen at a time, so each position is scrolled into view before
            // searching the laid-out rows.
            loans.scrollToPosition(i);
            View card = LoansTest.find(loans, R.id.taskl, "Application Number - " + applicationNo);
            if (card != null) {
                return card;
            }
        }
        // Fails the test when no position shows the card.
        throw new AssertionError("no card of " + applicationNo);
    }

    /** The signed-in customer's loans in the stand-in. */
    static List<JsonObject> myLoans() {
        List<JsonObject> mine = new ArrayList<>();
        // Uses the current CustomerId, so the result changes when another customer signs in.
        for (JsonObject loan : backend.store.records("memberloanplan")) {
            if (loan.get("member_id").getAsString().equals(CustomerDashboard.CustomerId)) {
                mine.add(loan);
            }
        }
        return mine;
    }

    /**
     * First stored loan with this application number; fails the test when none exists.
     */
    static JsonObject loan(String applicationNo) {
        for (JsonObject loan : backend.store.records("memberloanplan")) {
            if (loan.get("applicationNo").getAsString().equals(applicationNo)) {
                return loan;
            }
        }
        throw new AssertionError("no loan " + applicationNo);
    }
}
