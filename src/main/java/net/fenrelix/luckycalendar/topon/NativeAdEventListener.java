package net.fenrelix.luckycalendar.topon;

import com.anythink.nativead.api.ATNativeEventListener;

/**
 * What ToponAdView forwards to its owner: the ad SDK's native event callbacks.
 */
public interface NativeAdEventListener extends ATNativeEventListener {
}
