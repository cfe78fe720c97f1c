/*
 * A plain holder filled by whoever builds the list; headIcon is a drawable resource id shown on
 * the row's icon.
 */
package g.m.a.a.s;

import app.tuner.core.base.note.TuningBase;

/**
 * An instrument entry of the tuning list. index is the list position, 0 to 4, and picks the
 * instrument's keyboard view.
 */
public class TuningItem {
    public int lineIcon;
    public String title;
    public int headIcon;
    public TuningBase tuning;
    public int index;
}
