// Stand-in for XUI (com.xuexiang.xui): the image preview screen, a pager of ImageViews showing the image files,
// with a position indicator (dots or "n/m").
package com.xuexiang.xui.widget.imageview.preview.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends Activity {
    public static final String KEY_URLS = "com.xuexiang.xui.preview.urls";
    public static final String KEY_INDEX = "com.xuexiang.xui.preview.index";
    public static final String KEY_SINGLE_FLING = "com.xuexiang.xui.preview.single_fling";
    public static final String KEY_TYPE = "com.xuexiang.xui.preview.type";

    private List<String> mUrls;
    private TextView mIndicator;
    private boolean mDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayListExtra(KEY_URLS);
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        mDots = "Dot".equals(getIntent().getStringExtra(KEY_TYPE));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewActivity.this);
                // Only local file paths show an image here, because BitmapFactory.decodeFile gives
                // null for a URL or a file it cannot decode, which leaves that page blank, whereas
                // XUI's preview also loads network images.
                image.setImageBitmap(BitmapFactory.decodeFile(mUrls.get(position)));
                if (singleFling) {
                    image.setOnClickListener(v -> finish());
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        root.addView(mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        if (mDots) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < mUrls.size(); i++) {
                dots.append(i == position ? "●" : "○");
            }
            mIndicator.setText(dots);
        } else {
            mIndicator.setText((position + 1) + "/" + mUrls.size());
        }
    }
}
