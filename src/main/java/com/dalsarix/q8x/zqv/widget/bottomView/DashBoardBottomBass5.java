/*
 * Places one key per note of a tuning around an image, with a line view drawing a connector for
 * each key, and recolours keys and connectors as pitch readings arrive. setTuning clears the old
 * keys at once but builds the new ones in a runnable posted to the image, once measured sizes
 * exist. There, layoutKey both positions each key and appends its KeyLine, so keys and linePoints
 * grow in step. The other methods work on those shared lists and return early while one is null,
 * as before the first setTuning. A note requested before the keys exist waits in note until the
 * runnable applies it.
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
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;
import app.tuner.core.base.view.bottom.BottomView;

import java.util.ArrayList;
import java.util.List;

public class DashBoardBottomBass5 extends LinearLayout implements BottomView {
    /**
     * inflate is given this as its root, so the layout is attached here and the returned view is
     * this layout itself, which getView hands out.
     */
    public View view;

    @BindView(R.id.iv_line)
    public ImageView ivLine;

    @BindView(R.id.rl_key)
    public RelativeLayout rlKey;

    @BindView(R.id.lineView)
    public DashBoardBottomLineView lineView;

    public DashBoardBottomBass5(Context context) {
        this(context, null);
    }

    public DashBoardBottomBass5(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomBass5(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        view = LinearLayout.inflate(getContext(), R.layout.view_dashboard_bottom, this);
        ButterKnife.bind(this);
        ivLine.setImageResource(R.mipmap.icon_base_5);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Holds one key per note of the current tuning, in getNotes() order. It is null before the
     * first setTuning, and an empty list from a setTuning call until its posted runnable fills it;
     * setHighSingle reads both as keys not built yet.
     */
    public List<DashBoardBottomKey> keys;

    /**
     * Holds one KeyLine per key, appended by layoutKey while the keys are built, so its order
     * matches keys. A color of -1 is the reset value every method writes back.
     */
    public List<KeyLine> linePoints;

    /**
     * This is the same height ivLine is resized to, and top margins are fractions of it. For
     * example, if ScreenUtils.getScreenHeight() returns 2000, baseHeight is 1145.4 and the A key
     * sits 194 down (1145.4 × 0.16993465).
     */
    public float baseHeight = ScreenUtils.getScreenHeight() * 0.5727f;

    /**
     * Stays zero until the first posted runnable measures the image; after that it multiplies the
     * key strip's variable width and the A and E left margins.
     */
    public float scale;

    public TuningInfo note;

    @Override
    public void setTuning(final TuningBase tuning) {
        rlKey.removeAllViews();
        keys = new ArrayList<>();
        linePoints = new ArrayList<>();

        // Posting defers the work until the image has been laid out, since its measured height and
        // width may not hold real sizes during setTuning itself.
        ivLine.post(new Runnable() {
            @Override
            public void run() {
                // This maps the image's measured height onto the target height. For example, with
                // a target of 1145.4 and a measured height of 500, scale is 2.29, so a measured
                // width of 300 becomes 687.
                // The image is sized once, from its own height: a later setTuning finds it at the
                // target height already and keeps this scale.
                if (scale == 0) {
                    scale = baseHeight / ivLine.getMeasuredHeight();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
                    layoutParams.width = (int) (ivLine.getMeasuredWidth() * scale);
                    layoutParams.height = (int) baseHeight;
                    ivLine.setLayoutParams(layoutParams);
                }

                // The strip width is a fixed part plus a part that grows with the image. For
                // example, if dp2px(100f) gives 300, dp2px(153f) gives 459 and scale is 2.29, the
                // width is 300 + (int) 1051.11 = 1351.
                rlKey.getLayoutParams().width = SizeUtils.dp2px(100f) + (int) (SizeUtils.dp2px(153f) * scale);
                rlKey.setLayoutParams(rlKey.getLayoutParams());

                for (TuningInfo info : tuning.getNotes()) {
                    DashBoardBottomKey key = new DashBoardBottomKey(getContext());
                    key.setNote(info);
                    key.setNoteSelectListener(DashBoardBottomBass5.this);
                    keys.add(key);
                    // layoutKey runs before addView and appends this note's KeyLine, and keys.add
                    // has already stored the key, so both lists gain exactly one entry per note.
                    rlKey.addView(key, layoutKey(key, info));
                    key.setDefaultImage();
                }


                // setHighSingle already clears this.note when keys is non-empty. The explicit
                // reset matters for a tuning with no notes, where setHighSingle sees an empty list
                // and stores the note again.
                if (note != null) {
                    setHighSingle(note);
                    note = null;
                }
                lineView.setLinePoints(linePoints);
            }
        });
    }

    /**
     * Returns params that place the key by its note symbol and, as a side effect, appends that
     * key's connector points to linePoints. Right-side keys also align to the parent's right edge.
     */
    public final RelativeLayout.LayoutParams layoutKey(DashBoardBottomKey key, TuningInfo note) {
        List<RatioPoint> points = new ArrayList<>();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (note.getName().getSymbol()) {
            case "A":
                points.add(new RatioPoint(0.5187166f, 1));
                points.add(new RatioPoint(0.5187166f, 0.25081432f));
                key.setIsLeft(true);
                // The left margin grows with scale: if dp2px(30f) gives 90 and scale is 2.29, the
                // key sits (int) 206.1 = 206 from the left.
                params.setMargins((int) (SizeUtils.dp2px(30f) * scale), (int) (baseHeight * 0.16993465f), 0, 0);
                break;
            case "E":
                points.add(new RatioPoint(0.46167558f, 1));
                points.add(new RatioPoint(0.46167558f, 0.41802388f));
                key.setIsLeft(true);
                params.setMargins((int) (SizeUtils.dp2px(13f) * scale), (int) (baseHeight * 0.34313726f), 0, 0);
                break;
            case "B":
                points.add(new RatioPoint(0.40819964f, 1));
                points.add(new RatioPoint(0.40819964f, 0.6145494f));
                key.setIsLeft(true);
                // B touches the strip's left edge. With baseHeight 1145.4, its top margin is (int)
                // 625.1 = 625.
                params.setMargins(0, (int) (baseHeight * 0.54575163f), 0, 0);
                break;
            case "D":
                points.add(new RatioPoint(0.56327987f, 1));
                points.add(new RatioPoint(0.5686275f, 0.34961998f));
                key.setIsLeft(false);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Unlike the A and E left margins, this right margin is a plain dp2px(19f) and
                // does not follow scale.
                params.setMargins(0, (int) (baseHeight * 0.28431374f), SizeUtils.dp2px(19f), 0);
                break;
            case "G":
                points.add(new RatioPoint(0.6167558f, 1));
                points.add(new RatioPoint(0.63279855f, 0.5504886f));
                key.setIsLeft(false);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, (int) (baseHeight * 0.48039216f), 0, 0);
                break;
        }
        // A symbol outside A, E, B, D and G matches no case. Its key keeps default params at the
        // strip's top-left, and its KeyLine is still added, with an empty point list.
        addLinePoint(points, note.getName().getSymbol(), note.getOctave());
        return params;
    }

    public final void addLinePoint(List<RatioPoint> points, String name, int octave) {
        KeyLine line = new KeyLine();
        line.points = points;
        line.color = -1;
        line.name = name;
        line.octave = octave;
        linePoints.add(line);
    }

    @Override
    public void setHighSingle(TuningInfo note) {
        // Stores the note only while keys is null or empty, and clears any stored note otherwise.
        // Every connector returns to -1, then only the first key whose name and octave both match
        // is clicked.
        this.note = keys == null || keys.isEmpty() ? note : null;
        if (keys == null || linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
        for (DashBoardBottomKey key : keys) {
            if (key.getNote().getName().equals(note.getName()) && key.getNote().getOctave() == note.getOctave()) {
                key.onKeyClick();
                return;
            }
        }
    }

    @Override
    public void onNoteSelected(TuningInfo note) {
        // With a null pitch, updateKeys leaves the chosen key's state untouched and resets every
        // other key.
        updateKeys(note, null);
        if (this.linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void clearSelection() {
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.isKeySelected()) {
                // Only keys reporting themselves selected move to state 3; the others keep their
                // state.
                key.setState(3);
            }
        }

        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void setPitchDifference(PitchDifference pitch) {
        if (pitch == null) {
            resetKeys();
        } else {
            updateKeys(pitch.note, pitch);

            updateLines(pitch);
        }
    }

    public final void resetKeys() {
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            key.resetKey();
        }
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    public final void updateKeys(TuningInfo note, PitchDifference pitch) {
        if (keys == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.getNote().getName().equals(note.getName()) && key.getNote().getOctave() == note.getOctave()) {
                if (pitch != null) {
                    // The bound is strict. An offset of 12 or -12 gives state 1, while 10, -10 or
                    // 0 gives state 2.
                    if (Math.abs(pitch.offset) > 10) {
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

    public final void updateLines(PitchDifference pitchDifference) {
        if (linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            // The matched line takes color_dd4c2c beyond 10 either way and color_00CB61 otherwise.
            // Every other line goes back to -1.
            if (linePoint.name.equals(pitchDifference.note.getName().getSymbol()) && linePoint.octave == pitchDifference.note.getOctave()) {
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
