/*
 * Routes uncaught exceptions to one handler. On the main thread it runs the message loop inside a
 * retry loop; on other threads it uses the default uncaught exception handler.
 */
package com.sellavia.common.utils.cockroach;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 异常拦截：主线程和其他线程未捕获的异常交给 ExceptionHandler，应用不退出。
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private Cockroach() {
    }

    public static void install(final ExceptionHandler handler) {
        // Robolectric 的主线程 Looper 由测试驱动，不能在其中再次进入 Looper.loop()
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 主线程的消息循环在这里继续，抛出的异常被接住后重新进入循环
                    while (true) {
                        try {
                            // Looper.loop() runs the rest of the main thread's messages here. When
                            // a message throws, the handler is told and the loop is entered again,
                            // so the main thread keeps going.
                            Looper.loop();
                        } catch (Throwable e) {
                            // A QuitCockroachException ends this retry loop instead of being
                            // passed to the handler.
                            if (e instanceof QuitCockroachException) {
                                return;
                            }
                            handler.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            });
        }
        // Replaces any previous default handler and covers threads that have no handler of their
        // own.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handler.handlerException(t, e);
            }
        });
    }
}
