// Stand-in for XAOP (com.xuexiang.xaop): the @SingleClick advice, called by hand-woven code.
package com.xuexiang.xaop.aspectj;

import android.os.SystemClock;
import android.view.View;

import com.xuexiang.xaop.annotation.SingleClick;

import org.aspectj.lang.ProceedingJoinPoint;

public class SingleClickAspectJ {
    private static final SingleClickAspectJ INSTANCE = new SingleClickAspectJ();

    private int mLastViewKey;
    private long mLastClickTime = -1;

    public static SingleClickAspectJ aspectOf() {
        return INSTANCE;
    }

    /** Proceeds unless the same view was clicked less than the annotation's interval ago. */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        int viewKey = 0;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                viewKey = System.identityHashCode(arg);
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime >= 0 && viewKey == mLastViewKey && now - mLastClickTime < singleClick.value()) {
            return null;
        }
        mLastViewKey = viewKey;
        mLastClickTime = now;
        return joinPoint.proceed();
    }
}
