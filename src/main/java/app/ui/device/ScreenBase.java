/*
 * Base for a screen tied to one view, context and activity. Subclasses must supply refresh and may
 * override the empty onEvent, onRelease and onResume hooks.
 */
package app.ui.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class ScreenBase{

    public Context context;
    public Activity activity;
    public View view;
    public ScreenBase(View view, Context context, Activity activity){
       this.context = context;
       this.activity = activity;
       this.view = view;
    }

    abstract public void refresh();

    /**
     * Does nothing by default; the meaning of event codes and payloads is left to subclasses.
     */
    public void onEvent(int event, Object o) {

    }

    public void onRelease() {

    }

    public void onResume() {
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        return view;
    }
}
