/*
 * Tracks the device position and satellite count through one shared instance: startLocating
 * registers the network and GPS location listeners plus a satellite status callback, and
 * stopLocating removes them. Both location listeners pass fixes to updateLocation, which drops
 * null and (0, 0) fixes, hands the rest to the LocationCallback and then keeps the coordinates.
 * The first network fix cancels GPS updates, so later fixes come from the network provider.
 * Satellite counts come from GnssStatus on API 24 and later, or from GpsStatus before that, and go
 * to the SatelliteCountListener given to setListeners, which has to be called before
 * startLocating.
 */
package app.sensor;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.location.LocationCallback;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.Iterator;
import java.util.List;

public class LocationTracker {
    /**
     * Created on the first getInstance call; every caller then shares this one tracker and its
     * listeners.
     */
    public static LocationTracker instance = null;
    public LocationManager locationManager;  //定位系统
    /**
     * Receives GPS fixes after startLocating; it is removed either by stopLocating or by the first
     * network fix.
     */
    public LocationListener gpsListener = new LocationListener() {
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onLocationChanged(Location location) {
            // 0 is PackageManager.PERMISSION_GRANTED, so a fix is dropped only when a manager
            // exists and neither fine nor coarse location is granted.
            if (locationManager != null && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            updateLocation(location);
        }
    };
    public LocationListener networkListener = new LocationListener() {
        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onLocationChanged(Location location) {
            if (locationManager != null) {
                if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                    return;
                }
                // The first network fix cancels the GPS request and clears the flag, so this runs
                // once per start and later positions come from the network provider alone.
                if (gpsRequested) {
                    gpsRequested = false;
                    locationManager.removeUpdates(gpsListener);
                }
            }
            updateLocation(location);
        }
    };
    /**
     * True while GPS updates are registered; set in startLocating and cleared when a network fix
     * removes them.
     */
    public boolean gpsRequested;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both stay -1 until updateLocation accepts a fix.
     */
    public double latitude = -1;//纬度
    public double longitude = -1;//经度
    public LocationCallback locationCallback;
    public boolean active = true;
    public Runnable noFixTimeout = new Runnable() {
        @Override
        public void run() {
            mainHandler.sendEmptyMessage(-101);
        }
    };

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * True when either the GPS or the network provider is switched on; if neither is,
     * startLocating registers nothing.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return isGPSProvider || isNetworkProvider;
    }

    public void startLocating() {
        // The manager is fetched once and kept, so stopLocating can only unregister after this has
        // run.
        if (locationManager == null)
            locationManager = (LocationManager) HitFitApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (isLocationEnabled(HitFitApplication.getInstance())) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(true);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(1);//取得低电量耗电
            criteria.setBearingRequired(true);  //设置是否要求方位

            // With enabledOnly set to true, a null result leaves every listener unregistered.
            String provider = locationManager.getBestProvider(criteria, true);
            Log.i("LocationTracker", "bestProvider=" + provider);
            if (provider != null) {
                // Either fine or coarse permission is enough to proceed; a request made without
                // the needed permission throws a SecurityException, which the catch below absorbs.
                if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == 0 || ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
                    try {
                        List<String> providers = locationManager.getAllProviders();
                        boolean hasGps = false;
                        if (providers != null && providers.size() > 0) {
                            for (String prov : providers) {
                                // Each provider name containing "network" requests network updates
                                // at most every 1000 ms and 2 m of movement.
                                if (prov.toLowerCase().contains("network")) {
                                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 2, networkListener);
                                }
                                if (prov.toLowerCase().contains("gps")) {
                                    hasGps = true;
                                }
                            }
                        }
                        // GPS is requested once after the loop, and gpsRequested lets the network
                        // listener cancel it later.
                        if (hasGps) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, gpsListener);
                            gpsRequested = true;
                        }
                        // On API 24 and later only the GNSS callback is registered, delivered on
                        // the main thread; the return skips the legacy status listener.
                        if (Build.VERSION.SDK_INT >= 24) {
                            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
                            return;
                        }
                        locationManager.addGpsStatusListener(gpsStatusListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Mirrors startLocating: removes both location listeners and whichever satellite callback
     * matches the API level, and does nothing if the manager was never fetched.
     */
    public void stopLocating() {
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
            }
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                if (LocationTracker.this.gnssCallback != null) {
                    locationManager.unregisterGnssStatusCallback(LocationTracker.this.gnssCallback);
                }
            } else {
                if (LocationTracker.this.gpsStatusListener != null) {
                    locationManager.removeGpsStatusListener(LocationTracker.this.gpsStatusListener);
                }
            }
        }
    }

    public GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onFirstFix(int ttffMillis) {
            super.onFirstFix(ttffMillis);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            if (Build.VERSION.SDK_INT >= 24) {
                // This is the total number of satellites in the status, including ones not used in
                // a fix, unlike the legacy path; setListeners must have been called first, because
                // satelliteListener is used directly.
                int satelliteCount = status.getSatelliteCount();
                LocationTracker.this.satelliteListener.onSatelliteCountChanged(satelliteCount);
            }
        }

        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }
    };

    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        public void onGpsStatusChanged(int event) {
            // The count is rebuilt from zero on each event; only GPS_EVENT_SATELLITE_STATUS fills
            // it, so other events leave it at 0.
            satelliteCount = 0;
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS://卫星状态改变
                    // Unlike the other checks, only fine permission is accepted here.
                    if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                        android.location.GpsStatus gpsStatus = locationManager.getGpsStatus((android.location.GpsStatus) null);
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        try {
                            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                            // Counts satellites used in the current fix, stopping once the count
                            // passes getMaxSatellites.
                            while (iters.hasNext() && satelliteCount <= maxSatellites) {
                                GpsSatellite gpsSatellite = iters.next();
                                if (gpsSatellite.usedInFix()) {
                                    satelliteCount++;
                                }
                            }
                            LocationTracker.this.satelliteListener.onSatelliteCountChanged(LocationTracker.this.satelliteCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Last count from the legacy listener; the GNSS path reports without storing it.
     */
    public int satelliteCount;
    public SatelliteCountListener satelliteListener;

    /**
     * Implemented by the caller to receive counts from either satellite status path.
     */
    public interface SatelliteCountListener {
        public void onSatelliteCountChanged(int count);
    }

    /**
     * Both callbacks are plain fields read on each event, so calling this again swaps receivers
     * without restarting updates.
     */
    public void setListeners(LocationCallback locationCallback, SatelliteCountListener satelliteCallback) {
        this.locationCallback = locationCallback;
        this.satelliteListener = satelliteCallback;
    }

    /**
     * Example: (0, 0) is dropped while (0, 12.5) is kept. The callback runs before latitude and
     * longitude change, so during it they still hold the previous fix, or -1 before the first.
     */
    public final void updateLocation(Location location) {
        if (location != null) {
            if (location.getLatitude() != 0 || location.getLongitude() != 0) {
                if (locationCallback != null) {
                    locationCallback.onLocationCallBack(location);
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }
}
