/*
 * Shows the air quality index for the stored position. After a two-second delay it reads latitude
 * and longitude saved as preference strings and runs AqiFetchTask, which requests encrypted AQI
 * data on a background thread. The result is rendered on the UI thread as the highest pollutant
 * value on a half-circle arc plus two lists. onCreate binds the views and sets up the arc and
 * lists before it schedules the first fetch, and refreshPage schedules another. A rendered
 * response is saved under AQI_DATA_LIST and shown again whenever a later result is empty or
 * carries no data.
 */
package com.mellabex;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.gson.Gson;
import com.mellabex.adapter.PollutantAdapter;
import com.mellabex.adapter.PollutionAdapter;
import com.mellabex.model.aqi_pollution_response.AQIPollutionData;
import com.mellabex.utils.AesCipher;
import com.mellabex.utils.LocationUtils;
import com.mellabex.utils.NetworkChecker;
import com.mellabex.utils.PrefsHelper;
import com.mellabex.utils.TextSizeHelper;
import com.mellabex.utils.Validator;
import com.mellabex.webservices.ApiConstants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AirQualityIndexActivity extends BaseActivity {

    /**
     * Scratch value for the parse loops in showAqi; it holds only the number parsed in the most
     * recent step.
     */
    private int pollutantValue = 0;
    private int lastIndexZ = 0;
    private int lastIndexA = 0;
    private int lastIndexB = 0;
    private int lastIndexC = 0;
    /**
     * Category id from the header of the data most recently parsed in showAqi, passed to
     * PhotoScreen as a String extra; 0 until a response or cached copy has been read.
     */
    private int categoryId = 0;

    /**
     * These annotated fields are filled by ButterKnife.bind in onCreate and set to null by the
     * binder's unbind, so they are null before binding and after unbinding.
     */
    @BindView(R.id.aqi_city_name) TextView aqiCityName;
    @BindView(R.id.aqi_date_time) TextView aqiDateTime;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.heading_health_impacts) TextView healthImpactHeading;
    @BindView(R.id.pollutant_list) RecyclerView pollutantList;
    @BindView(R.id.pollutant_color_list) RecyclerView pollutantColorList;
    @BindView(R.id.pollution_level) TextView pollutionLevel;
    @BindView(R.id.try_later) TextView tryLater;
    @BindView(R.id.relLayout) RelativeLayout relativeLayout;
    @BindView(R.id.scrollViewAQI) ScrollView scrollView;
    private LinearLayoutManager pollutantLayoutManager;
    private LinearLayoutManager colorLayoutManager;
    /**
     * Written by the delayed runnables in onCreate and refreshPage on the main thread, and read by
     * fetchAqi on the task's background thread; both are 0 when either preference string is empty.
     */
    private double longitude;
    private double latitude;
    private PollutantAdapter pollutantAdapter;
    private PollutionAdapter pollutantColorAdapter;
    /**
     * Parsed AQI numbers, in the same order as the pollution detail list, so index i in showAqi
     * refers to detail i.
     */
    List<Integer> pollutionValues;
    /**
     * Looked up with findViewById in onCreate rather than injected by ButterKnife.
     */
    ArcProgress pollutionChart;
    NetworkChecker connectionChecker;
    /**
     * Assigned at the end of onCreate, before the delayed fetch that uses noResults can run.
     */
    TextView headingText, noResults;

    /**
     * Returns the largest value in the list, or 0 for an empty list. The list must be non-null.
     * For example, with [42, 117, 88] it returns 117.
     */
    private int maxValue(List<Integer> pollutionValues) {
        int maxVal = pollutionValues.isEmpty() ? 0 : pollutionValues.get(0);
        for (int pos = 0; pos < pollutionValues.size(); pos++) {
            if (pollutionValues.get(pos) > maxVal) maxVal = pollutionValues.get(pos);
        }
        return maxVal;
    }

    /**
     * Sleeps two seconds on a new thread so the main thread is not blocked, then moves back with
     * runOnUiThread, where it calls saveGpsState(true) and startLocationService only when location
     * is enabled. onResume calls this, so each resume starts another thread.
     */
    private void startLocationUpdatesDelayed() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interruption is only printed; the location check still runs afterwards.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LocationUtils.isLocationEnabled(AirQualityIndexActivity.this)) {
                            saveGpsState(true);
                            startLocationService();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Sends the current categoryId as a string, for example category 3 becomes the extra "3".
     */
    @OnClick(R.id.aqi_photo_screen)
    protected void navigateToUpload() {
        Intent photoIntent = new Intent(AirQualityIndexActivity.this, PhotoScreen.class);
        photoIntent.putExtra("CategoryIdAQI", String.valueOf(categoryId));
        startActivity(photoIntent);
    }

    /**
     * The back button in the layout and the system back key both end up here and just finish the
     * activity.
     */
    @OnClick(R.id.back_button)
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aqi);
        // bind has to follow setContentView, because the binder looks its views up in the layout
        // that was just set.
        ButterKnife.bind(this);

        pollutionChart = (ArcProgress) findViewById(R.id.pollutionChart);
        // A 180-degree arc draws a half-circle gauge; the empty suffix and bottom text leave only
        // the number in the middle.
        pollutionChart.setArcAngle(180);
        pollutionChart.setStrokeWidth(50);
        pollutionChart.setSuffixText("");

        connectionChecker = new NetworkChecker(AirQualityIndexActivity.this);

        pollutionChart.setUnfinishedStrokeColor(Color.parseColor("#C8C8C8"));
        pollutionChart.setBottomText("");
        pollutionChart.setTextColor(Color.parseColor("#000000"));

        // Stays disabled until showAqi has handled a result, so PhotoScreen is not opened before
        // categoryId can have been read.
        findViewById(R.id.aqi_photo_screen).setEnabled(false);

        pollutantLayoutManager = new LinearLayoutManager(this);
        pollutantLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colorLayoutManager = new LinearLayoutManager(this);
        colorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        pollutantList.setLayoutManager(pollutantLayoutManager);
        pollutantColorList.setLayoutManager(colorLayoutManager);

        scrollView.setSmoothScrollingEnabled(true);

        // Location permission is requested only when connected; offline, TextSizeHelper.enabled is
        // only cleared. The delayed fetch below is scheduled either way, and showAqi falls back to
        // cached data when the result string is empty.
        if (connectionChecker.isConnected()) {
            checkLocationPermission();
        } else {
            if (TextSizeHelper.enabled) {
                TextSizeHelper.enabled = false;
            }
        }

        // Handler.postDelayed runs the runnable on the main thread two seconds after onCreate
        // returns; only the network work in AqiFetchTask leaves that thread.
        new Handler().postDelayed(new Runnable() {
                                                 public void run() {

                                                     String latitudeStr = PrefsHelper.getString(AirQualityIndexActivity.this, "Lat");
                                                     String longitudeStr = PrefsHelper.getString(AirQualityIndexActivity.this, "Lng");

                                                     // If either string is empty, both coordinates become
                                                     // 0. For example, Lat "12.97" with an empty Lng
                                                     // gives 0 and 0, not 12.97 and 0. Otherwise
                                                     // Double.parseDouble is used, which throws
                                                     // NumberFormatException for text that is not a
                                                     // number.
                                                     if (latitudeStr.equalsIgnoreCase("") || longitudeStr.equalsIgnoreCase("")) {
                                                         latitude = 0;
                                                         longitude = 0;
                                                     } else {
                                                         latitude = Double.parseDouble(latitudeStr);
                                                         longitude = Double.parseDouble(longitudeStr);
                                                     }
                                                     // The "" argument is handed on by doInBackground to
                                                     // fetchAqi, which does not read it.
                                                     new AqiFetchTask().execute("");
                                                 }
                                             },
                2000);

        headingText = (TextView) findViewById(R.id.heading_text);
        noResults = (TextView) findViewById(R.id.no_results);

        Location currentLocation = new Location("");
        currentLocation.setLatitude(latitude);
        currentLocation.setLongitude(longitude);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen checks again whether location is
        // enabled.
        startLocationUpdatesDelayed();
    }

    @OnClick(R.id.refresh_button)
    protected void refreshPage() {
        // Shows the spinner and scrolls back to the top. Refresh stays disabled until showAqi
        // re-enables it, so another tap cannot queue a second fetch meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.refresh_button).setEnabled(false);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        // Repeats onCreate's two-second read of Lat and Lng and then starts a new AqiFetchTask, so
        // a refresh uses whatever position was stored most recently.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {

                        String latitudeStr = PrefsHelper.getString(AirQualityIndexActivity.this, "Lat");
                        String longitudeStr = PrefsHelper.getString(AirQualityIndexActivity.this, "Lng");

                        if (latitudeStr.equalsIgnoreCase("") || longitudeStr.equalsIgnoreCase("")) {
                            latitude = 0;
                            longitude = 0;
                        } else {
                            latitude = Double.parseDouble(latitudeStr);
                            longitude = Double.parseDouble(longitudeStr);
                        }

                        new AqiFetchTask().execute("");
                    }
                },
                2000);
    }

    /**
     * An inner class, so it can read latitude and longitude and update the activity's views.
     * AsyncTask runs onPreExecute on the UI thread, then doInBackground (which calls fetchAqi) off
     * it, then onPostExecute, which passes the string to showAqi.
     */
    public class AqiFetchTask extends AsyncTask<String, Void, String> {
        /**
         * A new client is built on every fetch; it is not shared between tasks.
         */
        private OkHttpClient httpClient;
        AQIPollutionData pollutionData;

        /**
         * Set in onPreExecute, which runs before doInBackground, so fetchAqi always sees it
         * assigned.
         */
        Context context;

        /**
         * Encrypts the coordinates into the query, sends a GET with an encrypted key header, and
         * decrypts the body. Each failure is caught and printed rather than thrown; if decryption
         * throws, responseString stays "" and showAqi takes its cached-data path.
         */
        protected String fetchAqi(String... args) {
            String responseString = "";

            String requestUrl = ApiConstants.AQI_URL;
            try {
                // Doubles are concatenated in Java's default format: latitude 12.5 and longitude
                // 77.25 give "lat=12.5&long=77.25", and 0 gives "lat=0.0&long=0.0".
                String dataParams = "lat=" + latitude + "&long=" + longitude;
                Log.d("AirQualityActivity", "encrypt params : " + AesCipher.encrypt(dataParams));
                // URL-encodes the cipher text so that characters with meaning in a query string
                // are escaped.
                String encryptedParams = URLEncoder.encode(AesCipher.encrypt(dataParams), "UTF-8");
                // If encryption throws, this line is skipped and requestUrl stays the bare AQI_URL
                // with no parameters.
                requestUrl = requestUrl + ApiConstants.AQI_PARAMS + encryptedParams;
                Log.d("AirQualityActivity", "Encrypted Url : " + requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, read and write each get their own 240-second limit, so a slow server can
            // hold this background thread for several minutes.
            builder.connectTimeout(240, TimeUnit.SECONDS);
            builder.readTimeout(240, TimeUnit.SECONDS);
            builder.writeTimeout(240, TimeUnit.SECONDS);
            httpClient = builder.build();

            // The header value is KEY_PREFIX, the stored UserId and KEY_SUFFIX joined together,
            // then encrypted.
            String key = ApiConstants.KEY_PREFIX + PrefsHelper.getStringFlagDefaultFalse(context, "UserId") + ApiConstants.KEY_SUFFIX;
            String encryptedKey = null;
            try {
                encryptedKey = AesCipher.encrypt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("AirQualityActivity", "encrypt key ready");

            Request request = new Request.Builder().url(requestUrl)
                    .addHeader("param", encryptedKey)
                    .get()
                    .build();

            Response response = null;
            try {
                // execute() blocks this background thread until a response arrives or a timeout
                // fires; an IOException leaves response null.
                response = httpClient.newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A non-successful status only prints a stack trace; the body below is still read
                // and decrypted.
                if (response != null && !response.isSuccessful()) throw new IOException("Unexpected code " + response);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String responseBody = null;
            try {
                // string() reads the whole body into memory, and a null response leaves
                // responseBody null.
                responseBody = response != null ? response.body().string() : null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // map ",," back to "/" and "~" back to "+" before decrypting
                if (responseBody != null) responseBody = responseBody.replaceAll(",,", "/");
                if (responseBody != null) responseBody = responseBody.replaceAll("~", "+");
                // Decryption runs even when responseBody is null, and any exception it throws
                // leaves responseString as "".
                responseString = AesCipher.decrypt(responseBody);
                Log.d("AirQualityActivity", "response decrypted : " + responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("AirQualityActivity", responseString);

            return responseString;
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchAqi(strings);
        }

        /**
         * Runs on the UI thread, so showAqi can touch views directly.
         */
        @Override
        protected void onPostExecute(String sResponse) {
            showAqi(sResponse);
        }

        @Override
        protected void onPreExecute() {
            // Captures the activity on the UI thread before doInBackground needs it for
            // preferences.
            context = AirQualityIndexActivity.this;
            pollutionData = new AQIPollutionData();
            Log.v("AQILat=", "" + latitude);
            Log.v("AQILong=", "" + longitude);
        }

        /**
         * Handles three cases. A non-empty result with data is rendered and cached under
         * AQI_DATA_LIST. A non-empty result with no data, or an empty result, shows the no-results
         * messages and renders the last cached copy if there is one. The render steps are repeated
         * in each case, so changing how values are drawn means editing all three.
         */
        protected void showAqi(String resultString) {
            // Re-enables the refresh button disabled by refreshPage, whatever the outcome.
            findViewById(R.id.refresh_button).setEnabled(true);
            if (!TextUtils.isEmpty(resultString)) {
                pollutionData = new Gson().fromJson(resultString, AQIPollutionData.class);
                // categoryId is read before the data check, so a response with a header but no
                // data still updates it.
                categoryId = pollutionData.getHeader().getAqiCategoryId();
                if (Validator.isNotEmpty(pollutionData.getData())) {
                    progressBar.setVisibility(View.GONE);
                    noResults.setVisibility(View.GONE);
                    tryLater.setVisibility(View.GONE);
                    findViewById(R.id.aqi_photo_screen).setEnabled(true);
                    // The parsed object is serialized again with Gson and stored, so the cache
                    // holds plain JSON that the fallback paths read without decrypting.
                    String jsonDataList = new Gson().toJson(pollutionData);
                    PrefsHelper.saveString(AirQualityIndexActivity.this, "AQI_DATA_LIST", jsonDataList);
                    // Only the first data entry is shown; each text view keeps its old text when
                    // the matching value is empty.
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getCityName())) {
                        aqiCityName.setText(pollutionData.getData().get(0).getCityName());
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDate())) {
                        aqiDateTime.setText(pollutionData.getData().get(0).getDate());
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultHeaderName())) {
                        healthImpactHeading.setText(pollutionData.getData().get(0).getDefaultHeaderName());
                    }
                    pollutionValues = new ArrayList<>();
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                        for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                            // An empty AQI string counts as 0; spaces around a number are dropped. A
                            // non-numeric string makes Integer.parseInt throw on the UI thread.
                            if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi())) {
                                pollutantValue = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi().trim());
                            } else {
                                pollutantValue = 0;
                            }
                            pollutionValues.add(pollutantValue);
                        }
                    }
                    // pollutionValues is built afresh on every render; an empty detail list gives
                    // an empty list, whose maximum is 0.
                    int maxVal = maxValue(pollutionValues);
                    // Stays null when no pollutant matches, which happens only when the detail
                    // list is empty.
                    String pickedColorCode = null;
                    int arcMax = 0;
                    // The pollutant whose AQI value equals the maximum supplies the arc colour
                    // and the arc's upper bound. If several match, the last one wins. For example,
                    // AQI "117" with maxAqi "200" gives an arc of 117 out of 200.
                    for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                        if (pollutionValues.get(i) == maxVal) {
                            pickedColorCode = pollutionData.getData().get(0).getPollutionDetailList().get(i).getColorCode();
                            if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi())) {
                                arcMax = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi());
                            }
                        }
                    }
                    // Color.parseColor needs a colour string such as "#RRGGBB". With no pollutant
                    // listed, pickedColorCode stays null and the arc keeps its colour.
                    if (pickedColorCode != null) {
                        pollutionChart.setFinishedStrokeColor(Color.parseColor(pickedColorCode));
                    }
                    // With the example above, max is 200 and progress is 117. arcMax stays 0 when
                    // the matching pollutant has no maxAqi string.
                    pollutionChart.setMax(arcMax);
                    pollutionChart.setProgress(maxVal);

                    // Animates progress from 0 up to maxVal. The duration is 15 ms per AQI point,
                    // so 117 takes 1755 ms and a maximum of 0 gives a zero-length animation.
                    ObjectAnimator anim = ObjectAnimator.ofInt(pollutionChart, "progress", 0, maxVal);
                    anim.setDuration(maxVal * 15);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();

                    // The rating shown is that of the legend entry whose colour code matches the
                    // picked colour, ignoring case. With several matches the last one wins; with
                    // none, pollutionLevel keeps its previous text.
                    for (int i = 0; i < pollutionData.getData().get(0).getDefaultPollutionList().size(); i++) {
                        if (pickedColorCode != null && pickedColorCode.equalsIgnoreCase(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getColorCode())) {
                            pollutionLevel.setText(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getRating());
                        }
                    }
                    // A new adapter is built on every render, replacing the previous one and its
                    // list.
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                        pollutantAdapter = new PollutantAdapter(pollutionData.getData().get(0).getPollutionDetailList(), AirQualityIndexActivity.this);
                        pollutantList.setAdapter(pollutantAdapter);
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultPollutionList())) {
                        pollutantColorAdapter = new PollutionAdapter(pollutionData.getData().get(0).getDefaultPollutionList(), AirQualityIndexActivity.this);
                        pollutantColorList.setAdapter(pollutantColorAdapter);
                    }
                } else {
                    // The response was parsed but its data list is empty: both messages are shown,
                    // the spinner hidden and the photo button enabled before the cached copy is
                    // tried.
                    noResults.setVisibility(View.VISIBLE);
                    tryLater.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.aqi_photo_screen).setEnabled(true);
                    // AQI_DATA_LIST holds the JSON from the last successful render; when it is
                    // empty, the screen keeps whatever it showed before.
                    String jsonDataList = PrefsHelper.getString(AirQualityIndexActivity.this, "AQI_DATA_LIST");
                    if (!TextUtils.isEmpty(jsonDataList)) {
                        // Replaces the freshly parsed empty response with the cached copy; the
                        // cache is only read here, never rewritten.
                        pollutionData = new Gson().fromJson(jsonDataList, AQIPollutionData.class);
                        categoryId = pollutionData.getHeader().getAqiCategoryId();
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getCityName())) {
                            aqiCityName.setText(pollutionData.getData().get(0).getCityName());
                        }
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getDate())) {
                            aqiDateTime.setText(pollutionData.getData().get(0).getDate());
                        }
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultHeaderName())) {
                            healthImpactHeading.setText(pollutionData.getData().get(0).getDefaultHeaderName());
                        }
                        pollutionValues = new ArrayList<>();
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                            for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                                if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi())) {
                                    pollutantValue = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi().trim());
                                } else {
                                    pollutantValue = 0;
                                }
                                pollutionValues.add(pollutantValue);
                            }
                        }
                        // Same max, colour and arc steps as the success path, now applied to the
                        // cached values.
                        int maxVal = maxValue(pollutionValues);
                        String pickedColorCode = null;
                        int arcMax = 0;
                        for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                            if (pollutionValues.get(i) == maxVal) {
                                pickedColorCode = pollutionData.getData().get(0).getPollutionDetailList().get(i).getColorCode();
                                if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi())) {
                                    arcMax = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi());
                                }
                            }
                        }
                        if (pickedColorCode != null) {
                            pollutionChart.setFinishedStrokeColor(Color.parseColor(pickedColorCode));
                        }
                        pollutionChart.setMax(arcMax);
                        pollutionChart.setProgress(maxVal);

                        // Restarts the arc animation from 0 for the cached maximum, just as in the
                        // success path.
                        ObjectAnimator anim = ObjectAnimator.ofInt(pollutionChart, "progress", 0, maxVal);
                        anim.setDuration(maxVal * 15);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();

                        for (int i = 0; i < pollutionData.getData().get(0).getDefaultPollutionList().size(); i++) {
                            if (pickedColorCode != null && pickedColorCode.equalsIgnoreCase(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getColorCode())) {
                                pollutionLevel.setText(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getRating());
                            }
                        }
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                            pollutantAdapter = new PollutantAdapter(pollutionData.getData().get(0).getPollutionDetailList(), AirQualityIndexActivity.this);
                            pollutantList.setAdapter(pollutantAdapter);
                        }
                        if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultPollutionList())) {
                            pollutantColorAdapter = new PollutionAdapter(pollutionData.getData().get(0).getDefaultPollutionList(), AirQualityIndexActivity.this);
                            pollutantColorList.setAdapter(pollutantColorAdapter);
                        }
                    }
                }
            } else {
                // An empty result string, for example after decryption failed in fetchAqi, takes
                // the same fallback as an empty data list.
                noResults.setVisibility(View.VISIBLE);
                tryLater.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.aqi_photo_screen).setEnabled(true);
                String jsonDataList = PrefsHelper.getString(AirQualityIndexActivity.this, "AQI_DATA_LIST");
                if (!TextUtils.isEmpty(jsonDataList)) {
                    pollutionData = new Gson().fromJson(jsonDataList, AQIPollutionData.class);
                    // categoryId is restored from the cached header, so the photo screen gets the
                    // category of the data now on screen.
                    categoryId = pollutionData.getHeader().getAqiCategoryId();
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getCityName())) {
                        aqiCityName.setText(pollutionData.getData().get(0).getCityName());
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDate())) {
                        aqiDateTime.setText(pollutionData.getData().get(0).getDate());
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultHeaderName())) {
                        healthImpactHeading.setText(pollutionData.getData().get(0).getDefaultHeaderName());
                    }
                    pollutionValues = new ArrayList<>();
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                        for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                            if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi())) {
                                pollutantValue = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getAqi().trim());
                            } else {
                                pollutantValue = 0;
                            }
                            pollutionValues.add(pollutantValue);
                        }
                    }
                    // The arc shows the largest cached value; with cached AQIs of 42, 117 and 88
                    // it shows 117.
                    int maxVal = maxValue(pollutionValues);
                    String pickedColorCode = null;
                    int arcMax = 0;
                    for (int i = 0; i < pollutionData.getData().get(0).getPollutionDetailList().size(); i++) {
                        if (pollutionValues.get(i) == maxVal) {
                            pickedColorCode = pollutionData.getData().get(0).getPollutionDetailList().get(i).getColorCode();
                            if (!TextUtils.isEmpty(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi())) {
                                arcMax = Integer.parseInt(pollutionData.getData().get(0).getPollutionDetailList().get(i).getMaxAqi());
                            }
                        }
                    }
                    if (pickedColorCode != null) {
                        pollutionChart.setFinishedStrokeColor(Color.parseColor(pickedColorCode));
                    }
                    pollutionChart.setMax(arcMax);
                    pollutionChart.setProgress(maxVal);

                    ObjectAnimator anim = ObjectAnimator.ofInt(pollutionChart, "progress", 0, maxVal);
                    anim.setDuration(maxVal * 15);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();

                    // The rating text again comes from the legend entry whose colour matches the
                    // picked colour.
                    for (int i = 0; i < pollutionData.getData().get(0).getDefaultPollutionList().size(); i++) {
                        if (pickedColorCode != null && pickedColorCode.equalsIgnoreCase(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getColorCode())) {
                            pollutionLevel.setText(pollutionData.getData().get(0).getDefaultPollutionList().get(i).getRating());
                        }
                    }
                    // The lists are rebuilt from the cached copy, so the screen matches the last
                    // successful render in full.
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getPollutionDetailList())) {
                        pollutantAdapter = new PollutantAdapter(pollutionData.getData().get(0).getPollutionDetailList(), AirQualityIndexActivity.this);
                        pollutantList.setAdapter(pollutantAdapter);
                    }
                    if (!Validator.isEmpty(pollutionData.getData().get(0).getDefaultPollutionList())) {
                        pollutantColorAdapter = new PollutionAdapter(pollutionData.getData().get(0).getDefaultPollutionList(), AirQualityIndexActivity.this);
                        pollutantColorList.setAdapter(pollutantColorAdapter);
                    }
                }
            }
        }
    }
}
