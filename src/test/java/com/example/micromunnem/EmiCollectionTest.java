package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.Customer.CustomerDashboard;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Penalties, paid EMIs, receipts, collection approval and group EMI collection (E9–E17). */
public class EmiCollectionTest extends AppTest {

    /** E9: part of a penalty waived, then reverted; a waiver above the penalty is refused. */
    @Test
    public void waivePartOfAPenaltyAndRevertIt() throws Exception {
        RecyclerView list = penalties();
        View row = rows(list).get(0);
        JsonObject penalty = penaltyOf(row);
        int id = penalty.get("id").getAsInt(), amt = penalty.get("amt").getAsInt();

        Dialog waive = (Dialog) menu(row, R.id.menu_waive_off, "Waive Off");
        type(waive, R.id.amount, String.valueOf(amt + 1));
        waive.findViewById(R.id.btn_create).performClick();
        assertEquals("Waived amount cannot be greater than Penalty Amount", ShadowToast.getTextOfLatestToast());
        assertTrue(waive.isShowing());
        assertEquals("no", backend.record("member-penalty", id).get("waivedStatus").getAsString());

        type(waive, R.id.amount, "20");
        waive.findViewById(R.id.btn_create).performClick();
        waitFor(() -> "Waived Off Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", backend.record("member-penalty", id).get("waivedStatus").getAsString());
        assertEquals("20", backend.record("member-penalty", id).get("waivedAmt").getAsString());

        waitFor(EmiCollectionTest::loaded); // the list as fetched again
        View again = rowOf(list, id);
        AlertDialog revert = (AlertDialog) menu(again, R.id.menu_waive_off, "Revert");
        revert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Your Record has been restored.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", backend.record("member-penalty", id).get("waivedStatus").getAsString());
    }

    /** E10: a penalty deleted from its menu is gone from the list and from the server. */
    @Test
    public void deleteAPenalty() throws Exception {
        RecyclerView list = penalties();
        int before = list.getAdapter().getItemCount();
        int id = penaltyOf(rows(list).get(0)).get("id").getAsInt();
        menu(rows(list).get(0), R.id.menu_delete, null);
        waitFor(() -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.record("member-penalty", id));
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    /** E11: the paid list shows the newest collections; a picked date shows that day's rows and total. */
    @Test
    public void paidEmisListAndADateFilter() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        assertTrue(paid instanceof MemberPaidEmi);
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        List<JsonObject> all = backend.store.records("membercollection");
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() == Math.min(50, all.size()));
        JsonObject newest = all.get(all.size() - 1);
        assertEquals(backend.record("user", newest.get("member_id").getAsInt()).get("name").getAsString(),
                text(rows(pages).get(0), R.id.Mname));

        LocalDate day = LocalDate.now().minusDays(14);
        click(paid, R.id.dac);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long count = 0;
        double total = 0;
        for (JsonObject c : backend.store.records("membercollection")) {
            if (c.get("paymentDate").getAsString().equals(day.toString())) {
                count++;
                total += c.get("amt").getAsDouble();
            }
        }
        assertTrue(count > 0);
        RecyclerView dated = paid.findViewById(R.id.recyclerView);
        long expected = count;
        waitFor(() -> dated.getAdapter() != null && dated.getAdapter().getItemCount() == expected);
        assertEquals("₹ " + (int) total, text(paid, R.id.TotalCurrentDue));
        assertEquals(String.format("%02d-%02d-%d", day.getDayOfMonth(), day.getMonthValue(), day.getYear()), text(paid, R.id.cd));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.card3).getVisibility());
        assertTrue(dated.isShown());
        assertEquals(expected, rows(dated).size());
    }

    /** E12: a collection deleted from the paid list (after its confirmation) is gone from the server. */
    @Test
    public void deleteACollectionFromThePaidList() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int id = collect("emi", 137);
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        View row = rowWith(pages, R.id.EMino, "₹ 137");
        int before = pages.getAdapter().getItemCount();
        row.findViewById(R.id.imageView6).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> pages.getAdapter().getItemCount() == before - 1);
        assertNull(backend.record("membercollection", id));
    }

    /** E13: a receipt opened from the paid list prints (through print_paid_emis) a PDF naming the member and amount. */
    @Test
    public void printAReceiptFromThePaidList() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int id = collect("emi", 157);
        click(dashboard, R.id.TCAVIEW);
        Activity paid = next();
        RecyclerView pages = paid.findViewById(R.id.idRVUsers);
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0);
        rowWith(pages, R.id.EMino, "₹ 157").findViewById(R.id.imageView67).performClick();
        Activity receipt = next();
        assertTrue(receipt instanceof PaymentPrint);
        waitFor(() -> text(receipt, R.id.tvReceipt).contains("Sita Devi"));

        click(receipt, R.id.btnPrint);
        app().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity print = next();
        assertTrue(print instanceof print_paid_emis);
        assertEquals(String.valueOf(id), text(print, R.id.ReceiptNo));
        assertEquals("Sita Devi (MEM001) ", text(print, R.id.memberNAME));
        assertEquals("157", text(print, R.id.paidamount));
        assertEquals("APP00001", text(print, R.id.lidd));
        assertEquals("Admin (ADM001)", text(print, R.id.agentname)); // who took it: the admin, above
        waitFor(() -> text(print, R.id.AD).equals("Demo Micro Finance Pvt Ltd"));

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        for (File old : downloads.listFiles((dir, name) -> name.startsWith("PaymentRecord"))) {
            old.delete();
        }
        click(print, R.id.printButton);
        assertEquals("PDF saved successfully", ShadowToast.getTextOfLatestToast());
        File[] written = downloads.listFiles((dir, name) -> name.startsWith("PaymentRecord") && name.endsWith(".pdf"));
        assertEquals(1, written.length);
        String pdf = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf, pdf.contains("(Sita Devi \\(MEM001\\) ) Tj")); // a PDF string escapes its brackets
        assertTrue(pdf, pdf.contains("(157) Tj"));
    }

    /** E14: a pending EMI collection approved from the approvals menu. */
    @Test
    public void approvePendingEmiCollection() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int id = collect("emi", 141);
        RecyclerView list = approvals(dashboard, 1);
        View row = rowWith(list, R.id.sdf, String.valueOf(id));
        assertEquals("141", text(row, R.id.EMino));
        int before = list.getAdapter().getItemCount();
        confirm(row, R.id.imageView67);
        waitFor(StartAndSignInTest::errorShown); // the reply's dialog
        assertEquals("Approve Successfully !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.afdv)).getText().toString());
        assertEquals("approved", backend.record("membercollection", id).get("status").getAsString());
        assertEquals(before - 1, list.getAdapter().getItemCount());
    }

    /** E15: a pending fee collection approved from the approvals menu. */
    @Test
    public void approvePendingFeeCollection() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int id = collect("fee", 143);
        RecyclerView list = approvals(dashboard, 3);
        View row = rowWith(list, R.id.sdf, String.valueOf(id));
        int before = list.getAdapter().getItemCount();
        confirm(row, R.id.imageVsdfcview6);
        waitFor(() -> "approved".equals(backend.record("membercollection", id).get("status").getAsString()));
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
    }

    /** E16: a pending EMI and a pending fee collection deleted from their approval lists. */
    @Test
    public void deletePendingEmiAndFeeCollections() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        int emi = collect("emi", 147), fee = collect("fee", 149);
        for (int[] c : new int[][]{{emi, 1}, {fee, 3}}) {
            RecyclerView list = approvals(dashboard, c[1]);
            int before = list.getAdapter().getItemCount();
            confirm(rowWith(list, R.id.sdf, String.valueOf(c[0])), R.id.imageView6);
            waitFor(() -> list.getAdapter().getItemCount() == before - 1);
            assertNull(backend.record("membercollection", c[0]));
        }
    }

    /** E17: a group loan's due EMI collected from Group EMI Collection, with its centre and attendance; then its receipt. */
    @Test
    public void collectAGroupEmiByCentre() throws Exception {
        Activity dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        String loan = groupLoan();
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.Emi_Records);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Activity group = next();
        assertTrue(group instanceof groupEmiCollection);
        RecyclerView list = group.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View row = rowWith(list, R.id.loanid, loan);
        String due = text(row, R.id.payamt).replace("\u20B9", "");

        row.findViewById(R.id.DEMO).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        android.widget.Spinner ledger = sheet.findViewById(R.id.select_ledger_account);
        waitFor(() -> ledger.getAdapter() != null && ledger.getAdapter().getCount() > 0);
        assertEquals(due, ((TextView) sheet.findViewById(R.id.amount)).getText().toString());
        int before = backend.store.records("membercollection").size();
        sheet.findViewById(R.id.create).performClick();
        waitFor(StartAndSignInTest::errorShown);
        List<JsonObject> all = backend.store.records("membercollection");
        assertEquals(before + 1, all.size());
        JsonObject saved = all.get(all.size() - 1);
        assertEquals(loan, backend.record("memberloanplan", saved.get("member_loan_plan_id").getAsInt()).get("applicationNo").getAsString());
        assertEquals(1, saved.get("collection_center_id").getAsInt());
        assertEquals("Present", saved.get("attendance").getAsString());
        assertEquals(Double.parseDouble(due), saved.get("amt").getAsDouble(), 0);
        assertEquals("pending", saved.get("status").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Intent receipt = app().getNextStartedActivity();
        assertEquals(PaymentPrint.class.getName(), receipt.getComponent().getClassName());
        assertEquals(saved.get("id").getAsString(), receipt.getStringExtra("message_key"));
    }

    // ---------------------------------------------------------------- helpers

    /** The penalties of the seeded loan APP00001 (reached from the due list's ⋮ → Penalties, E6), laid out. */
    static RecyclerView penalties() throws Exception {
        StartAndSignInTest.signIn("admin@example.com", "admin123");
        CustomerDashboard.CustomerUserTYPE = ""; // as on a fresh start: no customer signed in
        Activity show = start(MemberPenaltyShow.class, new Intent().putExtra("id", "APP00001"));
        RecyclerView list = show.findViewById(R.id.penaltyRecyclerView);
        waitFor(() -> loaded() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !rows(list).isEmpty());
        return list;
    }

    /** No request of the screen is still loading (each shows a progress dialog until its reply). */
    static boolean loaded() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The stored penalty a penalty row shows (by its EMI). */
    static JsonObject penaltyOf(View row) {
        String emi = text(row, R.id.emiID).replace("EMI ID: ", "");
        for (JsonObject p : backend.store.records("member-penalty")) {
            if (p.get("member_emi_id").getAsString().equals(emi)) {
                return p;
            }
        }
        throw new AssertionError("no penalty for EMI " + emi);
    }

    static View rowOf(RecyclerView list, int penaltyId) {
        for (View row : rows(list)) {
            if (penaltyOf(row).get("id").getAsInt() == penaltyId) {
                return row;
            }
        }
        throw new AssertionError("no row for penalty " + penaltyId);
    }

    /** Opens a penalty row's ⋮ menu, checks the item's title (when given), picks it; the latest dialog. */
    static Dialog menu(View row, int item, String title) {
        row.findViewById(R.id.menuButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        if (title != null) {
            assertEquals(title, menu.getMenu().findItem(item).getTitle().toString());
        }
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Dashboard → menu → Approvals → item (1 Collection, 3 Fee/Penalty): the pending list once loaded. */
    static RecyclerView approvals(Activity dashboard, int item) throws Exception {
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.apvl);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Activity screen = next();
        assertTrue((item == 1 ? Collection.class : FeePenaltyCollection.class).isInstance(screen));
        RecyclerView list = screen.findViewById(item == 1 ? R.id.CollectionRcv : R.id.cxv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Taps a row's button and answers YES (the dialog's negative button) to its confirmation. */
    static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** A pending collection of the seeded loan APP00001 as a field agent records it; its id. */
    static int collect(String type, int amt) throws Exception {
        JSONObject body = new JSONObject().put("type", type).put("member_loan_plan_id", 1).put("amt", amt)
                .put("paymentDate", LocalDate.now().toString()).put("collectionType", "loan");
        return new JSONObject(post("membercollection", body.toString())).getJSONObject("data").getInt("id");
    }

    /** A group loan in centre 1, disbursed a week ago with its first EMI due then; its application number. */
    static String groupLoan() throws Exception {
        JSONObject loan = new JSONObject().put("member_id", 4).put("branch_id", 1).put("branch_center_id", 1)
                .put("collection_center_id", 1).put("agent_id", 2).put("plan_id", 1).put("planType", "group").put("loanAmount", 10000);
        int id = new JSONObject(post("createloan", loan.toString())).getJSONObject("data").getInt("id");
        JSONObject dates = new JSONObject().put("disbursementDate", LocalDate.now().minusDays(8).toString())
                .put("emiStartDate", LocalDate.now().minusDays(7).toString());
        post("disbursement/approve/" + id, dates.toString());
        return backend.record("memberloanplan", backend.record("disbursement", id).get("member_loan_plan_id").getAsInt())
                .get("applicationNo").getAsString();
    }

    static String post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Login.Demo_Url + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + Login.token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static View rowWith(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
