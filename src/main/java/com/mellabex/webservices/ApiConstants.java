package com.mellabex.webservices;

import android.content.Context;

import com.mellabex.R;

/**
 * Server addresses and request parts, read from the settings (string resources) once at start.
 */
public class ApiConstants {
    /**
     * Image upload: the report photos, and the thumbnail of an uploaded video.
     */
    public static String saveImageUrl;
    /**
     * The video and audio file uploads.
     */
    public static String saveVideoUrl;
    public static String saveAudioUrl;
    public static String AQI_URL;
    public static String CATEGORY_URL;
    public static String APPLICATION_STATUS_URL;
    public static String REGISTER_URL;
    public static String SUBMIT_STORY_URL;
    public static String GEOCODE_URL;
    /**
     * Put between an address and its URL-encoded, encrypted query.
     */
    public static String DATA_PARAM_PREFIX;
    public static String AQI_PARAMS;
    /**
     * The "param" header is the encryption of KEY_PREFIX + user id + KEY_SUFFIX.
     */
    public static String KEY_PREFIX;
    public static String KEY_SUFFIX;
    public static String SOURCE;

    /**
     * All fields stay null until this runs. Paths are appended without a slash, so server_url has
     * to end with one.
     */
    public ApiConstants(Context context) {
        String serverUrl = context.getString(R.string.server_url);
        saveImageUrl = serverUrl + "api/SaveImage";
        saveVideoUrl = serverUrl + "api/SaveVideo";
        saveAudioUrl = serverUrl + "api/SaveAudio";
        AQI_URL = serverUrl + "api/AQI";
        CATEGORY_URL = serverUrl + "api/Categories";
        APPLICATION_STATUS_URL = serverUrl + "api/ApplicationStatus";
        REGISTER_URL = serverUrl + "api/Register";
        SUBMIT_STORY_URL = serverUrl + "api/SubmitStory";
        // The geocoding address is a setting of its own and does not sit under server_url.
        GEOCODE_URL = context.getString(R.string.geocode_url);
        DATA_PARAM_PREFIX = context.getString(R.string.data_param_prefix);
        // The AQI query uses the same text as the general prefix.
        AQI_PARAMS = DATA_PARAM_PREFIX;
        KEY_PREFIX = context.getString(R.string.key_prefix);
        KEY_SUFFIX = context.getString(R.string.key_suffix);
        SOURCE = context.getString(R.string.source);
    }
}
