package com.calnevio.gpch.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.calnevio.gpch.android.checkin.KeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.host.RoomController;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomControlActivityTest.PostingWebView.class)
public class RoomControlActivityTest {

    /** Robolectric's WebView loads nothing; this one keeps what postUrl was given. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the screen calls postUrl; a later call overwrites the earlier values.
         */
        String postedUrl;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postData = data;
        }
    }

    /** Posts the form to the controller as the WebView would, and returns where it redirects. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header of the controller's answer can be
        // read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and makes the headers available.
        c.getResponseCode();
        // Location may be relative, so it is resolved against the posted URL to give an absolute
        // address.
        return new URL(new URL(url), c.getHeaderField("Location")).toString();
    }

    @Test
    public void theKeysAccountIsPostedToTheRoomsControllerPage() throws Exception {
        String controller = RoomController.start();
        RoomController.addAccount("0405", "guest0405", "room control");
        // Dropping the singleton makes the key below land in a fresh KeyManager rather than one
        // left over from another test.
        KeyManager.mInstance = null;
        KeyManager.getInstance(RuntimeEnvironment.getApplication()).saveDoorKey("{\"doorName\":\"0405\",\"expiryTime\":-1,"
                + "\"jung\":{\"username\":\"guest0405\",\"password\":\"room control\",\"client\":\"0405\"}}");
        RoomControlActivity screen = Robolectric.buildActivity(RoomControlActivity.class).setup().get();
        PostingWebView web = Shadow.extract(screen.mWebView);

        // The door name 0405 becomes the path segment of the controller's login page.
        assertEquals(controller + "/0405/login.html", web.postedUrl);
        String form = new String(web.postData, StandardCharsets.UTF_8);
        // The form is URL-encoded, so the space in the password is sent as a plus sign.
        assertEquals("username=guest0405&password=room+control", form);
        String page = post(web.postedUrl, form);
        // The redirect after a successful login is left for the WebView to load, and the error
        // view stays hidden.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(screen.mWebView, page));
        assertEquals(View.GONE, screen.mErrorView.getVisibility());

        // A refused login sends the page back to login.html, which the screen shows as its error view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(screen.mWebView, post(web.postedUrl, "username=guest0405&password=x")));
        assertEquals(View.VISIBLE, screen.mErrorView.getVisibility());
    }
}
