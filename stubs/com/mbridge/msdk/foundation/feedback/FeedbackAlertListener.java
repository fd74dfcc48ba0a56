/* Stand-in for the second ad SDK (an ad service, not rebuilt here): the feedback alert's lifecycle. */
package com.mbridge.msdk.foundation.feedback;

public interface FeedbackAlertListener {
    void onAlertShown();

    void onAlertDismissed();

    void onFeedbackSelected(String feedback);
}
