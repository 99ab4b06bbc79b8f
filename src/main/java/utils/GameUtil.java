/*
 * Static bridge that the game's script layer calls into for the U8 SDK, device information and
 * screen setup. Login, logout, pay, data reporting and exit are forwarded to U8Platform.
 * Anti-addiction and real-name queries go to U8User, or a default status is sent back to the
 * script side through ExportJavaFunction.CallBackToJS. The device and app readers take their
 * Context from MainActivity.mSplashDialog, so that dialog must exist before they are called.
 * mMainActivity must be assigned before login, exit or getLogicChannel run, and mHandler moves the
 * default callbacks onto the main thread.
 */
package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKTools;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8User;

import demo.JSBridge;
import demo.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {

    /**
     * Starts as null and must be assigned elsewhere; used as the Activity for login, the exit
     * dialog and the channel lookup, while pay uses JSBridge.mMainActivity instead.
     */
    public static Activity mMainActivity = null;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * calls in.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void login(){
        U8Platform.getInstance().login(mMainActivity);
    }

    public static void logout(){
        U8Platform.getInstance().logout();
    }

    /**
     * When the channel SDK supports the query, the SDK produces the result. Otherwise a callback
     * named "queryAntiAddiction" carrying {"status":0} is posted, so the script side gets an
     * answer either way.
     */
    public static void queryAntiAddiction(){
        if(U8User.getInstance().isSupport("queryAntiAddiction")){
            U8User.getInstance().queryAntiAddiction();
        }else{
            //渠道包不支持防沉迷系统查询时，回传默认状态
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("status", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ExportJavaFunction.CallBackToJS(GameUtil.class,"queryAntiAddiction", jObj.toString());
                }
            });

        }
    }

    /**
     * Same pattern as queryAntiAddiction: SDK path if supported, else a posted "realNameRegister"
     * callback with status 0.
     */
    public static void realNameRegister(){
        if(U8User.getInstance().isSupport("realNameRegister")){
            U8User.getInstance().realNameRegister();
        }else{
            //渠道包不支持实名认证系统时，回传默认状态
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("status", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ExportJavaFunction.CallBackToJS(GameUtil.class,"realNameRegister", jObj.toString());
                }
            });

        }
    }

    /**
     * Copies fields from a JSON string into UserExtraData in the order shown. getInt, getLong and
     * getString throw on a missing or mistyped key, which skips every later setter. For example, a
     * missing "moneyNum" leaves moneyNum, both times and vip unset.
     */
    public static void report(String extraData){
        UserExtraData data = new UserExtraData();
        Log.d("UserExtraData params: ", extraData);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(extraData);
            data.setDataType(jObject.getInt("dataType"));
            data.setServerID(jObject.getInt("serverID"));
            data.setServerName(jObject.getString("serverName"));
            data.setRoleID(jObject.getString("roleID"));
            data.setRoleName(jObject.getString("roleName"));
            data.setRoleLevel(jObject.getString("roleLevel"));
            data.setMoneyNum(jObject.getInt("moneyNum"));
            data.setRoleCreateTime(jObject.getLong("roleCreateTime"));
            data.setRoleLevelUpTime(jObject.getLong("roleLevelUpTime"));
            // The JSON key is "vipLevel", unlike pay, which reads "vipLev".
            data.setVip(jObject.getString("vipLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so partially filled data is still submitted.
        U8Platform.getInstance().submitExtraData(data);
    }

    /**
     * Reapplies the immersive flags every time system UI visibility changes, so bars the user
     * reveals are hidden again.
     */
    public static void addVirKeyListener(final View decorView) {
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        handleVirKey(decorView);
                    }
                });
    }

    /**
     * Any exception is swallowed and the initial empty string is returned.
     */
    public static String getAndroidId(){
        Context ctx = MainActivity.mSplashDialog.getContext();
        String retStr = "";
        try{
            retStr = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }

        return  retStr;
    }

    /**
     * Picks the reader by API level. Below 23 it uses WifiManager, at exactly 23 it reads the
     * sysfs file, and at 24 or above it scans network interfaces. The three conditions cover every
     * level, so exactly one branch runs.
     */
    public static String getMac(){
        Context ctx = MainActivity.mSplashDialog.getContext();
        String strMacAddr = "";
        if (Build.VERSION.SDK_INT < 23) { // Android 6.0 以下
            strMacAddr = getMacDefault(ctx);
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24){
            strMacAddr = getMacAddress();
        } else if (Build.VERSION.SDK_INT >= 24) { // 7.0
            strMacAddr = getMacFromHardware();
        }
        return strMacAddr;
    }

    /**
     * A failure such as a SecurityException without the phone-state permission is swallowed,
     * leaving the empty string.
     */
    public static String getIMEI(){
        Context ctx = MainActivity.mSplashDialog.getContext();
        String retStr = "";
        try{
            TelephonyManager TelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            retStr = TelephonyMgr.getDeviceId();
        }catch (Exception e){

        }

        return  retStr;
    }

    /**
     * Returns versionName from the app's own PackageInfo, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppVersion(){
        Context ctx = MainActivity.mSplashDialog.getContext();
        PackageInfo pi = null;
        String retStr = "";

        try {
            pi = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            retStr =  pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return retStr;
    }

    public static String getPackName(){
        Context ctx = MainActivity.mSplashDialog.getContext();
        return ctx.getApplicationInfo().packageName;
    }

    /**
     * IMMERSIVE_STICKY needs API 19, so older devices fall back to LOW_PROFILE, which dims rather
     * than hides the bars.
     */
    public static void handleVirKey(View decorView) {
        int flags;
        // Immersive sticky mode is only available on Android 4.4+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        // Replaces the view's whole flag set rather than adding to it.
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Fullscreen flags apply from API 16. From API 28 the cutout mode lets content extend into
     * display cutouts on the short edges.
     */
    public static void handleFullScreen(Window window) {
        if (Build.VERSION.SDK_INT >= 16) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                   View.SYSTEM_UI_FLAG_FULLSCREEN |
                                   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES ;
            // The modified attributes only take effect once they are passed back to the window.
            window.setAttributes(lp);
        }
    }

    public static void handleFullScreen(Activity activity) {
        Window window = activity.getWindow();
        handleFullScreen(window);
    }

    /**
     * When the SDK calls onGameExit, a cancelable confirmation dialog is built on mMainActivity,
     * which therefore must be non-null.
     */
    public static void exit(){
        Log.d("XHX LOGCAT:","call exit...");
       U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                builder.setTitle("退出确认");
                builder.setMessage("小花仙，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The positive button has an empty handler, so it only dismisses the dialog and
                // the game keeps running.
                builder.setPositiveButton("好吧",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setNeutralButton("一会再玩",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Finishes the activity, then System.exit(0) ends the whole process.
                        mMainActivity.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Builds PayParams from JSON with the purchase count fixed at 1. A JSONException skips every
     * later setter, but pay is still called with the partly filled params.
     */
    public static void pay(String payParams){
        PayParams pp = new PayParams();
        try{
            JSONObject jo = new JSONObject(payParams);
            pp.setBuyNum(1);                                //购买数量
            pp.setCoinNum(jo.getInt("currentCoin"));         //虚拟币个数

            pp.setExtension(jo.getString("extension"));
            pp.setPrice(jo.getInt("price"));                //价格
            pp.setProductId(jo.getString("productId"));
            pp.setProductName(jo.getString("productName"));
            pp.setProductDesc(jo.getString("productDesc"));
            pp.setRoleId(jo.getString("roleId"));
            // roleLevel is read as an int here, while report reads it as a string.
            pp.setRoleLevel(jo.getInt("roleLevel"));
            pp.setRoleName(jo.getString("roleName"));
            pp.setServerId(jo.getString("serverId"));
            pp.setServerName(jo.getString("serverName"));
            pp.setVip(jo.getString("vipLev"));
            pp.setPayNotifyUrl(jo.getString("payNotifyUrl"));            //支付回调地址

        }catch (JSONException e) {
            e.printStackTrace();
        }

        U8Platform.getInstance().pay(JSBridge.mMainActivity, pp);
    }

    /**
     * The boolean from delete is ignored; a non-empty directory, for instance, stays in place
     * without any signal.
     */
    public static void deleteFile(String strPath){
        File fle = new File(strPath);
        if(fle.exists()){
            fle.delete();
        }
    }

    /**
     * Returns the fixed default string when context or WifiManager is null, null when connection
     * info is unavailable, and otherwise the reported address with letters uppercased.
     */
    private static String getMacDefault(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return  mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }

        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if(!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Reads the first line of the wlan0 sysfs address file. An IOException keeps the default
     * string, and an empty file makes readLine return null.
     */
    private static String getMacAddress() {
        String macAddress= "02:00:00:00:00:00";
        BufferedReader buf = null;

        try {
            buf = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            macAddress = buf.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally so the reader is released on both success and failure.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                }
            }
        }

        return macAddress;
    }

    /**
     * Only the interface named wlan0 (case-insensitive) is used. Each byte becomes two uppercase
     * hex digits and a colon, with negative bytes shown unsigned, so bytes 0x0A and 0xFF give
     * "0A:FF".
     */
    private static String getMacFromHardware() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface without a hardware address yields "" rather than the default
                    // string.
                    return "";
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    macBuilder.append(String.format("%02X:", b));
                }

                // drop the trailing ':'
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no wlan0 interface exists or enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Reads the "u8channel" value through SDKTools. Null or empty gives 0, "12" gives 12, and a
     * non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public static int getLogicChannel(){
        String strChannel;
        strChannel = SDKTools.getLogicChannel(mMainActivity, "u8channel");
        return (!TextUtils.isEmpty(strChannel)) ? Integer.valueOf(strChannel).intValue() : 0;
    }


}
