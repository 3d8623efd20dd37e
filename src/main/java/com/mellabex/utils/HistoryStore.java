package com.mellabex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the submission history, a {"history":[..]} JSON text, in one file of the app.
 */
public class HistoryStore {
    private static final String FILE_NAME = "history.json";

    /**
     * Returns null while nothing has been saved, or when the file can't be read.
     */
    public static String readHistory(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized from the file length at this moment; the cast assumes the
            // history fits in an int.
            byte[] content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                // A read can return fewer bytes than asked, so the loop keeps filling from where
                // the last read stopped.
                read += in.read(content, read, content.length - read);
            }
            in.close();
            return new String(content, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveHistory(String history, Context context) {
        try {
            // Without the append flag the file is truncated, so each save replaces the whole
            // history. A failed write is only logged.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            out.write(history.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
