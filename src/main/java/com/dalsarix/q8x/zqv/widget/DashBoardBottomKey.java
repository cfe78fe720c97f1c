/*
 * One keyboard key inflated from item_key, with its views bound by ButterKnife. Releasing a touch
 * plays the note's sound. If the key was not already selected, the release also shows the high
 * look and runs the onKeyClick path. The side flag picks left or right images and padding.
 * setState applies one of four looks and always marks the key selected, while resetKey restores
 * the default look and clears the selection.
 */
package com.dalsarix.q8x.zqv.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.dalsarix.q8x.zqv.R;
import com.dalsarix.q8x.zqv.app.App;

import app.tuner.core.base.note.TuningInfo;
import g.m.a.a.v.ResourceManager;

public class DashBoardBottomKey extends LinearLayout {
    @BindView(R.id.ll_key)
    public LinearLayout ll_key;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_octave)
    public TextView tvOctave;
    @BindView(R.id.iv_key)
    public ImageView ivKey;
    public TuningInfo note;

    /**
     * Read by every image setter to choose between the left and right image sets, so set it
     * through setIsLeft before a state is applied.
     */
    public boolean isLeft;
    /**
     * Set by every setState call, whatever the state, and cleared only by resetKey.
     */
    public boolean selected;
    public NoteSelectListener listener;

    public DashBoardBottomKey(Context context) {
        this(context, null);
    }

    public DashBoardBottomKey(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashBoardBottomKey(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        inflate(getContext(), R.layout.item_key, this);
        ButterKnife.bind(this);

        // Returning true for every event keeps the gesture after ACTION_DOWN, which is needed for
        // the ACTION_UP to arrive here.
        ivKey.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The sound plays on every release, even for a selected key; the click path
                    // runs only for keys not yet selected.
                    playNote();

                    if (!selected) {
                        onKeyClick();
                    }
                }

                return true;
            }
        });
    }

    /**
     * Shows the high state (3) and marks the key selected. App.tuningInfo and the listener are
     * updated only when a listener is set, but the master_single_key_click broadcast is always
     * sent.
     */
    public void onKeyClick() {
        setState(3);
        if (listener != null) {
            App.tuningInfo = note;
            listener.onNoteSelected(note);
        }

        Intent intent = new Intent();
        intent.setAction("master_single_key_click");
        getContext().sendBroadcast(intent);
    }

    public final void playNote() {
        // note must already be set through setNote, since its sound is read here.
        ResourceManager.getInstance().play(getContext(), note.getSound());
    }

    public void setNormalImage() {
        if (isLeft) {
            ivKey.setImageResource(R.mipmap.ic_key_left_green);
        } else {
            ivKey.setImageResource(R.mipmap.ic_key_right_green);
        }
    }

    public void setHighImage() {
        if (isLeft) {
            ivKey.setImageResource(R.mipmap.ic_key_left_high);
        } else {
            ivKey.setImageResource(R.mipmap.ic_key_right_high);
        }
    }

    public void setDefaultImage() {
        if (isLeft) {
            ivKey.setImageResource(R.mipmap.ic_key_left);
        } else {
            ivKey.setImageResource(R.mipmap.ic_key_right);
        }
    }

    public TuningInfo getNote() {
        return note;
    }

    public void setRedImage() {
        if (isLeft) {
            ivKey.setImageResource(R.mipmap.ic_key_left_red);
        } else {
            ivKey.setImageResource(R.mipmap.ic_key_right_red);
        }
    }

    /**
     * Acts only on a selected key, so an unselected key keeps whatever image it shows.
     */
    public void resetKey() {
        if (selected) {
            setDefaultImage();

            tvName.setTextColor(0xFF4C4946);
            tvOctave.setTextColor(0xFF4C4946);
            selected = false;
        }
    }

    public interface NoteSelectListener {
        void onNoteSelected(TuningInfo note);
    }

    /**
     * The listener also decides whether onKeyClick writes App.tuningInfo.
     */
    public void setNoteSelectListener(NoteSelectListener listener) {
        this.listener = listener;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
        if (isLeft) {
            // Left keys get 10 dp of right padding, and right keys get 10 dp of left padding.
            ll_key.setPadding(0, 0, SizeUtils.dp2px(10), 0);
        } else {
            ll_key.setPadding(SizeUtils.dp2px(10), 0, 0, 0);
        }
    }

    /**
     * Needs the text views bound by initView; the octave number is shown as text.
     */
    public void setNote(TuningInfo note) {
        this.note = note;
        tvName.setText(note.getName().getSymbol());
        tvOctave.setText(note.getOctave() + "");
    }

    public boolean isKeySelected() {
        return selected;
    }

    /**
     * 1 shows the red images with white text, 2 the green images with white text, and 3 the high
     * images with their own text colour. Any other value shows the default images with the same
     * text colour that resetKey uses.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                setRedImage();

                tvName.setTextColor(getResources().getColor(R.color.white));
                tvOctave.setTextColor(getResources().getColor(R.color.white));
                break;

            case 2:
                setNormalImage();

                tvName.setTextColor(getResources().getColor(R.color.white));
                tvOctave.setTextColor(getResources().getColor(R.color.white));
                break;

            case 3:
                setHighImage();

                tvName.setTextColor(0xFF856348);
                tvOctave.setTextColor(0xFF856348);
                break;

            default:
                setDefaultImage();

                tvName.setTextColor(0xFF4C4946);
                tvOctave.setTextColor(0xFF4C4946);
                break;
        }
        // Even the default case marks the key selected, so setState(0) leaves it selected until
        // resetKey runs.
        selected = true;
    }
}
