/*
 * Draws a value marker along the bottom edge of a scale. setPoint turns an offset into an x
 * position, a one-decimal label and a tint, then asks for a redraw, and draw paints a triangular
 * arrow plus a rounded label box at that point. onMeasure has to run before any marker is drawn,
 * because it sets the text size and measures the sample text that sizes every label box. Near
 * either side edge drawIndicator uses a sideways layout, and reset clears the marker, label and
 * history and sets the tint back to white.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.dalsarix.q8x.zqv.R;

import lib.app.core.base.model.ScalePoint;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 调音仪中间测量尺
 */
public class DashScrollView extends View {
    /**
     * Set in onMeasure to one twentieth of the width inside the padding.
     */
    public float scale;


   /**
    * Every setPoint call appends here; reset empties it with the rest of the dial's reading.
    */
   public ArrayList<ScalePoint> history=new ArrayList<>();

    public Paint strokePaint;
    public Paint textPaint;
    public Paint fillPaint;
    public Paint linePaint;
    /**
     * Tip of the arrow in view coordinates. While it is null, nothing is drawn.
     */
    public Point point;
    /**
     * Bounds of the fixed sample "+43.5" at the measured text size. Box sizes follow this sample
     * rather than the real label.
     */
    public Rect sampleBounds;
    public Rect textBounds;
    /**
     * Corner radius of the label box, also part of the edge threshold in drawIndicator.
     */
    public int radius=SizeUtils.dp2px(3);
    public int arrowSize=SizeUtils.dp2px(5);
    public int tint= Color.WHITE;
    /**
     * Values in dp, converted to pixels each time they are used.
     */
    public int horizontalPadding=7,verticalPadding=8;
    /**
     * Latest reading. Its label is the text drawn inside the box.
     */
    public ScalePoint current;



    public DashScrollView(Context context) {
        this(context, null);
    }


    public DashScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Type 0 gives white; types 1 and 2 give colour resources. Only the fill and line paints pick
     * up the new tint.
     */
    private void setType(int type) {
         switch (type){
             case 0:
                 tint=Color.WHITE;
                 break;
             case 1:
                 tint=getResources().getColor(R.color.color_dd4c2c);
                 break;
             case 2:
                 tint=getResources().getColor(R.color.color_00CB61);
                 break;
         }
        fillPaint.setColor(tint);
        linePaint.setColor(tint);
    }

    /**
     * Runs from the constructor. The text size is set later, in onMeasure.
     */
    public final void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(tint);
        strokePaint.setStrokeWidth(SizeUtils.dp2px(1));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(tint);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(tint);
        linePaint.setStrokeWidth(SizeUtils.dp2px(1));

        sampleBounds = new Rect();
        textBounds = new Rect();
    }

    /**
     * Downward arrow whose tip sits on point, with the box resting on top of the arrow.
     */
    public final void drawBottom(Canvas canvas) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        path.lineTo(point.x - arrowSize, point.y - arrowSize);
        path.lineTo(point.x + arrowSize, point.y - arrowSize);
        path.close();
        canvas.drawPath(path,fillPaint);
        Rect indicatorRect = new Rect();
        indicatorRect.left = point.x - sampleBounds.width()/2 - SizeUtils.dp2px(horizontalPadding);
        if (indicatorRect.left<0)indicatorRect.left=0;
        // The box is one sample-text height plus two vertical paddings tall.
        indicatorRect.top = point.y - sampleBounds.height() - SizeUtils.dp2px(verticalPadding*2) - arrowSize;
        indicatorRect.right = indicatorRect.left +  sampleBounds.width() + SizeUtils.dp2px(horizontalPadding*2);
        // On overflow the whole box shifts left and keeps its width. Example at density 1 with
        // sample width 100 and view width 1000: point.x 990 gives left 933 and right 1047, so
        // right becomes 1000 and left 886.
        if (indicatorRect.right>getWidth()){
            indicatorRect.right=getWidth();
            indicatorRect.left = indicatorRect.right -  sampleBounds.width() - SizeUtils.dp2px(horizontalPadding*2);
        }
        indicatorRect.bottom = point.y - arrowSize;
        canvas.drawRoundRect(new RectF(indicatorRect),radius,radius,fillPaint);
        textPaint.getTextBounds(current.label, 0, current.label.length(), textBounds);
        canvas.drawText(current.label, indicatorRect.left + indicatorRect.width()/2 - textBounds.width()/2,  point.y - textBounds.height()/2-arrowSize-SizeUtils.dp2px(2), textPaint);
    }

    /**
     * Near the right edge: a right-pointing arrow ends at point.x, and the box lies to its left.
     * Both are raised above point.y by half the sample height, a vertical padding and 5 px.
     */
    public final void drawRight(final Canvas canvas) {
        int top=point.y - sampleBounds.height()/2 - SizeUtils.dp2px(verticalPadding)-5;
        //右箭头
        Path path = new Path();
        path.moveTo(point.x, top);
        path.lineTo(point.x - arrowSize, top-arrowSize);
        path.lineTo(point.x - arrowSize, top+arrowSize);
        path.close();
        canvas.drawPath(path,fillPaint);
        Rect indicatorRect = new Rect();
        indicatorRect.left = point.x-arrowSize - sampleBounds.width() - SizeUtils.dp2px(horizontalPadding*2);
        indicatorRect.top = top - sampleBounds.height()/2 - SizeUtils.dp2px(verticalPadding);
        indicatorRect.right = point.x - arrowSize;
        indicatorRect.bottom = top + sampleBounds.height()/2 + SizeUtils.dp2px(verticalPadding);
        canvas.drawRoundRect(new RectF(indicatorRect),radius,radius,fillPaint);
        textPaint.getTextBounds(current.label, 0, current.label.length(), textBounds);
        canvas.drawText(current.label,indicatorRect.left + indicatorRect.width()/2 - textBounds.width()/2, top + textBounds.height()/2 - SizeUtils.dp2px(1), textPaint);
    }

    /**
     * Mirror of drawRight for the left edge: the box starts just past the arrow's base.
     */
    public final void drawLeft(final Canvas canvas) {
        int top=point.y - sampleBounds.height()/2 - SizeUtils.dp2px(verticalPadding)-5;
        //左箭头
        Path path = new Path();
        path.moveTo(point.x, top);
        path.lineTo(point.x + arrowSize, top-arrowSize);
        path.lineTo(point.x + arrowSize, top+arrowSize);
        path.close();
        canvas.drawPath(path,fillPaint);
        Rect indicatorRect = new Rect();
        indicatorRect.left = point.x+arrowSize;
        indicatorRect.top = top - sampleBounds.height()/2 - SizeUtils.dp2px(verticalPadding);
        indicatorRect.right = point.x + arrowSize + sampleBounds.width() + SizeUtils.dp2px(horizontalPadding*2);
        indicatorRect.bottom = top + sampleBounds.height()/2 + SizeUtils.dp2px(verticalPadding);
        canvas.drawRoundRect(new RectF(indicatorRect),radius,radius,fillPaint);
        textPaint.getTextBounds(current.label, 0, current.label.length(), textBounds);
        canvas.drawText(current.label,indicatorRect.left + indicatorRect.width()/2 - textBounds.width()/2,top + textBounds.height()/2 - SizeUtils.dp2px(1), textPaint);
    }


    /**
     * The edge threshold is arrowSize + radius, which is 8 dp. At density 3 that is 24 px, so x =
     * 20 uses drawLeft and x = width - 10 uses drawRight.
     */
    public final void drawIndicator(Canvas canvas) {
        if (point==null)return;
        if (point.x<arrowSize+radius) {
            drawLeft(canvas);
            Log.e("asd","left");

        }else if (point.x>getWidth()-(arrowSize+radius)){
            drawRight(canvas);
            Log.e("asd","right");
        } else{
            drawBottom(canvas);
            Log.e("asd","bottom");
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // The view is drawn first, so the indicator paints over it.
        super.draw(canvas);
        drawIndicator(canvas);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A requested size of 0 means wrap_content resolves to 0 width. The height falls back to
        // 200 dp.
        int width = resolveSize(0, widthMeasureSpec);
        int height = resolveSize(SizeUtils.dp2px(200), heightMeasureSpec);
        scale = (width - getPaddingLeft() - getPaddingRight()) / 20f;
        height = (int) (height / scale * scale);
        setMeasuredDimension(width, height);
        // The size is set here, so the sample bounds below match the text that is drawn.
        textPaint.setTextSize(SizeUtils.dp2px(16));
        textPaint.getTextBounds("+43.5", 0, 5, sampleBounds);
    }


    public void setPoint(final double offset) {
        // Readings beyond ±10 get tint type 1, and the rest get type 2.
        if (Math.abs(offset)>10)setType(1);
        else setType(2);
        // Label and position use offset/10. Example: width 1000, offset = 250 gives 25, x = 500 +
        // 0.25 × 500 = 625 and label "+25.0". Past ±1000, x clamps to 0 or the width.
        double proportion=offset/10;
        int x;
        if (proportion>0){
           if (proportion/100>1) x=getWidth();
            else x= (int) (getWidth()/2+(proportion/100)*getWidth()/2);
        }else{
            if (proportion/100<-1) x=0;
            else x= (int) (getWidth()/2-(Math.abs(proportion)/100)*getWidth()/2);
        }
        // The tip sits on the bottom edge. Before layout, the width and height are 0, so x becomes
        // 0.
        final Point tip=new Point(x,getHeight());
        DecimalFormat format = new DecimalFormat("0.0");
        current = new ScalePoint();
        // Only positive offsets get an explicit "+". Negative values already carry the formatter's
        // minus sign.
        if(offset>0)current.label="+"+format.format(proportion);
        else current.label=format.format(proportion);
        this.point = new Point(tip.x,tip.y );
        // current.point is the same object as point, while history keeps tip, a separate Point.
        current.point = this.point;
        current.value = offset;
        history.add(new ScalePoint(tip,offset));

        // postInvalidate also works when called off the UI thread.
        postInvalidate();
    }

    public  void reset(){
        this.point=null;
        current=null;
        history.clear();
        setType(0);
        postInvalidate();
    }

}
