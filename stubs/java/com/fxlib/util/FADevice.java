// Stand-in for the fxlib utility library (not served by any registry): a stable device id.
package com.fxlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FADevice {

    /** A random id made on first use and kept in the app's preferences. */
    public static String getUUID(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("fxlib_device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
