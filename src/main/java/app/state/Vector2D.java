/*
 * Mutable 2D float vector used for touch points, offsets and the vector between two pointers. The
 * static helpers return new vectors, while add, set and setCoordinates change this one and return
 * it for chaining.
 */
package app.state;

public class Vector2D {
    private float x;
    private float y;

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2D subtract(Vector2D first, Vector2D second) {
        return new Vector2D(first.x - second.x, first.y - second.y);
    }

    public static Vector2D normalize(Vector2D vector) {
        float length = vector.length();
        // A zero-length vector normalizes to (0,0) instead of dividing by zero.
        return length == 0.0f ? new Vector2D() : new Vector2D(vector.x / length, vector.y / length);
    }

    public static float angleBetween(Vector2D from, Vector2D to) {
        from = normalize(from);
        to = normalize(to);
        // Gives to's angle minus from's, in radians and not wrapped, so the result can fall
        // anywhere between -2π and 2π. From (1,0) to (0,1), it is π/2.
        return (float) (Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
    }

    public Vector2D add(Vector2D other) {
        this.x += other.getX();
        this.y += other.getY();
        return this;
    }

    public float length() {
        return (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public Vector2D setCoordinates(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2D set(Vector2D other) {
        this.x = other.getX();
        this.y = other.getY();
        return this;
    }

    public String toString() {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }

    public Vector2D() {
    }

    public Vector2D(Vector2D other) {
        this.x = other.x;
        this.y = other.y;
    }
}
