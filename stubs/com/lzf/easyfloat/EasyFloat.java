// Stand-in for EasyFloat's com.lzf.easyfloat.EasyFloat: shows a layout in a system overlay window, found again by its tag.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatWindow> WINDOWS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int startedActivities;
    private static boolean lifecycleWatched;

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the float window with this tag, if shown. */
    public static void dismiss(String tag) {
        runOnMain(() -> {
            FloatWindow window = WINDOWS.remove(tag == null ? DEFAULT_TAG : tag);
            if (window != null) {
                window.remove();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static void watchLifecycle(Context context) {
        if (lifecycleWatched || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        lifecycleWatched = true;
        // Created from a user action, so the app is taken to be in the foreground until told otherwise.
        startedActivities = 1;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) {
                if (startedActivities++ == 0) {
                    updateVisibility(true);
                }
            }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    updateVisibility(false);
                }
            }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    private static void updateVisibility(boolean foreground) {
        for (FloatWindow window : WINDOWS.values()) {
            boolean visible = window.pattern == ShowPattern.ALL_TIME
                    || (window.pattern == ShowPattern.FOREGROUND) == foreground;
            window.setVisible(visible);
        }
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        /**
         * The default pattern here is FOREGROUND, whereas EasyFloat defaults to CURRENT_ACTIVITY,
         * which this stub does not have.
         */
        private ShowPattern pattern = ShowPattern.FOREGROUND;
        private String tag = DEFAULT_TAG;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Creates the window; createdResult reports failure when the overlay permission is missing or the tag is taken. */
        public void show() {
            runOnMain(() -> {
                if (WINDOWS.containsKey(tag)) {
                    if (callbacks != null) {
                        callbacks.createdResult(false, "Tag exception. You need to set different EasyFloat tag.", null);
                    }
                    return;
                }
                // Without the overlay permission this stub only reports failure, while EasyFloat
                // first asks the user for the permission and creates the window once it is
                // granted.
                if (!PermissionUtils.checkPermission(context)) {
                    if (callbacks != null) {
                        callbacks.createdResult(false, "No permission exception. You need to turn on overlay permissions.", null);
                    }
                    return;
                }
                watchLifecycle(context);
                FloatWindow window = new FloatWindow(this);
                try {
                    window.add();
                } catch (RuntimeException e) {
                    if (callbacks != null) {
                        callbacks.createdResult(false, String.valueOf(e.getMessage()), null);
                    }
                    return;
                }
                WINDOWS.put(tag, window);
                if (callbacks != null) {
                    callbacks.createdResult(true, null, window.view);
                }
            });
        }
    }

    private static final class FloatWindow {
        final ShowPattern pattern;
        final OnFloatCallbacks callbacks;
        final WindowManager windowManager;
        final WindowManager.LayoutParams params;
        final View view;
        final boolean dragEnable;

        FloatWindow(Builder b) {
            Context app = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
            this.pattern = b.pattern;
            this.callbacks = b.callbacks;
            this.dragEnable = b.dragEnable;
            this.windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            this.view = LayoutInflater.from(b.context).inflate(b.layoutId, null, false);
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            // Only the horizontal part of the given gravity is kept and the window is always
            // pinned to the top, so a vertical gravity such as bottom or center is ignored here,
            // unlike EasyFloat, which places the window by the full gravity.
            params.gravity = Gravity.TOP | (b.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
            params.x = b.offsetX;
            params.y = b.offsetY;
            view.setOnTouchListener(new View.OnTouchListener() {
                float lastX;
                float lastY;
                boolean dragged;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (callbacks != null) {
                        callbacks.touchEvent(v, event);
                    }
                    if (!dragEnable) {
                        return true;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            dragged = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int dx = (int) (event.getRawX() - lastX);
                            int dy = (int) (event.getRawY() - lastY);
                            lastX = event.getRawX();
                            lastY = event.getRawY();
                            if (dx != 0 || dy != 0) {
                                dragged = true;
                                boolean end = (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END
                                        || (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
                                params.x += end ? -dx : dx;
                                params.y += dy;
                                if (v.isAttachedToWindow()) {
                                    windowManager.updateViewLayout(v, params);
                                }
                                if (callbacks != null) {
                                    callbacks.drag(v, event);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (dragged && callbacks != null) {
                                callbacks.dragEnd(v);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        void add() {
            windowManager.addView(view, params);
            boolean foreground = startedActivities > 0;
            if (pattern == ShowPattern.BACKGROUND && foreground || pattern == ShowPattern.FOREGROUND && !foreground) {
                view.setVisibility(View.GONE);
            }
        }

        void setVisible(boolean visible) {
            int target = visible ? View.VISIBLE : View.GONE;
            if (view.getVisibility() == target) {
                return;
            }
            view.setVisibility(target);
            if (callbacks != null) {
                if (visible) {
                    callbacks.show(view);
                } else {
                    callbacks.hide(view);
                }
            }
        }

        void remove() {
            if (view.isAttachedToWindow()) {
                windowManager.removeView(view);
            }
            if (callbacks != null) {
                callbacks.dismiss();
            }
        }
    }
}
