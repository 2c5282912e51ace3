/*
 * Opens the private "globalconfig" preferences file once in the constructor and exposes it through
 * sp; updateSp writes one key with a fresh editor and commits synchronously.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "globalconfig" preferences file, opened with MODE_PRIVATE.
 */
public class SharePreferences {

    public SharedPreferences sp;

    public SharePreferences(Context context) {
        sp = context.getSharedPreferences("globalconfig", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * Picks the put method by the value's runtime type and stores any other type as its toString
     * text; a null value reaches that last branch and throws NullPointerException. Returns
     * commit's success flag.
     */
    public boolean updateSp(String key, Object vlaue) {
        SharedPreferences.Editor editor = sp.edit();
        if (vlaue instanceof String) {
            editor.putString(key, vlaue.toString());
        } else if (vlaue instanceof Integer) {
            editor.putInt(key, (Integer) vlaue);
        } else if (vlaue instanceof Boolean) {
            editor.putBoolean(key, (Boolean) vlaue);
        } else if (vlaue instanceof Long) {
            editor.putLong(key, (Long) vlaue);
        } else if (vlaue instanceof Float) {
            editor.putFloat(key, (Float) vlaue);
        } else {
            editor.putString(key, vlaue.toString());
        }
        return editor.commit();
    }
}
