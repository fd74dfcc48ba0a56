/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): a request's outcome. */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
