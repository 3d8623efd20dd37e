/*
 * Robolectric tests that drive the settings screens, the info pages, the push-message notification
 * and the microsite through their UI, then check which activity each action starts or which alert
 * dialog it shows instead. The helpers below open the settings screen, read the next started
 * intent and build info pages. appFor builds fake handler apps. The store and mail handlers are
 * registered partway through a test, so the same row is checked first with no app that can handle
 * it and then with one. Each call to getNextStartedActivity removes the intent it returns, so
 * every check sees only the intent from the click just before it.
 */
package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellabex.notification.NotificationDetailScreen;
import com.mellabex.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings, push messages and the microsite.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMessagesTest extends AppTestSupport {

    /**
     * Starts from the launched home screen and returns the settings activity that its settings
     * option opens.
     */
    private SettingsRedesignScreen openSettings() {
        OptionScreen home = launch();
        click(home, R.id.settings_option);
        return next(home, SettingsRedesignScreen.class);
    }

    /**
     * Returns the class name when the started intent names a component, otherwise its action, so
     * that explicit and implicit intents can be compared as strings. It expects the click to have
     * started an activity.
     */
    private static String started(SettingsRedesignScreen settings, int row) {
        click(settings, row);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static String page(Intent intent) {
        SettingsChanges page = Robolectric.buildActivity(SettingsChanges.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.contentView)).getLastLoadedUrl() + " "
                + ((TextView) page.findViewById(R.id.heading_text)).getText();
    }

    /**
     * Sets only the package and activity name, which is enough for the shadow package manager to
     * report an app that can handle the intent it is registered for.
     */
    private static ResolveInfo appFor(String packageName, String activityName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = activityName;
        return app;
    }

    @Test
    public void everySettingsRowDoesItsJob() {
        SettingsRedesignScreen settings = openSettings();
        assertEquals(app.getString(R.string.settings_registration), ((TextView) settings.findViewById(R.id.registration)).getText().toString());
        assertEquals(PublishedContentActivity.class.getName(), started(settings, R.id.gallery));
        assertEquals(LocalHistory.class.getName(), started(settings, R.id.submission));
        assertEquals(RegistrationInfoActivity.class.getName(), started(settings, R.id.edit_profile));

        click(settings, R.id.about);
        assertEquals("file:///android_asset/aboutus.html " + app.getString(R.string.about_us_caption), page(shadowOf(settings).getNextStartedActivity()));
        click(settings, R.id.privacy);
        assertEquals("file:///android_asset/test.html " + app.getString(R.string.privacy_caption), page(shadowOf(settings).getNextStartedActivity()));
        click(settings, R.id.terms);
        assertEquals("file:///android_asset/info.html " + app.getString(R.string.privacy_info_caption), page(shadowOf(settings).getNextStartedActivity()));

        // The walkthrough row starts the home screen again and must also set the second-run flag.
        assertEquals(OptionScreen.class.getName(), started(settings, R.id.walkthrough));
        assertTrue(PrefsHelper.getBoolean(app, "IS_SECOND_AND_BEYOND_RUN_APP"));

        // Without a store app the screen says so.
        click(settings, R.id.rate);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_no_app_can_share), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The registered intent has to match the one the screen builds, with a VIEW action and a
        // market URI. Only then does the rate row start it instead of showing the dialog.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mellabex"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, appFor("org.example.store", "org.example.store.Details"));
        click(settings, R.id.rate);
        assertEquals(store.getData(), shadowOf(settings).getNextStartedActivity().getData());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", app.getString(R.string.feedback_email), null));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, appFor("org.example.mail", "org.example.mail.Compose"));
        click(settings, R.id.feedback);
        // The feedback row starts a wrapper intent that carries the real mail intent under
        // EXTRA_INTENT. The test unwraps it before checking the subject, and checks that the body
        // includes the device name.
        Intent feedback = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.msg_email_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getDeviceName()));

        // No app here takes a text share, so the screen says so instead.
        click(settings, R.id.share);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_no_app_can_share), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Back starts the home screen explicitly and also finishes the settings screen.
        click(settings, R.id.back_button);
        assertEquals(OptionScreen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withoutAnApplicationStatusRegistrationIsRefused() {
        SettingsRedesignScreen settings = openSettings();
        // The status is saved after the screen opens, which shows that edit_profile reads it when
        // the row is clicked and not when the screen is created.
        PrefsHelper.saveInt(app, "APPLICATION_STATUS", 0);
        click(settings, R.id.edit_profile);

        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_bad_application_state), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnknownInfoPageLeavesThePageEmpty() {
        // An item value that the page does not know, here "careers", makes the page load nothing,
        // so the last loaded URL stays null.
        Intent intent = new Intent(app, SettingsChanges.class).putExtra("item", "careers");
        SettingsChanges page = Robolectric.buildActivity(SettingsChanges.class, intent).setup().get();

        assertNull(shadowOf((WebView) page.findViewById(R.id.contentView)).getLastLoadedUrl());
    }

    @Test
    public void theListSettingsScreenFromTheRecorderDoesTheSameJobs() {
        launch();
        // This list-based settings screen is reached from the recorder's back image, not from the
        // home screen.
        RecordAudio recorder = Robolectric.buildActivity(RecordAudio.class).setup().get();
        click(recorder, R.id.back_imageView);
        SettingsScreen settings = next(recorder, SettingsScreen.class);
        ListView rows = (ListView) settings.findViewById(R.id.listItemsSettings);
        assertEquals("Registration", rows.getAdapter().getItem(2));

        // Each pair holds a list position and the screen that position should start. Position 3
        // opens the info page, and position 6 is the walkthrough.
        Object[][] rowScreens = {{0, PublishedContentActivity.class}, {1, LocalHistory.class}, {2, RegistrationInfoActivity.class},
                {3, SettingsChanges.class}, {6, OptionScreen.class}};
        // The flag is cleared first, so the assertion after the loop shows that clicking the
        // walkthrough row sets it back to true.
        PrefsHelper.saveBoolean(app, "WALK_THROUGH_GENERIC_FIRST_RUN", false);
        for (Object[] rowScreen : rowScreens) {
            rows.performItemClick(null, (Integer) rowScreen[0], 0);
            assertEquals(((Class<?>) rowScreen[1]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(PrefsHelper.getBooleanDefaultTrue(app, "WALK_THROUGH_GENERIC_FIRST_RUN"));
        // Position 7 shares text. No app is registered for that, so nothing starts and the error
        // dialog appears.
        rows.performItemClick(null, 7, 0);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.error_no_app_can_share), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensIt() {
        launch();
        // Sends a broadcast with the C2DM receive action and a message extra. The main looper must
        // then be idled so that the receiver runs and posts its notification before the manager is
        // queried.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Heavy rain expected tonight"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Heavy rain expected tonight", shadowOf(notification).getContentText());
        // The intent saved in the content PendingIntent is what a tap would deliver. Building the
        // detail screen from it shows that the message text carries through.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationDetailScreen detail = Robolectric.buildActivity(NotificationDetailScreen.class, tapped).setup().get();
        assertEquals("Heavy rain expected tonight", ((TextView) detail.findViewById(R.id.push_message)).getText().toString());
    }

    @Test
    public void theMicrositeLoadsItsAddress() {
        OptionScreen home = launch();
        click(home, R.id.microsite_option);
        MicrositeActivity microsite = next(home, MicrositeActivity.class);

        // The address comes from the micro_site_url resource rather than a literal string. Back
        // then finishes the microsite activity.
        assertEquals(app.getString(R.string.micro_site_url), shadowOf((WebView) microsite.findViewById(R.id.contentView)).getLastLoadedUrl());
        click(microsite, R.id.back_button);
        assertTrue(microsite.isFinishing());
    }
}
