/*
 * Stand-in for the mediation ad SDK (an ad service, not rebuilt here): a filled ad. It renders through the app's
 * renderer, draws a close control, reports its impression once its view shows, a click on that
 * view, and for a video fill a 3 s play: start, progress in percent each second, end.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    /**
     * Every video fill plays for a fixed 3 s in this stub, so progress comes as 33, 66 and then
     * 100 before the end event; with the real SDK, the play follows the ad's own video.
     */
    private static final int VIDEO_SECONDS = 3;

    private final ATAdInfo adInfo;
    private final CustomNativeAd customNativeAd;
    private final boolean video;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(Context context, String title, ATAdInfo adInfo, boolean express, boolean video) {
        this.adInfo = adInfo;
        this.customNativeAd = new CustomNativeAd(context, title, express);
        this.video = video;
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer renderer) {
        View view = renderer.createView(adView.getContext(), adInfo.getNetworkFirmId());
        renderer.renderAdView(view, customNativeAd);
        adView.removeAllViews();
        adView.addView(view);
    }

    public void prepare(ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams closeParams) {
        TextView close = new TextView(adView.getContext());
        close.setText("×");
        close.setOnClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(adView, adInfo);
            }
        });
        adView.addView(close, closeParams != null ? closeParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        View.OnClickListener click = v -> {
            if (eventListener != null) {
                eventListener.onAdClicked(adView, adInfo);
            }
        };
        adView.setOnClickListener(click);
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        adView.post(() -> {
            if (adView.isShown() && eventListener != null) {
                eventListener.onAdImpressed(adView, adInfo);
                if (video) {
                    play(adView, 0);
                }
            }
        });
    }

    private void play(ATNativeAdView adView, int second) {
        if (second == 0) {
            eventListener.onAdVideoStart(adView);
        }
        if (second == VIDEO_SECONDS) {
            eventListener.onAdVideoEnd(adView);
            return;
        }
        adView.postDelayed(() -> {
            eventListener.onAdVideoProgress(adView, (second + 1) * 100 / VIDEO_SECONDS);
            play(adView, second + 1);
        }, 1000);
    }
}
