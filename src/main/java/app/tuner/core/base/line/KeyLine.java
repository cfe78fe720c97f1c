/*
 * A plain holder for one key's line: view-relative points, a color, and the name and octave of its
 * note.
 */
package app.tuner.core.base.line;

import java.util.List;

/**
 * The line drawn from a key to its string, with the note (name and octave) it belongs to.
 */
public class KeyLine {
    public List<RatioPoint> points;
    public int color;
    public String name;
    public int octave;
}
