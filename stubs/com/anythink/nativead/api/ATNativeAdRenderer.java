/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): the app's renderer of an ad's view. */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.a_2;

public interface ATNativeAdRenderer {
    View createView(Context context, int networkType);

    void renderAdView(View view, a_2 nativeAd);
}
