/*
 * Draws polylines whose points are ratios of the view's size, so the same line data scales to any
 * width and height. setLinePoints stores the list and requests a redraw. onDraw then strokes each
 * line in its own colour with a 1 dp stroke, reusing one Path.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import app.tuner.core.base.line.KeyLine;
import app.tuner.core.base.line.RatioPoint;

import java.util.List;

public class DashBoardBottomLineView extends View {

    public Path path;
    public Paint paint;
    /**
     * Stored by reference in setLinePoints, so later changes to the list appear on the next draw;
     * null draws nothing.
     */
    public List<KeyLine> lines;

    public DashBoardBottomLineView(Context context) {
        this(context, null);
    }

    public DashBoardBottomLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(SizeUtils.dp2px(1));
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
    }

    public final void drawLines(Canvas canvas) {
        if (lines == null) {
            return;
        }

        for (KeyLine line : lines) {
            // The colour is set per line, so the white from initPaint is only a starting value.
            paint.setColor(line.color);
            path.reset();
            // A line without points is skipped after the reset, so no stale path is drawn for it.
            if (line.points == null) {
                continue;
            }

            for (int i = 0;i<line.points.size();i++) {
                RatioPoint p = line.points.get(i);
                if (i == 0) {
                    // Example: point (0.5, 0.25) in a 400 by 200 view lands at (200, 50).
                    path.moveTo(p.x * getWidth(), p.y * getHeight());
                } else {
                    path.lineTo(p.x * getWidth(), p.y * getHeight());
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    public void setLinePoints(List<KeyLine> lines) {
        this.lines = lines;
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }
}
