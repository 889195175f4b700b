package com.fenrito.android.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws the small arrow bitmaps of the app.
 */
public class BitmapUtils {

    public enum ArrowDirection {
        LEFT, RIGHT
    }

    /**
     * A chevron pointing in the given direction, filling a square of sideLen pixels.
     */
    public static Bitmap drawArrow(Context context, int sideLen, int color, ArrowDirection direction) {
        Bitmap bitmap = Bitmap.createBitmap(sideLen, sideLen, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, sideLen / 8f));
        float near = sideLen * 0.3f;
        float far = sideLen * 0.7f;
        Path path = new Path();
        if (direction == ArrowDirection.LEFT) {
            path.moveTo(far, sideLen * 0.1f);
            path.lineTo(near, sideLen / 2f);
            path.lineTo(far, sideLen * 0.9f);
        } else {
            path.moveTo(near, sideLen * 0.1f);
            path.lineTo(far, sideLen / 2f);
            path.lineTo(near, sideLen * 0.9f);
        }
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    /**
     * The gray "next" arrow shown at the end of a list item.
     */
    public static Bitmap drawItemNextIndicator(Context context) {
        return drawArrow(context, DimensionUtils.dip2Px(context, 16), 0xFF999999, ArrowDirection.RIGHT);
    }
}
