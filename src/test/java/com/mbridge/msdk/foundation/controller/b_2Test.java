package com.mbridge.msdk.foundation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class b_2Test {

    @Test
    public void handlersRunOnTheLoopThread() throws Exception {
        List<Thread> ranOn = new CopyOnWriteArrayList<>();
        b_2 controller = new b_2(message -> ranOn.add(Thread.currentThread()));
        Thread thread = new Thread(new b_2$2(controller));
        thread.start();
        for (int i = 0; i < 500 && controller.callbackHandler == null; i++) {
            Thread.sleep(10);
        }
        controller.workHandler.post(() -> ranOn.add(Thread.currentThread()));
        controller.callbackHandler.sendEmptyMessage(1);
        controller.workHandler.getLooper().quitSafely();
        thread.join(5000);

        assertFalse(thread.isAlive());
        assertEquals(List.of(thread, thread), ranOn);
    }
}
