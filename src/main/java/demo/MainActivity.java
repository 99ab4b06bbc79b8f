/*
 * Hosts a game engine view and connects a platform SDK to the game's JavaScript. onCreate sets up
 * a fullscreen window and a splash dialog, registers the SDK listener, then runs an update check.
 * Only when that check reports 1 does initEngine build the engine and show its view, and isLoad
 * gates forwarding pause, resume and destroy to the engine. Login, pay and real-name results
 * become JSON, posted through GameUtil.mHandler to ExportJavaFunction.CallBackToJS, while logout
 * and account switch run JS directly. With no network, a dialog opens wireless settings with
 * AR_CHECK_UPDATE, and onActivityResult reruns the check on return.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.io.InputStream;
import java.util.List;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

import utils.GameUtil;

public class MainActivity extends Activity {

    /**
     * Stays null until initEngine runs, so every lifecycle method checks isLoad before touching
     * it.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;

    /**
     * Static, so the splash dialog can be reached without a reference to this activity.
     */
    public static SplashDialog mSplashDialog;

    /**
     * Request code passed to startActivityForResult by settingNetwork and matched again in
     * onActivityResult to resume the update check.
     */
    public final static int AR_CHECK_UPDATE = 1;
    /**
     * Set true only as the last step of initEngine; pause, resume and destroy skip the engine
     * until then.
     */
    boolean isLoad = false;
    boolean isExit = false;

    /**
     * Registers the single SDK listener; callbacks with empty bodies ignore their events.
     */
    private void initU8SDK() {

        U8Platform.getInstance().init(this, new U8InitListener() {
            @Override
            public void onInitResult(int status, String msg) {

            }

            @Override
            public void onLoginResult(int code, UToken token) {

                Log.d("Login Result: ", "" + code);


                // Only codes 5 and 4 produce a JS callback; any other login code is only logged.
                switch (code) {
                    case 5:
                        Toast.makeText(MainActivity.this, "登陆失败,请点击画面重新登陆~", Toast.LENGTH_LONG).show();
                        // Posts the work to GameUtil.mHandler so the JS callback runs from that
                        // handler rather than inside the SDK callback.
                        GameUtil.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject loginInfo = new JSONObject();
                                try {
                                    // On this failure path the "login" JS callback receives an
                                    // object holding only errorCode 1, instead of the token fields
                                    // sent by the other case.
                                    loginInfo.put("errorCode", 1);
                                } catch (JSONException e) {
                                }
                                ExportJavaFunction.CallBackToJS(GameUtil.class, "login",
                                        loginInfo.toString());
                            }
                        });
                        break;
                    case 4:

                        GameUtil.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject loginInfo = new JSONObject();
                                try {
                                    // The token is read when the runnable runs, not when the
                                    // callback fires; it is captured from the enclosing parameter.
                                    loginInfo.put("userID", token.getUserID());
                                    loginInfo.put("sdkUserID", token.getSdkUserID());
                                    loginInfo.put("username", token.getUsername());
                                    loginInfo.put("sdkUserName", token.getSdkUsername());
                                    loginInfo.put("token", token.getToken());
                                    loginInfo.put("extension", token.getExtension());
                                    loginInfo.put("timestamp", token.getTimestamp());
                                    // Channel IDs come from the U8SDK singleton, not from the
                                    // token.
                                    loginInfo.put("channelID", U8SDK.getInstance().getCurrChannel());
                                    loginInfo.put("subChannelID", U8SDK.getInstance().getSubChannel());
                                } catch (JSONException e) {
                                }
                                ExportJavaFunction.CallBackToJS(GameUtil.class, "login",
                                        loginInfo.toString());
                            }
                        });

                        break;
                }

            }

            @Override
            public void onPayResult(int code, String msg) {
                // Every pay result is forwarded to JS with its code and message unchanged,
                // whatever the code is.
                Log.d("Pay Result:", "pay result code: " + code + "msg: " + msg);
                GameUtil.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject orderInfo = new JSONObject();
                        try {
                            orderInfo.put("code", code);
                            orderInfo.put("msg", msg);
                        } catch (JSONException e) {
                        }
                        ExportJavaFunction.CallBackToJS(GameUtil.class, "pay",
                                orderInfo.toString());
                    }
                });
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> productQueryResultList) {

            }

            @Override
            public void onLogout() {
                Log.d("U8SDK", "call listeners onLogout~");
                // Calls a global JS function onLogout with no arguments, directly and without
                // going through the handler.
                String js = "onLogout()";
                ConchJNI.RunJS(js);
            }

            @Override
            public void onSinglePayResult(int i, U8Order u8Order) {

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                Log.d("U8SDK", "call listeners onSwitchAccount~");
                // The token's toString text is spliced verbatim between the parentheses as the JS
                // argument.
                String js = "onSwitchAccount(" + uToken.toString() + ")";
                ConchJNI.RunJS(js);
            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onResult(int i, String s) {

            }

            @Override
            public void onRealnameResult(final URealNameInfo realNameInfo) {

                Log.d("Realname Result:", "isRealName:" + realNameInfo.isRealname() + ";age:" + realNameInfo.getAge());

                GameUtil.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result = new JSONObject();
                        try {
                            // A verified user yields status 1 with age; otherwise status 2 is sent
                            // with no other fields.
                            if (realNameInfo.isRealname()) {
                                result.put("status", 1);
                                result.put("isRealName", realNameInfo.isRealname());
                                result.put("age", realNameInfo.getAge());
                            } else {
                                result.put("status", 2);
                                // 未认证，这里要告诉游戏
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The same payload goes to one of two JS callbacks, chosen by whether the
                        // SDK reported this as a query.
                        if (realNameInfo.isTypeQuery()) {
                            ExportJavaFunction.CallBackToJS(GameUtil.class, "queryAntiAddiction",
                                    result.toString());
                        } else {
                            ExportJavaFunction.CallBackToJS(GameUtil.class, "realNameRegister",
                                    result.toString());
                        }

                    }
                });
            }
        });
    }

    /**
     * Loads config.ini from the packaged assets first, because isOpenNetwork and the two-argument
     * overload read settings from config. A result of 1 starts the engine; any other value closes
     * the activity.
     */
    public void checkApkUpdate(Context context) {


        InputStream inputStream = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer result) {
                if (result.intValue() == 1) {
                    // 不用更新APK
                    initEngine();
                } else {
                    // 需要更新APK
                    finish();
                }
            }
        });
    }

    /**
     * When offline, the callback is never called here; the flow resumes only through
     * onActivityResult after the settings screen returns. If IsHandleUpdateAPK is missing it
     * defaults to "0", and the callback receives 1 at once.
     */
    public void checkApkUpdate(Context context, ValueCallback<Integer> callback) {
        //判断是否有网络
        boolean isNet = isOpenNetwork(context);
        if (isNet) {
            if ("0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                // 不用自己管理update

                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate");
                // AutoUpdateAPK decides the value; it is passed through to the caller's callback
                // as is.
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });

            }
        } else {
            //设置网络
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    // 初始化
    public void initEngine() {
        // The proxy and options must be set before game_plugin_init, and the view is only
        // available after it; isLoad is set last so lifecycle calls never reach a half-built
        // engine.
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", "https://game.example/index.js");
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());
        isLoad = true;

    }


    /**
     * When config disables the network check this returns true without querying the system.
     * Otherwise it requires an active network that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork)
            return true; // 不检测网络连接立即返回

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null test
        // comes first.
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees every activity result first. For AR_CHECK_UPDATE the resultCode is ignored
        // and the full check reruns, reloading config, so it may show the network dialog again if
        // still offline.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);

        if (requestCode == AR_CHECK_UPDATE) {
            checkApkUpdate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature before content is set; setContentView happens later in
        // initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Static activity references are set before the SDK is initialized, so bridge code can
        // reach the activity once callbacks start.
        JSBridge.mMainActivity = this;
        GameUtil.mMainActivity = this;

        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        GameUtil.addVirKeyListener(this.getWindow().getDecorView());
        GameUtil.handleVirKey(this.getWindow().getDecorView());
        GameUtil.handleFullScreen(this);

        // The SDK listener is registered before the update check, which may finish the activity or
        // open settings.
        initU8SDK();
        // 引擎在检查更新之后初始化
        checkApkUpdate(this);
        // Keeps the screen from dimming for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // The SDK is notified before super, and the engine is destroyed only if initEngine ran.
        U8SDK.getInstance().onDestroy();
        super.onDestroy();

        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Same order as the other lifecycle methods: SDK first, then super, then the engine if it
        // was loaded.
        U8SDK.getInstance().onPause();
        super.onPause();
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Permission results go only to the SDK; super is not called here.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onRestart() {
        U8SDK.getInstance().onRestart();
        super.onRestart();

    }

    @Override
    protected void onResume() {
        U8SDK.getInstance().onResume();
        super.onResume();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
        }


    }

    @Override
    protected void onStart() {
        U8SDK.getInstance().onStart();
        super.onStart();

    }

    @Override
    protected void onStop() {
        U8SDK.getInstance().onStop();
        super.onStop();

    }

    /**
     * The context is cast to Activity in both buttons, so callers must pass an Activity. The
     * confirming button opens wireless settings for a result with code p_nType; the other button
     * closes the activity.
     */
    public void settingNetwork(Context context, final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Build.VERSION.SDK is a string and is parsed here. Above API 10 a settings action
                // is used; older systems get an explicit component for the settings app instead.
                try {
                    String sdkVersion = Build.VERSION.SDK;
                    Intent intent;
                    if (Integer.valueOf(sdkVersion).intValue() > 10) {
                        intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent,
                            p_nType);
                } catch (Exception e) {
                    // If settings cannot be opened, the trace is printed and no result comes back,
                    // so the update check does not resume.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog and then finishes the activity, ending the app flow without
                // an engine.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog aLertDialog = builder.create();
        // Touches outside the dialog do not dismiss it, so the user has to choose one of the two
        // buttons.
        aLertDialog.setCanceledOnTouchOutside(false);
        aLertDialog.show();
    }
}
