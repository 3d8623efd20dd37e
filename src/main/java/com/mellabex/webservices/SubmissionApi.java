/*
 * Builds the JSON request of each newsroom call and sends it through ServiceClient.post, which
 * encrypts it and returns the decrypted answer. The constructor must run before register or any
 * submit call, because those read the device id from preferences through the context it stores in
 * a static field. loadCategories and loadApplicationStatus store their answers in preferences; the
 * other calls return the answer to the caller. All four submit calls share the fields built by
 * story and differ only in the Type value and the file ids they add.
 */
package com.mellabex.webservices;

import android.content.Context;

import com.mellabex.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newsroom calls: categories, application status, registration and the four kinds of
 * report. Each returns the server's decrypted JSON answer, or null when there was none; the
 * answer's data.ErrorId is "114" on success.
 */
public class SubmissionApi {
    /**
     * Application context, which outlives any one screen. It is null until the constructor runs,
     * and register and story read preferences through it.
     */
    private static Context appContext;

    public SubmissionApi(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Stores the category list under "Category" in the {"data":[{"Value":[..]}]} shape the
     * report screens read.
     */
    public static void loadCategories(Context context) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("Source", ApiConstants.SOURCE);
        // The user id is the stored "UserId". Before one has been stored, the text "false" is
        // sent, since that is what a missing key gives here.
        String response = ServiceClient.post(ApiConstants.CATEGORY_URL, PrefsHelper.getStringFlagDefaultFalse(context, "UserId"), request.toString());
        // Only an answer that holds "data" replaces the stored list, so a failed call keeps the
        // previous one. An answer that isn't JSON throws JSONException to the caller.
        if (response != null && new JSONObject(response).has("data")) {
            PrefsHelper.saveString(context, "Category", response);
        }
    }

    public static void loadApplicationStatus(Context context) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("Source", ApiConstants.SOURCE);
        String response = ServiceClient.post(ApiConstants.APPLICATION_STATUS_URL, PrefsHelper.getStringFlagDefaultFalse(context, "UserId"), request.toString());
        if (response != null) {
            // The answer must contain a data object with an integer Status; otherwise a
            // JSONException is thrown and nothing is saved. A null answer, for example when
            // offline, leaves the previous status.
            PrefsHelper.saveInt(context, "APPLICATION_STATUS", new JSONObject(response).getJSONObject("data").getInt("Status"));
        }
    }

    /**
     * A userId of "0" signs up a new user; a known one updates that user's profile. The answer's
     * data.UserId is the user's id.
     */
    public static String register(String userId, String name, String email, String mobile, String city) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("UserId", userId);
        request.put("Name", name);
        request.put("Email", email);
        request.put("Mobile", mobile);
        request.put("City", city);
        // Empty when RANDOM_NUMBER has never been stored, since getString gives "" for a missing
        // key.
        request.put("DeviceId", PrefsHelper.getString(appContext, "RANDOM_NUMBER"));
        request.put("Source", ApiConstants.SOURCE);
        // The "param" header is built from the given userId, which is "0" for a new user.
        return ServiceClient.post(ApiConstants.REGISTER_URL, userId, request.toString());
    }

    public static String submitTextStory(String uniqueId, String userId, String categoryId, String title, String story,
                                         String constituencyProfileId, String address, String city, boolean anonymous) throws JSONException {
        JSONObject request = story("text", uniqueId, userId, categoryId, title, story, constituencyProfileId, address, city, anonymous);
        return ServiceClient.post(ApiConstants.SUBMIT_STORY_URL, userId, request.toString());
    }

    /**
     * fileId is the first uploaded image; secondFileId and thirdFileId are the others, empty when
     * fewer were sent.
     */
    public static String submitPhoto(String uniqueId, String userId, String categoryId, String title, String story,
                                     String constituencyProfileId, String fileId, String location, String city, boolean anonymous,
                                     String secondFileId, String thirdFileId, Context context) throws JSONException {
        // The photo's location goes into the same "Location" field that the text and audio calls
        // fill with their address.
        JSONObject request = story("photo", uniqueId, userId, categoryId, title, story, constituencyProfileId, location, city, anonymous);
        request.put("FileId", fileId);
        request.put("FileId2", secondFileId);
        request.put("FileId3", thirdFileId);
        return ServiceClient.post(ApiConstants.SUBMIT_STORY_URL, userId, request.toString());
    }

    /**
     * Video report.
     */
    public static String submitVideo(String uniqueId, String userId, String categoryId, String title, String story,
                                String constituencyProfileId, String fileId, String location, String city, boolean anonymous) throws JSONException {
        JSONObject request = story("video", uniqueId, userId, categoryId, title, story, constituencyProfileId, location, city, anonymous);
        request.put("FileId", fileId);
        return ServiceClient.post(ApiConstants.SUBMIT_STORY_URL, userId, request.toString());
    }

    public static String submitAudio(String uniqueId, String userId, String categoryId, String title, String story,
                                     String constituencyProfileId, String fileId, String address, String city, boolean anonymous) throws JSONException {
        JSONObject request = story("audio", uniqueId, userId, categoryId, title, story, constituencyProfileId, address, city, anonymous);
        request.put("FileId", fileId);
        return ServiceClient.post(ApiConstants.SUBMIT_STORY_URL, userId, request.toString());
    }

    /**
     * Common fields of every report. Whatever the caller passes as location or address lands in
     * "Location".
     */
    private static JSONObject story(String type, String uniqueId, String userId, String categoryId, String title, String story,
                                    String constituencyProfileId, String location, String city, boolean anonymous) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("Type", type);
        request.put("UniqueId", uniqueId);
        request.put("UserId", userId);
        request.put("CategoryId", categoryId);
        request.put("Title", title);
        request.put("Story", story);
        request.put("ConstituencyProfileId", constituencyProfileId);
        request.put("Location", location);
        request.put("City", city);
        // Put as a JSON boolean, not as the "true"/"false" text that some preferences hold.
        request.put("Anonymous", anonymous);
        request.put("DeviceId", PrefsHelper.getString(appContext, "RANDOM_NUMBER"));
        request.put("Source", ApiConstants.SOURCE);
        return request;
    }
}
