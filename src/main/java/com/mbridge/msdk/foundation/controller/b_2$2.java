package com.mbridge.msdk.foundation.controller;

import android.os.Looper;

final class b_2$2 implements Runnable {
    final b_2 controller;
    
    b_2$2(final b_2 controller) {
        this.controller = controller;
    }
    
    // Runs on its own thread with a message loop of its own
    @Override
    public final void run() {
        // Prepare before e() and a(), so handlers they create bind to this thread's looper.
        Looper.prepare();
        this.controller.e();
        this.controller.a(this.controller.n_3);
        // Blocks until the looper quits; nothing after it runs earlier.
        Looper.loop();
    }
}
