package com.mellabex.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Reads the device location and hands each fix to the app as a local "custom-event-name"
 * broadcast with "lat" and "lng"; the screen that turns it into an address stops the service.
 */
public class BackgroundLocationService extends Service implements LocationListener {
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Every enabled provider is asked, with 0 ms and 0 m, so that every update is
            // delivered.
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
            // A recent fix of any provider is sent at once rather than waiting for a new one.
            for (String provider : locationManager.getProviders(true)) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null) {
                    onLocationChanged(lastKnown);
                    // Only the first provider with a fix is sent, in getProviders order and not by
                    // age.
                    break;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // Without location permission the service stops itself and sends nothing.
            stopSelf();
        }
        // The service is not restarted if killed; a screen has to start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lng", location.getLongitude());
        // Local broadcasts never leave the app.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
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

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Updates stop only here, so fixes keep coming until the service is stopped.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
