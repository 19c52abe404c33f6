// Stand-in for XUI (com.xuexiang.xui): a guide overlay over the activity (dimmed screen, outline around the
// focused view, a title); a tap removes it. Shown-once keys are kept in SharedPreferences.
package com.xuexiang.xui.widget.guidview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GuideCaseView extends FrameLayout {
    private static final String PREFS = "GuideCaseView";

    private final Activity mActivity;
    private final View mFocusView;
    private final FocusShape mShape;
    private final int mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideCaseView(Builder builder) {
        super(builder.mActivity);
        mActivity = builder.mActivity;
        mFocusView = builder.mFocusView;
        mShape = builder.mShape;
        mRadius = builder.mRadius;
        setWillNotDraw(false);
        setBackgroundColor(0xAA000000);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        TextView title = new TextView(builder.mActivity);
        title.setText(builder.mTitle);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> hide());
    }

    public static boolean isShowOnce(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setShowOnce(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    public void show() {
        ViewGroup root = (ViewGroup) mActivity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusView == null) {
            return;
        }
        int[] focus = new int[2];
        int[] self = new int[2];
        mFocusView.getLocationInWindow(focus);
        getLocationInWindow(self);
        float left = focus[0] - self[0];
        float top = focus[1] - self[1];
        RectF rect = new RectF(left, top, left + mFocusView.getWidth(), top + mFocusView.getHeight());
        if (mShape == FocusShape.CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, mPaint);
        } else {
            canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mFocusView;
        private CharSequence mTitle;
        private FocusShape mShape = FocusShape.CIRCLE;
        private int mRadius;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder focusOn(View view) {
            mFocusView = view;
            return this;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            mShape = shape;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
