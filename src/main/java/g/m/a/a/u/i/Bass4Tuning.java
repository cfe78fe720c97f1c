/*
 * Lists the four open strings in rising pitch, each with its sound; TuningInfo's formula puts E1
 * at about 41.20 Hz and G2 at about 98.00 Hz.
 */
package g.m.a.a.u.i;

import com.dalsarix.q8x.zqv.R;

import app.tuner.core.base.note.NoteName;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * Four-string bass, low to high: E1 A1 D2 G2.
 */
public class Bass4Tuning extends TuningBase {
    public Bass4Tuning() {
        super(
                new TuningInfo(NoteName.E, 1, R.raw.note_e1),
                new TuningInfo(NoteName.A, 1, R.raw.note_a1),
                new TuningInfo(NoteName.D, 2, R.raw.note_d2),
                new TuningInfo(NoteName.G, 2, R.raw.note_g2));
    }
}
