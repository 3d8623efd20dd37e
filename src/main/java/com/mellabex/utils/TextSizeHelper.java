package com.mellabex.utils;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Text sizes for the dialogs, picked once at launch from the screen width, and the state that
 * outlives the report screens: the capture output, and the audio draft kept while recording.
 */
public class TextSizeHelper {
    /**
     * Static, and zero until a TextSizeHelper is built. Each build sets them again.
     */
    public static float largeTextSize;
    public static float smallTextSize;
    /**
     * Where VideoCapture records to.
     */
    public static Uri videoCaptureUri;
    public static boolean enabled;
    /**
     * Path of the last audio recording, stored with the audio report.
     */
    public static String lastRecordingPath;
    /**
     * Category position and typed headline and story of the audio draft.
     */
    public static int pendingCategoryPosition = 0;
    public static String pendingTitle = "";
    public static String pendingStory = "";

    public TextSizeHelper(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Tablets (600dp and wider) get larger text.
        boolean wideScreen = metrics.widthPixels / metrics.density >= 600;
        // Example: 1080 px at density 3.0 is 360 dp, giving 18 and 14; 1600 px at density 2.0 is
        // 800 dp, giving 22 and 18.
        largeTextSize = wideScreen ? 22 : 18;
        smallTextSize = wideScreen ? 18 : 14;
        // The file name never changes, so each capture overwrites the last.
        videoCaptureUri = Uri.fromFile(new File(context.getExternalFilesDir(null), "capture.3gp"));
        enabled = true;
    }
}
