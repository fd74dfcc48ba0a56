package net.fenrelix.luckycalendar.util;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;

import java.util.Map;

/**
 * The app's event log: one log line per event with its parameters as JSON.
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    public static void logEvent(Context context, String event, Map<String, String> params) {
        Log.i(TAG, event + " " + GsonUtils.toJson(params));
    }
}
