/*
 * Static helpers: dialogs, the app's picture files and their JPEG rewriting and cropping,
 * keyboard, Bluetooth and location checks, two preference files, and card-number checks. The
 * picture methods all decode a file with BitmapFactory, reshape the bitmap, and write it back
 * through writeJpeg at quality 85, so each rewrite loses a little more detail. Most preference
 * helpers use the file named by Constants.preferece_name; the FCM pair use a separate file, so a
 * key written through one pair is not seen by the other. getCardType returns an index into both
 * card arrays in Constants.
 */
package com.calnevio.gpch.android.Utill;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calnevio.gpch.android.logger.Log;
import com.calnevio.gpch.android.synxis.Utils.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class Utils {

    /**
     * isGuestMode compares the stored userId with this value.
     */
    public static final String GUEST_USER_ID = "17360";
    private static final String FCM_PREFERENCES = "FCM_PREFERENCES";
    /**
     * The array index is the index argument of getImageFile, so the order must not change without
     * changing its callers.
     */
    private static final String[] IMAGE_NAMES = {"avatar.jpg", "document.jpg", "stamp.jpg", "document_face.jpg",
            "selfie.jpg", "selfie_face.jpg", "document_grey.jpg", "scan.jpg"};

    /**
     * Logs at info level under the tag "GPCH".
     */
    public static void SOP(String message) {
        Log.i("GPCH", message);
    }

    public static void showMessageDialog(Context context, String buttonText, String message) {
        showMessageDialogWithAction(context, buttonText, message, null);
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so the button is the only way
     * out; with a null listener the button just closes it.
     */
    public static void showMessageDialogWithAction(Context context, String buttonText, String message,
                                                   DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /**
     * Returns the dialog without showing it; the caller shows and dismisses it. The paddings are
     * raw pixels, not density-scaled.
     */
    public static AlertDialog createLoadingDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        return new AlertDialog.Builder(context).setView(layout).setCancelable(false).create();
    }

    /** Records the outcome of a portal call or feature in the log. */
    public static void sendToDataCollector(Context context, String status, String apiOrFeature, String message) {
        Log.i("DataCollector", status + " " + apiOrFeature + " " + message);
    }

    /** The app's pictures; the index picks one (0 avatar ... 7 raw scan, see IMAGE_NAMES). */
    public static File getImageFile(Context context, int index) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the pictures
        // fall back to a folder in internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return new File(dir, IMAGE_NAMES[index]);
    }

    public static Bitmap getImageBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Rewrites the picture as a JPEG of at most 1024 pixels a side. */
    public static void compressImageFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The longer side decides the scale, capped at 1: a 4000 by 3000 photo gets 1024 / 4000 =
        // 0.256 and becomes 1024 by 768, while an 800 by 600 one keeps scale 1.
        float scale = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Pictures already within the limit are not resized but are still re-encoded as JPEG
        // below.
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        try {
            writeJpeg(bitmap, new File(path));
        } catch (IOException e) {
            // A failed write is only logged; the caller is not told and the old file may be partly
            // overwritten.
            SOP("Cannot write " + path + ": " + e);
        }
    }

    /** Crops the holder's photo from a document's data page: the left third, as on a passport. */
    public static void cropPartFromFileToFile(Context context, File source, File target) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new Exception("Cannot read " + source);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // For a 1200 by 900 page this takes x 0, y 180, width 400, height 540; Math.max keeps
        // width and height at least 1 for tiny images, since createBitmap rejects a size of zero.
        writeJpeg(Bitmap.createBitmap(bitmap, 0, h / 5, Math.max(1, w / 3), Math.max(1, h * 3 / 5)), target);
    }

    /** Crops the centre square of a selfie, where the face sits in the camera's hole. */
    public static void cropFaceFromSelfieToFile(File source, File target) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new Exception("Cannot read " + source);
        }
        // The square side is the shorter side; a 1080 by 1920 selfie gives side 1080 at x 0, y
        // (1920 - 1080) / 2 = 420.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        writeJpeg(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                side, side), target);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when it cannot encode; that is turned into an exception so
            // callers see the failure, and try-with-resources closes the file either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide against, so nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean checkBluetooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; both that and Bluetooth being off show
        // the dialog and return false.
        if (adapter == null || !adapter.isEnabled()) {
            showMessageDialog(activity, "OK", "Please turn on Bluetooth.");
            return false;
        }
        return true;
    }

    public static boolean checkLocation(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Below API 23, or without a LocationManager, this always returns true; otherwise it fails
        // only when both GPS and network location are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && lm != null
                && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showMessageDialog(activity, "OK", "Please turn on location services.");
            return false;
        }
        return true;
    }

    /** Asks for the location permission (request code 10) when it is missing. */
    public static boolean checkLocationPermission(Fragment fragment, String message) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        SOP(message);
        // The message is only logged, not shown; the answer arrives in the fragment's
        // onRequestPermissionsResult with code 10, and this call returns false until it is
        // granted.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        return false;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setStringPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static Object getObjectPreference(Context context, String key) {
        // Reads through getAll so a value of any stored type comes back as is; an absent key gives
        // null.
        Map<String, ?> all = preferences(context).getAll();
        return all.get(key);
    }

    public static String getFCMStringPreference(Context context, String key, String defaultValue) {
        // A separate preferences file, untouched by getStringPreference and setStringPreferences.
        return context.getSharedPreferences(FCM_PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setFCMStringPreference(Context context, String key, String value) {
        context.getSharedPreferences(FCM_PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isGuestMode(Context context) {
        // A missing userId reads as "" and so is never taken for guest mode.
        return GUEST_USER_ID.equals(getStringPreference(context, Constants.userId, ""));
    }

    /** True when every field that the profile screens highlight as required is filled. */
    public static boolean isProfileComplete(Context context) {
        SharedPreferences p = preferences(context);
        for (String key : new String[]{"first_name", "last_name", "dob", "email", "country", "pasport_id"}) {
            // A missing key reads as "", and values made only of spaces count as empty too.
            if (p.getString(key, "").trim().isEmpty()) {
                return false;
            }
        }
        // "Select" is the unchosen value; a missing gender defaults to it in the first test and so
        // fails.
        if (p.getString("gender", "Select").equals("Select") || p.getString("gender", "").isEmpty()) {
            return false;
        }
        Object cash = p.getAll().get("Cash Payment");
        // Cash Payment is read as a stored Boolean; a missing key or another type counts as false,
        // which then makes both card number and expiry required.
        boolean paysCash = cash instanceof Boolean && (Boolean) cash;
        return paysCash || (!p.getString("cc_number", "").isEmpty() && !p.getString("cc_expiry", "").isEmpty());
    }

    /** The index in Constants.CC_TYPE_NAME of the card's scheme, from its leading digits; -1 if unknown. */
    public static int getCardType(String number) {
        // The number must not be null; every non-digit is dropped first, so "4111-1111 1111" is
        // read as 411111111111.
        String n = number.replaceAll("\\D", "");
        if (n.startsWith("4")) return 0;
        if (n.matches("^(5[1-5]|2[2-7]).*")) return 1;
        if (n.matches("^3[47].*")) return 2;
        // Checked after the 34 and 37 rule; the prefixes do not overlap, so "3530..." gives 3 and
        // "3782..." gives 2.
        if (n.startsWith("35")) return 3;
        // Matches 300 to 305, 36, 38 and 39, so "3056..." gives 4; anything else starting with 3
        // falls through to -1.
        if (n.matches("^3(0[0-5]|[689]).*")) return 4;
        return -1;
    }

    /** The Luhn check of a card number of 13 or more digits. */
    public static boolean checkCreditCard(String number) {
        String n = number.replaceAll("\\s", "");
        // Only whitespace is removed, so a number with dashes or fewer than 13 digits fails here
        // before the sum is taken.
        if (!n.matches("\\d{13,}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Walks from the rightmost digit and doubles every second one, taking 9 off a doubled
        // digit above 9. For 4111111111111111: eight undoubled 1s give 8, seven doubled 1s give
        // 14, the leading 4 doubled gives 8, so the sum is 30 and the check passes.
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
