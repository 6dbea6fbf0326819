/*
 * Drives the metal, product and vehicle mortgage screens under Robolectric, starting from the
 * admin menu that OrganisationTest.menu signs into, and checks each result against the records in
 * backend.store. Most tests first seed a pending mortgage with mortgage(), which posts it through
 * send and returns its id. number() turns that id into the text a list row shows, and action()
 * finds that row and picks an entry from its popup. Form tests pick the member with pickMember,
 * add items through dialogs filled by fill, and finish with submit, which demands exactly one new
 * mortgage record. Screens load asynchronously, so each step waits with waitFor on a visible
 * condition before the next.
 */
package com.example.micromunnem;

import static com.example.micromunnem.OrganisationTest.last;
import static com.example.micromunnem.OrganisationTest.menu;
import static com.example.micromunnem.OrganisationTest.open;
import static com.example.micromunnem.OrganisationTest.row;
import static com.example.micromunnem.OrganisationTest.rowView;
import static com.example.micromunnem.OrganisationTest.send;
import static com.example.micromunnem.OrganisationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** Metal, product and vehicle mortgages: lists, forms, invoice, approval into a loan, rejection, item images. */
public class MortgagesTest extends AppTest {
    /** The menu row of each mortgage type's list. */
    static final Map<String, Integer> ROWS = Map.of("metal", R.id.abosdssduSDtss, "product", R.id.abosdfsdssduSDtss,
            "vehicle", R.id.abosdfsdssdsduSDtss);

    /** Each of the three lists shows a stored mortgage of its type with its member, branch, amounts and status, on its second page of 10 once scrolled to the end. */
    @Test
    public void eachListShowsItsMortgages() throws Exception {
        // One signed-in menu serves all three types; each pass opens that type's list again from
        // it.
        Activity menu = menu();
        for (String type : List.of("metal", "product", "vehicle")) {
            // The mortgage to find is created first, so the ten created after it are newer and,
            // with a page of 10, keep it off the first page.
            String no = number(mortgage(type));
            for (int i = 0; i < 10; i++) {
                mortgage(type); // ten newer ones fill the first page
            }
            Activity list = open(menu, ROWS.get(type));
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // The first load counts as finished only when 10 rows are bound and no dialog is still
            // showing, so the scroll below never races the first page.
            waitFor(() -> rows.getAdapter().getItemCount() == 10 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
            assertFalse(shown(rows).contains(no));
            NestedScrollView scroll = list.findViewById(R.id.idNestedSVs);
            // A fixed 1080 by 400 viewport makes the content taller than the view, so it can
            // actually scroll.
            scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            scroll.layout(0, 0, 1080, 400);
            // Scrolling to content height minus viewport height reaches the very bottom, e.g.
            // content 2400 tall gives a scroll to 2000, and reaching the end is what brings in the
            // second page.
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            waitFor(() -> shown(rows).contains(no));
            String row = row(rows, no);
            // The amounts come from mortgage(): loan total 30000 + 10000 = 40000 and mortgage
            // amount 40000 + 100 + 50 = 40150.
            assertTrue(row, row.contains("Sita Devi") && row.contains("Branch: Main Branch") && row.contains("PENDING")
                    && row.contains("₹40000") && row.contains("₹40150"));
        }
    }

    /** A metal, a product and a vehicle mortgage of two items each are stored with their totals and items. */
    @Test
    public void addedMortgagesStoreTheirTotals() throws Exception {
        Activity menu = menu();
        Activity metal = open(open(menu, ROWS.get("metal")), R.id.floating);
        pickMember(metal);
        type(metal, R.id.etStorageCharge, "100");
        type(metal, R.id.etOtherCharges, "50");
        type(metal, R.id.etStorageLocation, "Locker M1");
        // Each item's net weight is typed as its gross weight too, and the stored market total
        // matches weight × rate summed: 10 × 5000 = 50000 plus 20 × 5000 = 100000.
        metalItem(metal, "Ring", "10", "5000", "40000", "30000");
        metalItem(metal, "Chain", "20", "5000", "90000", "60000");
        submit(metal);
        JsonObject stored = last("mortgage", "Locker M1", "storeLocation");
        // Totals traced: market 50000 + 100000 = 150000, assessed 40000 + 90000 = 130000, loan
        // 30000 + 60000 = 90000, and mortgage amount = loan + storage 100 + other 50 = 90150.
        assertTotals(stored, 150000, 130000, 90000, 90150);
        assertEquals(2, stored.getAsJsonArray("metal_mortgage").size());

        Activity product = open(open(menu, ROWS.get("product")), R.id.floating);
        pickMember(product);
        type(product, R.id.etStorageCharge, "200");
        type(product, R.id.etOtherCharges, "25");
        type(product, R.id.etStorageLocation, "Store P1");
        assertNotNull(((ImageView) product.findViewById(R.id.fabAddInvestor)).getDrawable());
        // Each row is market value, assessed value and loan amount; the loan amount is typed as
        // the demand value as well.
        for (String[] item : new String[][]{{"30000", "25000", "20000"}, {"20000", "15000", "10000"}}) {
            click(product, R.id.fabAddInvestor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, Map.of(R.id.model_name, "Model " + item[0], R.id.etMarketValue, item[0], R.id.etAssessedValue, item[1],
                    R.id.etLoanAmount, item[2], R.id.etdemand_value, item[2]));
            assertEquals("Submit", ((Button) dialog.findViewById(R.id.btnSubmitItem)).getText().toString());
            dialog.findViewById(R.id.btnSubmitItem).performClick();
            assertFalse(dialog.isShowing());
        }
        // The running amount is shown before submit: loans 20000 + 10000 plus charges 200 + 25
        // give 30225, printed as a double after the rupee sign and a space.
        assertEquals("₹ 30225.0", text(product, R.id.tvMortgageAmount));
        submit(product);
        stored = last("mortgage", "Store P1", "storeLocation");
        // Summed the same way as the metal form: market 30000 + 20000 = 50000, assessed 25000 +
        // 15000 = 40000, loan 20000 + 10000 = 30000, mortgage 30225.
        assertTotals(stored, 50000, 40000, 30000, 30225);
        assertEquals(2, stored.getAsJsonArray("product_mortgage").size());

        Activity vehicle = open(open(menu, ROWS.get("vehicle")), R.id.floating);
        pickMember(vehicle);
        type(vehicle, R.id.etStorageCharge, "300");
        type(vehicle, R.id.etOtherCharges, "20");
        type(vehicle, R.id.etStorageLocation, "Yard V1");
        assertNotNull(((ImageView) vehicle.findViewById(R.id.fabAddInvestor)).getDrawable());
        // The market value is also typed as the vehicle value, and each registration number is
        // made distinct by ending it with that item's market value.
        for (String[] item : new String[][]{{"80000", "70000", "50000"}, {"60000", "50000", "30000"}}) {
            click(vehicle, R.id.fabAddInvestor);
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, Map.of(R.id.model_name, "Model " + item[0], R.id.registration_number, "UP32 " + item[0],
                    R.id.etVehicle_value, item[0], R.id.etmanufacture_year, "2022", R.id.etMarketValue, item[0],
                    R.id.etAssessedValue, item[1], R.id.etLoanAmount, item[2], R.id.etdemand_value, item[2]));
            dialog.findViewById(R.id.btnSubmitItem).performClick();
            assertFalse(dialog.isShowing());
        }
        submit(vehicle);
        stored = last("mortgage", "Yard V1", "storeLocation");
        // Market 80000 + 60000 = 140000, assessed 70000 + 50000 = 120000, loan 50000 + 30000 =
        // 80000, and mortgage 80000 + 300 + 20 = 80320.
        assertTotals(stored, 140000, 120000, 80000, 80320);
        assertEquals(2, stored.getAsJsonArray("vehicle_mortgage").size());
    }

    /** The member picked is the one the mortgage is stored for, also when another's name starts with the same name. */
    @Test
    public void aMortgageIsStoredForThePickedMember() throws Exception {
        Activity menu = menu();
        // Two members whose names share a prefix, so typing that prefix returns both and the
        // choice between them matters.
        String picked = LoansTest.newMember("Kamla Devi");
        LoansTest.newMember("Kamla Devi Rani");
        Activity product = open(open(menu, ROWS.get("product")), R.id.floating);
        // The form is used only after its branch spinner has entries, as in pickMember.
        waitFor(() -> ((Spinner) product.findViewById(R.id.spinnerBranch)).getCount() > 0);
        AutoCompleteTextView member = product.findViewById(R.id.etMember);
        member.setText("Kamla");
        // Both matches must be offered before one is chosen, so the selection below is truly
        // between the two.
        waitFor(() -> member.getAdapter() != null && member.getAdapter().getCount() == 2);
        // Suggestion order is not relied on: the index whose text equals the shorter name exactly
        // is selected, otherwise the other index.
        member.setListSelection(member.getAdapter().getItem(0).toString().equals("Kamla Devi") ? 0 : 1);
        member.performCompletion();
        // The completed text cannot tell the two members apart on its own, so the check that
        // matters is the stored member_id at the end.
        assertEquals("Kamla Devi", member.getText().toString());
        type(product, R.id.etStorageLocation, "Store K1");
        click(product, R.id.fabAddInvestor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, Map.of(R.id.model_name, "Model K", R.id.etMarketValue, "30000", R.id.etAssessedValue, "25000",
                R.id.etLoanAmount, "20000", R.id.etdemand_value, "20000"));
        dialog.findViewById(R.id.btnSubmitItem).performClick();
        submit(product);
        assertEquals(picked, last("mortgage", "Store K1", "storeLocation").get("member_id").getAsString());
    }

    /** An assessed value at or above the market value is refused, on the metal form's item and as typed on the product form's. */
    @Test
    public void assessedValueAboveMarketIsRefused() throws Exception {
        Activity menu = menu();
        Activity metal = open(open(menu, ROWS.get("metal")), R.id.floating);
        // At rate 5000 a 10 gram item has a market value of 10 × 5000 = 50000, which the assessed
        // 60000 exceeds, so the item must be refused.
        click(metal, R.id.btnAddItem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, Map.of(R.id.etGrossWeight, "10", R.id.etNetWeight, "10", R.id.etRatePerGram, "5000",
                R.id.etAssessedValue, "60000", R.id.etLoanAmount, "30000"));
        dialog.findViewById(R.id.btnSubmitItem).performClick();
        assertEquals("❌ Assessed value must be less than Market Value!", ShadowToast.getTextOfLatestToast());
        // A refused item keeps its dialog open and adds nothing to the form, so the totals text
        // stays empty.
        assertTrue(dialog.isShowing());
        assertEquals("", text(metal, R.id.tvTotals));

        Activity product = open(open(menu, ROWS.get("product")), R.id.floating);
        click(product, R.id.fabAddInvestor);
        Dialog item = ShadowDialog.getLatestDialog();
        // Market and assessed are filled in two calls because Map.of has no set iteration order;
        // the market value must already be in place when the assessed value is typed, since the
        // check runs as it is typed.
        fill(item, Map.of(R.id.etMarketValue, "30000"));
        fill(item, Map.of(R.id.etAssessedValue, "30000"));
        assertEquals("❌ Assessed value must be less than Market Value!", ShadowToast.getTextOfLatestToast());
        // Equal values count as too high here, and the refused assessed value is cleared from the
        // field.
        assertEquals("", ((EditText) item.findViewById(R.id.etAssessedValue)).getText().toString());
    }

    /** View writes the mortgage's invoice PDF with its number, member and amounts; Download reports where. */
    @Test
    public void viewWritesTheInvoicePdf() throws Exception {
        int id = mortgage("metal");
        // View is picked from the row's popup and starts the viewer screen.
        Activity view = action(open(menu(), ROWS.get("metal")), number(id), "View");
        assertTrue(view instanceof MetalMortgageViewActivity);
        // Expected location: the app's external documents directory, subfolder MortgagePDFs, file
        // named after the id, e.g. id 12 gives MortgageInvoice_12.pdf.
        File pdf = new File(new File(view.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "MortgagePDFs"), "MortgageInvoice_" + id + ".pdf");
        // written off the main thread: waits until the file is complete
        AccountingTest.waitForPdf(pdf, List.of(number(id), "Sita Devi", "40000"));
        // The Download toast must name the same absolute path the test has just waited on.
        click(view, R.id.btnDownloadPdf);
        assertEquals("PDF saved at: " + pdf.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    /** Approving each type of mortgage creates its loan with the chosen staff's user id as agent; no guarantor is refused. */
    @Test
    public void approvingAMortgageCreatesItsLoan() throws Exception {
        Activity menu = menu();
        for (String type : List.of("metal", "product", "vehicle")) {
            // A fresh mortgage per type, so each approval works on one that is still pending.
            int id = mortgage(type);
            Activity approve = action(open(menu, ROWS.get(type)), number(id), "Approve");
            // All four spinners and the file charge fill from separate loads; submit is pressed
            // only once each has content.
            for (int spinner : new int[]{R.id.spinnerStaff, R.id.spinnerPurpose, R.id.spinnerPenalty, R.id.spinnerPlan})
                waitFor(() -> ((Spinner) approve.findViewById(spinner)).getCount() > 0);
            waitFor(() -> !text(approve, R.id.etFileCharge).isEmpty());
            Spinner staff = approve.findViewById(R.id.spinnerStaff);
            // Staff is chosen by the shown name; if several entries matched, the last one would
            // stay selected.
            for (int i = 0; i < staff.getCount(); i++) if (staff.getItemAtPosition(i).toString().equals("Ravi Kumar")) staff.setSelection(i);
            // Idling runs the selection listener before submit reads the chosen staff.
            shadowOf(Looper.getMainLooper()).idle();
            // The disbursement count is taken before both submits, so the +1 at the end also
            // proves the submit without a guarantor created no loan.
            int loans = backend.store.records("disbursement").size();
            click(approve, R.id.btnSubmit);
            assertEquals("Guarantor Not Selected", ShadowToast.getTextOfLatestToast());
            AutoCompleteTextView guarantor = approve.findViewById(R.id.etGuarantor);
            // Typing a prefix fills the guarantor suggestions; the first one offered is taken.
            guarantor.setText("Moh");
            waitFor(() -> guarantor.getAdapter() != null && guarantor.getAdapter().getCount() > 0);
            guarantor.setListSelection(0);
            guarantor.performCompletion();
            click(approve, R.id.btnSubmit);
            waitFor(approve::isFinishing);
            assertEquals(loans + 1, backend.store.records("disbursement").size());
            JsonObject loan = last("disbursement", String.valueOf(id), "mortgage_id");
            assertEquals("2", loan.get("agent_id").getAsString()); // Ravi Kumar's user id (his staff record is 1)
            assertEquals("4", loan.get("guarantor_id").getAsString());
            // The loan carries the seeded mortgage_amount 40150, that is the loan total 40000 plus
            // charges 100 + 50, not the bare 40000.
            assertEquals(40150, loan.get("loanAmount").getAsDouble(), 0);
            assertEquals("approved", backend.record("mortgage", id).get("status").getAsString());
        }
    }

    /** Reject, confirmed, deletes the pending mortgage and drops it from the list. */
    @Test
    public void rejectingAMortgageDeletesIt() throws Exception {
        int id = mortgage("product");
        Activity list = open(menu(), ROWS.get("product"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Reject raises a confirmation inside the list screen itself, so action returns the list
        // rather than a new screen.
        assertEquals(list, action(list, number(id), "Reject"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored record is awaited first, then the bound row, so both the delete request and
        // the list refresh are shown to have happened.
        waitFor(() -> backend.record("mortgage", id) == null);
        waitFor(() -> !shown(rows).contains(number(id)));
    }

    /** Image Upload lists the mortgage's items; a picked image is uploaded for the item and then shown on it. */
    @Test
    public void uploadingAnItemImageStoresIt() throws Exception {
        int id = mortgage("vehicle");
        // a metal item at Activa's position, stored on this vehicle mortgage, is not listed
        send("PUT", "mortgage/" + id, "{\"metal_mortgage\":[{\"name\":\"Ring\"}]}");
        Activity images = action(open(menu(), ROWS.get("vehicle")), number(id), "Image Upload");
        assertTrue(images instanceof MortgageImageActivity);
        RecyclerView items = images.findViewById(R.id.recyclerItems);
        // The awaited text is the model name of the first vehicle item seeded by mortgage().
        waitFor(() -> shown(items).contains("Activa"));
        rowView(items, "Activa").findViewById(R.id.imgAdd).performClick();
        // Tapping add on an item starts a picker for a result; its intent is captured so the test
        // can answer it.
        Intent pick = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A small PNG is written to a temporary file and returned as a file Uri, in the place of
        // what a picker would return.
        File png = File.createTempFile("item", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The upload counts as done when any mortgageimage record carries this mortgage's id; last
        // then takes the newest such record.
        waitFor(() -> backend.store.records("mortgageimage").stream().anyMatch(r -> r.get("mortgage_id").getAsString().equals(String.valueOf(id))));
        JsonObject image = last("mortgageimage", String.valueOf(id), "mortgage_id");
        // The stored name ends in .jpg even though a PNG was picked.
        assertTrue(image.get("images_name").getAsString().endsWith(".jpg"));
        waitFor(() -> rowView(items, "Activa").findViewById(R.id.imgItem) != null);
        // The metal entry put on this vehicle mortgage stays out of the item list.
        assertFalse(shown(items).contains("Ring"));
    }

    // ---- helpers

    /** A pending mortgage of the type for member Sita Devi at Main Branch (two items: loans 30000 + 10000, charges 100 + 50). */
    static int mortgage(String type) throws Exception {
        // The item array's key and fields depend on the type: metals carry weights and a rate,
        // products a price, vehicles a model and registration. In every type the two items have
        // the same market, assessed and loan values, so one set of header totals fits all three.
        String items = type.equals("metal")
                ? "\"metals\":[{\"item_material\":\"Gold\",\"item_type\":\"Ring\",\"name\":\"Ring\",\"purity\":\"22\",\"gross_weight_grams\":\"10\","
                + "\"net_weight_grams\":\"9\",\"market_rate_per_gram\":\"5000\",\"market_value\":\"45000\",\"assessed_value\":\"40000\",\"loan_amount\":\"30000\"},"
                + "{\"item_material\":\"Silver\",\"item_type\":\"Coin\",\"name\":\"Coin\",\"purity\":\"99\",\"gross_weight_grams\":\"200\","
                + "\"net_weight_grams\":\"200\",\"market_rate_per_gram\":\"80\",\"market_value\":\"16000\",\"assessed_value\":\"14000\",\"loan_amount\":\"10000\"}]"
                : type.equals("product")
                ? "\"products\":[{\"product_type\":\"Moped\",\"model\":\"TV\",\"product_price\":45000,\"assessed_value\":40000,\"loan_amount\":30000,\"demand_value\":30000},"
                + "{\"product_type\":\"Bicycle\",\"model\":\"Fridge\",\"product_price\":16000,\"assessed_value\":14000,\"loan_amount\":10000,\"demand_value\":10000}]"
                : "\"vehicles\":[{\"vehicle_type\":\"Scooter\",\"model_name\":\"Activa\",\"registration_number\":\"UP32 1\",\"market_value\":45000,"
                + "\"assessed_value\":40000,\"loan_amount\":30000,\"demand_value\":30000},{\"vehicle_type\":\"Bicycle\",\"model_name\":\"Hero\","
                + "\"registration_number\":\"-\",\"market_value\":16000,\"assessed_value\":14000,\"loan_amount\":10000,\"demand_value\":10000}]";
        // Header totals are the item sums: market 45000 + 16000 = 61000, assessed 40000 + 14000 =
        // 54000, loan 30000 + 10000 = 40000, mortgage amount 40000 + 100 + 50 = 40150; the new id
        // is read from data.id of the reply.
        return send("POST", "mortgage", "{\"branch_id\":1,\"member_id\":3,\"mortgage_type\":\"" + type + "\",\"market_value\":61000,"
                + "\"assessed_value\":54000,\"demand_value\":40000,\"loan_amount\":40000,\"mortgage_amount\":40150,\"storage_charge\":\"100\","
                + "\"other_charges\":\"50\",\"applicationDate\":\"2026-01-20\",\"tenureMonths\":\"12\",\"storeLocation\":\"Vault\"," + items + "}")
                .getAsJsonObject("data").get("id").getAsInt();
    }

    static String number(int id) {
        // Zero-pads to at least five digits, e.g. 42 gives MRG00042, while a six-digit id is
        // printed in full, as MRG123456.
        return String.format("MRG%05d", id);
    }

    /** Opens the row's action popup in a mortgage list and picks the item; returns the screen it opens (or the list). */
    static Activity action(Activity list, String number, String title) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The row must be bound before its popup button can be found.
        waitFor(() -> shown(rows).contains(number));
        // earlier requests (the dashboard's permission request) are passed by
        while (app().getNextStartedActivity() != null) {
        }
        // The row's task button opens a PopupMenu, and Robolectric keeps the latest one so its
        // items can be read.
        rowView(rows, number).findViewById(R.id.task).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = null;
        // Items are matched by title; with duplicate titles the last match is used.
        for (int i = 0; i < popup.getMenu().size(); i++) if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) item = popup.getMenu().getItem(i);
        // The listener is called directly, as a tap on the item would call it, then the main
        // looper is idled so any screen start gets recorded.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier starts were drained above, so a pending start here is taken as the picked
        // item's; with none, the list itself is returned.
        return app().peekNextStartedActivity() == null ? list : next();
    }

    /** Types part of the member's name in a mortgage form and takes the member the search offers. */
    static void pickMember(Activity form) throws Exception {
        // The form is used only after its branch spinner has entries.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerBranch)).getCount() > 0);
        AutoCompleteTextView member = form.findViewById(R.id.etMember);
        member.setText("Sita");
        // Suggestions appear once the search reply has come back; the first is taken and must
        // complete to the expected full name.
        waitFor(() -> member.getAdapter() != null && member.getAdapter().getCount() > 0);
        member.setListSelection(0);
        member.performCompletion();
        assertEquals("Sita Devi", member.getText().toString());
    }

    /**
     * Adds one metal item through the form's add dialog, typing the net weight as the gross weight
     * too; the dialog must close, which marks the item as accepted.
     */
    static void metalItem(Activity form, String name, String net, String rate, String assessed, String loan) {
        click(form, R.id.btnAddItem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, Map.of(R.id.etItemName, name, R.id.etGrossWeight, net, R.id.etNetWeight, net, R.id.etRatePerGram, rate,
                R.id.etAssessedValue, assessed, R.id.etLoanAmount, loan));
        dialog.findViewById(R.id.btnSubmitItem).performClick();
        assertFalse(dialog.isShowing());
    }

    static void fill(Dialog dialog, Map<Integer, String> values) {
        // Map.of iteration order is unspecified, so a single call suits only fields whose typing
        // order does not matter.
        values.forEach((id, value) -> ((EditText) dialog.findViewById(id)).setText(value));
        // Idling runs the work the text watchers posted before the caller reads or clicks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits a mortgage form and waits for the stand-in to store it (the screen closes). */
    static void submit(Activity form) throws Exception {
        // Counting before the click lets the check demand exactly one new mortgage, not merely
        // some change.
        int before = backend.store.records("mortgage").size();
        click(form, R.id.btnSubmit);
        // The form closes itself on success, which is taken as the sign that the record has been
        // written.
        waitFor(form::isFinishing);
        assertEquals(before + 1, backend.store.records("mortgage").size());
        assertEquals("✅ Mortgage Created Successfully!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Amounts are compared exactly (delta 0); member 3 and branch 1 are those of the seeded
     * member, compared as strings so both numeric and string JSON values pass.
     */
    static void assertTotals(JsonObject stored, double market, double assessed, double loan, double mortgage) {
        assertEquals(market, stored.get("market_value").getAsDouble(), 0);
        assertEquals(assessed, stored.get("assessed_value").getAsDouble(), 0);
        assertEquals(loan, stored.get("loan_amount").getAsDouble(), 0);
        assertEquals(mortgage, stored.get("mortgage_amount").getAsDouble(), 0);
        assertEquals("3", stored.get("member_id").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
    }
}
