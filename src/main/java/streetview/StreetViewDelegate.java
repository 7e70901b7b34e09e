/*
 * Forwards each lifecycle call from a street-view fragment to an
 * IStreetViewPanoramaFragmentDelegate, in the order the fragment receives them. Every remote call
 * that throws RemoteException is rethrown as the unchecked RuntimeRemoteException, so the
 * lifecycle methods keep their plain signatures and a failure reaches the caller instead of being
 * swallowed. The fragment itself is used only in onCreate, to supply its arguments when there is
 * no saved state. Inflaters, containers and views cross to the delegate wrapped in ObjectWrapper,
 * and onInflate is empty, so inflation attributes never reach the delegate.
 */
package streetview;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate;
import com.google.android.gms.maps.internal.StreetViewLifecycleDelegate;
import com.google.android.gms.maps.model.RuntimeRemoteException;

/** Hands a street-view fragment's lifecycle to the maps service's panorama delegate. */
public final class StreetViewDelegate implements StreetViewLifecycleDelegate {
    private final Fragment fragment;
    private final IStreetViewPanoramaFragmentDelegate delegate;

    public StreetViewDelegate(Fragment fragment, IStreetViewPanoramaFragmentDelegate delegate) {
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        try {
            // The callback runs synchronously on the calling thread with a panorama built from the
            // delegate's current one, rather than being queued for later.
            callback.onStreetViewPanoramaReady(new StreetViewPanorama(delegate.getStreetViewPanorama()));
        } catch (RemoteException e) {
            // Wrapping in RuntimeRemoteException lets the checked remote failure propagate through
            // an interface method that declares no checked exceptions.
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflater and container are wrapped so they can be passed through the delegate's
            // IObjectWrapper interface, and the returned wrapper is unwrapped and cast back to the
            // View the fragment shows.
            IObjectWrapper view = delegate.onCreateView(ObjectWrapper.wrap(inflater), ObjectWrapper.wrap(container), savedInstanceState);
            return (View) ObjectWrapper.unwrap(view);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Bundle args = fragment.getArguments();
            // On a first creation there is no saved state, so the fragment's arguments are passed
            // as the delegate's starting bundle. When state is being restored, the saved bundle
            // wins and the arguments are ignored.
            if (savedInstanceState == null && args != null) savedInstanceState = args;
            delegate.onCreate(savedInstanceState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Nothing is forwarded here, so XML attributes from inflation never reach the delegate.
     */
    @Override
    public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        try {
            delegate.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onResume() {
        try {
            delegate.onResume();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onPause() {
        try {
            delegate.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onStop() {
        try {
            delegate.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            delegate.onDestroyView();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            delegate.onDestroy();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onLowMemory() {
        try {
            delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            delegate.onSaveInstanceState(outState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
