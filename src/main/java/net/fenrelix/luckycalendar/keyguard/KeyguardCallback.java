package net.fenrelix.luckycalendar.keyguard;

import android.app.KeyguardManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * 用于解锁屏幕的回调
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class KeyguardCallback extends KeyguardManager.KeyguardDismissCallback {

    /**
     * Adds no behaviour of its own; it only gives a concrete type for dismissing the keyguard on
     * API 26 and above.
     */
    public KeyguardCallback() {
        super();
    }

}
