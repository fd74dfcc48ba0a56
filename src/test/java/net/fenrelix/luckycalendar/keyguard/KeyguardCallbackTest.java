package net.fenrelix.luckycalendar.keyguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyguardCallbackTest {

    @Test
    public void dismissesLockedKeyguard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        List<String> results = new ArrayList<>();
        shadowOf(keyguardManager).setKeyguardLocked(true);
        keyguardManager.requestDismissKeyguard(activity, new KeyguardCallback() {
            @Override
            public void onDismissSucceeded() {
                results.add("succeeded");
            }

            @Override
            public void onDismissError() {
                results.add("error");
            }
        });
        shadowOf(keyguardManager).setKeyguardLocked(false);
        assertEquals(List.of("succeeded"), results);
    }
}
