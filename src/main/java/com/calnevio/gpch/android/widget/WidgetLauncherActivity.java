/*
 * Routes to StartupActivity when no user id is stored, otherwise to HomeActivity with the caller's
 * TARGET extra, then finishes itself so it does not remain on the back stack.
 */
package com.calnevio.gpch.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.home.HomeActivity;
import com.calnevio.gpch.android.startup.StartupActivity;
import com.calnevio.gpch.android.synxis.Utils.GLog;

public class WidgetLauncherActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.GlogText(WidgetLauncherActivity.class.getSimpleName(), "onCreate");
        // The empty-string default means a missing key and a stored empty value both route to
        // startup.
        String smsId = this.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString(Constants.userId, "");
        if (TextUtils.isEmpty(smsId)) {
            Intent intent = new Intent(this, StartupActivity.class);
            startActivity(intent);
        } else {
            // Defaults to -1 when the launching intent has no TARGET, and that -1 is forwarded
            // unchanged.
            int target = getIntent().getIntExtra("TARGET",-1);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("TARGET",target);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
