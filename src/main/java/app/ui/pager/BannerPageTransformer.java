/*
 * Stacks pager pages as cards. A page moving left fades as its position heads to -1. Pages up to
 * three positions to the right are shrunk by offset dp per position about their centre, then
 * pulled back behind the current page so each one sticks out by spacing dp per position. Pages
 * further right are left untouched.
 */
package app.ui.pager;

import app.util.DensityUtils;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class BannerPageTransformer extends BasePageTransformer {
    /**
     * Width in dp taken off a back page for each position it is away from the current one.
     */
    public int offset = 72;
    /**
     * Extra dp a back page is pushed right for each position, so stacked cards show their edges.
     */
    public int spacing = 14;
    public Context context;

    public BannerPageTransformer(Context context) {
        this.context = context;
    }

    @Override
    public void transformPage(View view, float position) {
        // Alpha is 1 at position 0 and 0 at -1, so a page fades out as it scrolls off to the left.
        if (position <= 0.0f) {
            view.setAlpha(-Math.abs(position) + 1);
            Log.e("onTransform  ****1 ", "position <= 0.0f ==>" + position);
            view.setTranslationX(0);
            view.setClickable(true);

            float distance = ((float) (view.getWidth() - DensityUtils.dpToPx(context,offset * position)) / view.getWidth());
            view.setTranslationX(view.getWidth() * -position + 0.5f * (view.getWidth() * (1 - distance)) + DensityUtils.dpToPx(context,spacing) * position);

        } else if (position <= 3) {
            Log.e("onTransform   ****2 ", "position <= 3.0f ==>" + position);
            // Width is 0 before layout; skipping then avoids dividing by zero when computing the
            // scale.
            if (view.getWidth() != 0) {
                // Scale factor, e.g. if offset * position comes to 200 px on a 1000 px page,
                // distance is 0.8.
                float distance = ((float) (view.getWidth() - DensityUtils.dpToPx(context,offset * position)) / view.getWidth());
                Log.d("TAG", "scale: ****4 "+distance);
                view.setAlpha(1);
                view.setClickable(false);
                view.setPivotX(view.getWidth() / 2.0f);
                view.setPivotY(view.getHeight() / 2.0f);
                view.setScaleX(distance);
                view.setScaleY(distance);
                float result = view.getWidth() * -position + 0.5f * (view.getWidth() * (1 - distance))+ DensityUtils.dpToPx(context,spacing) * position;
                Log.d("TAG", "onTransform: ****3 "+result);

                // The width * -position term cancels the pager's own offset. The half-shrink term
                // moves the scaled right edge back to the front page's right edge, and spacing
                // then pushes it out. With width 1000, distance 0.8 and position 1 this gives
                // -1000 + 100 + the spacing in px.
                view.setTranslationX(view.getWidth() * -position + 0.5f * (view.getWidth() * (1 - distance)) + DensityUtils.dpToPx(context,spacing) * position);
            }
        }
    }}
