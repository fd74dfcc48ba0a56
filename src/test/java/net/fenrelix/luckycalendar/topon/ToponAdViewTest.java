package net.fenrelix.luckycalendar.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.api.AdEventReporter;
import net.fenrelix.luckycalendar.app.AppState;
import net.fenrelix.luckycalendar.app.MainActivity;
import net.fenrelix.luckycalendar.util.EventLogger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ToponAdViewTest {

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\"}");
            }
        });
        server.start();
        System.setProperty(AdEventReporter.BASE_URL_SETTING, server.url("/").toString());
        AppState.AdConfig config = AppState.getAdConfig();
        config.aNativeCustomCloseRatio = 0;
        config.aNativeCustomCloseClickRatio = 0;
        config.aNativeAutoLoadDelayMs = 60000;
        config.aNativeClickCloseEcpm = 0;
        ATNative.fillNetworkFirmId = 15;
        ATNative.fillEcpm = 10;
        ATNative.fillVideo = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppState.setUser(null);
        server.shutdown();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A view made as its layout would make it, shown in an Activity until its ad has rendered. */
    private ToponAdView show(String placementId, boolean closeBottom) {
        ToponAdView view = new ToponAdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placement_id, placementId)
                .addAttribute(R.attr.show_custom_close, "true")
                .addAttribute(R.attr.show_custom_close_bottom, String.valueOf(closeBottom)).build());
        activity.setContentView(view);
        idle(100);
        return view;
    }

    private static ATNativeAdView adView(ToponAdView view) {
        return view.getChildCount() > 0 ? (ATNativeAdView) view.getChildAt(0) : null;
    }

    /** The ad's media view; the ad renders it into the renderer's container. */
    private static String mediaText(ToponAdView view) {
        ViewGroup container = (ViewGroup) adView(view).getChildAt(0);
        TextView media = (TextView) container.getChildAt(0);
        assertTrue(media.isShown());
        return media.getText().toString();
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        return null;
    }

    private List<String> events() throws InterruptedException {
        List<String> events = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null) {
            events.add(request.getBody().readUtf8());
        }
        return events;
    }

    @Test
    public void startRendersAdFromXmlAndReportsImpression() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ToponAdView view = main.findViewById(R.id.ad_view);

        assertTrue(mediaText(view).endsWith("for home_native"));
        assertNotNull(AppState.prefs);
        assertEquals(NativeAdManager.SHOWN, NativeAdManager.getState("home_native"));
        assertTrue(ShadowLog.getLogsForTag(EventLogger.TAG).stream()
                .anyMatch(log -> log.msg.equals("lc_native {\"home_native\":\"onAdImpressed\"}")));
        String report = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(report, report.contains("placement_id=home_native") && report.contains("ad_slot=home")
                && report.contains("event=ad_expose") && report.contains("network=csj"));
    }

    @Test
    public void riskUserGetsNoAd() {
        AppState.setUser(new AppState.User(4));
        ToponAdView view = show("risk", false);
        assertNull(adView(view));
    }

    @Test
    public void shownPlacementLoadsFreshAdThenUsesPreload() {
        AppState.getAdConfig().aNativeAutoLoadDelayMs = 5000;
        ToponAdView view = show("fresh", false);
        String first = mediaText(view);
        assertEquals(NativeAdManager.SHOWN, NativeAdManager.getState("fresh"));

        view.showAd();
        assertEquals(first, mediaText(view));
        idle(100);
        String second = mediaText(view);
        assertNotEquals(first, second);

        // The impression's preload, after aNativeAutoLoadDelayMs, is shown at once.
        idle(6000);
        assertEquals(NativeAdManager.LOADED, NativeAdManager.getState("fresh"));
        view.showAd();
        assertNotEquals(second, mediaText(view));
    }

    @Test
    public void customCloseTopAndBottom() {
        AppState.getAdConfig().aNativeCustomCloseRatio = 100;
        List<String> closed = new ArrayList<>();
        ToponAdView top = show("close_top", false);
        top.setCallback(() -> closed.add("top"));
        TextView button = find(top, "关闭");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(R.drawable.bg_ad_close, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        button.performClick();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(List.of("top"), closed);

        TextView bottom = find(show("close_bottom", true), "关闭");
        assertEquals(0xFF999999, bottom.getCurrentTextColor());
        assertEquals(R.drawable.bg_ad_close_2, shadowOf(bottom.getBackground()).getCreatedFromResId());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);

        AppState.getAdConfig().aNativeCustomCloseRatio = 0;
        assertNull(find(show("close_none", false), "关闭"));
    }

    @Test
    public void customCloseUnclickableUntilAdClick() {
        AppState.getAdConfig().aNativeCustomCloseRatio = 100;
        AppState.getAdConfig().aNativeCustomCloseClickRatio = 100;
        ToponAdView view = show("close_locked", false);
        List<String> closed = new ArrayList<>();
        view.setCallback(() -> closed.add("closed"));
        TextView button = find(view, "关闭");
        assertFalse(button.performClick());
        assertEquals(View.VISIBLE, view.getVisibility());

        adView(view).performClick();
        assertTrue(button.performClick());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(List.of("closed"), closed);
    }

    @Test
    public void secondClickAfterThreeSecondsHidesAtOrBelowEcpm() throws Exception {
        AppState.getAdConfig().aNativeClickCloseEcpm = 10;
        ToponAdView cheap = show("cheap", false);
        adView(cheap).performClick();
        adView(cheap).performClick();
        assertEquals(View.VISIBLE, cheap.getVisibility());
        cheap.setImpressedTime(System.currentTimeMillis() - 3001);
        adView(cheap).performClick();
        assertEquals(View.GONE, cheap.getVisibility());

        ATNative.fillEcpm = 10.5;
        ToponAdView dear = show("dear", false);
        adView(dear).performClick();
        dear.setImpressedTime(System.currentTimeMillis() - 3001);
        adView(dear).performClick();
        assertEquals(View.VISIBLE, dear.getVisibility());
        assertTrue(events().stream().filter(e -> e.contains("event=ad_click")).count() == 5);
    }

    @Test
    public void sdkCloseRemovesAdAndReportsClose() throws Exception {
        ToponAdView view = show("sdk_close", false);
        ATNativeAdView adView = adView(view);
        List<ATAdInfo> disliked = new ArrayList<>();
        view.setDislikeCallbackListener((v, info) -> disliked.add(info));
        find(adView, "×").performClick();

        assertNull(adView.getParent());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1, disliked.size());
        assertTrue(events().stream().anyMatch(e -> e.contains("placement_id=sdk_close") && e.contains("event=ad_close")));
    }

    @Test
    public void videoEventsReachListener() {
        ATNative.fillVideo = true;
        List<String> calls = new ArrayList<>();
        ToponAdView view = new ToponAdView(activity);
        // Records each callback by name, with a video's progress.
        view.setmAtNativelistener((NativeAdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NativeAdEventListener.class}, (proxy, method, args) -> calls.add(method.getName()
                        + (args[args.length - 1] instanceof Integer ? " " + args[args.length - 1] : ""))));
        activity.setContentView(view);
        view.loadPlacement("video", true);
        idle(3200);
        adView(view).performClick();
        assertEquals(List.of("onAdImpressed", "onAdVideoStart", "onAdVideoProgress 33", "onAdVideoProgress 66",
                "onAdVideoProgress 100", "onAdVideoEnd", "onAdClicked"), calls);
    }

    @Test
    public void platformTypeAdnIdAndMaskPrefs() {
        ToponAdView view = new ToponAdView(activity);
        assertEquals(0, view.getPlatformType());
        assertEquals(-1, view.getAdnId());

        ATNative.fillNetworkFirmId = 8;
        view = show("gdt", false);
        assertEquals(2, view.getPlatformType());
        assertEquals(2, view.getAdnId());

        ATNative.fillNetworkFirmId = 28;
        view = show("ks", false);
        assertEquals(1, view.getPlatformType());
        assertEquals(3, view.getAdnId());

        AppState.prefs = activity.getSharedPreferences("app", 0);
        AppState.prefs.edit().putInt("native_mask_count_ks", 2).putLong("native_mask_time_ks", 1234L).apply();
        assertEquals(2, view.getMaskClickCount());
        assertEquals(1234L, view.getMaskClickLastTime());
    }
}
