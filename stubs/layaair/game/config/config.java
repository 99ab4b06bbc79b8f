// Stand-in for the LayaAir engine's settings: the key=value lines of config.ini.
package layaair.game.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class config {

    private static config sInstance;

    private final Properties mProperties = new Properties();

    public boolean m_bCheckNetwork = true;

    public static synchronized config GetInstance() {
        if (sInstance == null) {
            sInstance = new config();
        }
        return sInstance;
    }

    public void init(InputStream inputStream) {
        mProperties.clear();
        try (InputStream in = inputStream) {
            mProperties.load(in);
        } catch (IOException | NullPointerException e) {
            Log.e("LayaConfig", "config.ini not read: " + e);
        }
        m_bCheckNetwork = !"0".equals(getProperty("CheckNetwork", "1"));
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
