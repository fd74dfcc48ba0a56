/* Stand-in for the second ad SDK (an ad service, not rebuilt here): fires an event with its data on a web view's page, as a DOM CustomEvent on window. */
package com.mbridge.msdk.mbjscommon.windvane;

import android.webkit.WebView;

public class JsEventDispatcher {
    private static final JsEventDispatcher INSTANCE = new JsEventDispatcher();

    public static JsEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void fireEvent(WebView webView, String event, String data) {
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('" + event + "',{detail:'" + data + "'}))", null);
    }
}
