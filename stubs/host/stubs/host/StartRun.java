// Drives the app under Robolectric from its launcher: each activity that the previous one starts
// is created in turn, and its screen is printed (see ScreenPrinter).
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.calnevio.gpch.android.startup.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ScreenPrinter.print(activity);
        for (int screen = 0; screen < 10; screen++) {
            Intent next = waitForNextActivity(activity);
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ScreenPrinter.print(activity);
        }
    }

    /** Lets the screen's background work and delayed posts run; returns the activity it starts. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        Dialog shown = null;
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                ScreenPrinter.printDialog(dialog);
            }
            Thread.sleep(50);
        }
        return null;
    }
}
