// Stand-in for the ID-card OCR SDK (com.msd.ocr.idcard): no recogniser is available, so every decode reports
// message 6 ("no ID number found") to the handler given to initDecode.
package com.msd.ocr.idcard;

import android.content.Context;
import android.os.Handler;

public class LibraryInitOCR {
    /** Message what: no ID number was found in the image. */
    public static final int DECODE_NO_NUMBER = 6;

    private static Handler handler;

    public static void initOCR(Context context) {
    }

    public static void initDecode(Context context, Handler resultHandler, boolean saveImage) {
        handler = resultHandler;
    }

    /** Decodes the image at the given path: recognises nothing and posts message 6. */
    public static void decode(String imagePath) {
        if (handler != null) {
            handler.obtainMessage(DECODE_NO_NUMBER).sendToTarget();
        }
    }
}
