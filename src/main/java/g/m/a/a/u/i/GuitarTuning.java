/*
 * Builds a six-string tuning by passing TuningBase one TuningInfo per string; each entry pairs a
 * note name, an octave number and the raw sound resource that plays that note.
 */
package g.m.a.a.u.i;

import com.dalsarix.q8x.zqv.R;

import app.tuner.core.base.note.NoteName;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * Standard guitar tuning, low to high: E2 A2 D3 G3 B3 E4.
 */
public class GuitarTuning extends TuningBase {
    public GuitarTuning() {
        // Entries are in string order from low to high, so the second entry is A2.
        super(
                new TuningInfo(NoteName.E, 2, R.raw.note_e2),
                new TuningInfo(NoteName.A, 2, R.raw.note_a2),
                new TuningInfo(NoteName.D, 3, R.raw.note_d3),
                new TuningInfo(NoteName.G, 3, R.raw.note_g3),
                new TuningInfo(NoteName.B, 3, R.raw.note_b3),
                new TuningInfo(NoteName.E, 4, R.raw.note_e4));
    }
}
