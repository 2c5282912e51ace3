/*
 * Drives CameraActivityTwo under Robolectric with the PhoneCamera shadow and a PortalServer
 * started once for the class. One test fills the shared preferences and intent extras the activity
 * reads. It then fires a picture through Camera.open(1) with the activity as callback, waits for
 * it to finish, and checks the cancelled result and its message. The other test starts with the
 * camera permission denied, so the preview container stays empty, then grants it and replays the
 * permission result to see the preview views appear.
 */
package com.calnevio.gpch.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.hardware.Camera;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Waits;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.host.PhoneCamera;
import stubs.host.PortalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
public class CameraActivityTwoTest {

    @BeforeClass
    public static void startPortal() {
        // Started in @BeforeClass so it is already running before any test builds the activity.
        PortalServer.start();
    }

    @Test
    public void failedFaceCheckReturnsItsMessage() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Installed before setup() so a camera exists when the activity's lifecycle runs.
        PhoneCamera.install();
        // No document was ever scanned, so there is no face crop of it to match against.
        app.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                .putString("userId", "10231").putString("email", "ann.lee@mail.example")
                .putString("booking_id", "2450001").commit();
        Intent intent = new Intent(app, CameraActivityTwo.class).putExtra("Booking Number", "2450001")
                .putExtra("Last Name", "Lee").putExtra("Guest Type", "MAIN_GUEST");
        // setup() runs create, start and resume, so the activity is live and can take the picture
        // callback.
        CameraActivityTwo camera = Robolectric.buildActivity(CameraActivityTwo.class, intent).setup().get();

        // The activity goes in as the third argument, the JPEG callback, so it receives the
        // picture as if the shutter had fired.
        Camera.open(1).takePicture(null, null, camera);
        // The result is only final once finish() has been called, so this polls until then before
        // reading it.
        Waits.until(camera::isFinishing);

        // With no document photo the check ends as cancelled, and the reason travels back in the
        // message extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertEquals("Both the document photo and the selfie are needed.",
                shadowOf(camera).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void grantingTheCameraSetsUpThePreview() {
        Context app = RuntimeEnvironment.getApplication();
        // Denied first, so setup() cannot attach a preview.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivityTwo> controller = Robolectric.buildActivity(CameraActivityTwo.class,
                new Intent(app, CameraActivityTwo.class).putExtra("Booking Number", "2450001")).setup();
        // Zero children proves no preview view was attached while the permission was missing.
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.camera_preview)).getChildCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 and a granted result are fed in directly, because Robolectric shows no
        // system dialog to answer.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the main-thread work the permission callback posted before the views are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((ViewGroup) controller.get().findViewById(R.id.camera_preview)).getChildCount());
    }
}
