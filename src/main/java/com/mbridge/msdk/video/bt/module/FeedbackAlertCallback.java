package com.mbridge.msdk.video.bt.module;

import android.util.Base64;

import com.mbridge.msdk.foundation.feedback.FeedbackAlertListener;
import com.mbridge.msdk.foundation.tools.LogUtils;
import com.mbridge.msdk.mbjscommon.windvane.JsEventDispatcher;

import org.json.JSONObject;

/**
 * Bridges the feedback alert's lifecycle to the container: pauses it while the alert is up,
 * resumes it afterwards, and tells the web view the alert status.
 */
final class FeedbackAlertCallback implements FeedbackAlertListener {
    final MBTempContainer container;

    FeedbackAlertCallback(MBTempContainer mbTempContainer) {
        this.container = mbTempContainer;
    }

    @Override
    public final void onAlertShown() {
        this.container.onPause();
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            // Without an SDK context the payload is "{}" with no status, but the event still
            // fires.
            if (com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext() != null) {
                // Status 1 means the alert is showing. Dismissal and a chosen feedback option both
                // report 2.
                jSONObject.put("status", 1);
            }
            str = jSONObject.toString();
        } catch (Throwable th) {
            LogUtils.logError(MBTempContainer.TAG, th.getMessage(), th);
        }
        // Flag 2 is Base64.NO_WRAP, so the payload is one line with no newline. If JSON building
        // fails, the empty string is still encoded and sent.
        str = Base64.encodeToString(str.getBytes(), 2);
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", str);
    }

    @Override
    public final void onAlertDismissed() {
        this.container.onResume();
        String str = "";
        try {
            JSONObject jSONObject = new JSONObject();
            if (com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext() != null) {
                jSONObject.put("status", 2);
            }
            str = jSONObject.toString();
        } catch (Throwable th) {
            LogUtils.logError(MBTempContainer.TAG, th.getMessage(), th);
        }
        str = Base64.encodeToString(str.getBytes(), 2);
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", str);
    }

    @Override
    public final void onFeedbackSelected(String str) {
        this.container.onResume();
        String str2 = "";
        try {
            JSONObject jSONObject = new JSONObject();
            if (com.mbridge.msdk.foundation.controller.SdkController.getInstance().getContext() != null) {
                jSONObject.put("status", 2);
            }
            str2 = jSONObject.toString();
        } catch (Throwable th) {
            LogUtils.logError(MBTempContainer.TAG, th.getMessage(), th);
        }
        str2 = Base64.encodeToString(str2.getBytes(), 2);
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", str2);
    }
}
