// Stand-in for skin-support's skin.support.app.SkinCardViewInflater: inflates CardView tags (their resources are tracked for skin changes).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("androidx.cardview.widget.CardView".equals(name)) {
            // The library creates a skin-aware card view instead.
            return new CardView(context, attrs);
        }
        return null;
    }
}
