package com.calnevio.gpch.android.synxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calnevio.gpch.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.host.ReservationServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    ContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        ReservationServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsAvailability() {
        click(R.id.btn_Booking);
        click(R.id.btn_continue);
        ExpandableListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Best Available Rate", ((TextView) group.findViewById(R.id.tv_ratePlanName)).getText().toString());
    }
}
