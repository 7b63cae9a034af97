/*
 * Robolectric tests that drive the union SDK the way the Unity side would: init, login, pay,
 * logout, quit and toolbar on the Demo channel, then init, pay, back and destroy on the Ucglobal
 * channel with and without a network. Results are read back from the log lines that
 * UnitySendMessage writes under tag "Unity", numbered by the order they arrive, and the Demo
 * dialogs are answered by typing into their text field. Each test resets the static adapter and
 * builds a fresh NativeHandleActivity, while the union server is started once for the class.
 */
package com.norvofen.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.server.UnionServer;
import com.solrolin.hjlmzbz.NativeHandleActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NorvofenUnityTest {

    /**
     * Every value is a JSON string, and MoneyAmount "600" is what demoPay expects prefilled in the
     * pay dialog.
     */
    private static final String PAY_INFO = "{\"LtAppId\":\"10001\",\"LtInstantId\":\"7\",\"LtReserve\":\"r\","
            + "\"LtJoyId\":\"2001\",\"ProductId\":\"gem60\",\"AppName\":\"game\",\"MoneyAmount\":\"600\"}";

    private ActivityController<NativeHandleActivity> controller;
    private NativeHandleActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, since login and order steps run against it.
        UnionServer.startAsProxy();
    }

    @Before
    public void startDemo() throws Exception {
        // The adapter is static and would otherwise leak from the previous test into this one's
        // lifecycle hooks.
        NorvofenUnity.adapter = null;
        controller = Robolectric.buildActivity(NativeHandleActivity.class).setup();
        activity = controller.get();
    }

    /** The n-th result that reached Unity, waited for. */
    private static JSONObject unity(int n) throws Exception {
        // Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time so UI
        // posts and pool-thread results both get a chance to arrive.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Unity").size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String msg = ShadowLog.getLogsForTag("Unity").get(n - 1).msg;
        assertTrue(msg, msg.startsWith("NorvofenSDK.AndroidCallBack("));
        // A log line "NorvofenSDK.AndroidCallBack({...})" yields the JSON between the first '('
        // and the last character.
        return new JSONObject(msg.substring(msg.indexOf('(') + 1, msg.length() - 1));
    }

    /** Waits until a dialog other than old shows. */
    private static AlertDialog newDialog(AlertDialog old) throws Exception {
        // Same bounded polling as unity, but waits on the latest dialog changing, for dialogs
        // opened from pool threads.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == old; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest Demo dialog and presses its positive button, or its negative one for null. */
    private static AlertDialog answer(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setText(text);
        }
        // Null presses the negative button, which the Demo login dialog reports as code 12.
        dialog.getButton(text == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Logs in through InitSDK: result 1 is init with code 10, result 2 is the login with code 10.
     */
    private NorvofenAdapter demoLoggedIn(String user) throws Exception {
        activity.InitSDK();
        assertEquals(10, unity(1).getInt("code"));
        answer(user);
        assertEquals(10, unity(2).getInt("code"));
        return NorvofenUnity.getAdapter();
    }

    @Test
    public void demoLogin() throws Exception {
        // Expected codes on the Demo channel: a known user gives 10, "guest" gives 11, cancelling
        // gives 12.
        NorvofenAdapter demo = demoLoggedIn("admin3");
        JSONObject user = unity(2).getJSONObject("data");
        assertEquals("admin3", user.getJSONObject("platform_data").getString("platform_uid"));
        assertTrue(user.getJSONObject("content").getString("uid").length() > 0);

        demo.login();
        answer("guest");
        assertEquals(11, unity(3).getInt("code"));
        demo.login();
        answer(null);
        assertEquals(12, unity(4).getInt("code"));
    }

    @Test
    public void demoPay() throws Exception {
        activity.InitSDK();
        unity(1);
        NorvofenUnity.getAdapter().pay(PAY_INFO);
        // Paying before login reports "请先登录" as the second result and opens the login dialog
        // answered below.
        assertEquals("请先登录", unity(2).getString("msg"));
        AlertDialog login = answer("admin4");
        assertEquals(10, unity(3).getInt("code"));

        NorvofenUnity.getAdapter().pay(PAY_INFO);
        AlertDialog payDialog = newDialog(login);
        // The amount field of the pay dialog is prefilled from MoneyAmount.
        assertEquals("600", ((EditText) ((ViewGroup) shadowOf(payDialog).getView()).getChildAt(1)).getText().toString());
        answer("600");
        assertEquals(20, unity(4).getInt("code"));

        NorvofenUnity.getAdapter().pay(PAY_INFO);
        newDialog(payDialog);
        // An empty amount shows a new dialog with "支付金额不正确" and sends nothing to Unity, so the
        // count stays at 4.
        AlertDialog pay = answer("");
        assertNotSame(pay, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("支付金额不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(4, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void demoAccountQuitAndToolbar() throws Exception {
        NorvofenAdapter demo = demoLoggedIn("admin5");
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        demo.switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching account opens a new dialog that is still showing.
        assertNotSame(login, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        demo.logout();
        // Logout and the anti-addiction query give the base defaults 40 and 3, and pay after
        // logout gives 11.
        assertEquals(40, unity(3).getInt("code"));
        demo.pay(PAY_INFO);
        assertEquals(11, unity(4).getInt("code"));
        demo.antiAddictionQuery();
        assertEquals(3, unity(5).getInt("code"));

        // Choice 3 gives the 6th result with code 33 and choice 0 the 9th with code 30; only
        // choice 0 finishes the activity.
        for (int choice = 3; choice >= 0; choice--) {
            demo.quit();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertEquals(30 + choice, unity(9 - choice).getInt("code"));
            assertEquals(choice == 0, activity.isFinishing());
        }

        demo.showToolbar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("显示工具条", ShadowToast.getTextOfLatestToast());
        demo.hideToolbar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("隐藏工具条", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ucglobalInitPayBackAndDestroy() throws Exception {
        // Channel and callback name are given directly, bypassing config.txt, with autoLogin set.
        NorvofenUnity.init(activity, "Ucglobal", true, false, "AndroidCallBack");
        assertEquals(10, unity(1).getInt("code"));
        // After init the activity is landscape and the phone state and SMS permissions have been
        // requested, in that order.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        NorvofenUnity.getAdapter().pay(PAY_INFO);
        JSONObject paid = unity(2);
        // With no payment flow available under test, pay ends with code 21.
        assertEquals(21, paid.getInt("code"));

        activity.onBackPressed();
        // Back on this channel gives code 34, and destroying the activity makes the channel log
        // exitSDK under tag SDKCore.
        assertEquals(34, unity(3).getInt("code"));
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("SDKCore").toString().contains("exitSDK"));
    }

    @Test
    public void ucglobalWithoutNetwork() throws Exception {
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes init report 11, and a later pay also reports 11.
        shadowOf(net).setActiveNetworkInfo(null);
        NorvofenUnity.init(activity, "Ucglobal", true, false, "AndroidCallBack");
        assertEquals(11, unity(1).getInt("code"));
        NorvofenUnity.getAdapter().pay(PAY_INFO);
        assertEquals(11, unity(2).getInt("code"));
    }
}
