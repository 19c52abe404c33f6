// Stand-in for google/cameraview (com.google.android.cameraview): picks the preview and picture sizes.
package com.google.android.cameraview;

import java.util.List;

public interface ICameraStrategy {
    Size getPreviewSize(List<Size> sizes);

    Size getPictureSize(List<Size> sizes);
}
