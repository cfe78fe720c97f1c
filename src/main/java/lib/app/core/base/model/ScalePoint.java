/*
 * A plain mutable holder with public fields. The two-argument constructor leaves label null, and
 * the empty constructor leaves all three fields null or 0.0.
 */
package lib.app.core.base.model;

import android.graphics.Point;

/**
 * A mark on the dial: where it sits, the value it stands for and its label.
 */
public class ScalePoint {
    public String label;
    public Point point;
    public double value;

    public ScalePoint() {
    }

    public ScalePoint(Point point, double value) {
        this.point = point;
        this.value = value;
    }
}
