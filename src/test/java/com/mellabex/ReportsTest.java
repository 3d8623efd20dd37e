/*
 * Walks each kind of report (text, photo, audio and video) from its form to the server and into
 * HistoryStore, answering the screens' requests for results by hand. An upload click opens a
 * location dialog. A user who is not registered is then sent to RegistrationInfoActivity, whose
 * result must be delivered back before the report is sent. Success or retry is read from the
 * drawable on the message image. The tests share the app's preferences, the history store, the
 * server and some static fields (RecordAudio.filePath, the capture URI and the application's
 * pending image list), so some tests reset that state before building a second form. Stopping the
 * server or seeding an unknown user id drives the failure paths.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellabex.imagepic.MultiplePickActivity;
import com.mellabex.utils.HistoryStore;
import com.mellabex.utils.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

/**
 * Reports reach the newsroom through the screens, with registration on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTestSupport {

    /**
     * Sets a field's text by view id.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills the location dialog that the upload button opens and submits it.
     */
    private static void confirmLocation(String area, String street, String location) {
        // The upload button's location dialog is the most recent dialog. Empty fields are allowed,
        // and the photo test relies on that to fall back on the stored address.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.area_edittext)).setText(area);
        ((EditText) dialog.findViewById(R.id.street_edittext)).setText(street);
        ((EditText) dialog.findViewById(R.id.loaction_edittext)).setText(location);
        // Submitting the dialog is what starts the report on its way.
        dialog.findViewById(R.id.submit_button).performClick();
    }

    /**
     * Answers the registration the report screen asked for, through the registration form.
     */
    private static void register(Activity reportScreen) {
        // The report screen asks for registration with request code 2.
        ShadowActivity.IntentForResult request = shadowOf(reportScreen).getNextStartedActivityForResult();
        assertEquals(RegistrationInfoActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2, request.requestCode);
        RegistrationInfoActivity form = Robolectric.buildActivity(RegistrationInfoActivity.class, request.intent).setup().get();
        type(form, R.id.name_edittext, "Asha Rao");
        type(form, R.id.email_edittext, "asha@example.org");
        type(form, R.id.mobile_edittext, "9820012345");
        click(form, R.id.register_button);
        // The form finishes only after the server has answered, so the test waits before reading
        // its result.
        waitFor(form::isFinishing);
        // Robolectric does not pass results between activities, so the form's result code and
        // intent are handed to the report screen explicitly.
        shadowOf(reportScreen).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static void waitForResult(Activity screen, int messageDrawable) {
        waitFor(() -> screen.findViewById(R.id.success).getVisibility() == View.VISIBLE);
        ImageView message = screen.findViewById(R.id.message_imageview);
        // Whether the result was a success or a retry is read from the resource the message image
        // was created from.
        assertEquals(messageDrawable, shadowOf(message.getDrawable()).getCreatedFromResId());
    }

    private static File writeFile(File folder, String name, int size) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < size; i++) {
            // write keeps only the low eight bits. Adding the name's hash to the index makes each
            // byte run differ with the file name, so files with different names do not share
            // content.
            out.write(name.hashCode() + i);
        }
        out.close();
        return file;
    }

    /**
     * Takes the screen's last request for a result, which must have the given request code.
     */
    private static ShadowActivity.IntentForResult requested(Activity screen, int requestCode) {
        // Takes the screen's oldest pending request for a result and fails unless it used the
        // expected code.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    private static void fillReport(Activity screen, int spinner, int title, int story) {
        ((Spinner) screen.findViewById(spinner)).setSelection(2);
        type(screen, title, "Garbage dump by the lake");
        type(screen, story, "The corner of the lake has become a garbage dump.");
    }

    /**
     * Sends the form again with the file the newsroom already has: the form says so and can be
     * used again.
     */
    private static void resendIsRefused(Activity screen, int spinner, int title, int story, int upload) {
        fillReport(screen, spinner, title, story);
        // The resend goes through the location dialog like the first one, but the server refuses
        // it as a duplicate.
        click(screen, upload);
        confirmLocation("Sion", "Station Road", "Mumbai");
        // Polls until an alert exists whose message is the duplicate-file text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && latestAlert().equals("File already exists."));
        // The loading indicator is hidden again so the form can be used once more.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingProgress).getVisibility());
    }

    /**
     * Picks the first images of the device's picture folders through the image picker.
     */
    private static void pickImages(PhotoScreen screen, int count) {
        click(screen, R.id.browsephoto_button);
        // The picker is requested with code 300, and the assert checks that the intent resolves to
        // MultiplePickActivity.
        ShadowActivity.IntentForResult pick = requested(screen, 300);
        assertEquals(MultiplePickActivity.class.getName(),
                screen.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);
        // The intent is copied so the picker gets its own instance.
        MultiplePickActivity picker = Robolectric.buildActivity(MultiplePickActivity.class, new Intent(pick.intent)).setup().get();
        // Clicking grid items 0 to count-1 selects the first count images of the picture folders.
        for (int i = 0; i < count; i++) {
            ((GridView) picker.findViewById(R.id.image_grid)).performItemClick(null, i, i);
        }
        click(picker, R.id.done_button);
        // The picker's result is delivered by hand, like every result in these tests.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void photoReportSendsPickedAndCapturedImages() throws IOException {
        // Storage and camera permissions are granted before the screens check them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Two images in the pictures folder give the picker its first two grid items.
        writeFile(pictures, "lake1.jpg", 900);
        writeFile(pictures, "lake2.png", 700);
        // The stored address is the fallback used when the location dialog is left empty.
        PrefsHelper.saveString(app, "Address", "Powai, Mumbai");
        PrefsHelper.saveString(app, "CITY", "Mumbai");
        OptionScreen home = launch();
        click(home, R.id.photo_option);
        PhotoScreen screen = next(home, PhotoScreen.class);

        pickImages(screen, 2);

        click(screen, R.id.capturephoto_button);
        // Capture uses request code 400.
        ShadowActivity.IntentForResult capture = requested(screen, 400);
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, capture.intent).setup().get();
        click(camera, R.id.capture_button);
        shadowOf(screen).receiveResult(capture.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Two picked images plus one captured image give three pending images.
        assertEquals(3, TOICitizenReporterApp.pendingList.size());

        fillReport(screen, R.id.dropdownphoto_spinner, R.id.titlephoto_edittext, R.id.addstoryphoto_edittext);
        click(screen, R.id.uploadphoto_button);
        // Empty area, street and location make the report use the stored Address preference.
        confirmLocation("", "", "");
        register(screen);
        waitForResult(screen, R.drawable.success);

        Map<String, Object> report = server.reports().get(0);
        assertEquals("photo", report.get("Type"));
        assertEquals("Powai, Mumbai", report.get("Location"));
        // Each of the three images was uploaded as its own file, and the report refers to each by
        // its file id.
        for (String key : new String[]{"FileId", "FileId2", "FileId3"}) {
            assertEquals("image", server.files().get((String) report.get(key)).get("type"));
        }
        String history = HistoryStore.readHistory(app);
        // The history keeps the picked file's name and the captured image, whose name starts with
        // "IMG_".
        assertTrue(history.contains("\"type\":\"Photo\"") && history.contains("lake2.png") && history.contains("IMG_"));

        // The pending image list is static and outlives the screen, so it is emptied before the
        // second form is built.
        TOICitizenReporterApp.pendingList.clear();
        PhotoScreen again = Robolectric.buildActivity(PhotoScreen.class).setup().get();
        pickImages(again, 1);
        // Picking the first image again and resending is refused, because the server already has
        // that file.
        resendIsRefused(again, R.id.dropdownphoto_spinner, R.id.titlephoto_edittext, R.id.addstoryphoto_edittext, R.id.uploadphoto_button);
    }

    /**
     * The frame the device's media framework would give for the video's thumbnail.
     */
    private static void giveVideoFrame(String path) {
        // Width, height and a 2000 ms duration describe the clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is registered at 1,000,000 microseconds, which is one second, the middle of
        // the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    private VideoScreen openVideoScreen() {
        // Storage and camera permissions are granted for both picking and recording.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        OptionScreen home = launch();
        click(home, R.id.video_option);
        return next(home, VideoScreen.class);
    }

    /**
     * Submits the chosen video and returns the file the newsroom stored for it.
     */
    private String submitVideo(VideoScreen screen) {
        // Submitting requires registration here, because no user is stored yet in these tests.
        fillReport(screen, R.id.vdropdownphoto_spinner, R.id.vtitlephoto_edittext, R.id.vaddstoryphoto_edittext);
        click(screen, R.id.vuploadphoto_button);
        confirmLocation("Sion", "Station Road", "Mumbai");
        register(screen);
        // The upload and the history write finish at different times, so the test waits for both
        // before checking the result.
        waitFor(() -> !server.reports().isEmpty() && HistoryStore.readHistory(app) != null);
        waitForResult(screen, R.drawable.success);
        Map<String, Object> report = server.reports().get(0);
        assertEquals("video", report.get("Type"));
        return (String) report.get("FileId");
    }

    private static void pickVideo(VideoScreen screen, File video) {
        click(screen, R.id.browsevideo_button);
        // Browsing uses request code 99 with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = requested(screen, 99);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result is the chosen file's URI, as a content picker would return it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    @Test
    public void videoReportSendsTheCapturedVideoAndItsThumbnail() throws IOException {
        VideoScreen form = openVideoScreen();
        click(form, R.id.capturevideo_button);
        // Capture uses request code 200.
        ShadowActivity.IntentForResult capture = requested(form, 200);
        // The system may take the form down while the camera records, and build it again.
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(form, state);
        VideoScreen screen = Robolectric.buildActivity(VideoScreen.class, new Intent(form.getIntent())).setup(state).get();
        // The recorder is built from a copy of the captured intent.
        CaptureVideo recorder = Robolectric.buildActivity(CaptureVideo.class, new Intent(capture.intent)).setup().get();
        click(recorder, R.id.start);
        click(recorder, R.id.stop);
        // The recorded file's path is read from the static capture URI, so the file is written
        // there because the recorder writes nothing under Robolectric.
        File video = new File(com.mellabex.utils.TextSizeHelper.videoCaptureUri.getPath());
        writeFile(video.getParentFile(), video.getName(), 4000);
        giveVideoFrame(video.getPath());
        // The result carries no data; the rebuilt form must find the video through the capture URI
        // and show its file name.
        shadowOf(screen).callOnActivityResult(capture.requestCode, shadowOf(recorder).getResultCode(), null);
        assertEquals(video.getName(), ((TextView) screen.findViewById(R.id.vfilename_edittext)).getText().toString());

        String fileId = submitVideo(screen);

        assertTrue(((String) server.files().get(fileId).get("path")).endsWith(video.getName()));
        // The thumbnail reaches the server after the video itself, so the test waits for it.
        waitFor(() -> server.files().get(fileId).get("thumbnail") != null);
        // The history entry also keeps a thumbnail.
        assertTrue(HistoryStore.readHistory(app).contains("\"thumbnail\":"));
    }

    @Test
    public void videoReportSendsAPickedVideo() throws Exception {
        VideoScreen screen = openVideoScreen();
        File video = writeFile(temp.getRoot(), "rally.mp4", 3000);
        giveVideoFrame(video.getPath());
        pickVideo(screen, video);

        String fileId = submitVideo(screen);

        assertTrue(((String) server.files().get(fileId).get("path")).endsWith("rally.mp4"));
        // A picked video is kept in history under the path it was picked from.
        assertEquals(video.getPath(), new JSONObject(HistoryStore.readHistory(app)).getJSONArray("history").getJSONObject(0).getString("path"));

        VideoScreen again = Robolectric.buildActivity(VideoScreen.class).setup().get();
        pickVideo(again, video);
        // Picking the same file again makes the server refuse the resend.
        resendIsRefused(again, R.id.vdropdownphoto_spinner, R.id.vtitlephoto_edittext, R.id.vaddstoryphoto_edittext, R.id.vuploadphoto_button);
    }

    @Test
    public void aVideoThatCannotReachTheNewsroomShowsTheFailureAndIsNotSent() throws Exception {
        VideoScreen screen = openVideoScreen();
        // A stored user with an id skips registration, so the upload starts straight after the
        // location dialog.
        PrefsHelper.saveBoolean(app, "USER_EXISTS", true);
        PrefsHelper.saveString(app, "UserId", "77");
        File video = writeFile(temp.getRoot(), "rally.mp4", 3000);
        pickVideo(screen, video);
        fillReport(screen, R.id.vdropdownphoto_spinner, R.id.vtitlephoto_edittext, R.id.vaddstoryphoto_edittext);
        // The server goes down before the upload starts.
        server.stop();
        click(screen, R.id.vuploadphoto_button);
        confirmLocation("Sion", "Station Road", "Mumbai");
        AlertDialog lastAlert = ShadowAlertDialog.getLatestAlertDialog();
        waitForResult(screen, R.drawable.retry);

        // Nothing else goes out, so no later request can fail on top of the failure shown.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertSame(lastAlert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutAFolderForVideosTheCameraIsNotOpened() throws IOException {
        VideoScreen screen = openVideoScreen();
        // The card's place is taken by a file.
        ShadowEnvironment.setExternalStorageDirectory(new File(temp.newFile("card"), "sdcard").toPath());
        click(screen, R.id.capturevideo_button);

        // Without a folder the camera is not started, and an error alert is shown instead.
        assertEquals(app.getString(R.string.error_capture_video), latestAlert());
    }

    @Test
    public void audioReportSendsTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        OptionScreen home = launch();
        click(home, R.id.audio_option);
        // The browse button on the audio form opens the recorder screen.
        AudioScreen form = next(home, AudioScreen.class);
        click(form, R.id.browseaudio_button);
        RecordAudio recorder = next(form, RecordAudio.class);
        // The first tap starts recording and sets the static RecordAudio.filePath.
        click(recorder, R.id.startaudio_imageview);
        File recording = new File(RecordAudio.filePath);
        // Robolectric records nothing, so a file is written at the recorder's path before the
        // second tap stops recording.
        writeFile(recording.getParentFile(), recording.getName(), 2500);
        click(recorder, R.id.startaudio_imageview);
        click(recorder, R.id.nextbtn_imageview);
        // The next button returns to a new audio form that shows the recording's file name.
        AudioScreen screen = next(recorder, AudioScreen.class);
        assertEquals(recording.getName(), ((TextView) screen.findViewById(R.id.aufilename_edittext)).getText().toString());

        fillReport(screen, R.id.audropdownphoto_spinner, R.id.autitlephoto_edittext, R.id.auaddstoryphoto_edittext);
        click(screen, R.id.auuploadphoto_button);
        confirmLocation("Dadar", "Gokhale Road", "Mumbai");
        register(screen);
        waitForResult(screen, R.drawable.success);

        Map<String, Object> report = server.reports().get(0);
        assertEquals("audio", report.get("Type"));
        assertEquals("audio", server.files().get((String) report.get("FileId")).get("type"));
        JSONObject saved = new JSONObject(HistoryStore.readHistory(app)).getJSONArray("history").getJSONObject(0);
        assertEquals("Audio", saved.getString("type"));
        assertEquals(recording.getPath(), saved.getString("path"));

        // The new form takes its recording from this static field, so the field is pointed at the
        // same file again.
        RecordAudio.filePath = recording.getPath();
        AudioScreen again = Robolectric.buildActivity(AudioScreen.class).setup().get();
        // Resending the same recording is refused as a duplicate.
        resendIsRefused(again, R.id.audropdownphoto_spinner, R.id.autitlephoto_edittext, R.id.auaddstoryphoto_edittext, R.id.auuploadphoto_button);
    }

    @Test
    public void aRecordingLeftForSettingsOrCancelledStopsItsTimer() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        RecordAudio recorder = Robolectric.buildActivity(RecordAudio.class).setup().get();
        click(recorder, R.id.startaudio_imageview);
        click(recorder, R.id.settings_button);
        // Leaving for settings while recording opens the settings screen.
        assertEquals(SettingsRedesignScreen.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        // Advancing eleven minutes gives any pending recording timer time to fire while the user
        // is away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));

        // Back from settings, the button records afresh.
        click(recorder, R.id.startaudio_imageview);
        // Back from settings, a fresh recording sets the path again.
        assertNotNull(RecordAudio.filePath);
        recorder.onBackPressed();
        // The negative button of the back-press dialog cancels the recording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // After cancelling and another eleven minutes, no recording path remains and the audio
        // form has been started.
        assertNull(RecordAudio.filePath);
        assertEquals(AudioScreen.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textReportGoesThroughRegistrationToTheNewsroomAndHistory() {
        OptionScreen home = launch();
        click(home, R.id.text_option);
        TextScreen screen = next(home, TextScreen.class);
        ((Spinner) screen.findViewById(R.id.dropdwon_spinner)).setSelection(1);
        type(screen, R.id.title_edittext, "Pothole on Link Road");
        type(screen, R.id.addstory_edittext, "A deep pothole near the bus stop floods every evening.");

        click(screen, R.id.upload_button);
        confirmLocation("Andheri", "Link Road", "Mumbai");
        register(screen);
        waitForResult(screen, R.drawable.success);

        // Registration stores the new user's id and marks the user as existing; the report is sent
        // under that id.
        String userId = PrefsHelper.getString(app, "UserId");
        assertTrue(PrefsHelper.getBoolean(app, "USER_EXISTS"));
        assertEquals("Asha Rao", server.users().get(userId).get("Name"));
        Map<String, Object> report = server.reports().get(0);
        assertEquals("text", report.get("Type"));
        assertEquals(userId, report.get("UserId"));
        assertEquals("1", report.get("CategoryId"));
        assertEquals("Pothole on Link Road", report.get("Title"));
        // The area, street and location from the dialog are joined with commas and no spaces.
        assertEquals("Andheri,Link Road,Mumbai", report.get("Location"));
        // History keeps the title under the "tittle" key.
        assertTrue(HistoryStore.readHistory(app).contains("\"tittle\":\"Pothole on Link Road\""));
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registrationFromSettingsRefusesEmptyFieldsThenSignsUpAndEdits() {
        OptionScreen home = launch();
        click(home, R.id.settings_option);
        SettingsRedesignScreen settings = next(home, SettingsRedesignScreen.class);
        click(settings, R.id.edit_profile);
        RegistrationInfoActivity form = next(settings, RegistrationInfoActivity.class);
        type(form, R.id.name_edittext, "Ravi");
        // Only the name is filled, so registration is refused before anything reaches the server.
        click(form, R.id.register_button);
        assertEquals(app.getString(R.string.error_registration_fields), latestAlert());
        assertTrue(server.users().isEmpty());

        type(form, R.id.email_edittext, "ravi@example.org");
        type(form, R.id.mobile_edittext, "9000000001");
        click(form, R.id.register_button);
        waitFor(form::isFinishing);
        // A complete form finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String userId = PrefsHelper.getString(app, "UserId");
        assertTrue(PrefsHelper.getBoolean(app, "USER_EXISTS"));

        click(settings, R.id.edit_profile);
        RegistrationInfoActivity edit = next(settings, RegistrationInfoActivity.class);
        // Editing opens the form filled with the stored profile.
        assertEquals("ravi@example.org", ((EditText) edit.findViewById(R.id.email_edittext)).getText().toString());
        type(edit, R.id.name_edittext, "Ravi Kumar");
        click(edit, R.id.register_button);
        waitFor(edit::isFinishing);
        // Editing keeps the same user id and updates that user's name on the server.
        assertEquals(userId, PrefsHelper.getString(app, "UserId"));
        assertEquals("Ravi Kumar", server.users().get(userId).get("Name"));
    }

    @Test
    public void reportFormsRefuseAMissingCategoryTitleOrConnection() {
        OptionScreen home = launch();
        click(home, R.id.text_option);
        TextScreen screen = next(home, TextScreen.class);
        type(screen, R.id.title_edittext, "Title");
        type(screen, R.id.addstory_edittext, "Story");
        // The title and story are filled but no category is chosen, which is refused first.
        click(screen, R.id.upload_button);
        assertEquals(app.getString(R.string.error_select_category), latestAlert());

        ((Spinner) screen.findViewById(R.id.dropdwon_spinner)).setSelection(1);
        // A title of only a space counts as missing.
        type(screen, R.id.title_edittext, " ");
        click(screen, R.id.upload_button);
        assertEquals(app.getString(R.string.error_headline), latestAlert());

        type(screen, R.id.title_edittext, "Title");
        // With no active network the form refuses to send, even when everything is filled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(screen, R.id.upload_button);
        assertEquals(app.getString(R.string.error_internet), latestAlert());
        // None of the three refusals sent a report.
        assertTrue(server.reports().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withNoCategoriesStoredTheFormsAskForOne() {
        // Each row pairs a form class with its upload button id; every form is built fresh with no
        // category chosen.
        Object[][] forms = {{TextScreen.class, R.id.upload_button}, {PhotoScreen.class, R.id.uploadphoto_button},
                {AudioScreen.class, R.id.auuploadphoto_button}, {VideoScreen.class, R.id.vuploadphoto_button}};
        for (Object[] form : forms) {
            // The cast is unchecked because the array holds plain Objects.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) form[0]).setup().get();
            click(screen, (Integer) form[1]);
            assertEquals(app.getString(R.string.error_select_category), latestAlert());
        }
        assertTrue(server.reports().isEmpty());
    }

    @Test
    public void aUserWithoutAnIdIsSentToRegistration() {
        OptionScreen home = launch();
        PrefsHelper.saveBoolean(app, "USER_EXISTS", true);
        // The user counts as existing, but an id of "0" is treated as no id at all.
        PrefsHelper.saveString(app, "UserId", "0");
        click(home, R.id.text_option);
        TextScreen screen = next(home, TextScreen.class);
        ((Spinner) screen.findViewById(R.id.dropdwon_spinner)).setSelection(1);
        type(screen, R.id.title_edittext, "Title");
        type(screen, R.id.addstory_edittext, "Story");
        click(screen, R.id.upload_button);
        confirmLocation("A", "B", "C");

        // The toast reports the invalid registration, and registration is requested as for a new
        // user.
        assertEquals(app.getString(R.string.error_invalid_registration), ShadowToast.getTextOfLatestToast());
        register(screen);
        waitForResult(screen, R.drawable.success);
        // After registering, exactly one report is sent.
        assertEquals(1, server.reports().size());
    }

    @Test
    public void reportsTheNewsroomRefusesShowRetryAndAreNotKept() throws IOException {
        // The app believes in a user the newsroom doesn't know.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One picture gives the photo form something to pick.
        writeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "street.jpg", 500);
        OptionScreen home = launch();
        PrefsHelper.saveBoolean(app, "USER_EXISTS", true);
        // The app stores user 77, but the server has no such user, so it refuses the reports.
        PrefsHelper.saveString(app, "UserId", "77");

        click(home, R.id.text_option);
        TextScreen text = next(home, TextScreen.class);
        fillReport(text, R.id.dropdwon_spinner, R.id.title_edittext, R.id.addstory_edittext);
        click(text, R.id.upload_button);
        confirmLocation("A", "B", "C");
        // The refused text report shows the retry image.
        waitForResult(text, R.drawable.retry);

        click(home, R.id.photo_option);
        PhotoScreen photo = next(home, PhotoScreen.class);
        pickImages(photo, 1);
        fillReport(photo, R.id.dropdownphoto_spinner, R.id.titlephoto_edittext, R.id.addstoryphoto_edittext);
        click(photo, R.id.uploadphoto_button);
        confirmLocation("A", "B", "C");
        // The photo report is refused the same way.
        waitForResult(photo, R.drawable.retry);

        assertTrue(server.reports().isEmpty());
        assertTrue(server.files().isEmpty());
        // Nothing is kept: no report, no uploaded file and no history document at all.
        assertNull(HistoryStore.readHistory(app));
    }
}
