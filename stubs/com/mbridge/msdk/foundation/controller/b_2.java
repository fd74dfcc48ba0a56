/*
 * Stand-in for the second ad SDK (an ad service, not rebuilt here): e() and a(..) make the handlers that the
 * SDK's work and its callback n_3 run on, bound to the calling thread's looper. It holds no
 * anonymous class: javac would name one b_2$2, which is the SDK's thread body in src/main.
 */
package com.mbridge.msdk.foundation.controller;

import android.os.Handler;
import android.os.Looper;

public class b_2 {
    final Handler.Callback n_3;
    volatile Handler workHandler;
    volatile Handler callbackHandler;

    public b_2(Handler.Callback callback) {
        this.n_3 = callback;
    }

    void e() {
        workHandler = new Handler(Looper.myLooper());
    }

    void a(Handler.Callback callback) {
        callbackHandler = new Handler(Looper.myLooper(), callback);
    }
}
