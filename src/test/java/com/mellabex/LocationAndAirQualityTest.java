/*
 * Drives the location and air-quality screens under Robolectric and checks what ends up in
 * preferences. Location comes from a device fix or from a local broadcast and is stored as the
 * "Lat", "Lng", "Address" and "CITY" strings. The air-quality screen reads "Lat" and "Lng",
 * fetches a reading from the server, draws it and caches it under "AQI_DATA_LIST". The tests share
 * the app, its preferences and the server through AppTestSupport, and several call server.stop()
 * to force the failure paths. Coordinates and cached data are always written before the screen
 * that reads them is built or refreshed.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.mellabex.utils.BackgroundLocationService;
import com.mellabex.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Location and air quality.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAndAirQualityTest extends AppTestSupport {
    /**
     * Used both as the GPS fix and as broadcast extras; the asserted "19.07" and "72.87" show each
     * double is stored through its plain string form.
     */
    private static final double MUMBAI_LAT = 19.07;
    private static final double MUMBAI_LNG = 72.87;

    @Test
    public void deviceLocationBecomesTheStoredAddressAndCity() {
        // Granting fine location and enabling GPS with a last-known fix lets the location request
        // made by the text screen succeed without hardware.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(MUMBAI_LAT);
        fix.setLongitude(MUMBAI_LNG);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        OptionScreen home = launch();
        click(home, R.id.text_option);
        TextScreen screen = next(home, TextScreen.class);

        // getNextStartedService takes the oldest queued start, so this also proves that opening
        // the text screen is what started the location service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start; building the service from the captured intent and
        // calling startCommand is what actually runs its lookup.
        Robolectric.buildService(BackgroundLocationService.class, started).create().startCommand(0, 1);
        // The address arrives asynchronously from the server, so the test polls until the
        // preference is non-empty before checking all four keys.
        waitFor(() -> !PrefsHelper.getString(app, "Address").isEmpty());

        assertEquals("19.07", PrefsHelper.getString(app, "Lat"));
        assertEquals("72.87", PrefsHelper.getString(app, "Lng"));
        assertEquals("Bandra Kurla Complex, Mumbai, Maharashtra, India", PrefsHelper.getString(app, "Address"));
        assertEquals("Mumbai", PrefsHelper.getString(app, "CITY"));
        // After storing the result the service stops itself, which is recorded as a
        // stopped-service intent.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aBroadcastWithoutCoordinatesStoresNoAddress() {
        OptionScreen home = launch();
        click(home, R.id.text_option);
        next(home, TextScreen.class);

        // The broadcast carries no "lat" or "lng" extras, so the handler sees the default
        // coordinates and stores "0.0".
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-event-name"));
        // A stopped service marks the end of handling, because no address lookup result is waited
        // for here.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);

        assertEquals("0.0", PrefsHelper.getString(app, "Lat"));
        // No address or city is stored for the default coordinates, so both keys read back empty.
        assertEquals("", PrefsHelper.getString(app, "Address"));
        assertEquals("", PrefsHelper.getString(app, "CITY"));
    }

    @Test
    public void anUnreachableGeocoderKeepsTheStoredAddressAndStopsTheService() {
        OptionScreen home = launch();
        click(home, R.id.text_option);
        next(home, TextScreen.class);
        // Seeded values that must survive the failed lookup below.
        PrefsHelper.saveString(app, "Address", "Old Address");
        PrefsHelper.saveString(app, "CITY", "Pune");
        // With the server down the geocoding request fails, and the stored address and city must
        // stay as they were.
        server.stop();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-event-name")
                .putExtra("lat", MUMBAI_LAT).putExtra("lng", MUMBAI_LNG));
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);

        assertEquals("Old Address", PrefsHelper.getString(app, "Address"));
        assertEquals("Pune", PrefsHelper.getString(app, "CITY"));
    }

    @Test
    public void switchedOffLocationOffersTheSystemSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, location counts as switched off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        launch();
        // This extra is what asks AudioScreen to show the location-settings dialog when it starts.
        Intent fromRecorder = new Intent(app, AudioScreen.class).putExtra("INTENT_DATA_SHOW_LOCATION_DIALOG", true);
        AudioScreen screen = Robolectric.buildActivity(AudioScreen.class, fromRecorder).setup().get();

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.explain_location_settings), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends the user to the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * Writes the coordinates before launching, so the screen finds them when it starts. The
     * two-second idleFor advances the main looper's clock so delayed work posted at start-up runs
     * before the test begins polling.
     */
    private AirQualityIndexActivity openAirQuality(String lat, String lng) {
        PrefsHelper.saveString(app, "Lat", lat);
        PrefsHelper.saveString(app, "Lng", lng);
        OptionScreen home = launch();
        click(home, R.id.aqi_option);
        AirQualityIndexActivity screen = next(home, AirQualityIndexActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    private static String text(AirQualityIndexActivity screen, int id) {
        // Reads a TextView's text by id, so the asserts compare plain strings.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void airQualityOfTheStoredLocationIsShownAndLeadsToAPhotoReport() {
        AirQualityIndexActivity screen = openAirQuality("19.07", "72.87");
        // The progress bar is hidden once the fetched reading has been drawn, so every later
        // assert sees the finished screen.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals("Mumbai", text(screen, R.id.aqi_city_name));
        assertEquals("12 Mar 2024, 10:00 AM", text(screen, R.id.aqi_date_time));
        ArcProgress chart = (ArcProgress) screen.findViewById(R.id.pollutionChart);
        // Progress, max and stroke colour all come from the server's reading for these
        // coordinates, and the "Moderate" label comes from the same reading.
        assertEquals(112, chart.getProgress());
        assertEquals(200, chart.getMax());
        assertEquals(Color.parseColor("#FFD700"), chart.getFinishedStrokeColor());
        assertEquals("Moderate", text(screen, R.id.pollution_level));
        // Both lists show one row per pollutant, six in this reading.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.pollutant_list)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.pollutant_color_list)).getAdapter().getItemCount());
        // A successful fetch is cached; the failed-fetch tests below rely on this copy.
        assertTrue(PrefsHelper.getString(app, "AQI_DATA_LIST").contains("Mumbai"));

        click(screen, R.id.aqi_photo_screen);
        PhotoScreen photo = next(screen, PhotoScreen.class);
        // Opening the photo report from here preselects the air-pollution category in the photo
        // screen's spinner.
        assertEquals("Air Pollution", ((Spinner) photo.findViewById(R.id.dropdownphoto_spinner)).getSelectedItem());
    }

    @Test
    public void refreshFetchesAgainForTheNewLocation() {
        AirQualityIndexActivity screen = openAirQuality("19.07", "72.87");
        waitFor(() -> text(screen, R.id.aqi_city_name).equals("Mumbai"));

        // New coordinates are read only when refresh is pressed, so they are written just before
        // the click.
        PrefsHelper.saveString(app, "Lat", "28.63");
        PrefsHelper.saveString(app, "Lng", "77.21");
        click(screen, R.id.refresh_button);
        // The refresh button is disabled while the fetch runs and is enabled again once the new
        // reading is shown.
        assertTrue(!screen.findViewById(R.id.refresh_button).isEnabled());
        waitFor(() -> text(screen, R.id.aqi_city_name).equals("Delhi"));
        assertEquals("Severe", text(screen, R.id.pollution_level));
        assertTrue(screen.findViewById(R.id.refresh_button).isEnabled());
    }

    @Test
    public void aFailedFetchShowsTheCachedCopyAndTheNotice() {
        AirQualityIndexActivity first = openAirQuality("19.07", "72.87");
        waitFor(() -> text(first, R.id.aqi_city_name).equals("Mumbai"));
        // Stopping the server makes the second screen's fetch fail, so it has to fall back on the
        // copy cached by the first screen.
        server.stop();

        // Built directly rather than through the home screen, so only the cache feeds it.
        AirQualityIndexActivity screen = Robolectric.buildActivity(AirQualityIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> screen.findViewById(R.id.try_later).getVisibility() == View.VISIBLE);

        assertEquals("Mumbai", text(screen, R.id.aqi_city_name));
        assertEquals("Moderate", text(screen, R.id.pollution_level));
        // The photo report stays reachable even when the data on screen is only the cached copy.
        assertTrue(screen.findViewById(R.id.aqi_photo_screen).isEnabled());
    }

    @Test
    public void withoutLocationOrCacheOnlyTheNoticeShowsUntilAFetchSucceeds() {
        // Empty coordinates plus an empty cache leave nothing to show, so only the "try later" and
        // "no results" views appear.
        AirQualityIndexActivity screen = openAirQuality("", "");
        waitFor(() -> screen.findViewById(R.id.try_later).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_results).getVisibility());
        // No adapter is set at all when there is no data, rather than an empty one.
        assertNull(((RecyclerView) screen.findViewById(R.id.pollutant_list)).getAdapter());
        assertEquals("", PrefsHelper.getString(app, "AQI_DATA_LIST"));
        assertTrue(screen.findViewById(R.id.aqi_photo_screen).isEnabled());

        // Pune's station reports no pollutant at all.
        PrefsHelper.saveString(app, "Lat", "18.53");
        PrefsHelper.saveString(app, "Lng", "73.85");
        // A successful fetch hides both notices, even though this reading has no pollutant.
        click(screen, R.id.refresh_button);
        waitFor(() -> text(screen, R.id.aqi_city_name).equals("Pune"));
        assertEquals(View.GONE, screen.findViewById(R.id.try_later).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_results).getVisibility());
        // With no pollutant to draw, the arc stays at zero.
        assertEquals(0, ((ArcProgress) screen.findViewById(R.id.pollutionChart)).getProgress());
    }

    @Test
    public void aCachedReadingWithAPaddedOrMissingValueStillDrawsTheArc() {
        // O3 carries no "AQI" and PM10's "AQI" is " 085", with a leading space and zero. Trimmed
        // and parsed, " 085" gives 85, and "MaxAQI" "100" gives the arc's max. The "#98CA32"
        // colour code matches the default list entry rated "Satisfactory".
        PrefsHelper.saveString(app, "AQI_DATA_LIST", "{\"header\": {\"AqiCategoryId\": 7}, \"data\": [{\"CityName\": \"Pune\","
                + " \"PollutionDetailList\": [{\"Pollutant\": \"O3\", \"ColorCode\": \"#009865\"},"
                + " {\"Pollutant\": \"PM10\", \"AQI\": \" 085\", \"ColorCode\": \"#98CA32\", \"MaxAQI\": \"100\"}],"
                + " \"DefaultPollutionList\": [{\"ColorCode\": \"#98CA32\", \"Rating\": \"Satisfactory\"}]}]}");
        // With the server down, only this hand-written cache can supply the data.
        server.stop();

        AirQualityIndexActivity screen = Robolectric.buildActivity(AirQualityIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> screen.findViewById(R.id.try_later).getVisibility() == View.VISIBLE);

        ArcProgress chart = (ArcProgress) screen.findViewById(R.id.pollutionChart);
        // The O3 entry without a value does not stop the arc from being drawn from PM10's parsed
        // values.
        assertEquals(85, chart.getProgress());
        assertEquals(100, chart.getMax());
        assertEquals(Color.parseColor("#98CA32"), chart.getFinishedStrokeColor());
        assertEquals("Satisfactory", text(screen, R.id.pollution_level));
    }
}
