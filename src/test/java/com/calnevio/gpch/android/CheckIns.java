package com.calnevio.gpch.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;

import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A remote check-in as far as the portal's key request, and home's message that its key is ready. */
public class CheckIns {
    /** The check-in's document upload: the portal then holds a key request for the booking. */
    public static void sendDocuments(String bookingId, String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File passport = new File(app.getFilesDir(), "passport.jpg");
        try (FileOutputStream out = new FileOutputStream(passport)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PortalAPIManager.getInstance(app).uploadDocs(passport, passport, bookingId, userId, "serial");
    }

    /** Waits for home's message that the booking's key is ready (One + booking + Two + Four). */
    public static void untilKeyReady(HomeActivity home, String bookingId) {
        String ready = home.checkInForBookingNumberOneText + bookingId + home.checkInForBookingNumberTwoText
                + home.checkInForBookingNumberFourText;
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ready.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
