// Small working stand-in for com.github.channguyen.adv.AnimatedDotsView: a row of dots where,
// after startAnimation(), one dot at a time is drawn bigger and brighter.
package com.github.channguyen.adv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedDotsView extends View {
    private static final int DOT_COUNT = 3;
    private static final long STEP_MS = 300;
    private static final float DOT_RADIUS_DP = 5f;
    private static final float LIT_RADIUS_DP = 7f;
    private static final float SPACING_DP = 8f;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean animating;
    private int litDot = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            litDot = (litDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public AnimatedDotsView(Context context) {
        this(context, null);
    }

    public AnimatedDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dimPaint.setColor(Color.LTGRAY);
        litPaint.setColor(Color.DKGRAY);
    }

    public void startAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        if (isAttachedToWindow()) {
            post(step);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            removeCallbacks(step);
            post(step);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float cell = 2 * LIT_RADIUS_DP * density;
        int width = (int) (DOT_COUNT * cell + (DOT_COUNT - 1) * SPACING_DP * density)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) cell + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = 2 * LIT_RADIUS_DP * density;
        float spacing = SPACING_DP * density;
        float rowWidth = DOT_COUNT * cell + (DOT_COUNT - 1) * spacing;
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float cx = left + i * (cell + spacing) + cell / 2f;
            boolean lit = i == litDot;
            canvas.drawCircle(cx, cy, (lit ? LIT_RADIUS_DP : DOT_RADIUS_DP) * density,
                    lit ? litPaint : dimPaint);
        }
    }
}
