/*
 * Base activity that gives subclasses location and analytics support. It checks fine-location
 * permission and starts BackgroundLocationService. While resumed, it listens for local
 * "custom-event-name" broadcasts that carry lat and lng. Each fix is saved to prefs and handed to
 * AddressFetchTask, which reverse-geocodes on a worker thread, saves the formatted address and
 * locality, then stops the service. trackScreen uses the application's Tracker and depends on
 * onCreate having set app first. saveGpsState records the GPS state as a string pref.
 */
package com.mellabex;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mellabex.utils.AppUtils;
import com.mellabex.utils.BackgroundLocationService;
import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.LocationUtils;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity{
	
			private TOICitizenReporterApp app;
		
		    String serviceKey="AKSYTDRKSSJJDJ";
	
		/**
		 * Compares the class name of each running service reported by ActivityManager;
		 * Integer.MAX_VALUE leaves the list length uncapped. Returns false when none match.
		 */
		public static boolean isServiceRunning(Class<?> serviceClass,Context ctx) {
			
		    ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		    
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if (serviceClass.getName().equals(service.service.getClassName())) {
		        
		            return true;
		        }
		    }
		    return false;
		}
		

		/**
		 * Method to persist current state of gps to be used by activites
		 * pass boolean state as argument
		 * @param isLive
		 */
		protected void saveGpsState(boolean isLive) {

			// The pref holds the strings "true" or "false" rather than a boolean, so readers must
			// compare strings.
			if (isLive) {
				PrefsHelper.saveString(this, "GPSenable", "true");
			} else {
				PrefsHelper.saveString(this, "GPSenable", "false");
			}
		}
		
		public void trackScreen(String screenName) {
			// app is assigned only in onCreate; calling this earlier dereferences null.
			Tracker tracker = app.getTracker(TOICitizenReporterApp.TrackerId.APP_TRACKER);
			// Set screen name.
			tracker.setScreenName(screenName);

			// Send a screen view.
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The cast assumes the application class is TOICitizenReporterApp; any other class
			// throws ClassCastException.
			app = (TOICitizenReporterApp) getApplication();
		}
		
		private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// A missing extra defaults to 0, so a broadcast without coordinates saves "0.0"
				// and geocodes the point 0,0.
				final double lat = intent.getDoubleExtra("lat", 0);
				final double lng = intent.getDoubleExtra("lng", 0);
				String latText= Double.toString(lat);
				String lngText= Double.toString(lng);
				
				PrefsHelper.saveStringAsync(context,"Lat",latText);
				PrefsHelper.saveStringAsync(context,"Lng",lngText);
				
				// Every broadcast starts a separate reverse-geocode task.
				new AddressFetchTask().execute(lat, lng);
			}
			
		};
		
		
		/**
		 * This async task is responsible for fetching address from latitude, longitude pair.
		 */
		public class AddressFetchTask extends AsyncTask<Double,Integer,String> {
			
			/**
			 * Written on the worker thread in fetchAddress and read in onPostExecute. It stays ""
			 * when no locality component is found.
			 */
			private String city ="";

			/**
			 * params[0] is the latitude and params[1] the longitude, and only the first geocoding
			 * result is used. address is assigned before extractCity runs, so a malformed
			 * "address_components" still returns the address, with city left "". An empty
			 * "results" array throws JSONException and returns null.
			 */
			protected String fetchAddress(Double... params) {

				final JSONObject json = AppUtils.reverseGeocode(params[0].doubleValue(), params[1].doubleValue());

				String address = null;

				try {
					final JSONObject geocodedData = json.getJSONArray("results").getJSONObject(0);
					address = geocodedData.getString("formatted_address");
					city = extractCity(geocodedData);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				
				return address;
			}

			/**
			 * Scans components in order and returns the long_name of the first one whose types
			 * include "locality", ignoring case. For example,
			 * [{types:["route"]},{types:["locality","political"],long_name:"Springfield"}] returns
			 * "Springfield"; no match returns "".
			 */
			private String extractCity(JSONObject geocodedData) throws JSONException {

				final JSONArray addressComponents = geocodedData.getJSONArray("address_components");

				for (int index = 0; index < addressComponents.length(); index++) {

					final JSONObject component = addressComponents.getJSONObject(index);

					final JSONArray types = component.getJSONArray("types");

					for (int typeIndex = 0; typeIndex < types.length(); typeIndex++){
						
						final String type = types.getString(typeIndex);

						if (type.equalsIgnoreCase("locality")) {
							return component.getString("long_name");
						}
					}
				}

				return "";
			}
			
			protected void saveAddress(String result) {
				
				super.onPostExecute(result);
				
				// A null or empty result saves nothing, so earlier Address and CITY values remain.
				if (!TextUtils.isEmpty(result))
				{
					Log.d("address", "formattted address:"+result);
					PrefsHelper.saveString(BaseActivity.this,"Address",result);
					PrefsHelper.saveStringAsync(BaseActivity.this,"CITY",city);
				}
					
				// Runs whether or not the lookup succeeded, so each service start yields at most
				// one handled address lookup.
				stopService(new Intent(BaseActivity.this, BackgroundLocationService.class));
			}

			@Override
			protected String doInBackground(Double... params) {
				return fetchAddress(params);
			}

			@Override
			protected void onPostExecute(String result) {
				saveAddress(result);

			}
		}

		@Override
		protected void onResume() {
			// Registration here is paired with unregistration in onPause, so fixes are handled
			// only while this activity is in the foreground.
			LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver,
					new IntentFilter("custom-event-name"));

			super.onResume();
		}
		
		@Override
		protected void onPause() {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
			super.onPause();
		}
		
		/**
		 * This method checks if the required permission is granted for accessing location.
		 */
		protected void checkLocationPermission() {

			// Three outcomes. If permission is missing and no rationale is due, a dialog whose OK
			// requests the permission on API 23+ appears. If a rationale is due, the same dialog
			// appears only on API 23+. If permission is granted, the service starts once the
			// network is connected. Requests use code 1, which onRequestPermissionsResult handles.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

					DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_location),
							"OK", null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
												1);
									}
								}
							}, null).show();

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_location),
								"OK", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
													1);
										}
									}
								}, null).show();
					}
				}

			} else {
				if (new NetworkChecker(this).isConnected()) {
					startLocationService();
				}
			}
		}
		
		protected void checkLocationPermissionForUpdates() {

			// Same permission flow as checkLocationPermission. When the permission is granted and
			// the device is online, it hands off to LocationUtils.checkLocationSettings instead of
			// starting the service directly.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

					DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_location),
							"OK", null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
												1);
									}
								}
							}, null).show();

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						DialogHelper.createAlertDialog(this, getString(R.string.app_name), getString(R.string.explain_permission_location),
								"OK", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
											requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
													1);
										}
									}
								}, null).show();
					}
				}

			} else {
				if (new NetworkChecker(this).isConnected()) {
					LocationUtils.checkLocationSettings(this);
				}
			}
			
		}
		

		/**
		 * This method starts location service, restarting it if it is already running.
		 */
		public void startLocationService() {

			// A running service is stopped and started again to restart it. Only the fresh-start
			// branch records KEY_LOCATION_SERVICE as true.
			if(isServiceRunning(BackgroundLocationService.class, this)){
				stopService(new Intent(this, BackgroundLocationService.class));
				startService(new Intent(this, BackgroundLocationService.class));
			}
			else{
				startService(new Intent(this, BackgroundLocationService.class));
				PrefsHelper.saveBoolean(this, "KEY_LOCATION_SERVICE", true);
			}
		}
		/**
		 * Callback received when a permissions request has been completed.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
			// Code 1 comes from the requests in both permission-check methods.
			switch (requestCode) {
			
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					PrefsHelper.saveBoolean(this, "location_permission", true);

					startLocationService();

				} else {
					// A denial or a cancelled request (empty arrays) records false and shows a
					// snackbar on the content view.
					PrefsHelper.saveBoolean(this, "location_permission", false);

					DialogHelper.showSnackbar(this.findViewById(android.R.id.content), getString(R.string.error_location_fetch), DialogHelper.Duration.LONG);

				}
				return;
			}

		
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}


}
