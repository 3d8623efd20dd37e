/*
 * Sets up app-wide services when the process starts. onCreate starts Crashlytics through Fabric,
 * constructs ServiceClient, AesCipher, ApiConstants and SubmissionApi with this Application, and
 * registers NotificationReceiver for push messages under the push_sender_id string. getTracker
 * hands out one analytics Tracker per TrackerId, created on first request and cached afterwards.
 */
package com.mellabex;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mellabex.utils.AesCipher;
import com.mellabex.webservices.ApiConstants;
import com.mellabex.webservices.ServiceClient;
import com.mellabex.webservices.SubmissionApi;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class TOICitizenReporterApp
    extends Application {


  public static String disclaimer = "";
  /**
   * Static, so the list is shared by the whole process and outlives any single activity.
   */
  public static ArrayList<String> pendingList = new ArrayList<>();
  private HashMap<TrackerId, Tracker> trackers = new HashMap<>();


  /**
   * Synchronized because the HashMap is not thread-safe. The first call for an id creates and
   * stores a tracker, later calls return that same one, and every id uses the same property
   * string.
   */
  synchronized Tracker getTracker(TrackerId trackerId) {
    if (!this.trackers.containsKey(trackerId)) {
      Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");

      this.trackers.put(trackerId, tracker);
    }
    return this.trackers.get(trackerId);
  }


  public void onCreate() {
    super.onCreate();


    Fabric.with(this, new Crashlytics());


    new ServiceClient(this);
    new AesCipher(this);
    new ApiConstants(this);
    new SubmissionApi(this);

    NotificationsManager.handleNotifications(this, getString(R.string.push_sender_id), NotificationReceiver.class);

  }




  public enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

}
