/* Stand-in for the second ad SDK (an ad service, not rebuilt here): holds the context that the SDK's init sets. */
package com.mbridge.msdk.foundation.controller;

import android.content.Context;

public class SdkController {
    private static final SdkController INSTANCE = new SdkController();
    private Context context;

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
