package com.calnevio.gpch.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.ImageViewerActivity;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.Waits;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import me.zheteng.countrycodeselector.CountryListManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.PhoneCamera;
import stubs.host.PhoneGallery;
import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests read the saved values from here and also check that keys are absent after a refusal.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(Constants.preferece_name, 0);

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider caches its roots in a static map, which would keep an earlier test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** The screen the caller started for a result, run. */
    private <T extends Activity> T next(Activity caller, Class<T> screen) {
        // Uses the last intent the caller started for a result, so it must be called right after
        // the step that starts the screen.
        return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the finished screen's result back to its caller. */
    private void answer(Activity caller, Activity screen) {
        // Passing the screen's own launch intent lets the caller match the result to the request
        // that started it.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown or when the dialog has no message.
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /**
     * Fills the name, card number and expiry on the personal page, so that a save has them.
     */
    private PersonalFragment fillIn(ProfileActivity profile, String cardNumber) {
        PersonalFragment personal = (PersonalFragment) profile.fragments.get(1);
        personal.fName.setText("Ann");
        personal.lName.setText("Lee");
        personal.ccNumber.setText(cardNumber);
        personal.ccExp.setText("12/35");
        return personal;
    }

    @Test
    public void savesTheDetailsChosenWithThePickers() {
        ProfileActivity profile = open();
        PersonalFragment personal = fillIn(profile, "4111111111111111");

        personal.country.performClick();
        idle();
        // The country picker is a dialog; the index of Singapore is looked up in
        // CountryListManager.Mcountries, so the click follows that list's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(CountryListManager.Mcountries).indexOf("Singapore"));
        personal.gender.performClick();
        GenderChooseActivity genders = next(profile, GenderChooseActivity.class);
        // Item 2 of the gender list is saved as Female.
        genders.genderListView.performItemClick(null, 2, 0);
        // Hands the gender screen's result back to the profile, which fills the gender field.
        answer(profile, genders);
        personal.dob.performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ((SelectDateFragment) profile.getSupportFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        // DatePicker months count from 0, so month 3 is April and the saved date is 12/04/1988.
        date.updateDate(1988, 3, 12);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        profile.btnSave.performClick();
        idle();
        assertEquals(app.getString(R.string.profileSaveText), ShadowToast.getTextOfLatestToast());
        // All saved values are compared in one string; cc_type is stored as an index into
        // CC_TYPE_NAME, and this card is expected to map to Visa.
        assertEquals("Ann|Lee|Singapore|Female|12/04/1988|4111111111111111|12/35|Visa", prefs.getString("first_name", "") + "|"
                + prefs.getString("last_name", "") + "|" + prefs.getString("country", "") + "|" + prefs.getString("gender", "") + "|"
                + prefs.getString("dob", "") + "|" + prefs.getString("cc_number", "") + "|" + prefs.getString("cc_expiry", "") + "|"
                + Constants.CC_TYPE_NAME[prefs.getInt("cc_type", -1)]);
        // The header greeting is rebuilt from the saved first name.
        assertEquals(app.getString(R.string.helloText) + "Ann", profile.text_hello.getText().toString());
    }

    @Test
    public void leavingWithoutSavingPassportChangesClosesTheScreen() {
        ProfileActivity profile = open();
        ((PassportFragment) profile.fragments.get(0)).passport.setText("K1234567");
        // Pressing back with an unsaved passport edit asks whether to leave.
        profile.onBackPressed();
        idle();
        assertEquals(app.getString(R.string.profileSaveChangeText), latestMessage());
        // The positive answer closes the screen without saving, so no pasport_id is stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(profile.isFinishing());
        assertFalse(prefs.contains("pasport_id"));
    }

    @Test
    public void aCardFailingTheLuhnCheckIsRefused() {
        ProfileActivity profile = open();
        // The card differs from the valid one only in its last digit, so the Luhn checksum fails
        // and the save is refused before anything is stored.
        fillIn(profile, "4111111111111112");
        profile.btnSave.performClick();
        idle();
        assertEquals(app.getString(R.string.ccnumberInvalidText), latestMessage());
        assertFalse(prefs.contains("cc_number"));
    }

    @Test
    public void cardExpiryMonthAndDigitsWithoutASlash() {
        ProfileActivity profile = open();
        PersonalFragment personal = fillIn(profile, "4111111111111111");
        // Month 00 is out of range and gets the month format message.
        personal.ccExp.setText("00/30");
        profile.btnSave.performClick();
        idle();
        assertEquals(app.getString(R.string.ccInvalidExpiryformatMonthText), latestMessage());

        personal.ccExp.setText("");
        // Four digits without a slash are accepted and stored as month/year, so 1235 becomes
        // 12/35.
        personal.ccExp.setText("1235");
        profile.btnSave.performClick();
        idle();
        assertEquals("12/35", prefs.getString("cc_expiry", ""));
    }

    private ProfileActivity fetch(String bookingId) {
        PortalServer.start();
        ProfileActivity profile = open();
        // The data button opens a dialog that asks for a booking number, and submitting it queries
        // the portal.
        profile.findViewById(R.id.data_ctx).performClick();
        ((EditText) profile.alertDialog.findViewById(R.id.confirmation_dialog_edittext)).setText(bookingId);
        profile.alertDialog.findViewById(R.id.confirmation_dialog_submit).performClick();
        return profile;
    }

    @Test
    public void fetchesTheProfileOfABooking() {
        ProfileActivity profile = fetch("2450002");
        PersonalFragment personal = (PersonalFragment) profile.fragments.get(1);
        PassportFragment passport = (PassportFragment) profile.fragments.get(0);
        // The fields are filled when the portal's answer arrives, so the test waits for the
        // passport number.
        Waits.until(() -> passport.passport.getText().length() > 0);
        assertEquals("Wei Ming Tan Singapore 03/11/1979 S7912345D", personal.fName.getText() + " " + personal.mName.getText() + " "
                + personal.lName.getText() + " " + personal.country.getText() + " " + personal.dob.getText() + " " + passport.passport.getText());
    }

    @Test
    public void anUnknownBookingShowsThePortalsError() {
        fetch("9999999");
        // The dialog shows the portal's own text for an unknown booking.
        Waits.until(() -> "Booking 9999999 was not found.".equals(latestMessage()));
    }

    /** Signs in as the guest, then scans a passport with the document camera, through the guide. */
    private ProfileActivity scanPassport(String userId) {
        PortalServer.start();
        PhoneCamera.install();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The scan is made for this user id; the tests below use 10231 and 10233 and expect
        // different outcomes.
        prefs.edit().putString(Constants.userId, userId).commit();
        ProfileActivity profile = open();
        ((PassportFragment) profile.fragments.get(0)).mainView.findViewById(R.id.scan_doc_img).performClick();
        ChooseImageActivity chooser = next(profile, ChooseImageActivity.class);
        chooser.findViewById(R.id.btnPassport).performClick();
        chooser.findViewById(R.id.btnFromCamera).performClick();
        passportGuideActivity guide = next(chooser, passportGuideActivity.class);
        // Tapping the warning text closes the guide; its result goes back to the chooser, which
        // then starts the document camera.
        guide.findViewById(R.id.warningText).performClick();
        answer(chooser, guide);
        DocumentCameraActivity camera = next(chooser, DocumentCameraActivity.class);
        // The capture's result goes back to the chooser, which finishes once it has handled it;
        // only then is the chooser's result given to the profile.
        camera.findViewById(R.id.capture_btn).performClick();
        answer(chooser, camera);
        Waits.until(chooser::isFinishing);
        answer(profile, chooser);
        return profile;
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void aPassportScanFillsTheFields() {
        ProfileActivity profile = scanPassport("10231");
        // The scan result appears in a dialog, and its proceed button copies the values that were
        // read into the form.
        Waits.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_proceed) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_proceed).performClick();

        PersonalFragment personal = (PersonalFragment) profile.fragments.get(1);
        PassportFragment passport = (PassportFragment) profile.fragments.get(0);
        assertEquals("Ann Lee United Kingdom 12/04/1988 533380006", personal.fName.getText() + " " + personal.lName.getText() + " "
                + personal.country.getText() + " " + personal.dob.getText() + " " + passport.passport.getText());
        // The document type and the image path are stored; the document picture uses image slot 1,
        // while the avatar uses slot 0.
        assertEquals("PASSPORT", prefs.getString("Doc Type", ""));
        assertEquals(Utils.getImageFile(app, 1).getAbsolutePath(), prefs.getString("doc_pic", ""));

        // Tapping the document image opens the viewer, which holds the one stored image.
        passport.mainView.findViewById(R.id.doc_image_area).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.image_list)).getChildCount());
    }

    @Test
    @Config(shadows = PhoneCamera.class)
    public void anExpiredPassportIsRefused() {
        // For user 10233 the same scan ends with the expired-passport message.
        scanPassport("10233");
        Waits.until(() -> app.getString(R.string.passportExpired).equals(latestMessage()));
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheAvatar() throws Exception {
        PhoneGallery.install();
        File photo = new File(app.getFilesDir(), "beach.jpg");
        Files.write(photo.toPath(), PhoneCamera.photo());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ProfileActivity profile = open();
        profile.findViewById(R.id.edit_img_btn).performClick();
        ChooseImageActivity chooser = next(profile, ChooseImageActivity.class);
        chooser.findViewById(R.id.btnFromGallery).performClick();
        // The gallery pick is answered with the uri that PhoneGallery.add returns for the photo.
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(PhoneGallery.add(photo)));
        Waits.until(chooser::isFinishing);
        answer(profile, chooser);

        // The avatar is stored at the path of image slot 0, and that path is saved as user_pic.
        assertEquals(Utils.getImageFile(app, 0).getAbsolutePath(), prefs.getString("user_pic", ""));
        // The header shows the chosen picture, rescaled to 800x600.
        assertEquals(800, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_pic)).getDrawable()).getBitmap().getWidth());
    }
}
