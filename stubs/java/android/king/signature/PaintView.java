// Stand-in for the signature pad library (android.king.signature): a surface that collects touch strokes.
package android.king.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PaintView extends View {
    private final List<Path> strokes = new ArrayList<>();
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int backgroundColor;
    private final Bitmap backgroundImage;
    private Path current;

    public PaintView(Context context, int backgroundColor, Bitmap backgroundImage) {
        super(context);
        this.backgroundColor = backgroundColor;
        this.backgroundImage = backgroundImage;
        pen.setColor(0xFF000000);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                // A dot for a plain tap.
                current.lineTo(event.getX() + 0.1f, event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, getWidth(), getHeight());
    }

    private void drawContent(Canvas canvas, int width, int height) {
        canvas.drawColor(backgroundColor);
        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, width, height), null);
        }
        for (Path p : strokes) {
            canvas.drawPath(p, pen);
        }
    }

    /** The drawing as a bitmap; with crop, cut down to the strokes' bounds plus a margin. */
    public Bitmap toBitmap(boolean crop) {
        int width = getWidth() > 0 ? getWidth() : 800;
        int height = getHeight() > 0 ? getHeight() : 400;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(bitmap), width, height);
        if (!crop || strokes.isEmpty()) {
            return bitmap;
        }
        RectF bounds = new RectF();
        RectF b = new RectF();
        for (int i = 0; i < strokes.size(); i++) {
            strokes.get(i).computeBounds(b, true);
            if (i == 0) {
                bounds.set(b);
            } else {
                bounds.union(b);
            }
        }
        int margin = Math.round(pen.getStrokeWidth() * 2);
        int left = Math.max(0, (int) bounds.left - margin);
        int top = Math.max(0, (int) bounds.top - margin);
        int right = Math.min(width, (int) Math.ceil(bounds.right) + margin);
        int bottom = Math.min(height, (int) Math.ceil(bounds.bottom) + margin);
        if (right <= left || bottom <= top) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
