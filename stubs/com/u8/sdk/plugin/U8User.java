// Stand-in for the U8SDK channel SDK's user plug-in: the features this stand-in channel supports
// and the real-name state of its account, held in memory; no verification service behind it.
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.URealNameInfo;

import java.util.HashSet;
import java.util.Set;

public class U8User {

    private static final int ADULT_AGE = 30;
    private static final U8User sInstance = new U8User();

    /** The features isSupport answers for; a test may take some out. */
    public final Set<String> supported = new HashSet<>();
    private boolean mRealName;

    public static U8User getInstance() {
        return sInstance;
    }

    public void init() {
        supported.clear();
        supported.add("queryAntiAddiction");
        supported.add("realNameRegister");
        mRealName = false;
    }

    public boolean isSupport(String name) {
        return supported.contains(name);
    }

    public void queryAntiAddiction() {
        Log.i("U8User", "queryAntiAddiction");
        U8Platform.getInstance().getListener().onRealnameResult(
                new URealNameInfo(mRealName, mRealName ? ADULT_AGE : 0, true));
    }

    public void realNameRegister() {
        Log.i("U8User", "realNameRegister");
        mRealName = true;
        U8Platform.getInstance().getListener().onRealnameResult(new URealNameInfo(true, ADULT_AGE, false));
    }
}
