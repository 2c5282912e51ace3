/*
 * Tests two settings actions: switching the language to Chinese and logging out. setUp resets two
 * check-in manager singletons and sets animation durations to zero. It keeps the
 * ActivityController, so the language test can fetch the recreated activity from it after the
 * switch instead of holding the old instance.
 */
package com.calnevio.gpch.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.checkin.BLECheckinManager;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.startup.StartupActivity;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<SettingActivity> controller;

    @Before
    public void setUp() {
        BLECheckinManager.mInstance = null;
        KeyManager.mInstance = null;
        // With a zero duration scale, animators finish at once, so idling the looper is enough for
        // any animation on the screen to end.
        ValueAnimator.setDurationScale(0);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
    }

    @Test
    public void chineseTakesEffectAndPicksTheChineseTerms() {
        controller.get().findViewById(R.id.setting_lang_cn_btn).performClick();
        // Idling runs the recreation the language click triggers, so controller.get() below
        // returns the new activity.
        shadowOf(Looper.getMainLooper()).idle();

        // The screen was recreated in the chosen language.
        SettingActivity settings = controller.get();
        // The choice is stored as CN, and the new activity's configuration must carry the
        // simplified Chinese locale, not just the stored preference.
        assertEquals("CN", PrefrenceUtils.readLanguageChoose(settings));
        assertEquals(Locale.SIMPLIFIED_CHINESE, settings.getResources().getConfiguration().locale);
        settings.findViewById(R.id.setting_terms_btn).performClick();
        // The terms button only starts WebViewActivity. The captured intent is used to build that
        // activity, so the test can see which asset the Chinese setting chose.
        Intent terms = shadowOf(settings).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
        assertEquals("file:///android_asset/terms_cn.html",
                shadowOf((WebView) web.findViewById(R.id.utility_webview)).getLastLoadedUrl());
    }

    @Test
    public void logOutSendsTheNextStartToSignIn() {
        SettingActivity settings = controller.get();
        // Logging out must write 1 under the logout key (0 is the default read back), start
        // StartupActivity and finish the settings screen, all within the click.
        settings.findViewById(R.id.setting_logout_btn).performClick();

        assertEquals("1", settings.getSharedPreferences(Constants.preferece_name, 0).getString(Constants.logout, "0"));
        assertEquals(StartupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
