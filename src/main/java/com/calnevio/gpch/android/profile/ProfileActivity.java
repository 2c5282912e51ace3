/*
 * Shows and edits a user profile on a two-page pager, with the passport fragment at index 0 and
 * the personal fragment at index 1; every cast on the adapter's getItem relies on that order. The
 * pages can be chosen with the top buttons, the radio group or a swipe, and onPageSelected keeps
 * the button styling and radio checks in line with the page. Saving and leaving both first ask the
 * personal fragment's isCardDataValid, and saveData runs on both fragments only when it answers
 * "OK". A booking-number dialog stores "booking_id", fetches the profile on a Bolts background
 * task and hands the JSON back to both fragments on the UI thread. The header greeting and avatar
 * come from SharedPreferences, and a draggable message button has its position read on create and
 * resume and written on pause.
 */
package com.calnevio.gpch.android.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bolts.Continuation;
import bolts.Task;

import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.CircleImageView;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.customviewes.CustomViewPager;
import com.calnevio.gpch.android.home.DragFloatImageView;
import com.calnevio.gpch.android.home.ViewPagerAdapter;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Created in initViews and given its adapter in initViewPager, so anything that touches the
     * adapter must run after both.
     */
    public CustomViewPager profilePager;
    /**
     * Filled in initViewPager: index 0 is PassportFragment and index 1 is PersonalFragment,
     * matching the page numbers used in onPageSelected and onClick.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ImageView btnFill;
    /**
     * The booking-number dialog, assigned when data_ctx is clicked; the submit, cancel and
     * setDialogEnabled code reads it, so none of it works before that click.
     */
    public Dialog alertDialog;
    public View btnSave;
    /**
     * Holds the absolute path of the last image file accepted in onActivityResult.
     */
    public String path = "";
    /**
     * Built in code in initViews rather than taken from the layout; its X and Y are restored from
     * PrefrenceUtils and saved back in onPause.
     */
    public DragFloatImageView floatImageBt;
    public RadioGroup viewradioGroup;
    public RadioButton bt_personal;
    public RadioButton bt_passport;
    /**
     * The app-wide private preferences; this class reads "user_pic" and "first_name" and writes
     * "user_pic" and "booking_id".
     */
    public SharedPreferences prefrence;
    public TextView text_hello;
    /**
     * Both are loaded from resources in onCreate; helloText is prefixed directly to the first name
     * with no separator added here.
     */
    public String closeText,helloText;
    /**
     * Start empty and are filled in onCreate; the back-press dialogs use the button and message
     * texts from these fields.
     */
    public String profileImg = "", editText = "", removeText = "", profileSaveText = "", yesText = "", noText = "", profileSaveChangeText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The setup order matters: prefrence, text_hello and helloText must be assigned before
        // setUserData reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        prefrence = getSharedPreferences(Constants.preferece_name, MODE_PRIVATE);
        text_hello = (TextView) findViewById(R.id.text_hello);
        closeText = getResources().getString(R.string.closeText);
        helloText = getResources().getString(R.string.helloText);
        editText = getResources().getString(R.string.editText);
        removeText = getResources().getString(R.string.removeText);
        profileSaveText = getResources().getString(R.string.profileSaveText);
        yesText = getResources().getString(R.string.yes);
        noText = getResources().getString(R.string.no);
        profileSaveChangeText = getResources().getString(R.string.profileSaveChangeText);
        String oKText = getResources().getString(R.string.oKText);
        boolean isITGoToProfile = getIntent().getBooleanExtra("iSItGoToProfile", false);
        // Reads the stored avatar path and first name and applies them to the header.
        setUserData();
        // Must run before initViewPager, which uses profilePager and the radio buttons found here.
        initViews();
        initViewPager();
        keyBoardHide();
        // Initial styling matches the pager's first page, index 0, the passport page.
        changeToPasport();
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        int width = mDisplay.getWidth();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the position PrefrenceUtils holds from the last onPause, so a drag made before
        // leaving the screen survives the return.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(ProfileActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(ProfileActivity.this));
    }

    /**
     * An empty "user_pic" leaves the avatar as the layout sets it. A name such as "Sam" shows
     * helloText followed by "Sam", and an empty name hides the greeting with INVISIBLE, which
     * keeps its layout space.
     */
    public final void setUserData() {
        profileImg = prefrence.getString("user_pic", "");
        if (profileImg.length() > 0) {
            setProfileImage(profileImg);
        }
        String textHello = prefrence.getString("first_name", "");
        if (textHello.length() > 0) {
            text_hello.setText(helloText + textHello);
            text_hello.setVisibility(View.VISIBLE);
        } else {
            text_hello.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Applies the same greeting rule as setUserData, but to the name passed in instead of the
     * stored one; a null name throws on length().
     */
    public void updateTitleText(String firstname) {
        if (firstname.length() > 0) {
            text_hello.setText(helloText + firstname);
            text_hello.setVisibility(View.VISIBLE);
        } else {
            text_hello.setVisibility(View.INVISIBLE);
        }
    }

    public final void keyBoardHide() {
        // A tap on the root layout itself hides the keyboard; child views with their own click
        // listeners take their taps before the root sees them.
        findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(ProfileActivity.this);
            }
        });
    }

    public final void initViews() {
        // Each view registered here sends its clicks to this activity's onClick, which switches on
        // the view id.
        btnFill = (ImageView) findViewById(R.id.fill_btn);
        btnFill.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_save_profile);
        btnSave.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.edit_img_btn).setOnClickListener(this);
        findViewById(R.id.personal_btn).setOnClickListener(this);
        findViewById(R.id.pasport_btn).setOnClickListener(this);
        // profile_pic is the CircleImageView that setProfileImage later fills.
        findViewById(R.id.profile_pic).setOnClickListener(this);
        findViewById(R.id.data_ctx).setOnClickListener(this);
        profilePager = (CustomViewPager) findViewById(R.id.profile_pager);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        // Sized at half the drawable's intrinsic size, so a 120 by 120 drawable gives a 60 by 60
        // button.
        floatImageBt = new DragFloatImageView(this);
        Drawable d = getResources().getDrawable(R.drawable.messagefloatingbutton);
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(ProfileActivity.this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(ProfileActivity.this));
        parent.addView(floatImageBt, lp);
        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message module opens only when the external-storage permission check returns
                // true; otherwise the tap does nothing here.
                if (PermissionCheck.readAndWriteExternalStorage(ProfileActivity.this)) {
                    MainApplication.openMessageModule(floatImageBt, ProfileActivity.this);
                }

            }
        });
        viewradioGroup = (RadioGroup) findViewById(R.id.viewradioGroup);
        bt_personal = (RadioButton) findViewById(R.id.bt_personal);
        bt_passport = (RadioButton) findViewById(R.id.bt_passport);
        // bt_personal moves to page 1 and bt_passport to page 0. Radio checks and page changes
        // feed each other, because setCurrentItem leads to onPageSelected, which sets the checks
        // again.
        viewradioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if (bt_personal.getId() == id) {
                    Utils.hideSoftKeyboard(ProfileActivity.this);
                    PassportFragment mPassportFragment = ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0));
                    profilePager.setCurrentItem(1, true);
                } else if (bt_passport.getId() == id) {
                    Utils.hideSoftKeyboard(ProfileActivity.this);
                    PersonalFragment mPersonalFragment = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1));
                    profilePager.setCurrentItem(0, true);
                }
            }
        });

    }

    /**
     * Hands OCR results to both fragments; a fragment not yet added to the activity is skipped, so
     * its fields stay as they are.
     */
    public void updateView(JSONObject data) {
        PersonalFragment fragment3 = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1));
        if (fragment3.isAdded()) {
            fragment3.updateViewsOCR(data);
        }
        PassportFragment fragment2 = ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0));
        if (fragment2.isAdded()) {
            fragment2.updateViewsOCR(data);
        }
    }

    public final void initViewPager() {
        fragments.add(new PassportFragment());
        fragments.add(new PersonalFragment());
        Utils.SOP("list size ==" + fragments.size());
        // The adapter gets the list built just above, so page count and page order follow the
        // list.
        profilePager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        Utils.SOP("total page ==" + profilePager.getAdapter().getCount());
        // Swipes and programmatic changes both arrive at onPageSelected; position 1 styles and
        // checks the personal side, and any other position the passport side.
        profilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                GLog.GlogText("onPageScrollStateChanged", "onPageScrollStateChanged" + state);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                GLog.GlogText("onPageSelected", "onPageSelected" + position);
                if (position == 1) {
                    Utils.SOP("date00 ==");
                    changeToPersonal();
                    bt_personal.setChecked(true);
                    bt_passport.setChecked(false);
                } else {
                    changeToPasport();
                    bt_personal.setChecked(false);
                    bt_passport.setChecked(true);
                }
            }
        });
        // The launching intent may carry "passport" and "highlight" flags, both defaulting to
        // false when absent.
        Intent it = getIntent();
        boolean pasport = it.getBooleanExtra("passport", false);
        if (pasport) {
            GLog.GlogText("getBooleanExtra_passport", "getBooleanExtra_passport2");
            // Posted to the pager's message queue, so page 0 is selected after onCreate returns
            // and the pager has been laid out.
            profilePager.post(new Runnable() {
                @Override
                public void run() {
                    profilePager.setCurrentItem(0);
                    GLog.GlogText("getBooleanExtra_passport", "getBooleanExtra_passport");
                }
            });
        }
        boolean highlight = it.getBooleanExtra("highlight", false);
        if (highlight) {
            // Posted for the same reason, so both fragments have had a chance to attach before
            // highlightHint touches them.
            profilePager.post(new Runnable() {
                @Override
                public void run() {
                    PersonalFragment mPersonalFragment = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1));
                    mPersonalFragment.highlightHint();
                    PassportFragment mPassportFragment = ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0));
                    mPassportFragment.highlightHint();
                }
            });
        }


    }

    /**
     * Swaps only the backgrounds and icons of the two page buttons; the pager page is not changed
     * here.
     */
    public final void changeToPersonal() {
        findViewById(R.id.personal_btn).setBackgroundResource(R.drawable.check_personal);
        findViewById(R.id.pasport_btn).setBackgroundResource(R.drawable.uncheck_passport);
        ((ImageView) findViewById(R.id.personal_img)).setImageResource(R.drawable.personal_details_button_selected);
        ((ImageView) findViewById(R.id.pasport_img)).setImageResource(R.drawable.passport_details_button_unselected);
    }

    /**
     * The passport-side counterpart of changeToPersonal, with the selected and unselected images
     * swapped.
     */
    public final void changeToPasport() {
        findViewById(R.id.pasport_btn).setBackgroundResource(R.drawable.check_passport);
        findViewById(R.id.personal_btn).setBackgroundResource(R.drawable.uncheck_personal);

        ((ImageView) findViewById(R.id.personal_img)).setImageResource(R.drawable.personal_details_button_unselected);
        ((ImageView) findViewById(R.id.pasport_img)).setImageResource(R.drawable.passport_details_button_selected);
    }

    @Override
    public void onClick(View view) {
        // Runs for every click before the switch, so each button also dismisses the keyboard.
        Utils.hideSoftKeyboard(ProfileActivity.this);
        switch (view.getId()) {
            // pasport_btn selects page 0 and personal_btn page 1, with a smooth scroll;
            // onPageSelected then restyles the buttons.
            case R.id.pasport_btn:
                Utils.hideSoftKeyboard(ProfileActivity.this);
                PersonalFragment mPersonalFragment = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1));
                profilePager.setCurrentItem(0, true);
                break;
            case R.id.personal_btn:
                Utils.hideSoftKeyboard(ProfileActivity.this);
                PassportFragment mPassportFragment = ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0));
                profilePager.setCurrentItem(1, true);
                break;
            case R.id.fill_btn:
                String rightText = getResources().getString(R.string.profileTitleRightText);
                // Shows the profileTitleRightText message in a simple dialog, with closeText as
                // its button label.
                Utils.showMessageDialog(ProfileActivity.this, "" + closeText, "" + rightText);

                break;
            case R.id.btn_save_profile:
                // Posted to the pager so validation and saving run after the current click has
                // been handled.
                profilePager.post(new Runnable() {
                    @Override
                    public void run() {
                        // isCardDataValid answers "OK" or a message for the user; any other text
                        // blocks the save.
                        String msgs = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).isCardDataValid();
                        if (!msgs.equals("OK")) {
                            String edit = getResources().getString(R.string.editText);
                            String remove = getResources().getString(R.string.removeText);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                            // Edit only closes the dialog and keeps the entered card data, while
                            // remove closes it and calls clearCC, so the user can press save
                            // again.
                            builder.setMessage(msgs)
                                    .setPositiveButton("" + edit, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();

                                        }
                                    })
                                    .setNegativeButton("" + remove, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).clearCC();

                                        }
                                    });
                            builder.show();
                        } else {
                            ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).saveData();
                            ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0)).saveData();
                            String saveText = getResources().getString(R.string.profileSaveText);
                            Toast.makeText(ProfileActivity.this, "" + saveText, Toast.LENGTH_SHORT).show();
                            // Re-reads "first_name" after both saves, so the greeting shows
                            // whatever the saves stored, or hides when it is empty.
                            String firstname = prefrence.getString("first_name", "");
                            if (firstname.length() > 0) {
                                text_hello.setText(helloText + firstname);
                                text_hello.setVisibility(View.VISIBLE);
                            } else {
                                text_hello.setVisibility(View.INVISIBLE);
                            }
                        }


                    }
                });

                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.confirmation_dialog_submit:
                // Reads the booking number typed into the dialog's edit text.
                String bookingid = ((EditText) alertDialog.findViewById(R.id.confirmation_dialog_edittext)).getText().toString();
                // An empty entry only shows a toast; nothing is stored and no request starts.
                if (bookingid.isEmpty()) {
                    String noBookingText = getResources().getString(R.string.fetchProfileText);
                    Toast.makeText(ProfileActivity.this, "" + noBookingText, Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit() writes synchronously, so the booking id is stored before the background
                // fetch below starts.
                prefrence.edit().putString("booking_id", bookingid).commit();

                // Disables the inputs and swaps the buttons for a loading indicator until the
                // request returns.
                setDialogEnabled(false);
                // getProfile(false) runs on the Bolts background pool; the continuation then moves
                // the UI work to the main thread with runOnUiThread.
                Task.callInBackground(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return PortalAPIManager.getInstance(ProfileActivity.this).getProfile(false);
                    }
                }).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDialogEnabled(true);
                                String content = task.getResult();
                                // Error results carry a 7-character "Error: " prefix. For example
                                // "Error: {\"error\":\"Not found\"}" leaves {"error":"Not found"},
                                // and the dialog shows "Not found", or an empty message when the
                                // key is missing.
                                if (content.startsWith("Error: ")) {
                                    String msg = content.substring(7);
                                    // The booking dialog is closed on both the error and the
                                    // success path once the request has returned.
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    try {
                                        final JSONObject data = new JSONObject(msg);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                        builder.setMessage(data.optString("error") + "").setCancelable(true)
                                                .setPositiveButton(closeText + "", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                        AlertDialog alert11 = builder.create();
                                        alert11.show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                    try {
                                        // On success the whole response is parsed once and the
                                        // same object is passed to both fragments' updateViews.
                                        final JSONObject data = new JSONObject(content);
                                        profilePager.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0)).updateViews(data);
                                                ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).updateViews(data);
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                        // The continuation's Void result is not used.
                        return null;
                    }
                });

                break;
            case R.id.confirmation_dialog_cancel:
                // The null and isShowing checks let cancel run even if the dialog is already gone.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            // The avatar and its edit button pick a new photo, which onActivityResult stores.
            case R.id.edit_img_btn:
            case R.id.profile_pic:
                // Request code 100 is the one onActivityResult accepts.
                startActivityForResult(new Intent(ProfileActivity.this, ChooseImageActivity.class), 100);
                break;
            // Asks for the booking number; its submit and cancel buttons come back to this onClick.
            case R.id.data_ctx:
                // The dialog is inflated from fetch_profile_dialog by show(), so its buttons can
                // be looked up right after and sent to this same onClick.
                alertDialog = new AlertDialog.Builder(ProfileActivity.this).setView(R.layout.fetch_profile_dialog).show();
                alertDialog.findViewById(R.id.confirmation_dialog_submit).setOnClickListener(this);
                alertDialog.findViewById(R.id.confirmation_dialog_cancel).setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Needs alertDialog to be showing with the fetch_profile_dialog layout; false shows the
     * loading indicator and hides submit and cancel, and true reverses that.
     */
    public final void setDialogEnabled(boolean isEnabled) {
        alertDialog.findViewById(R.id.confirmation_dialog_edittext).setEnabled(isEnabled);
        alertDialog.findViewById(R.id.confirmation_dialog_submit).setEnabled(isEnabled);
        alertDialog.findViewById(R.id.confirmation_dialog_cancel).setEnabled(isEnabled);
        if (isEnabled) {
            alertDialog.findViewById(R.id.confirmation_loading).setVisibility(View.GONE);
            alertDialog.findViewById(R.id.confirmation_dialog_submit).setVisibility(View.VISIBLE);
            alertDialog.findViewById(R.id.confirmation_dialog_cancel).setVisibility(View.VISIBLE);
        } else {
            alertDialog.findViewById(R.id.confirmation_loading).setVisibility(View.VISIBLE);
            alertDialog.findViewById(R.id.confirmation_dialog_submit).setVisibility(View.GONE);
            alertDialog.findViewById(R.id.confirmation_dialog_cancel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the button's current position so onResume and initViews can put it back.
        PrefrenceUtils.saveMessageXpoint(ProfileActivity.this, floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(ProfileActivity.this, floatImageBt.getY());
    }

    /**
     * Finds the largest power of two that still keeps both halved dimensions above the request. A
     * 1200 by 1600 image with 300 by 300 requested gives halves of 600 and 800; 600/1 and 800/1
     * pass, so the size doubles to 2, then 600/2 = 300 is not above 300 and the loop stops at 2.
     * An image no larger than the request returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "image_path" extra is only checked for being non-empty. The image shown and stored
        // is always the file from Utils.getImageFile with index 0.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Anything other than request 100 with RESULT_OK is ignored, as is a null intent.
            if (data != null && data.getStringExtra("image_path").length() > 0) {
                path = Utils.getImageFile(ProfileActivity.this, 0).getAbsolutePath();
                setProfileImage(path);
                // Storing the path under "user_pic" lets setUserData reload the same avatar on the
                // next onCreate.
                prefrence.edit().putString("user_pic", path).commit();
            }
        }
    }

    public final void setProfileImage(String path) {
        // A path that does not exist leaves the current image unchanged. An IOException is only
        // logged.
        try {
            File f = new File(path);
            if (f.exists()) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                // With inJustDecodeBounds the first decode returns no bitmap and only fills
                // outWidth and outHeight, which calculateInSampleSize needs.
                o.inJustDecodeBounds = true;
                // Each decode opens its own stream, since the first pass consumes the one it
                // reads.
                try (FileInputStream in = new FileInputStream(f)) {
                    BitmapFactory.decodeStream(in, null, o);
                }
                // A 300 by 300 target sets how far the image is subsampled before it is shown in
                // the round avatar.
                int inSampleSize = calculateInSampleSize(o, 300, 300);
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = inSampleSize;
                Bitmap b;
                try (FileInputStream in = new FileInputStream(f)) {
                    b = BitmapFactory.decodeStream(in, null, o2);
                }
                CircleImageView profile_pic = (CircleImageView) findViewById(R.id.profile_pic);
                profile_pic.setImageBitmap(b);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first checks the card data; any result other than "OK" shows the edit/remove dialog
        // and the activity stays open.
        String msgs = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).isCardDataValid();
        if (msgs != "OK") {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                    builder.setMessage(msgs)
                                            .setPositiveButton("" + editText, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();

                                                }
                                            })
                                            .setNegativeButton("" + removeText, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                    ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).clearCC();

                                                }
                                            });
                                    builder.show();



        } else {
                
            // With valid card data the change checks run in a post on the pager: personal changes
            // first, passport changes only when the personal page reports none.
            profilePager.post(new Runnable() {
                @Override
                public void run() {
                    GLog.GlogText("onBackPressedcurrentItem", "onBackPressedcurrentItem" + profilePager.getCurrentItem());
                    boolean isMadeChanges = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).checkIsItMadeChanges();
                    GLog.GlogText("isMadeChanges", "isMadeChanges" + isMadeChanges);
                    if (isMadeChanges) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setMessage(profileSaveChangeText + "")
                                .setPositiveButton("" + noText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                       
                                        finish();
                                    }
                                })
                                .setNegativeButton("" + yesText, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        profilePager.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Validation runs again inside the save path, and an
                                                // invalid result shows the edit/remove dialog
                                                // instead of closing.
                                                String msgs = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).isCardDataValid();
                                                if (msgs != "OK") {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                                    builder.setMessage(msgs)
                                                            .setPositiveButton("" + editText, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();

                                                                }
                                                            })
                                                            .setNegativeButton("" + removeText, new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                    ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).clearCC();

                                                                }
                                                            });
                                                    builder.show();

                                                } else {
                                                    ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).saveData();
                                                    ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0)).saveData();
                                                    Toast.makeText(ProfileActivity.this, "" + profileSaveText, Toast.LENGTH_SHORT).show();
                                                    // Saves personal then passport data, shows the saved
                                                    // toast and then closes the activity.
                                                    ProfileActivity.super.finish();
                                                }
                                            }
                                        });

                                    }
                                });
                        builder.show();
                    } else {
                        // Reached only when the personal fragment reports no changes; the passport
                        // fragment is asked the same question.
                        boolean isMadeChangesofPassport = ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0)).isMadeChangesOfPassport();
                        GLog.GlogText("currentItem==1", "currentItem==1" + isMadeChangesofPassport);
                        if (isMadeChangesofPassport) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                            // Same save prompt as the personal branch, with the same no-leaves and
                            // yes-saves buttons.
                            builder.setMessage(profileSaveChangeText)
                                    .setPositiveButton("" + noText, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            finish();


                                        }
                                    })
                                    .setNegativeButton("" + yesText, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            profilePager.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The yes path revalidates and saves both fragments
                                                    // exactly as in the personal branch.
                                                    String msgs = ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).isCardDataValid();
                                                    if (msgs != "OK") {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                                        builder.setMessage(msgs)
                                                                .setPositiveButton("" + editText, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();

                                                                    }
                                                                })
                                                                .setNegativeButton("" + removeText, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                        ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).clearCC();

                                                                    }
                                                                });
                                                        builder.show();

                                                    } else {
                                                        ((PersonalFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(1)).saveData();
                                                        ((PassportFragment) ((ViewPagerAdapter) profilePager.getAdapter()).getItem(0)).saveData();
                                                        Toast.makeText(ProfileActivity.this, "" + profileSaveText, Toast.LENGTH_SHORT).show();
                                                        ProfileActivity.super.finish();
                                                    }
                                                }
                                            });
                                           
                                        }
                                    });
                            builder.show();
                        } else {
                            // Neither fragment reports changes, so the activity closes with no
                            // prompt.
                            ProfileActivity.this.finish();
                        }

                    }
                }
            });

        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the go-to-profile flag in PrefrenceUtils whenever this activity is destroyed.
        PrefrenceUtils.saveISItGoToProfile(ProfileActivity.this, false);
    }
}
