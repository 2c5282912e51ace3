// Stand-in for the Fabric SDK (not served): plain, it starts no kit and reaches no service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
