package com.solrolin.hjlmzbz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvofen.union.server.UnionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does (README: the start command), with the union server stand-in,
 * and plays the Unity side: InitSDK() at start, then logs in as the user named by -Ddemo.user (admin1).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        UnionServer.startAsProxy();
        NativeHandleActivity activity = Robolectric.buildActivity(NativeHandleActivity.class).setup().get();
        System.out.println("started " + activity.getPackageName() + ", phone info: " + activity.getPhoneInfo());

        activity.InitSDK();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(login).getView()).getChildAt(1)).setText(System.getProperty("demo.user", "admin1"));
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("Unity").size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
