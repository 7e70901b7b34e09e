/*
 * Draws one decoded banner bitmap centred in a square view, choosing the image from the current
 * percent. onMeasure forces the height to equal the measured width, and onLayout records that
 * size, which drawBanner then uses to centre the bitmap. setPercent stores the value and
 * invalidates the view, so the next onDraw picks the banner again. The image is looked up by name
 * through SkinImageLoader and decoded from resources on every draw. The four paints are only
 * created and set to anti-alias.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import app.util.SkinImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterCubeView extends BaseView {

    /**
     * Filled in by onLayout and read by drawBanner for centring, so they stay 0 until the first
     * layout.
     */
    public int viewWidth;
    public int viewHeight;
    public int halfWidth;
    public int halfHeight;

    /**
     * A fraction from 0 to 1. The default 0.4f selects data_banner_5, because 0.4f equals 40 /
     * 100f and each lower bound is inclusive.
     */
    public float percent = 0.4f;

    public Paint bannerPaint;
    public Rect srcRect;
    public Rect dstRect;
    public Paint borderPaint;
    public Paint fillPaint;
    public Paint shadowPaint;

    public Context context;

    public CenterCubeView(Context context) {
        super(context);
        initBannerPaint();
        initBorderPaint();
        initFillPaint();
        initShadowPaint();
        // Kept for drawBanner's skin lookup. The init calls before this line run while the field
        // is still null, so they must not read it.
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBannerPaint();
        initBorderPaint();
        initFillPaint();
        initShadowPaint();
        this.context = context;
    }

    public CenterCubeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBannerPaint();
        initBorderPaint();
        initFillPaint();
        initShadowPaint();
        this.context = context;
    }

    /**
     * Picks one of ten banner images by the current percent, in steps of 10%.
     */
    public final void drawBanner(Canvas canvas) {

        // A new bitmap is decoded on each call. Nothing is cached between draws.
        Bitmap bitmap;
        if (percent >= 0 && percent < 10 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_1", context));
        } else if (percent >= 10 / 100f && percent < 20 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_2", context));
        } else if (percent >= 20 / 100f && percent < 30 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_3", context));
        } else if (percent >= 30 / 100f && percent < 40 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_4", context));
        } else if (percent >= 40 / 100f && percent < 50 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_5", context));
        } else if (percent >= 50 / 100f && percent < 60 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_6", context));
        } else if (percent >= 60 / 100f && percent < 70 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_7", context));
        } else if (percent >= 70 / 100f && percent < 80 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_8", context));
        } else if (percent >= 80 / 100f && percent < 90 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_9", context));
        } else if (percent >= 90 / 100f) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_10", context));
        } else {
            // This is reached only for a negative or NaN percent, since every other value matches
            // a range above. Such values fall back to the first banner.
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    new SkinImageLoader().getDrawableIdentifier("data_banner_1", context));
        }

        int width1 = bitmap.getWidth();
        int height1 = bitmap.getHeight();
        // srcRect covers the whole bitmap. dstRect is the same size, shifted by half the size
        // difference, so the bitmap is centred and any overflow is cropped evenly on both sides.
        srcRect = new Rect(0, 0, width1, height1);
        // With a 300 px view and a 200 px bitmap, left1 = 50, so dstRect spans 50 to 250
        // horizontally.
        int left1 = (viewWidth - bitmap.getWidth()) / 2;
        int top1 = (viewHeight - bitmap.getHeight()) / 2;
        dstRect = new Rect(left1, top1, width1 + left1, height1 + top1);
        // A null Paint draws with default settings. bannerPaint is not used here.
        canvas.drawBitmap(bitmap,srcRect,dstRect,null);
    }

    /**
     * Like the other three init methods, this builds an anti-aliased paint with no other settings.
     */
    public final void initBannerPaint() {
        bannerPaint = new Paint();
        bannerPaint.setAntiAlias(true);
    }

    public final void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    public final void initShadowPaint() {
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
    }


    public final void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBanner(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With onMeasure making the view square, viewHeight equals viewWidth here, and the halves
        // are their integer halves.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        halfWidth = viewWidth / 2;
        halfHeight = viewHeight / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced by the measured width, so the view is always square, whatever
        // height the parent allowed.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // invalidate schedules onDraw, which runs the percent ranges again and may switch the
        // banner.
        invalidate();
    }

}
