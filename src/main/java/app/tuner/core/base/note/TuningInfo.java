/*
 * Fixes a note's pitch once, at construction, from its name and octave; instances never change
 * afterwards, and the tuning classes build them with their sound resources.
 */
package app.tuner.core.base.note;

/**
 * One note of a tuning: its name, octave, equal-tempered pitch (A4 = 440 Hz) and the raw resource
 * id of its sound.
 */
public class TuningInfo {
    private final NoteName name;
    private final int octave;
    private final double pitch;
    private final int sound;

    public TuningInfo(NoteName name, int octave, int sound) {
        this.name = name;
        this.octave = octave;
        this.sound = sound;
        // Semitones away from A4: E2 is 4 + 12 * 2 - (9 + 12 * 4) = -29, about 82.41 Hz.
        int semitones = name.ordinal() + 12 * octave - (NoteName.A.ordinal() + 12 * 4);
        // Twelve semitones double the frequency, so B0 (11 - 57 = -46) gives 440 × 2^(-46/12) ≈
        // 30.87 Hz; this 440 is fixed, and ReferencePitch.adjust maps heard frequencies onto it.
        this.pitch = 440 * Math.pow(2, semitones / 12.0);
    }

    public NoteName getName() {
        return name;
    }

    public int getOctave() {
        return octave;
    }

    /**
     * The note's frequency in Hz.
     */
    public double getPitch() {
        return pitch;
    }

    public int getSound() {
        return sound;
    }
}
