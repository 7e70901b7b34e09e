// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable library): an ImageView that animates GIF sources.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startIfAnimatable(getDrawable());
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startIfAnimatable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        startIfAnimatable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Unlike the library's GifImageView, this does not decode a GIF resource into an animated
        // drawable; only already-animatable drawables start.
        super.setImageResource(resId);
        startIfAnimatable(getDrawable());
    }

    private static void startIfAnimatable(Drawable drawable) {
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }
}
