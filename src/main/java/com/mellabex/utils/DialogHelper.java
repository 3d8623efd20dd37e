package com.mellabex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Alert dialogs and snackbars of the app.
 */
public class DialogHelper {

    public enum Duration {
        /**
         * LONG is the only duration; its length goes straight to the snackbar.
         */
        LONG(Snackbar.LENGTH_LONG);

        private final int length;

        Duration(int length) {
            this.length = length;
        }
    }

    /**
     * Builds, but does not show, an alert; a null button text leaves that button out.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveText,
                                                String negativeText, DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /**
     * Shows an alert with a single OK button that only closes it.
     */
    public static void showDialog(Context context, String title, String message) {
        createAlertDialog(context, title, message, "OK", null, null, null).show();
    }

    public static void showSnackbar(View view, String message, Duration duration) {
        // The view is used only to find a parent to show the snackbar in.
        Snackbar.make(view, message, duration.length).show();
    }
}
