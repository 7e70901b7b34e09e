/*
 * Base Fragment for the main pages, which tracks whether its view exists, exposes its MainActivity
 * host and logs Firebase events. onCreateView marks the view visible and calls initView before
 * delegating, and onDestroyView clears the flag, so isViewReady is true only between those calls
 * while attached. Page switches and theme changes reach subclasses through the onPageChanged and
 * refreshPage hooks. logEvent follows the same user checks as AnalyticsFragment.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.data.DataManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.MainActivity;

import dialog.LoadingDialog;

public class BaseViewFragment extends Fragment {

    public LoadingDialog loadingDialog;

    public FirebaseAnalytics analytics;

    /**
     * True from onCreateView until onDestroyView; read by isViewReady.
     */
    public boolean viewVisible;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Dismisses the dialog if present, then runs the onViewReady hook.
     */
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            onViewReady();
        }
    };

    public static LoadingDialog getLoadingDialog(BaseViewFragment fragment) {
        return fragment.loadingDialog;
    }

    public void onViewShown() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initView so an override of initView already sees isViewReady as true once
        // attached.
        viewVisible = true;
        initView();
        // The base Fragment returns null here unless it was built with a layout id, so subclasses
        // supply the view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewVisible = false;

    }

    public void onPageChanged(int pageIndex) {}

    /** MainActivity's bottom-bar switch: shows page pageIndex as onPageChanged does. */
    public void doChange(int pageIndex) {
        onPageChanged(pageIndex);
    }

    /** Re-applies the current skin and rebuilds the content; pages override it. */
    public void refreshPage() {}

    /** Called by MainActivity on every top page after the theme changed. */
    public void changeThemeBack() {
        refreshPage();
    }

    public boolean isViewReady() {
        // Needs both an attached context and a created view; either missing makes it false.
        return getContext() != null && viewVisible;
    }

    public MainActivity getMainActivity() {
        // Returns null when detached or hosted by any other activity, so callers must check the
        // result.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return (MainActivity)getActivity();
        }
        return null;
    }

    /**
     * 初始化View
     */

    public void initView() {
        Log.d("dev_test", "initView: **");
    }


    /**
     * Called after the loading dialog has been dismissed.
     */
    public void onViewReady() {

    }


    /**
     * 埋点事件
     * @param it_event
     */
    public void logEvent(String it_event) {

        try {
            UserInfo2 userInfo =   DataManager.getInstance().getCurrentUser();
            // No event is sent without a user and web id; any exception, such as a null birthday,
            // is printed and swallowed.
            if (userInfo == null || userInfo.getWebId() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id",userInfo.getWebId());
            bundle.putString("gender", userInfo.getGender()?"1":"2");
            bundle.putString("birth",userInfo.getBirthday().toString());
            // analytics is never assigned in this class, so a subclass must set it or nothing is
            // logged.
            if(analytics != null) {
                analytics.setUserId(userInfo.getWebId());
                analytics.logEvent(it_event, bundle);
            }
        }catch (Exception e) {e.printStackTrace();}

    }

}
