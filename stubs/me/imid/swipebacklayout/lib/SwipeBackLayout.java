package me.imid.swipebacklayout.lib;

// Stand-in for SwipeBackLayout (the swipe-back library BFYBaseActivity wraps its screens in):
// a drag from the left edge finishes the activity while the gesture is enabled.

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the screen's content. A drag that starts within the edge and goes right by a third of
 * the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private final int edgeSize;
    private boolean enableGesture = true;
    private float downX = -1;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the activity's content into this layout.
     */
    public void attachToActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            android.view.View child = content.getChildAt(0);
            content.removeView(child);
            addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX() <= edgeSize ? event.getX() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The library slides the content along with the drag and finishes on release past
                // its threshold; this finishes mid-drag, with the content unmoved.
                if (downX >= 0 && event.getX() - downX > getWidth() / 3f) {
                    downX = -1;
                    activity.finish();
                    return true;
                }
                break;
            default:
                downX = -1;
                break;
        }
        return false;
    }
}
