package com.mbridge.msdk.video.bt.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.controller.SdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAlertCallbackTest {

    private static ShadowWebView webView(MBTempContainer container) {
        return shadowOf(container.jsWebView);
    }

    private static String fired(String json) {
        String data = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        return "window.dispatchEvent(new CustomEvent('onFeedbackAlertStatusNotify',{detail:'" + data + "'}))";
    }

    @Test
    public void alertStatusReachesWebView() {
        MBTempContainer container = new MBTempContainer(new WebView(RuntimeEnvironment.getApplication()));
        FeedbackAlertCallback callback = new FeedbackAlertCallback(container);

        callback.onAlertShown();
        assertEquals(fired("{}"), webView(container).getLastEvaluatedJavascript());

        SdkController.getInstance().init(RuntimeEnvironment.getApplication());
        callback.onAlertShown();
        assertTrue(webView(container).wasOnPauseCalled());
        assertFalse(webView(container).wasOnResumeCalled());
        assertEquals(fired("{\"status\":1}"), webView(container).getLastEvaluatedJavascript());

        callback.onAlertDismissed();
        assertTrue(webView(container).wasOnResumeCalled());
        assertEquals(fired("{\"status\":2}"), webView(container).getLastEvaluatedJavascript());

        container = new MBTempContainer(new WebView(RuntimeEnvironment.getApplication()));
        new FeedbackAlertCallback(container).onFeedbackSelected("not interested");
        assertTrue(webView(container).wasOnResumeCalled());
        assertEquals(fired("{\"status\":2}"), webView(container).getLastEvaluatedJavascript());
    }
}
