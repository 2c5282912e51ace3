/*
 * Loads an in-room control web page into a WebView by posting credentials, taken from the first
 * stored key's account, to a login URL. When there is no key, no password, no network, a load
 * error, a rejected certificate, a navigation back to login.html or no page finish within 15
 * seconds, it switches to an error view. onCreate calls initViews, which sets up the WebView
 * clients, settings and cookies before calling loadWebView; the refresh button runs loadWebView
 * again. A draggable message button is sized, placed and saved the same way as on the pre-arrival
 * screen.
 */
package com.calnevio.gpch.android.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.calnevio.gpch.android.MainApplication;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.PermissionCheck;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.LoadingDialog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RoomControlActivity extends BaseActivity {

    public WebView mWebView;
    public View mErrorView, mLoader, mRefreshBtn;
    public LoadingDialog loadingDialog = null;
    public String NoHotelKeyFoundText;
    public String ErrorOpenInRoomText;
    public DragFloatImageView floatImageBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_control);
        String closeButtonText = getResources().getString(R.string.closeText);
        String roomControlText = getResources().getString(R.string.ROOMCONTROLText);
        NoHotelKeyFoundText = getResources().getString(R.string.NoHotelKeyFoundText);
        ErrorOpenInRoomText = getResources().getString(R.string.ErrorOpenInRoomText);
        initViews();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.parent);
        //Create our moving button
        floatImageBt = new DragFloatImageView(this);
        // Sizes the floating button to half the drawable's intrinsic width and height.
        Drawable backGround = getResources().getDrawable(R.drawable.messagefloatingbutton);
        floatImageBt.setBackgroundResource(R.drawable.messagefloatingbutton);
        //Set our moving button size.
        LinearLayout.LayoutParams floatBtParam = new LinearLayout.LayoutParams(backGround.getIntrinsicWidth()/2, backGround.getIntrinsicHeight()/2);
        // Uses the position saved in preferences, shared with PreArrivalSuccessfulActivity.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
        //Add the button.
        layout.addView(floatImageBt, floatBtParam);
        //Set button click listen.
        floatImageBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens messages only when the storage permission check succeeds.
                if(PermissionCheck.readAndWriteExternalStorage(RoomControlActivity.this)) {
                    MainApplication.openMessageModule(floatImageBt, RoomControlActivity.this);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void initViews() {

        findViewById(R.id.utility_web_layout).setVisibility(View.VISIBLE);
        mErrorView = findViewById(R.id.utility_webview_error);
        mLoader = findViewById(R.id.webview_loader);
        // Created before the WebView clients are attached, because their callbacks call
        // showLoading and hideLoading on it.
        loadingDialog = new LoadingDialog(this);
        mWebView = (WebView) findViewById(R.id.utility_webview);
        mRefreshBtn = findViewById(R.id.error_refresh_btn);

        mWebView.setWebViewClient(new WebViewClient() {
            // True while a page load is running; onPageFinished clears it. It is volatile because
            // the timeout thread reads it off the UI thread.
            public volatile boolean timeout = false;
            // Raised on each page start so that a timeout thread from an earlier load can tell a
            // newer load has begun. For example, if page 1 starts and a redirect starts page 2
            // five seconds later, the first thread wakes at 15 s, sees 1 != 2 and does nothing.
            private volatile int pageCount = 0;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.showLoading();
                timeout = true;
                // Captures this load's number for the timeout thread to compare against pageCount
                // when it wakes.
                final int page = ++pageCount;
                // Show the error view if the page has not finished within 15 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the sleep is interrupted, the stack trace is printed and the
                            // check below runs at once.
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The error view appears only if this is still the newest load and no
                        // finish has cleared the flag.
                        if (timeout && page == pageCount) {
                            try {
                                // View changes are posted to the UI thread because this code runs
                                // on the background timer thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.setVisibility(View.GONE);
                                        mLoader.setVisibility(View.GONE);
                                        loadingDialog.hideLoading();
                                        mErrorView.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (Exception e) {
                                // Falls back to a system dialog if posting to the UI thread
                                // throws.
                                DialogUtils.showSystemDialog(RoomControlActivity.this);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the flag stops any pending timeout thread from showing the error.
                // Success is reported on every finished page, including intermediate ones.
                timeout = false;
                Utils.sendToDataCollector(RoomControlActivity.this, Constants.REQUEST_SUCCESS, "IN-ROOM CONTROL", "Success");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mWebView.setVisibility(View.GONE);
                mLoader.setVisibility(View.GONE);
                loadingDialog.hideLoading();
                mErrorView.setVisibility(View.VISIBLE);
                Utils.sendToDataCollector(RoomControlActivity.this, Constants.REQUEST_FAILED, "IN-ROOM CONTROL", "Failed");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reads the common name of the certificate's issuer. A null name takes the cancel
                // branch.
                String issuedBy = error.getCertificate().getIssuedBy().getCName();

                // Only certificates issued by "webserver" are accepted
                if (issuedBy != null && issuedBy.equalsIgnoreCase("webserver")) {
                    handler.proceed();
                } else {
                    handler.cancel();
                    Utils.sendToDataCollector(RoomControlActivity.this, Constants.REQUEST_FAILED, "IN-ROOM CONTROL", "Failed");
                }
            }

            // A navigation to a URL ending in "login.html" is stopped by returning true, and the
            // error view is shown. The first page requested by postUrl is not passed through this
            // method; only later navigations are.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                GLog.GlogText("RoomControl", "shouldOverrideUrlLoading " + url);
                if (url.endsWith("login.html")) {
                    mWebView.setVisibility(View.GONE);
                    mLoader.setVisibility(View.GONE);
                    loadingDialog.hideLoading();
                    mErrorView.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Above 10% progress the loader and dialog are hidden. The timeout flag stays set
                // until onPageFinished runs.
                if(newProgress > 10) {
                    findViewById(R.id.webview_loader).setVisibility(View.GONE);
                    loadingDialog.hideLoading();
                }
            }
        });

        WebSettings settings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        cookieManager.setAcceptCookie(true);

        loadWebView();

        // Retries the whole sequence in loadWebView, including the key and network checks.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWebView();
            }
        });

    }

    public void loadWebView() {

        KeyManager keyManager = KeyManager.getInstance(RoomControlActivity.this);
        // With no stored key, the error view and a toast are shown and the method returns before
        // any request is made.
        if (keyManager.getKeyList().size() == 0) {
            mWebView.setVisibility(View.GONE);
            mLoader.setVisibility(View.GONE);
            loadingDialog.hideLoading();
            mErrorView.setVisibility(View.VISIBLE);
            Toast.makeText(RoomControlActivity.this, NoHotelKeyFoundText, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first key in the collection's iteration order is used.
        SoftwareKey skey = keyManager.getKeyList().iterator().next();
        SoftwareKey.JungAccount jungUser = skey.getJungAccount();

        // An account with a non-empty password is required; otherwise an analytics event naming
        // the key's door is logged and no request is made.
        if (jungUser == null || jungUser.getJungPassword() == null || jungUser.getJungPassword().isEmpty()) {
            mWebView.setVisibility(View.GONE);
            mLoader.setVisibility(View.GONE);
            loadingDialog.hideLoading();
            mErrorView.setVisibility(View.VISIBLE);
            Toast.makeText(RoomControlActivity.this, ErrorOpenInRoomText, Toast.LENGTH_SHORT).show();
            Answers.getInstance().logCustom(new CustomEvent("Room Control Error No JUNG")
                .putCustomAttribute("Room",skey.getmDoorName()));
            return;
        }
        // Builds base + client + "/login.html", so a client of "abc" gives base +
        // "abc/login.html".
        String url = Constants.host("https://192.168.20.66/");
        String client = jungUser.getJungClient();
        // An empty client name falls back to the key's door name as the path segment.
        if (client.isEmpty()) {
            client = skey.getmDoorName();
        }
        url += client + "/login.html";
        String postData = "";
        try {
            // URL-encodes each value so characters such as '&' and '=' in a credential cannot
            // break the form body: "a&b" becomes "a%26b". Java requires every platform to support
            // UTF-8, so this catch does not run in practice, and postData stays "" only if it
            // does.
            postData = "username=" + URLEncoder.encode(jungUser.getJungUsername(), "UTF-8") + "&password=" + URLEncoder.encode(jungUser.getJungPassword(), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With no network, the error view is shown without a toast, and the refresh button can
        // retry.
        if (!Utils.isNetworkAvailable(RoomControlActivity.this)) {
            mWebView.setVisibility(View.GONE);
            mLoader.setVisibility(View.GONE);
            loadingDialog.hideLoading();
           mErrorView.setVisibility(View.VISIBLE);
        }else {
            mWebView.setVisibility(View.VISIBLE);
            loadingDialog.showLoading();
            mErrorView.setVisibility(View.GONE);
            // After URL encoding the body is plain ASCII, so getBytes() gives the same bytes under
            // any default charset. The WebView sends them as a POST body.
            mWebView.postUrl(url, postData.getBytes());
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Saves the button position for the next onResume or for the other screen.
        PrefrenceUtils.saveMessageXpoint(this, floatImageBt.getX());
        PrefrenceUtils.saveMessageYpoint(this, floatImageBt.getY());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved position, which may have been changed on the other screen in the
        // meantime.
        floatImageBt.setX(PrefrenceUtils.readMessageXpoint(this));
        floatImageBt.setY(PrefrenceUtils.readMessageYpoint(this));
    }
}
