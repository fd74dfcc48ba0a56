/* Stand-in for the second ad SDK (an ad service, not rebuilt here): the ad container around its web view; pausing it pauses the web view. */
package com.mbridge.msdk.video.bt.module;

import android.webkit.WebView;

public class MBTempContainer {
    public static final String TAG = "MBTempContainer";
    final WebView jsWebView;

    public MBTempContainer(WebView jsWebView) {
        this.jsWebView = jsWebView;
    }

    public void onPause() {
        jsWebView.onPause();
    }

    public void onResume() {
        jsWebView.onResume();
    }
}
