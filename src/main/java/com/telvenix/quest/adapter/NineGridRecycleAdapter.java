/*
 * Binds each NineGridInfo to one row: its title goes into tv_title and each of its images into
 * ll_images as a 100dp square ImageView decoded from the file by thumbnail. The public
 * onImageClickListener is read when a tap happens, not at bind time, so it can be set after
 * binding; taps do nothing while it is null.
 */
package com.telvenix.quest.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.imageview.nine.ItemImageClickListener;
import com.telvenix.quest.R;
import com.telvenix.quest.adapter.entity.ImageViewInfo;
import com.telvenix.quest.adapter.entity.NineGridInfo;

import java.util.List;

/**
 * Rows of a group title and its images. A tap on an image gives onImageClickListener its index
 * and the group's list.
 */
public class NineGridRecycleAdapter extends BaseRecyclerAdapter<NineGridInfo> {

    public ItemImageClickListener<ImageViewInfo> onImageClickListener;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_nine_grid_item;
    }

    @Override
    protected void bindData(@NonNull RecyclerViewHolder holder, int position, NineGridInfo item) {
        holder.text(R.id.tv_title, item.getTitle());
        LinearLayout images = holder.getView(R.id.ll_images);
        // Rows are recycled, so the previous group's image views are removed first; without this a
        // reused row would show old images plus new ones.
        images.removeAllViews();
        // 100dp in pixels; at a density of 2.0 this is 200px, and the margin below is 20px on each
        // side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, images.getResources().getDisplayMetrics());
        List<ImageViewInfo> list = item.getImages();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(images.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(thumbnail(list.get(i).getUrl(), size));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 10, size / 10, size / 10, size / 10);
            // Fixed copy of i so that each lambda reports its own image's position.
            final int index = i;
            imageView.setOnClickListener(v -> {
                if (onImageClickListener != null) {
                    onImageClickListener.onItemImageClick(imageView, index, list);
                }
            });
            images.addView(imageView, params);
        }
    }

    /** The image file scaled down to about the given size, or null if it cannot be read. */
    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Keeps doubling while a further halving still leaves both sides at least size: a
        // 1600x1200 file with size 200 stops at 4 (400x300), because 8 would make the height 150.
        // An unreadable file fails the test, and the second decode returns null.
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
