/*
 * Keeps one Matrix as the image's whole transform. layoutImage resets it to a centred or fitted
 * start, single-finger moves post translations, and the scale detector posts zooms around the
 * pinch focus. Every path ends in applyMatrix, which hands the matrix to ImageView, so panning and
 * zooming build on the last layout rather than replacing it.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the player pans with one finger and pinch-zooms with two, within minScale and
 * maxScale. getImageMatrix returns the live matrix: changes to it show once applyMatrix is
 * called with it.
 */
public class YoMoveImage extends ImageView {

    /**
     * onScale reads these on each step, so a change applies from the next pinch and does not clamp
     * the current zoom.
     */
    public float minScale = 1f;
    public float maxScale = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public YoMoveImage(Context context) {
        this(context, null);
    }

    public YoMoveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView uses the image matrix only under the MATRIX scale type; any other type would
        // lay the drawable out itself and ignore the pans and zooms.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The wanted total zoom is clamped and then posted as a ratio to the current one.
                // For example, with current 3, factor 1.5 and maxScale 4, the target is 4 and the
                // post-scale is 4/3.
                float target = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    public void applyMatrix(Matrix m) {
        if (m != matrix) {
            matrix.set(m);
        }
        setImageMatrix(matrix);
    }

    /**
     * The X scale equals the zoom only while scaling stays uniform and unrotated, as every path in
     * this class posts it.
     */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image in a width by height area; with fit it is first scaled to lie wholly
     * inside it.
     */
    public void layoutImage(boolean fit, int width, int height) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        float scale = fit ? Math.min((float) width / w, (float) height / h) : 1f;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - w * scale) / 2f, (height - h * scale) / 2f);
        applyMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning pauses during a pinch, but the last position is still updated, so the
                // next single-finger move does not jump by the distance covered while pinching.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
