// Stand-in for the U8SDK channel SDK's core: the channel ids from the manifest, and the activity
// lifecycle that the game forwards, logged.
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public class U8SDK {

    private static final U8SDK sInstance = new U8SDK();

    private Activity mActivity;

    public static U8SDK getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public int getCurrChannel() {
        return channel("U8_Channel");
    }

    public int getSubChannel() {
        return channel("U8_SubChannel");
    }

    private int channel(String key) {
        String value = mActivity == null ? null : SDKTools.getLogicChannel(mActivity, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private static void log(String msg) {
        Log.i("U8SDK", msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }
}
