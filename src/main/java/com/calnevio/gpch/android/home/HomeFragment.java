/*
 * Home screen that shows an auto-advancing image slider and a grid of feature icons, each turned
 * on or off from the stored user record and the local key list. onCreateView loads the dialog and
 * toast strings, builds the main-thread Handler and wires the static views through initViews.
 * Every onResume calls updateViews, which re-runs initUserView and resets the facilities listener,
 * so icon state and click targets follow the latest key list and preferences. onResume and onPause
 * start and stop the slider by toggling isLooping and posting or removing changeImage. The
 * messaging icon leads to openSeeChatModule, which registers the push token and then opens the
 * chat.
 */
package com.calnevio.gpch.android.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.CustomPagerAdapter;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.customviewes.CirclePageIndicator;
import com.calnevio.gpch.android.profile.ProfileActivity;
import com.calnevio.gpch.android.synxis.ContainerActivity;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;
import com.winimy.seechatlib.RegisterUserCallBack;
import com.winimy.seechatlib.SeeChatInterface;
import com.winimy.seechatlib.SeeChatLib;

public class HomeFragment extends Fragment {

    public View mainView;

    public ViewPager imgPager;
    public CirclePageIndicator pageIndicator;

    public TextView room_control_text;
    public TextView message_text;
    public TextView room_resv_text;
    public TextView hotel_service_text;
    public TextView view_bill_text;

    public ImageView roomControlImg;
    public ImageView msgImg;
    public ImageView roomResvImg;
    public ImageView hotelServiceImg;
    public ImageView viewBillImg;
    public ImageView facilitiesImg;

    /**
     * Slider drawables passed to the pager adapter; the length also sets the wrap-around point in
     * changeImage.
     */
    public final int[] images = {R.drawable.slider1, R.drawable.slider2, R.drawable.slider3, R.drawable.slider4, R.drawable.slider5, R.drawable.slider6};

    public String linkYourAccountText;
    public String completePerDetailsText;
    public String tOPROFILEText;
    public String cancelText;
    public String closeText;
    public String checkIntoRoomText;
    public String errorStartMessageText;
    public String errorStartMessageTryAgainText;

    /**
     * Created in onCreateView on the main looper, so changeImage always runs on the UI thread;
     * onResume and onPause need it to exist first.
     */
    public Handler mHandler;
    /**
     * Checked on each tick so that a tick already queued does nothing and does not repost once
     * onPause has cleared it.
     */
    public boolean isLooping = false;
    // Advances the slider every 3 seconds while looping is on
    public final Runnable changeImage = new Runnable() {
        public void run() {
            if (isLooping) {
                int nowIndex = imgPager.getCurrentItem();

                // Wraps past the last slide: with six images, index 5 gives (5 + 1) % 6 = 0, so
                // the pager returns to the first slide.
                int nextIndex = (nowIndex + 1) % images.length;

                imgPager.setCurrentItem(nextIndex, true);

                // Reposts itself, so a single post in onResume keeps the slider going until
                // onPause removes the callback.
                mHandler.postDelayed(changeImage, 3000);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup in this class goes through mainView, so it must be set before
        // initViews runs.
        mainView = inflater.inflate(R.layout.home, null);


        linkYourAccountText = getResources().getString(R.string.linkYourAccountText);
        completePerDetailsText = getResources().getString(R.string.completePerDetailsText);
        tOPROFILEText = getResources().getString(R.string.tOPROFILEText);
        cancelText = getResources().getString(R.string.cancelText);
        closeText = getResources().getString(R.string.closeText);
        checkIntoRoomText = getResources().getString(R.string.checkIntoRoomText);
        errorStartMessageText = getResources().getString(R.string.errorStartMessageText);
        errorStartMessageTryAgainText = getResources().getString(R.string.errorStartMessageTryAgainText);

        getResources().getString(R.string.loginToUseText);

        // getActivity() must not be null here; the Handler is bound to the main looper, which lets
        // the posted runnable move the pager safely.
        mHandler = new Handler(getActivity().getMainLooper());


        initViews();


        return mainView;
    }

    /**
     * Binds fields that stay fixed for the life of the view; listeners that depend on the user or
     * the key list are set later in updateViews.
     */
    public final void initViews() {
        imgPager = mainView.findViewById(R.id.home_img_pager);
        pageIndicator = mainView.findViewById(R.id.home_img_indicator);

        roomControlImg = mainView.findViewById(R.id.room_control_img);
        room_control_text = mainView.findViewById(R.id.room_control_text);

        msgImg = mainView.findViewById(R.id.message_img);
        message_text = mainView.findViewById(R.id.message_text);

        roomResvImg = mainView.findViewById(R.id.room_resv_img);
        room_resv_text = mainView.findViewById(R.id.room_resv_text);

        hotelServiceImg = mainView.findViewById(R.id.hotel_service_img);
        hotel_service_text = mainView.findViewById(R.id.hotel_service_text);

        facilitiesImg = mainView.findViewById(R.id.facilities_img);

        viewBillImg = mainView.findViewById(R.id.view_bill_img);
        view_bill_text = mainView.findViewById(R.id.view_bill_text);

        //booknow
        mainView.findViewById(R.id.booknow_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String URL = "https://gc.synxis.com/rez.aspx?Chain=10265&template=RBE&locale=en-US&hotel=26662&shell=RBE_GrandPark&avcurrency=SGD&Currency=SGD&ismobile=false";
                // The booking page opens in ContainerActivity, which receives the fixed address
                // under the "URL" extra.
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("URL", URL);
                startActivity(intent);
            }
        });

        // Each call pairs a wider button area with its icon, so a tap anywhere in that area
        // reaches the icon's click listener.
        setTouchDelegate(R.id.message_button, msgImg);
        setTouchDelegate(R.id.room_control_button, roomControlImg);
        setTouchDelegate(R.id.hotel_service_button, hotelServiceImg);
        setTouchDelegate(R.id.room_resv_button, roomResvImg);
        setTouchDelegate(R.id.facilities_button, facilitiesImg);
        setTouchDelegate(R.id.view_bill_button, viewBillImg);

        initViewPager();

    }

    /**
     * Runs on every onResume, so listeners and icon states are rebuilt each time the screen
     * returns rather than kept from the first setup.
     */
    public void updateViews() {
        initUserView();
        facilitiesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext());
                // Reads the key list at tap time, not at setup time, so a key added while the
                // screen is open changes which page opens.
                boolean isNoKey = KeyManager.getInstance(getActivity()).getKeyList().size() == 0;
                if (isNoKey) {
                    // Four pages are possible, chosen by key presence and language; any language
                    // value other than "ENG" takes the second page.
                    if (language.equals("ENG")) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("URL", "http://cms.hotel.example/cms/");
                        intent.putExtra("TITLE", getActivity().getResources().getString(R.string.facilitiesTitleText));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("URL", "http://cms.hotel.example/cms/index.php/facilities-sc/");
                        intent.putExtra("TITLE", getActivity().getResources().getString(R.string.facilitiesTitleText));
                        startActivity(intent);
                    }

                    Answers answers = Answers.getInstance();
                    CustomEvent customEvent = new CustomEvent("Open Facilities");
                    customEvent.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                    answers.logCustom(customEvent);


                } else {

                    if (language.equals("ENG")) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("URL", "http://cms.hotel.example/cms/index.php/facilities-for-checkedin/");
                        intent.putExtra("TITLE", getActivity().getResources().getString(R.string.facilitiesTitleText));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("URL", "http://cms.hotel.example/cms/index.php/facilities-for-checkedin-sc/");
                        intent.putExtra("TITLE", getActivity().getResources().getString(R.string.facilitiesTitleText));
                        startActivity(intent);

                    }
                    Answers answers = Answers.getInstance();
                    CustomEvent customEvent = new CustomEvent("Open Facilities");
                    customEvent.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                    answers.logCustom(customEvent);

                }
            }
        });
    }

    public final void initUserView() {
        // Compares the stored userId with a fixed value; a match takes the restricted branch, and
        // a missing userId defaults to "" and takes the full branch.
        boolean isGuest = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("userId", "").equalsIgnoreCase("17360");

        // In this branch reservation and messaging only show a toast; the icons get their inactive
        // images and grey labels.
        if (isGuest) {

            //room reservation
            roomResvImg.setImageResource(R.drawable.room_resv_inactive2);
            room_resv_text.setTextColor(getResources().getColor(R.color.SignInLightGrey));

            //message
            msgImg.setImageResource(R.drawable.message_inactive2);
            message_text.setTextColor(getResources().getColor(R.color.SignInLightGrey));

            msgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "" + linkYourAccountText, Toast.LENGTH_LONG).show();
                }
            });

            roomResvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), linkYourAccountText, Toast.LENGTH_LONG).show();
                }
            });

        } else {

            //room reservation
            roomResvImg.setImageResource(R.drawable.room_resv_btn);
            room_resv_text.setTextColor(getResources().getColor(R.color.SignInGold));

            roomResvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap with an incomplete profile shows a dialog offering the profile screen;
                    // a complete profile goes straight to PreArrivalActivity.
                    if (!Utils.isProfileComplete(getActivity())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage(completePerDetailsText + "")
                                .setNegativeButton(tOPROFILEText + "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Saves the flag before the profile screen starts, with
                                        // the "highlight" extra set, so that screen can act on
                                        // both.
                                        PrefrenceUtils.saveISItGoToProfile(getActivity(), true);
                                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                        intent.putExtra("highlight", true);
                                        startActivity(intent);


                                    }
                                })
                                .setPositiveButton(cancelText + "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setCancelable(true);
                        AlertDialog alert111 = dialog.create();
                        alert111.show();
                    } else {
                        Intent intent = new Intent(getActivity(), PreArrivalActivity.class);
                        startActivity(intent);
                    }
                }
            });

            //message
            msgImg.setImageResource(R.drawable.message_btn);
            message_text.setTextColor(getResources().getColor(R.color.SignInGold));

            msgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat opens only when the storage permission check returns true;
                    // otherwise the tap does nothing more here.
                    if (PermissionCheck.readAndWriteExternalStorage(getActivity()))
                        openSeeChatModule();
                }
            });
        }

        // One shared listener that asks the user to check in, attached to every key-dependent icon
        // that is not available.
        View.OnClickListener pressToCheckInBtn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "" + checkIntoRoomText, Toast.LENGTH_SHORT).show();
            }
        };

        // View bill starts out disabled on every pass and is turned on further down only when keys
        // exist and a booking id is stored.
        viewBillImg.setOnClickListener(pressToCheckInBtn);

        //view bill
        viewBillImg.setImageResource(R.drawable.view_bill_inactive2);
        view_bill_text.setTextColor(getResources().getColor(R.color.SignInLightGrey));

        // An empty key list disables hotel service and room control; one or more keys enable both.
        if (KeyManager.getInstance(getActivity()).getKeyList().size() == 0) {


            //implement press to check into room
            hotelServiceImg.setOnClickListener(pressToCheckInBtn);
            roomControlImg.setOnClickListener(pressToCheckInBtn);
            //hotel service
            hotelServiceImg.setImageResource(R.drawable.hotel_service_inactive2);
            hotel_service_text.setTextColor(getResources().getColor(R.color.SignInLightGrey));


            //room control
            roomControlImg.setImageResource(R.drawable.room_control_inactive2);
            room_control_text.setTextColor(getResources().getColor(R.color.SignInLightGrey));


        } else {
            roomControlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Answers answers = Answers.getInstance();
                    CustomEvent customEvent = new CustomEvent("Open InRoom Control");
                    // Uses the door name of the first key in the list; this listener is only
                    // attached when the list was non-empty at setup.
                    customEvent.putCustomAttribute("Room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName());
                    customEvent.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                    answers.logCustom(customEvent);

                    Intent intent = new Intent(getActivity(), RoomControlActivity.class);
                    startActivity(intent);

                }
            });
            //room control
            roomControlImg.setImageResource(R.drawable.room_control_btn);
            room_control_text.setTextColor(getResources().getColor(R.color.SignInGold));

            // A stored checked_booking_id is also needed to enable view bill; when it is empty the
            // grey state set above stays in place.
            if (!getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("checked_booking_id", "").isEmpty()) {
                viewBillImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Answers answers = Answers.getInstance();
                        CustomEvent customEvent = new CustomEvent("Open View Bill");
                        customEvent.putCustomAttribute("Room", KeyManager.getInstance(getActivity()).getKeyList().iterator().next().getmDoorName());
                        customEvent.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                        answers.logCustom(customEvent);

                        Intent intent = new Intent(getActivity(), ViewBillActivity.class);
                        startActivity(intent);

                    }
                });
                viewBillImg.setImageResource(R.drawable.view_bill_btn);
                view_bill_text.setTextColor(getResources().getColor(R.color.SignInGold));

            }
            hotelServiceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), RoomServiceActivity.class);
                    startActivity(intent);

                    Answers answers = Answers.getInstance();
                    CustomEvent customEvent = new CustomEvent("Open Hotel Service");
                    customEvent.putCustomAttribute("Email", getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                    answers.logCustom(customEvent);

                }
            });
            hotelServiceImg.setImageResource(R.drawable.hotel_service_btn);
            hotel_service_text.setTextColor(getResources().getColor(R.color.SignInGold));
        }
    }

    // Lets the whole button area forward touches to the icon
    public final void setTouchDelegate(int boundView, ImageView actionView) {
        ((View) mainView.findViewById(boundView).getParent()).post(new Runnable() {
            @Override
            public void run() {

                int right = mainView.findViewById(boundView).getWidth();
                int bottom = mainView.findViewById(boundView).getHeight();

                final Rect base = new Rect(0, 0, right, bottom);
                TouchDelegate layoutDelegate = new TouchDelegate(base, actionView);
                if (View.class.isInstance(actionView.getParent())) {
                    View parent = (View) actionView.getParent();
                    parent.setTouchDelegate(layoutDelegate);
                }
            }
        });
    }

    /**
     * The adapter has to be set before the indicator is bound, because the indicator reads its
     * page count from the pager.
     */
    public final void initViewPager() {
        /** Setting the pageradapter to the pager object */
        imgPager.setAdapter(new CustomPagerAdapter(getActivity(), images));
        /** Binding the indicator to the pager */
        pageIndicator.setViewPager(imgPager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // isLooping is set right after this post; the first tick is 3000 ms away, so it always
        // sees the flag as true.
        mHandler.postDelayed(changeImage, 3000);
        isLooping = true;

        // Refreshes icons and listeners each time the fragment resumes, for example after a
        // check-in added a key elsewhere.
        updateViews();

        GLog.GlogText("HomeFragment", "onResume");

        getActivity().findViewById(R.id.botom_menu).setVisibility(View.VISIBLE);
        // Stores a marker that Home is in front; onPause clears it to an empty string.
        PrefrenceUtils.saveHomeFragmentTag(getActivity(), "HomeFragmentTag");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the queued tick and clearing the flag together stop the slider, so no pager
        // change happens while paused.
        mHandler.removeCallbacks(changeImage);
        isLooping = false;

        GLog.GlogText("HomeFragment", "onPause");

        PrefrenceUtils.saveHomeFragmentTag(getActivity(), "");

    }

    /**
     * Stops early with a dialog when there is no network. Otherwise it reads the email and push
     * token from preferences and registers them; the chat starts only in onSuccess.
     */
    public final void openSeeChatModule() {

        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.showMessageDialog(getActivity(), closeText + "", Constants.NetworkErrorMessage);
            return;
        }

        // Register the push token with SeeChat, then start the chat
        final String chooseLang = PrefrenceUtils.readLanguageChoose(getActivity());
        // Captured before the asynchronous registration, so onSuccess uses this reference for key
        // lookups and analytics.
        final FragmentActivity hostActivity = getActivity();

        SeeChatInterface chat = new SeeChatLib().getInstance(getActivity());
        // The environment is set before registration so the token goes to the production service.
        chat.setEnvironment(SeeChatInterface.ENV.PRODUCTION);

        String userEmail = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", "");


        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        String firstName = prefs.getString("first_name", "");
        String middleName = prefs.getString("middle_name", "");
        String lastName = prefs.getString("last_name", "");
        String userNickname = firstName + " " + middleName + " " + lastName;
        userNickname = userNickname.trim();


        boolean isEmptyNameAcoount = userNickname.isEmpty();

        // Falls back to an empty string when no push token has been stored yet; the value is still
        // sent to registerUserToken.
        String registerToken = Utils.getFCMStringPreference(getActivity().getApplicationContext(), Constants.FCM_REG_ID, "");


        GLog.GlogText("HomeFragment", "Token: " + registerToken);

        if (!Utils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "" + errorStartMessageText, Toast.LENGTH_SHORT).show();
        } else {


            chat.registerUserToken(userEmail, registerToken, new RegisterUserCallBack() {
                @Override
                public void onBefore() {
                    // The loader shown here is hidden in both onSuccess and onFailure, so every
                    // outcome clears it.
                    mainView.findViewById(R.id.home_loader).setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    mainView.findViewById(R.id.home_loader).setVisibility(View.GONE);
                    GLog.GlogText("SeeChat", "Success register");

                    String prefix = "Guest";
                    if (getActivity() != null) {
                        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
                        String firstName = prefs.getString("first_name", "");
                        String middleName = prefs.getString("middle_name", "");
                        String lastName = prefs.getString("last_name", "");
                        // Builds first.middle.last from the stored name parts; when no activity is
                        // attached, the "Guest" default is kept.
                        prefix = firstName + "." + middleName + "." + lastName;
                    }
                    // Removing the dots tests whether every part was empty, for example "..", and
                    // falls back to "Guest". Collapsing ".." turns "Ann..Lee" with an empty middle
                    // name into "Ann.Lee".
                    prefix = prefix.replace(".", "").trim().isEmpty() ? "Guest" : prefix;
                    prefix = prefix.replace("..", ".");

                    boolean isNoKey = KeyManager.getInstance(hostActivity).getKeyList().size() == 0;
                    String nickname;
                    // With no key the nickname is just the prefix; with keys it becomes "Rm.<first
                    // door name>-<prefix>", for example "Rm.1203-Ann.Lee" for door name 1203.
                    if (isNoKey) {
                        nickname = prefix;
                    } else
                        nickname = "Rm." + KeyManager.getInstance(hostActivity).getKeyList().iterator().next().getmDoorName() + "-" + prefix;
                    GLog.GlogText("SeeChat", nickname);
                    // The chat language code is "en" for "ENG" and "ch" for any other stored
                    // choice.
                    if (chooseLang.equals("ENG")) {
                        chat.startChat("Messaging", "messaging@hotel.example", userEmail, nickname, "en");
                    } else {
                        chat.startChat("Messaging", "messaging@hotel.example", userEmail, nickname, "ch");
                    }

                    Answers answers = Answers.getInstance();
                    CustomEvent customEvent = new CustomEvent("Open Messaging");
                    customEvent.putCustomAttribute("Email", hostActivity.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE).getString("email", ""));
                    answers.logCustom(customEvent);

                    Utils.sendToDataCollector(hostActivity, Constants.REQUEST_SUCCESS, "Messaging", "Success");

                }

                @Override
                public void onFailure() {
                    // Hides the loader, shows a retry toast and reports the failure to the data
                    // collector.
                    mainView.findViewById(R.id.home_loader).setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "" + errorStartMessageTryAgainText, Toast.LENGTH_SHORT).show();
                    GLog.GlogText("SeeChat", "Error register");
                    Utils.sendToDataCollector(getActivity(), Constants.REQUEST_FAILED, "Messaging", "Failed");

                }
            });
        }
    }

}
