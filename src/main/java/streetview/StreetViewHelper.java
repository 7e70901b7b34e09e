/*
 * Puts off creating the Street View panorama fragment delegate until both an activity and the
 * lifecycle helper's creation listener have been supplied; whichever comes last starts creation.
 * Callbacks requested before that are queued, then passed to the new delegate in request order and
 * cleared. Requests made afterwards go straight to the delegate.
 */
package streetview;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.zzca;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;
import java.util.List;

public final class StreetViewHelper extends DeferredLifecycleHelper {
    public OnDelegateCreatedListener listener;

    public final Fragment fragment;
    public Activity activity;
    // callbacks requested before the delegate exists
    public final List pendingCallbacks = new ArrayList<>();

    @Override
    public final void createDelegate(OnDelegateCreatedListener listener) {
        this.listener = listener;
        tryCreateDelegate();
    }

    public final void tryCreateDelegate() {
        // Needs both the activity and the listener, and skips creation when a delegate already
        // exists, so repeated calls do not create a second one.
        if (this.activity != null && this.listener != null && getDelegate() == null) {
            try {
                MapsInitializer.initialize(this.activity);
                IStreetViewPanoramaFragmentDelegate viewPanoramaCreator = zzca.zza(this.activity, null).zzh(ObjectWrapper.wrap(this.activity));
                this.listener.onDelegateCreated(new StreetViewDelegate(this.fragment, viewPanoramaCreator));
                // This relies on getDelegate() returning the delegate just passed to
                // onDelegateCreated.
                for (OnStreetViewPanoramaReadyCallback callback : (List<OnStreetViewPanoramaReadyCallback>) this.pendingCallbacks) {
                    ((StreetViewDelegate)getDelegate()).getStreetViewPanoramaAsync(callback);
                }
                this.pendingCallbacks.clear();
            } catch (RemoteException e) {
                // A RemoteException is rethrown unchecked. If Play services is unavailable, the
                // delegate stays null and queued callbacks remain queued.
                throw new RuntimeRemoteException(e);
            } catch (GooglePlayServicesNotAvailableException ignored) {
            }
        }
    }


    public final void getPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        if (getDelegate() != null) {
            ((StreetViewDelegate)this.getDelegate()).getStreetViewPanoramaAsync(callback);
        } else {
            this.pendingCallbacks.add(callback);
        }

    }

    public StreetViewHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the activity and retries delegate creation, which succeeds if createDelegate has
     * already provided the listener.
     */
    public static void attachActivity(StreetViewHelper helper, Activity activity) {
        helper.activity = activity;
        helper.tryCreateDelegate();
    }
}
