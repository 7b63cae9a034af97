// Plain stand-in for the UC payment SDK (a billing service): init succeeds when a network is up, every payment answers unpaid.
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class SDKCore {

    public static void initSDK(Activity activity, Intent intent, SDKCallbackListener listener) {
        Log.i("SDKCore", "initSDK app_id=" + intent.getStringExtra("app_id"));
        // Init in this stub only checks for an active network and answers code -2 without one; the
        // app_id is logged, not sent to any billing server.
        NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            listener.onErrorResponse(new SDKError(-2, "Init Unsuccess: no network"));
            return;
        }
        listener.onSuccessful(0, new Response(100));
    }

    public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) {
        Log.i("SDKCore", "pay cp_order_id=" + intent.getStringExtra("cp_order_id"));
        // Every payment in this stub fails at once with code -1; no payment screen is shown and
        // nothing is charged.
        listener.onErrorResponse(new SDKError(-1, "Pay Unsuccess"));
    }

    public static void exitSDK(Activity activity) {
        Log.i("SDKCore", "exitSDK");
    }
}
