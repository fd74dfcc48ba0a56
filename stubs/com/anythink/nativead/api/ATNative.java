/*
 * Stand-in for the mediation ad SDK (an ad service, not rebuilt here): a placement's loader. A request fills on the main
 * looper with a plain ad, or fails with an AdError without a context or when set to no fill.
 * What a fill carries is in the static fields: their defaults, unless a test's own call sets them.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATNative {
    public static int fillNetworkFirmId = 15;
    public static double fillEcpm = 10;
    public static boolean fillExpress = true;
    public static boolean fillVideo = false;
    public static boolean noFill = false;

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;
    private int fills;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null || noFill) {
                listener.onNativeAdLoadFail(new AdError("4001", context == null ? "no context" : "no fill"));
                return;
            }
            fills++;
            nativeAd = new NativeAd(context, "Ad " + fills + " for " + placementId,
                    new ATAdInfo(fillNetworkFirmId, fillEcpm), fillExpress, fillVideo);
            listener.onNativeAdLoaded();
        });
    }

    /**
     * The filled ad, handed out once.
     */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
