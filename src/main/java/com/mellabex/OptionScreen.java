/*
 * Home screen that sends every option view to one click handler, which maps the tapped view's id
 * to the screen to start. onStart reports the home screen through trackScreen each time it becomes
 * visible, including on the way back from any option.
 */
package com.mellabex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen: one option per kind of report, air quality, the microsite and settings.
 */
public class OptionScreen extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_screen);
        // Every id in this array needs a matching case in onClick, or tapping that option does
        // nothing.
        int[] options = {R.id.photo_option, R.id.video_option, R.id.audio_option, R.id.text_option,
                R.id.aqi_option, R.id.microsite_option, R.id.settings_option};
        for (int option : options) {
            findViewById(option).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case fall through silently.
        switch (view.getId()) {
            case R.id.photo_option:
                startActivity(new Intent(this, PhotoScreen.class));
                break;
            case R.id.video_option:
                startActivity(new Intent(this, VideoScreen.class));
                break;
            case R.id.audio_option:
                startActivity(new Intent(this, AudioScreen.class));
                break;
            case R.id.text_option:
                startActivity(new Intent(this, TextScreen.class));
                break;
            case R.id.aqi_option:
                startActivity(new Intent(this, AirQualityIndexActivity.class));
                break;
            case R.id.microsite_option:
                startActivity(new Intent(this, MicrositeActivity.class));
                break;
            case R.id.settings_option:
                Intent settingsIntent = new Intent(this, SettingsRedesignScreen.class);
                // Tells the settings screen it was opened from here.
                settingsIntent.putExtra("back", "option");
                startActivity(settingsIntent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("android_Home Screen");
    }
}
