/*
 * Registers the endpoint and fetches its keys from a credential server, keeping the results in
 * shared preferences. Each public transaction wraps its work in a Transaction and hands it to run.
 * run executes it on a single daemon thread and posts either completion or a MobileKeysException
 * to the callback on the main looper. exchange makes one HTTP call and returns its status and JSON
 * body, and Response.check rejects any status other than 200. isEndpointSetupComplete,
 * listMobileKeys and getEndpointInfo read preferences on the caller's thread and make no server
 * call.
 */
package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calnevio.gpch.android.Utill.Constants;

import app.access.ExpiringToken;
import app.access.ExpiringTokenProvider;
import app.access.MobileKeysCore;
import app.access.PreferencesHelper;
import app.access.SessionListener;
import app.access.SessionLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The endpoint and its keys. Setup and update are transactions with the credential server, run
 * one at a time on a background thread; their callbacks reach the caller on the main thread. The
 * endpoint state the server last gave is kept in this SDK's own preferences.
 */
public class MobileKeys implements ExpiringTokenProvider, MobileKeysCore {
    private static final String SERVER = "https://credentials.mobilekeys.example";
    /**
     * Preference keys for the setup flag, the endpoint id, the Seos id and the JSON text of the
     * key array from the last update.
     */
    private static final String SETUP_COMPLETE = "setupComplete";
    private static final String ENDPOINT_ID = "endpointId";
    private static final String SEOS_ID = "seosId";
    private static final String KEYS = "keys";

    private final Context context;
    private final SharedPreferences preferences;
    private final ExpiringToken sessionToken = new ExpiringToken();
    private final SessionListener sessionLog = new SessionLog();
    /**
     * One worker runs transactions strictly in submission order, so a setup and an update never
     * write preferences at the same time; the daemon flag lets the process exit with work still
     * queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "mobilekeys");
            thread.setDaemon(true);
            return thread;
        }
    });

    MobileKeys(Context context) {
        this.context = context;
        preferences = PreferencesHelper.getSharedPreferences(context);
    }

    /** Brings the local endpoint state up; needs no server. */
    public void applicationStartup(final MobileKeysCallback callback) {
        run(callback, new Transaction() {
            @Override
            public void execute() {
                // getAll waits until the preferences file has loaded, so startup does that loading
                // on the worker rather than on the caller's thread.
                preferences.getAll();
            }
        });
    }

    public boolean isEndpointSetupComplete() throws MobileKeysException {
        // False until a setup succeeds, and false again after an update finds that the server no
        // longer knows the endpoint.
        return preferences.getBoolean(SETUP_COMPLETE, false);
    }

    /** Registers this device as the endpoint that the invitation code was issued for. */
    public void endpointSetup(final MobileKeysCallback callback, final String invitationCode) {
        run(callback, new Transaction() {
            @Override
            public void execute() throws MobileKeysException, IOException, JSONException {
                JSONObject request = new JSONObject().put("invitationCode", invitationCode);
                // A 404 means the server does not know the invitation code; the server's error
                // text goes into the exception.
                Response response = exchange("POST", "/endpoints", request);
                if (response.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new MobileKeysException(MobileKeysException.ErrorCode.INVALID_INVITATION_CODE,
                            response.body.optString("error"));
                }
                // Any other answer but 200 fails here, before preferences change, so a failed
                // setup leaves the earlier state untouched.
                response.check();
                // A new endpoint starts with no keys. A body missing endpointId or seosId throws
                // JSONException before anything is written, and run reports it as INTERNAL_ERROR.
                preferences.edit()
                        .putString(ENDPOINT_ID, response.body.getString("endpointId"))
                        .putInt(SEOS_ID, response.body.getInt("seosId"))
                        .putBoolean(SETUP_COMPLETE, true)
                        .remove(KEYS)
                        .commit();
            }
        });
    }

    /**
     * Fetches the endpoint's keys. An endpoint the server no longer knows leaves setup
     * incomplete, without keys.
     */
    public void endpointUpdate(final MobileKeysCallback callback) {
        run(callback, new Transaction() {
            @Override
            public void execute() throws MobileKeysException, IOException, JSONException {
                // Fails before any request is made when setup is not complete.
                if (!isEndpointSetupComplete()) {
                    throw new MobileKeysException(MobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP, "Endpoint is not set up");
                }
                Response response = exchange("GET", "/endpoints/" + preferences.getString(ENDPOINT_ID, "") + "/keys", null);
                // A 404 here clears all four stored values, and the transaction still reports
                // success.
                if (response.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    preferences.edit().remove(SETUP_COMPLETE).remove(ENDPOINT_ID).remove(SEOS_ID).remove(KEYS).commit();
                    return;
                }
                response.check();
                // The key array is stored as JSON text, replacing the previous list, and
                // listMobileKeys parses it again on each call.
                preferences.edit().putString(KEYS, response.body.getJSONArray("keys").toString()).commit();
            }
        });
    }

    /** The keys as of the last update. */
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        List<MobileKey> keys = new ArrayList<>();
        try {
            // With no stored keys, the default empty array yields an empty list, as it does right
            // after setup.
            JSONArray array = new JSONArray(preferences.getString(KEYS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject key = array.getJSONObject(i);
                // Each key's endDate is read as milliseconds since the epoch into a calendar in
                // the default time zone.
                Calendar endDate = Calendar.getInstance();
                endDate.setTimeInMillis(key.getLong("endDate"));
                keys.add(new MobileKey(key.getString("id"), endDate));
            }
        } catch (JSONException e) {
            // One malformed entry, such as one missing id or endDate, fails the whole call instead
            // of being skipped.
            throw new MobileKeysException(MobileKeysException.ErrorCode.INTERNAL_ERROR, e);
        }
        return keys;
    }

    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (!isEndpointSetupComplete()) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.ENDPOINT_NOT_SETUP, "Endpoint is not set up");
        }
        return new EndpointInfo(preferences.getInt(SEOS_ID, 0));
    }

    /** The token that lets one reader session, BLE or NFC, run at a time. */
    @Override
    public ExpiringToken expiringToken() {
        // Returns the same token object on every call, so all callers share its state.
        return sessionToken;
    }

    @Override
    public Context sessionContext() {
        return context;
    }

    @Override
    public SessionListener sessionListener() {
        return sessionLog;
    }

    /**
     * Both listener accessors return the same SessionLog, so session and connection events go to
     * one log.
     */
    @Override
    public SessionListener connectionManager() {
        return sessionLog;
    }

    private interface Transaction {
        void execute() throws MobileKeysException, IOException, JSONException;
    }

    private void run(final MobileKeysCallback callback, final Transaction transaction) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // MobileKeysException passes through unchanged, IOException becomes
                // SERVER_UNREACHABLE and JSONException becomes INTERNAL_ERROR.
                MobileKeysException failure = null;
                try {
                    transaction.execute();
                } catch (MobileKeysException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = new MobileKeysException(MobileKeysException.ErrorCode.SERVER_UNREACHABLE, e);
                } catch (JSONException e) {
                    failure = new MobileKeysException(MobileKeysException.ErrorCode.INTERNAL_ERROR, e);
                }
                final MobileKeysException result = failure;
                // The callback is posted to the main thread, and the worker goes on to the next
                // transaction without waiting for it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.handleMobileKeysTransactionCompleted();
                        } else {
                            callback.handleMobileKeysTransactionFailed(result);
                        }
                    }
                });
            }
        });
    }

    private static final class Response {
        final int status;
        final JSONObject body;

        Response(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }

        /**
         * Only 200 counts as success, so 201 or 204 also fails with INTERNAL_ERROR and the
         * server's error text.
         */
        void check() throws MobileKeysException {
            if (status != HttpURLConnection.HTTP_OK) {
                throw new MobileKeysException(MobileKeysException.ErrorCode.INTERNAL_ERROR,
                        "Credential server answered " + status + ": " + body.optString("error"));
            }
        }
    }

    private static Response exchange(String method, String path, JSONObject request) throws IOException, JSONException {
        // The URL is the server base plus the path, passed through Constants.host before the
        // connection opens.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.host(SERVER + path)).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting and reading get ten seconds each; a timeout is an IOException, which run
            // turns into SERVER_UNREACHABLE.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only calls with a request body send output, as UTF-8 JSON; GET calls pass null and
            // send nothing.
            if (request != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null when
            // there is no body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until read signals end of stream with
                    // -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            String text = body.toString("UTF-8");
            // An empty body becomes an empty object, so optString works on it; a body that is not
            // a JSON object throws JSONException, which run reports as INTERNAL_ERROR.
            return new Response(status, text.isEmpty() ? new JSONObject() : new JSONObject(text));
        } finally {
            // The connection is released on every path, including a throw while writing or
            // reading.
            connection.disconnect();
        }
    }
}
