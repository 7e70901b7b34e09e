/*
 * Lets the user mark up to five square regions on a photo and reads the dominant colour of each.
 * setBitmap resets the frames and adds one default frame. addImage and deleteImage change the
 * list, and touch selects and drags frames. onDraw maps frames from bitmap to view coordinates
 * using the scale and offsets from updateScale. generate copies the frames, calls dominantColor
 * for each region on a new thread and hands the HsbColor list to the callback on that thread.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.entity.HsbColor;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Shows the DIY-AI photo scaled to the view width and lets the user place square selection frames
 * on it (add, drag, delete the active one). generate() reads the dominant colour of every frame
 * (or of the whole photo when there is none) as HsbColor, off the main thread.
 */
public class DiyImageSelectView extends View {

    /**
     * Called on the worker thread started by generate, never on the main thread, with a list of
     * HsbColor that may be empty. Code that updates views must switch threads itself.
     */
    public interface OnDataCallBack {
        void onDataCallBack(List data);
    }

    /**
     * addImage refuses a sixth frame.
     */
    private static final int MAX_FRAMES = 5;

    /**
     * Source photo. Frames use its pixel coordinates, so they stay valid whatever size the view
     * has.
     */
    public Bitmap bitmap;
    /**
     * Frames in bitmap coordinates; the last touched one is active.
     */
    public List<RectF> frames = new ArrayList<>();
    /**
     * Index into frames of the frame drawn in the theme colour and moved by drags, or -1 when
     * there is none.
     */
    public int activeIndex = -1;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF drawRect = new RectF();
    /**
     * Bitmap-to-view factor and vertical offset, refreshed by updateScale on each draw. Drags
     * divide by scale, so a drag before the first draw uses 1.
     */
    private float scale = 1f;
    private float offsetY = 0f;
    /**
     * Last finger position and whether the current gesture began inside a frame; only such a
     * gesture moves a frame.
     */
    private float lastX, lastY;
    private boolean dragging;

    public DiyImageSelectView(Context context) {
        super(context);
        init();
    }

    public DiyImageSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiyImageSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        // Stroke is two density-independent pixels wide.
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        // Translucent black laid over the whole photo, so the parts outside the frames look
        // dimmed.
        shadePaint.setColor(Color.argb(90, 0, 0, 0));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Old frames are cleared because their coordinates belong to the previous photo. Layout is
        // requested afterwards because the view's height follows the new photo's aspect ratio.
        frames.clear();
        activeIndex = -1;
        addImage();
        requestLayout();
        invalidate();
    }

    /**
     * Adds a frame a third of the photo's short side wide, centred and shifted a little per frame
     * so new frames do not hide each other.
     */
    public void addImage() {
        if (bitmap == null || frames.size() >= MAX_FRAMES) {
            return;
        }
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3f;
        // Example: on a 900x600 photo the side is 200. The third frame (size 2) shifts 100, so its
        // left is 350+100=450 and its top is 200+100=300.
        float shift = side / 4f * frames.size();
        float left = (bitmap.getWidth() - side) / 2f + shift;
        float top = (bitmap.getHeight() - side) / 2f + shift;
        RectF frame = new RectF(left, top, left + side, top + side);
        // Keeps the frame inside the photo by moving it, never by resizing it.
        clampFrame(frame);
        frames.add(frame);
        activeIndex = frames.size() - 1;
        invalidate();
    }

    /**
     * Removes the active frame; the previous one becomes active.
     */
    public void deleteImage() {
        if (activeIndex < 0 || activeIndex >= frames.size()) {
            return;
        }
        frames.remove(activeIndex);
        // The last frame in the list becomes active, not the neighbour of the removed one.
        // Deleting the only frame leaves -1.
        activeIndex = frames.size() - 1;
        invalidate();
    }

    public void generate(final OnDataCallBack callBack) {
        // The bitmap reference and copies of the frames are taken on the calling thread, so drags
        // or deletes made later do not change what the worker reads.
        final Bitmap source = bitmap;
        final List<RectF> regions = new ArrayList<>();
        for (RectF f : frames) {
            regions.add(new RectF(f));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HsbColor> colors = new ArrayList<>();
                if (source != null && !source.isRecycled()) {
                    // With no frames the whole photo is one region, so the callback gets at most
                    // one colour.
                    if (regions.isEmpty()) {
                        regions.add(new RectF(0, 0, source.getWidth(), source.getHeight()));
                    }
                    for (RectF region : regions) {
                        // Regions with no opaque sampled pixel give null and are skipped, so the
                        // list can be shorter than the number of frames.
                        HsbColor color = dominantColor(source, region);
                        if (color != null) {
                            colors.add(color);
                        }
                    }
                }
                // The callback still runs when the bitmap is null or recycled, with an empty list.
                if (callBack != null) {
                    callBack.onDataCallBack(colors);
                }
            }
        }).start();
    }

    /**
     * Samples at most ~64x64 points of the region, buckets them by 4 bits per channel and averages
     * the most frequent bucket.
     */
    public static HsbColor dominantColor(Bitmap source, RectF region) {
        Rect r = new Rect();
        region.round(r);
        // The rounded region is cut down to the bitmap; a region wholly outside it, or empty,
        // gives null.
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight()) || r.isEmpty()) {
            return null;
        }
        // Example: a 300x200 region gives step 4, about 75x50 samples. Regions up to 127 px on
        // their longer side use step 1.
        int step = Math.max(1, Math.max(r.width(), r.height()) / 64);
        // 4096 = 16*16*16 buckets, one for each combination of the top four bits of red, green and
        // blue.
        int[] count = new int[4096];
        long[] sumR = new long[4096];
        long[] sumG = new long[4096];
        long[] sumB = new long[4096];
        for (int y = r.top; y < r.bottom; y += step) {
            for (int x = r.left; x < r.right; x += step) {
                int p = source.getPixel(x, y);
                // Pixels under half opacity are skipped, so transparent areas do not count toward
                // any colour.
                if (Color.alpha(p) < 128) {
                    continue;
                }
                int red = Color.red(p), green = Color.green(p), blue = Color.blue(p);
                // Example: red 0xC8, green 0x64 and blue 0x32 go into bucket 0xC63.
                int key = ((red >> 4) << 8) | ((green >> 4) << 4) | (blue >> 4);
                count[key]++;
                sumR[key] += red;
                sumG[key] += green;
                sumB[key] += blue;
            }
        }
        int best = -1;
        for (int i = 0; i < count.length; i++) {
            // The comparison is strict, so on a tie the bucket with the lower index wins.
            if (count[i] > 0 && (best < 0 || count[i] > count[best])) {
                best = i;
            }
        }
        if (best < 0) {
            return null;
        }
        float[] hsv = new float[3];
        // The colour is the average of the real channel values that fell into the winning bucket,
        // so it is finer than the 16-level bucket itself.
        Color.RGBToHSV((int) (sumR[best] / count[best]), (int) (sumG[best] / count[best]), (int) (sumB[best] / count[best]), hsv);
        HsbColor color = new HsbColor();
        color.setH(hsv[0]);
        color.setS(hsv[1]);
        color.setB(hsv[2]);
        return color;
    }

    /**
     * Moves a frame back inside the photo without resizing it. A frame larger than the photo on
     * one axis still overhangs one side.
     */
    private void clampFrame(RectF frame) {
        if (bitmap == null) {
            return;
        }
        float dx = 0, dy = 0;
        if (frame.left < 0) dx = -frame.left;
        else if (frame.right > bitmap.getWidth()) dx = bitmap.getWidth() - frame.right;
        if (frame.top < 0) dy = -frame.top;
        else if (frame.bottom > bitmap.getHeight()) dy = bitmap.getHeight() - frame.bottom;
        frame.offset(dx, dy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (bitmap != null && bitmap.getWidth() > 0) {
            // Height that keeps the photo's aspect ratio at this width. Example: width 1080 with a
            // 1200x900 photo gives 810.
            int wanted = (int) ((float) width * bitmap.getHeight() / bitmap.getWidth());
            // An unspecified or zero height takes the aspect height, AT_MOST takes the smaller of
            // the two, and EXACTLY keeps the parent's size, which updateScale then fits into.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
                height = wanted;
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, wanted);
            }
        } else if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With no photo, any height that is not EXACTLY becomes equal to the width, making the
            // view square.
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    private void updateScale() {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // Uses the smaller of the two ratios, so the whole photo stays visible; offsetY here and
        // offsetX below centre it.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
    }

    private float offsetX() {
        // Computed from the current scale on each call rather than stored.
        return bitmap == null ? 0 : (getWidth() - bitmap.getWidth() * scale) / 2f;
    }

    private void toView(RectF frame, RectF out) {
        float ox = offsetX();
        out.set(ox + frame.left * scale, offsetY + frame.top * scale, ox + frame.right * scale, offsetY + frame.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateScale();
        float ox = offsetX();
        drawRect.set(ox, offsetY, ox + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        // The photo is drawn and dimmed here; each frame's area is then drawn again, clipped to
        // the frame, so it shows undimmed.
        canvas.drawRect(drawRect, shadePaint);
        // The active frame follows the skin's theme colour; all other frames are white.
        int active = SkinCompatResources.getColor(getContext(), R.color.theme_color);
        RectF view = new RectF();
        for (int i = 0; i < frames.size(); i++) {
            toView(frames.get(i), view);
            canvas.save();
            canvas.clipRect(view);
            canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            canvas.restore();
            framePaint.setColor(i == activeIndex ? active : Color.WHITE);
            canvas.drawRect(view, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                RectF view = new RectF();
                // Topmost frame under the finger becomes active.
                for (int i = frames.size() - 1; i >= 0; i--) {
                    toView(frames.get(i), view);
                    if (view.contains(event.getX(), event.getY())) {
                        activeIndex = i;
                        dragging = true;
                        break;
                    }
                }
                // Recorded even when no frame is hit, so the first move has a starting point.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                // ACTION_DOWN is consumed whenever a bitmap is set; otherwise the view would
                // receive no move events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging && activeIndex >= 0 && activeIndex < frames.size() && scale > 0) {
                    RectF frame = frames.get(activeIndex);
                    // Finger movement in view pixels is divided by scale so the frame moves the
                    // same distance in bitmap pixels.
                    frame.offset((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    clampFrame(frame);
                    lastX = event.getX();
                    lastY = event.getY();
                    // Stops a scrolling parent from taking over the gesture while a frame is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
