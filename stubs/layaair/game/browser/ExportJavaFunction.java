// Stand-in for the LayaAir engine's Java-to-script bridge: logs the answer a script would get.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> cls, String methodName, Object value) {
        Log.i("LayaJS", "CallBackToJS " + cls.getSimpleName() + "." + methodName + " " + value);
    }
}
