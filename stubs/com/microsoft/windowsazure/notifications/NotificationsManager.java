/*
 * Stand-in for the Azure notification hub's manager: remembers the app's handler class, to which
 * NotificationsBroadcastReceiver hands each received push.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public class NotificationsManager {
    private static Class<? extends NotificationsHandler> handlerClass;

    /**
     * Unlike the real manager, nothing registers with senderId.
     */
    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> handler) {
        handlerClass = handler;
    }

    static NotificationsHandler newHandler() throws ReflectiveOperationException {
        return handlerClass == null ? null : handlerClass.getDeclaredConstructor().newInstance();
    }
}
