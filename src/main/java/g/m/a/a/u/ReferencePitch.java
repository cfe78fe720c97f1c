/*
 * Holds the user's A4 and rescales heard frequencies by 440 / pitch, so with 430 a heard 430 Hz
 * matches notes built for 440.
 */
package g.m.a.a.u;

/**
 * The A4 the user tunes to, in Hz.
 */
public class ReferencePitch {
    private final int pitch;

    public ReferencePitch(int pitch) {
        this.pitch = pitch;
    }

    /**
     * Maps a frequency heard against this reference onto A4 = 440 Hz: with 442, 442 Hz gives 440.
     */
    public float adjust(float frequency) {
        return frequency * 440f / pitch;
    }
}
