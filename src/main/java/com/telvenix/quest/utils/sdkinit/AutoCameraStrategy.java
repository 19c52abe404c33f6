/*
 * Gives the camera view one rule for both preview and picture sizes: whichever offered size has a
 * pixel count closest to the count passed in.
 */
package com.telvenix.quest.utils.sdkinit;

import com.google.android.cameraview.ICameraStrategy;
import com.google.android.cameraview.Size;

import java.util.List;

/**
 * 相机尺寸策略：选像素数最接近给定值的尺寸
 */
public class AutoCameraStrategy implements ICameraStrategy {

    private final long mPixels;

    public AutoCameraStrategy(long pixels) {
        mPixels = pixels;
    }

    @Override
    public Size getPreviewSize(List<Size> sizes) {
        return nearest(sizes);
    }

    @Override
    public Size getPictureSize(List<Size> sizes) {
        return nearest(sizes);
    }

    private Size nearest(List<Size> sizes) {
        Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Size size : sizes) {
            // Multiplying as long avoids int overflow on large sensors. For 1920x1080 the pixel
            // count is 2073600, and against a target of 2000000 the diff is 73600.
            long diff = Math.abs((long) size.getWidth() * size.getHeight() - mPixels);
            // A strict comparison keeps the first size among equal distances. An empty list
            // returns null.
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
