/*
 * Base Fragment for screens that report Firebase Analytics events and show a LoadingDialog.
 * onAttach records the host activity, and getContext falls back to the application when there is
 * none. initAnalytics must run after attach so that analytics is set, or every log call skips
 * sending. logEvent and logEventWithStay build a Bundle from the current user in DataManager. Each
 * call either returns quietly or prints any exception, so tracking never reaches the caller.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.data.DataManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import dialog.LoadingDialog;

public class AnalyticsFragment extends Fragment {


    public LoadingDialog loadingDialog;

    public FirebaseAnalytics analytics;

    /**
     * This class never sets these; callers fill them before logEventWithStay, which sends both
     * values and their difference.
     */
    public  long startTime;
    public long endTime;

    public FragmentActivity hostActivity;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Dismisses the dialog if one exists, then runs the onLoadDone hook that subclasses override.
     */
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            onLoadDone();
        }
    };

    public static LoadingDialog getLoadingDialog(AnalyticsFragment fragment) {
        return fragment.loadingDialog;
    }

    @Override
    public Context getContext() {
        // hostActivity is set in onAttach and never cleared here, so before the first attach the
        // application instance is returned, and after detach the old activity still is.
        if (hostActivity == null) {
            return HitFitApplication.getInstance();
        }
        return hostActivity;
    }

    public void dismissLoadingDelayed() {
        try {
            // Cancels any pending dismissTask, so onLoadDone will not run from it; the replacement
            // below only closes the dialog, 1000 ms later, and calls no hook.
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached so getContext has an activity without calling getActivity again.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void initAnalytics() {
        // Creates the instance once; before attach getActivity is null, analytics stays null and
        // logEvent later drops events without an error.
        if (analytics == null && getActivity() != null) {
            analytics = FirebaseAnalytics.getInstance(getActivity());
        }
    }


    /**
     * Called after the loading dialog has been dismissed.
     */
    public void onLoadDone() {

    }


    /**
     * 埋点事件
     * @param it_event
     */
    public void logEvent(String it_event) {

        try {
            UserInfo2 userInfo =   DataManager.getInstance().getCurrentUser();
            // Events need a signed-in user with a web id; without one nothing is sent.
            if (userInfo == null || userInfo.getWebId() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id",userInfo.getWebId());
            // Gender is sent as text: true becomes "1", false becomes "2".
            bundle.putString("gender", userInfo.getGender()?"1":"2");
            // A null birthday throws here; the catch below prints it and the event is dropped.
            bundle.putString("birth",userInfo.getBirthday().toString());
            if(analytics != null) {
                // The user id is set before each event so Firebase links the event to this web id.
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(it_event, bundle);
            }
        }catch (Exception e) {e.printStackTrace();}

    }

    /**
     * 埋点事件，附带停留时长
     * @param it_event
     */

    public void logEventWithStay(String it_event) {

        try {
            UserInfo2 userInfo =   DataManager.getInstance().getCurrentUser();
            if (userInfo == null || userInfo.getWebId() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id",userInfo.getWebId());
            bundle.putString("gender", userInfo.getGender()?"1":"2");
            bundle.putString("birth",userInfo.getBirthday().toString());
            // stay is endTime minus startTime in the callers' units, e.g. start 1000 and end 4500
            // give stay 3500; unset fields are 0.
            bundle.putLong("start_time", startTime);
            bundle.putLong("end_time", endTime);
            bundle.putLong("stay", endTime - startTime);
            if(analytics != null) {
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(it_event, bundle);
            }
        }catch (Exception e) {e.printStackTrace();}

    }
}
