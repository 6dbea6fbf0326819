/*
 * Robolectric tests that drive the member screens and check what reaches the test backend's record
 * store. Each test signs in through `admin()` and opens screens by clicking or by `start`. Server
 * replies arrive asynchronously, so the tests poll with `waitFor`, `dialogWith` and `settled`
 * before asserting. Some tests create their data directly over HTTP with `send` or `newMember`
 * rather than through the UI. Values such as mobiles, names and remarks are made unique with
 * `mobile()`, so that a lookup by that value finds only the record this test created.
 */
package com.example.micromunnem;

import static com.example.micromunnem.StartAndSignInTest.get;
import static com.example.micromunnem.StartAndSignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** Members and KYC: list, enrolment, profile, edit, documents, KYC, location, credit checks, loans, groups, attendance, deaths, calls. */
public class MembersTest extends AppTest {
    /** The Aadhaar number the stand-in's registry knows (data.json "aadhaar"). */
    static final String AADHAAR = "734512906418";
    /**
     * Counter added into every number `mobile()` makes, so calls within the same second still give
     * different mobiles.
     */
    static final AtomicInteger SEQ = new AtomicInteger();

    /** The member list shows the stand-in's members, and a row opens that member's profile. */
    @Test
    public void memberListShowsMembersAndARowOpensTheProfile() throws Exception {
        // Waits until the dashboard's permission field is loaded, so the member shortcut is ready
        // before it is clicked.
        Dashboard dashboard = admin();
        click(dashboard, R.id.MemShortKey);
        Activity list = next();
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null);
        // The expected count is capped at 50, so the list is checked against its first page only:
        // with 73 stored members it must show 50 rows, with 12 it must show 12.
        assertEquals(Math.min(50, backend.store.records("member").size()), rv.getAdapter().getItemCount());
        // `row` lays the list out tall before searching, so member 3's row is bound even when it
        // lies below the first screen.
        View row = row(rv, R.id.memberiddata, "3");
        // The name is shown with the user's alias inside "( " and " )", spaces included, so the
        // expected text is built the same way.
        assertEquals("Sita Devi( " + user(3).get("alias").getAsString() + " )", text(row.findViewById(R.id.Mname)));
        assertEquals("9000000003", text(row.findViewById(R.id.EMino)));
        row.findViewById(R.id.container).performClick();
        // Robolectric records the started intent instead of launching it, so the test reads the
        // extras the row passed.
        Intent profile = app().getNextStartedActivity();
        assertEquals(memberfulldata.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("id"));
        // The row forwards the member's stored status along with the id; `profile()` below copies
        // this pair.
        assertEquals(backend.record("member", 3).get("status").getAsString(), profile.getStringExtra("status"));
    }

    /** Enrolment through the five steps, state and gender from the Aadhaar check; a taken mobile is refused. */
    @Test
    public void enrolmentTakesStateAndGenderFromAadhaarAndRefusesATakenMobile() throws Exception {
        Dashboard dashboard = admin();
        // The create permission must be loaded first, or selecting the bottom tab would not open
        // the enrolment screen this test expects.
        waitFor(() -> dashboard.MemCreatePer.equals("member-create"));
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.payment);
        Activity add = next();

        // A number the backend's registry does not know is answered with Bad Request, and that
        // reply's message comes up as a toast.
        type(add, R.id.AdharCardNumber, "111122223333");
        click(add, R.id.logiSDFnbtn);
        waitFor(() -> "Unexpected code: Bad Request".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.AdharCardNumber, AADHAAR);
        click(add, R.id.logiSDFnbtn);
        // The Aadhaar entry block is hidden once the OTP has been sent.
        waitFor(() -> add.findViewById(R.id.linearLayout).getVisibility() == View.GONE);
        // Picks whichever of two six-digit codes differs from the real OTP, so this attempt is
        // wrong whatever OTP the registry issued.
        type(add, R.id.Passwzxcord, backend.aadhaar.otpFor(AADHAAR).equals("000000") ? "111111" : "000000");
        click(add, R.id.aadasdharVerifasdyBtn);
        // A wrong OTP closes the progress dialog, but the OTP layout stays up and no customer name
        // is filled in.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, add.findViewById(R.id.getotplayout).getVisibility());
        assertEquals("", text(add, R.id.cutomer));
        type(add, R.id.Passwzxcord, backend.aadhaar.otpFor(AADHAAR));
        click(add, R.id.aadasdharVerifasdyBtn);
        // Only the correct OTP fills the name from the registry's reply.
        waitFor(() -> text(add, R.id.cutomer).equals("Geeta Kumari"));
        Spinner state = add.findViewById(R.id.selectState), staff = add.findViewById(R.id.selectStaff);
        // Both conditions are needed: the state comes from the Aadhaar reply, while the staff list
        // loads separately, and `position` below would fail on a null adapter.
        waitFor(() -> "Bihar".equals(state.getSelectedItem()) && staff.getAdapter() != null);

        staff.setSelection(position(staff, "Ravi Kumar"));
        String mobile = mobile();
        type(add, R.id.Mobile, mobile);
        type(add, R.id.Password, "geeta123");
        type(add, R.id.FatherName, "Mohan Prasad");
        // Each Save click advances one step of the five-step form; Save disappears on the final
        // step, once the member has been posted.
        for (int step = 0; step < 4; step++) click(add, R.id.save);
        waitFor(() -> add.findViewById(R.id.save).getVisibility() == View.GONE);
        assertEquals(View.GONE, add.findViewById(R.id.Income).getVisibility());
        // The new member is found through the user holding the unique mobile, because the mobile
        // is stored on the user record, not on the member.
        JsonObject member = memberOf(mobile);
        assertEquals("Geeta Kumari", user(member.get("user_id").getAsInt()).get("name").getAsString());
        // State and gender come from the Aadhaar reply and the birth date from the registry, none
        // of them typed here.
        assertEquals("2", member.get("state_id").getAsString());
        assertEquals("Female", member.get("gender").getAsString());
        assertEquals("1992-08-14", member.get("dob").getAsString());
        assertEquals("Mohan Prasad", member.get("fatherName").getAsString());
        // The staff member picked on the spinner is stored as `agent_id`.
        assertEquals("2", member.get("agent_id").getAsString());

        // Back returns one step; Save then re-posts the same mobile, which the server rejects with
        // its validation message shown in the error dialog.
        add.onBackPressed();
        click(add, R.id.save);
        waitFor(StartAndSignInTest::errorShown);
        assertEquals("The mobile has already been taken.", dialogText());
    }

    /** The profile shows the stored member. */
    @Test
    public void profileShowsTheStoredFields() throws Exception {
        admin();
        JsonObject m = backend.record("member", 3);
        // Opens the profile the way the list does and waits until the member object is loaded.
        memberfulldata profile = profile("3");
        assertEquals("Sita Devi", text(profile, R.id.username));
        assertEquals(m.get("phone").getAsString(), text(profile, R.id.contactshow));
        assertEquals(m.get("gender").getAsString(), text(profile, R.id.gendershow));
        LocalDate dob = LocalDate.parse(m.get("dob").getAsString());
        // The stored `yyyy-mm-dd` date is shown as `dd-mm-yyyy` with zero padding; for example day
        // 3 of month 7 shows as 03-07 followed by the year.
        assertEquals(String.format("%02d-%02d-%d", dob.getDayOfMonth(), dob.getMonthValue(), dob.getYear()), text(profile, R.id.DOBShow));
        // State and bank are stored as ids, and the profile shows their names, so the expected
        // text is looked up in those tables.
        assertEquals(backend.record("state", m.get("state_id").getAsInt()).get("name").getAsString(), text(profile, R.id.StateShow));
        assertEquals(m.get("panNo").getAsString(), text(profile, R.id.PanShow));
        assertEquals(m.get("jobType").getAsString(), text(profile, R.id.jobtypeshow));
        assertEquals(backend.record("bank", m.get("bank_id").getAsInt()).get("name").getAsString(), text(profile, R.id.BankNameShow));
    }

    /** An edit of a seeded member stores the changed fields and keeps the others; a verified member is refused. */
    @Test
    public void editStoresChangesKeepsTheRestAndRefusesAVerifiedMember() throws Exception {
        admin();
        // Snapshot taken before editing, so that untouched fields can be compared after the
        // update.
        JsonObject before = backend.record("member", 4);
        memberfulldata profile = profile("4");
        click(profile, R.id.editProfileB);
        Activity edit = next();
        Spinner[] spinners = {edit.findViewById(R.id.selectState), edit.findViewById(R.id.selectBranch), edit.findViewById(R.id.selectPurpose),
                edit.findViewById(R.id.Bank), edit.findViewById(R.id.selectStaff)};
        // All five spinners must have adapters before saving, so the form posts the member's
        // loaded values rather than unfilled selections.
        waitFor(() -> {
            for (Spinner s : spinners) if (s.getAdapter() == null) return false;
            return true;
        });
        // A unique mother's name proves this run's update landed; a value left by an earlier run
        // could not match it.
        String mother = "Kamla " + mobile();
        type(edit, R.id.MotherName, mother);
        type(edit, R.id.Area, "Alambagh");
        // Four Save clicks step through the form to the page holding Update.
        for (int step = 0; step < 4; step++) click(edit, R.id.save);
        click(edit, R.id.Update);
        // The success dialog must be up before the record is read; it is also kept, because its OK
        // button leads on to the list.
        Dialog done = dialogWith(R.id.afdv);
        assertEquals("Member updated successfully.", dialogText());
        JsonObject after = backend.record("member", 4);
        assertEquals(mother, after.get("motherName").getAsString());
        assertEquals("Alambagh", after.get("area").getAsString());
        // Each untouched field is compared by name, with the key as the assertion message so a
        // failure names the field.
        for (String k : new String[]{"jobType", "incomeType", "incomeTime", "state_id", "branch_id", "purpose_id", "agent_id", "bank_id", "pin", "dob", "panNo"})
            assertEquals(k, before.get(k).getAsString(), after.get(k).getAsString());

        // OK leads to the member list; there a verified member's edit is refused without a request.
        String verified = backend.store.records("member").stream().filter(m -> m.get("status").getAsString().equals("verified"))
                .findFirst().get().get("id").getAsString();
        // `findFirst().get()` throws if no member is verified; the record is snapshotted so the
        // test can show the refused edit changed nothing.
        JsonObject kept = backend.record("member", Integer.parseInt(verified));
        // OK on the success dialog opens the member list.
        done.findViewById(R.id.buttonOkl).performClick();
        Activity list = next();
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null);
        // The verified member is opened from its list row, so the profile receives the status that
        // triggers the refusal.
        row(rv, R.id.memberiddata, verified).findViewById(R.id.container).performClick();
        memberfulldata other = (memberfulldata) next();
        waitFor(() -> other.memberObj != null);
        click(other, R.id.editProfileB);
        Activity again = next();
        type(again, R.id.MotherName, "Someone Else");
        click(again, R.id.Update);
        // The refusal toast is checked at once, without waiting, because it is raised on the click
        // itself.
        assertEquals("Sorry Member Allready ", ShadowToast.getTextOfLatestToast());
        // The sleep and looper idle give any request that was sent time to land, so the equality
        // check below can catch a write.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The whole record is compared, not just the mother's name, so any field change would fail
        // the test.
        assertEquals(kept, backend.record("member", Integer.parseInt(verified)));
    }

    /** A job type picked on the edit screen is the one stored. */
    @Test
    public void editStoresThePickedJobType() throws Exception {
        admin();
        // Pairs passed to `newMember` override its defaults; here the job type starts as SALARIED.
        int id = newMember("jobType", "SALARIED");
        click(profile(String.valueOf(id)), R.id.editProfileB);
        Activity edit = next();
        Spinner state = edit.findViewById(R.id.selectState), job = edit.findViewById(R.id.JobType);
        // The job spinner must already show the loaded value before it is changed, or the loaded
        // value could overwrite the test's selection.
        waitFor(() -> state.getAdapter() != null && "SALARIED".equals(job.getSelectedItem()));
        job.setSelection(position(job, "BUSINESS"));
        for (int step = 0; step < 4; step++) click(edit, R.id.save);
        click(edit, R.id.Update);
        // Waits for the success dialog, so the stored job type is read only after the update
        // reply.
        dialogWith(R.id.afdv);
        assertEquals("BUSINESS", backend.record("member", id).get("jobType").getAsString());
    }

    /** An upload stores the picked file's name; no file is refused. */
    @Test
    public void documentUploadStoresTheFileAndRefusesNoFile() throws Exception {
        admin();
        int id = newMember();
        memberfulldata profile = profile(String.valueOf(id));
        // Menu item1 of the profile opens the document upload screen for this member.
        pick(profile, R.id.item1);
        Activity upload = next();
        // The upload screen shows the same member name as the profile.
        assertEquals(text(profile, R.id.username), text(upload, R.id.tvMemberName));
        // Pressing Upload with no file chosen is refused locally with a toast.
        click(upload, R.id.btnUpload);
        assertEquals("Choose a file first", ShadowToast.getTextOfLatestToast());

        ((Spinner) upload.findViewById(R.id.spinnerDocType)).setSelection(4);
        // Choose File starts a GET_CONTENT chooser for a result, which Robolectric records instead
        // of running.
        click(upload, R.id.btnChooseFile);
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/pan_card.jpg");
        // The content resolver is given three bytes for the URI, so the screen can read the picked
        // file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // The picked URI is delivered as the chooser's result; its last path segment becomes the
        // shown file name.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("pan_card.jpg", text(upload, R.id.tvFileName));
        click(upload, R.id.btnUpload);
        waitFor(() -> "Document uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The type at spinner position 4 is stored in the member's `panPhoto` field under the
        // picked file's name.
        assertEquals("pan_card.jpg", backend.record("member", id).get("panPhoto").getAsString());
        // After a successful upload the file label is cleared, ready for the next document.
        assertEquals("", text(upload, R.id.tvFileName));
    }

    /** Document verdicts and the overall KYC status are stored. */
    @Test
    public void kycVerdictsAndStatusAreStored() throws Exception {
        admin();
        int id = newMember();
        memberfulldata profile = profile(String.valueOf(id));
        // Menu item2 opens the KYC review screen.
        pick(profile, R.id.item2);
        Activity kyc = next();
        // Waits for the screen's loading dialog to close before pressing its buttons.
        settled();
        click(kyc, R.id.ApprovePan);
        // Approving the PAN shows a dialog, which must be dismissed before the next action.
        dialogWith(R.id.afdv).findViewById(R.id.buttonOkl).performClick();
        settled();
        // Only the PAN was approved, so the submitted verdicts store `true` for the PAN and
        // `false` for the photo and Aadhaar.
        click(kyc, R.id.explosionPhoto);
        assertEquals("Documents verified successfully.", text(dialogWith(R.id.afdv)));
        JsonObject m = backend.record("member", id);
        assertEquals("false", m.get("photoStatus").getAsString());
        assertEquals("true", m.get("panStatus").getAsString());
        assertEquals("false", m.get("aadharStatus").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOkl).performClick();
        settled();
        // The Approved radio alone posts the overall status, which becomes "verified".
        kyc.findViewById(R.id.radioApproved).performClick();
        assertEquals("KYC status updated successfully.", text(dialogWith(R.id.afdv)));
        assertEquals("verified", backend.record("member", id).get("status").getAsString());
    }

    /** PAN and Aadhaar checks: an invalid PAN, then a valid one; a short Aadhaar number, then a valid one. */
    @Test
    public void panAndAadhaarChecks() throws Exception {
        admin();
        // Opens the KYC screen directly, with member 3's id passed under the `jsonObject` extra.
        Activity kyc = start(MemberKyc.class, new Intent().putExtra("jsonObject", "3"));
        settled();
        // Six characters cannot pass the PAN check, so the result dialog reports NOT-VALID.
        type(kyc, R.id.panEt, "ABC123");
        click(kyc, R.id.panVerifyBtn);
        Dialog notValid = dialogWith(R.id.afdv);
        assertEquals("NOT-VALID", text(notValid));
        notValid.findViewById(R.id.buttonOkl).performClick();
        // After a failed check the verify button stays visible for a retry.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.panVerifyBtn).getVisibility());
        type(kyc, R.id.panEt, "ABCDE1234F");
        click(kyc, R.id.panVerifyBtn);
        // A well-formed PAN is reported valid by toast, and the check mark is shown.
        waitFor(() -> "Status :VALID".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.pancheck).getVisibility());

        // A five-digit number is rejected as an invalid Aadhaar number.
        type(kyc, R.id.AadharEt, "12345");
        click(kyc, R.id.aadharVerifyBtn);
        // The verify button coming back visible marks the end of the request.
        waitFor(() -> kyc.findViewById(R.id.aadharVerifyBtn).getVisibility() == View.VISIBLE);
        assertEquals("Invalid Aadhaar number", text(dialogWith(R.id.afdv)));
        // The Aadhaar check mark stays hidden after the failure.
        assertEquals(View.GONE, kyc.findViewById(R.id.Aadharcheck).getVisibility());
        type(kyc, R.id.AadharEt, AADHAAR);
        click(kyc, R.id.aadharVerifyBtn);
        // The spinner hiding marks the end of the request; the check mark then shows.
        waitFor(() -> kyc.findViewById(R.id.idPBLoading2).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.Aadharcheck).getVisibility());
    }

    /** A fetched location is uploaded to the member and opens in Maps. */
    @Test
    public void fetchedLocationIsUploadedAndOpensInMaps() throws Exception {
        admin();
        int id = newMember();
        memberfulldata profile = profile(String.valueOf(id));
        // Upload before any fetch is refused with a toast and sends nothing.
        click(profile, R.id.btnUpdateLocation);
        assertEquals("Please fetch location first", ShadowToast.getTextOfLatestToast());

        // Permission, an enabled GPS provider and a last known fix are all set up, so the fetch
        // has a location to read.
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) profile.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.85);
        here.setLongitude(80.95);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Fetch stores the fix on the screen; Update then posts it to the member.
        click(profile, R.id.btnFetchLocation);
        click(profile, R.id.btnUpdateLocation);
        waitFor(() -> "Location Uploaded Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject m = backend.record("member", id);
        // The coordinates are stored exactly as set, read back as strings.
        assertEquals("26.85", m.get("latitude").getAsString());
        assertEquals("80.95", m.get("longitude").getAsString());

        // A maps activity with a `geo:` VIEW filter is registered, so the profile's location
        // intent has an app to resolve to.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(profile, R.id.tvLocation);
        Intent view = app().getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", view.getPackage());
        // The `geo:` URI carries the coordinates twice plus the encoded member name as label; a
        // space in the name becomes %20.
        assertEquals("geo:26.85,80.95?q=26.85,80.95(" + Uri.encode(text(profile, R.id.username)) + ")", view.getDataString());
    }

    /** Consent OTP (a wrong one refused), consent status, then the printable report of that member. */
    @Test
    public void consentCheckEndsOnTheMembersReportPage() throws Exception {
        admin();
        memberfulldata profile = profile("3");
        // Menu item3 asks which check to run: `buttonOkl` leads to the consent OTP path and
        // `buttonOk2` (next test) to the PAN check.
        pick(profile, R.id.item3);
        dialogWith(R.id.buttonOkl).findViewById(R.id.buttonOkl).performClick();
        Dialog otp = dialogWith(R.id.etOtp);
        // The OTP the backend sent to member 3's number; the wrong code is chosen from it, as in
        // the enrolment test.
        String sent = backend.bureau.otpFor("9000000003");
        ((TextView) otp.findViewById(R.id.etOtp)).setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) otp.findViewById(R.id.etOtp)).setText(sent);
        otp.findViewById(R.id.btnVerify).performClick();
        // A correct OTP brings up the sheet that shows the consent id and the Get Report button.
        Dialog sheet = dialogWith(R.id.btnGetReport);
        // The consent id shown is the id of the newest report record for member 3.
        JsonObject report = latestReport("3");
        String consentId = report.get("id").getAsString();
        assertEquals("Consent ID: " + consentId, text(sheet.findViewById(R.id.tvConsentIdDisplay)));
        sheet.findViewById(R.id.btnGetReport).performClick();

        Dialog page = dialogWith(R.id.popupWebView);
        // The report page is loaded into the web view from the API base, carrying the signed-in
        // token as a Bearer header.
        String path = "membership/fetch-mfi-report-print?recordentProductCode=MFI&consentId=" + consentId;
        WebView web = page.findViewById(R.id.popupWebView);
        assertEquals("https://portal.example/backend/api/" + path, shadowOf(web).getLastLoadedUrl());
        assertEquals("Bearer " + Login.token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        String score = backend.record("member", 3).get("cibilScore").getAsString();
        assertEquals(report.get("score").getAsString(), score);
        // The same path is fetched directly to check the printed page's content.
        String html = get(path);
        assertTrue(html, html.contains("Name: Sita Devi") && html.contains("Score: " + score + "/900"));
        page.findViewById(R.id.btnClosePopup).performClick();
        // Closing the popup refreshes the profile's score, shown as score/900.
        waitFor(() -> text(profile, R.id.locatxcion).equals(score + "/900"));
    }

    /** The PAN check's score sheet and its PDF; a member with a short PIN is refused. */
    @Test
    public void panCheckShowsTheScoreSheetAndRefusesAShortPin() throws Exception {
        admin();
        memberfulldata profile = profile("3");
        pick(profile, R.id.item3);
        // The second choice runs the PAN check, which stores a report and the member's score.
        dialogWith(R.id.buttonOk2).findViewById(R.id.buttonOk2).performClick();
        Dialog sheet = dialogWith(R.id.textView69);
        JsonObject report = latestReport("3");
        assertEquals("Experian", report.get("product").getAsString());
        String score = report.get("score").getAsString();
        assertEquals(score, text(sheet.findViewById(R.id.textView69)));
        assertEquals(score, backend.record("member", 3).get("cibilScore").getAsString());
        assertEquals("Sita Devi", text(sheet.findViewById(R.id.textVieswss63)));
        sheet.findViewById(R.id.btnViewPdf).performClick();
        Intent viewer = app().getNextStartedActivity();
        assertEquals(CibilPdfViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives an absolute address; ISO-8859-1 maps each byte to one character, so
        // the binary PDF keeps its header and text.
        String pdf = fetch(viewer.getStringExtra("pdf_path"));
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Score: " + score + "/900"));

        // A five-digit PIN fails the six-digit rule before any request is sent.
        int shortPin = newMember("pin", "22601");
        memberfulldata other = profile(String.valueOf(shortPin));
        pick(other, R.id.item3);
        dialogWith(R.id.buttonOk2).findViewById(R.id.buttonOk2).performClick();
        assertEquals("Postal / PIN code must be 6 digits", ShadowToast.getTextOfLatestToast());
        // The sleep and idle let any stray request finish, so the null check proves that no report
        // was created.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(latestReport(String.valueOf(shortPin)));
    }

    /** The agent opens the member's stored report (admin's button is hidden by the code). */
    @Test
    public void agentSeesTheStoredReport() throws Exception {
        admin();
        // Creates a PAN report for member 3 as admin, so the agent has a stored report to open.
        send("cibilexperian/pdf", new JSONObject().put("member_id", 3).put("name", "Sita").put("mobile", "9000000003").put("pan", "ABCDE0003F").put("ftype", "pdf"));
        // Another test may have reset the agent's password: sign in with the stored one.
        signIn("agent@example.com", backend.record("user", 2).get("password").getAsString());
        memberfulldata profile = profile("3");
        // For the agent, the View Report button is visible.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.viewReport).getVisibility());
        click(profile, R.id.viewReport);
        // The sheet shows the stored report's score, name, PDF password and mobile.
        Dialog sheet = dialogWith(R.id.pdfPassText);
        JsonObject report = latestReport("3");
        assertEquals(report.get("score").getAsString(), text(sheet.findViewById(R.id.textView69)));
        assertEquals("Sita", text(sheet.findViewById(R.id.textVieswss63)));
        assertEquals(report.get("pdfPassword").getAsString(), text(sheet.findViewById(R.id.pdfPassText)));
        assertEquals("9000000003", text(sheet.findViewById(R.id.mobileuser)));
    }

    /** The register lists the consent and PAN checks; a completed one opens its report, a pending one offers none. */
    @Test
    public void registerListsTheChecksAndOpensACompletedReport() throws Exception {
        Dashboard dashboard = admin();
        // The consent body is sent twice: the first request is approved and the second left
        // pending.
        JSONObject consent = new JSONObject().put("member_id", 4).put("branch_id", 1).put("fullName", "Mohan Lal").put("mobileNumber", "9000000004")
                .put("dob", "1985-07-01").put("PAN", "ABCDE0004F").put("pinCode", "226010");
        // The request id lies under `data.data` of the reply; verifying it with the real OTP
        // approves it.
        int approved = send("membership/send-consent-otp", consent).getJSONObject("data").getJSONObject("data").getInt("requestId");
        send("membership/verify-consent-otp", new JSONObject().put("requestId", approved).put("otp", backend.bureau.otpFor("9000000004")));
        send("membership/send-consent-otp", consent);
        // A PAN report for member 3 becomes the newest entry.
        send("cibilexperian/pdf", new JSONObject().put("member_id", 3).put("name", "Sita").put("mobile", "9000000003").put("pan", "ABCDE0003F").put("ftype", "pdf"));

        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.cibill);
        Activity register = next();
        RecyclerView rv = register.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // The register lists every stored report record.
        assertEquals(backend.store.records("cibilreport").size(), rv.getAdapter().getItemCount());
        // Newest first: the PAN check, the pending consent, the approved one.
        View pan = row(rv, R.id.tvName, "Sita Devi"), open = row(rv, R.id.tvName, "Mohan Lal"), done = row(rv, R.id.tvName, "Mohan Lal", 2);
        // Rows are found by their shown name; the second row for the same name (n = 2) is the
        // older, approved consent.
        assertEquals("Score: " + latestReport("3").get("score").getAsString(), text(pan.findViewById(R.id.tvScore)));
        assertEquals("Consent - Consent Pending", text(open.findViewById(R.id.tvConsentStatus)));
        // A pending consent has no report to show, so its View Report button is hidden.
        assertEquals(View.GONE, open.findViewById(R.id.btnViewReport).getVisibility());
        assertEquals("Score: " + backend.record("cibilreport", approved).get("score").getAsString(), text(done.findViewById(R.id.tvScore)));
        assertEquals("Status - completed", text(done.findViewById(R.id.tvStatus)));
        assertEquals("Consent - Consent Approved", text(done.findViewById(R.id.tvConsentStatus)));
        done.findViewById(R.id.btnViewReport).performClick();
        WebView web = dialogWith(R.id.popupWebView).findViewById(R.id.popupWebView);
        String path = "membership/fetch-mfi-report-print?recordentProductCode=MFI&consentId=" + approved;
        // Opens at the API base plus the print path with the approved request's id.
        assertEquals(Login.Demo_Url + path, shadowOf(web).getLastLoadedUrl());
        assertTrue(get(path).contains("Name: Mohan Lal"));
    }

    /** The member's loans, and a loan's detail. */
    @Test
    public void memberLoansAndALoansDetail() throws Exception {
        admin();
        memberfulldata profile = profile("3");
        click(profile, R.id.LoanDeta);
        Activity loans = next();
        // The member id is forwarded under `message_key`.
        assertEquals("3", loans.getIntent().getStringExtra("message_key"));
        RecyclerView rv = loans.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter() != null);
        // The count must match the loan plans whose member is 3.
        assertEquals(backend.store.records("memberloanplan").stream().filter(l -> l.get("member_id").getAsString().equals("3")).count(), rv.getAdapter().getItemCount());
        row(rv, R.id.loanid, "APP00001").findViewById(R.id.view_container1).performClick();
        Activity loan = next();
        // The detail screen loads asynchronously; the test waits until the application id appears.
        waitFor(() -> text(loan, R.id.Ccsd).equals("APP00001"));
        JsonObject plan = backend.record("memberloanplan", 1);
        assertEquals("Sita Devi", text(loan, R.id.asdsd));
        assertEquals(plan.get("status").getAsString(), text(loan, R.id.CSDVDSCfgbVcsd));
        // The total is shown with a rupee sign and a space before the stored amount.
        assertEquals("₹ " + plan.get("totalAmt").getAsString(), text(loan, R.id.textView16));
    }

    /** Two members added to a group, one after the other. */
    @Test
    public void twoMembersAreAddedToAGroup() throws Exception {
        Dashboard dashboard = admin();
        String centre = "Centre " + mobile();
        // The group (collection centre) is created over HTTP with a unique name, so it can be
        // picked by name.
        int group = send("collectioncenter", new JSONObject().put("name", centre).put("branch_id", 1)).getJSONObject("data").getInt("id");
        String first = "Asha " + mobile(), second = "Bela " + mobile();
        int a = newMember("name", first), b = newMember("name", second);
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.mem);
        // The members menu asks for a choice; item 1 opens the groups screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity groups = next();
        for (String name : new String[]{first, second}) {
            click(groups, R.id.btnAddMemberInGroup);
            Dialog add = ShadowDialog.getLatestDialog();
            Spinner spGroup = add.findViewById(R.id.spGroupCenter), spMember = add.findViewById(R.id.spGroupMember);
            // The group and member spinners load separately; both must be ready before selection.
            waitFor(() -> spGroup.getAdapter() != null && spMember.getAdapter() != null);
            spGroup.setSelection(position(spGroup, centre));
            spMember.setSelection(position(spMember, name));
            // The positive button adds the picked member; its handler runs once the main looper is
            // idled in `press`.
            press(add, DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> "Member Added In Group".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so that the next pass waits for its own "Member Added" toast, not
            // this one.
            ShadowToast.reset();
        }
        // The group's member ids, sorted, must be exactly these two, with no duplicates.
        assertEquals(List.of(a, b), backend.store.records("collectioncentermember").stream()
                .filter(x -> x.get("collection_center_id").getAsInt() == group).map(x -> x.get("member_id").getAsInt()).sorted().collect(Collectors.toList()));
    }

    /** An attendance entry edited to absent (its row and sheet then show absent), then deleted. */
    @Test
    public void attendanceEntryIsEditedThenDeleted() throws Exception {
        Dashboard dashboard = admin();
        String remark = "visit " + mobile();
        // The unique remark shows in the row's `Status` view and is used to find the row.
        int id = send("memberattendance", new JSONObject().put("member_id", 3).put("member_loan_plan_id", 1).put("disbursement_id", 1)
                .put("branch_id", 1).put("date", "10-01-2026").put("attendance", "present").put("remark", remark)).getJSONObject("data").getInt("id");
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        click(menu, R.id.Member_Attendance);
        Activity register = next();
        RecyclerView rv = register.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null);
        row(rv, R.id.Status, remark).findViewById(R.id.container).performClick();
        Dialog sheet = dialogWith(R.id.updates);
        // The radio whose id says pending is the one that stores "absent".
        sheet.findViewById(R.id.radioPending).performClick();
        sheet.findViewById(R.id.updates).performClick();
        waitFor(() -> "absent".equals(backend.record("memberattendance", id).get("attendance").getAsString()));
        // The list refreshes, and the row's `sdcMname` view shows the new attendance.
        waitFor(() -> "absent".equals(text(row(rv, R.id.Status, remark).findViewById(R.id.sdcMname))));
        row(rv, R.id.Status, remark).findViewById(R.id.container).performClick();
        // Reopening the sheet preselects the stored value.
        assertTrue(((RadioButton) dialogWith(R.id.updates).findViewById(R.id.radioPending)).isChecked());

        // The row's icon asks for confirmation; confirming deletes the entry.
        row(rv, R.id.Status, remark).findViewById(R.id.imageVsdfcview6).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> backend.record("memberattendance", id) == null);
    }

    /** A death record added; one without a date refused. */
    @Test
    public void deathRecordIsAddedAndOneWithoutADateRefused() throws Exception {
        Dashboard dashboard = admin();
        String name = "Ram " + mobile();
        int member = newMember("name", name);
        click(dashboard, R.id.hamburger);
        Activity menu = next();
        // This menu item opens the death register.
        click(menu, R.id.loan_sumjklmary);
        Activity register = next();

        click(register, R.id.fabAdd);
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner spMember = add.findViewById(R.id.spMember);
        waitFor(() -> spMember.getAdapter() != null);
        spMember.setSelection(position(spMember, name));
        ((TextView) add.findViewById(R.id.etCause)).setText("Illness");
        // Leaving the date empty is refused locally with a toast.
        press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please select member and date", ShadowToast.getTextOfLatestToast());

        click(register, R.id.fabAdd);
        Dialog again = ShadowDialog.getLatestDialog();
        Spinner spAgain = again.findViewById(R.id.spMember);
        waitFor(() -> spAgain.getAdapter() != null);
        spAgain.setSelection(position(spAgain, name));
        // Tapping the date field opens a date picker; months there count from 0, so month 0 with
        // day 5 is stored as -01-05.
        again.findViewById(R.id.etDeathDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        ((TextView) again.findViewById(R.id.etCause)).setText("Illness");
        ((TextView) again.findViewById(R.id.etVerifiedBy)).setText("Ravi Kumar");
        press(again, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !deaths(member).isEmpty());
        List<JsonObject> deaths = deaths(member);
        // Exactly one record means the refused first attempt stored nothing.
        assertEquals(1, deaths.size());
        assertEquals("2026-01-05", deaths.get(0).get("deathDate").getAsString());
        assertEquals("Illness", deaths.get(0).get("cause").getAsString());
        assertEquals("Ravi Kumar", deaths.get(0).get("verifiedBy").getAsString());
    }

    /** The member row's number and call button dial the member's number. */
    @Test
    public void callButtonsDialTheMembersNumber() throws Exception {
        admin();
        // Starts the member list directly, without the dashboard.
        Activity list = start(Member.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.idRVUserss);
        waitFor(() -> rv.getAdapter() != null);
        // The call button starts ACTION_DIAL with the member's number as a `tel:` URI.
        row(rv, R.id.memberiddata, "4").findViewById(R.id.callnow).performClick();
        Intent dial = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000004", dial.getDataString());
        // Tapping the number text dials the same number.
        row(rv, R.id.memberiddata, "4").findViewById(R.id.EMino).performClick();
        assertEquals("tel:9000000004", app().getNextStartedActivity().getDataString());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the admin and waits for the dashboard's permissions. */
    static Dashboard admin() throws Exception {
        // `signIn` returns the started activity, which for the admin is the dashboard.
        Dashboard dashboard = (Dashboard) signIn("admin@example.com", "admin123");
        // The dashboard loads permissions asynchronously; tests click only after the member menu
        // permission arrives.
        waitFor(() -> dashboard.per1.equals("menu-member"));
        return dashboard;
    }

    /** The profile as the member list opens it, loaded. */
    static memberfulldata profile(String id) throws Exception {
        // The member's stored status is read to pass it as the list would; a missing record makes
        // this throw.
        String status = backend.record("member", Integer.parseInt(id)).get("status").getAsString();
        memberfulldata profile = start(memberfulldata.class, new Intent().putExtra("id", id).putExtra("status", status));
        // Returns only after the member object has loaded, so callers can use the profile's views
        // straight away.
        waitFor(() -> profile.memberObj != null);
        return profile;
    }

    /** Picks an item of the profile's ⋮ menu. */
    static void pick(memberfulldata profile, int item) {
        // Opens the popup menu, then calls its listener directly with the item and idles the main
        // looper, so the dialog or activity it starts is there on return.
        click(profile, R.id.threeDots);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog, once it is up and holds the view. */
    static Dialog dialogWith(int id) throws InterruptedException {
        // The latest dialog must be showing and hold the given view; an older dialog still on
        // screen does not satisfy the wait.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog (a progress dialog while a reply is due) is closed. */
    static void settled() throws InterruptedException {
        // True when no dialog was ever opened or the latest one is closed.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses a button of an alert dialog (either kind); its handler runs on the main looper. */
    static void press(Dialog dialog, int which) {
        // Handles both AlertDialog classes; any other dialog type throws a ClassCastException.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // The click's handler is posted to the main looper, so idling runs it before the caller
        // checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message text of the latest dialog, read from its `afdv` view.
     */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog());
    }

    /**
     * The dialogs here show their message in the view `afdv`.
     */
    static String text(Dialog dialog) {
        return text(dialog.findViewById(R.id.afdv));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lays a list out tall enough to bind every row; the n-th row (from 1) whose view id shows the text. */
    static View row(RecyclerView rv, int id, String text, int n) {
        // A 1080 by 300000 exact size makes the list bind every row at once, so rows below the
        // first screen can be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            // `--n` counts the matches; n = 2 returns the second matching row in layout order.
            if (v instanceof TextView && text(v).equals(text) && --n == 0) return rv.getChildAt(i);
        }
        // No match, or fewer than n matches, fails the test.
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Returns the first row showing the text.
     */
    static View row(RecyclerView rv, int id, String text) {
        return row(rv, id, text, 1);
    }

    /**
     * Matches adapter items by `equals`, so items must be the same string; a missing item fails
     * the test.
     */
    static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (item.equals(spinner.getAdapter().getItem(i))) return i;
        throw new AssertionError("no item " + item);
    }

    /** A mobile number no user has. */
    static String mobile() {
        // Seconds times 100 plus the counter, taken modulo 10^9 and zero-padded after a leading 7,
        // giving 10 digits; for example 123456789012 gives "7456789012".
        return String.format("7%09d", (System.currentTimeMillis() / 1000 * 100 + SEQ.incrementAndGet()) % 1_000_000_000L);
    }

    static JsonObject user(int id) {
        return backend.record("user", id);
    }

    /**
     * The mobile lives on the user record, so the user is found first and then the member holding
     * its id; returns null if either is missing.
     */
    static JsonObject memberOf(String mobile) {
        for (JsonObject u : backend.store.records("user"))
            if (mobile.equals(u.get("mobile").getAsString()))
                for (JsonObject m : backend.store.records("member")) if (m.get("user_id").getAsInt() == u.get("id").getAsInt()) return m;
        return null;
    }

    /**
     * All death records for the member id, in store order.
     */
    static List<JsonObject> deaths(int member) {
        return backend.store.records("deathmember").stream().filter(x -> x.get("member_id").getAsInt() == member).collect(Collectors.toList());
    }

    /** The newest credit report of a member (by user id), or null. */
    static JsonObject latestReport(String memberId) {
        // Scans in store order and keeps the last match, so the most recently stored report wins;
        // returns null when there is none.
        JsonObject latest = null;
        for (JsonObject c : backend.store.records("cibilreport"))
            if (c.get("member_id").getAsString().equals(memberId)) latest = c;
        return latest;
    }

    /** A pending member of the main branch, posted as the enrolment screen posts one, with the given fields over these. */
    static int newMember(String... fields) throws Exception {
        // These defaults fill every field the enrolment screen sends; the birth date uses the
        // dd-mm-yyyy form.
        JSONObject m = new JSONObject().put("name", "Test Member").put("alias", "TM").put("mobile", mobile()).put("email", "").put("phone", "9800000000")
                .put("dob", "12-05-1991").put("gender", "Male").put("password", "test123").put("aadharNo", "222233334444").put("panNo", "ABCDE1234F")
                .put("fatherName", "Test Father").put("branch_id", "1").put("address", "Ward 9").put("area", "Aminabad").put("city", "Lucknow")
                .put("district", "Lucknow").put("pin", "226018").put("state_id", "1").put("purpose_id", "1").put("agent_id", "2").put("bank_id", "1")
                .put("jobType", "SALARIED").put("incomeType", "GROSS INCOME").put("incomeTime", "YEARLY").put("incomeAmount", "20000");
        // Key-value pairs override the defaults, so ("pin", "22601") replaces the PIN; an odd
        // count throws.
        for (int i = 0; i < fields.length; i += 2) m.put(fields[i], fields[i + 1]);
        // The new member's id is read from `data.id` of the reply.
        return send("member", m).getJSONObject("data").getInt("id");
    }

    /** POSTs a JSON body to the stand-in as the signed-in user. */
    static JSONObject send(String path, JSONObject body) throws Exception {
        // The reply body is parsed as a JSON object; a non-JSON reply throws.
        return new JSONObject(http("POST", path, Login.token, body.toString()));
    }

    /** The body at an absolute address, as ISO-8859-1 text. */
    static String fetch(String url) throws Exception {
        // Try-with-resources closes the stream even if the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
