package com.mellabex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks a video through the system's content picker and turns the picked Uri into a file path.
 */
public class FilePicker {
    /**
     * Results are matched against this code through the helpers below.
     */
    private static final int PICK_FILE_REQUEST_CODE = 99;

    public static void launchFilePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // CATEGORY_OPENABLE limits the picker to Uris that can be opened as streams.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
    }

    public static boolean isFilePickerRequest(int requestCode, int resultCode) {
        // This is true for any result code of this request.
        return requestCode == PICK_FILE_REQUEST_CODE;
    }

    /**
     * The picker's own answer: picked or cancelled.
     */
    public static boolean isValidResult(int requestCode, int resultCode) {
        return requestCode == PICK_FILE_REQUEST_CODE
                && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED);
    }

    /**
     * A file Uri gives its path, a content Uri the path the media store keeps for it; null when
     * there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // null comes back when the provider has no row or no stored path.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                // The cursor is closed on every path, including the early return.
                cursor.close();
            }
        }
        return null;
    }
}
