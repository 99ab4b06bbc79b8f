package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The host's side of the engine plug-in, made with the activity that hosts the game.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

    private Activity mActivity = null;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
