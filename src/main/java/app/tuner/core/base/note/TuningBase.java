/*
 * Holds a tuning's notes in the order they are passed to the constructor. getNotes returns the
 * field itself, not a copy, so writes into that array change the tuning.
 */
package app.tuner.core.base.note;

/**
 * A set of notes, such as an instrument's open strings.
 */
public abstract class TuningBase {
    protected TuningInfo[] notes;

    protected TuningBase(TuningInfo... notes) {
        this.notes = notes;
    }

    public TuningInfo[] getNotes() {
        return notes;
    }

    /**
     * Looks a note up by its NoteName name() only, so the first note with that name is returned
     * whatever its octave; null when no note has it.
     */
    public TuningInfo findNote(String name) {
        for (TuningInfo note : notes) {
            // The comparison is against constant names, so a symbol such as "C#" never matches;
            // pass "C_SHARP".
            if (note.getName().name().equals(name)) {
                return note;
            }
        }
        return null;
    }
}
