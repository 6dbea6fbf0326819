package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

/** Accounting: vouchers, day book, cash and bank books, ledgers, groups, balances, reports, transfers, sessions, series. */
public class AccountingTest extends AppTest {
    /** Seeded Main Branch and its branch-ledger rows for SBI and Cash. */
    static final int MAIN = 1, SBI_BL = 1, CASH_BL = 3;

    // ---------------------------------------------------------------- vouchers (A1-A4)

    @Test
    public void paymentVoucherStoresBothDebitRowsAgainstCash() throws Exception {
        Activity screen = open(R.id.paymentVoucher);
        click(screen, R.id.btnSubmit);
        assertEquals("No records to submit", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "Cash");
        addRow(screen, R.id.spinnerDrAccount, "Office Rent", "300");
        addRow(screen, R.id.spinnerDrAccount, "Salary", "200");
        JsonObject v = submitVoucher(screen);
        assertEquals("payment", v.get("voucherType").getAsString());
        assertEquals("[{\"dr\":8,\"cr\":3,\"amt\":300},{\"dr\":7,\"cr\":3,\"amt\":200}]", v.get("entries").toString());
    }

    @Test
    public void receiptVoucherCreditsIncomeAndDebitsCash() throws Exception {
        Activity screen = open(R.id.RECEIPTVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "Cash");
        addRow(screen, R.id.spinnerDrAccount, "Processing Fee", "150");
        JsonObject v = submitVoucher(screen);
        assertEquals("receipt", v.get("voucherType").getAsString());
        assertEquals("[{\"dr\":3,\"cr\":5,\"amt\":150}]", v.get("entries").toString());
    }

    @Test
    public void contraVoucherMovesCashToBank() throws Exception {
        Activity screen = open(R.id.CONTRAVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        pick(screen, R.id.spinnerBranchLedger, "State Bank of India A/c");
        type(screen, R.id.etNarration, "Cash deposited");
        addRow(screen, R.id.spinnerDrAccount, "Cash", "1000");
        JsonObject v = submitVoucher(screen);
        assertEquals("contra", v.get("voucherType").getAsString());
        assertEquals("Cash deposited", v.get("narration").getAsString());
        assertEquals("[{\"dr\":1,\"cr\":3,\"amt\":1000}]", v.get("entries").toString());
    }

    @Test
    public void journalVoucherNeedsEqualDebitAndCredit() throws Exception {
        Activity screen = open(R.id.JOURNALVOUCHER);
        pick(screen, R.id.spinnerBranch, "Main Branch");
        type(screen, R.id.etNarration, "Rent owed to capital");
        journalRow(screen, "Dr", "Office Rent", "100");
        journalRow(screen, "Cr", "Capital", "60");
        int before = backend.store.records("voucher").size();
        click(screen, R.id.btnSubmit);
        assertEquals("Debit and Credit amounts must be equal", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.store.records("voucher").size());

        journalRow(screen, "Cr", "Interest Income", "40");
        assertEquals("100.0", text(screen, R.id.tvTotalDebit));
        assertEquals("100.0", text(screen, R.id.tvTotalCredit));
        JsonObject v = submitVoucher(screen);
        assertEquals("journal", v.get("voucherType").getAsString());
        assertEquals("[{\"dr\":8,\"cr\":9,\"amt\":60},{\"dr\":8,\"cr\":4,\"amt\":40}]", v.get("entries").toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the admin with the company's mobile_muneem setting on, opens the menu, taps the row and returns its screen. */
    static Activity open(int row) throws Exception {
        String token = new JSONObject(call("POST", "auth/login", null,
                new JSONObject().put("email", "admin@example.com").put("password", "admin123"))).getString("token");
        Object old = new JSONObject(call("GET", "settings", token, null)).opt("mobile_muneem");
        call("POST", "inline/update/setting", token, new JSONObject().put("field", "mobile_muneem").put("value", "true"));
        Activity dashboard;
        try {
            dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        } finally {
            call("POST", "inline/update/setting", token, new JSONObject().put("field", "mobile_muneem").put("value", old));
        }
        assertTrue(dashboard instanceof DashboardSecond);
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        assertTrue(menu instanceof Hamburger_Second);
        assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
        click(menu, row);
        return next();
    }

    /** A request to the stand-in as another client would send it; returns the reply body (error bodies too). */
    static String call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Login.Demo_Url + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until the spinner offers the label, then selects it. */
    static void pick(Spinner spinner, String label) throws Exception {
        waitFor(() -> index(spinner, label) >= 0);
        spinner.setSelection(index(spinner, label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity screen, int id, String label) throws Exception {
        pick((Spinner) screen.findViewById(id), label);
    }

    static int index(Spinner spinner, String label) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
            if (String.valueOf(spinner.getAdapter().getItem(i)).equals(label)) return i;
        return -1;
    }

    static void addRow(Activity screen, int spinner, String ledger, String amount) throws Exception {
        pick(screen, spinner, ledger);
        type(screen, R.id.etAmount, amount);
        click(screen, R.id.texsdfgdsdtsdfdfView24s);
    }

    static void journalRow(Activity screen, String side, String ledger, String amount) throws Exception {
        pick(screen, R.id.spinnerType, side);
        addRow(screen, R.id.spinnerDrAccount, ledger, amount);
    }

    /** Submits a voucher screen, waits for its success dialog and returns the voucher stored with the screen's number. */
    static JsonObject submitVoucher(Activity screen) throws Exception {
        waitFor(() -> !text(screen, R.id.etNo).isEmpty());
        String number = text(screen, R.id.etNo);
        click(screen, R.id.btnSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        assertTrue(screen.isFinishing());
        List<JsonObject> vouchers = backend.store.records("voucher");
        JsonObject v = vouchers.get(vouchers.size() - 1);
        assertEquals(number, v.get("voucherNo").getAsString());
        assertEquals(MAIN, v.get("branch_id").getAsInt());
        assertEquals(LocalDate.now().toString(), v.get("date").getAsString());
        return v;
    }

    /** Sets the date picker the app opened to the date and presses OK. */
    static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
