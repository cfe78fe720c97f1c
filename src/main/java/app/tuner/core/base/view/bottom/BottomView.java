/*
 * Lets the main screen drive every instrument's keyboard the same way: it gives the keyboard a
 * tuning, then feeds it highlights and detected pitches, and key taps come back through the
 * NoteSelectListener it extends.
 */
package app.tuner.core.base.view.bottom;

import android.view.View;

import com.dalsarix.q8x.zqv.tuner.PitchDifference;
import com.dalsarix.q8x.zqv.widget.DashBoardBottomKey;

import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * An instrument's keyboard below the dashboard: one key and line per note of the tuning.
 */
public interface BottomView extends DashBoardBottomKey.NoteSelectListener {
    View getView();

    void setTuning(TuningBase tuning);

    void setHighSingle(TuningInfo note);

    /**
     * Selected keys go to state 3 and every line is cleared.
     */
    void clearSelection();

    void setPitchDifference(PitchDifference pitchDifference);
}
