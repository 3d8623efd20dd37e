/*
 * Robolectric tests of the app's start. Each test launches through SplashScreen against the test
 * newsroom server from AppTestSupport. The tests check what the launch leaves in preferences and
 * static fields, that the home screen still opens with no network, and which screen each home
 * option starts.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.TextSizeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    @Test
    public void launchStoresDeviceIdAndServerDataThenOpensHome() {
        // Set before the launch, because the splash screen is expected to store this id under
        // RANDOM_NUMBER.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");

        launch();

        assertEquals("device-42", PrefsHelper.getString(app, "RANDOM_NUMBER"));
        // These values come from the test server's answers: a category named Air Pollution, and
        // application status 1.
        assertTrue(PrefsHelper.getString(app, "Category").contains("\"Name\":\"Air Pollution\""));
        assertEquals(1, PrefsHelper.getIntPref(app, "APPLICATION_STATUS"));
        assertTrue(TextSizeHelper.largeTextSize > TextSizeHelper.smallTextSize);
        assertTrue(TextSizeHelper.videoCaptureUri.getPath().endsWith(".3gp"));
    }

    @Test
    public void offlineLaunchStillOpensHome() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkChecker.isConnected returns false, so the launch makes no
        // server calls.
        shadowOf(manager).setActiveNetworkInfo(null);

        launch();

        // A missing key reads as "false" here, so this checks that no category list was stored.
        assertEquals("false", PrefsHelper.getStringFlagDefaultFalse(app, "Category"));
    }

    @Test
    public void homeOptionsOpenTheirScreens() {
        OptionScreen home = launch();
        Object[][] options = {
                {R.id.photo_option, PhotoScreen.class}, {R.id.video_option, VideoScreen.class},
                {R.id.audio_option, AudioScreen.class}, {R.id.text_option, TextScreen.class},
                {R.id.aqi_option, AirQualityIndexActivity.class}, {R.id.microsite_option, MicrositeActivity.class},
                {R.id.settings_option, SettingsRedesignScreen.class}};
        for (Object[] option : options) {
            home.findViewById((Integer) option[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) option[1]).getName(), started.getComponent().getClassName());
        }
    }
}
