/*
 * Hosts one instrument keyboard at a time. setTuning rebuilds it from a TuningItem. The other
 * methods forward selection clearing, single-note highlighting and the current pitch difference to
 * the BottomView most recently created.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalsarix.q8x.zqv.tuner.PitchDifference;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomBass4;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomBass5;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomGuitar;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomUkulele;
import com.dalsarix.q8x.zqv.widget.bottomView.DashBoardBottomViolin;

import g.m.a.a.s.TuningItem;
import app.tuner.core.base.note.TuningInfo;
import app.tuner.core.base.view.bottom.BottomView;

public class DashBoardBottomLayout extends LinearLayout {
    /**
     * Null until setTuning first runs, so refresh, setHighlightNote and setPitchDifference all
     * need a prior setTuning call.
     */
    public BottomView bottomView;

    public DashBoardBottomLayout(Context context) {
        this(context, null);
    }

    public DashBoardBottomLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes the previous keyboard first, so only one bottom view is attached. tuningItem.index
     * picks the instrument view, and any index other than 1 to 4 falls back to the guitar view. The
     * new view receives tuningItem.tuning before it is added.
     */
    public void setTuning(TuningItem tuningItem) {
        removeAllViews();

        switch (tuningItem.index) {
            case 1: {//尤克里里
                bottomView = new DashBoardBottomUkulele(getContext());
                break;
            }

            case 2: {//四弦贝斯
                bottomView = new DashBoardBottomBass4(getContext());
                break;
            }

            case 3: {//五弦贝斯
                bottomView = new DashBoardBottomBass5(getContext());
                break;
            }

            case 4: {//小提琴
                bottomView = new DashBoardBottomViolin(getContext());
                break;
            }

            default: {
                bottomView = new DashBoardBottomGuitar(getContext());
                break;
            }
        }

        bottomView.setTuning(tuningItem.tuning);

        // Full width, with height taken from the keyboard's own content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(bottomView.getView(), params);
    }

    /**
     * Affects only the current keyboard; a keyboard replaced by setTuning has already been
     * removed.
     */
    public void refresh() {
        bottomView.clearSelection();
    }

    public void setHighlightNote(TuningInfo note) {
        bottomView.setHighSingle(note);
    }

    /**
     * Passed through unchanged; the keyboard decides how to show the difference.
     */
    public void setPitchDifference(PitchDifference pitchDifference) {
        bottomView.setPitchDifference(pitchDifference);
    }
}
