/*
 * Exercises the published-content gallery, which lists a feed page by page for a chosen city and
 * opens each story in a pager of news pages. The feed loads its first page on start. When the list
 * comes to rest at its end, the next page is requested and appended, with progressDialog shown
 * while it loads. Picking a city replaces the feed with that city's first page. Helpers bind rows
 * by hand and fake the scroll-state changes that trigger paging, and pause blocks the test thread
 * so responses pile up before the main looper handles them.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellabex.imagepic.PhotoZoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Published news: cities, feeds by city and page, the news pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishedNewsTest extends AppTestSupport {

    private PublishedContentActivity openGallery() {
        OptionScreen home = launch();
        click(home, R.id.settings_option);
        SettingsRedesignScreen settings = next(home, SettingsRedesignScreen.class);
        click(settings, R.id.gallery);
        // Reaches the gallery the way a user does, from home through settings.
        return next(settings, PublishedContentActivity.class);
    }

    private static RecyclerView feed(PublishedContentActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.content_list);
    }

    private static int feedSize(PublishedContentActivity screen) {
        RecyclerView.Adapter adapter = feed(screen).getAdapter();
        // Before the first page arrives no adapter is set, so a missing adapter counts as an empty
        // feed.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String title(PublishedContentActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitleSpinner)).getText().toString();
    }

    /**
     * Scrolls the feed to its end and lets it come to rest, as a fling does.
     */
    private static void scrollToEnd(PublishedContentActivity screen) {
        RecyclerView list = feed(screen);
        // scrollToPosition only jumps there, so the idle is needed for the layout to run before
        // the scroll end is signalled.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        stopScrolling(screen);
    }

    /**
     * A drag that ends where the feed already is.
     */
    private static void stopScrolling(PublishedContentActivity screen) {
        // setScrollState is not public, so reflection drives it. Going from dragging to idle
        // produces the same scroll-state callbacks as a real drag that has come to rest.
        ReflectionHelpers.callInstanceMethod(feed(screen), "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(feed(screen), "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    private static List<String> titles(PublishedContentActivity screen) {
        RecyclerView.Adapter adapter = feed(screen).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is created with view type 0, which assumes the feed uses a single row
            // layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(feed(screen), 0);
            adapter.bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.title_text)).getText().toString());
        }
        return titles;
    }

    /**
     * Lets the given time pass with the network running but the screen not yet handling what
     * arrives.
     */
    private static void pause(long millis) {
        try {
            // Sleeping blocks the test thread, so any result posted to the main looper waits until
            // the next idle.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure so it is not swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the feed's row and returns the news pages it opens.
     */
    private static DisplayContentActivity openItem(PublishedContentActivity screen, int position) {
        RecyclerView.Adapter adapter = feed(screen).getAdapter();
        // The row is bound by hand, so even a position the list has not laid out can be tapped.
        RecyclerView.ViewHolder row = adapter.createViewHolder(feed(screen), 0);
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.root_outer_layout).performClick();
        return next(screen, DisplayContentActivity.class);
    }

    private static View currentPage(DisplayContentActivity display) {
        ViewPager pager = (ViewPager) display.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment the pager already holds for the current item, and
        // its view is the page on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void feedsComeByCityAndPageAndOpenTheirNewsPages() {
        PublishedContentActivity screen = openGallery();
        // The first page of the default feed has five stories, and reaching its end appends a
        // second page of five.
        waitFor(() -> feedSize(screen) == 5);
        assertEquals("Featured", title(screen));
        scrollToEnd(screen);
        waitFor(() -> feedSize(screen) == 10);

        click(screen, R.id.txtTitleSpinner);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCity).getVisibility());
        ListView cities = (ListView) screen.findViewById(R.id.lstCity);
        // Position 1 of the city list is Mumbai; picking it retitles the screen and replaces the
        // feed with that city's four stories.
        cities.performItemClick(null, 1, 1);
        assertEquals("Mumbai", title(screen));
        waitFor(() -> feedSize(screen) == 4);

        DisplayContentActivity display = openItem(screen, 0);
        View page = currentPage(display);
        assertEquals("Waterlogging at Andheri subway again", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        // The author line puts the author's name and the published time on one line, separated by
        // " | ".
        assertEquals("Priya Nair | 12 Mar 2024, 09:40 AM", ((TextView) page.findViewById(R.id.text_author)).getText().toString());
        ViewPager images = (ViewPager) page.findViewById(R.id.pager);
        assertEquals(2, images.getAdapter().getCount());
        // Each image of the story is a page of an inner pager; tapping one opens the zoom screen
        // with the story's image URLs.
        View firstImage = (View) images.getAdapter().instantiateItem(images, 0);
        firstImage.performClick();
        Intent zoom = shadowOf(display).getNextStartedActivity();
        assertEquals(PhotoZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(2, zoom.getStringArrayListExtra("img_url").size());

        click(display, R.id.share_content);
        Intent share = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is a link built from the server's base URL and the story's id.
        assertEquals(server.baseUrl() + "microsite?story=1", share.getStringExtra(Intent.EXTRA_TEXT));

        DisplayContentActivity video = openItem(screen, 2);
        View videoIcon = currentPage(video).findViewById(R.id.video_icon);
        // A video story shows the video icon, and tapping it opens the player with the video's
        // URL.
        assertEquals(View.VISIBLE, videoIcon.getVisibility());
        videoIcon.performClick();
        Intent player = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(server.baseUrl() + "videos/thane-trains.mp4", player.getStringExtra("video_url"));
    }

    @Test
    public void aStoryWithoutPhotosOpensWithoutThem() {
        PublishedContentActivity screen = openGallery();
        // Position 4 of the city list is Pune, whose single story has no photos.
        waitFor(() -> feedSize(screen) == 5);
        ((ListView) screen.findViewById(R.id.lstCity)).performItemClick(null, 4, 4);
        assertEquals("Pune", title(screen));
        waitFor(() -> feedSize(screen) == 1);
        View noPhotos = currentPage(openItem(screen, 0));
        assertEquals("Reader asks for a signal at Shivajinagar crossing", ((TextView) noPhotos.findViewById(R.id.text_title)).getText().toString());
        // The image area is hidden rather than left empty.
        assertEquals(View.GONE, noPhotos.findViewById(R.id.content_image).getVisibility());
    }

    @Test
    public void onlyTheFeedsEndAsksForTheNextPageAndOnlyOnce() {
        PublishedContentActivity screen = openGallery();
        waitFor(() -> feedSize(screen) == 5);
        // Coming to rest at the top of the feed must not ask for another page.
        stopScrolling(screen);
        assertFalse(screen.progressDialog.isShowing());

        scrollToEnd(screen);
        // A second rest at the end, made while the page is loading, must not ask for it again.
        stopScrolling(screen);
        waitFor(() -> feedSize(screen) == 10);
        // Gives a duplicate request time to return. The idle then handles anything that arrived,
        // and the feed must still have ten stories.
        pause(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, feedSize(screen));
    }

    @Test
    public void aCitySwitchWhileAPageLoadsListsOnlyTheNewCity() {
        PublishedContentActivity screen = openGallery();
        waitFor(() -> feedSize(screen) == 5);
        // Starts loading the default feed's second page, then switches city before that page
        // arrives.
        scrollToEnd(screen);
        ((ListView) screen.findViewById(R.id.lstCity)).performItemClick(null, 1, 1);
        // The pause lets the old page's response arrive while the city switch is still pending.
        pause(1000);
        waitFor(() -> !screen.progressDialog.isShowing());

        // Only Mumbai's four stories, in the server's order, show that the late page of the old
        // feed was dropped.
        assertEquals(Arrays.asList("Waterlogging at Andheri subway again", "Garbage piles up near Dadar market",
                "Local train delays at Thane", "Broken footpath at Marine Drive repaired"), titles(screen));
    }

    @Test
    public void aFeedThatFailsHidesTheLoadingAndSaysSo() throws Exception {
        PublishedContentActivity screen = openGallery();
        waitFor(() -> feedSize(screen) == 5);
        // The dialog is shown by hand because fetchFeed is called directly, not through a scroll.
        screen.progressDialog.show();
        // An unknown feed path makes the request fail, which must hide the progress dialog and
        // show the processing error.
        screen.fetchFeed(server.baseUrl() + "feed/nowhere");
        waitFor(() -> !screen.progressDialog.isShowing());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_processing), shadowOf(notice).getMessage().toString());

        server.stop();
        scrollToEnd(screen);
        // The progress dialog shows as soon as the end is reached, and it is hidden again when the
        // request fails.
        assertTrue(screen.progressDialog.isShowing());
        waitFor(() -> !screen.progressDialog.isShowing());
        // A new error dialog is created for the second failure, and the five stories already
        // listed stay.
        assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.error_processing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(5, feedSize(screen));
    }

    @Test
    public void anEmptyPageLeavesTheFeedAsItIs() {
        PublishedContentActivity screen = openGallery();
        waitFor(() -> feedSize(screen) == 5);
        ListView cities = (ListView) screen.findViewById(R.id.lstCity);
        cities.performItemClick(null, 1, 1);
        waitFor(() -> feedSize(screen) == 4);

        // Mumbai's feed has one page, so the next request returns nothing.
        scrollToEnd(screen);
        assertTrue(screen.progressDialog.isShowing());
        waitFor(() -> !screen.progressDialog.isShowing());
        // An empty page changes neither the list nor the city title.
        assertEquals(4, feedSize(screen));
        assertEquals("Mumbai", title(screen));
    }

    @Test
    public void offlineTheGallerySaysSo() {
        // No active network is reported, so the gallery must not start a fetch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PublishedContentActivity screen = org.robolectric.Robolectric.buildActivity(PublishedContentActivity.class).setup().get();

        // The empty view and the connection error take the list's place.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvempty).getVisibility());
        assertEquals(app.getString(R.string.error_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, feedSize(screen));
    }
}
