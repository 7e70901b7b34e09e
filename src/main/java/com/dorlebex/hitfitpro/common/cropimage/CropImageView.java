/*
 * Keeps one Matrix that maps picture pixels to view pixels and changes it in three places.
 * layoutFrame resets it so the picture just covers the frame, the pinch listener scales it about
 * the fingers' focus, and onTouchEvent translates it for one-finger drags. After every scale or
 * drag, keepFrameCovered shifts it back so no edge of the frame shows empty space, and onDraw
 * paints the picture through it. getCroppedBitmap inverts the same matrix to find the picture
 * pixels under the frame. A change of aspect, picture or view size recomputes the frame and
 * discards any pan or zoom.
 */
package com.dorlebex.hitfitpro.common.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop area of CustomCropImgActivity: a fixed frame with the requested aspect ratio in the middle
 * of the view, and the picture under it, moved by dragging and scaled by pinching. The picture
 * always covers the whole frame.
 */
public class CropImageView extends View {

    /**
     * Assigning this field directly skips layoutFrame, so minScale and the matrix keep the old
     * picture's values; setBitmap relays both.
     */
    public Bitmap bitmap;
    /**
     * Frame ratio as width to height; setAspect only accepts positive values.
     */
    public int aspectWidth = 1;
    public int aspectHeight = 1;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    /**
     * -1 means no finger is being tracked for dragging.
     */
    private int activePointerId = -1;
    /**
     * Scale at which the picture just covers the frame, set by layoutFrame; pinching keeps the
     * scale between this value and eight times it.
     */
    private float minScale = 1f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: with minScale 0.656, current 0.7 and factor 0.9 the product 0.63 is too
                // small, so factor becomes 0.656 / 0.7 ≈ 0.937 and the result lands exactly on
                // minScale.
                float current = currentScale();
                // Never smaller than "cover the frame", never larger than 8 times that.
                if (current * factor < minScale) {
                    factor = minScale / current;
                } else if (current * factor > minScale * 8) {
                    factor = minScale * 8 / current;
                }
                // Scaling about the focus point keeps the spot between the fingers still; the
                // shift this causes can open a gap at an edge, which keepFrameCovered then closes.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setAspect(int width, int height) {
        // Non-positive sizes keep the previous ratio, but the frame and picture are still relaid
        // below.
        if (width > 0 && height > 0) {
            aspectWidth = width;
            aspectHeight = height;
        }
        layoutFrame(getWidth(), getHeight());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Relays the frame and resets pan and zoom; if the view has no size yet, layoutFrame
        // returns early and onSizeChanged does the layout later.
        layoutFrame(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame(w, h);
    }

    /**
     * Largest frame with the aspect ratio inside the view less a 16dp margin, centred; the picture
     * is scaled to just cover it.
     */
    private void layoutFrame(int w, int h) {
        // Before the first measure there is no size to fit, so nothing is laid out and the matrix
        // is left as it was.
        if (w <= 0 || h <= 0) {
            return;
        }
        float margin = getResources().getDisplayMetrics().density * 16;
        float availW = w - margin * 2;
        float availH = h - margin * 2;
        float frameW = availW;
        // The frame first takes the full width; if it would then be too tall, it takes the full
        // height instead. Example: a 1080x1920 view at density 3 has a 48px margin, leaving
        // 984x1824, so a 1:1 frame is 984x984 with its top-left corner at (48, 468).
        float frameH = frameW * aspectHeight / aspectWidth;
        if (frameH > availH) {
            frameH = availH;
            frameW = frameH * aspectWidth / aspectHeight;
        }
        frame.set((w - frameW) / 2f, (h - frameH) / 2f, (w + frameW) / 2f, (h + frameH) / 2f);
        if (bitmap != null) {
            // The larger of the two ratios makes both sides at least the frame's size. Example: a
            // 2000x1500 picture in a 984x984 frame gives max(0.492, 0.656) = 0.656, which scales
            // the picture to 1312x984.
            minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(minScale, minScale);
            // Centres the scaled picture on the frame. Continuing the example, x = 540 - 656 =
            // -116 and y = 960 - 492 = 468, so 164px hang off each side horizontally.
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
                    frame.centerY() - bitmap.getHeight() * minScale / 2f);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever receives uniform scales and translations, so the X scale entry is
        // the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    private RectF imageBounds() {
        // Needs a non-null bitmap; its only caller checks for null first.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        RectF b = imageBounds();
        float dx = 0, dy = 0;
        // Because the scale never drops below minScale, the picture is at least as large as the
        // frame, so at most one side per axis can show a gap. Example: if the picture's left edge
        // sits at 60 and the frame's at 48, dx = -12 moves the picture back flush.
        if (b.left > frame.left) dx = frame.left - b.left;
        else if (b.right < frame.right) dx = frame.right - b.right;
        if (b.top > frame.top) dy = frame.top - b.top;
        else if (b.bottom < frame.bottom) dy = frame.bottom - b.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event first, so it can track fingers going down and up even
        // while this method only drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // When the tracked finger lifts, dragging switches to another finger (index 0,
                    // or 1 if 0 was lifted) and restarts from that finger's position, so the
                    // picture does not jump.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // No dragging during a pinch; lastX and lastY are still updated so the first drag
                // after the pinch starts from the current position.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so nothing is painted.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Dim everything outside the frame.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        // The top and bottom bands span the full width and the side bands only the frame's height,
        // so no area is dimmed twice.
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        // The outline is drawn last so the shade does not cover it.
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The part of the picture under the frame, scaled to outWidth x outHeight (the frame size in
     * picture pixels when either is not positive). Null before the picture is laid out.
     */
    public Bitmap getCroppedBitmap(int outWidth, int outHeight) {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(frame);
        // Maps the frame back into picture pixels. Example from layoutFrame: frame left 48 gives
        // (48 + 116) / 0.656 = 250, and the 984px width gives 1500, so the source is (250, 0,
        // 1750, 1500).
        inverse.mapRect(src);
        Rect srcRect = new Rect();
        src.round(srcRect);
        // Rounding can reach a pixel past the picture; intersect clamps the rectangle to the
        // picture and returns false only if nothing overlaps.
        if (!srcRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        if (outWidth <= 0 || outHeight <= 0) {
            // With no requested size, the output keeps the source resolution; in the example that
            // is 1500x1500.
            outWidth = srcRect.width();
            outHeight = srcRect.height();
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, srcRect, new Rect(0, 0, outWidth, outHeight), bitmapPaint);
        return out;
    }
}
