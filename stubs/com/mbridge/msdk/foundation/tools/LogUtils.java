/* Stand-in for the second ad SDK (an ad service, not rebuilt here): its error log, on Android's log. */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class LogUtils {
    public static void logError(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }
}
