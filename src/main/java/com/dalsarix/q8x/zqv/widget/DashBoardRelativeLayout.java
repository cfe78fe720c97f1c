/*
 * The tuning dashboard, inflated from view_dashboard. It shows the detected note name and octave,
 * a needle view, left or right offset hints and a background drawable that follows the tuning
 * state. setPitchDifference is the entry point: null hides the note and returns to the idle look.
 * Any other value goes to refreshDisplay, which picks an out-of-range or in-range look and moves
 * the needle to the offset. Statistics events are logged under the instrument name stored in the
 * tunerName preference.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bafenyi.zh.bafenyilib.util.PreferenceUtil;
import com.dalsarix.q8x.zqv.R;
import com.dalsarix.q8x.zqv.tuner.PitchDifference;

import g.m.a.a.v.StatsLogger;

public class DashBoardRelativeLayout extends RelativeLayout {
    @BindView(R.id.view_dash_scroll)
    public DashScrollView dashboardView;
    @BindView(R.id.iv_triangle)
    public ImageView iv_triangle;
    @BindView(R.id.iv_home_change)
    public ImageView iv_home_change;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_octave)
    public TextView tvOctave;
    @BindView(R.id.tv_left_offset)
    public TextView tvLeftOffset;
    @BindView(R.id.tv_right_offset)
    public TextView tvRightOffset;
    /**
     * The last value given to setPitchDifference; refreshDisplay reads it.
     */
    public PitchDifference difference;

    public DashBoardRelativeLayout(Context context) {
        this(context, null);
    }

    public DashBoardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Assigned after initView; only the tracking methods read this field.
        this.context = context;
    }

    public final void initView(Context context) {
        inflate(context, R.layout.view_dashboard, this);
        ButterKnife.bind(this);
    }

    /**
     * Idle look: the plain triangle shows, and both offset hints are hidden, the left one keeping
     * its space as INVISIBLE and the right one collapsing as GONE. The text turns white and the
     * first background is used.
     */
    public void resetDashboard() {
        dashboardView.reset();
        iv_triangle.setVisibility(View.VISIBLE);
        tvLeftOffset.setVisibility(View.INVISIBLE);
        tvRightOffset.setVisibility(View.GONE);
        iv_triangle.setImageResource(R.mipmap.ic_triangle);
        tvName.setTextColor(Color.WHITE);
        tvOctave.setTextColor(Color.WHITE);
        iv_home_change.setBackgroundResource(R.drawable.bg_home_1);
    }

    public void setPitchDifference(PitchDifference difference) {
        this.difference = difference;

        if (difference == null) {
            // The pair "0" and 0 is the marker that updateDisplay treats as no note.
            updateDisplay("0", 0);
        } else {
            refreshDisplay();
        }
    }

    /**
     * The text is set even while hidden. Every call ends in resetDashboard, so this path never
     * shows the in-range or out-of-range look.
     */
    public void updateDisplay(String note, int octave) {
        if ("0".equals(note) && octave == 0) {
            tvOctave.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
        } else {
            tvOctave.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
        }

        tvName.setText(note);
        tvOctave.setText(octave + "");
        resetDashboard();
    }

    public final void refreshDisplay() {
        if (difference == null) {
            return;
        }

        // Only offsets beyond 10 in either direction are out of range; exactly 10 or -10 still
        // counts as in range. Example: an offset of 12 shows the right hint and -12 shows the left
        // hint, both with the out-of-range text colour and background.
        if (Math.abs(difference.offset) > 10) {
            iv_triangle.setVisibility(View.GONE);
            if (difference.offset > 0) {
                tvLeftOffset.setVisibility(View.GONE);
                tvRightOffset.setVisibility(View.VISIBLE);
            } else {
                tvLeftOffset.setVisibility(View.VISIBLE);
                tvRightOffset.setVisibility(View.GONE);
            }

            tvName.setTextColor(0xFFFF2600);
            tvOctave.setTextColor(0xFFFF2600);
            iv_home_change.setBackgroundResource(R.drawable.bg_home_3);
        } else {
            tvLeftOffset.setVisibility(View.GONE);
            tvRightOffset.setVisibility(View.GONE);
            iv_triangle.setVisibility(View.VISIBLE);
            iv_triangle.setImageResource(R.mipmap.ic_triangle_green);
            iv_home_change.setBackgroundResource(R.drawable.bg_home_2);

            tvName.setTextColor(0xFF00CB61);
            tvOctave.setTextColor(0xFF00CB61);
            // Logged on every in-range refresh, not only once.
            trackTunerSetting(PreferenceUtil.getString("tunerName", ""));
        }

        // Runs only while the initTunerT flag is true and then clears it, so the usage event is
        // logged once each time the flag is set. A zero offset never triggers it.
        if (difference.offset != 0) {
            if (PreferenceUtil.getBoolean("initTunerT", false)) {
                trackTunerUsage(PreferenceUtil.getString("tunerName", ""));
                PreferenceUtil.put("initTunerT", false);
            }
        }

        tvName.setText(difference.note.getName().getSymbol());
        tvOctave.setText(difference.note.getOctave() + "");

        tvName.setVisibility(VISIBLE);
        tvOctave.setVisibility(VISIBLE);
        // The needle receives the raw offset, including values beyond the range of 10.
        dashboardView.setPoint(difference.offset);
    }



    /**
     * 记录当前乐器首次检测到音高时的统计事件
     */
    public final void trackTunerUsage(String tunerName) {
        // A name not listed here logs nothing, including the empty default used when tunerName is
        // unset.
        switch (tunerName) {
            case "吉他":
                StatsLogger.onEvent(context, "028_2.1.0_function4");
                break;
            case "4 弦贝斯":
                StatsLogger.onEvent(context, "029_2.1.0_function5");
                break;
            case "尤克里里":
                StatsLogger.onEvent(context, "030_2.1.0_function6");
                break;
            case "小提琴":
                StatsLogger.onEvent(context, "031_2.1.0_function7");
                break;
            case "5 弦贝斯":
                StatsLogger.onEvent(context, "032_2.1.0_function8");
                break;
        }
    }


    /**
     * 记录当前乐器音准在范围内时的统计事件
     */
    public final void trackTunerSetting(String tunerName) {
        // Called from refreshDisplay for each in-range reading; an unlisted name logs nothing.
        switch (tunerName) {
            case "吉他":
                StatsLogger.onEvent(context, "036_2.1.0_function12");
                break;
            case "4 弦贝斯":
                StatsLogger.onEvent(context, "037_2.1.0_function13");
                break;
            case "尤克里里":
                StatsLogger.onEvent(context, "038_2.1.0_function14");
                break;
            case "小提琴":
                StatsLogger.onEvent(context, "039_2.1.0_function15");
                break;
            case "5 弦贝斯":
                StatsLogger.onEvent(context, "040_2.1.0_function16");
                break;
        }
    }

    /**
     * Set in the constructor and passed to StatsLogger by both tracking methods.
     */
    public Context context;
}
