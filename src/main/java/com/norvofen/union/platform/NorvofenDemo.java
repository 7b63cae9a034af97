/*
 * Demo channel adapter that imitates each platform step with local dialogs and plain HTTP posts.
 * init only sets a flag. platformLogin then asks for a user name, and ltuserLogin posts that name
 * to the login endpoint to get a platform user id. createLtOrder uses the id to fetch an order id,
 * and platformPay posts an amount plus both ids to the notify endpoint. The login and order steps
 * check the field set by the step before them and report code 11 instead of throwing; dialogs run
 * on the main thread, and network calls run on the caller's thread or a pooled thread.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxlib.util.FAApk;
import com.fxlib.util.FADevice;
import com.fxlib.util.FJHttp;
import com.fxlib.util.FJThread;
import com.norvofen.union.common.DefaultCallback;
import com.solrolin.utils.ToolsUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NorvofenDemo extends NorvofenAdapter {

    /**
     * Login and order requests post to these two endpoints; the pay dialog posts straight to the
     * notify address below to produce a payment result.
     */
    private static final String NORVOFEN_LOGIN_URL = "http://netuser.sdk.example/user/platlogin";
    private static final String NORVOFEN_ORDER_URL = "http://netuser.sdk.example/order/allplat";
    private static final String NORVOFEN_CALLBACK_URL = "http://netuser.sdk.example/charge_demo/notify"; // Demo测试的支付结果通知地址
    /**
     * Set only by init; until it is true, platformLogin reports code 11 without showing a dialog.
     */
    private boolean isInitSuccess = false;
    /**
     * Holds the name typed in the login dialog until a status-1 login reply replaces it with
     * platform_uid; it is also sent with each payment.
     */
    private String mUserName;
    /**
     * Null means not logged in: it is set by a status-1 login reply, cleared by logout and
     * switchAccount, and checked by createLtOrder.
     */
    private String mLtUserId = null;
    private String mLtOrderId;
    /**
     * Stored so the pooled thread started from the pay dialog can report the result after the
     * click handler has returned.
     */
    private DefaultCallback mPayCallback;

    public NorvofenDemo() {
    }

    @Override
    protected void init(DefaultCallback callback) {
        // Init never fails here, so every later platformLogin call goes on to show the dialog.
        isInitSuccess = true;
        callback.onCallback(10,"初始化成功",null);
    }

    @Override
    protected void platformLogin(DefaultCallback callback) {
        if(isInitSuccess){
            float density = getActivity().getResources().getDisplayMetrics().density;
            LinearLayout main = new LinearLayout(getActivity());
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Padding is 10 dp converted to pixels, e.g. density 2.0 gives 20 px; the int cast
            // drops fractions, so density 1.33 gives 13 px.
            int padding = (int)(10*density);
            main.setPadding(padding,padding,padding,padding);
            main.setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(getActivity());
            text.setText("用户名：");
            main.addView(text,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final EditText edit = new EditText(getActivity());
            edit.setHint("用户名为admin0~admin9");
            main.addView(edit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the dialog closes only through one of the two buttons, and each
            // button reports a result.
            builder.setCancelable(false);
            builder.setTitle("用户登录：");
            builder.setView(main);
            builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The name is trimmed and stored without checks; ltuserLogin sends it to the
                    // server, which decides whether the login stands.
                    mUserName=edit.getText().toString().trim();
                    callback.onCallback(10,"登录成功",null);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCallback(12,"登录取消",null);
                }
            });
            builder.show();
        }else{
            callback.onCallback(11,"未初始化",null);
        }
    }

    @Override
    protected void ltuserLogin(DefaultCallback callback) {
        // Requires platformLogin to have stored a name first.
        if(mUserName == null){
            callback.onCallback(11, "请先登录", null);
        } else {
            try {
                JSONObject platData = new JSONObject();
                platData.put("version", "1");
                platData.put("user_name", mUserName);

                HashMap<String, String> request = new HashMap<>();
                request.put("app_id", getLtAppId());
                request.put("channel_id", getLtChannelId());
                // The device UUID is added only when READ_PHONE_STATE is granted; otherwise the
                // request is sent without it.
                if (ToolsUtils.checkPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE)) {
                    request.put("uuid", FADevice.getUUID(getAppContext()));
                }
                request.put("plat_type", getAccessPlatform());
                request.put("plat_data", platData.toString());

                // FJHttp.request returns the body as a string, so this blocks the calling thread
                // until the server answers.
                String userData = FJHttp.request(NORVOFEN_LOGIN_URL, request, "post");
                JSONObject userJson = new JSONObject(userData);
                int status = userJson.getInt("status");
                // Only status 1 counts as success. Any other status reports code 11, and a reply
                // missing content.uid or platform_data.platform_uid throws and reports code 11
                // through the catch.
                switch (status) {
                    case 1:
                        // 登录成功并绑定成功
                        mLtUserId = userJson.getJSONObject("content").getString("uid");
                        // 渠道自己传参的数据，返回给CP
                        mUserName = userJson.getJSONObject("platform_data").getString("platform_uid");
                        Log.d("NorvofenAdapter", "平台用户ID: " + mLtUserId);
                        Log.d("NorvofenAdapter", "Demo用户ID: " + mUserName);
                        callback.onCallback(10, "登录成功", userJson);
                        break;
                    default:
                        // 用户绑定信息错误
                        callback.onCallback(11, "登录失败", null);
                } // end switch
            } catch (Exception e) {
                e.printStackTrace();
                callback.onCallback(11, "登录失败，Exception: " + e.getMessage(), null);
            }
        } // end if
    }

    @Override
    protected void antiAddictionQuery(DefaultCallback callback) {
        // Always answers code 3 with no data, whatever the login state.
        callback.onCallback(3, "未知用户", null);
    }
    
    @Override
    public void switchAccount() {
        // Clearing the id first makes createLtOrder refuse orders until a new ltuserLogin
        // succeeds.
        mLtUserId=null;
        login();
    }

    @Override
    protected void logout(DefaultCallback callback){
        // The id is cleared before the base logout runs, so orders are refused from this point on.
        mLtUserId=null;
        super.logout(callback);
    }

    @Override
    protected void createLtOrder(DefaultCallback callback) {
        // Orders need the platform user id from a successful ltuserLogin.
        if (mLtUserId == null) {
            callback.onCallback(11, "请先登录", null);
        } else {
            try {
                HashMap<String, String> reqData = new HashMap<>();
                reqData.put("userid", mLtUserId);
                // The app, instance and reserve values come from the adapter's info map; a missing
                // key puts null into the HashMap request.
                reqData.put("appId", (String) getNorvofenInfo().get("LtAppId"));
                reqData.put("instantid", (String) getNorvofenInfo().get("LtInstantId"));
                reqData.put("reserve", (String) getNorvofenInfo().get("LtReserve"));

                JSONObject platData = new JSONObject();
                platData.put("version", "1");

                reqData.put("plat_type", getAccessPlatform());
                reqData.put("plat_data", platData.toString());

                String rdata = FJHttp.request(NORVOFEN_ORDER_URL, reqData, "post");
                // getString throws when the reply has no orderId, and the catch reports code 11;
                // an empty orderId reaches the else branch below instead.
                mLtOrderId = new JSONObject(rdata).getString("orderId");
                Log.d("NorvofenAdapter", "ltUserId: " + mLtUserId);
                Log.d("NorvofenAdapter", "orderId: " + mLtOrderId);

                if (mLtOrderId != null && mLtOrderId.length() > 0) {
                    callback.onCallback(10, "订单创建成功", null);
                } else {
                    callback.onCallback(11, "订单创建失败, orderid=0", null);
                }
            } catch (Exception e) {
                callback.onCallback(11, "订单创建失败", null);
                e.printStackTrace();
            }
        } // end if
    }

    @Override
    protected void platformPay(final DefaultCallback callback) {
        // Saved before the thread hop so the pooled request thread reads the callback of this
        // call.
        mPayCallback = callback;
        // When called off the UI thread, the method reposts itself to the main handler and
        // returns; the second run builds the dialog.
        if (!FAApk.isUiThread()) {
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    platformPay(callback);
                }
            });
        } else {
            float density = getActivity().getResources().getDisplayMetrics().density;
            LinearLayout main = new LinearLayout(getActivity());
            main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            int padding = (int) (10 * density);
            main.setPadding(padding, padding, padding, padding);
            main.setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(getActivity());
            text.setText("支付金额：");
            main.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            final EditText edit = new EditText(getActivity());
            edit.setHint("单位：分");
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Pre-fills the amount, in fen, from the MoneyAmount entry of the info map.
            edit.setText((CharSequence) getNorvofenInfo().get("MoneyAmount"));
            main.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle("确认支付：");
            builder.setView(main);
            builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int money;
                    try {
                        // For example, "600" sends 600. An empty field or a value above
                        // Integer.MAX_VALUE throws and becomes 0, and 0 fails the check below, so
                        // only an error alert is shown and nothing is sent.
                        money = Integer.parseInt(edit.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // 空或非法输入按金额不正确处理
                        money = 0;
                    }
                    if (money <= 0) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("支付金额不正确")
                                .setPositiveButton("确定", null)
                                .show();
                    } else {
                        requestServer(money);
                    }
                }
                private void requestServer(final int money) {
                    // The HTTP post runs on a cached pool thread because this click handler runs
                    // on the UI thread.
                    FJThread.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> reqData = new HashMap<>();
                                reqData.put("user_name", mUserName);
                                reqData.put("lt_userid", mLtUserId);
                                reqData.put("money", money + ""); // 金额，单位为分
                                reqData.put("lt_orderid", mLtOrderId);
                                // The current time in milliseconds serves as the platform order id
                                // sent with the payment.
                                reqData.put("platform_orderid", System.currentTimeMillis() + "");

                                String rdata = FJHttp.request(NORVOFEN_CALLBACK_URL, reqData, "post");
                                // Only the exact body "success" counts as paid (code 20); any
                                // other body, a null body or an exception gives code 21.
                                if("success".equals(rdata)) {
                                    mPayCallback.onCallback(20, "支付成功", null);
                                } else {
                                    mPayCallback.onCallback(21, "支付失败", null);
                                } // end if
                            } catch (Exception e) {
                                e.printStackTrace();
                                mPayCallback.onCallback(21, "支付失败", null);
                            } // end try
                        } // end run
                    }); // end FJThread
                } // end requestServer

            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCallback(12, "登录取消", null);
                }
            });
            builder.show();
        }
    }

    @Override
    protected void quit(final DefaultCallback callback) {
        // demo退出
        if(!FAApk.isUiThread()){
            FAApk.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    quit(callback);
                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("选择退出结果：").setIcon(android.R.drawable.ic_dialog_info);
            String[] type = new String[]{"退出成功", "退出失败", "退出取消", "自定义退出"};
            // Picking an item acts at once: index 0 reports 30 and finishes the activity, indexes
            // 1 to 3 report 31 to 33, and the dialog is dismissed after each choice.
            builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            callback.onCallback(30, "退出成功", null);
                            getActivity().finish();
                            break;
                        case 1:
                            callback.onCallback(31, "退出失败", null);
                            break;
                        case 2:
                            callback.onCallback(32, "退出取消", null);
                            break;
                        case 3:
                            callback.onCallback(33, "自定义退出", null);
                            break;
                    } //end switch
                    dialog.dismiss();
                } // end onClick
            }).show();
        } //end if
    }

    @Override
    public void showToolbar() {
        // The toolbar calls only show a toast in this adapter.
        printToast("显示工具条");
    }

    @Override
    public void hideToolbar() {
        printToast("隐藏工具条");
    }
}
