/*
 * Runs the booking flow of ContainerActivity against ReservationServer: searching availability,
 * choosing a rate and add-ons, filling the guest form, and creating, looking up and cancelling
 * reservations. It also covers saving a stay to the calendar and picking dates. setUp starts the
 * server and runs async tasks inline, so a click plus a main-looper idle carries each request
 * through to its screen. The failure tests switch to one background thread and wait for the
 * warning dialog instead. hostFailing points the service host property at a local relay that
 * breaks one SOAP action, and restoreTheService points it back after each test. selectFirstRate,
 * fillTheGuestForm and lookUp build on each other, so changing an early step affects every test
 * that uses them.
 */
package com.calnevio.gpch.android.synxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Waits;
import com.calnevio.gpch.android.synxis.Model.JsonForReservation.HotelReservations;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.MonthTimeActivity;
import com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity.DayTimeEntity;
import com.calnevio.gpch.android.synxis.Utils.dateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Executors;

import stubs.host.CalendarStandIn;
import stubs.host.ReservationServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Set in setUp. addOnsChosenSurviveLeavingAndReturning replaces it with an activity whose
     * controller it keeps.
     */
    ContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The value start() returns is used as the service's base URL in hostFailing and
        // restoreTheService, where it is called again.
        ReservationServer.start();
        // Async tasks run on the calling thread, so each request finishes inside the click, and an
        // idle is enough to reach its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the next step sees the updated screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String dialogText() {
        // Message dialogs show their text in Tv_text. This reads it from the latest dialog shown,
        // so it must be called after that dialog appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Tv_text)).getText().toString();
    }

    void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noRoomsAndABadPromoCodeShowTheirWarnings() {
        click(R.id.btn_Booking);
        // Room position 4 and adult position 3 in each of the five room rows give the 5 rooms and
        // 20 guests (5 × 4) named in the warning.
        select(R.id.sp_numOfRooms, 4);
        for (int id : new int[]{R.id.sp_TotalNumAdults, R.id.sp_TotalNumAdults2, R.id.sp_TotalNumAdults3, R.id.sp_TotalNumAdults4, R.id.sp_TotalNumAdults5}) {
            select(id, 3);
        }
        click(R.id.btn_continue);
        // The dialog text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(dialogText(), dialogText().startsWith("No rooms are available for 5 room(s) and 20 guest(s)"));
        assertTrue(dialogText().endsWith(activity.getString(R.string.noAvailableRoomsText)));

        // The warning is closed before the form is reused. Position 0 brings the search back to
        // one room, so the next warning comes from the promo code alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        select(R.id.sp_numOfRooms, 0);
        ((EditText) activity.findViewById(R.id.edt_PromoCode)).setText("WINTER");
        click(R.id.btn_continue);
        // With rooms available, the code WINTER gets its own warning. trim() drops spacing around
        // the text.
        assertEquals("Promotion code WINTER is not valid for these dates.", dialogText().trim());
    }

    /** Searches with the form's defaults and selects the first room of the first rate. */
    void selectFirstRate() {
        click(R.id.btn_Booking);
        click(R.id.btn_continue);
        ExpandableListView list = activity.findViewById(R.id.listview);
        // Child rows exist only once the group is expanded. getChildAt counts the group's own row
        // as 0, so index 1 is the first room row.
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.bt_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addOnsChosenAreCountedInTheTotal() {
        selectFirstRate();
        // The first add-on row must be the buffet breakfast.
        View breakfast = ((ListView) activity.findViewById(R.id.listviewAddon)).getChildAt(0);
        assertEquals("Buffet Breakfast", ((TextView) breakfast.findViewById(R.id.tv_bbf_subtitle)).getText().toString());
        ((Spinner) breakfast.findViewById(R.id.spQtyOfAdults)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        breakfast.findViewById(R.id.tv_viewprice).performClick();
        assertEquals("75.33 SGD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.addons_Totaltext)).getText().toString());
        ((CheckBox) breakfast.findViewById(R.id.ck_Added)).setChecked(true);
        click(R.id.btn_done);
        double room = BookingSingleton.getInstance().getSelectInfo().getRate().getTotal().getAmountBeforeTax();
        // Locale.US keeps a dot as the decimal point whatever the default locale, matching the
        // screen's text.
        assertEquals(String.format(java.util.Locale.US, "%.2f SGD", room + 64),
                ((TextView) activity.findViewById(R.id.tv_totalRatetext)).getText().toString());
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the guest form for the first rate's room with a Visa card, paid by the given card type. */
    void fillTheGuestForm(int paymentType) {
        selectFirstRate();
        // After the rate is chosen, btn_cancel leads on to the guest form filled below.
        click(R.id.btn_cancel);
        type(R.id.edt_firstname, "Ann");
        type(R.id.edt_lastname, "Lee");
        type(R.id.edt_email, "ann.lee@mail.example");
        type(R.id.address, "10 Bay & Park Rd");
        type(R.id.CardholderName, "Ann Lee");
        // The card number must match the card type picked by paymentType. In
        // aReservationIsCreatedAndDisplayed, position 4 brings the MC mismatch warning and
        // position 6 is accepted.
        type(R.id.CardNumber, "4111111111111111");
        type(R.id.CardSeriesCode, "123");
        select(R.id.spPaymentType, paymentType);
        select(R.id.spExpirationYear, 2);
        select(R.id.spExpirationMonth, 12);
        ((CheckBox) activity.findViewById(R.id.ck_one)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.ck_two)).setChecked(true);
    }

    String confirmation() {
        return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
    }

    @Test
    public void aReservationIsCreatedAndDisplayed() {
        // The form is filled with payment type 4, so the first Done must be refused with the
        // card-type message.
        fillTheGuestForm(4);
        click(R.id.btn_done);
        assertEquals("Credit card number does not match the card type MC", dialogText());

        select(R.id.spPaymentType, 6);
        click(R.id.btn_done);
        String shown = confirmation();
        // (?s) lets . match across line breaks. The number may be any digits, the name carries a
        // Mr. prefix, and the email line ends the text.
        assertTrue(shown, shown.matches("(?s)Confirmation number: \\d+ .*Name: Mr\\.Ann Lee\n.*Email: ann.lee@mail.example\n"));
        assertEquals("Example Hotel\n1 Example Street S000000\ninfo@hotel.example",
                ((TextView) activity.findViewById(R.id.tv_companyInfo)).getText().toString());
        assertEquals("Tel: 65-60000000", ((TextView) activity.findViewById(R.id.tv_companyContacts)).getText().toString());

        // Back on the same form, a second reservation is made and displayed too.
        activity.getFragmentManager().popBackStackImmediate();
        click(R.id.btn_done);
        assertTrue(confirmation(), confirmation().startsWith("Confirmation number: ") && !confirmation().equals(shown));

        // A hotel without a default contact number still shows the reservation.
        HotelReservations reservations = BookingSingleton.getInstance().getJsonRootReservationBean().getSoapEnvelope()
                .getSoapBody().getOTA_HotelResRS().getHotelReservations();
        // The reservation is held as text in BookingSingleton. Each DefaultInd value is switched
        // from true to false, keeping what lies between through $1, before the display fragment is
        // rebuilt.
        reservations.setHotelReservation(reservations.getHotelReservation().replaceAll("(DefaultInd\\W+)true", "$1false"));
        activity.getFragmentManager().beginTransaction().replace(R.id.container, new DisplayCreateReservationFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmation(), confirmation().startsWith("Confirmation number: "));
    }

    /**
     * Points the booking service at a host that passes requests on to the reservation service,
     * except those for the given SOAP action: they get the status given, or at 0 no reply at all.
     */
    static void hostFailing(String action, int status) throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            // Requests for the failing action get the status given. At 0, the exchange is closed
            // with no headers sent, so the client gets no reply at all.
            if (soapAction.endsWith(action)) {
                if (status > 0) {
                    exchange.sendResponseHeaders(status, -1);
                }
                exchange.close();
                return;
            }
            try {
                // Every other request is relayed to ReservationServer with the same path, body and
                // SOAPAction header, and its reply is returned with status 200. If relaying
                // throws, the answer is 502.
                HttpURLConnection service = (HttpURLConnection) new URL(ReservationServer.start() + exchange.getRequestURI()).openConnection();
                service.setDoOutput(true);
                service.setRequestProperty("SOAPAction", soapAction);
                service.getOutputStream().write(body);
                byte[] reply = service.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } catch (Exception e) {
                exchange.sendResponseHeaders(502, -1);
            }
            exchange.close();
        });
        server.start();
        // Requests sent after this go to the relay until restoreTheService resets the property.
        System.setProperty("interface.synxis.com", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void restoreTheService() throws Exception {
        // Each test ends with the property pointing straight at ReservationServer, so a relay set
        // by one test does not reach the next.
        System.setProperty("interface.synxis.com", ReservationServer.start());
    }

    /** Clicks the button and waits for the message dialog that it leads to. */
    String messageAfterClicking(View button) {
        // The dialog shown before the click is kept, so the wait ends only at a newer dialog that
        // has a message text view, not at a loading dialog without one.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.Tv_text) != null);
        return dialogText();
    }

    @Test
    public void aFailedReservationRequestShowsAWarning() throws Exception {
        // The form is filled while tasks still run inline. Only the Done clicks below run in the
        // background.
        fillTheGuestForm(6);
        // The requests run off the main thread, as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // Each action is failed both ways, with a 500 and with no reply, making four Done clicks
        // that must all give the same warning. The assertion message names the failing case.
        for (String action : new String[]{"/CreateReservations", "/ReadReservations"}) {
            for (int status : new int[]{500, 0}) {
                hostFailing(action, status);
                assertEquals(action + " " + status, activity.getString(R.string.processIsUnacceptableText),
                        messageAfterClicking(activity.findViewById(R.id.btn_done)));
            }
        }
    }

    @Test
    public void aFailedCancelRequestShowsAWarning() throws Exception {
        // A reservation booked straight at the server is looked up first, so the cancel button is
        // on screen.
        lookUp(bookForWei());
        // The requests run off the main thread, as on a phone.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        for (int status : new int[]{500, 0}) {
            hostFailing("/CancelReservations", status);
            // The cancel flow passes two confirm dialogs, then picks the first number in the list
            // before the final confirm that meets the failing host.
            click(R.id.btn_cancelReser);
            clickInDialog(R.id.btn_confirm);
            clickInDialog(R.id.btn_confirm);
            ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.cancelNumListview);
            numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
            assertEquals("status " + status, activity.getString(R.string.processUnacceptableText),
                    messageAfterClicking(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirmCancel)));
        }
    }

    void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void lookUp(String number) {
        click(R.id.btn_Read);
        ((EditText) activity.bookingDialog.findViewById(R.id.ed_itinerary)).setText(number);
        activity.bookingDialog.findViewById(R.id.bt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String bookForWei() {
        // The stored email is set to the booking's guest email before the lookup.
        activity.preferences.edit().putString("email", "wei.tan@mail.example").commit();
        // The stay begins 30 days from today. saveToCalendarInsertsTheStay expects it to end on
        // day 32.
        return ReservationServer.book("PRT", "BAR", LocalDate.now().plusDays(30), 2, 1, 2, "Wei", "Tan", "wei.tan@mail.example");
    }

    @Test
    public void lookUpFindsAReservationAndReportsAnUnknownNumber() {
        String number = bookForWei();
        lookUp(number);
        String shown = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
        // The confirmation shows the number followed by two spaces and a line break, then the name
        // with a Ms. prefix.
        assertTrue(shown, shown.startsWith("Confirmation number: " + number + "  \nName: Ms.Wei Tan\n"));

        // img_back returns to the menu before the unknown number is looked up.
        click(R.id.img_back);
        lookUp("99999999");
        assertEquals("No reservation found with number 99999999. Please check the confirmation number and try again.", dialogText());
    }

    @Test
    public void theBackKeyLeavesAReservationForTheMenu() {
        lookUp(bookForWei());
        // Both the down and the up event are sent. The activity must stay open and show its main
        // layout again rather than close.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.mainLayout.getVisibility());
    }

    @Test
    public void cancelThenCancelAgain() {
        String number = bookForWei();
        lookUp(number);
        // The same cancel flow runs twice: first it cancels, then it is told the reservation was
        // already cancelled. A later lookup must report it as cancelled.
        for (String expected : new String[]{"Your reservation has been cancelled.", "This reservation has already been cancelled."}) {
            click(R.id.btn_cancelReser);
            clickInDialog(R.id.btn_confirm);
            clickInDialog(R.id.btn_confirm);
            ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.cancelNumListview);
            numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
            clickInDialog(R.id.btn_confirmCancel);
            assertEquals(expected, dialogText());
        }
        lookUp(number);
        assertEquals("This reservation has been cancelled.", dialogText());
    }

    /** Each room of a two-room booking is cancelled by its own number; the booking reads cancelled after the last. */
    @Test
    public void cancellingOneRoomKeepsTheOtherBooked() {
        activity.preferences.edit().putString("email", "wei.tan@mail.example").commit();
        // Two rooms are booked under one number. Pass 0 picks list item 0 and pass 1 picks item 1,
        // so each room is cancelled by its own entry.
        String number = ReservationServer.book("PRT", "BAR", LocalDate.now().plusDays(30), 2, 2, 2, "Wei", "Tan", "wei.tan@mail.example");
        for (int room = 0; room < 2; room++) {
            lookUp(number);
            String shown = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
            assertTrue(shown, shown.startsWith("Confirmation number: ") && shown.contains(number));
            click(R.id.btn_cancelReser);
            clickInDialog(R.id.btn_confirm);
            clickInDialog(R.id.btn_confirm);
            ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.cancelNumListview);
            // Position and id are both set to the room index of this pass.
            numbers.performItemClick(numbers.getAdapter().getView(room, null, numbers), room, room);
            clickInDialog(R.id.btn_confirmCancel);
            assertEquals("Your reservation has been cancelled.", dialogText());
            click(R.id.img_back);
        }
        lookUp(number);
        assertEquals("This reservation has been cancelled.", dialogText());
    }

    static long midnight(int daysFromToday) {
        // Gives the start of that day in the system time zone, in epoch milliseconds, the form in
        // which the calendar entry's times are compared.
        return LocalDate.now().plusDays(daysFromToday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void saveToCalendarInsertsTheStay() {
        // Calendar queries and inserts during this test go to CalendarStandIn, registered under
        // its authority.
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);
        lookUp(bookForWei());
        click(R.id.btn_SaveToCalendar);
        // Request code 10 answers with both calendar permissions granted, so the save goes ahead.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Cursor events = activity.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        assertTrue(events.moveToFirst());
        assertEquals("Example Hotel", events.getString(events.getColumnIndex("title")));
        // The entry must run from local midnight on day 30 to local midnight on day 32 of the
        // booking made in bookForWei.
        assertEquals(midnight(30), events.getLong(events.getColumnIndex("dtstart")));
        assertEquals(midnight(32), events.getLong(events.getColumnIndex("dtend")));
        events.close();
    }

    static DayTimeEntity day(int daysFromToday) {
        LocalDate date = LocalDate.now().plusDays(daysFromToday);
        return new DayTimeEntity(date.getDayOfMonth(), date.getMonthValue(), date.getYear(), 0);
    }

    @Test
    public void theCalendarOffersAYearFromTodayAndStaysUpToThirtyNights() throws Exception {
        // Both helpers are checked across a year end. The two dates are 3 days apart, and 3 nights
        // after the first date falls on the second of January.
        assertEquals(3, dateFormatUtil.daysBetween("2026-12-30", "2027-01-02"));
        assertEquals("02-01-2027", dateFormatUtil.getNumOfNightDate("30-12-2026", "31-12-2026", 3));

        click(R.id.btn_Booking);
        click(R.id.layout_arrvialtime);
        // The arrival field starts MonthTimeActivity for a result. The test builds that activity
        // from the captured intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        MonthTimeActivity calendar = Robolectric.buildActivity(MonthTimeActivity.class, request).setup().get();
        // Twelve months are offered, and the first is the current one.
        assertEquals(12, calendar.datas.size());
        assertEquals(LocalDate.now().getMonthValue(), calendar.datas.get(0).getMonth());
        // Day 40 is taken as arrival. Day 71 is 31 nights later, over the 30-night limit, and
        // becomes the new arrival. Day -1 lies before today and still leaves the calendar open.
        // Day 74 gives 3 nights and finishes it.
        calendar.onDayPicked(day(40));
        calendar.onDayPicked(day(40 + 31));
        calendar.onDayPicked(day(-1));
        assertFalse(calendar.isFinishing());
        calendar.onDayPicked(day(40 + 31 + 3));
        assertTrue(calendar.isFinishing());

        // The two activities are built separately, so the calendar's result intent is handed to
        // the booking form by hand.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
        // Dates are shown as day, short English month and year.
        assertEquals(LocalDate.now().plusDays(71).format(shown), ((TextView) activity.findViewById(R.id.tv_arrvialtime)).getText().toString());
        assertEquals(LocalDate.now().plusDays(74).format(shown), ((TextView) activity.findViewById(R.id.tv_departuretime)).getText().toString());
        assertEquals("3", ((Spinner) activity.findViewById(R.id.sp_night)).getSelectedItem());
    }

    @Test
    public void searchShowsAvailability() {
        click(R.id.btn_Booking);
        click(R.id.btn_continue);
        ExpandableListView list = activity.findViewById(R.id.listview);
        // Viewed by rate there are two groups, and viewed by room there are three.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Best Available Rate", ((TextView) group.findViewById(R.id.tv_ratePlanName)).getText().toString());
        ((RadioButton) activity.findViewById(R.id.bt_viewbyroom)).setChecked(true);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        ((RadioButton) activity.findViewById(R.id.bt_viewbyrate)).setChecked(true);
        click(R.id.layout_refineresults);
        SeekBar price = ShadowDialog.getLatestDialog().findViewById(R.id.sb_detail_play_progress);
        // With the price bar at its maximum, one rate with one room remains: the Executive Suite.
        price.setProgress(price.getMax());
        clickInDialog(R.id.btn_continue);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        View dearest = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Executive Suite", ((TextView) dearest.findViewById(R.id.tv_roomName)).getText().toString());
        dearest.findViewById(R.id.tv_viewprice).performClick();
        // The breakdown's total must be the first listed rate's amount after tax, shown as S$ with
        // two decimals.
        double total = ((AvailabilityFragment) activity.getFragmentManager().findFragmentById(R.id.container))
                .saveViewByRateList.get(0).getRates().get(0).getRate().getTotal().getAmountAfterTax();
        assertEquals(String.format(Locale.US, "S$ %.2f", total),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.priceBD_Totaltext)).getText().toString());
    }

    @Test
    public void addOnsChosenSurviveLeavingAndReturning() {
        // The controller is kept here so the screen can be paused and resumed.
        ActivityController<ContainerActivity> controller = Robolectric.buildActivity(ContainerActivity.class).setup();
        activity = controller.get();
        selectFirstRate();
        View breakfast = ((ListView) activity.findViewById(R.id.listviewAddon)).getChildAt(0);
        ((Spinner) breakfast.findViewById(R.id.spQtyOfAdults)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) breakfast.findViewById(R.id.ck_Added)).setChecked(true);
        // Pausing and resuming must keep the ticked add-on, so the total after Done still adds 64.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_done);
        double room = BookingSingleton.getInstance().getSelectInfo().getRate().getTotal().getAmountBeforeTax();
        assertEquals(String.format(Locale.US, "%.2f SGD", room + 64),
                ((TextView) activity.findViewById(R.id.tv_totalRatetext)).getText().toString());
    }
}
