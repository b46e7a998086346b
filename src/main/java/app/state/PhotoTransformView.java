/*
 * Draws one bitmap that the user can drag with one finger, and scale and rotate with two. Each
 * touch event goes to a PointerTracker, and its output is folded into a translation, a scale and a
 * rotation. Every draw rebuilds the matrix from those three values. The bitmap sits in a static
 * field, so setBitmap or a new instance changes the image for all instances. The cached width and
 * height used for centering stay those of the constructor's bitmap.
 */
package app.state;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public class PhotoTransformView extends View implements View.OnTouchListener {
    public static Bitmap currentBitmap;
    private final int bitmapHeight;
    private final int bitmapWidth;
    /**
     * Stays false until the first draw moves the translation to the view's center, and is then
     * never reset.
     */
    private boolean centered;
    private Matrix matrix = new Matrix();
    private PointerTracker pointerTracker = new PointerTracker(2);
    /**
     * Kept in radians and converted to degrees only when drawing.
     */
    private float rotation = 0.0f;
    private float scale = 1.0f;
    private Vector2D translation = new Vector2D();

    public PhotoTransformView(Context context, Bitmap bitmap) {
        super(context);
        this.centered = false;
        currentBitmap = bitmap;
        if (bitmap != null) {
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
        } else {
            this.bitmapHeight = 0;
            this.bitmapWidth = 0;
        }
        setOnTouchListener(this);
    }

    public static void setBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    private static float toDegrees(float f) {
        return (float) (f * 180.0d / Math.PI);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.centered) {
            int width = getWidth();
            int height = getHeight();
            // A zero or negative size, as before layout, is stored as is instead of being halved.
            if (width <= 0 || height <= 0) {
                this.translation.setCoordinates(width, height);
            } else {
                this.translation.setCoordinates(width / 2, height / 2);
            }
            this.centered = true;
        }

        Paint paint = new Paint();
        this.matrix.reset();
        // Order matters here. The bitmap's middle is first moved to the origin, so rotation and
        // scaling pivot on that point, and only then is it moved to the translation point. For a
        // 200x100 bitmap, the first step shifts it by (-100, -50).
        this.matrix.postTranslate(-this.bitmapWidth / 2.0f, -this.bitmapHeight / 2.0f);
        this.matrix.postRotate(toDegrees(this.rotation));
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.translation.getX(), this.translation.getY());
        if (currentBitmap != null) {
            canvas.drawBitmap(currentBitmap, this.matrix, paint);
        }
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            this.pointerTracker.trackEvent(motionEvent);
            if (this.pointerTracker.countActivePointers() == 1) {
                // With one finger down, the translation grows by that pointer's movement since the
                // last event. After a pinch, the finger left down may be pointer 1.
                this.translation.add(this.pointerTracker.getPointerMovement(this.pointerTracker.isPointerDown(0) ? 0 : 1));
            } else if (this.pointerTracker.countActivePointers() == 2) {
                Vector2D currentVector = this.pointerTracker.getCurrentPointsVector(0, 1);
                Vector2D previousVector = this.pointerTracker.getPreviousPointsVector(0, 1);
                float currentLength = currentVector.length();
                float previousLength = previousVector.length();
                // A zero previous distance, as when both fingers sit on one point, would divide by
                // zero, so the scale is left unchanged.
                if (previousLength != 0.0f) {
                    this.scale *= currentLength / previousLength;
                }
                // The angle is measured from the current vector to the previous one, so
                // subtracting it adds the turn the finger line made since the last event.
                this.rotation -= Vector2D.angleBetween(currentVector, previousVector);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes every event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
