package net.fenrelix.luckycalendar.topon;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.a_2;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrelix.core.R;
import net.fenrelix.luckycalendar.app.AppState;
import net.fenrelix.luckycalendar.api.AdEventReporter;
import net.fenrelix.luckycalendar.util.EventLogger;
import net.fenrelix.luckycalendar.util.RandomUtils;

/**
 * Native ad container that loads a placement, renders it into an ATNativeAdView, and may add a
 * custom close button. It starts loading from the constructor when auto_show is true.
 */
public class ToponAdView extends FrameLayout {

    private String logTag = "ToponAdView";
    private Context context;
    private Handler handler;
    private String placementId;
    private int delayMs;
    private int adWidth;
    private int adHeight;
    private int refreshMs;
    private boolean autoShow;
    private boolean showMask;
    private boolean showCustomClose;
    private boolean showCustomCloseBottom;
    private boolean customCloseEnabled;
    private TextView closeButton;
    private View closeBackground;
    private boolean adLoaded = false;
    private boolean clicked = false;
    private boolean impressed = false;
    private long impressedTime = 0L;
    private String adSlot;
    ATAdInfo adInfo;

    int touchClickRatioTt;
    int touchClickRatioGdt;
    int touchClickRatioKs;
    private ATNativeAdView adView; // 存放信息流的View控件
    ATNativeNetworkListener networkListener;
    NativeAdEventListener adListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNative nativeLoader;

    public ToponAdView(@NonNull Context context) {
        this(context, null);
    }

    public ToponAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToponAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.handler = new Handler();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToponAdView);
        placementId = typedArray.getString(R.styleable.ToponAdView_placement_id);

        delayMs = typedArray.getInt(R.styleable.ToponAdView_delay_ms, 0);
        adWidth = typedArray.getDimensionPixelSize(R.styleable.ToponAdView_ad_width, 0);
        adHeight = typedArray.getDimensionPixelSize(R.styleable.ToponAdView_ad_height, 0);
        autoShow = typedArray.getBoolean(R.styleable.ToponAdView_auto_show, true);
        showMask = typedArray.getBoolean(R.styleable.ToponAdView_show_mask, false);
        refreshMs = typedArray.getInteger(R.styleable.ToponAdView_refresh_ms, 0);
        showCustomClose = typedArray.getBoolean(R.styleable.ToponAdView_show_custom_close, false);
        showCustomCloseBottom = typedArray.getBoolean(R.styleable.ToponAdView_show_custom_close_bottom, false);
        // Decided here and again by setShowCustomClose: the custom close appears only when
        // show_custom_close is set and a 0-99 roll falls under the configured ratio, e.g. a ratio
        // of 30 enables it about 30% of the time. It is created with the first shown ad.
        customCloseEnabled = showCustomClose && RandomUtils.randomInt(0, 100) < AppState.getAdConfig().aNativeCustomCloseRatio;

        adSlot = typedArray.getString(R.styleable.ToponAdView_ad_slot);
        // Normalised to an empty string so the reporting calls never receive a null slot.
        if (adSlot == null) {
            adSlot = "";
        }

        touchClickRatioTt = AppState.getAdConfig().aNativeTouchClickRatioTT;
        touchClickRatioGdt = AppState.getAdConfig().aNativeTouchClickRatioGDT;
        touchClickRatioKs = AppState.getAdConfig().aNativeTouchClickRatioKS;

        typedArray.recycle();

        // Called before attributes finish being applied by any setter, so autoShow from XML
        // decides whether the first show happens.
        loadAd(autoShow);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadPlacement(String placementId, boolean show) {
        this.placementId = placementId;
        loadAd(show);
    }

    public int getDelayMs() {
        return delayMs;
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public int getaNativeTouchClickRatioGDT() {
        return touchClickRatioGdt;
    }

    public int getaNativeTouchClickRatioKS() {
        return touchClickRatioKs;
    }

    public void setaNativeTouchClickRatioKS(int aNativeTouchClickRatioKS) {
        this.touchClickRatioKs = aNativeTouchClickRatioKS;
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
        updateCloseButton();
    }

    public void setShowCustomClose(boolean show) {
        showCustomClose = show;
        customCloseEnabled = showCustomClose && RandomUtils.randomInt(0, 100) < AppState.getAdConfig().aNativeCustomCloseRatio;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setImpressed(boolean impressed) {
        this.impressed = impressed;
    }

    public long getImpressedTime() {
        return impressedTime;
    }

    public void setImpressedTime(long impressedTime) {
        this.impressedTime = impressedTime;
    }

    public String getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(String adSlot) {
        this.adSlot = adSlot;
    }

    public void setaNativeTouchClickRatioGDT(int touchClickRatioGDT) {
        this.touchClickRatioGdt = touchClickRatioGDT;
        updateCloseButton();
    }

    public int getaNativeTouchClickRatioTT() {
        return touchClickRatioTt;
    }

    public void setaNativeTouchClickRatioTT(int touchClickRatioTT) {
        this.touchClickRatioTt = touchClickRatioTT;
        updateCloseButton();
    }

    public NativeAdEventListener getmAtNativelistener() {
        return adListener;
    }

    public void setmAtNativelistener(NativeAdEventListener mAtNativelistener) {
        this.adListener = mAtNativelistener;
    }

    public ATNativeNetworkListener getmATNativeNetworkListener() {
        return networkListener;
    }

    public void setmATNativeNetworkListener(ATNativeNetworkListener mATNativeNetworkListener) {
        this.networkListener = mATNativeNetworkListener;
    }

    public long getMaskClickLastTime() {
        final String key = "native_mask_time_" + getPlacementId();
        return AppState.prefs.getLong(key, 0L);
    }

    public int getMaskClickCount() {
        final String key = "native_mask_count_" + getPlacementId();
        return AppState.prefs.getInt(key, 0);
    }

    public void loadAd(boolean show) {
        // No placement means nothing to load; a later loadPlacement call can start it.
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        if (context instanceof Activity) {
            // NativeAdManager holds one shared Activity; it is replaced only when missing,
            // finishing or destroyed, so a live one set elsewhere is kept.
            if (
                NativeAdManager.getContext() == null || NativeAdManager.getContext().getApplicationContext() == null || NativeAdManager.getContext().isFinishing() || NativeAdManager.getContext().isDestroyed()) {
                // 当前 Activity 不可用时，重新设置为本控件所在的 Activity
                NativeAdManager.setActivity((Activity) context);
            }
        }
        nativeLoader = NativeAdManager.getATNative(placementId); // 加载广告

        if (show) {
            showAd();
        }
    }

    public ATAdInfo getAdInfo() {
        return adInfo;
    }

    public int getPlatformType() {
        ATAdInfo atAdInfo = getAdInfo();
        if (atAdInfo != null) {
            // Network firm id 8 is treated as platform 2, every other known network as 1, and no
            // ad info yet as 0.
            if (atAdInfo.getNetworkFirmId() == 8) {
                return 2;
            }
            return 1; // 不区分具体是哪个平台
        }
        return 0; //未知
    }

    /**
     * 渲染信息流模板
     */
    public void showAd() {
        LogUtils.a(logTag, "showNativeAd: " + placementId);
        // Users at risk level 4 or higher never get an ad shown.
        if (AppState.getUser() != null && AppState.getUser().getRisk_level() >= 4) {
            return;
        }

        if(nativeLoader == null) {
            return;
        }

        NativeAd nativeAd = nativeLoader.getNativeAd();
        if (nativeAd == null) {
            nativeAd = NativeAdManager.getCachedNativeAd(placementId);
        }
        // Per-show state is reset before rendering so click and impression checks refer to the
        // current ad.
        impressed = false;
        impressedTime = 0;
        clicked = false;
        // A placement already marked SHOWN is not rendered again; instead the else branch loads a
        // fresh ad.
        if (nativeAd != null && NativeAdManager.getState(placementId) != NativeAdManager.SHOWN) {

            adInfo = nativeAd.getAdInfo();

            nativeAd.setNativeEventListener(new ATNativeEventListener() {

                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    //广告展示回调
                    LogUtils.a(logTag, "native ad onAdImpressed: " + placementId + ", " + GsonUtils.toJson(AdInfoHelper.toExtra(entity)));
                    impressed = true;
                    impressedTime = System.currentTimeMillis();
                    updateCloseButton();
                    reportEvent("onAdImpressed");

                    if (adListener != null) {
                        adListener.onAdImpressed(view, entity);
                    }
                    AdEventReporter.report(placementId, "native", adSlot, "ad_expose", AdInfoHelper.getNetwork(entity), AdInfoHelper.toExtra(entity), null);

                    // 标记为已展示，并在延迟后加载下一条广告
                    NativeAdManager.setState(placementId, NativeAdManager.SHOWN);
                    // Marking SHOWN first keeps other views from reusing this ad while the next
                    // one is prefetched after the configured delay.
                    handler.postDelayed(() -> loadNextAd(), AppState.getAdConfig().aNativeAutoLoadDelayMs);
                }

                private void loadNextAd() {
                    // 加载下一条广告
                    NativeAdManager.load(ToponAdView.this.placementId, null, true);
                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    //广告点击回调
                    LogUtils.a(logTag, "native ad onAdClicked: " + GsonUtils.toJson(AdInfoHelper.toExtra(entity)));

                    // A second click more than 3 s after impression hides the view, but only for
                    // ads at or below the configured eCPM threshold.
                    if (clicked && System.currentTimeMillis() > getImpressedTime() + 3000) {
                        // 多次点击信息流，广告消失
                        if (AdInfoHelper.getEcpm(entity) <= AppState.getAdConfig().aNativeClickCloseEcpm) {
                            setVisibility(View.GONE);
                        }
                    }

                    clicked = true;

                    reportEvent("onAdClicked");

                    // Rebinds the custom close after a click so it always closes, even when the
                    // roll at creation left it without a click handler.
                    if (closeButton != null) {
                        closeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setVisibility(GONE);
                                if (callback != null) {
                                    callback.onClose();
                                }
                            }
                        });
                    }
                    if (adListener != null) {
                        adListener.onAdClicked(view, entity);
                    }
                    AdEventReporter.report(placementId, "native", adSlot, "ad_click", AdInfoHelper.getNetwork(entity), AdInfoHelper.toExtra(entity), null);
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Log.i(logTag, "native ad onAdVideoStart");
                    reportEvent("onAdVideoStart");

                    if (adListener != null) {
                        adListener.onAdVideoStart(view);
                    }
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    LogUtils.a(logTag, "native ad onAdVideoEnd");
                    reportEvent("onAdVideoEnd");

                    if (adListener != null) {
                        adListener.onAdVideoEnd(view);
                    }
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    if (adListener != null) {
                        adListener.onAdVideoProgress(view, progress);
                    }
                }
            });

            // 设置点击"x"按钮的回调
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    LogUtils.a(logTag, "native ad onAdCloseButtonClick");
                    reportEvent("onAdCloseButtonClick");
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    setVisibility(GONE);
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, entity);
                    }
                    AdEventReporter.report(placementId, "native", adSlot, "ad_close", AdInfoHelper.getNetwork(entity), AdInfoHelper.toExtra(entity), null);
                }
            });

            // 信息流素材渲染器
            AdMediaRenderer adMediaRenderer = new AdMediaRenderer(context);

            // Child views are created only on the first show; later shows reuse the same adView
            // and close button.
            if (adView == null) {
                adView = new ATNativeAdView(context);
                addView(adView);

                if(customCloseEnabled) {
                    // The width is a raw 80 px while the height and margins are dp converted by
                    // SizeUtils.
                    LayoutParams backgroundLayoutParams = new LayoutParams(80, SizeUtils.dp2px(20));
                    backgroundLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    backgroundLayoutParams.rightMargin = SizeUtils.dp2px(10);
                    backgroundLayoutParams.topMargin = SizeUtils.dp2px(10);
                    backgroundLayoutParams.bottomMargin = SizeUtils.dp2px(10);
                    // 定制关闭按钮
                    closeBackground = new View(context);
                    closeBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
                    closeBackground.setPadding(30, 0, 30, 0);
                    addView(closeBackground, backgroundLayoutParams);

                    closeButton = new TextView(context);
                    closeButton.setText("关闭");
                    LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if(showCustomCloseBottom) {
                        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        closeButton.setBackgroundResource(R.drawable.bg_ad_close_2);
                        closeButton.setTextColor(getResources().getColor(R.color.color_999999));
                        closeButton.setPadding(30, 0, 30, 0);
                    } else {
                        buttonLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                        closeButton.setBackgroundResource(R.drawable.bg_ad_close);
                        closeButton.setTextColor(getResources().getColor(R.color.white));
                        closeButton.setPadding(30, 0, 30, 0);
                    }

                    buttonLayoutParams.rightMargin = SizeUtils.dp2px(10);
                    buttonLayoutParams.topMargin = SizeUtils.dp2px(10);
                    buttonLayoutParams.bottomMargin = SizeUtils.dp2px(10);
                    closeButton.setTextSize(12);
                    closeButton.setGravity(Gravity.CENTER);

                    addView(closeButton, buttonLayoutParams);

                    // A roll under the configured ratio leaves the close button unclickable until
                    // the ad has been clicked once.
                    if(RandomUtils.randomInt(0, 100) < AppState.getAdConfig().aNativeCustomCloseClickRatio) {
                        // 不可点击
                    } else {
                        closeButton.setOnClickListener(this::onCloseClicked);
                    }
                }
            }

            // Updated before rendering so the button state matches the ad info captured above.
            updateCloseButton();
            nativeAd.renderAdView(adView, adMediaRenderer); // 渲染广告
            nativeAd.prepare(adView, adMediaRenderer.getMediaViews(), null); // 准备资源
        } else {
            LogUtils.a(logTag, "showNativeAd: load native");
            NativeAdManager.load(placementId, new ATNativeNetworkListener() {

                @Override
                public void onNativeAdLoaded() {
                    //信息流广告加载完成回调

                    LogUtils.a(logTag, "onNativeAdLoaded....." + placementId);
                    // The show is retried 100 ms after load, not inline inside the load callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    }, 100);
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    //信息流广告加载失败回调
                    LogUtils.a(logTag, "onNativeAdLoadFail....." + placementId + ", " + adError.getFullErrorInfo());
                }
            }, false);
        }
    }

    private void onCloseClicked(View view) {
        setVisibility(GONE);
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * Both branches hide closeBackground, so the platform type has no visible effect; only the
     * button is shown.
     */
    void updateCloseButton() {
        if (closeButton != null) {
            LayoutParams buttonLayoutParams = (LayoutParams) closeButton.getLayoutParams();

            if (getPlatformType() == 2) {
                closeBackground.setVisibility(View.GONE);
            } else {
                closeBackground.setVisibility(View.GONE);
            }
            closeButton.setLayoutParams(buttonLayoutParams);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener nativeDislikeListener) {
        dislikeListener = nativeDislikeListener;
    }

    void reportEvent(String event) {
        Map<String, String> map = new HashMap<>();
        // The placement id is the key and the event name is the value, so each call logs a single
        // pair.
        map.put(placementId, event);
        EventLogger.logEvent(context, "lc_native", map);
    }


    public CloseCallback callback;

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public int getAdnId() {
        if (adInfo != null) {
            return AdInfoHelper.toAdnId(adInfo.getNetworkFirmId());
        }
        // Returns -1 until an ad has been shown and its info captured.
        return -1;
    }

    public interface CloseCallback {
        void onClose();
    }

    /**
     * Supplies a single reusable FrameLayout as the ad's view; express ads put their media view
     * inside it.
     */
    public class AdMediaRenderer implements ATNativeAdRenderer {
        Context context;
        List<View> mediaViews;
        ViewGroup mediaContainer;

        public AdMediaRenderer(Context context) {
            mediaViews = new ArrayList<>();
            this.context = context;
        }

        @Override
        public View createView(Context context, int networkType) {
            if (mediaContainer == null) {
                mediaContainer = new FrameLayout(this.context);
            }
            // Detached from any earlier parent so the same container can be returned on every
            // render without an "already has a parent" error.
            if (mediaContainer.getParent() != null) {
                ((ViewGroup) mediaContainer.getParent()).removeView(mediaContainer);
            }
            return mediaContainer;
        }

        @Override
        public void renderAdView(View view, a_2 nativeAd) {
            renderMedia(view, (CustomNativeAd) nativeAd);
        }

        public void renderMedia(View view, CustomNativeAd customNativeAd) {
            // Cleared on every render; nothing adds to it, so prepare always receives an empty
            // list.
            mediaViews.clear();
            // The requested media width is adWidth, which defaults to 0 when the attribute is
            // absent.
            View mediaView = customNativeAd.getAdMediaView(mediaContainer, adWidth);
            if (customNativeAd.isNativeExpress() && mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                mediaContainer.addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        public List<View> getMediaViews() {
            return mediaViews;
        }
    }
}
