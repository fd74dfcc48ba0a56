package net.fenrelix.luckycalendar.app;

import android.app.Activity;
import android.os.Bundle;

import net.fenrelix.core.R;

/**
 * Launcher: keeps the app's preferences in AppState and shows the native ad view from its layout.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.prefs = getSharedPreferences("app", MODE_PRIVATE);
        setContentView(R.layout.activity_main);
    }
}
