/*
 * Obtains one location fix for the weather flow and reports it through a shared Handler.
 * getInstance keeps a single helper and replaces the static handler on every call. requestLocation
 * registers the GPS and network listeners and schedules a 15-second timeout. The first fix through
 * either listener removes both, cancels the timeout, stores the coordinates and sends message 3
 * with a longitude,latitude string. An expired timeout sends -101 instead.
 */
package com.dorlebex.hitfitpro.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.List;

public class LocationHelper {

    public static LocationHelper instance;
    /**
     * Shared coordinates. They keep these starting values until a fix other than exactly 0,0
     * arrives.
     */
    public static double latitude = 22.6325d;
    public static double longitude = 113.86138888888888d;
    public boolean enabled = true;

    public static Handler handler;
    public LocationManager locationManager;


    /**
     * handler must be non-null before requestLocation runs, since both the timeout and the result
     * messages are posted to it.
     */
    public static LocationHelper getInstance(Handler handler){
        if (instance==null){
            instance =new LocationHelper();
        }
        LocationHelper.handler=handler;
        return instance;
    }

    /**
     * True when either provider is switched on in settings; it does not check permissions.
     */
    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider   = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsProvider || networkProvider;
    }

    /**
     * 格式化经纬度
     */
    public final String formatLatLng(double latitude,double longitude){
        // Longitude comes first, so latitude 22.5 and longitude 114.0 give "114.0,22.5", the order
        // that WeatherManager splits back.
        return longitude+","+latitude;
    }

    public static String formatLatLngOf(LocationHelper impl,double latitude,double longitude){
        return impl.formatLatLng(latitude,longitude);
    }


    public void requestLocation() {
        if (locationManager==null){
            locationManager = (LocationManager) HitFitApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        }
        if (!isLocationEnabled(HitFitApplication.getInstance())){
            return;
        }
        // getBestProvider with true considers only enabled providers. A null result skips
        // registration and the timeout, so no message is ever sent.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setBearingRequired(false);

        String bestProvider = locationManager.getBestProvider(criteria, true);
        Log.i("examplefit", "bestProvider="+bestProvider);
        if (bestProvider != null) {
            // Without either location permission the method ends silently, with no message sent.
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                    ||ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED){

                locationManager.getLastKnownLocation(bestProvider);
                try {
                    List<String> providers = locationManager.getAllProviders();
                    boolean isHasNetwork =false;
                    boolean isHasGps =false;
                    if (providers!=null&&providers.size()>0){
                        // Names are matched by lower-cased substring, so both listeners may be
                        // registered, each limited to updates at 1000 ms and 2 m at least.
                        for (String provider : providers) {
                            if (provider.toLowerCase().contains("network")){
                                isHasNetwork =true;
                            }
                            if (provider.toLowerCase().contains("gps")){
                                isHasGps =true;
                            }
                        }
                    }
                    if (isHasGps){
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, gpsListener);
                    }
                    if (isHasNetwork){
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 2, networkListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.postDelayed(timeoutTask,15*1000);
            }
        }

    }



    /**
     * Both listeners are removed before the null check, so a null location also ends updates but
     * leaves the timeout pending. A fix of exactly 0,0 cancels the timeout and then returns
     * without updating the fields or sending message 3.
     */
    public final void updateLocation(Location location) {

        if (locationManager!=null){
            if (networkListener!=null){
                locationManager.removeUpdates(networkListener);
                locationManager.removeUpdates(gpsListener);
            }
        }

        if (location != null) {
            //结束重试任务
            handler.removeCallbacks(timeoutTask);
            if(location.getLatitude()==0&&location.getLongitude()==0){
                return;
            }else{
                latitude=location.getLatitude();
                longitude=location.getLongitude();
                Log.i("examplefit", "updateWithNewLocation: "+latitude+"  "+longitude+" Altitude:"+location.getAltitude());
                System.out.print("examplefit updateWithNewLocation: " + latitude + "  " + longitude + " Altitude:" + location.getAltitude());
            }
            // The message is built and sent from a new thread; sendMessage queues it onto the
            // handler's own looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = formatLatLngOf(LocationHelper.this,latitude, longitude);
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static void notifyLocation(LocationHelper impl,Location location){
        impl.updateLocation(location);
    }

    public Runnable timeoutTask=new Runnable() {
        @Override
        public void run() {
                // WeatherManager's handler acts only on code 3, so there this message is ignored.
                handler.sendEmptyMessage(-101);
        }
    };

    public LocationListener gpsListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Forwards the fix when locationManager is null or when either location permission is
            // granted.
            if (locationManager==null||(ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                    ||ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED)){

                notifyLocation(LocationHelper.this,location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    public LocationListener networkListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationManager==null||(ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                    ||ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED)){

                notifyLocation(LocationHelper.this,location);
            }
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public int retryCount=0;



}
