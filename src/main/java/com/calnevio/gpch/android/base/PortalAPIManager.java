/*
 * A singleton that turns each portal operation into one blocking HTTP request. Each public method
 * packs its arguments with form, plus files for uploads, then calls get, post or upload, all of
 * which end in request; request builds the URL from the portal base through Constants.host, sends
 * the body and maps the status code to the plain body or the "Error: " form. Several calls read
 * the user id, email or booking ids from the preferences of the context that getInstance stores,
 * so getInstance must have run first, and values not yet saved are sent as empty strings.
 */
package com.calnevio.gpch.android.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's client for the hotel portal API. Every call blocks, so callers run it in the
 * background. A call returns the server's body on success and "Error: " + body on failure; a
 * request that never reaches the server gives "Error: " + a JSON body holding the network error
 * under "status", "message" and "error", the fields the callers read.
 */
public class PortalAPIManager {

    /**
     * Base URL only; every request passes it through Constants.host before appending the path.
     */
    private static final String PORTAL = "https://api.acmestay.example";
    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow call can take
     * longer than 30 seconds in all.
     */
    private static final int TIMEOUT = 30000;

    private static PortalAPIManager mInstance;

    /**
     * Volatile because getInstance may replace it on one thread while a background call reads it
     * on another.
     */
    private volatile Context mContext;

    /** The one client; it keeps the latest application context, whose preferences some calls read. */
    public static synchronized PortalAPIManager getInstance(Context context) {
        if (mInstance == null) mInstance = new PortalAPIManager();
        // The application context is kept instead of an activity, so the singleton does not hold a
        // screen alive after it closes.
        mInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return mInstance;
    }

    // ---- sign-in and endpoint ----

    /** The user's JSON: userId, email, first_name, middle_name, last_name, company and the profile fields. */
    public String login(String email, String password) {
        return post("/user/login", form("email", email, "password", password));
    }

    public String createAccount(String firstName, String lastName, String email, String password) {
        return post("/user/create", form("first_name", firstName, "last_name", lastName, "email", email, "password", password));
    }

    public String forgotPassword(String email) {
        return post("/user/forgotPassword", form("email", email));
    }

    /** JSON {endpointId, invitationCode}: the code sets up the mobile-keys endpoint. */
    public String createInvitation(String userId, String email) {
        return post("/endpoint/invitation", form("userId", userId, "email", email));
    }

    public String deleteEndpoint(String endpointId) {
        return post("/endpoint/delete", form("endpointId", endpointId));
    }

    public String getTnC() {
        // The language comes from the stored choice in mContext's preferences.
        return get("/tnc", form("lang", PrefrenceUtils.readLanguageChoose(mContext)));
    }

    // ---- check-in ----

    public String getKeyString(String endpointId, String email, String userId, String serial, String appId) {
        return post("/face/globalKeyStr", form("endpointId", endpointId, "email", email, "userId", userId, "serial", serial, "appId", appId));
    }

    public String scanPassportOCR(File image) {
        // The user id and email are not passed in but read from the preferences, by signedInUser.
        return upload("/ocr/passport", signedInUser(), files("image", image));
    }

    public String scanNRICOCR(File image) {
        return upload("/ocr/nric", signedInUser(), files("image", image));
    }

    public String getWifiToken(String email, String userId) {
        return post("/token/checkInToken", form("email", email, "userId", userId));
    }

    public String validateBookingNum(String bookingId, String email, String userId, String lastName, String guestType, String serial) {
        return post("/face/validateBookingNum/cn", form("bookingId", bookingId, "email", email, "userId", userId,
                "lastName", lastName, "guestType", guestType, "serial", serial));
    }

    public String uploadDocs(File passport, File stamp, String bookingId, String userId, String serial) {
        return upload("/face/uploadDocFiles", form("bookingId", bookingId, "userId", userId, "serial", serial),
                files("passport", passport, "stamp", stamp));
    }

    public String checkFace(File passport, File face, String userId, String email, String bookingId, String serial,
                            String model, String appId, String firstName, String middleName, String lastName,
                            String docType, String passportId, String ccNumber, String ccTypeCode, String ccExpiry,
                            String country, String pdpa, String endpointId, String appVersion, String dob,
                            String gender, String guestType, String bookingLastName) {
        // All text fields and both files go in one multipart request; a file that is null or not
        // on disk is left out without an error.
        return upload("/face/facecheck", form("userId", userId, "email", email, "bookingId", bookingId, "serial", serial,
                "model", model, "appId", appId, "firstName", firstName, "middleName", middleName, "lastName", lastName,
                "docType", docType, "passportId", passportId, "ccNumber", ccNumber, "ccTypeCode", ccTypeCode,
                "ccExpiry", ccExpiry, "country", country, "pdpa", pdpa, "endpointId", endpointId,
                "appVersion", appVersion, "dob", dob, "gender", gender, "guestType", guestType,
                "bookingLastName", bookingLastName), files("passport", passport, "face", face));
    }

    // ---- stay ----

    public String sendPassportScan(File doc, File stamp, String bookingId) {
        return upload("/face/passportScan", form("bookingId", bookingId), files("passport", doc, "stamp", stamp));
    }

    public String preRegistration(String bookingId, String preference, String firstName, String middleName,
                                  String bookingLastName, String passportId, String dob, String country,
                                  String maskedCcNumber, int ccTypeId, String ccExpiry, String eta) {
        // Unlike checkFace, which sends a card type code as text, this sends the card type as a
        // number, turned into a decimal string.
        return post("/booking/preRegistration", form("bookingId", bookingId, "preference", preference,
                "firstName", firstName, "middleName", middleName, "lastName", bookingLastName, "passportId", passportId,
                "dob", dob, "country", country, "ccNumber", maskedCcNumber, "ccTypeId", String.valueOf(ccTypeId),
                "ccExpiry", ccExpiry, "eta", eta));
    }

    /** A JSON array of the free rooms, [{"number":"0405"}, ...]; the dates are epoch seconds. */
    public String listRoom(String roomTypeCode, long checkin, long checkout) {
        return get("/booking/listRoom", form("roomTypeCode", roomTypeCode, "checkin", String.valueOf(checkin),
                "checkout", String.valueOf(checkout)));
    }

    public String assignRoom(String resvNo, String resvId, String room) {
        return post("/booking/assignRoom", form("resvNo", resvNo, "resvId", resvId, "room", room));
    }

    public String getKnowcrossServices() {
        // An empty form gives no query string at all, since get adds "?" only for a non-empty one.
        return get("/knowcross/services", form());
    }

    public String requestKnowcrossServices(String code, String room, String amount) {
        return post("/knowcross/request", form("code", code, "room", room, "amount", amount));
    }

    /** The bill up to the given epoch-seconds time; an empty time gives the whole bill. */
    public String getBillWithTime(String bookingId, String time) {
        return get("/bill", form("bookingId", bookingId, "time", time));
    }

    /** Express checkout for the checked-in booking of the signed-in guest. */
    public String sendExpressCheckoutEmail() {
        SharedPreferences prefs = mContext.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // Both values come from preferences, not from arguments; a guest without a saved checked
        // booking sends an empty bookingId.
        return post("/bill/expressCheckout", form("bookingId", prefs.getString("checked_booking_id", ""),
                "email", prefs.getString("email", "")));
    }

    public String sendBillEmail(String name, String email, String bookingId, String room) {
        return post("/bill/sendEmail", form("name", name, "email", email, "bookingId", bookingId, "room", room));
    }

    /** The profile of the stored booking's guest: the main guest, or with shareGuest the sharing one. */
    public String getProfile(boolean shareGuest) {
        SharedPreferences prefs = mContext.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // guestType is sent as one of two fixed words chosen by the flag.
        return get("/profile", form("bookingId", prefs.getString("booking_id", ""),
                "guestType", shareGuest ? "GUEST_TYPE_SHARE" : "MAIN_GUEST"));
    }

    // ---- transport ----

    private Map<String, String> signedInUser() {
        SharedPreferences prefs = mContext.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        return form("userId", prefs.getString(Constants.userId, ""), "email", prefs.getString("email", ""));
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads key-value pairs; a trailing key without a value is ignored, and a repeated key
        // keeps its first position but takes the later value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Null values become "" because encode and upload call methods on each value.
            map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, File> files(Object... pairs) {
        Map<String, File> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Values are kept even when null, so upload can skip them; a non-String key or
            // non-File value throws ClassCastException.
            map.put((String) pairs[i], (File) pairs[i + 1]);
        }
        return map;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Keys and values are URL-encoded as UTF-8 with spaces as "+": {email = "a b@x"}
                // gives "email=a+b%40x".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always supported, so this wrapping only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private String get(String path, Map<String, String> params) {
        String query = encode(params);
        return request("GET", path + (query.isEmpty() ? "" : "?" + query), null, null);
    }

    private String post(String path, Map<String, String> params) {
        // The encoded form is plain ASCII after URL encoding, so the default charset of getBytes
        // does not change the bytes.
        return request("POST", path, "application/x-www-form-urlencoded", encode(params).getBytes());
    }

    /** A multipart/form-data POST: the fields, then each file that exists as a part of its own. */
    private String upload(String path, Map<String, String> fields, Map<String, File> files) {
        // A random boundary per request, so it is unlikely to appear inside an uploaded file.
        String boundary = "----portal" + UUID.randomUUID().toString().replace("-", "");
        // The whole body, files included, is built in memory first so its exact length can be set
        // in request.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bytes);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                // Each field is one part: boundary line, Content-Disposition with the name, a text
                // content type, a blank line, then the value.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(e.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // Files that are null, missing or not regular files are skipped, so the request
                // still goes out with fewer parts.
                if (file == null || !file.isFile()) continue;
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary with a trailing "--" closes the multipart body; without it the server
            // cannot tell the last part has ended.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            // A file that cannot be read gives the same error string as a network failure, and
            // nothing is sent.
            return networkError(e);
        }
        return request("POST", path, "multipart/form-data; boundary=" + boundary, bytes.toByteArray());
    }

    private String request(String method, String path, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constants.host(PORTAL) + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends a Content-Length and streams the body without buffering
                // it again or chunking it.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null,
            // read as "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = in == null ? "" : read(in);
            // Only 2xx counts as success; a 404 with body {"message":"x"} returns Error:
            // {"message":"x"}.
            return code >= 200 && code < 300 ? response : "Error: " + response;
        } catch (IOException e) {
            return networkError(e);
        } finally {
            // Runs on every path, including the early returns and caught exceptions, so no
            // connection is left open.
            if (connection != null) connection.disconnect();
        }
    }

    private static String networkError(IOException e) {
        String message = Constants.NetworkErrorMessage;
        // JSONObject.quote escapes the texts so the result stays valid JSON after the "Error: "
        // prefix; cause holds the exception's toString.
        return "Error: {\"status\":\"failed\",\"message\":" + JSONObject.quote(message)
                + ",\"error\":" + JSONObject.quote(message) + ",\"cause\":" + JSONObject.quote(String.valueOf(e)) + "}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // Responses are decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1 at the end of the stream; the caller closes
        // both streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
