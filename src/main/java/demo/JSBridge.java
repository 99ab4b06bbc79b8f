package demo;

import android.app.Activity;

/**
 * State shared with the calls that the game's script makes into Java: the activity that
 * GameUtil.pay hands to the channel SDK.
 */
public class JSBridge {

    public static Activity mMainActivity = null;
}
