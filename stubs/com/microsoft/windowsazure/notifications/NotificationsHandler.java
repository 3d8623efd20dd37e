/*
 * Stand-in for the Azure notification hub's push handler (not served by any registry): the app
 * subclasses it to hear of each push message.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    public void onReceive(Context context, Bundle bundle) {
    }
}
