// Stand-in for the U8SDK channel SDK's platform: no sign-in or billing service behind it. It signs
// in a guest account of this device, logs what it is given, answers every order unpaid, and
// answers through the listener handed to init.
package com.u8.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import java.util.UUID;

public class U8Platform {

    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_LOGIN_FAIL = 5;
    public static final int CODE_PAY_FAIL = 11;

    private static final String TAG = "U8Platform";
    private static final U8Platform sInstance = new U8Platform();

    private U8InitListener mListener;

    public static U8Platform getInstance() {
        return sInstance;
    }

    public U8InitListener getListener() {
        return mListener;
    }

    public void init(Activity activity, U8InitListener listener) {
        mListener = listener;
        U8SDK.getInstance().init(activity);
        U8User.getInstance().init();
        Log.i(TAG, "init");
        listener.onInitResult(CODE_INIT_SUCCESS, "init success");
    }

    public void login(Activity activity) {
        NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (net == null || !net.isConnected()) {
            Log.i(TAG, "login failed: no network");
            mListener.onLoginResult(CODE_LOGIN_FAIL, null);
            return;
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String name = "guest_" + deviceId;
        int userID = Math.abs(name.hashCode());
        UToken token = new UToken(userID, deviceId, "u8_" + userID, name, UUID.randomUUID().toString(),
                "", String.valueOf(System.currentTimeMillis() / 1000));
        Log.i(TAG, "login " + token);
        mListener.onLoginResult(CODE_LOGIN_SUCCESS, token);
    }

    public void logout() {
        Log.i(TAG, "logout");
        mListener.onLogout();
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + data);
    }

    public void exitSDK(U8ExitListener listener) {
        Log.i(TAG, "exitSDK");
        listener.onGameExit();
    }

    public void pay(Activity activity, PayParams params) {
        Log.i(TAG, "pay " + params);
        mListener.onPayResult(CODE_PAY_FAIL, "unpaid: " + params.getProductName());
    }
}
