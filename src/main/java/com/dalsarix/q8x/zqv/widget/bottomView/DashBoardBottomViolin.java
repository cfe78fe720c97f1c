/*
 * Builds a tuner bottom panel that shows a fixed image, note keys placed to its left or right, and
 * a line view drawing a two-point path from each string. setTuning empties the key and line lists
 * straight away and refills them in a runnable posted to the image, which first scales the image
 * and key area from its measured size. The pitch and selection methods recolour the key and line
 * point whose name and octave match, reset the rest, and push the full line list to lineView.
 * setHighSingle calls made while no keys exist are remembered in a field and replayed once the
 * runnable has built the keys.
 */
package com.dalsarix.q8x.zqv.widget.bottomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dalsarix.q8x.zqv.R;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomKey;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomLineView;

import app.tuner.core.base.line.KeyLine;
import app.tuner.core.base.line.RatioPoint;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;
import app.tuner.core.base.view.bottom.BottomView;

import java.util.ArrayList;
import java.util.List;

public class DashBoardBottomViolin extends LinearLayout implements BottomView {

    @BindView(R.id.rl_key)
    public RelativeLayout rlKey;
    @BindView(R.id.iv_line)
    public ImageView ivLine;
    @BindView(R.id.lineView)
    public DashBoardBottomLineView lineView;

    /**
     * Computed once at construction and used for the key margins and, in setTuning, the image
     * height.
     */
    public float baseSize = ScreenUtils.getScreenHeight() * 0.5727F;

    /**
     * Null before any setTuning and empty between that call and its runnable, which is the state
     * setHighSingle checks to decide whether to store a note.
     */
    public List<DashBoardBottomKey> keys;
    /**
     * Built in the same order as keys by computeKeyLayout, and looked up by symbol string and
     * octave.
     */
    public List<KeyLine> linePoints;
    /**
     * Set by the first runnable only; later tunings reuse it for the key area width.
     */
    public float scaleRatio;
    /**
     * Holds a note passed to setHighSingle before the keys existed, until the runnable replays and
     * clears it.
     */
    public TuningInfo highlightedNote;
    public View rootView;

    public DashBoardBottomViolin(Context context) {
        this(context, null);
    }

    public DashBoardBottomViolin(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomViolin(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        rootView = LinearLayout.inflate(getContext(), R.layout.view_dashboard_bottom, this);
        ButterKnife.bind(this);
        ivLine.setImageResource(R.mipmap.icon_violin);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onNoteSelected(TuningInfo tuningInfo) {
        updateKeys(tuningInfo, null);
        // Every line goes back to -1 after a selection, whichever note it was, while updateKeys
        // has reset all non-matching keys.
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void setHighSingle(TuningInfo tuningInfo) {
        // Kept only while the keys are not built yet, so the posted runnable in setTuning can
        // replay it; an applied note is not replayed on a later tuning.
        highlightedNote = keys == null || keys.isEmpty() ? tuningInfo : null;
        if (keys == null || linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }

        lineView.setLinePoints(linePoints);

        for (DashBoardBottomKey key : keys) {
            // The loop stops at the first key with this name and octave, so only one key is
            // clicked.
            if (key.getNote().getName().equals(tuningInfo.getName()) && (key.getNote().getOctave() == tuningInfo.getOctave())) {
                key.onKeyClick();
                break;
            }
        }

    }

    @Override
    public void setTuning(final TuningBase tuningBase) {
        // Emptying the lists before posting means methods called in the gap loop over nothing,
        // rather than over the previous tuning's keys.
        rlKey.removeAllViews();
        keys = new ArrayList<>();
        linePoints = new ArrayList<>();
        ivLine.post(new Runnable() {
            @Override
            public void run() {
                // Height is forced to the product and width is scaled by the same ratio. For
                // example, 573 over a measured 300 gives 1.91.
                // The image is sized once, from its own height: a later setTuning finds it at the
                // target height already and keeps this scale.
                if (scaleRatio == 0) {
                    scaleRatio = baseSize / ivLine.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
                    layoutParams.width = (int) (ivLine.getMeasuredWidth() * scaleRatio);
                    layoutParams.height = (int) baseSize;
                    ivLine.setLayoutParams(layoutParams);
                }
                // The key area width adds 128 dp, scaled like the image, to a fixed 100 dp: at 2
                // px per dp and ratio 1.91 that gives 200 + (int) 488.96 = 688 px.
                rlKey.getLayoutParams().width = SizeUtils.dp2px(100.0F) + (int) (SizeUtils.dp2px(128.0F) * scaleRatio);
                rlKey.setLayoutParams(rlKey.getLayoutParams());
                for (TuningInfo tuningInfo : tuningBase.getNotes()) {
                    DashBoardBottomKey key = new DashBoardBottomKey(getContext());
                    key.setNote(tuningInfo);
                    key.setNoteSelectListener(DashBoardBottomViolin.this);
                    keys.add(key);
                    // Adding the key also appends its line point, so both lists grow in the same
                    // order.
                    rlKey.addView(key, computeKeyLayout(key, tuningInfo));
                    key.setDefaultImage();
                }
                if (highlightedNote != null) {
                    setHighSingle(highlightedNote);
                    // Needed when the tuning has no notes: keys is still empty, so the replayed
                    // setHighSingle stores the note again.
                    highlightedNote = null;
                }

                // Pushes the new lines whether or not a note was replayed.
                lineView.setLinePoints(linePoints);

            }
        });
    }

    @Override
    public void setPitchDifference(PitchDifference pitchDifference) {
        if (pitchDifference == null) {
            // Null means no pitch, so every key and line is reset; otherwise the detected note's
            // key and line are coloured by how far off it is.
            clearHighlights();
        } else {
            updateKeys(pitchDifference.note, pitchDifference);
            updateLinePoints(pitchDifference);
        }
    }

    public final void clearHighlights() {
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            key.resetKey();
        }

        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void clearSelection() {
        // Only selected keys move to state 3, leaving the rest untouched, unlike clearHighlights
        // which resets every key.
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.isKeySelected()) {
                key.setState(3);
            }
        }

        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }

        lineView.setLinePoints(linePoints);
    }

    // Places the key beside its string and records the line points, as fractions of the image size.
    public final RelativeLayout.LayoutParams computeKeyLayout(DashBoardBottomKey key, TuningInfo tuningInfo) {
        List<RatioPoint> points = new ArrayList<>();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Any symbol besides D, G, A or E leaves the params as wrap-content with no margin or rule
        // and adds a line point with no points. At baseSize 572.7, D sits (int) 174.06 = 174 px
        // down and E (int) 273.25 = 273 px.
        switch (tuningInfo.getName().getSymbol()) {
            case "D":
                points.add(new RatioPoint(0.4848485F, 1.0F));
                points.add(new RatioPoint(0.48841354F, 0.35287732F));
                key.setIsLeft(true);
                layoutParams.setMargins(0, (int) (baseSize * 0.30392158F), 0, 0);
                break;
            case "G":
                points.add(new RatioPoint(0.4402852F, 1.0F));
                points.add(new RatioPoint(0.4456328F, 0.5906623F));
                key.setIsLeft(true);
                layoutParams.setMargins(0, (int) (baseSize * 0.5424837F), 0, 0);
                break;
            case "A":
                points.add(new RatioPoint(0.52762926F, 1.0F));
                points.add(new RatioPoint(0.5240642F, 0.28773072F));
                key.setIsLeft(false);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, (int) (baseSize * 0.23856209F), 0, 0);
                break;
            case "E":
                points.add(new RatioPoint(0.57575756F, 1.0F));
                points.add(new RatioPoint(0.55258465F, 0.52443F));
                key.setIsLeft(false);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, (int) (baseSize * 0.47712418F), 0, 0);
                break;
        }
        addLinePoint(points, tuningInfo.getName().getSymbol(), tuningInfo.getOctave());
        return layoutParams;
    }

    public final void addLinePoint(List<RatioPoint> points, String name, int octave) {
        KeyLine linePoint = new KeyLine();
        linePoint.points = points;
        // Starts at -1, the value every reset restores.
        linePoint.color = -1;
        linePoint.name = name;
        linePoint.octave = octave;
        linePoints.add(linePoint);
    }

    public final void updateKeys(TuningInfo tuningInfo, PitchDifference pitchDifference) {
        if (keys == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.getNote().getName().equals(tuningInfo.getName()) && (key.getNote().getOctave() == tuningInfo.getOctave())) {
                // A null pitchDifference comes from onNoteSelected: the matched key is left as it is
                // and the rest are reset.
                if (pitchDifference != null) {
                    // state 1 when the deviation is above 10, state 2 otherwise
                    if (Math.abs(pitchDifference.offset) > 10) {
                        key.setState(1);
                    } else {
                        key.setState(2);
                    }
                }
            } else {
                key.resetKey();
            }
        }
    }

    public final void updateLinePoints(PitchDifference pitchDifference) {
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            // An offset of 15 or -15 is above 10 and gives color_dd4c2c; 10 or less in size gives
            // color_00CB61. Lines for other notes go back to -1.
            if (linePoint.name.equals(pitchDifference.note.getName().getSymbol()) && (linePoint.octave == pitchDifference.note.getOctave())) {
                if (Math.abs(pitchDifference.offset) > 10) {
                    linePoint.color = getResources().getColor(R.color.color_dd4c2c);
                } else {
                    linePoint.color = getResources().getColor(R.color.color_00CB61);
                }
            } else {
                linePoint.color = -1;
            }
        }

        // The whole list is pushed on each pitch update, not only the changed entry.
        lineView.setLinePoints(linePoints);
    }
}
