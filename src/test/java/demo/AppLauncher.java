package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, under Robolectric: mvn -q test -Dtest=AppLauncher.
 * Not a test; surefire's default pattern leaves it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        System.out.println("MainActivity created: " + activity.getPackageName());
        System.out.println("splash showing: " + MainActivity.mSplashDialog.isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("engine view as content: " + (content.getChildCount() > 0 ? content.getChildAt(0) : "none"));
        controller.pause().stop().destroy();
    }
}
