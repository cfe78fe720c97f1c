/*
 * Holds a single note; update swaps in a new one-element array, so an array that getNotes returned
 * earlier keeps the old note.
 */
package g.m.a.a.u.i;

import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * The one-note tuning of manual mode: pitches are measured against the chosen note only.
 */
public class CustomTuning extends TuningBase {
    public CustomTuning(TuningInfo note) {
        super(note);
    }

    public void update(TuningInfo note) {
        notes = new TuningInfo[]{note};
    }
}
