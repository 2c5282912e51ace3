/*
 * Shows a full-screen animated guide and closes it with RESULT_OK when the user taps the layout,
 * the warning text or the animation itself. Each of the three listeners builds an empty result
 * Intent, sets it and finishes, so the caller cannot tell which view was tapped.
 */
package com.calnevio.gpch.android.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.base.BaseActivity;

public class passportGuideActivity extends BaseActivity {

    /**
     * Assigned once in onCreate from the inflated layout, then sized to the screen and started.
     */
    public GifView mGifIvPhoto;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passport_guide);

        // This must follow setContentView, since findViewById searches the layout that call
        // inflates.
        mGifIvPhoto = (GifView) findViewById(R.id.giv_photo);
        // The display size in pixels, for example 1080 by 1920, becomes the GIF view's minimum
        // size, so the view is never smaller than the screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        mGifIvPhoto.setMinimumWidth(width);
        mGifIvPhoto.setMinimumHeight(height);

        mGifIvPhoto.play();

        LinearLayout qrcodelayout = findViewById(R.id.linearLayout_layout);
        qrcodelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The caller gets success with an empty Intent and no extras.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        TextView confirmText = findViewById(R.id.warningText);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });

        mGifIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
