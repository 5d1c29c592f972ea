/*
 * Stand-in for the AVLoadingIndicatorView of the com.wang.avi loading-indicator library, which no
 * package registry serves. A small working replacement written from the app's callers (layouts
 * use it as `progressBar` / `progressBar_logout`; the code calls only View methods), not the
 * maker's code: a plain indeterminate spinner that draws a rotating arc while it is shown. It
 * reads no custom attributes.
 */
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    /** Size in dp when the layout gives wrap_content. */
    private static final int DEFAULT_SIZE_DP = 48;
    /** One full turn of the arc takes this long. */
    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP_DEGREES = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(themeAccentColor(context));
    }

    /** The theme's accent colour, so the spinner matches the screen; gray when the theme has none. */
    private static int themeAccentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, Color.GRAY);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * The library draws a chosen indicator, by default a row of pulsing balls coloured by its
     * indicatorColor attribute; this stub always draws one turning arc in the theme's accent
     * colour.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float stroke = Math.max(1f, diameter / 10f);
        arcPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - diameter) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - diameter) / 2f + stroke / 2f;
        arcBounds.set(left, top, left + diameter - stroke, top + diameter - stroke);

        float startAngle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        canvas.drawArc(arcBounds, startAngle, SWEEP_DEGREES, false, arcPaint);

        // Keep turning only while the spinner can be seen.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
