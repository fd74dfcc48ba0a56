package net.fenrelix.luckycalendar.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Initialises utilcode on the main thread, so its LogUtils also works on the API's callback
 * threads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
