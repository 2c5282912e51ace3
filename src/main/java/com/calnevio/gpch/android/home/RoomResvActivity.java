/*
 * Shows RoomResvFormFragment inside a plain fragment layout, with the header and frame visible and
 * the logo and web layout hidden. The back button calls onBackPressed.
 */
package com.calnevio.gpch.android.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calnevio.gpch.android.R;

public class RoomResvActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        initView();

    }

    public final void initView() {

        findViewById(R.id.utility_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.utility_logo).setVisibility(View.GONE);
        findViewById(R.id.utility_header).setVisibility(View.VISIBLE);
        findViewById(R.id.utility_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.utility_web_layout).setVisibility(View.GONE);

        // The form fragment is added into utility_frame, which is made visible just above, so the
        // fragment can be seen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.utility_frame, new RoomResvFormFragment());
        ft.commit();

    }
}
