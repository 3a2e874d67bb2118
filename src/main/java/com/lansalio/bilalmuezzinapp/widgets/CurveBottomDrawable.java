package com.lansalio.bilalmuezzinapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.lansalio.bilalmuezzinapp.R;

/**
 * The curved lower edge of a header: the bounds are filled with the page colour below an arc that
 * rises from the two lower corners to the top of the bounds in the middle.
 */
public class CurveBottomDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CurveBottomDrawable(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.ramadan_page_background));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mPath.reset();
        mPath.moveTo(bounds.left, bounds.bottom);
        mPath.quadTo(bounds.centerX(), bounds.top - bounds.height(), bounds.right, bounds.bottom);
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
