package com.zenbeno.bizaia_android.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView for reader pages. After {@link #enable()} the image is fitted to the view and can
 * be zoomed by pinching or double-tapping and moved while zoomed; a single tap goes to the
 * {@link OnSingleClickListener} with the tap's position (and to an OnClickListener, if one is
 * set). While zoomed, horizontal drags move the image until its edge is reached, so a parent
 * ViewPager turns the page only from there.
 */
public class PhotoView extends ImageView {

    public interface OnSingleClickListener {
        /**
         * @param point the tap's x and y in the view's coordinates
         */
        void onClick(View view, float[] point);
    }

    /**
     * The highest pinch zoom, relative to the fitted size. The lowest is 1, the fit itself.
     */
    private static final float MAX_SCALE = 3f;
    /**
     * A double tap at fit zooms in to twice the fitted size, around the tapped point.
     */
    private static final float DOUBLE_TAP_SCALE = 2f;

    private boolean zoomEnabled;
    private Matrix baseMatrix;
    private Matrix suppMatrix;
    private Matrix drawMatrix;
    private final RectF displayRect = new RectF();
    /**
     * This is reused by getScale, so no array is allocated on every touch event.
     */
    private final float[] matrixValues = new float[9];
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnSingleClickListener singleClickListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns on zooming: the image is shown fitted to the centre and the gestures are handled.
     */
    public void enable() {
        // A second call keeps the current zoom, matrices and detectors.
        if (zoomEnabled) {
            return;
        }
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleClickListener != null) {
                    singleClickListener.onClick(PhotoView.this, new float[]{e.getX(), e.getY()});
                }
                // onTouchEvent consumes every event, so ImageView never clicks by itself. This is
                // what reaches an OnClickListener.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 allows for float error left by the pinch clamp, which can leave the
                // scale just above or below 1. Any zoom returns to the fit.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    // The tapped point stays under the finger. applyMatrix may then shift the
                    // image so that no gap shows at an edge.
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit there is nothing to pan, and during a pinch the scale detector handles
                // the movement.
                if (scaleDetector.isInProgress() || getScale() <= 1.01f) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one. They are negated
                // so the image follows the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // A bad factor would poison suppMatrix for every later draw.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                // The factor is clamped so the result stays in [1, MAX_SCALE]. For example, at
                // scale 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
                // At scale 1.2 a factor of 0.5 becomes 1 / 1.2, about 0.83.
                if (scale * factor < 1f) {
                    factor = 1f / scale;
                } else if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                }
                // Scaling about the focus keeps the point between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        zoomEnabled = true;
        // Only MATRIX makes ImageView draw with the matrix set in applyMatrix. Other scale types
        // ignore it.
        super.setScaleType(ScaleType.MATRIX);
        // The current drawable is fitted now. Later changes are refitted by setImageDrawable and
        // onSizeChanged.
        updateBaseMatrix();
    }

    public void setSingleClickListener(OnSingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before enable, while the matrices are still
        // null. The flag guards against that.
        if (zoomEnabled) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the image and drops any zoom.
        if (zoomEnabled) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            // Before enable, the view keeps ordinary ImageView touch and click handling.
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A pinch belongs to this view, not to a scrolling parent.
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // The scale detector runs first, so isInProgress is current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At fit or without an image, the default answer lets a parent ViewPager turn the page.
        if (!zoomEnabled || getScale() <= 1.01f || !computeDisplayRect()) {
            return super.canScrollHorizontally(direction);
        }
        if (direction < 0) {
            // Half a pixel of slack absorbs rounding. An edge within 0.5 px of the view's edge
            // counts as reached.
            return displayRect.left < -0.5f;
        }
        return displayRect.right > getContentWidth() + 0.5f;
    }

    private float getScale() {
        // The scale is read from the zoom matrix alone, so 1 means fitted. x and y are always
        // scaled equally.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private int getContentWidth() {
        // Padding is excluded, because the image matrix applies inside it.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fits the current drawable into the view (centred, aspect kept) and drops any zoom.
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        // Without an image or before layout, baseMatrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // For example, an image of 1000 x 2000 in a 500 x 500 view scales by 0.25 to 250 x
            // 500, centred 125 px from the left.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the image inside the view (centred on an axis where it is smaller than the view) and
     * shows base x zoom.
     */
    private void applyMatrix() {
        // Without a sized image there is nothing to keep in bounds, so only the matrices are
        // applied.
        if (computeDisplayRect()) {
            float dx = 0;
            float dy = 0;
            int viewWidth = getContentWidth();
            int viewHeight = getContentHeight();
            if (displayRect.width() <= viewWidth) {
                // For example, with viewWidth 500, a width of 250 and left at 0, dx = (500 - 250)
                // / 2 - 0 = 125.
                dx = (viewWidth - displayRect.width()) / 2 - displayRect.left;
            } else if (displayRect.left > 0) {
                dx = -displayRect.left;
            } else if (displayRect.right < viewWidth) {
                dx = viewWidth - displayRect.right;
            }
            if (displayRect.height() <= viewHeight) {
                dy = (viewHeight - displayRect.height()) / 2 - displayRect.top;
            } else if (displayRect.top > 0) {
                dy = -displayRect.top;
            } else if (displayRect.bottom < viewHeight) {
                dy = viewHeight - displayRect.bottom;
            }
            // The correction goes into the zoom matrix, so later gestures start from the bounded
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        // The base is applied first and the zoom second, so zoom and pan act in view coordinates
        // on top of the fit.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * The drawable's rectangle under base x zoom, in content coordinates; false without a sized
     * drawable.
     */
    private boolean computeDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // This is built from base and zoom, so it includes corrections not yet drawn.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        // The result is in content coordinates, the same space as getContentWidth and
        // getContentHeight.
        matrix.mapRect(displayRect);
        return true;
    }
}
