/*
 * Base class for channel adapters. initSDK must run first: it stores the activity and the game
 * callback that every public action later reports to. Public actions chain the abstract channel
 * steps: login runs the channel login on the UI thread and, on code 10, the union server login on
 * a pool thread; pay parses the order fields into a shared map, creates the order on a pool thread
 * and, on code 10, starts the channel payment. A non-10 result at any step is forwarded unchanged
 * and ends the chain. Logout, anti-addiction query and quit have default results that a channel
 * may override.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fxlib.util.FJThread;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道适配器的基类：游戏调用公开的动作，动作依次调用渠道实现的步骤，
 * 结果码原样交给游戏（登录10-12，支付20-21，退出30-33）
 */
public abstract class NorvofenAdapter {

    /**
     * Set by initSDK; login, printToast and the config getters use it, so they need initSDK to
     * have run.
     */
    private Activity mActivity;
    private DefaultCallback mCallback;
    /**
     * Holds the fields of the latest pay call as strings; createLtOrder and platformPay read it
     * through getNorvofenInfo.
     */
    private final HashMap<String, Object> mNorvofenInfo = new HashMap<>();

    /** 初始化渠道，成功为10 */
    protected abstract void init(DefaultCallback callback);

    /** 渠道登录，成功为10 */
    protected abstract void platformLogin(DefaultCallback callback);

    /** 用渠道登录的结果登录联运服务器 */
    protected abstract void ltuserLogin(DefaultCallback callback);

    /** 在联运服务器创建订单，成功为10 */
    protected abstract void createLtOrder(DefaultCallback callback);

    /** 渠道支付 */
    protected abstract void platformPay(DefaultCallback callback);

    public abstract void switchAccount();

    /** 防沉迷查询，渠道不提供时为未知用户 */
    protected void antiAddictionQuery(DefaultCallback callback) {
        // Default result code 3 means the channel gives no age information.
        callback.onCallback(3, "未知用户", null);
    }

    protected void logout(DefaultCallback callback) {
        // Default logout reports 40 without talking to any channel SDK.
        callback.onCallback(40, "注销成功", null);
    }

    /** 渠道没有退出界面时，由游戏自己退出 */
    protected void quit(DefaultCallback callback) {
        // Code 34 tells the game to show its own quit handling, since no channel dialog appears.
        callback.onCallback(34, "渠道无退出界面", null);
    }

    public void showToolbar() {
    }

    public void hideToolbar() {
    }

    public void onResume(Activity act) {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    /**
     * @param callback     此后每个动作的结果都交给它
     * @param initCallback 初始化的结果
     */
    public void initSDK(Activity activity, DefaultCallback callback, DefaultCallback initCallback) {
        // Both fields are stored before init runs, so a channel whose init reports synchronously
        // can already use getActivity and the game callback.
        mActivity = activity;
        mCallback = callback;
        init(initCallback);
    }

    /** 渠道登录成功后，在子线程登录联运服务器 */
    public void login() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                platformLogin(new DefaultCallback() {
                    public void onCallback(int code, String msg, JSONObject data) {
                        // A failed or cancelled channel login is passed to the game as is, and no
                        // server login starts.
                        if (code != 10) {
                            mCallback.onCallback(code, msg, data);
                            return;
                        }
                        // The union server login runs off the UI thread, and its result goes
                        // straight to the game callback.
                        FJThread.getCachedPool().execute(new Runnable() {
                            public void run() {
                                ltuserLogin(mCallback);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 在子线程创建订单，成功后渠道支付
     *
     * @param info 支付信息的JSON字符串：LtAppId、LtInstantId、LtReserve、LtJoyId、MoneyAmount、ProductId、AppName
     */
    public void pay(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // Cleared first so keys from an earlier order never carry over into this one.
            mNorvofenInfo.clear();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns non-string values into text, so {"MoneyAmount":600} is stored as
                // "600".
                mNorvofenInfo.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // Code 21 with the parser's message; no order is created and no thread is started.
            mCallback.onCallback(21, "支付信息错误: " + e.getMessage(), null);
            return;
        }
        FJThread.getCachedPool().execute(new Runnable() {
            public void run() {
                createLtOrder(new DefaultCallback() {
                    public void onCallback(int code, String msg, JSONObject data) {
                        // Only code 10 from order creation leads to the channel payment, whose
                        // result goes to the game unchanged.
                        if (code == 10) {
                            platformPay(mCallback);
                        } else {
                            mCallback.onCallback(code, msg, data);
                        }
                    }
                });
            }
        });
    }

    public void logout() {
        logout(mCallback);
    }

    public void antiAddictionQuery() {
        antiAddictionQuery(mCallback);
    }

    public void quit() {
        quit(mCallback);
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected Context getAppContext() {
        return mActivity.getApplicationContext();
    }

    protected String getLtAppId() {
        return PropertyUtil.getConfig(mActivity, "LtAppId", "");
    }

    protected String getLtChannelId() {
        return PropertyUtil.getConfig(mActivity, "LtChannelId", "");
    }

    /** 渠道名：适配器类名去掉 Norvofen，即 config.txt 中的 channel */
    protected String getAccessPlatform() {
        // Strips the 8-character prefix from the simple class name, so NorvofenDemo yields "Demo";
        // a subclass name shorter than that prefix makes substring throw.
        return getClass().getSimpleName().substring("Norvofen".length());
    }

    protected HashMap<String, Object> getNorvofenInfo() {
        return mNorvofenInfo;
    }

    protected boolean isDebug() {
        // Only the exact value "true" enables debug; "TRUE" or "yes" do not.
        return "true".equals(PropertyUtil.getConfig(mActivity, "debug", "false"));
    }

    protected void printToast(final String msg) {
        // Posted to the UI thread so pool-thread steps such as ltuserLogin can show a toast.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
