package net.fenrelix.luckycalendar.topon;

import android.app.Activity;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads for the app's views: one ATNative per placement on one shared Activity, each
 * placement's state, and the ad a preload keeps for the next show.
 */
public class NativeAdManager {

    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int SHOWN = 3;

    private static Activity activity;

    private static final Map<String, Placement> placements = new HashMap<>();

    private static class Placement {
        ATNative atNative;
        int state = IDLE;
        boolean preload;
        NativeAd cachedAd;
        final List<ATNativeNetworkListener> waiting = new ArrayList<>();
    }

    private static Placement placement(String placementId) {
        return placements.computeIfAbsent(placementId, id -> new Placement());
    }

    public static Activity getContext() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        NativeAdManager.activity = activity;
    }

    public static ATNative getATNative(String placementId) {
        Placement placement = placement(placementId);
        if (placement.atNative == null) {
            placement.atNative = new ATNative(activity, placementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    placement.state = LOADED;
                    // A preload takes the ad out of the loader and keeps it for whichever view
                    // shows next.
                    if (placement.preload) {
                        placement.cachedAd = placement.atNative.getNativeAd();
                    }
                    for (ATNativeNetworkListener listener : takeWaiting(placement)) {
                        listener.onNativeAdLoaded();
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    placement.state = IDLE;
                    for (ATNativeNetworkListener listener : takeWaiting(placement)) {
                        listener.onNativeAdLoadFail(adError);
                    }
                }
            });
        }
        return placement.atNative;
    }

    private static List<ATNativeNetworkListener> takeWaiting(Placement placement) {
        List<ATNativeNetworkListener> waiting = new ArrayList<>(placement.waiting);
        placement.waiting.clear();
        return waiting;
    }

    public static int getState(String placementId) {
        return placement(placementId).state;
    }

    public static void setState(String placementId, int state) {
        placement(placementId).state = state;
    }

    /**
     * Requests an ad for the placement. preload is true for the load after an impression, whose ad
     * is kept in this manager; false for a load that a showing view waits on through listener.
     */
    public static void load(String placementId, ATNativeNetworkListener listener, boolean preload) {
        Placement placement = placement(placementId);
        if (listener != null) {
            placement.waiting.add(listener);
        }
        placement.preload = preload;
        placement.state = LOADING;
        getATNative(placementId).makeAdRequest();
    }

    /**
     * The ad a preload kept, handed out once.
     */
    public static NativeAd getCachedNativeAd(String placementId) {
        Placement placement = placement(placementId);
        NativeAd nativeAd = placement.cachedAd;
        placement.cachedAd = null;
        return nativeAd;
    }
}
