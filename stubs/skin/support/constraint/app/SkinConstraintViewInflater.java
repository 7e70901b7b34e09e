// Stand-in for skin-support's skin.support.constraint.app.SkinConstraintViewInflater: inflates ConstraintLayout tags (their resources are tracked for skin changes).
package skin.support.constraint.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("androidx.constraintlayout.widget.ConstraintLayout".equals(name)) {
            // The library returns a skin-aware ConstraintLayout subclass, not plain
            // ConstraintLayout.
            return new ConstraintLayout(context, attrs);
        }
        return null;
    }
}
