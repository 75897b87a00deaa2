package com.galdavik.screenlink.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring in one colour: whole ({@link Type#FULL}) or a part of it ({@link Type#PARTIAL}), which
 * turns as a spinner when its view is rotated.
 */
public class SemiCircleDrawable extends Drawable {

    public enum Type { FULL, PARTIAL }

    /** The sweep of a partial ring, in degrees. */
    private static final float PARTIAL_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Type type = Type.FULL;

    public SemiCircleDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setType(Type type) {
        this.type = type;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is a twentieth of the shorter side, e.g. 200 by 100 bounds give a 5 px
        // stroke.
        float stroke = Math.min(bounds.width(), bounds.height()) / 20f;
        paint.setStrokeWidth(stroke);
        oval.set(bounds);
        // The stroke is centred on the oval's edge, so insetting by half keeps the whole ring
        // inside the bounds.
        oval.inset(stroke / 2, stroke / 2);
        // The arc starts at the top (-90°); a partial ring leaves a 90° gap.
        canvas.drawArc(oval, -90f, type == Type.FULL ? 360f : PARTIAL_SWEEP, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because of the anti-aliased edges and any alpha that is set.
        return PixelFormat.TRANSLUCENT;
    }
}
