// Stand-in for the Fabric SDK (not served): keeps the kits it is given; no service is reached.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... given) {
        kits = Arrays.asList(given);
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
