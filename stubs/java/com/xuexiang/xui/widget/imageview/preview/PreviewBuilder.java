// Stand-in for XUI (com.xuexiang.xui): starts PreviewActivity showing the given images.
package com.xuexiang.xui.widget.imageview.preview;

import android.app.Activity;
import android.content.Intent;

import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;
import com.xuexiang.xui.widget.imageview.preview.ui.PreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class PreviewBuilder {
    private final Activity mActivity;
    private final Intent mIntent;

    private PreviewBuilder(Activity activity) {
        mActivity = activity;
        mIntent = new Intent(activity, PreviewActivity.class);
    }

    public static PreviewBuilder from(Activity activity) {
        return new PreviewBuilder(activity);
    }

    public PreviewBuilder setImgs(List<? extends IPreviewInfo> images) {
        ArrayList<String> urls = new ArrayList<>();
        // Only each image's getUrl() string goes into the intent, unlike XUI, whose builder passes
        // the image objects themselves as Parcelables.
        for (IPreviewInfo image : images) {
            urls.add(image.getUrl());
        }
        mIntent.putStringArrayListExtra(PreviewActivity.KEY_URLS, urls);
        return this;
    }

    public PreviewBuilder setCurrentIndex(int index) {
        mIntent.putExtra(PreviewActivity.KEY_INDEX, index);
        return this;
    }

    /** A single tap closes the preview. */
    public PreviewBuilder setSingleFling(boolean singleFling) {
        mIntent.putExtra(PreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    /** Images load at once from files, so no progress is shown: the colour is not used. */
    public PreviewBuilder setProgressColor(int colorRes) {
        return this;
    }

    public PreviewBuilder setType(IndicatorType type) {
        mIntent.putExtra(PreviewActivity.KEY_TYPE, type.name());
        return this;
    }

    public void start() {
        mActivity.startActivity(mIntent);
    }

    public enum IndicatorType {
        Dot,
        Number
    }
}
