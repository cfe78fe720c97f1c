/*
 * Builds a tuner bottom panel from an image, a row of note keys placed left or right of it, and a
 * line view that draws one path per key. setTuning clears the keys and line points at once, then
 * rebuilds them in a runnable posted to the image, so sizes are read only after the image is
 * measured. setPitchDifference, onNoteSelected, setHighSingle, clearHighlights and clearSelection
 * then recolour the key and line point whose name and octave match a note, reset the others, and
 * push the whole line list to lineView after each change. A note given to setHighSingle before any
 * keys exist is stored and replayed at the end of that runnable.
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

public class DashBoardBottomUkulele extends LinearLayout implements BottomView {

    /**
     * These three views are filled by ButterKnife.bind in initView from the inflated layout, so
     * they are null before that call.
     */
    @BindView(R.id.rl_key)
    public RelativeLayout rlKey;
    @BindView(R.id.iv_line)
    public ImageView ivLine;
    @BindView(R.id.lineView)
    public DashBoardBottomLineView lineView;

    /**
     * Key margins in computeKeyLayout scale by this value, which is computed once at construction.
     * setTuning sizes the image to this height.
     */
    public float baseSize = ScreenUtils.getScreenHeight() * 0.5727F;

    /**
     * Null until the first setTuning, then an empty list until its posted runnable fills it; every
     * method that reads it checks for null first, and setHighSingle treats the empty window as
     * "not built yet".
     */
    public List<DashBoardBottomKey> keys;
    /**
     * One entry per key, appended by computeKeyLayout in the same order as keys; entries are
     * matched by symbol string and octave, not by the note name object that keys use.
     */
    public List<KeyLine> linePoints;
    /**
     * Zero until the first runnable measures the image and fixed after that, so it also sets the
     * key area width for every later tuning.
     */
    public float scaleRatio;
    public TuningInfo highlightedNote;

    public View rootView;

    public DashBoardBottomUkulele(Context context) {
        this(context, null);
    }

    public DashBoardBottomUkulele(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomUkulele(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // With this view as root, inflate attaches the layout here and returns this view, which
        // getView hands out.
        rootView = LinearLayout.inflate(getContext(), R.layout.view_dashboard_bottom, this);
        ButterKnife.bind(this);
        ivLine.setImageResource(R.mipmap.icon_ukulele);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onNoteSelected(TuningInfo tuningInfo) {
        updateKeys(tuningInfo, null);
        // updateKeys has already returned on null keys; this guard covers the lines, which are all
        // reset to -1 whatever note was chosen, so a manual selection drops any pitch colouring.
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void setHighSingle(TuningInfo tuningInfo) {
        // Stored only while the keys are not built, so such a call is replayed by setTuning's
        // runnable once they exist and an applied one is not replayed on a later tuning.
        highlightedNote = keys == null || keys.isEmpty() ? tuningInfo : null;
        if (keys == null || linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }

        lineView.setLinePoints(linePoints);

        for (DashBoardBottomKey key : keys) {
            // Only the first key with the same name and octave is clicked, and a duplicate in the
            // tuning is skipped.
            if (key.getNote().getName().equals(tuningInfo.getName()) && (key.getNote().getOctave() == tuningInfo.getOctave())) {
                key.onKeyClick();
                break;
            }
        }

    }

    @Override
    public void setTuning(final TuningBase tuningBase) {
        // Done at once rather than in the runnable, so calls that arrive before it runs find empty
        // lists and change nothing on screen.
        rlKey.removeAllViews();
        keys = new ArrayList<>();
        linePoints = new ArrayList<>();

        ivLine.post(new Runnable() {
            @Override
            public void run() {
                // Scales the image to the target height while keeping its aspect ratio. A 573 px
                // target over a 300 px measured height gives 1.91, so a 200 px wide image becomes
                // 382 px.
                // The image is sized once, from its own height: a later setTuning finds it at the
                // target height already and keeps this scale.
                if (scaleRatio == 0) {
                    scaleRatio = baseSize / ivLine.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
                    layoutParams.width = (int) (ivLine.getMeasuredWidth() * scaleRatio);
                    layoutParams.height = (int) baseSize;
                    ivLine.setLayoutParams(layoutParams);
                }

                // The key area is 100 dp plus 153 dp scaled like the image: at 2 px per dp and a
                // ratio of 1.91 that is 200 + (int) 584.46 = 784 px.
                rlKey.getLayoutParams().width = SizeUtils.dp2px(100.0F) + (int) (SizeUtils.dp2px(153.0F) * scaleRatio);
                rlKey.setLayoutParams(rlKey.getLayoutParams());

                for (TuningInfo tuningInfo : tuningBase.getNotes()) {
                    DashBoardBottomKey key = new DashBoardBottomKey(getContext());
                    key.setNote(tuningInfo);
                    key.setNoteSelectListener(DashBoardBottomUkulele.this);
                    keys.add(key);
                    // computeKeyLayout also appends this key's line point, which keeps linePoints
                    // in step with keys.
                    rlKey.addView(key, computeKeyLayout(key, tuningInfo));
                    key.setDefaultImage();
                }

                if (highlightedNote != null) {
                    setHighSingle(highlightedNote);
                    // Clearing again matters for a tuning with no notes: keys stays empty, so the
                    // replayed call stores the note once more.
                    highlightedNote = null;
                }
                // Pushes the rebuilt list even when no note was replayed, since the replayed
                // setHighSingle is the only other push in this runnable.
                lineView.setLinePoints(linePoints);
            }
        });
    }

    @Override
    public void setPitchDifference(PitchDifference pitchDifference) {
        // A null difference resets every key and line through clearHighlights; otherwise only the
        // detected note's key and line are coloured and the rest reset.
        if (pitchDifference == null) {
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
        // Unlike clearHighlights, only keys that report themselves selected change, to state 3;
        // the others keep whatever state they had.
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
        // A symbol other than C, G, E or A matches no case, so the key keeps plain wrap-content
        // params at the top left and its line point gets an empty points list. With baseSize
        // 572.7, C and E sit (int) 157.2 = 157 px from the top and G and A (int) 291.96 = 291 px.
        switch (tuningInfo.getName().getSymbol()) {
            case "C":
                points.add(new RatioPoint(0.48128343F, 1.0F));
                points.add(new RatioPoint(0.48128343F, 0.80456024F));
                points.add(new RatioPoint(0.3600713F, 0.33876222F));
                key.setIsLeft(true);
                layoutParams.setMargins(0, (int) (baseSize * 0.27450982F), 0, 0);
                break;
            case "G":
                points.add(new RatioPoint(0.43137255F, 1.0F));
                points.add(new RatioPoint(0.43137255F, 0.80456024F));
                points.add(new RatioPoint(0.3600713F, 0.5765472F));
                key.setIsLeft(true);
                layoutParams.setMargins(0, (int) (baseSize * 0.50980395F), 0, 0);
                break;
            case "E":
                points.add(new RatioPoint(0.5294118F, 1.0F));
                points.add(new RatioPoint(0.5294118F, 0.80456024F));
                points.add(new RatioPoint(0.6488414F, 0.33876222F));
                key.setIsLeft(false);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, (int) (baseSize * 0.27450982F), 0, 0);
                break;
            case "A":
                points.add(new RatioPoint(0.5775401F, 1.0F));
                points.add(new RatioPoint(0.5775401F, 0.80456024F));
                points.add(new RatioPoint(0.6488414F, 0.5765472F));
                key.setIsLeft(false);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, (int) (baseSize * 0.50980395F), 0, 0);
                break;
        }
        addLinePoint(points, tuningInfo.getName().getSymbol(), tuningInfo.getOctave());
        return layoutParams;
    }

    public final void addLinePoint(List<RatioPoint> points, String name, int octave) {
        KeyLine linePoint = new KeyLine();
        linePoint.points = points;
        // The same -1 that every reset writes back.
        linePoint.color = -1;
        linePoint.name = name;
        linePoint.octave = octave;
        linePoints.add(linePoint);
    }

    public final void updateKeys(TuningInfo tuningInfo, PitchDifference pitchDifference) {
        if (keys == null) return;
        for (DashBoardBottomKey key : keys) {
            // With a null pitchDifference (from onNoteSelected), the matching key keeps its state
            // and every other key is reset.
            if (key.getNote().getName().equals(tuningInfo.getName()) && (key.getNote().getOctave() == tuningInfo.getOctave())) {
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
            // Matches on the symbol string and octave that addLinePoint stored. An offset of -12
            // picks color_dd4c2c, while exactly 10 is not above 10 and picks color_00CB61.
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

        lineView.setLinePoints(linePoints);
    }
}
