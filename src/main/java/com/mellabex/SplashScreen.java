package com.mellabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Window;

import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.TextSizeHelper;
import com.mellabex.webservices.SubmissionApi;

import org.json.JSONException;

/**
 * Stores the device's Android ID under RANDOM_NUMBER when the splash is created, fetches the
 * report categories and the application status, then opens the home screen.
 */
public class SplashScreen extends Activity {
    String androidId;
    String pendingValue = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_profile);
        // Allows all thread operations, including network and disk on the main thread, for this
        // process from here on.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.androidId = Settings.Secure.getString(SplashScreen.this.getContentResolver(), "android_id");
        PrefsHelper.saveString(this, "RANDOM_NUMBER", SplashScreen.this.androidId);
        new TextSizeHelper(this);
        // Offline, the categories and status stored at an earlier start stay in use.
        if (new NetworkChecker(this).isConnected()) {
            try {
                SubmissionApi.loadCategories(this);
                SubmissionApi.loadApplicationStatus(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startActivity(new Intent(this, OptionScreen.class));
        finish();
    }

}
