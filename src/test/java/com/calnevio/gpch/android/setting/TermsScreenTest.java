/*
 * Opens WebViewActivity with an intent whose url extra names the terms asset. It checks that the
 * web view loaded that URL, that the page served for it contains the expected heading, and that
 * the header text reads Terms and Conditions.
 */
package com.calnevio.gpch.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnevio.gpch.android.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TermsScreenTest {

    @Test
    public void termsScreenShowsTheTermsAsset() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/terms.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.utility_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms.html", url);
        // The page body is got by asking the activity's own WebViewClient to intercept the loaded
        // URL. So the check covers what the client serves for that URL.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        // The \A delimiter matches only at the start of input, so the Scanner returns the whole
        // stream as one token.
        assertTrue(new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next()
                .contains("<h1>Acme End User License Agreement</h1>"));
        assertEquals("Terms and Conditions", ((TextView) activity.findViewById(R.id.utility_header)).getText().toString());
    }
}
