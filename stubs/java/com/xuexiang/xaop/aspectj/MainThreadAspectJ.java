// Stand-in for XAOP (com.xuexiang.xaop): the @MainThread advice, called by hand-woven code.
package com.xuexiang.xaop.aspectj;

import android.os.Handler;
import android.os.Looper;

import org.aspectj.lang.ProceedingJoinPoint;

public class MainThreadAspectJ {
    private static final MainThreadAspectJ INSTANCE = new MainThreadAspectJ();

    public static MainThreadAspectJ aspectOf() {
        return INSTANCE;
    }

    /** Proceeds now on the main thread, or posts the call to it from another thread. */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return joinPoint.proceed();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                joinPoint.proceed();
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        });
        return null;
    }
}
