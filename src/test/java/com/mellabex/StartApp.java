package com.mellabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellabex.stubserver.NewsroomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

/**
 * The start command of the README (not one of the tests): boots the app and its launcher
 * SplashScreen under Robolectric, with the stand-in newsroom server, and prints the screen it
 * reaches and that screen's options.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is running before any screen is built, and each run gives it a new temporary
        // folder.
        NewsroomServer server = AppTestSupport.startServer(RuntimeEnvironment.getApplication(),
                Files.createTempDirectory("newsroom").toFile());
        try {
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Robolectric records the splash screen's startActivity call without launching
            // anything, so the next screen is built by hand from that intent.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(OptionScreen.class, next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printOptions(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printOptions(View view) {
        // Visibility is checked only on buttons, so a hidden layout is still walked and its
        // visible buttons are printed.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("  option: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printOptions(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
