package com.calnevio.gpch.android.synxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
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

    String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Tv_text)).getText().toString();
    }

    void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noRoomsAndABadPromoCodeShowTheirWarnings() {
        click(R.id.btn_Booking);
        select(R.id.sp_numOfRooms, 4);
        for (int id : new int[]{R.id.sp_TotalNumAdults, R.id.sp_TotalNumAdults2, R.id.sp_TotalNumAdults3, R.id.sp_TotalNumAdults4, R.id.sp_TotalNumAdults5}) {
            select(id, 3);
        }
        click(R.id.btn_continue);
        assertTrue(dialogText(), dialogText().startsWith("No rooms are available for 5 room(s) and 20 guest(s)"));
        assertTrue(dialogText().endsWith(activity.getString(R.string.noAvailableRoomsText)));

        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select(R.id.sp_numOfRooms, 0);
        ((EditText) activity.findViewById(R.id.edt_PromoCode)).setText("WINTER");
        click(R.id.btn_continue);
        assertEquals("Promotion code WINTER is not valid for these dates.", dialogText().trim());
    }

    /** Searches with the form's defaults and selects the first room of the first rate. */
    void selectFirstRate() {
        click(R.id.btn_Booking);
        click(R.id.btn_continue);
        ExpandableListView list = activity.findViewById(R.id.listview);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.bt_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addOnsChosenAreCountedInTheTotal() {
        selectFirstRate();
        View breakfast = ((ListView) activity.findViewById(R.id.listviewAddon)).getChildAt(0);
        assertEquals("Buffet Breakfast", ((TextView) breakfast.findViewById(R.id.tv_bbf_subtitle)).getText().toString());
        ((Spinner) breakfast.findViewById(R.id.spQtyOfAdults)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        breakfast.findViewById(R.id.tv_viewprice).performClick();
        assertEquals("75.33 SGD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.addons_Totaltext)).getText().toString());
        ((CheckBox) breakfast.findViewById(R.id.ck_Added)).setChecked(true);
        click(R.id.btn_done);
        double room = BookingSingleton.getInstance().getSelectInfo().getRate().getTotal().getAmountBeforeTax();
        assertEquals(String.format(java.util.Locale.US, "%.2f SGD", room + 64),
                ((TextView) activity.findViewById(R.id.tv_totalRatetext)).getText().toString());
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aReservationIsCreatedAndDisplayed() {
        selectFirstRate();
        click(R.id.btn_cancel);
        type(R.id.edt_firstname, "Ann");
        type(R.id.edt_lastname, "Lee");
        type(R.id.edt_email, "ann.lee@mail.example");
        type(R.id.CardholderName, "Ann Lee");
        type(R.id.CardNumber, "4111111111111111");
        type(R.id.CardSeriesCode, "123");
        select(R.id.spPaymentType, 4);
        select(R.id.spExpirationYear, 2);
        select(R.id.spExpirationMonth, 12);
        ((CheckBox) activity.findViewById(R.id.ck_one)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.ck_two)).setChecked(true);
        click(R.id.btn_done);
        assertEquals("Credit card number does not match the card type MC", dialogText());

        select(R.id.spPaymentType, 6);
        click(R.id.btn_done);
        String shown = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
        assertTrue(shown, shown.matches("(?s)Confirmation number: \\d+ .*Name: Mr\\.Ann Lee\n.*Email: ann.lee@mail.example\n"));
        assertEquals("Example Hotel\n1 Example Street S000000\ninfo@hotel.example",
                ((TextView) activity.findViewById(R.id.tv_companyInfo)).getText().toString());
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
