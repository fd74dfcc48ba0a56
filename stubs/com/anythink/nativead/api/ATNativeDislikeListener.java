/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): the ad's own close control was clicked. */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity);
}
