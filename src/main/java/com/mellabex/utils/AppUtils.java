package com.mellabex.utils;

import com.mellabex.webservices.ApiConstants;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUtils {
    /**
     * Set when a result overlay sends the user on to My Submissions.
     */
    public static boolean submissionsOpenedFromResult;

    /**
     * Asks the geocoding service for the address at the point; the answer has the
     * {"results":[{"formatted_address":..,"address_components":[..]}]} shape. Returns an empty
     * object, which holds no address, when the service can't be reached or answers an error.
     */
    public static JSONObject reverseGeocode(double latitude, double longitude) {
        // This is a blocking call, so it must run off the main thread. It can wait up to 30 s to
        // connect and 30 s per read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ApiConstants.GEOCODE_URL + String.format(Locale.US, "%f,%f", latitude, longitude))
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is not read here, so the response is closed by hand.
                response.close();
                return new JSONObject();
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
