// Plain stand-in for the Baidu push service: starting it is logged under the tag "PushManager".
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "startWork " + context.getPackageName() + " type=" + loginType + " key=" + apiKey);
    }
}
