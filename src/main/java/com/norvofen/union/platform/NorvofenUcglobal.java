/*
 * Channel adapter that drives a third-party payment SDK through a single shared
 * SDKCallbackListener. init loads settings from config.txt, sets the screen orientation and starts
 * the SDK. The listener then either marks the adapter initialised and requests permissions, or
 * retries init on error. The login steps are empty; createLtOrder fetches an order id from the
 * order endpoint, and platformPay passes that id with app and product details to SDKCore.pay on
 * the main thread. Because init and pay share the listener, the isInit flag decides whether an
 * error is treated as an init failure or a pay failure.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.fxlib.util.FAApk;
import com.fxlib.util.FJHttp;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;
import com.solrolin.utils.ToolsUtils;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NorvofenUcglobal extends NorvofenAdapter {

    private static final String NORVOFEN_LOGIN_URL = "http://netuser.sdk.example/user/platlogin";
    private static final String NORVOFEN_ORDER_URL = "http://netuser.sdk.example/order/allplat";

    /**
     * Created once by getCallBack and reused for both init and pay.
     */
    private SDKCallbackListener SDKCallback;
    /**
     * Used only in the pay error toast.
     */
    private String SDKName="SDK_89_Ucgolbal";
    private String mLtUserId = null;
    private String mLtOrderId;
    private Activity activity;
    private String appId = "";
    /**
     * Read from config.txt in init and passed to the SDK as notify_url.
     */
    private String NotifyUrl = ""; //支付结果通知地址
    /**
     * true locks the screen to landscape and false to portrait; onResume applies it.
     */
    private boolean lt_islandscape = true;
    /**
     * When true, the installed app's label is sent as app_name; otherwise the AppName entry of the
     * info map is used.
     */
    private boolean AutoGetAppName = true;
    /**
     * Set only by a type-100 success response; createLtOrder outside debug mode refuses to run
     * until it is true.
     */
    private boolean isInit=false;
    /**
     * Counts init failures for the retry rule in onErrorResponse.
     */
    private int initRetries=0;
    /**
     * Final false, so init always loads the config values.
     */
    final boolean show=false;
    /**
     * Extra permissions from config.txt, separated by commas or semicolons in either full-width or
     * ASCII form.
     */
    private String permissions="";
    /**
     * Holds the last pay parameters so the error toasts can show them.
     */
    private String payInfo="";

    DefaultCallback ltInitCallback;
    DefaultCallback ltLoginCallback;
    DefaultCallback ltPayCallback;

    /**
     * 将调试信息显示出来
     */
    private void showText(final String info){
        // Posted to the main handler so it can be called from any thread; it reads the activity
        // field set in init.
        FAApk.getMainHandler().post(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                Log.d("NorvofenAdapter",info);
            }
        });
    }

    /**
     * 获取App应用程序名称
     */
    private String getAppName(Activity activity){
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        return applicationName;
    }

    /**
     * 初始化、支付的回调
     * 回调结果类型在Response的type属性中
     */
    private SDKCallbackListener getCallBack() {
        // Built lazily on the first call; later calls return the same listener.
        if(SDKCallback == null)
            SDKCallback = new SDKCallbackListener(){

                @Override
                public void onErrorResponse(SDKError error) {
                    // The test uses the count before the increment: failures 1 to 3 call init
                    // again, and the fourth failure resets the count to 0 and reports code 11.
                    if(isInit==false){
                        //这里是初始化没有成功才会进去，重试3次仍失败则回调初始化失败
                        if(initRetries++ < 3){
                            Log.d("NorvofenAdapter", error.toString()+ "\r\n\r\n初始化失败，重新初始化！");
                            init(ltInitCallback);
                        }else{
                            initRetries=0;
                            ltInitCallback.onCallback(11,"初始化失败",null);
                        }
                    }else{
                        //支付失败回调
                        if(error.toString().contains("Pay Unsuccess")){
                            // Reached only for errors whose text contains "Pay Unsuccess"; other
                            // errors after init produce no callback or toast.
                            if(ltPayCallback != null){
                                ltPayCallback.onCallback(21, "支付失败", null);
                            }
                            showText( error.toString()+", code:"+error.getCode());
                            showText("支付参数:\r\n"+payInfo);
                        }
                    }
                }

                @Override
                public void onSuccessful(int code, Response response) {
                    // Type 100 is handled as init success and type 101 as pay success; other types
                    // are ignored.
                    if (response.getType() == 100) {
                        if(ltInitCallback != null){
                            ltInitCallback.onCallback(10,"初始化成功",null);
                        }
                        // The flag is set after the callback runs; permissions are then requested
                        // with the activity stored in init.
                        isInit=true;
                        requestPermission(activity,permissions);
                    } else if (response.getType() == 101) {
                        response.setMessage("00");
                        if(ltPayCallback != null){
                            ltPayCallback.onCallback(20, "支付成功", null);
                        }
                    }
                }

            };
        return SDKCallback;

    }

    /**
     * 请求必要权限
     * @param permissions 外加的权限，多个以逗号分隔
     */
    private static void requestPermission(final Activity activity, String permissions){
        try {
            // READ_PHONE_STATE and SEND_SMS are always requested. Extras are normalised, e.g.
            // "CAMERA； RECORD_AUDIO" becomes "CAMERA, RECORD_AUDIO", then split and trimmed to
            // CAMERA and RECORD_AUDIO, and names already in the list are skipped.
            ArrayList<String> mList = new ArrayList<String>();
            mList.add("android.permission.READ_PHONE_STATE");
            mList.add("android.permission.SEND_SMS");
            String extraPermissions=permissions;
            if (!extraPermissions.equals(""))
            {
            	//以英文分号、英文逗号、中文分号、中文逗号分隔的权限字符串
            	extraPermissions=extraPermissions.replace(';', ',').replace('；', ',').replace('，', ',');
                String[] extraArray=extraPermissions.split(",");
                for (String s : extraArray){
                	s=s.trim();
                	if (!mList.contains(s))
                		mList.add(s);
                }
            }

            ToolsUtils.requestPermission(activity,ToolsUtils.toStrArray(mList));

        } catch (Exception e) {
            // Any failure, including a null permissions string, is only logged; no exception
            // reaches the caller.
            e.printStackTrace();
            Log.d("NorvofenAdapter","requestPermission()请求权限失败！");
        }
    }
    
    public NorvofenUcglobal() {

    }

    @Override
    protected void init(final DefaultCallback callback) {
        // Stored first so that retries from onErrorResponse can call init again with the same
        // callback.
        ltInitCallback = callback;
        // Must be set before onResume and showText run, since both read this field.
        activity=getActivity();
        /** 从config.txt中加载配置：**/
        if(!show)
        {
            appId=PropertyUtil.getConfig(activity, "appId", "config.txt中未配置 appId");
            NotifyUrl=PropertyUtil.getConfig(activity, "NotifyUrl", "config.txt中未配置NotifyUrl");
            // Any value other than the exact string "true" turns the flag off.
            lt_islandscape = PropertyUtil.getConfig(activity, "lt_islandscape", "true").equals("true");
            AutoGetAppName = PropertyUtil.getConfig(activity, "AutoGetAppName", "true").equals("true");
            permissions=PropertyUtil.getConfig(activity, "permissions", "").trim();
        }
        //重新设置横竖屏
        onResume(null);
        //初始化SDK
        if(isInit)
        {
            // A repeat init after success only shows a toast and does not call the callback.
            showText("已经初始化了");
        }else
        {
            final Intent initIntent = new Intent();
            initIntent.putExtra("app_id", appId);
            try {
                // Results arrive later through the shared listener; only an exception thrown here
                // is reported from this block.
                SDKCore.initSDK(activity,initIntent, getCallBack());
            } catch (Exception ex) {
                ltInitCallback.onCallback(11,"初始化失败",null);
                isInit=false;
                showText("初始化失败: "+ex);
            }
        }
    }

    @Override
    protected void platformLogin(DefaultCallback callback) {
    }

    @Override
    protected void ltuserLogin(DefaultCallback callback) {
    }

    @Override
    protected void createLtOrder(DefaultCallback callback) {
    	// In debug mode, platformPay(null) runs and the init check is skipped; otherwise an
    	// uninitialised SDK reports code 11 before any request is made.
    	if (isDebug())
    	{
    		platformPay(null);
    	}else{
            //未初始化时不创建订单
            if (!isInit) {
                showText("createLtOrder(),渠道sdk尚未初始化！");
                callback.onCallback(11, "订单创建失败, 渠道sdk尚未初始化", null);
                return;
            }
    	}
        //创建订单
        String respText="";
        // Both texts are declared outside the try so the error toasts can show whatever was built
        // before a failure.
        String reqText="";
        try {
            HashMap<String, String> reqData = new HashMap<>();
            reqData.put("userid", (String) getNorvofenInfo().get("LtJoyId"));
            reqData.put("appId", (String) getNorvofenInfo().get("LtAppId"));
            reqData.put("instantid", (String) getNorvofenInfo().get("LtInstantId"));
            reqData.put("reserve", (String) getNorvofenInfo().get("LtReserve"));

            JSONObject platData = new JSONObject();
            platData.put("version", "1");

            reqData.put("plat_type", getAccessPlatform());
            reqData.put("plat_data", platData.toString());
            // HashMap.toString prints missing values as null, which the hint in the toasts below
            // checks for.
            reqText=reqData.toString();
            Log.d("NorvofenAdapter", "createLtOrder() -> reqData: " + reqData);
            String rdata = FJHttp.request(NORVOFEN_ORDER_URL, reqData, "post");
            Log.d("NorvofenAdapter", "createLtOrder() -> getData: " + rdata);
            JSONObject rjson=new JSONObject(rdata);
            respText=rjson.toString();
            // getString throws when orderId is absent, so the catch reports code 11.
            mLtOrderId = rjson.getString("orderId");
            Log.d("NorvofenAdapter", "ltUserId: " + mLtUserId);
            Log.d("NorvofenAdapter", "orderId: " + mLtOrderId);

            if (mLtOrderId != null && mLtOrderId.length() > 0) {
                callback.onCallback(10, "订单创建成功", null);
            } else {
                callback.onCallback(11, "订单创建失败, orderid=0", null);
                showText("createLtOrder(),订单创建失败:\r\n"+respText);
                showText("createLtOrder(),"+"reqData:\r\n"+reqText+(reqText.contains("null") ? "\r\n\r\n请求参数不可为null" :""));
            }
        } catch (Exception e) {
            callback.onCallback(11, "订单创建失败", null);
            e.printStackTrace();
            showText("createLtOrder(),"+"订单创建失败:\r\n"+respText+"\r\n\r\n"+e.toString());
            showText("createLtOrder(),"+"reqData:\r\n"+reqText+(reqText.contains("null") ? "\r\n\r\n请求参数不可为null" :""));
        }
    }

    @Override
    protected void platformPay(final DefaultCallback callback) {
    	ltPayCallback=callback;
    	// Without a non-empty order id from createLtOrder the method returns at once, after saving
    	// the callback.
    	if (mLtOrderId==null || mLtOrderId.length()<=0) return;
        // The SDK call is posted to the main handler, so this method returns before payment
        // starts; results come back through the shared listener.
        FAApk.getMainHandler().post(new Runnable() {
            public void run() {
                try {
                    String appName;
                    if (AutoGetAppName) {
                        //根据当前APP获取应用名称
                        appName = getAppName(activity);
                    }
                    else {
                    	// 从SDK信息中读取应用名称
                        appName = (String) getNorvofenInfo().get("AppName");
                    }
                    String ProductId = (String) getNorvofenInfo().get("ProductId");

                    payInfo=("APP_NAME:" + appName + "\r\nPRODUCT_ID:" + ProductId
                    	    + "\r\nCP_ORDER_ID:" + mLtOrderId + "\r\nNOTIFY_URL:" + NotifyUrl);
                    // 支付,第一个参数为Activity,第二个参数为支付相关的数据,第三个参数为支付回调函数
                    Intent payIntent = new Intent();
                    payIntent.putExtra("app_name", appName); //应用程序名称
                    payIntent.putExtra("product_id",ProductId); //商品ID
                    payIntent.putExtra("notify_url",NotifyUrl); //支付结果通知地址
                    payIntent.putExtra("attach_info","ATTACH_INFO");//透传参数
                    payIntent.putExtra("cp_order_id", mLtOrderId);
                    SDKCore.pay(activity,payIntent, getCallBack());

                }
                catch(Exception ex){
                    ex.printStackTrace();
                    showText("平台 "+SDKName+" 支付异常！"+"\r\n\r\n"+ex.toString());
                    showText("支付参数:\r\n"+payInfo);
                    if(ltPayCallback != null){
                        ltPayCallback.onCallback(21, "支付失败", null);
                    }
                }
            }
        });
    }

    @Override
    public void switchAccount() {
    }

    @Override
    public void onResume(Activity act) {
        FAApk.getMainHandler().post(new Runnable() {
            public void run() {
                // The argument is ignored and the activity field from init is used; the
                // orientation is set only when it differs from the one already requested.
                int orientation= lt_islandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if(activity.getRequestedOrientation()!=orientation)
                {
                    activity.setRequestedOrientation(orientation);
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back presses go straight to the adapter's quit().
        super.quit();
    }

    @Override
    public void onDestroy() {
        // The base class cleans up first, then the SDK is shut down with the same activity.
        super.onDestroy();
        SDKCore.exitSDK(activity);
    }
}
