/*
 * Holds one group title with its image list, which NineGridRecycleAdapter binds as one row; the
 * list reference is stored as given, so changes to it show on the next bind.
 */
package com.telvenix.quest.adapter.entity;

import java.util.List;

/**
 * A titled group of images, one row of NineGridRecycleAdapter.
 */
public class NineGridInfo {

    private final String title;
    private final List<ImageViewInfo> images;

    public NineGridInfo(String title, List<ImageViewInfo> images) {
        this.title = title;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageViewInfo> getImages() {
        return images;
    }
}
