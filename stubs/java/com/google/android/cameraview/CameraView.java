// Stand-in for google/cameraview (com.google.android.cameraview): no camera can be had, so the preview shows
// the frame last put in with setNextFrame, and a taken picture is a plain generated JPEG of the size the strategy picks.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraView extends View {

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    /** The sizes the stand-in camera "supports". */
    public static final List<Size> SUPPORTED_SIZES = Collections.unmodifiableList(Arrays.asList(
            new Size(640, 480), new Size(1280, 720), new Size(1920, 1080),
            new Size(2560, 1440), new Size(4000, 3000)));

    private static ICameraStrategy sStrategy;
    private static Bitmap sFrame;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mOpened;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public static void setICameraStrategy(ICameraStrategy strategy) {
        sStrategy = strategy;
    }

    public static ICameraStrategy getICameraStrategy() {
        return sStrategy;
    }

    /** Puts in the frame the camera "sees" (used by tests and the QR scanner). */
    public static void setNextFrame(Bitmap frame) {
        sFrame = frame;
    }

    /** The last frame put in with setNextFrame, or null. */
    public Bitmap getPreviewFrame() {
        return sFrame;
    }

    public void start() {
        mOpened = true;
        invalidate();
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onCameraOpened(this);
        }
    }

    public void stop() {
        mOpened = false;
        for (Callback c : new ArrayList<>(mCallbacks)) {
            c.onCameraClosed(this);
        }
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public Size getPictureSize() {
        return sStrategy != null ? sStrategy.getPictureSize(SUPPORTED_SIZES) : SUPPORTED_SIZES.get(2);
    }

    /** Generates a plain JPEG of the picture size and hands it to the callbacks on the main thread. */
    public void takePicture() {
        Size size = getPictureSize();
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        bitmap.recycle();
        final byte[] data = out.toByteArray();
        mMainHandler.post(() -> {
            for (Callback c : new ArrayList<>(mCallbacks)) {
                c.onPictureTaken(CameraView.this, data);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOpened && sFrame != null) {
            canvas.drawBitmap(sFrame, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
