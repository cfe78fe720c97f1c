/*
 * Draws a dashed grid background. onMeasure splits the content width into 30 equal columns and
 * stores the column size as gridStep. onDraw then strokes vertical lines at the inner column edges
 * and horizontal lines every gridStep down the height. The measured height is rounded down to
 * whole rows so that the last row lines up with the bottom edge.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class DashBgView extends View {

    /**
     * Dash and gap length in pixels, 1 dp each.
     */
    public int dashLength = SizeUtils.dp2px(1f);
    public Path path;
    public Paint paint;
    public float gridStep;

    public DashBgView(Context context) {
        this(context, null);
    }

    public DashBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    public final void initPaint() {
        paint = new Paint();
        paint.setColor(0xFF6698C7);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        // Four equal entries give dash, gap, dash, gap, so dashes and gaps alternate evenly.
        DashPathEffect effect = new DashPathEffect(new float[]{dashLength, dashLength, dashLength, dashLength}, 0);
        paint.setPathEffect(effect);
        path = new Path();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    public final void drawGrid(Canvas canvas) {

        path.reset();
        for (int i = 0; i <= 30; i++) {
            if (i == 0 || i == 30) {
                continue;
            }
            path.moveTo(i * gridStep, 0);
            path.lineTo(i * gridStep, getHeight());
            canvas.drawPath(path, paint);
        }
        path.reset();
        // Rows start at 1 and run while i is at most height divided by gridStep. With height 200
        // and step 10 this draws rows at 10 through 200, the last one on the bottom edge.
        for (int i = 0; i <= getHeight() / gridStep; i++) {
            if (i == 0) {
                continue;
            }
            path.moveTo(0, i * gridStep);
            path.lineTo(getWidth(), i * gridStep);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = View.resolveSize(0, widthMeasureSpec);
        int h = View.resolveSize(SizeUtils.dp2px(200), heightMeasureSpec);
        // Padding is removed before dividing. gridStep stays 0 until the first measure. Example: a
        // width of 300 with no padding gives 10.
        gridStep = (w - getPaddingLeft() - getPaddingRight()) / 30f;
        // Example: h of 205 and gridStep of 10 give 20 whole rows, so the measured height is 200.
        setMeasuredDimension(w, (int) ((int) (h / gridStep) * gridStep));
    }

}
