/*
 * Shows a blurred, tinted copy of another view. Each draw paints that view into a small
 * downsampled bitmap, blurs it with a RenderScript intrinsic, scales it back up at the other
 * view's offset, then fills the result with an overlay colour. updateBuffers rebuilds the bitmaps
 * and allocations when the downsample factor changes, the source size changes or a rebuild is
 * forced. The RenderScript context is destroyed on detach and recreated on reattach, which forces
 * that rebuild. Nothing is drawn until setBlurredView supplies a source.
 */
package com.dorlebex.hitfitpro.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.hitfitpro.R;

public class BlurringView3 extends View {

    /**
     * Shrink ratio for the offscreen copy; a factor of 10 renders it at one tenth of the size. It
     * must be above zero.
     */
    public int downsampleFactor;
    public int overlayColor;     // default #aaffffff
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Canvas bitmapCanvas;
    public Bitmap inputBitmap;
    public Bitmap outputBitmap;
    public Allocation outputAllocation;
    public Allocation inputAllocation;
    public View blurredView;
    /**
     * Source size at the last buffer build. updateBuffers compares it with the current size to
     * decide whether to rebuild.
     */
    public int lastWidth;
    public int lastHeight;
    /**
     * Forces updateBuffers to rebuild on its next call, even when the size is unchanged.
     */
    public boolean dirty;
    /**
     * Kept so onAttachedToWindow can apply the same radius to a newly created blur script.
     */
    private int blurRadius;

    public BlurringView3(Context context) {
        this(context, null);
    }

    public BlurringView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();
        int defaultOverlayColor = Color.parseColor("#AAFFFFFF");

        // Must come before setBlurRadius, which calls blurScript directly.
        initRenderScript(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PxBlurringView);
        setBlurRadius(a.getInt(R.styleable.PxBlurringView_blurRadius, 15));
        setDownsampleFactor(a.getInt(R.styleable.PxBlurringView_downsampleFactor, 10));
        setOverlayColor(a.getColor(R.styleable.PxBlurringView_overlayColor, defaultOverlayColor));
        a.recycle();
    }

    /**
     * Copies the input bitmap into its allocation, runs the blur into the output allocation, then
     * copies that back into outputBitmap. Needs a successful updateBuffers first.
     */
    public void blur() {
        inputAllocation.copyFrom(inputBitmap);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
    }

    public final void initRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        // The U8_4 element matches the ARGB_8888 bitmaps that updateBuffers creates.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Set the radius of the blur.
     */
    public void setBlurRadius(int radius) {
        blurRadius = radius;
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 and rejects others.
        blurScript.setRadius(radius);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setDownsampleFactor(int factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        // Only an actual change marks the buffers for rebuilding.
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true; // force a rebuild of the buffers
        }
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
    }

    public boolean updateBuffers() {
        int width = blurredView.getWidth();
        int height = blurredView.getHeight();

        if (bitmapCanvas == null || dirty || lastWidth != width || lastHeight != height) {
            dirty = false;
            lastWidth = width;
            lastHeight = height;

            // Example: width 1080 and factor 10 give 108, which stays 108 after rounding down and
            // becomes 112. Width 1075 gives 107, then 104, then 108. A size of 0 still yields 4,
            // so bitmaps are never empty.
            int scaledWidth = width / downsampleFactor;
            int scaledHeight = height / downsampleFactor;

            // Round both sizes down to a multiple of 4, then add 4.
            scaledWidth -= scaledWidth % 4;
            scaledWidth += 4;

            scaledHeight -= scaledHeight % 4;
            scaledHeight += 4;

            // Bitmaps are reused when the scaled size is unchanged. The canvas and allocations
            // below are still recreated, because the rebuild may follow a new RenderScript
            // context.
            if (outputBitmap == null ||
                    outputBitmap.getWidth() != scaledWidth ||
                    outputBitmap.getHeight() != scaledHeight) {

                inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (inputBitmap == null) {
                    return false;
                }

                outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                if (outputBitmap == null) {
                    return false;
                }
            }

            bitmapCanvas = new Canvas(inputBitmap);
            // Scaling lets the source view draw at full size while landing at 1/factor in the
            // small bitmap.
            bitmapCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
            inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        }

        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // renderScript is null only after a detach, because the constructor creates it.
        if (renderScript == null) {
            initRenderScript(getContext());
            setBlurRadius(blurRadius);
            dirty = true; // allocations belonged to the previous context
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderScript != null) {
            // Allocations made with this context cannot be used after it is destroyed, so
            // reattaching sets dirty.
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView != null) {
            if (updateBuffers()) {
                // Pre-fills with the source's solid background colour, or transparent otherwise,
                // so the previous frame is cleared before the source draws.
                if (blurredView.getBackground() != null && blurredView.getBackground() instanceof ColorDrawable) {
                    inputBitmap.eraseColor(((ColorDrawable) blurredView.getBackground()).getColor());
                } else {
                    inputBitmap.eraseColor(Color.TRANSPARENT);
                }

                blurredView.draw(bitmapCanvas);
                blur();

                canvas.save();
                // Offsets between the two views' positions in their parents; they place the
                // blurred image over the source.
                float originalViewX = blurredView.getX() - getX();
                float originalViewY = blurredView.getY() - getY();

                canvas.translate(originalViewX, originalViewY);
                // Scales back by the factor. Because of the +4 rounding the image can overshoot,
                // for example 112 x 10 = 1120 px for a 1080 px source.
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(outputBitmap, 0, 0, null);
                canvas.restore();
            }

            // The tint is drawn whenever a source is set, even when updateBuffers returned false.
            canvas.drawColor(overlayColor);
        }
    }

}
