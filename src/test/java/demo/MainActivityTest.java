package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.u8.sdk.plugin.U8User;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import utils.GameUtil;

/** What MainActivity and GameUtil do, started as Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can drive the lifecycle of the activity that start() made (pause, resume,
     * newIntent, destroy).
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() alone can leave work queued on the main looper, and dialogs or engine start-up
        // posted there would not have happened yet when the asserts run.
        idle();
        return controller.get();
    }

    /**
     * Tests call this after each GameUtil call whose answer they read, so that anything queued on
     * the main looper has run before answer() looks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every log item as "tag: msg" on its own line, so a check such as "U8SDK: onStart"
     * matches both the tag and the start of the message.
     */
    private static String log() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            sb.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** The last answer that reached the script under GameUtil.name. */
    private static JSONObject answer(String name) throws Exception {
        // The trailing space keeps one name from matching a longer name that starts with it.
        String prefix = "CallBackToJS GameUtil." + name + " ";
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the last matching line is kept, so a second call under the same name replaces
            // the first. realNameAnswersNotVerifiedThenVerified relies on this to read the second
            // queryAntiAddiction answer.
            if (item.msg.startsWith(prefix)) {
                last = item.msg.substring(prefix.length());
            }
        }
        assertNotNull("no answer " + name, last);
        return new JSONObject(last);
    }

    /**
     * Off sets the active network info to null, which the U8Platform stub's login treats as no
     * network. On sets a connected Wi-Fi network.
     */
    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Both parts are needed: exactly one child in the content view, and the GameEngine stub's init
     * line naming thread mode 3 and the expected gameUrl. Either one alone could hold without the
     * engine being fully started.
     */
    private static boolean engineStarted(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1
                && log().contains("init(3): would load https://game.example/index.js");
    }

    /** Runs a start with config.ini holding ini, as if the app were packed with it. */
    private MainActivity startWithConfig(String ini) throws Exception {
        // The resource is rewritten on disk before start() because the start reads config.ini.
        Path path = Paths.get(MainActivity.class.getResource("/assets/config.ini").toURI());
        byte[] packed = Files.readAllBytes(path);
        Files.write(path, ini.getBytes("UTF-8"));
        try {
            return start();
        } finally {
            // Restored in finally so that later tests see the packed config even if the start
            // throws.
            Files.write(path, packed);
        }
    }

    @Test
    public void startShowsSplashAndEngineFullScreen() {
        MainActivity activity = start();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        // The log line comes from U8Platform.init in the stub, so it shows that the SDK was
        // initialised during the start.
        assertTrue(log().contains("U8Platform: init"));
        assertTrue(log().contains("set_option localize=false"));
        assertTrue(engineStarted(activity));

        // the bars swiped back in are hidden again
        decor.setSystemUiVisibility(0);
        // Only dispatching the change reaches the decor's visibility-change listeners.
        // setSystemUiVisibility(0) alone would leave the flags cleared.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    @Test
    public void lifecycleReachesSdkAndEngine() {
        MainActivity activity = start();
        controller.newIntent(new Intent("game.open"));
        // The SDK log expects "7 -1" because Activity.RESULT_OK is -1.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        // The stub's log line continues with the permission and result arrays, so the check below
        // matches only its start.
        activity.onRequestPermissionsResult(3, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        String log = log();
        for (String call : new String[]{"U8SDK: onNewIntent", "U8SDK: onActivityResult 7 -1",
                "U8SDK: onRequestPermissionResult 3", "U8SDK: onStart", "U8SDK: onRestart", "U8SDK: onResume",
                "U8SDK: onPause", "U8SDK: onStop", "U8SDK: onDestroy", "LayaEngine: onResume",
                "LayaEngine: onPause", "LayaEngine: onDestroy"}) {
            assertTrue(call, log.contains(call));
        }
    }

    @Test
    public void noNetworkAsksForSettingsAndChecksAgainOnReturn() {
        network(false);
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle().toString());
        controller.pause();
        // No "LayaEngine:" line at all, not even set_option, means the engine was never made while
        // the dialog was up, so pause and resume could not reach it.
        assertFalse("engine not loaded", log().contains("LayaEngine:"));
        controller.resume();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.WIRELESS_SETTINGS", settings.intent.getAction());
        // The settings screen is opened for a result with AR_CHECK_UPDATE, and that result is what
        // drives the second network check below.
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
        assertFalse(engineStarted(activity));

        network(true);
        // The network is switched on before the result arrives, so the check that runs on return
        // finds it connected.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(engineStarted(activity));
    }

    @Test
    public void noNetworkNoClosesGame() {
        network(false);
        MainActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // isFinishing is the sign that finish() was called on the activity.
        assertTrue(activity.isFinishing());
        assertFalse(engineStarted(activity));
    }

    @Test
    public void updateAnswerOneStartsEngine() throws Exception {
        // The AutoUpdateAPK stub answers 1 unless NewestApkVersion is above the installed
        // versionCode. Together with the next test this pins versionCode to 1: 1 > 1 is false, so
        // the answer is 1, while 2 > 1 gives 0.
        MainActivity activity = startWithConfig("IsHandleUpdateAPK=1\nNewestApkVersion=1\n");
        assertTrue(engineStarted(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateAnswerZeroClosesGame() throws Exception {
        MainActivity activity = startWithConfig("IsHandleUpdateAPK=1\nNewestApkVersion=2\n");
        assertTrue(activity.isFinishing());
        assertFalse(engineStarted(activity));
    }

    @Test
    public void loginSendsTokenAndChannelsToScript() throws Exception {
        start();
        // The stub signs in as "guest_" + ANDROID_ID, with a random UUID as the token, which is
        // why only the prefix and a non-empty token are checked below.
        GameUtil.login();
        idle();
        JSONObject login = answer("login");
        assertTrue(login.getString("token").length() > 0);
        assertTrue(login.getString("sdkUserName").startsWith("guest_"));
        // Both channel ids come from the U8_Channel and U8_SubChannel manifest meta-data through
        // the U8SDK stub. A missing key would give 0.
        assertEquals(10, login.getInt("channelID"));
        assertEquals(1, login.getInt("subChannelID"));
    }

    @Test
    public void loginFailureToastsAndSendsErrorCode() throws Exception {
        start();
        // The network goes off after start, so the engine starts normally and only the login sees
        // no network. The stub then answers CODE_LOGIN_FAIL with a null token.
        network(false);
        GameUtil.login();
        idle();
        assertEquals("登陆失败,请点击画面重新登陆~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, answer("login").getInt("errorCode"));
    }

    @Test
    public void logoutAndSwitchAccountReachScript() {
        start();
        GameUtil.logout();
        assertTrue(log().contains("RunJS onLogout()"));
        UToken token = new UToken(7, "sdk7", "u8_7", "guest_7", "t7", "", "0");
        // The listener is the one MainActivity handed to U8Platform.init, called here directly, as
        // the channel would call it. UToken.toString gives JSON, so the script call carries the
        // token as a JSON object.
        U8Platform.getInstance().getListener().onSwitchAccount(token);
        assertTrue(log().contains("RunJS onSwitchAccount(" + token + ")"));
    }

    @Test
    public void realNameAnswersNotVerifiedThenVerified() throws Exception {
        start();
        GameUtil.queryAntiAddiction();
        idle();
        // Before registration the U8User stub answers a query with realname false and age 0, which
        // is expected to reach the script as status 2.
        assertEquals(2, answer("queryAntiAddiction").getInt("status"));
        GameUtil.realNameRegister();
        idle();
        JSONObject register = answer("realNameRegister");
        assertEquals(1, register.getInt("status"));
        assertTrue(register.getBoolean("isRealName"));
        // The stub reports age 30 after registration, so the at-least-18 check holds.
        assertTrue(register.getInt("age") >= 18);
        GameUtil.queryAntiAddiction();
        idle();
        assertEquals(1, answer("queryAntiAddiction").getInt("status"));
    }

    @Test
    public void realNameUnsupportedAnswersStatusZero() throws Exception {
        start();
        // Cleared after start because U8Platform.init, run during the start, refills the set
        // through U8User.init. Clearing it before start would have no effect.
        U8User.getInstance().supported.clear();
        GameUtil.queryAntiAddiction();
        GameUtil.realNameRegister();
        idle();
        assertEquals(0, answer("queryAntiAddiction").getInt("status"));
        assertEquals(0, answer("realNameRegister").getInt("status"));
    }

    @Test
    public void reportHandsRoleDataToSdk() {
        start();
        GameUtil.report("{\"dataType\":3,\"serverID\":\"2\",\"serverName\":\"S2\",\"roleID\":\"r9\","
                + "\"roleName\":\"Ann\",\"roleLevel\":12,\"moneyNum\":50,\"roleCreateTime\":100,"
                + "\"roleLevelUpTime\":200,\"vipLevel\":\"4\"}");
        // roleLevel arrives as the number 12 and serverID as the string "2", yet both appear as
        // plain values in the stub's log, since UserExtraData keeps roleLevel as a String and
        // serverID as an int.
        assertTrue(log().contains("submitExtraData dataType=3 serverID=2 serverName=S2 roleID=r9 roleName=Ann"
                + " roleLevel=12 moneyNum=50 roleCreateTime=100 roleLevelUpTime=200 vip=4"));
        // the fields before a missing key still reach the SDK
        GameUtil.report("{\"dataType\":3,\"serverID\":2,\"serverName\":\"S2\",\"roleID\":\"r9\"}");
        // Fields after the missing roleName keep their defaults, yet the data is still submitted,
        // as "roleName=null" shows.
        assertTrue(log().contains("submitExtraData dataType=3 serverID=2 serverName=S2 roleID=r9 roleName=null"));
    }

    @Test
    public void payHandsOrderToSdkAndAnswersScript() throws Exception {
        start();
        GameUtil.pay("{\"currentCoin\":60,\"extension\":\"e1\",\"price\":6,\"productId\":\"p1\","
                + "\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"roleId\":\"r9\",\"roleLevel\":12,"
                + "\"roleName\":\"Ann\",\"serverId\":\"2\",\"serverName\":\"S2\",\"vipLev\":\"4\","
                + "\"payNotifyUrl\":\"http://localhost/notify\"}");
        idle();
        // buyNum=1 is not in the JSON, so the expected line requires it to be set by GameUtil.pay
        // itself.
        assertTrue(log().contains("pay buyNum=1 coinNum=60 extension=e1 price=6 productId=p1 productName=Gems"
                + " productDesc=60 gems roleId=r9 roleLevel=12 roleName=Ann serverId=2 serverName=S2 vip=4"
                + " payNotifyUrl=http://localhost/notify"));
        JSONObject pay = answer("pay");
        // The U8Platform stub answers every order with CODE_PAY_FAIL (11) and "unpaid: " plus the
        // product name, which is why msg must contain "Gems".
        assertEquals(U8Platform.CODE_PAY_FAIL, pay.getInt("code"));
        assertTrue(pay.getString("msg").contains("Gems"));
        // the fields before a missing key still reach the SDK
        GameUtil.pay("{\"currentCoin\":60,\"extension\":\"e1\"}");
        // Everything after the missing price keeps its default: 0 for the int fields and null for
        // the String fields.
        assertTrue(log().contains("pay buyNum=1 coinNum=60 extension=e1 price=0 productId=null"));
    }

    @Test
    public void exitConfirmKeepsPlaying() {
        MainActivity activity = start();
        GameUtil.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button is expected only to close the dialog. isFinishing below confirms
        // that the game keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceFactsForScript() {
        MainActivity activity = start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GameUtil.getAndroidId());
        assertEquals("com.example.gameshell", GameUtil.getPackName());
        assertEquals("1.0", GameUtil.getAppVersion());
        // Only non-null is checked, since the Robolectric device fixes no particular MAC.
        assertNotNull(GameUtil.getMac());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        assertEquals("860001", GameUtil.getIMEI());
    }

    @Test
    public void deleteFileRemovesIt() throws Exception {
        start();
        // createTempFile makes the file on disk, so the exists() check below would fail if
        // deleteFile did nothing.
        File file = File.createTempFile("game", ".dat");
        GameUtil.deleteFile(file.getPath());
        assertFalse(file.exists());
    }

    @Test
    public void logicChannelFromManifestOrZero() {
        MainActivity activity = start();
        // 1001 comes from the u8channel manifest meta-data. With the key removed,
        // SDKTools.getLogicChannel returns null, which is expected to turn into 0.
        assertEquals(1001, GameUtil.getLogicChannel());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("u8channel");
        assertEquals(0, GameUtil.getLogicChannel());
    }
}
