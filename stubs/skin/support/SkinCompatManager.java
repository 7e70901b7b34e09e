// Stand-in for skin-support's skin.support.SkinCompatManager: keeps the app's built-in skin and re-applies resources to views on a skin change.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Nothing is loaded from outside the app: a skin name only selects built-in resources named
 * "<entry>_<skin>" (strategy 1) or "<skin>_<entry>" (strategy 2); missing ones fall back to the
 * default resource. User overrides come from SkinCompatUserThemeManager.
 */
public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    /**
     * The library also has an assets strategy numbered 0 that loads skin packages from assets;
     * this stub has neither that constant nor a loader for it.
     */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;

    private static volatile SkinCompatManager instance;

    private final Context appContext;
    private final List<SkinLayoutInflater> inflaters = new CopyOnWriteArrayList<>();
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Map<View, int[]> trackedViews = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SkinCompatManager(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /** Initialises the manager and follows the application's activities so a skin change reaches them (and their window backgrounds). */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatManager manager = init(application);
        // Unlike the library's activity lifecycle hook, this callback installs no layout inflater
        // factory on the activity, so the registered inflaters are not used by it.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (manager.activities) { manager.activities.add(activity); }
                updateWindowBackground(activity);
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                synchronized (manager.activities) { manager.activities.remove(activity); }
            }
        });
        return manager;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        if (inflater != null) {
            inflaters.add(inflater);
        }
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return inflaters;
    }

    /** Applies the skin that is current (the default one unless loadSkin(name, strategy) chose another). */
    public SkinCompatManager loadSkin() {
        // The library's no-argument loadSkin reloads the skin saved in its preferences; this stub
        // keeps no saved skin and only re-applies the current one.
        notifyUpdateSkin();
        return this;
    }

    public SkinCompatManager loadSkin(String skinName, int strategy) {
        // Unlike the library, which loads on a background task, this sets the skin synchronously
        // before notifying.
        SkinCompatResources.getInstance().setSkin(skinName, strategy);
        notifyUpdateSkin();
        return this;
    }

    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_NONE);
    }

    public String getCurSkinName() {
        return SkinCompatResources.getInstance().getSkinName();
    }

    /** Asks the registered inflaters for a view of this name; null when none of them makes it. */
    public View createView(Context context, String name, AttributeSet attrs) {
        for (SkinLayoutInflater inflater : inflaters) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Remembers the text colour, background and image resources a view was inflated with. */
    public void track(View view, Context context, AttributeSet attrs) {
        if (view == null || attrs == null) {
            return;
        }
        int[] ids = readIds(context, attrs);
        if (ids[0] == 0 && ids[1] == 0 && ids[2] == 0) {
            return;
        }
        synchronized (trackedViews) {
            trackedViews.put(view, ids);
        }
        if (SkinCompatResources.getInstance().hasOverrides()) {
            applyIds(view, ids);
        }
    }

    /** Reads android:textColor, android:background and android:src (ids in ascending order). */
    public static int[] readIds(Context context, AttributeSet attrs) {
        int[] ids = new int[3];
        if (attrs == null) {
            return ids;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.background, android.R.attr.src});
        try {
            ids[0] = a.getResourceId(0, 0);
            ids[1] = a.getResourceId(1, 0);
            ids[2] = a.getResourceId(2, 0);
        } finally {
            a.recycle();
        }
        return ids;
    }

    /** Sets the current skin's values for the given text colour / background / image ids. */
    public static void applyIds(View view, int[] ids) {
        Context context = view.getContext();
        try {
            if (ids[0] != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(SkinCompatResources.getColorStateList(context, ids[0]));
            }
            if (ids[1] != 0) {
                view.setBackground(SkinCompatResources.getDrawable(context, ids[1]));
            }
            if (ids[2] != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(SkinCompatResources.getDrawable(context, ids[2]));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Re-applies resources to tracked views and calls applySkin on skin-aware activities and views. */
    public void notifyUpdateSkin() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::notifyUpdateSkin);
            return;
        }
        List<Map.Entry<View, int[]>> views;
        synchronized (trackedViews) {
            views = new ArrayList<>(trackedViews.entrySet());
        }
        for (Map.Entry<View, int[]> entry : views) {
            applyIds(entry.getKey(), entry.getValue());
        }
        List<Activity> current;
        synchronized (activities) {
            current = new ArrayList<>(activities);
        }
        for (Activity activity : current) {
            updateWindowBackground(activity);
            if (activity instanceof SkinCompatSupportable) {
                ((SkinCompatSupportable) activity).applySkin();
            }
            if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
                applyToTree(activity.getWindow().peekDecorView());
            }
        }
    }

    /** Sets the current skin's value for the theme's android:windowBackground when that is an app resource (framework ones are left). */
    static void updateWindowBackground(Activity activity) {
        if (activity.getWindow() == null) {
            return;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int resId;
        try {
            resId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        if (resId == 0 || resId >>> 24 == 0x01) {
            return;
        }
        try {
            Drawable background = SkinCompatResources.getDrawable(activity, resId);
            if (background != null) {
                activity.getWindow().setBackgroundDrawable(background);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void applyToTree(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTree(group.getChildAt(i));
            }
        }
    }
}
