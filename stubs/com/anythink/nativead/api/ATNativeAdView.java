/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): the view an ad is rendered into. */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
