/*
 * Drives the organisation screens (branch centres, collection centres, area surveys, the company
 * settings hub with its screens, and the message test screen) and checks each action against
 * backend.store. It also holds the shared helpers the other test classes import: menu signs the
 * admin in and opens Hamburger_Second, open clicks a view and starts the next screen, shown,
 * rowView and row read list text, last finds stored records, and send makes setup requests. Tests
 * that change company settings deep-copy backend.store.settings first and put the copy back in
 * finally, so later tests see the original values. Records a test needs are created with send
 * before its screen opens, so the first load already lists them.
 */
package com.example.micromunnem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Organisation setup: centres, area surveys, the company settings hub and its screens, SMS tests. */
public class OrganisationTest extends AppTest {

    /** The hub's States row lists the states. */
    @Test
    public void statesListFromTheHub() throws Exception {
        // hub() signs in afresh on every call, so each test starts from its own dashboard.
        Activity states = open(hub(), R.id.state);
        assertTrue(states instanceof State);
        // The first expected entry is awaited, then the second is checked on the same loaded list.
        waitFor(() -> shown(states.findViewById(R.id.idRVUserss)).contains("Bihar"));
        assertTrue(shown(states.findViewById(R.id.idRVUserss)).contains("Uttar Pradesh"));
    }

    /** The hub's Banks row lists the banks. */
    @Test
    public void banksListFromTheHub() throws Exception {
        Activity banks = open(hub(), R.id.banks);
        assertTrue(banks instanceof Banks);
        // Same pattern as the States row: wait for one expected entry, then check another on the
        // loaded list.
        waitFor(() -> shown(banks.findViewById(R.id.idRVUserss)).contains("Punjab National Bank"));
        assertTrue(shown(banks.findViewById(R.id.idRVUserss)).contains("State Bank of India"));
    }

    /** Two branch centres created through the add dialog are stored with their branch and then listed. */
    @Test
    public void createdBranchCentresAreListed() throws Exception {
        Activity centres = open(menu(), R.id.BranchCenter);
        assertTrue(centres instanceof BranchCenter);
        for (String name : new String[]{"North Centre", "South Centre"}) {
            click(centres, R.id.btnAddBranchCenter);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // OK is pressed only after the dialog's spinner has entries, so the stored branch_id
            // can be checked.
            waitFor(() -> ((Spinner) dialog.findViewById(R.id.select_ledger_accxcount)).getCount() > 0);
            ((EditText) dialog.findViewById(R.id.et)).setText(name);
            ((EditText) dialog.findViewById(R.id.etas)).setText("Weekly meeting");
            ((EditText) dialog.findViewById(R.id.etsdas)).setText("New");
            dialog.findViewById(R.id.btnok).performClick();
            // The list showing the name is the signal that the save and the reload have both
            // finished.
            waitFor(() -> shown(centres.findViewById(R.id.recyclerView)).contains(name));
            // last matches on name, so each pass finds the record of its own centre.
            JsonObject stored = last("branchcenter", name);
            assertEquals("1", stored.get("branch_id").getAsString());
            assertEquals("active", stored.get("status").getAsString());
            assertEquals("Weekly meeting", stored.get("description").getAsString());
            // No code is typed in the dialog, so the row is checked against whatever code the
            // stored record holds.
            assertTrue(row(centres.findViewById(R.id.recyclerView), name).contains(stored.get("code").getAsString()));
        }
    }

    /** A branch centre's sheet opens the edit dialog, whose OK stores the new values. */
    @Test
    public void editingABranchCentreStoresIt() throws Exception {
        // Setup goes through send as the admin; the new record's id comes back as data.id.
        String id = send("POST", "branchcenter", "{\"name\":\"Edit Me\",\"description\":\"d\",\"remark\":\"r\",\"branch_id\":1,\"status\":\"active\"}")
                .getAsJsonObject("data").get("id").getAsString();
        Activity centres = open(menu(), R.id.BranchCenter);
        RecyclerView list = centres.findViewById(R.id.recyclerView);
        waitFor(() -> shown(list).contains("Edit Me"));
        // The row's container opens a detail sheet, and its editProfileB button opens the edit
        // dialog.
        rowView(list, "Edit Me").findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editProfileB).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) edit.findViewById(R.id.select_ledger_accxcount)).getCount() > 0);
        ((EditText) edit.findViewById(R.id.et)).setText("Edited Centre");
        ((RadioButton) edit.findViewById(R.id.radioPending)).setChecked(true);
        // The pending radio was checked before OK; it is stored as inActive, while the branch
        // stays 1.
        edit.findViewById(R.id.btnok).performClick();
        // message waits for the result dialog and returns its text.
        assertEquals("Branchcenter updated successfully.", message());
        JsonObject stored = backend.record("branchcenter", Integer.parseInt(id));
        assertEquals("Edited Centre", stored.get("name").getAsString());
        assertEquals("inActive", stored.get("status").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
    }

    /** A branch centre's Delete, confirmed, deletes it from the stand-in and the list. */
    @Test
    public void deletingABranchCentreRemovesIt() throws Exception {
        int id = send("POST", "branchcenter", "{\"name\":\"Delete Me\",\"branch_id\":1,\"status\":\"active\"}")
                .getAsJsonObject("data").get("id").getAsInt();
        Activity centres = open(menu(), R.id.BranchCenter);
        RecyclerView list = centres.findViewById(R.id.recyclerView);
        waitFor(() -> shown(list).contains("Delete Me"));
        // The row's imageVsdfcview6 control raises a confirmation, which confirm answers with Yes.
        rowView(list, "Delete Me").findViewById(R.id.imageVsdfcview6).performClick();
        confirm();
        // The record is awaited first and the row second, so both the delete request and the list
        // refresh are proven.
        waitFor(() -> backend.record("branchcenter", id) == null);
        waitFor(() -> !shown(list).contains("Delete Me"));
    }

    /** A collection centre created through the add dialog is stored with its day and time, and listed. */
    @Test
    public void createdCollectionCentreIsListed() throws Exception {
        Activity centres = open(menu(), R.id.collectiocenter);
        assertTrue(centres instanceof CollectionCenter);
        click(centres, R.id.btnAddCollectionCenter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.select_ledger_accxcount)).getCount() > 0);
        ((EditText) dialog.findViewById(R.id.et)).setText("Lake Group");
        ((EditText) dialog.findViewById(R.id.etas)).setText("Lake Road");
        ((EditText) dialog.findViewById(R.id.etsdas)).setText("Kanpur");
        ((EditText) dialog.findViewById(R.id.etsfdas)).setText("11:30");
        ((Spinner) dialog.findViewById(R.id.etsfsdfdas)).setSelection(2);
        // Spinner position 2 was selected and is stored as collectionDay Wed; the time is stored
        // as typed.
        dialog.findViewById(R.id.btnok).performClick();
        waitFor(() -> shown(centres.findViewById(R.id.recyclerView)).contains("Lake Group"));
        JsonObject stored = last("collectioncenter", "Lake Group");
        assertEquals("Wed", stored.get("collectionDay").getAsString());
        assertEquals("11:30", stored.get("collectionTime").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
        assertEquals("Kanpur", stored.get("city").getAsString());
        // centerCode is not typed in the dialog, so the row is checked against the stored value.
        assertTrue(row(centres.findViewById(R.id.recyclerView), "Lake Group").contains(stored.get("centerCode").getAsString()));
    }

    /** A collection centre's edit dialog stores the new values, keeping its branch and day, and its row and sheet show them. */
    @Test
    public void editingACollectionCentreStoresIt() throws Exception {
        // Seeded as inActive with day Fri, so the edit must switch the status to active while
        // keeping the day.
        int id = send("POST", "collectioncenter", "{\"name\":\"Hill Group\",\"address\":\"Hill\",\"city\":\"Agra\",\"branch_id\":1,"
                + "\"status\":\"inActive\",\"collectionDay\":\"Fri\",\"collectionTime\":\"09:00\"}").getAsJsonObject("data").get("id").getAsInt();
        Activity centres = open(menu(), R.id.collectiocenter);
        RecyclerView list = centres.findViewById(R.id.recyclerView);
        waitFor(() -> shown(list).contains("Hill Group"));
        rowView(list, "Hill Group").findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editProfileB).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) edit.findViewById(R.id.select_ledger_accxcount)).getCount() > 0);
        ((EditText) edit.findViewById(R.id.etsdas)).setText("Mathura");
        ((RadioButton) edit.findViewById(R.id.radioApproved)).setChecked(true);
        edit.findViewById(R.id.btnok).performClick();
        assertEquals("Collectioncenter updated successfully.", message());
        TextView status = rowView(list, "Hill Group").findViewById(R.id.cityname);
        assertTrue(row(list, "Hill Group").contains("Mathura"));
        // The row's cityname view shows the status here, and once active its text colour is no
        // longer red.
        assertEquals("active", status.getText().toString());
        assertNotEquals(Color.RED, status.getCurrentTextColor());
        // Reopening the sheet proves it reads the updated row, not the values it first opened
        // with.
        rowView(list, "Hill Group").findViewById(R.id.container).performClick();
        assertEquals("Mathura", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Pdate)).getText().toString());
        JsonObject stored = backend.record("collectioncenter", id);
        assertEquals("Mathura", stored.get("city").getAsString());
        assertEquals("active", stored.get("status").getAsString());
        assertEquals("Fri", stored.get("collectionDay").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
        // The name was not typed in the edit, so it must come through the update unchanged.
        assertEquals("Hill Group", stored.get("name").getAsString());
    }

    /** A collection centre's Delete, confirmed, deletes it. */
    @Test
    public void deletingACollectionCentreRemovesIt() throws Exception {
        int id = send("POST", "collectioncenter", "{\"name\":\"Gone Group\",\"branch_id\":1,\"status\":\"active\",\"collectionDay\":\"Mon\"}")
                .getAsJsonObject("data").get("id").getAsInt();
        Activity centres = open(menu(), R.id.collectiocenter);
        RecyclerView list = centres.findViewById(R.id.recyclerView);
        waitFor(() -> shown(list).contains("Gone Group"));
        rowView(list, "Gone Group").findViewById(R.id.imageVsdfcview6).performClick();
        confirm();
        waitFor(() -> backend.record("collectioncenter", id) == null);
        waitFor(() -> !shown(list).contains("Gone Group"));
    }

    /** The survey list shows each survey's area, branch, status and recording employee. */
    @Test
    public void surveyListShowsSurveys() throws Exception {
        send("POST", "areasurvey", "{\"branch_id\":1,\"areaName\":\"Listed Area\",\"villageName\":\"V\",\"surveyDate\":\"2026-01-10\"}");
        Activity surveys = open(menu(), R.id.areaSurveys);
        assertTrue(surveys instanceof AreaSurvay);
        waitFor(() -> shown(surveys.findViewById(R.id.idRVUserss)).contains("Listed Area"));
        String row = row(surveys.findViewById(R.id.idRVUserss), "Listed Area");
        // The seed sets no status, yet the row shows pending, plus the branch name, the recording
        // employee and the survey date.
        assertTrue(row, row.contains("Main Branch") && row.contains("pending") && row.contains("Admin") && row.contains("2026-01-10"));
        // The same list is also checked through deniedListsNothing with the areasurvey-view-any
        // permission.
        deniedListsNothing(AreaSurvay.class, surveys.getIntent(), "areasurvey-view-any", R.id.idRVUserss);
    }

    /** A survey recorded through the form is stored with the signed-in employee and then listed. */
    @Test
    public void recordedSurveyListsWithItsEmployee() throws Exception {
        Activity surveys = open(menu(), R.id.areaSurveys);
        // The add button is used only once it is visible.
        waitFor(() -> surveys.findViewById(R.id.floating).getVisibility() == View.VISIBLE);
        Activity form = open(surveys, R.id.floating);
        waitFor(() -> ((Spinner) form.findViewById(R.id.selectBranch)).getCount() > 0);
        // AliasName takes the area name and Mobile the village, as the stored areaName and the
        // edit test's villageName show.
        type(form, R.id.AliasName, "Recorded Area");
        type(form, R.id.Mobile, "Rampur");
        type(form, R.id.AltranativeMobile, "4");
        click(form, R.id.DateOfBirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January; the field then shows day-month-year,
        // while the stored surveyDate is year-month-day.
        picker.updateDate(2026, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15-01-2026", text(form, R.id.DateOfBirth));
        // Save ends in a message dialog, and its buttonOkl button starts the survey list.
        click(form, R.id.save);
        waitFor(StartAndSignInTest::errorShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        Activity list = next();
        assertTrue(list instanceof AreaSurvay);
        waitFor(() -> shown(list.findViewById(R.id.idRVUserss)).contains("Recorded Area"));
        assertTrue(row(list.findViewById(R.id.idRVUserss), "Recorded Area").contains("Admin"));
        JsonObject stored = last("areasurvey", "Recorded Area", "areaName");
        // The signed-in admin is stored as employee_id 1 and shown as Admin in the row.
        assertEquals("1", stored.get("employee_id").getAsString());
        assertEquals("2026-01-15", stored.get("surveyDate").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
    }

    /** The sheet's edit opens the form filled with the survey; Update stores the change. */
    @Test
    public void editingASurveyStoresIt() throws Exception {
        // The seed sets fields the edit does not touch, such as the population, so the update can
        // be shown to keep them.
        int id = send("POST", "areasurvey", "{\"branch_id\":1,\"areaName\":\"Edit Area\",\"villageName\":\"Old Village\",\"surveyDate\":\"2026-02-01\","
                + "\"remark\":\"\",\"populationOfVillage\":\"900\"}").getAsJsonObject("data").get("id").getAsInt();
        Activity surveys = open(menu(), R.id.areaSurveys);
        RecyclerView list = surveys.findViewById(R.id.idRVUserss);
        waitFor(() -> shown(list).contains("Edit Area"));
        rowView(list, "Edit Area").findViewById(R.id.container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editProfileB).performClick();
        // Edit starts the form screen already filled from the survey, e.g. the village shows in
        // the Mobile field.
        Activity form = next();
        assertEquals("Old Village", text(form, R.id.Mobile));
        waitFor(() -> ((Spinner) form.findViewById(R.id.selectBranch)).getCount() > 0);
        type(form, R.id.Mobile, "New Village");
        click(form, R.id.Update);
        assertEquals("Areasurvey updated successfully.", message());
        JsonObject stored = backend.record("areasurvey", id);
        assertEquals("New Village", stored.get("villageName").getAsString());
        assertEquals("900", stored.get("populationOfVillage").getAsString());
        assertEquals("2026-02-01", stored.get("surveyDate").getAsString());
        assertEquals("1", stored.get("branch_id").getAsString());
    }

    /** The row's status sheet approves a pending survey; the row and the sheet opened again show it approved. */
    @Test
    public void approvingASurveyStoresItsStatus() throws Exception {
        int id = send("POST", "areasurvey", "{\"branch_id\":1,\"areaName\":\"Approve Area\",\"surveyDate\":\"2026-02-02\"}")
                .getAsJsonObject("data").get("id").getAsInt();
        Activity surveys = open(menu(), R.id.areaSurveys);
        RecyclerView list = surveys.findViewById(R.id.idRVUserss);
        waitFor(() -> shown(list).contains("Approve Area"));
        // The row's imageVsdfsdcview6 control opens the status sheet.
        rowView(list, "Approve Area").findViewById(R.id.imageVsdfsdcview6).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A new survey starts pending, so that radio is the one checked.
        assertTrue(((RadioButton) sheet.findViewById(R.id.radioPending)).isChecked());
        ((RadioButton) sheet.findViewById(R.id.radioApproved)).setChecked(true);
        sheet.findViewById(R.id.updates).performClick();
        assertEquals("Area survey approved successfully.", message());
        assertEquals("approved", backend.record("areasurvey", id).get("status").getAsString());
        // The row is refreshed with the new status without the list being reopened.
        assertTrue(row(list, "Approve Area").contains("approved"));
        rowView(list, "Approve Area").findViewById(R.id.imageVsdfsdcview6).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioApproved)).isChecked());
    }

    /** A survey's Delete, confirmed, deletes it. */
    @Test
    public void deletingASurveyRemovesIt() throws Exception {
        int id = send("POST", "areasurvey", "{\"branch_id\":1,\"areaName\":\"Delete Area\",\"surveyDate\":\"2026-02-03\"}")
                .getAsJsonObject("data").get("id").getAsInt();
        Activity surveys = open(menu(), R.id.areaSurveys);
        RecyclerView list = surveys.findViewById(R.id.idRVUserss);
        waitFor(() -> shown(list).contains("Delete Area"));
        rowView(list, "Delete Area").findViewById(R.id.imageVsdfcview6).performClick();
        confirm();
        waitFor(() -> backend.record("areasurvey", id) == null);
        waitFor(() -> !shown(list).contains("Delete Area"));
    }

    /** Settings in the menu opens the hub, and each of its rows opens its screen. */
    @Test
    public void hubOpensEachSettingsScreen() throws Exception {
        Activity hub = hub();
        assertTrue(hub instanceof companyProfile);
        Map<Integer, Class<?>> rows = Map.of(R.id.companyInfo, CompanyInfo.class, R.id.companyAddress, CompanyAddress.class,
                R.id.smsSettings, CompanySMSSetstings.class, R.id.whatsappSettings, CompanyWhatsappSettings.class,
                R.id.state, State.class, R.id.banks, Banks.class);
        // assertOpens runs once per row against the same hub; the order Map.of gives does not
        // matter here.
        rows.forEach((row, screen) -> DashboardTest.assertOpens(hub, row, screen));
    }

    /** Company information shows the settings; Done saves a changed field and a changed flag, never an emptied field. */
    @Test
    public void editingCompanyInformationSavesEachField() throws Exception {
        // A deep copy lets the finally block restore every setting this test changes, even after a
        // failed assertion.
        JsonObject saved = backend.store.settings.deepCopy();
        try {
            Activity info = open(hub(), R.id.companyInfo);
            String name = saved.get("name").getAsString();
            waitFor(() -> text(info, R.id.etName).equals(name));
            assertEquals(saved.get("companyName").getAsString(), text(info, R.id.etOccupation));
            // Done on the field saves it; the wait is on the stored value, not on the screen.
            done(info, R.id.etOccupation, "Renamed Finance Ltd");
            waitFor(() -> backend.store.settings.get("companyName").getAsString().equals("Renamed Finance Ltd"));
            // An emptied field is submitted on purpose; the check at the end shows the saved name
            // is kept.
            done(info, R.id.etOccupation, "");
            Spinner ageLimit = info.findViewById(R.id.memberAgeLimit);
            // Position 0 stores true and position 1 false: if 0 is selected, the expected flag is
            // false and position 1 is chosen, and the other way round.
            String flag = ageLimit.getSelectedItemPosition() == 0 ? "false" : "true";
            ageLimit.setSelection(flag.equals("true") ? 0 : 1);
            waitFor(() -> backend.store.settings.get("enableMemberAgeLimit").getAsString().equals(flag));
            // This runs after the flag's save has landed, so a save of the emptied field would
            // have had time to arrive.
            assertEquals("Renamed Finance Ltd", backend.store.settings.get("companyName").getAsString());
        } finally {
            backend.store.settings = saved;
        }
    }

    /** The address screen saves a text field and a behaviour flag. */
    @Test
    public void editingTheAddressAndFlagsSavesThem() throws Exception {
        JsonObject saved = backend.store.settings.deepCopy();
        try {
            Activity address = open(hub(), R.id.companyAddress);
            // The screen is used only once it shows the stored city.
            waitFor(() -> text(address, R.id.etCity).equals(saved.get("city").getAsString()));
            done(address, R.id.etCity, "Kanpur");
            waitFor(() -> backend.store.settings.get("city").getAsString().equals("Kanpur"));
            Spinner showAll = address.findViewById(R.id.ShowAllMembers);
            String flag = showAll.getSelectedItemPosition() == 0 ? "false" : "true";
            // Same toggle as on the information screen: the opposite position is chosen and its
            // value awaited.
            showAll.setSelection(flag.equals("true") ? 0 : 1);
            waitFor(() -> backend.store.settings.get("showAllMembers").getAsString().equals(flag));
        } finally {
            backend.store.settings = saved;
        }
    }

    /** The SMS screen shows each switch as stored, and a toggle saves it. */
    @Test
    public void smsSwitchesSaveTheirSetting() throws Exception {
        assertSwitchSaves(R.id.smsSettings, "enableSMS");
    }

    /** The WhatsApp screen shows each switch as stored, and a toggle saves it. */
    @Test
    public void whatsappSwitchesSaveTheirSetting() throws Exception {
        assertSwitchSaves(R.id.whatsappSettings, "enableWhatsappSMS");
    }

    /** A template to a number shows the server's reply; an empty number is refused without a request. */
    @Test
    public void testTemplateIsSentAndEmptyNumberRefused() throws Exception {
        Activity sms = open(menu(), R.id.sms_Testing);
        assertTrue(sms instanceof SMS_Testing);
        // The latest alert before any click is kept to tell whether a reply dialog follows.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(sms, R.id.btnSubmit);
        assertEquals("Enter phone number", ShadowToast.getTextOfLatestToast());
        // A short real sleep plus an idle gives any background request time to finish before the
        // test asserts that no new alert appeared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        type(sms, R.id.etWhatsappNumber, "9000000099");
        ((Spinner) sms.findViewById(R.id.spWhatsappTemplate)).setSelection(3);
        // Template position 3 is selected; the reply alert must name its key, due-emi, and the
        // number.
        click(sms, R.id.btnSubmitWhatsApp);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("Template due-emi sent to 9000000099"));
    }

    /** Stores the field on, opens the hub's row, waits for its first switch to show it, and turns it off. */
    void assertSwitchSaves(int row, String field) throws Exception {
        JsonObject saved = backend.store.settings.deepCopy();
        try {
            // The setting is forced on first, so the switch must show checked before the click
            // turns it off.
            backend.store.settings.addProperty(field, "true");
            Activity screen = open(hub(), row);
            // Both hub rows used with this helper give their first switch the id
            // switch_sms_service.
            CompoundButton service = screen.findViewById(R.id.switch_sms_service);
            waitFor(service::isChecked);
            service.performClick();
            waitFor(() -> backend.store.settings.get(field).getAsString().equals("false"));
        } finally {
            backend.store.settings = saved;
        }
    }

    // ---- helpers (package-visible for the other test classes)

    /** Every progress dialog shown so far is closed: the replies the screens were waiting for have been handled. */
    static boolean settled() {
        // Looks at every dialog shown so far, not only the latest, for a ProgressDialog still up;
        // also true when none was ever shown.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** The text of the message dialog (success or error) that is up. */
    static String message() throws Exception {
        // Reads the latest dialog's afdv text once errorShown holds.
        waitFor(StartAndSignInTest::errorShown);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.afdv)).getText().toString();
    }

    /** The admin's Hamburger_Second, reached as the app reaches it: with the company's mobile_muneem setting on. */
    static Activity menu() throws Exception {
        // The setting is a string and is put back in finally whether sign-in succeeds or throws,
        // so it affects only this sign-in.
        String before = backend.store.settings.get("mobile_muneem").getAsString();
        backend.store.settings.addProperty("mobile_muneem", "true");
        Activity dashboard;
        try {
            dashboard = StartAndSignInTest.signIn("admin@example.com", "admin123");
        } finally {
            backend.store.settings.addProperty("mobile_muneem", before);
        }
        assertTrue(dashboard instanceof DashboardSecond);
        // Dashboard loads show progress dialogs; the hamburger is clicked only once all of them
        // are closed.
        waitFor(OrganisationTest::settled);
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        assertTrue(menu instanceof Hamburger_Second);
        return menu;
    }

    /** The company settings hub, from the menu's Settings row. */
    static Activity hub() throws Exception {
        return open(menu(), R.id.settings);
    }

    /** Clicks a row or button and starts the screen it opens. */
    static Activity open(Activity from, int id) throws Exception {
        // next takes the screen that the click started.
        click(from, id);
        return next();
    }

    /** Types into a field and presses Done. */
    static void done(Activity activity, int id, String value) {
        EditText field = activity.findViewById(id);
        field.setText(value);
        // Screens save on the Done editor action; idling afterwards lets the save begin before the
        // caller checks anything.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Yes on the confirmation dialog (androidx) that is up. */
    static void confirm() {
        // The cast throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out a view (a list with all its rows) and returns the text of every TextView under it. */
    static String shown(View view) {
        // Width is exact at 1080 while height may grow up to 50000, so a RecyclerView lays out as
        // many rows as fit, not just a screen's worth.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.AT_MOST));
        // Laying out at least 50000 tall keeps every bound row inside the view's bounds.
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 50000));
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children, so hidden text never
        // matches.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each text is followed by " | ", which keeps the texts of neighbouring views apart, e.g.
        // "Ring | 22 | ".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The row of a list that shows the text. */
    static View rowView(RecyclerView list, String text) {
        // The list is laid out first so its children are the bound rows.
        shown(list);
        // Matching is by substring and the first child wins, so a text contained in several rows
        // finds the earliest of them.
        for (int i = 0; i < list.getChildCount(); i++) if (shown(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** The text of the list row that shows the text. */
    static String row(RecyclerView list, String text) {
        return shown(rowView(list, text));
    }

    /** The newest stored record of a collection whose name is the one given. */
    static JsonObject last(String collection, String value) {
        return last(collection, value, "name");
    }

    static JsonObject last(String collection, String value, String field) {
        JsonObject found = null;
        // Keeps the last match in the order records returns; records lacking the field or holding
        // JSON null are skipped, and values compare as strings, so a numeric id matches
        // String.valueOf(id).
        for (JsonObject r : backend.store.records(collection))
            if (r.has(field) && !r.get(field).isJsonNull() && value.equals(r.get(field).getAsString())) found = r;
        // No match fails with the collection and the value in the message.
        assertFalse(collection + " " + value, found == null);
        return found;
    }

    /** A JSON request to the stand-in as the admin (to set up what a test needs), and its reply. */
    static JsonObject send(String method, String path, String json) throws Exception {
        // Every call signs in again for a fresh token rather than reusing an earlier one.
        String token = request("POST", "auth/login", "{\"email\":\"admin@example.com\",\"password\":\"admin123\"}", null)
                .get("token").getAsString();
        return request(method, path, json, token);
    }

    private static JsonObject request(String method, String path, String json, String token) throws Exception {
        // The reply body must be a JSON object; getAsJsonObject throws on anything else.
        return JsonParser.parseString(http(method, path, token, json)).getAsJsonObject();
    }
}
