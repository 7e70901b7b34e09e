// Stand-in for skin-support's skin.support.app.SkinAppCompatViewInflater: inflates TextView tags as skin-aware text views.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatTextView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Only TextView tags; the library's inflater covers many more widgets.
        if ("TextView".equals(name) || "androidx.appcompat.widget.AppCompatTextView".equals(name)) {
            return new SkinCompatTextView(context, attrs);
        }
        return null;
    }
}
