/*
 * Lists the pitch classes with their display symbols. ordinal() is the semitone count above C,
 * which TuningInfo uses to compute pitches, so the order of the constants must not change.
 */
package app.tuner.core.base.note;

/**
 * The twelve note names of an octave, in semitone order from C. name() is what a parcel carries;
 * getSymbol() is what the screen shows.
 */
public enum NoteName {
    C("C"),
    C_SHARP("C#"),
    D("D"),
    D_SHARP("D#"),
    E("E"),
    F("F"),
    F_SHARP("F#"),
    G("G"),
    G_SHARP("G#"),
    A("A"),
    A_SHARP("A#"),
    B("B");

    private final String symbol;

    NoteName(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
