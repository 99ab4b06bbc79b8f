// Stand-in for the LayaAir engine's APK updater and its update server: the newest version is
// read from config.ini (NewestApkVersion) in place of the server's answer; nothing is downloaded.
package layaair.autoupdateversion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.ValueCallback;

import layaair.game.config.config;

public class AutoUpdateAPK {

    private static final String TAG = "LayaUpdate";

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        int installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info: " + e);
        }
        int newest = Integer.parseInt(config.GetInstance().getProperty("NewestApkVersion", "0").trim());
        if (newest > installed) {
            Log.i(TAG, "APK " + newest + " is newer than " + installed + ": a real updater would download and install it");
            callback.onReceiveValue(0);
        } else {
            Log.i(TAG, "APK " + installed + " is up to date");
            callback.onReceiveValue(1);
        }
    }
}
