/*
 * Shows a four-string bass diagram: an image of the strings, one key per tuning note, and a line
 * overlay joining each key to its string. setTuning rebuilds the keys and their KeyLine entries
 * inside a runnable posted to the image, so that sizes come from the measured image. Pitch
 * readings colour the key and line that match the played note, with one state and colour for
 * |offset| > 10 and another otherwise. Selection calls clear every line colour and change key
 * states. keys, linePoints and the pending highlight are shared by these paths.
 */
package com.dalsarix.q8x.zqv.widget.bottomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import app.tuner.core.base.note.TuningInfo;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.view.bottom.BottomView;

import java.util.ArrayList;
import java.util.List;

public class DashBoardBottomBass4 extends LinearLayout implements BottomView {
    @BindView(R.id.lineView)
    public DashBoardBottomLineView lineView;

    @BindView(R.id.iv_line)
    public ImageView ivLine;
    @BindView(R.id.rl_key)
    public RelativeLayout rlKey;

    /**
     * The target height of the string image: 0.5727 of the screen height.
     */
    public float lineHeight = ScreenUtils.getScreenHeight() * 0.5727f;
    /**
     * Stays 0 until the first posted setTuning runnable. It then scales the image width, the key
     * margins and the width of rlKey.
     */
    public float widthScale;
    public View rootView;
    public List<DashBoardBottomKey> keys;
    public List<KeyLine> linePoints;
    /**
     * Highlight request that arrived before the keys existed. It waits here for the setTuning
     * runnable.
     */
    public TuningInfo highlight;



    public DashBoardBottomBass4(Context context) {
        this(context, null);
    }

    public DashBoardBottomBass4(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DashBoardBottomBass4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        rootView = inflate(getContext(), R.layout.view_dashboard_bottom, this);
        // Binding has to follow the inflate, which creates the views being bound, and come before
        // ivLine is used.
        ButterKnife.bind(this);
        ivLine.setImageResource(R.mipmap.icon_base_4);
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void setTuning(final TuningBase tuning) {
        // Old keys go at once, but new ones arrive only in the posted runnable. Until then, keys
        // is an empty list.
        rlKey.removeAllViews();
        keys = new ArrayList<>();
        linePoints = new ArrayList<>();
        ivLine.post(new Runnable() {
            @Override
            public void run() {
                // Scale that brings the image to lineHeight. The width is multiplied by the same
                // factor, so the aspect ratio is kept.
                // The image is sized once, from its own height: a later setTuning finds it at the
                // target height already and keeps this scale.
                if (widthScale == 0) {
                    widthScale = lineHeight / ivLine.getMeasuredHeight();
                    //按屏幕高度缩放线条图，宽高比与原比例不变
                    ViewGroup.LayoutParams lineViewLayoutParams = ivLine.getLayoutParams();
                    lineViewLayoutParams.width = (int) (ivLine.getMeasuredWidth() * widthScale);
                    lineViewLayoutParams.height = (int) lineHeight;
                    ivLine.setLayoutParams(lineViewLayoutParams);
                }
                //重绘 RL_key 布局高宽与线布局一致
                rlKey.getLayoutParams().width = SizeUtils.dp2px(100) + (int) (SizeUtils.dp2px(153) * widthScale);
                rlKey.setLayoutParams(rlKey.getLayoutParams());
                // Each buildKeyParams call also appends one KeyLine, so linePoints follows the
                // order of the tuning's notes.
                for (final TuningInfo note : tuning.getNotes()) {
                    DashBoardBottomKey key = new DashBoardBottomKey(getContext());
                    key.setNote(note);
                    key.setNoteSelectListener(DashBoardBottomBass4.this);
                    keys.add(key);
                    rlKey.addView(key, buildKeyParams(key, note));
                    key.setDefaultImage();
                }
                if (highlight != null) {
                    // With keys now filled, setHighSingle applies the request at once.
                    setHighSingle(highlight);
                    highlight = null;
                }
                // The overlay is updated once, after every key and line exists.
                lineView.setLinePoints(linePoints);
            }
        });
    }


    /**
     * Gives each string G, D, A and E two ratio points, the first with y 1.0, plus a left-side
     * key. The left margin is scaled by widthScale, and the top margin is a fraction of
     * lineHeight: for lineHeight 1000, D sits 267 px down. Any other symbol gets an empty point
     * list and no margins.
     */
    public final RelativeLayout.LayoutParams buildKeyParams(DashBoardBottomKey key, TuningInfo note) {
        List<RatioPoint> points = new ArrayList<>();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (note.getName().getSymbol()) {
            case "G":
                points.add(new RatioPoint(0.56684494f, 1.0f));
                points.add(new RatioPoint(0.5775401f, 0.19652551f));
                key.setIsLeft(true);
                layoutParams.setMargins((int) (SizeUtils.dp2px(33) * widthScale), (int) (lineHeight * 0.11764706f), 0, 0);
                break;
            case "D":
                points.add(new RatioPoint(0.51336896f, 1.0f));
                points.add(new RatioPoint(0.51336896f, 0.35070574f));
                key.setIsLeft(true);
                layoutParams.setMargins((int) (SizeUtils.dp2px(18) * widthScale), (int) (lineHeight * 0.26797387f), 0, 0);
                break;
            case "A":
                points.add(new RatioPoint(0.4581105f, 1.0f));
                points.add(new RatioPoint(0.4581105f, 0.51900107f));
                key.setIsLeft(true);
                layoutParams.setMargins((int) (SizeUtils.dp2px(8) * widthScale), (int) (lineHeight * 0.4379085f), 0, 0);
                break;
            case "E":
                points.add(new RatioPoint(0.39750445f, 1.0f));
                points.add(new RatioPoint(0.39750445f, 0.68621063f));
                key.setIsLeft(true);
                layoutParams.setMargins(0, (int) (lineHeight * 0.59477127f), 0, 0);
                break;
        }
        addLinePoint(points, note.getName().getSymbol(), note.getOctave());
        return layoutParams;
    }

    public final void addLinePoint(List<RatioPoint> points, String name, int octave) {
        KeyLine linePoint = new KeyLine();
        linePoint.points = points;
        // -1 is the same int as Color.WHITE, used here as the uncoloured state.
        linePoint.color = -1;
        linePoint.name = name;
        linePoint.octave = octave;
        linePoints.add(linePoint);
    }


    @Override
    public void setPitchDifference(PitchDifference diff) {
        // A null reading resets every key and line.
        if (diff == null) {
            resetKeys();
            return;
        }
        updateKeyStates(diff.note, diff);
        updateLinePoints(diff);
    }

    public final void resetKeys() {
        // Returns early until setTuning has run at least once.
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            key.resetKey();
        }
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    /**
     * The key matching by name and octave gets state 1 if |offset| > 10, else 2. With a null
     * diff its state is left as is, and every other key is reset.
     */
    public final void updateKeyStates(TuningInfo current, PitchDifference diff) {
        // The matching key is found by name and octave, and every other key is reset.
        if (keys == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.getNote().getName().equals(current.getName()) && key.getNote().getOctave() == current.getOctave()) {
                if (diff != null) {
                    if (Math.abs(diff.offset) > 10) {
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

    /**
     * Does nothing before the first setTuning. Matching here is by symbol and octave, while keys
     * match by full name.
     */
    public final void updateLinePoints(PitchDifference diff) {
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            if (linePoint.name.equals(diff.note.getName().getSymbol()) && linePoint.octave == diff.note.getOctave()) {
                if (Math.abs(diff.offset) > 10) {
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

    @Override
    public void setHighSingle(TuningInfo highlight) {
        // Stored while the keys are not built, so the posted setTuning runnable can replay it.
        // Applied to built keys, it is not kept for a later tuning.
        this.highlight = keys == null || keys.isEmpty() ? highlight : null;
        // When keys is empty but non-null, the overlay is still refreshed.
        if (keys == null || linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
        for (DashBoardBottomKey key : keys) {
            // Only the first key that matches both name and octave is clicked.
            if (key.getNote().getName().equals(highlight.getName()) && key.getNote().getOctave() == highlight.getOctave()) {
                key.onKeyClick();
                break;
            }
        }
    }

    @Override
    public void onNoteSelected(TuningInfo info) {
        // The null diff leaves the chosen key's state as it is and resets every other key. All
        // lines are then uncoloured.
        updateKeyStates(info, null);
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void clearSelection() {
        // Selected keys move to state 3 and unselected keys are left alone. Every line loses its
        // colour.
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
}
