package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets one fix from the GPS and network providers and writes it to the static latitude and
 * longitude. Both stay 0.0 until a fix or last-known location arrives.
 */
public class MyLocation {

    LocationManager lm;
    LocationListener locationListenerGps = new LocationListener() {
        // The first fix from either provider cancels the fallback timer and stops both listeners,
        // so only one result is stored.
        public void onLocationChanged(Location location) {
            timer1.cancel();
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
            gotLocation(location);
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    LocationListener locationListenerNetwork = new LocationListener() {
        public void onLocationChanged(Location location) {
            timer1.cancel();
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerGps);
            gotLocation(location);
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };


    public static double latitude=0.0;
    public static double longitude=0.0;
    public static String currentAddress="Islamabad";

    /**
     * Receives the one fix, or null when none came; a fix is written to the static fields.
     */
    void gotLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    boolean gps_enabled=false;
    boolean network_enabled=false;

    public boolean getLocation(Context context) {

        // The manager is fetched once and reused on later calls.
        if(lm==null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //exceptions will be thrown if provider is not permitted.
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored){}

        //don't start listeners if no provider is enabled
        if (!gps_enabled && !network_enabled) {
            // Returns false without listening when neither provider is enabled.
            return false;
        }

        if (gps_enabled) {
            // With 0 ms and 0 m, updates arrive as often as the provider produces them. Location
            // permission is required, or the request throws SecurityException.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
        }
        if (network_enabled) {
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListenerNetwork);
        }
        if (timer1 != null) timer1.cancel();
        timer1 = new Timer();
        // After 5000 ms without a fix, falls back to the last known locations.
        timer1.schedule(new GetLastLocation(), 5000);
        return true;
    }
    Timer timer1;

    class GetLastLocation extends TimerTask {
        /**
         * Runs on the timer thread. It stops both listeners, then uses the newer of the two last
         * known fixes by getTime; ties go to network. With neither available, gotLocation gets null
         * and the coordinates stay unchanged.
         */
        @Override
        public void run() {
            // Ends the timer's thread once this task is done.
            timer1.cancel();
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);

            Location net_loc=null, gps_loc=null;
            if(gps_enabled)
                gps_loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(network_enabled)
                net_loc=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //if there are both values use the latest one
            if(gps_loc!=null && net_loc!=null){
                if(gps_loc.getTime()>net_loc.getTime()){
                    gotLocation(gps_loc);
                }else{
                    gotLocation(net_loc);
                }

                return;
            }

            if(gps_loc!=null){
                gotLocation(gps_loc);
                return;
            }
            if(net_loc!=null){
                gotLocation(net_loc);
                return;
            }
            gotLocation(null);
        }
    }


}
