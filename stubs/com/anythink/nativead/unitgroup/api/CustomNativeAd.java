/* Stand-in for the mediation ad SDK (an ad service, not rebuilt here): a filled ad's material; its media view is a plain panel with the ad's title. */
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.unitgroup.a_2;

public class CustomNativeAd extends a_2 {
    private final Context context;
    private final String title;
    private final boolean express;
    private TextView mediaView;

    public CustomNativeAd(Context context, String title, boolean express) {
        this.context = context;
        this.title = title;
        this.express = express;
    }

    public View getAdMediaView(ViewGroup parent, int width) {
        if (mediaView == null) {
            mediaView = new TextView(context);
            mediaView.setText(title);
            mediaView.setTextColor(0xFF333333);
            mediaView.setBackgroundColor(0xFFFFF3C4);
            mediaView.setGravity(Gravity.CENTER);
            mediaView.setMinimumWidth(width);
            mediaView.setMinimumHeight(width / 2);
        }
        return mediaView;
    }

    public boolean isNativeExpress() {
        return express;
    }
}
