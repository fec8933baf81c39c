package torvitix.livemotioninphoto.touchmotioneffect.project;

/**
 * A point of a project: a still point (anchor) holds the image, a moving point pushes it from its
 * start towards its end. Two points are equal when they start at the same position.
 */
public class TouchPoint {
    private long id;
    private final float x;
    private final float y;
    private float endX;
    private float endY;
    private final boolean fixed;

    public TouchPoint(float x, float y, boolean fixed) {
        this.x = x;
        this.y = y;
        this.endX = x;
        this.endY = y;
        this.fixed = fixed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setEnd(float x, float y) {
        this.endX = x;
        this.endY = y;
    }

    public float distanceTo(TouchPoint other) {
        return (float) Math.hypot(x - other.x, y - other.y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TouchPoint && Float.compare(x, ((TouchPoint) o).x) == 0 && Float.compare(y, ((TouchPoint) o).y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }
}
