// Stand-in for skin-support's skin.support.widget.SkinCompatTextView: a text view that re-reads its text colour and background on a skin change.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Unlike skin-support, this stub overrides neither setBackgroundResource nor setTextAppearance, so
 * ids set from code after construction are never tracked.
 */
public class SkinCompatTextView extends AppCompatTextView implements SkinCompatSupportable {
    private final int[] skinIds;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinIds = SkinCompatManager.readIds(context, attrs);
        if (SkinCompatResources.getInstance().hasOverrides()) {
            applySkin();
        }
    }

    @Override
    public void applySkin() {
        SkinCompatManager.applyIds(this, new int[]{skinIds[0], skinIds[1], 0});
    }
}
