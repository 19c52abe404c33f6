/*
 * Gives every implementer one shared Handler whose posted work runs on the main thread.
 */
package com.telvenix.quest.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());
}
