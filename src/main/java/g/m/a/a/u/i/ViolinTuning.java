/*
 * Lists the four violin strings, each a fifth above the last, for TuningBase; each entry holds a
 * note, an octave and a raw sound resource.
 */
package g.m.a.a.u.i;

import com.dalsarix.q8x.zqv.R;

import app.tuner.core.base.note.NoteName;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * Violin, low to high: G3 D4 A4 E5.
 */
public class ViolinTuning extends TuningBase {
    public ViolinTuning() {
        // Here string order and pitch order agree, so index 0 is the lowest note.
        super(
                new TuningInfo(NoteName.G, 3, R.raw.note_g3),
                new TuningInfo(NoteName.D, 4, R.raw.note_d4),
                new TuningInfo(NoteName.A, 4, R.raw.note_a4),
                new TuningInfo(NoteName.E, 5, R.raw.note_e5));
    }
}
