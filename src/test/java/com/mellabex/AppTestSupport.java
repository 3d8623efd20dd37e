package com.mellabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mellabex.stubserver.NewsroomServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the app's tests: the stand-in newsroom server listens on the port of the
 * app's server_url setting, and the helpers follow the app from screen to screen.
 */
public abstract class AppTestSupport {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected Application app;
    protected NewsroomServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Uploads land in this test's own folder, which JUnit deletes afterwards.
        server = startServer(app, temp.newFolder("newsroom"));
        // The static list outlives a test; clearing it keeps items queued by an earlier test from
        // showing up.
        TOICitizenReporterApp.pendingList.clear();
        // ButterKnife takes no click while a click's posted re-enable task hasn't run; a test
        // that ended right after a click leaves that task unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The local broadcast manager is a singleton bound to the first test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stopServer() {
        // Frees the port, since every test binds the same one.
        server.stop();
    }

    static NewsroomServer startServer(Application app, java.io.File storage) throws java.io.IOException {
        // The stub takes the port of server_url so the app's own addresses reach it. server_url
        // needs an explicit port, because getPort gives -1 without one.
        int port = Uri.parse(app.getString(R.string.server_url)).getPort();
        // The stub gets the app's key and key parts so it can decrypt bodies and check the param
        // header.
        return NewsroomServer.start(port, app.getString(R.string.aes_key), app.getString(R.string.key_prefix),
                app.getString(R.string.key_suffix), storage);
    }

    /**
     * Runs the main looper, a little of its clock at a time, until the condition holds; background
     * work (AsyncTask, OkHttp) goes on meanwhile on its own threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of real time, not looper time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Moves the looper clock forward 50 ms and runs what fell due. The sleep gives
            // background threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the view once the main looper is idle: ButterKnife's listeners take no second click
     * until a posted task has run.
     */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * Starts the activity that `from` started last, which must be of the given class.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // getNextStartedActivity takes the intent off the queue; a second call gives the next one,
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is live on return.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The launch as the device does it: SplashScreen, which leads to the home screen.
     */
    protected OptionScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return next(splash, OptionScreen.class);
    }
}
