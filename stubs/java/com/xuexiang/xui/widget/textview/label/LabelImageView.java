// Stand-in for XUI (com.xuexiang.xui): an ImageView that can draw a corner label (a red triangle).
package com.xuexiang.xui.widget.textview.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LabelImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLabelVisual = true;

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
    }

    public void setLabelVisual(boolean visual) {
        mLabelVisual = visual;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a fixed red triangle in the top right corner is drawn here; the label text, colours
        // and orientation that XUI's LabelImageView takes from its attributes are not read.
        if (mLabelVisual) {
            float size = Math.min(getWidth(), getHeight()) / 3f;
            Path path = new Path();
            path.moveTo(getWidth() - size, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(), size);
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }
}
