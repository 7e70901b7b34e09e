/*
 * buildRequest applies a circle crop and caches all resources on disk, and every other instance
 * method forwards to it, so each entry point gives the same options. drawableToBitmap hands back a
 * BitmapDrawable's own bitmap and otherwise renders the drawable onto a new ARGB_8888 bitmap.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Avatar requests: circle-cropped and cached; plus drawable to bitmap conversion for map markers.
 */
public class GlideRequestHelper {

    /** Circle crop, all disk caching. The context is kept for the callers' signature. */
    public RequestBuilder<Drawable> buildRequest(Context context, RequestBuilder<Drawable> builder) {
        // apply merges these options into the builder's existing ones, and bitmapTransform makes
        // the circle crop the transformation.
        return builder.apply(RequestOptions.bitmapTransform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    /**
     * Returns exactly what buildRequest returns, as do the three methods below.
     */
    public RequestBuilder<Drawable> applyDefaults(Context context, RequestBuilder<Drawable> builder) {
        return buildRequest(context, builder);
    }

    public RequestBuilder<Drawable> applyTo(Context context, RequestBuilder<Drawable> builder) {
        return buildRequest(context, builder);
    }

    public RequestBuilder<Drawable> configure(Context context, RequestBuilder<Drawable> builder) {
        return buildRequest(context, builder);
    }

    public RequestBuilder<Drawable> withPlaceholder(Context context, RequestBuilder<Drawable> builder) {
        return buildRequest(context, builder);
    }

    /** Draws the drawable at its intrinsic size (1x1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable that holds a bitmap returns that same bitmap, without drawing a new
        // one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1; clamping to 1
        // keeps createBitmap from failing, so a ColorDrawable gives a 1x1 bitmap of its color.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing, or the drawable would paint at its old
        // bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }
}
