/*
 * Gives TuningBase the four ukulele strings as TuningInfo entries, each holding a note, an octave
 * and a raw sound resource.
 */
package g.m.a.a.u.i;

import com.dalsarix.q8x.zqv.R;

import app.tuner.core.base.note.NoteName;
import app.tuner.core.base.note.TuningBase;
import app.tuner.core.base.note.TuningInfo;

/**
 * Standard ukulele tuning, in string order: G4 C4 E4 A4.
 */
public class UkuleleTuning extends TuningBase {
    public UkuleleTuning() {
        // G4 comes first although it is higher than C4, because the order follows the strings and
        // not the pitch.
        super(
                new TuningInfo(NoteName.G, 4, R.raw.note_g4),
                new TuningInfo(NoteName.C, 4, R.raw.note_c4),
                new TuningInfo(NoteName.E, 4, R.raw.note_e4),
                new TuningInfo(NoteName.A, 4, R.raw.note_a4));
    }
}
