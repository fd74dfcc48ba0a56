/*
 * Relays a feedback alert's lifecycle to the container's web view. The container is paused when
 * the alert appears and resumed when the alert is dismissed or an option is picked. Each change is
 * then sent to JavaScript as a Base64-encoded JSON status on the "onFeedbackAlertStatusNotify"
 * event: 1 for shown, 2 for closed.
 */
package com.mbridge.msdk.video.bt.module;

import android.util.Base64;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.feedback.FeedbackAlertListener;
import com.mbridge.msdk.foundation.tools.LogUtils;
import com.mbridge.msdk.mbjscommon.windvane.JsEventDispatcher;

import org.json.JSONObject;

final class FeedbackAlertCallback implements FeedbackAlertListener {
    /**
     * Holds the web view that events are fired at, and its pause and resume are driven by the
     * alert.
     */
    final MBTempContainer container;

    FeedbackAlertCallback(MBTempContainer mbTempContainer) {
        this.container = mbTempContainer;
    }

    @Override
    public final void onAlertShown() {
        // The container is paused before the page is notified, so it is already paused when status
        // 1 arrives.
        this.container.onPause();
        String payload = "";
        try {
            JSONObject json = new JSONObject();
            // With no SDK context the status key is skipped, and "{}" is still encoded and sent.
            if (SdkController.getInstance().getContext() != null) {
                json.put("status", 1);
            }
            payload = json.toString();
        } catch (Throwable t) {
            LogUtils.logError(MBTempContainer.TAG, t.getMessage(), t);
        }
        // NO_WRAP keeps the payload on one line with no newline. If JSON building fails, the empty
        // string is still encoded and sent.
        payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
        // The web view is read from the container at call time.
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", payload);
    }

    @Override
    public final void onAlertDismissed() {
        // Undoes the pause from onAlertShown.
        this.container.onResume();
        String payload = "";
        try {
            JSONObject json = new JSONObject();
            if (SdkController.getInstance().getContext() != null) {
                json.put("status", 2);
            }
            payload = json.toString();
        } catch (Throwable t) {
            LogUtils.logError(MBTempContainer.TAG, t.getMessage(), t);
        }
        payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", payload);
    }

    @Override
    public final void onFeedbackSelected(String feedback) {
        // Picking an option also closes the alert, so it resumes and reports the same status 2 as
        // a dismissal.
        this.container.onResume();
        String payload = "";
        try {
            JSONObject json = new JSONObject();
            if (SdkController.getInstance().getContext() != null) {
                json.put("status", 2);
            }
            payload = json.toString();
        } catch (Throwable t) {
            LogUtils.logError(MBTempContainer.TAG, t.getMessage(), t);
        }
        payload = Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP);
        JsEventDispatcher.getInstance().fireEvent(this.container.jsWebView, "onFeedbackAlertStatusNotify", payload);
    }
}
