/*
 * Keeps the latest and previous touch positions for each pointer id below a fixed limit, taken
 * from a stream of MotionEvents. Callers can then read one pointer's movement, or the vector
 * between two pointers now and one event earlier. Slots are indexed by pointer id, and a null
 * current slot means that pointer is up. trackEvent must see each event of a gesture in order. The
 * two-pointer getters throw when either named slot is empty.
 */
package app.state;

import android.view.MotionEvent;

public class PointerTracker {
    private final int maxPointers;
    private final Vector2D[] currentPoints;
    private final Vector2D[] previousPoints;

    public PointerTracker(int numberOfPointers) {
        this.maxPointers = numberOfPointers;
        this.currentPoints = new Vector2D[numberOfPointers];
        this.previousPoints = new Vector2D[numberOfPointers];
    }

    /**
     * Returns second minus first, the vector pointing from first to second.
     */
    private static Vector2D differenceOf(Vector2D first, Vector2D second) {
        if (first == null || second == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.subtract(second, first);
    }

    public int countActivePointers() {
        int counter = 0;
        for (Vector2D point : this.currentPoints) {
            if (point != null) {
                counter++;
            }
        }
        return counter;
    }

    public Vector2D getPreviousPointsVector(int pointerId1, int pointerId2) {
        if (this.previousPoints[pointerId1] != null && this.previousPoints[pointerId2] != null) {
            return differenceOf(this.previousPoints[pointerId1], this.previousPoints[pointerId2]);
        }
        // Until both pointers have a previous point, the current vector is returned. The first
        // two-finger event therefore gives a length ratio of 1 and an angle of 0, meaning no scale
        // or rotation change.
        return differenceOf(this.currentPoints[pointerId1], this.currentPoints[pointerId2]);
    }

    public Vector2D getCurrentPointsVector(int pointerId1, int pointerId2) {
        return differenceOf(this.currentPoints[pointerId1], this.currentPoints[pointerId2]);
    }

    public boolean isPointerDown(int pointerId) {
        // An id at or beyond the limit counts as up instead of indexing out of bounds.
        return pointerId < this.maxPointers && this.currentPoints[pointerId] != null;
    }

    public Vector2D getPointerMovement(int pointerId) {
        if (isPointerDown(pointerId)) {
            // Without a previous point, the movement is zero. With current (120,80) and previous
            // (100,80), it is (20,0).
            return Vector2D.subtract(this.currentPoints[pointerId], this.previousPoints[pointerId] != null ? this.previousPoints[pointerId] : this.currentPoints[pointerId]);
        }
        return new Vector2D();
    }

    public void trackEvent(MotionEvent motionEvent) {
        int pointerId;
        int pointerIndex;
        // Masking drops the pointer-index bits, so the action is compared by kind alone.
        int actionCode = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        // An up event only clears the lifted pointer's slot; the positions of the remaining
        // pointers are not updated from it.
        if (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_UP) {
            // The lifted pointer's index sits in the bits above the action code; its slot is its id.
            int liftedId = motionEvent.getPointerId(motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            // A lifted id beyond the limit has no slot and is ignored.
            if (liftedId < this.maxPointers) {
                this.currentPoints[liftedId] = null;
                this.previousPoints[liftedId] = null;
                return;
            }
            return;
        }
        // Slots whose ids are not in the event are cleared.
        for (pointerIndex = 0; pointerIndex < this.maxPointers; pointerIndex++) {
            if (pointerIndex < motionEvent.getPointerCount()) {
                pointerId = motionEvent.getPointerId(pointerIndex);
                Vector2D point = new Vector2D(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex));
                if (pointerId < this.maxPointers) {
                    // A newly seen pointer gets only a current point, so its movement is zero for
                    // now.
                    if (this.currentPoints[pointerId] == null) {
                        this.currentPoints[pointerId] = point;
                    } else {
                        if (this.previousPoints[pointerId] != null) {
                            this.previousPoints[pointerId].set(this.currentPoints[pointerId]);
                        } else {
                            // On a pointer's second event, previous starts as a copy of the new
                            // point rather than the old current, so that event also shows no
                            // movement.
                            this.previousPoints[pointerId] = new Vector2D(point);
                        }
                        // A jump of 64 or more moves previous along with current, so it counts
                        // as no movement and tracking goes on from the new point. From (0,0), a
                        // move to (50,30), length about 58.3, counts. One to (60,40), length about
                        // 72.1, does not.
                        if (Vector2D.subtract(this.currentPoints[pointerId], point).length() >= 64.0f) {
                            this.previousPoints[pointerId].set(point);
                        }
                        this.currentPoints[pointerId].set(point);
                    }
                }
            }
            // The loop counter is used here as a pointer id. The check runs for every slot up to
            // the limit, even past the event's pointer count.
            if (motionEvent.findPointerIndex(pointerIndex) < 0) {
                this.currentPoints[pointerIndex] = null;
                this.previousPoints[pointerIndex] = null;
            }
        }
    }
}
