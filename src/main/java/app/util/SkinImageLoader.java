/*
 * Resolves and loads skinned images. getDrawableIdentifier prefers a drawable whose name carries
 * the current watch-face style as a suffix. The load methods prefer a file path from the
 * SkinManager's id-to-path map and fall back to the bundled resource id when there is no map or no
 * non-blank path. Images are loaded with Glide as GIFs or bitmaps into an ImageView, optionally
 * with rounded corners or a single GIF loop. Every load method uses the same fallback order, so a
 * skin only needs files for the drawables it overrides.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinManager;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.HashMap;

import app.ui.DisplayUtil;

public class SkinImageLoader {


    public int getDrawableIdentifier(String drawableName,Context mContext) {
        // The current style value is turned back into a WatchFaceStyle and then into its name; a
        // blank name skips the styled lookup.
        String styleName = WatchFaceStyle.getNameByValue(WatchFaceStyle.valueOf(SkinStyleManager.getInstance().getCurrentStyle()));
        if (!FormatUtils.isBlank(styleName)){
            // For drawableName "btn", the styled candidate is "btn_" followed by the style name.
            String targetName = drawableName + "_" + styleName;
            int targetId = mContext.getResources().getIdentifier(targetName, "drawable", mContext.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, which sends the lookup on to
            // the plain name.
            if (targetId != 0) {
                return targetId;
            }
        }

        String targetName = drawableName;
        // This may itself return 0 if neither name exists, and the caller then receives 0.
        return mContext.getResources().getIdentifier(targetName, "drawable", mContext.getPackageName());
    }

    public void loadSkinGif(Context context, int drawableId, ImageView view) {

        // Skipping the memory cache makes each call decode the image again instead of reusing an
        // in-memory copy.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The cast holds because the request is built with asGif, so the resource is a
                // GifDrawable.
                return handleGif((GifDrawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            private boolean handleGif(GifDrawable gifDrawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                // A loop count of 1 plays the animation once.
                gifDrawable.setLoopCount(1);
                // Returning false lets Glide put the drawable into the target as usual.
                return false;
            }
        };
        // The map is keyed by resource id, so the same id serves both as the lookup key and as the
        // fallback model.
        HashMap<Integer, String> drawablePaths = SkinManager.getInstance().getDrawablePaths();
        if (drawablePaths != null) {
            String drawablePath = drawablePaths.get(drawableId);
            // A path that is present but blank counts as missing.
            if (!FormatUtils.isBlank(drawablePath)) {
                Glide.with(context)
                        .asGif()
                        .apply(requestOptions)
                        .listener(requestListener)
                        .load(drawablePath)
                        .into(view);
                return;
            }

        }
        // Fallback: loads the bundled resource by its id.
        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(requestListener)
                .load(drawableId)
                .into(view);

    }

    public void loadSkinBitmap(Context context, int drawableId, ImageView view) {
        // Bitmap loading needs no listener, since there is no loop count to set.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);;
        HashMap<Integer, String> drawablePaths = SkinManager.getInstance().getDrawablePaths();
        if (drawablePaths != null) {
            String drawablePath = drawablePaths.get(drawableId);
            if (!FormatUtils.isBlank(drawablePath)) {
                Glide.with(context)
                        .asBitmap()
                        .apply(requestOptions)
                        .load(drawablePath)
                        .into(view);
                return;
            }
        }
        Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .load(drawableId)
                .into(view);


    }

    public void loadRoundedSkinGif(Context context, int drawableId, ImageView view) {
        // Corners are rounded by 20 dp converted to pixels. Unlike the other loaders, this request
        // does not skip the memory cache.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20.0F, HitFitApplication.getInstance())));
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleGif((GifDrawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            // Returns false without touching the drawable, so the GIF keeps the loop count it was
            // decoded with.
            private boolean handleGif(GifDrawable gifDrawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        HashMap<Integer, String> drawablePaths = SkinManager.getInstance().getDrawablePaths();
        if (drawablePaths != null) {
            String drawablePath = drawablePaths.get(drawableId);
            if (!FormatUtils.isBlank(drawablePath)) {
                Glide.with(context)
                        .asGif()
                        .apply(requestOptions)
                        .listener(requestListener)
                        .load(drawablePath)
                        .into(view);
                return;
            }
        }
        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(requestListener)
                .load(drawableId)
                .into(view);
    }


    public void loadSkinGifNoLoop(Context context, int drawableId, ImageView view) {
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);;
        RequestListener requestListener = new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleGif((GifDrawable) resource, model, target, dataSource, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            // The loop count is left untouched here as well.
            private boolean handleGif(GifDrawable gifDrawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        };
        HashMap<Integer, String> drawablePaths = SkinManager.getInstance().getDrawablePaths();
        if (drawablePaths != null) {
            String drawablePath = drawablePaths.get(drawableId);
            if (!FormatUtils.isBlank(drawablePath)) {
                Glide.with(context)
                        .asGif()
                        .apply(requestOptions)
                        .listener(requestListener)
                        .load(drawablePath)
                        .into(view);
                return;
            }
        }
        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(requestListener)
                .load(drawableId)
                .into(view);
    }

}
