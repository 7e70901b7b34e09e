/*
 * Plays a GIF decoded by Glide once and reports when it ends. requestListener receives the loaded
 * GifDrawable, stores it in gifDrawable and starts it through playGif and startAnimation.
 * startAnimation registers a one-shot animation callback that calls the GifListener when playback
 * finishes. Only onResourceReady sets gifDrawable, so startAnimation depends on that callback
 * having run first.
 */
package app.gif;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GifLoader {
    public GifDrawable gifDrawable;
    public GifListener listener;
    public RequestListener requestListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // Returning false lets Glide go on with its usual failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            gifDrawable = resource;
            playGif(GifLoader.this);
            // Returning false lets Glide still deliver the drawable to the target, so it is shown
            // while it plays.
            return false;
        }
    };

    public final void startAnimation() {
        // Play the GIF once and notify the listener when it has finished
        gifDrawable.setLoopCount(1);
        gifDrawable.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                gifDrawable.unregisterAnimationCallback(this);
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
        gifDrawable.start();
    }

    public static void playGif(GifLoader gifLoader) {
        gifLoader.startAnimation();

    }

    public void setListener(GifListener listener) {
        this.listener = listener;
    }
}
