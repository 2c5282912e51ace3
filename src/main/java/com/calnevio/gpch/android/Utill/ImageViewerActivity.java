/*
 * A single onCreate fills the R.id.image_list container from the intent and makes a click on
 * R.id.parent finish the activity; nothing is kept after the views are added.
 */
package com.calnevio.gpch.android.Utill;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.base.BaseActivity;

/**
 * Shows the pictures named by the "images" extra (file paths) at full width, one under the other.
 * A tap anywhere closes the screen.
 */
public class ImageViewerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        LinearLayout list = (LinearLayout) findViewById(R.id.image_list);
        String[] images = getIntent().getStringArrayExtra("images");
        // Without the extra the list stays empty, and the screen still closes on a tap.
        if (images != null) {
            for (String path : images) {
                ImageView image = new ImageView(this);
                // With adjustViewBounds and a WRAP_CONTENT height, each view takes the height that
                // keeps its picture's aspect ratio at full width.
                image.setAdjustViewBounds(true);
                // Each file is decoded in full on the main thread; a path that cannot be decoded
                // gives a null bitmap and so an empty view.
                image.setImageBitmap(Utils.getImageBitmap(path));
                list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
