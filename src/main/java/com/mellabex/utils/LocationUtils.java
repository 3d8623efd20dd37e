package com.mellabex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.mellabex.BaseActivity;
import com.mellabex.R;

public class LocationUtils {

    /**
     * Either provider being on counts as enabled; GPS alone is not required.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * With location switched on the location service starts at once; otherwise the user is
     * offered the system location settings, and the screen's resume check starts the service
     * once they come back with it on.
     */
    public static void checkLocationSettings(final BaseActivity activity) {
        if (isLocationEnabled(activity)) {
            activity.startLocationService();
        } else {
            // Cancel gets no listener, so the dialog just closes and the service is not started
            // from here.
            DialogHelper.createAlertDialog(activity, activity.getString(R.string.app_name),
                    activity.getString(R.string.explain_location_settings), activity.getString(R.string.ok),
                    activity.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This only opens the settings screen; nothing here waits for the user
                            // to return.
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }, null).show();
        }
    }
}
