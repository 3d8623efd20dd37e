/*
 * Covers the local history of sent reports, seen through the LocalHistory list. Each test writes a
 * {"history": [...]} JSON document through HistoryStore, builds the list screen, and binds rows by
 * hand to click their views. Tapping a row opens a viewer chosen by the entry's "type", or a
 * warning toast when the file is missing. Deleting through the confirm dialog rewrites the stored
 * document, and the tests read it back to check which entries remain.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellabex.imagepic.PhotoZoomActivity;
import com.mellabex.utils.HistoryStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * My submissions: the history the report screens keep, listed, opened, shared and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MySubmissionsTest extends AppTestSupport {

    /**
     * Creates a real empty file under the temporary folder, because rows whose file is missing are
     * not opened.
     */
    private String file(String name) throws Exception {
        return temp.newFile(name).getPath();
    }

    /**
     * Builds one history record with the keys the list reads, including "tittle" spelled as the
     * store expects. The date is day-month-year and the time is 12-hour.
     */
    private static JSONObject entry(String type, String title, String path) throws Exception {
        return new JSONObject().put("type", type).put("category", "Civic Issues").put("tittle", title)
                .put("story", title + " story").put("path", path).put("date", "05-03-2020").put("time", "04:07 PM");
    }

    private void saveHistory(JSONObject... entries) throws Exception {
        // Wraps the entries in the document shape HistoryStore keeps, which is an object with a
        // single "history" array.
        HistoryStore.saveHistory(new JSONObject().put("history", new JSONArray(java.util.Arrays.asList(entries))).toString(), app);
    }

    private static RecyclerView.ViewHolder row(LocalHistory screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lvlocalhistory);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly lets any position be inspected, even rows the
        // RecyclerView has not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static Intent tap(LocalHistory screen, int position, int id) {
        row(screen, position).itemView.findViewById(id).performClick();
        // Returns the next started activity, or null when the click started none; the missing-file
        // test relies on that null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void submissionsOpenByTypeShareAndDelete() throws Exception {
        String photo = file("lake.jpg");
        String secondPhoto = file("lake2.jpg");
        // The photo entry has a second path and an empty "path2"; the count asserted below is 2,
        // so empty paths are not counted.
        saveHistory(entry("Photo", "Lake", photo).put("path1", secondPhoto).put("path2", ""),
                entry("Video", "Rally", file("rally.mp4")).put("thumbnail", file("rally.jpeg")).put("videoDuration", "00 : 12"),
                entry("Audio", "Noise", file("noise.mp3")),
                entry("Text", "Pothole", "null"));
        OptionScreen home = launch();
        click(home, R.id.settings_option);
        SettingsRedesignScreen settings = next(home, SettingsRedesignScreen.class);
        click(settings, R.id.submission);
        LocalHistory screen = next(settings, LocalHistory.class);
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.lvlocalhistory)).getAdapter().getItemCount());
        assertEquals("2", ((TextView) row(screen, 0).itemView.findViewById(R.id.text_number_pics)).getText().toString());
        // The stored day-month-year date is shown with the month written out and the time
        // appended.
        assertEquals("05-March-2020 04:07 PM", ((TextView) row(screen, 3).itemView.findViewById(R.id.text_item_date)).getText().toString());

        Intent zoom = tap(screen, 0, R.id.root_outer_layout);
        assertEquals(PhotoZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The photo viewer receives every non-empty path of the entry, in order.
        assertEquals(java.util.Arrays.asList(photo, secondPhoto), zoom.getStringArrayListExtra("all_path"));
        PhotoZoomActivity zoomScreen = Robolectric.buildActivity(PhotoZoomActivity.class, zoom).setup().get();
        click(zoomScreen, R.id.share_image);
        // Sharing goes through a chooser, so the real share intent is read from its EXTRA_INTENT.
        Intent sharedPhoto = shadowOf(zoomScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sharedPhoto.getStringExtra(Intent.EXTRA_TEXT).contains("Lake story"));

        Intent video = tap(screen, 1, R.id.root_outer_layout);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());

        Intent audio = tap(screen, 2, R.id.root_outer_layout);
        AudioConsumptionActivity player = Robolectric.buildActivity(AudioConsumptionActivity.class, audio).setup().get();
        assertEquals("Noise story", ((TextView) player.findViewById(R.id.tvdescriptionfull)).getText().toString());

        Intent text = tap(screen, 3, R.id.root_outer_layout);
        UploadedNews news = Robolectric.buildActivity(UploadedNews.class, text).setup().get();
        assertEquals("Pothole", ((TextView) news.findViewById(R.id.tvtitlefull)).getText().toString());
        assertEquals("Pothole story", ((TextView) news.findViewById(R.id.tvdescriptionfull)).getText().toString());

        Intent share = tap(screen, 3, R.id.imgShare).getParcelableExtra(Intent.EXTRA_INTENT);
        // A text entry's share text starts with its title and story on labelled lines.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Title: Pothole\nDescription: Pothole story"));

        // Deleting needs the confirm dialog's positive button, and the idle lets the posted
        // removal finish before the store is read.
        row(screen, 0).itemView.findViewById(R.id.deleteIcon).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray left = new JSONObject(HistoryStore.readHistory(app)).getJSONArray("history");
        assertEquals(3, left.length());
        assertEquals("Rally", left.getJSONObject(0).getString("tittle"));
        // The remaining video entry keeps its thumbnail path through the rewrite.
        assertTrue(left.getJSONObject(0).getString("thumbnail").endsWith("rally.jpeg"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.lvlocalhistory)).getAdapter().getItemCount());
    }

    @Test
    public void deletingFromTheFifteenShownKeepsTheOlderOnes() throws Exception {
        // Seventeen entries, two more than the list shows.
        JSONObject[] entries = new JSONObject[17];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entry("Text", "Story " + i, "null");
        }
        saveHistory(entries);
        LocalHistory screen = Robolectric.buildActivity(LocalHistory.class).setup().get();
        // Only fifteen rows are shown.
        assertEquals(15, ((RecyclerView) screen.findViewById(R.id.lvlocalhistory)).getAdapter().getItemCount());

        row(screen, 0).itemView.findViewById(R.id.deleteIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray left = new JSONObject(HistoryStore.readHistory(app)).getJSONArray("history");
        // Deleting shown row 0 removes stored entry 0 alone. Sixteen remain, from "Story 1" to
        // "Story 16", so the two entries beyond the shown fifteen are kept.
        assertEquals(16, left.length());
        assertEquals("Story 1", left.getJSONObject(0).getString("tittle"));
        assertEquals("Story 16", left.getJSONObject(15).getString("tittle"));
    }

    @Test
    public void anAudioPlayerBuiltAgainScalesItsBarToTheRecording() throws Exception {
        String noise = file("noise.mp3");
        // Registers a 61000 ms duration for the file, so the player learns the length from the
        // media framework.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(noise), new ShadowMediaPlayer.MediaInfo(61000, 0));
        saveHistory(entry("Audio", "Noise", noise));
        LocalHistory screen = Robolectric.buildActivity(LocalHistory.class).setup().get();
        ActivityController<AudioConsumptionActivity> first = Robolectric.buildActivity(AudioConsumptionActivity.class,
                tap(screen, 0, R.id.root_outer_layout)).setup();
        // Playback starts on the first instance before it is torn down.
        first.get().findViewById(R.id.imgPlay).performClick();

        // Turning the device builds the player screen again.
        AudioConsumptionActivity player = first.recreate().get();
        player.findViewById(R.id.imgPlay).performClick();
        // The bar's max equals the recording length in milliseconds.
        assertEquals(61000, ((SeekBar) player.findViewById(R.id.seekbar)).getMax());
    }

    @Test
    public void aMissingFileIsReportedNotOpened() throws Exception {
        // The path points into the temporary folder, but no file is created there.
        saveHistory(entry("Audio", "Gone", new File(temp.getRoot(), "gone.mp3").getPath()));
        LocalHistory screen = Robolectric.buildActivity(LocalHistory.class).setup().get();

        Intent opened = tap(screen, 0, R.id.root_outer_layout);

        // No activity starts for a missing file; a toast reports it instead.
        assertEquals(null, opened);
        assertEquals(app.getString(R.string.file_not_found_warn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedEntryStopsTheListWithAnError() throws Exception {
        JSONObject broken = entry("Text", "Broken", "null");
        // Removing "category" makes this entry unreadable to the list.
        broken.remove("category");
        saveHistory(entry("Text", "Fine", "null"), broken, entry("Text", "Later", "null"));
        // Entries are read in order until one fails. The earlier one is kept, and the one after
        // the failure is never read.
        LocalHistory screen = Robolectric.buildActivity(LocalHistory.class).setup().get();

        assertEquals(app.getString(R.string.error_unable_to_display_submissions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The screen's history field shows only the entry read before the failure.
        assertEquals(1, screen.history.size());
        assertEquals("Fine", screen.history.get(0).getTitle());
    }
}
