package com.calnevio.gpch.android.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.CustomPagerAdapter;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.customviewes.CirclePageIndicator;

/**
 * Shows the tutorial pictures of the "imgs" extra one page at a time. Next moves on; on the last
 * page the button finishes with RESULT_OK, which the caller gets for its request.
 */
public class TutorialActivity extends BaseActivity {

    public ViewPager pager;
    public Button nextBtn;
    public int action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        action = getIntent().getIntExtra("action", 0);
        int[] images = getIntent().getIntArrayExtra("imgs");
        if (images == null) {
            images = new int[0];
        }
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        pager.setAdapter(new CustomPagerAdapter(this, images));
        ((CirclePageIndicator) findViewById(R.id.tutorial_indicator)).setViewPager(pager);
        nextBtn = (Button) findViewById(R.id.tutorial_next_btn);
        final int last = images.length - 1;
        nextBtn.setText(last <= 0 ? R.string.tutorialDoneText : R.string.tutorialNextText);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager.getCurrentItem() >= last) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    nextBtn.setText(pager.getCurrentItem() == last ? R.string.tutorialDoneText : R.string.tutorialNextText);
                }
            }
        });
    }
}
