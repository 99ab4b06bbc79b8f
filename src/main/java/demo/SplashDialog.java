package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Full-screen splash shown over the game while it starts: a plain solid-colour placeholder.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View splash = new View(context);
        splash.setBackgroundColor(Color.rgb(255, 182, 193));
        setContentView(splash);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }
}
