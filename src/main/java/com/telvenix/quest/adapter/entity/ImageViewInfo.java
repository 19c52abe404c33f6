package com.telvenix.quest.adapter.entity;

import com.xuexiang.xui.widget.imageview.preview.enitity.IPreviewInfo;

/**
 * One image for the image preview and the photo list: its file path (or URL).
 */
public class ImageViewInfo implements IPreviewInfo {

    private final String url;

    public ImageViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
