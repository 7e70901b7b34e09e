// Stand-in for skin-support's skin.support.design.app.SkinMaterialViewInflater: inflates Material view tags (their resources are tracked for skin changes).
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Builds plain Material views for three tags only, while skin-support returns its own
        // skin-aware SkinMaterial subclasses for these tags.
        switch (name) {
            case "com.google.android.material.tabs.TabLayout":
                return new TabLayout(context, attrs);
            case "com.google.android.material.floatingactionbutton.FloatingActionButton":
                return new FloatingActionButton(context, attrs);
            case "com.google.android.material.bottomnavigation.BottomNavigationView":
                return new BottomNavigationView(context, attrs);
            default:
                return null;
        }
    }
}
