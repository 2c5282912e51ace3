package com.calnevio.gpch.android.Utill;

import java.net.URI;

public class Constants {

    public static final String preferece_name = "GPCH_PREFERENCES";

    // Preference keys
    public static final String userId = "userId";
    public static final String logout = "logout";
    public static final String endpointId = "endpointId";
    public static final String oldEndpointId = "oldEndpointId";
    public static final String company = "company";
    public static final String isTutorial = "isTutorial";
    public static final String doorlist = "doorlist";
    public static final String NUM_KEY = "NUM_KEY";
    public static final String KEY_TYPE_BLE = "KEY_TYPE_BLE";
    public static final String FCM_REG_ID = "FCM_REG_ID";

    // Status labels for Utils.sendToDataCollector
    public static final String REQUEST_SUCCESS = "success";
    public static final String REQUEST_FAILED = "failed";

    public static final String NetworkErrorMessage = "Network error. Please check your internet connection and try again.";

    // Card types: the index is the stored cc_type; CC_TYPE_CODE holds the code sent for the same index.
    public static final String[] CC_TYPE_NAME = {"Visa", "MasterCard", "American Express", "JCB", "Diners Club"};
    public static final String[] CC_TYPE_CODE = {"VI", "MC", "AX", "JC", "DC"};

    /**
     * The one place where an outside host is read. A Java system property named after the host
     * that the code names (for example "api.acmestay.example" = "http://127.0.0.1:8080") replaces
     * that host's scheme, host and port; without it the code's own URL is kept.
     */
    public static String host(String url) {
        String host = URI.create(url).getHost();
        String target = host == null ? null : System.getProperty(host);
        if (target == null) {
            return url;
        }
        int start = url.indexOf(host) + host.length();
        if (start < url.length() && url.charAt(start) == ':') {
            while (start + 1 < url.length() && Character.isDigit(url.charAt(start + 1))) {
                start++;
            }
            start++;
        }
        return target + url.substring(start);
    }
}
