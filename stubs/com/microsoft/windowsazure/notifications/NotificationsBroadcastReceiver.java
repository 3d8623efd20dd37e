/*
 * Stand-in for the Azure notification hub's receiver: a push message arrives as a
 * "com.google.android.c2dm.intent.RECEIVE" broadcast and its extras go to the registered handler.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationsHandler handler = NotificationsManager.newHandler();
            if (handler != null && intent.getExtras() != null) {
                handler.onReceive(context, intent.getExtras());
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}
