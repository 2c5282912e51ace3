package com.calnevio.gpch.android.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.startup.StartupActivity;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

/**
 * Settings, opened from the home header: the stored keys with the kiosk key request
 * (KeysFragment, which titles the screen through setting_header), the language, the terms and
 * log-out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.setting_frame, new KeysFragment()).commit();
        }
        findViewById(R.id.setting_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The chosen language is read by BaseActivity (locale) and SplashActivity (font); the
        // screen is recreated so it takes effect at once.
        String language = PrefrenceUtils.readLanguageChoose(getApplicationContext());
        findViewById(R.id.setting_lang_eng_btn).setEnabled(!language.equals("ENG"));
        findViewById(R.id.setting_lang_cn_btn).setEnabled(!language.equals("CN"));
        findViewById(R.id.setting_lang_eng_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage("ENG");
            }
        });
        findViewById(R.id.setting_lang_cn_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage("CN");
            }
        });

        findViewById(R.id.setting_terms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/terms.html");
                startActivity(intent);
            }
        });

        // Logged out, SplashActivity sends the next start to sign-in; signing in clears the flag.
        findViewById(R.id.setting_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).edit()
                        .putString(Constants.logout, "1").commit();
                Intent intent = new Intent(SettingActivity.this, StartupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    public void chooseLanguage(String language) {
        PrefrenceUtils.saveLanguageChoose(getApplicationContext(), language);
        recreate();
    }
}
