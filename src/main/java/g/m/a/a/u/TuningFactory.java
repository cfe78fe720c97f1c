/*
 * Maps an instrument number to its standard tuning; the case numbers must stay in step with the
 * order of the instrument list.
 */
package g.m.a.a.u;

import app.tuner.core.base.note.TuningBase;
import g.m.a.a.u.i.Bass4Tuning;
import g.m.a.a.u.i.Bass5Tuning;
import g.m.a.a.u.i.GuitarTuning;
import g.m.a.a.u.i.UkuleleTuning;
import g.m.a.a.u.i.ViolinTuning;

public class TuningFactory {

    /**
     * type is the instrument's list position + 1: 1 guitar, 2 ukulele, 3 bass 4, 4 bass 5, 5
     * violin. Any other value gives the guitar, as DashBoardBottomLayout does.
     */
    public static TuningBase create(int type) {
        // Each call builds a new object, so two calls never share a note array.
        switch (type) {
            case 2:
                return new UkuleleTuning();
            case 3:
                return new Bass4Tuning();
            case 4:
                return new Bass5Tuning();
            case 5:
                return new ViolinTuning();
            default:
                return new GuitarTuning();
        }
    }
}
