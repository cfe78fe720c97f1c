/*
 * A mutable pair of fractions; a pixel position is the fraction times the view's size, so x 0.5 on
 * a 1080-wide view is 540.
 */
package app.tuner.core.base.line;

/**
 * A point of a key line, x and y as fractions of the view's width and height.
 */
public class RatioPoint {
    public float x;
    public float y;

    public RatioPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
