package net.fenrelix.luckycalendar.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.topon.ToponAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, its host here (README): launches MainActivity with the ad
 * config's custom-close ratio at 100, prints the app's log and what the screen shows, then clicks
 * the close button.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppState.getAdConfig().aNativeCustomCloseRatio = 100;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("AdEventReporter").isEmpty(); i++) {
            Thread.sleep(100);
        }
        ToponAdView adView = activity.findViewById(R.id.ad_view);
        System.out.println("screen: " + texts(adView));
        for (int i = 0; i < adView.getChildCount(); i++) {
            View close = adView.getChildAt(i);
            if (close instanceof TextView && "关闭".contentEquals(((TextView) close).getText())) {
                close.performClick();
                System.out.println("clicked 关闭: ad view " + (adView.getVisibility() == View.GONE ? "hidden" : "shown"));
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? "[" + ((TextView) view).getText() + "]" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
