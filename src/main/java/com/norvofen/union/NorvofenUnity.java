/*
 * Entry point the Unity game calls to start a channel SDK. init picks an adapter class by channel
 * name, creates it by reflection on the UI thread and hands it one callback that turns every
 * result into a JSON string sent to the Unity object NorvofenSDK, on the method the game named.
 * Once the init callback reports code 10, it goes straight on to switch account or log in. The
 * adapter is kept in one static field that GameMainActivity and the game read through getAdapter.
 */
package com.norvofen.union;

import android.app.Activity;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.PropertyUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏（Unity）调用联运SDK的入口，结果以 {"code","msg","data"} 发给游戏
 */
public class NorvofenUnity {

    private static final String UNITY_OBJECT = "NorvofenSDK";

    /**
     * Package-private and static, so GameMainActivity reads it directly and tests reset it; it
     * stays null until the first successful reflection in init.
     */
    static NorvofenAdapter adapter;

    /** 游戏通过它调用 login、pay、logout、switchAccount、antiAddictionQuery、quit、showToolbar、hideToolbar */
    public static NorvofenAdapter getAdapter() {
        return adapter;
    }

    /**
     * 创建 config.txt 中 channel 所指渠道的适配器并初始化，成功后登录或切换账号
     *
     * @param callbackName 游戏接收结果的方法名
     */
    public static void init(Activity activity, boolean autoLogin, boolean switchAccount, String callbackName) {
        // With no channel key in config.txt, or no readable config.txt, the Demo adapter is
        // loaded.
        init(activity, PropertyUtil.getConfig(activity, "channel", "Demo"), autoLogin, switchAccount, callbackName);
    }

    /**
     * @param channel 渠道名，适配器为 com.norvofen.union.platform.Norvofen + channel
     */
    static void init(final Activity activity, final String channel, final boolean autoLogin, final boolean switchAccount, final String callbackName) {
        final DefaultCallback toGame = new DefaultCallback() {
            public void onCallback(int code, String msg, JSONObject data) {
                JSONObject result = new JSONObject();
                try {
                    // Android's JSONObject drops a key whose value is null, so a result without
                    // data reaches the game with no "data" key at all.
                    result.put("code", code).put("msg", msg).put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJECT, callbackName, result.toString());
            }
        };
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The class name is built from the channel: "Demo" becomes
                    // com.norvofen.union.platform.NorvofenDemo, which needs a public no-argument
                    // constructor and must extend NorvofenAdapter.
                    adapter = (NorvofenAdapter) Class.forName("com.norvofen.union.platform.Norvofen" + channel).newInstance();
                } catch (Exception e) {
                    // Because the assignment never happened, adapter keeps whatever value it had
                    // before this call.
                    toGame.onCallback(11, "初始化失败，无此渠道: " + channel, null);
                    return;
                }
                adapter.initSDK(activity, toGame, new DefaultCallback() {
                    public void onCallback(int code, String msg, JSONObject data) {
                        toGame.onCallback(code, msg, data);
                        // Init codes other than 10 are only reported; with both flags set,
                        // switchAccount wins and login is not called.
                        if (code != 10) {
                            return;
                        }
                        if (switchAccount) {
                            adapter.switchAccount();
                        } else if (autoLogin) {
                            adapter.login();
                        }
                    }
                });
            }
        });
    }
}
