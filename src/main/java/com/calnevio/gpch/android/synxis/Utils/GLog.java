/*
 * Logs at error level with the key as tag and "key---value" as the message; a null key becomes the
 * tag "null".
 */
package com.calnevio.gpch.android.synxis.Utils;

import android.util.Log;

public class GLog {
    public static  void GlogText(String key,String value) {
        Log.e(""+key,key+"---"+value);
    }
}
