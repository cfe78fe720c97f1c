/*
 * Builds a row of note keys around an image for a tuning, links each key to a connector drawn by a
 * line view, and colours the key and connector that match each incoming pitch reading. setTuning
 * empties the key strip, swaps in fresh keys and linePoints lists, and leaves the real building to
 * a runnable posted on the image. That runnable scales the image once, creates a key per note
 * through layoutKey, replays any waiting note and hands the connectors to lineView. Selection,
 * clearing and pitch updates all mutate those two lists and then redraw the lines.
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

public class DashBoardBottomGuitar extends LinearLayout implements BottomView {
    /**
     * Because the layout is inflated with this as root, view refers to this layout itself, which
     * is what getView returns.
     */
    public View view;

    @BindView(R.id.iv_line)
    public ImageView ivLine;

    @BindView(R.id.rl_key)
    public RelativeLayout rlKey;

    @BindView(R.id.lineView)
    public DashBoardBottomLineView lineView;

    public DashBoardBottomGuitar(Context context) {
        this(context, null);
    }

    public DashBoardBottomGuitar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomGuitar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        view = LinearLayout.inflate(getContext(), R.layout.view_dashboard_bottom, this);
        ButterKnife.bind(this);
        ivLine.setImageResource(R.mipmap.icon_guitar);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Ordered like tuning.getNotes(). It is null until setTuning first runs and stays empty until
     * the posted runnable adds keys, which is why setHighSingle treats an empty list as not ready.
     */
    public List<DashBoardBottomKey> keys;

    /**
     * Grows by one KeyLine each time layoutKey runs, so entry i belongs to keys entry i. Each line
     * is reset to -1 whenever no reading matches it.
     */
    public List<KeyLine> linePoints;

    /**
     * This equals the height ivLine is resized to, and each top margin is a fraction of it. For
     * example, if ScreenUtils.getScreenHeight() returns 2000, baseHeight is 1145.4 and the D and G
     * keys sit 269 down (1145.4 × 0.23529412).
     */
    public float baseHeight = ScreenUtils.getScreenHeight() * 0.5727f;

    /**
     * A value of zero marks the image as not yet resized. The first runnable sets it once, and
     * every later tuning reuses it for strip width and positions.
     */
    public float scale;

    /**
     * Carries a note from setHighSingle across to the runnable when no keys existed at call time.
     */
    public TuningInfo note;

    @Override
    public void setTuning(final TuningBase tuning) {
        rlKey.removeAllViews();
        keys = new ArrayList<>();
        linePoints = new ArrayList<>();

        // The runnable runs after layout, so the image's measured size is available for computing
        // scale.
        ivLine.post(new Runnable() {
            @Override
            public void run() {
                // This maps the image's measured height onto the target height. For example, with
                // a target of 1145.4 and a measured height of 500, scale is 2.29, and a 300
                // measured width becomes 687.
                // The image is sized once, from its own height: a later setTuning finds it at the
                // target height already and keeps this scale.
                if (scale == 0) {
                    scale = baseHeight / ivLine.getMeasuredHeight();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLine.getLayoutParams();
                    layoutParams.width = (int) (ivLine.getMeasuredWidth() * scale);
                    layoutParams.height = (int) baseHeight;
                    ivLine.setLayoutParams(layoutParams);
                }

                // The key strip has a fixed dp2px(100f) part plus dp2px(153f) multiplied by scale,
                // so it widens along with the image.
                rlKey.getLayoutParams().width = SizeUtils.dp2px(100f) + (int) (SizeUtils.dp2px(153f) * scale);
                rlKey.setLayoutParams(rlKey.getLayoutParams());

                // Each key gets this view as its select listener, its params from layoutKey, then
                // its default image after it joins the strip.
                for (TuningInfo info : tuning.getNotes()) {
                    DashBoardBottomKey key = new DashBoardBottomKey(getContext());
                    key.setNote(info);
                    key.setNoteSelectListener(DashBoardBottomGuitar.this);
                    keys.add(key);
                    rlKey.addView(key, layoutKey(key, info));
                    key.setDefaultImage();
                }
                // A note passed to setHighSingle while the keys were missing is stored in note and
                // replayed after they are built, then cleared. A note applied to built keys is not
                // stored, so a later setTuning does not re-select it.
                if (note != null) {
                    setHighSingle(note);
                    note = null;
                }
                lineView.setLinePoints(linePoints);
            }
        });
    }

    /**
     * Chooses a side, a top margin and a three-point connector for the key from its note symbol,
     * records the connector through addLinePoint and returns the params. Only the first point's
     * second value is 1 in every case; the second points all share 0.80456024.
     */
    public final RelativeLayout.LayoutParams layoutKey(DashBoardBottomKey key, TuningInfo note) {
        List<RatioPoint> points = new ArrayList<>();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (note.getName().getSymbol()) {
            case "E":
                // E is split by octave: octave 4 goes to the right side and any other octave to
                // the left, both at the same height. With baseHeight 1145.4 that height is (int)
                // (1145.4 × 0.57843137) = (int) 662.5 = 662.
                if (note.getOctave() == 4) {// high E string
                    points.add(new RatioPoint(0.5775401f, 1));
                    points.add(new RatioPoint(0.5775401f, 0.80456024f));
                    points.add(new RatioPoint(0.6488414f, 0.6373507f));
                    key.setIsLeft(false);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, (int) (baseHeight * 0.57843137f), 0, 0);
                } else {
                    points.add(new RatioPoint(0.43137255f, 1));
                    points.add(new RatioPoint(0.43137255f, 0.80456024f));
                    points.add(new RatioPoint(0.3600713f, 0.6373507f));
                    key.setIsLeft(true);
                    params.setMargins(0, (int) (baseHeight * 0.57843137f), 0, 0);
                }
                break;
            // A and B share a top fraction. With baseHeight 1145.4 both sit (int) 467.9 = 467
            // down, A on the left and B on the right.
            case "A":
                points.add(new RatioPoint(0.4581105f, 1));
                points.add(new RatioPoint(0.4581105f, 0.80456024f));
                points.add(new RatioPoint(0.3600713f, 0.4777416f));
                key.setIsLeft(true);
                params.setMargins(0, (int) (baseHeight * 0.40849674f), 0, 0);
                break;
            case "D":
                points.add(new RatioPoint(0.4848485f, 1));
                points.add(new RatioPoint(0.4848485f, 0.80456024f));
                // The third point's first value is shared by all left-side keys (0.3600713), while
                // right-side keys share 0.6488414.
                points.add(new RatioPoint(0.3600713f, 0.3061889f));
                key.setIsLeft(true);
                params.setMargins(0, (int) (baseHeight * 0.23529412f), 0, 0);
                break;
            case "G":
                points.add(new RatioPoint(0.5240642f, 1));
                points.add(new RatioPoint(0.5240642f, 0.80456024f));
                points.add(new RatioPoint(0.6488414f, 0.3061889f));
                key.setIsLeft(false);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // G mirrors D: same top fraction, same third-point height, opposite side.
                params.setMargins(0, (int) (baseHeight * 0.23529412f), 0, 0);
                break;
            case "B":
                points.add(new RatioPoint(0.5508021f, 1));
                points.add(new RatioPoint(0.5508021f, 0.80456024f));
                points.add(new RatioPoint(0.6488414f, 0.4777416f));
                key.setIsLeft(false);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.setMargins(0, (int) (baseHeight * 0.40849674f), 0, 0);
                break;
        }
        // A symbol other than E, A, D, G or B reaches this with an empty points list and
        // margin-free params, so its key sits at the top-left and its connector has no points.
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
        // Reading keys before the null check lets a call made between setTuning and its runnable
        // store the note. That call then still resets and redraws the (empty) connectors and finds
        // no key to click.
        this.note = keys == null || keys.isEmpty() ? note : null;
        if (keys == null || linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
        for (DashBoardBottomKey key : keys) {
            if (key.getNote().getName().equals(note.getName()) && key.getNote().getOctave() == note.getOctave()) {
                // Only the first key matching both name and octave is clicked, and the method
                // stops there.
                key.onKeyClick();
                return;
            }
        }
    }

    @Override
    public void onNoteSelected(TuningInfo note) {
        // Passing a null pitch means the chosen key keeps its current state while all other keys
        // are reset; afterwards no connector stays coloured.
        updateKeys(note, null);
        if (this.linePoints == null) return;
        for (KeyLine linePoint : linePoints) {
            linePoint.color = -1;
        }
        lineView.setLinePoints(linePoints);
    }

    @Override
    public void clearSelection() {
        // Does nothing until setTuning has created both lists.
        if (keys == null || linePoints == null) return;
        for (DashBoardBottomKey key : keys) {
            if (key.isKeySelected()) {
                // Selected keys are moved to state 3 instead of being reset; unselected keys are
                // left alone.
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
        // A null reading clears everything; a present one updates keys first and then the
        // connectors, using the same note and offset.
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
                    // Math.abs makes the test symmetric: offsets of 11 and -11 both give state 1,
                    // while anything from -10 to 10 gives state 2.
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
            // Lines match on the symbol string and octave stored by addLinePoint. Beyond 10 the
            // match takes color_dd4c2c, within 10 it takes color_00CB61, and every other line
            // returns to -1.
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
        // The whole list is handed back after each update, so lineView always receives every
        // connector, not just the changed one.
        lineView.setLinePoints(linePoints);
    }

}
