// Stand-in for skin-support-appcompat's androidx.appcompat.app.SkinAppCompatDelegateImpl: an AppCompat delegate whose view factory asks the skin inflaters first.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();

    private final Activity activity;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = activity;
    }

    /** One delegate per activity, kept until the activity is destroyed. */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (DELEGATES) {
            AppCompatDelegate delegate = DELEGATES.get(activity);
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                DELEGATES.put(activity, delegate);
            }
            return delegate;
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        View view = manager != null ? manager.createView(context, name, attrs) : null;
        if (view == null) {
            view = super.createView(parent, name, context, attrs);
        }
        if (view != null && manager != null) {
            manager.track(view, context, attrs);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (DELEGATES) {
            DELEGATES.remove(activity);
        }
    }
}
