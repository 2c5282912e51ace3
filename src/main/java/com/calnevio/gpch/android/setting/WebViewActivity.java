/*
 * Shows the app's terms page in a WebView and serves local asset files to that WebView through a
 * custom client. onCreate reads the header text and the stored language choice, then loads the
 * English or Chinese terms page from the app assets. MyWebClient catches every request whose URL
 * holds "android_asset" and answers it with a stream opened from the assets folder; other URLs
 * keep the default handling. The constructor also joins the stylesheet links and the built-in HTML
 * section into a complete page string held in a local variable.
 */
package com.calnevio.gpch.android.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.IOException;

public  class WebViewActivity extends BaseActivity {
    /**
     * Header text for the top bar, read from the string resource in onCreate and shown in the
     * utility_header view.
     */
    public String terms;

    /**
     * HTML fragment with a title, a last-updated line and nine numbered <h2> sections of legal
     * text separated by <br> tags. It is a section element only, with no html, head or body, so it
     * is wrapped by the constructor.
     */
    public String section1 = "<section id=\"section1\" class=\"hero2 container\">\n" +
            "\t\t<p>\n" +
            "\t\t\t</p><h1>" +
            "Acme End User License Agreement" +
            "</h1>\n" +
            " <h4>Last updated: February 17, 2017</h4>\n" +
            "These terms and conditions, as may be amended from time to time, apply to all our services directly or indirectly (through distributors) made available online, through any mobile device, by email or by telephone. By accessing, browsing and using our Apps or any of our applications through whatever platform (hereafter collectively referred to as the \"app\") and/or by using the app, you acknowledge and agree to have read, understood and agreed to the terms and conditions set out below (including the privacy statement). These pages, the content and infrastructure of these pages, and the document-less check-in and access service provided through the app (the \"service\") are owned, operated and provided by Acme, Inc. (www.acme.example, www.acmeglobal.example, Acme, us, we, or our) and are provided for your personal, non-commercial use only, subject to the terms and conditions set out below.\n" +
            "<br><br>\n" +
            "<h2>" +
            "1. Scope of our Service" +
            "</h2>\n" +
            "Through the website and app, we (Acme, Inc. and its affiliate Value Added Reseller partners) provide an online platform through which all types of temporary accommodations and gated properties (for example hotels, motels, hostels (accommodation), corporate real estate, and member clubs (property), can provide document-less check-in and access for users. By checking-in using Acme app, you enter into a direct (legally binding) contractual relationship with the accommodation or property provider at which you check-in and access. From the point at which you make access, we act solely as an intermediary between you and the accommodation or property, transmitting the details of your profile information and/or reservation to the relevant accommodation or property owner, and sending property a confirmation email for and on behalf of the user. When rendering our services, the information that we disclose is based on the information provided to us by users. As such, the users are fully responsible for updating all accurate profile information, and other information which is displayed in our apps. Although we will use reasonable skill and care in performing our services we will not verify if, and cannot guarantee that, all information is accurate, complete or correct, nor can we be held responsible for any errors (including manifest and typographical errors), any interruptions (whether due to any (temporary and/or partial) breakdown, repair, upgrade or maintenance of our apps or otherwise), inaccurate, misleading or untrue information or non-delivery of information. Each user and property remains responsible at all times for the accuracy, completeness and correctness of the information (including the user profile details) displayed in our apps. our apps does not constitute and should not be regarded as a recommendation or endorsement of the user, claimed identity, or profile details. You are not allowed to re-sell, deep-link, use, copy, monitor (e.g. spider, scrape), display, download or reproduce any content or information, software, products or services available in our Apps for any commercial or competitive activity or purpose.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "2. Privacy and Cookies\n" +
            "</h2>\n" +
            "Acme respects your privacy and check-in profile information. Therefore, Acme does not keep any of your check-in profile information, credit card information or location information. All your information are only stored on your own smartphone. In addition, As long as your mobile is connected to Internet you are trackable. Therefore, Acme is designed to check-in to provide ultimate privacy to its users. It works exactly the same as your physical travel document.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "3. Free of Charge\n" +
            "</h2>\n" +
            "Our document-less check-in service is free of charge for users. We will not charge you for our service or add any additional fees to the amount you pay to the property or facility normally to use its services.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "4. Payment\n" +
            "</h2>\n" +
            "Acme does not keep any of your payment information such as credit card details. You will have to make payment to the property you are checking-in on arrival if the facility requires payment for the services rendered.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "5. Further Correspondence\n" +
            "</h2>\n" +
            "By completing a booking, you agree to receive (i) an email which we may send you shortly prior to your arrival date, giving you information on your destination and providing you with certain information and offers (including third party offers to the extent that you have actively opted in for this information) relevant to your reservation and destination, and (ii) an email which we may send to you promptly after your stay inviting you to complete our guest review form. Please see our privacy and cookies policy for more information about how we may contact you.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "6. Disclaimer\n" +
            "</h2>\n" +
            "Subject to the limitations set out in these terms and conditions and to the extent permitted by law, we shall only be liable for direct damages actually suffered, paid or incurred by you due to an attributable shortcoming of our obligations in respect to our services, up to an aggregate amount of the aggregate cost of your reservation as set out in the confirmation email (whether for one event or series of connected events). However and to the extent permitted by law, neither we nor any of our officers, directors, employees, representatives, subsidiaries, affiliated companies, distributors, affiliate (value added reseller) partners, licensees, agents or others involved in creating, sponsoring, promoting, or otherwise making available the app and its contents shall be liable for (i) any punitive, special, indirect or consequential loss or damages, any loss of production, loss of profit, loss of revenue, loss of contract, loss of or damage to goodwill or reputation, loss of claim, (ii) any inaccuracy relating to the (descriptive) information (including rates, availability or ratings) of the accommodation or property as made available in our apps, (iii) the services rendered or the products offered by the accommodation/property provider or other business partners, (iv) any (direct, indirect, consequential or punitive) damages, losses or costs suffered, incurred or paid by you, pursuant to, arising out of or in connection with the use, inability to use or delay of our apps, or (v) any (personal) injury, death, property damage, or other (direct, indirect, special, consequential or punitive) damages, losses or costs suffered, incurred or paid by you, whether due to (legal) acts, errors, breaches, (gross) negligence, willful misconduct, omissions, non-performance, misrepresentations, tort or strict liability by or (wholly or partly) attributable to the accommodation or any of our other business partners (including any of their employees, directors, officers, agents, representatives or affiliated companies) whose products or service are (directly or indirectly) made available, offered or promoted on or through the website and app, including any (partial) cancellation, overbooking, strike, force majeure or any other event beyond our control. Acme is not liable or responsible for the remittance, collection, withholding or payment of the relevant taxes due on the accommodation or facility usage fees to the relevant tax authorities.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "7. Intellectual Property Rights\n" +
            "</h2>\n" +
            "Unless stated otherwise, the software required for our services or available on or used by our apps and the intellectual property rights (including the copyrights) of the contents and information of and material in our apps are owned by Acme, Inc., its suppliers or providers. Acme exclusively retains ownership of all rights, title and interest in and to (all intellectual property rights of) (the look and feel (including infrastructure) of) the apps and website on which the service is made available and you are not entitled to copy, scrape, (hyper-/deep)link to, publish, promote, market, integrate, utilize, combine or otherwise use the content (including any translations thereof) or our brand without our express written permission. To the extent that you would (wholly or partly) use or combine our (translated) content or would otherwise own any intellectual property rights in the app or website, you hereby assign, transfer and set over all such intellectual property rights to Acme. Any unlawful use or any of the aforementioned actions or behavior will constitute a material infringement of our intellectual property rights (including copyright and database right).\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "8. Miscellaneous\n" +
            "</h2>\n" +
            "To the extent permitted by law, these terms and conditions and the provision of our services shall be governed by and construed in accordance with California law and any dispute arising out of these general terms and conditions and our services shall exclusively be submitted to the competent courts in California, United States. The original US English version of these terms and conditions may have been translated into other languages. The translated version is a courtesy and office translation only and you cannot derive any rights from the translated version. In the event of a dispute about the contents or interpretation of these terms and conditions or inconsistency or discrepancy between the US English version and any other language version of these terms and conditions, the US English language version to the extent permitted by law shall apply, prevail and be conclusive. The US English version is available in our apps or shall be sent to you upon your written request. If any provision of these terms and conditions is or becomes invalid, unenforceable or non-binding, you shall remain bound by all other provisions hereof. In such event, such invalid provision shall nonetheless be enforced to the fullest extent permitted by applicable law, and you will at least agree to accept a similar effect as the invalid, unenforceable or non-binding provision, given the contents and purpose of these terms and conditions.\n" +
            "<br><br>\n" +
            "<h2>\n" +
            "9. About Acme, Inc. and Subsidiaries\n" +
            "</h2>\n" +
            "The service is rendered by Acme, Inc. which is a private limited liability corporation, incorporated under the laws of the California having its corporate headquarters at 100 Example Way, Sample City, CA 00000, United States. Supported by various affiliated group companies (\"subsidiaries\") throughout the world. The subsidiaries only provide an internal supporting role to and for the benefit of Acme, Inc. Certain designated support companies render limited customer care support services. The support companies do not have any power or authority to render the service, to represent Acme or to enter into any contract in the name of, for or on behalf of Acme. You do not have a (legal or contractual) relationship with the support companies. The support companies do not operate and are not authorized to act as any form of process or service agent of Acme. Acme does not accept nor assume any domicile at any place, location or office in the world (also not at the office of its support companies), other than its registered office in California, United States.\n" +
            "<br><br>\n" +
            "<p></p>\n" +
            "\t</section>";

    public String assetsFontCSS = "<link href=\"file:///android_asset/myfont.css\" rel=\"stylesheet\" type=\"text/css\"/>";
    /**
     * Second stylesheet link, built the same way as assetsFontCSS and placed right after it in the
     * generated head, so its rules come later in the cascade.
     */
    public String assetsbodyCSS = "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>";

    /**
     * Field initializers run before this body, so section1 and both CSS link strings already hold
     * their values when they are joined here. The result is a full XHTML document: the two link
     * tags in the head, then section1 inside a body with an inline white background.
     */
    public WebViewActivity() {
        String html1 = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en-US\" lang=\"en-US\"><head>" +
                assetsFontCSS + "\n" +
                assetsbodyCSS + "\n" +
                "</head>" +
                "<body style=\"background-color:white;\">\n" +
                section1 +

                "</body></html>";
    }


    /**
     * Assigned in onCreate from the utility_webview view of the activity_simple_fragment layout;
     * any use before onCreate finds it null.
     */
    public WebView webview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's setup has to run before setContentView and the view lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        // Read from resources here rather than in a field initializer, because getResources()
        // depends on the activity context, which is not ready when fields are initialized.
        terms = getResources().getString(R.string.terms);
        getIntent().getStringExtra("url");
        // The cast assumes utility_webview in this layout is a WebView; any other view type fails
        // here with a ClassCastException.
        webview = (WebView) findViewById(R.id.utility_webview);
        // A transparent background lets the layout behind the WebView show until the page draws
        // its own, which the generated page sets to white.
        webview.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is turned on for every page this WebView loads, the local terms files
        // included.
        webview.getSettings().setJavaScriptEnabled(true);
        // Zoom controls and zoom support are both switched off, so the terms page stays at the
        // scale its own CSS gives it.
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
        webview.setVerticalScrollBarEnabled(true);
        // Only vertical scrolling is offered; the page is expected to wrap to the screen width.
        webview.setHorizontalScrollBarEnabled(false);

        // The language choice comes from stored preferences and picks which asset file is loaded.
        // Only "ENG" and "CN" are matched, so for any other value no URL is loaded and the WebView
        // stays empty under the header.
        String languageCode = PrefrenceUtils.readLanguageChoose(getApplicationContext());
        if(languageCode.equals("ENG")) {
            webview.loadUrl("file:///android_asset/terms.html");
        } else if(languageCode.equals("CN")) {
            webview.loadUrl("file:///android_asset/terms_cn.html");
        }

        // Installs the asset-serving client; from here on every resource request of this WebView
        // goes through MyWebClient.shouldInterceptRequest.
        webview.setWebViewClient(new MyWebClient());
        // Forces the WebView visible in case the layout declares it hidden or gone.
        webview.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.utility_header)).setText("" + terms);
        // The back button in the header acts like the system back key and ends this screen through
        // onBackPressed.
        findViewById(R.id.utility_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Declared as an inner, non-static class so it can call the enclosing activity's getAssets()
     * to open files.
     */
    public class MyWebClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // The default WebViewClient implementation returns null, which tells the WebView to
            // load the URL itself. That value is kept as the answer for every URL that is not an
            // asset, and for assets that fail to open.
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            // Requests for android_asset files are served straight from the app's assets
            if(url != null && url.contains("android_asset")){

                String fileName = url.substring(url.indexOf("id_asset/") + 9 , url.length());
                try {
                    // Every asset is served as text/html
                    response = new WebResourceResponse("text/html", "UTF8", getAssets().open(fileName));
                } catch (IOException e) {
                    // If the file cannot be opened, for example a name that does not exist in the
                    // assets folder, the trace is printed and response stays at the default from
                    // the super call, so the WebView handles the URL on its own.
                    e.printStackTrace();
                }
            }
            // Returns either the asset stream built above or the default value; the WebView closes
            // the stream after reading the response.
            return response;
        }
    }

}
