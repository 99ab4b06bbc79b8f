// Stand-in for the LayaAir engine's native script runner: logs the script it would run.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String js) {
        Log.i("LayaJS", "RunJS " + js);
    }
}
