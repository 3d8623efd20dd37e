/*
 * Turns each incoming push message into a system notification that opens NotificationDetailScreen
 * with the message text. onReceive stores the context first, because showNotification needs it for
 * the notification service, the intent and the icons; any failure while building the notification
 * is only logged. Each notification gets a random id, which also keys its PendingIntent.
 */
package com.mellabex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mellabex.notification.NotificationDetailScreen;

public class NotificationReceiver extends com.microsoft.windowsazure.notifications.NotificationsHandler
{
    /**
     * Set on every onReceive and read by showNotification; holds the last context received.
     */
    Context context;
    private NotificationManager notificationManager;

    //picks a random id for the notification, with fallbacks
    private int generateNotificationId()
    {
        int id = 0;
        try
        {
            // Math.random() is in [0, 1), so this yields 1 to 500; for example 0.2468 gives 123 +
            // 1 = 124.
            id = (int) (Math.random() * 500) + 1;
        }

        catch (Exception e)
        {
            e.printStackTrace();

            try
            {
                long millis = System.currentTimeMillis() / 10000;
                id = (int) millis;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

                id = 467;
            }

        }
        return id;
    }

    private void showNotification(String pushMsg) {
        // With only 500 possible ids, two messages can draw the same one; the newer notification
        // then replaces the older one on screen.
        int nNotificationId = generateNotificationId();

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intentHistory = new Intent(context,
                NotificationDetailScreen.class);
        intentHistory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentHistory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentHistory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentHistory.putExtra("push_message", pushMsg);
        // setFlags replaces every flag added above, so the intent carries only NEW_TASK and
        // CLEAR_TOP.
        intentHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id also serves as the request code, so each id gets its own
        // PendingIntent; a reused id takes this message's extras.
        PendingIntent resultPendingHistory = PendingIntent.getActivity(context,
                nNotificationId, intentHistory, PendingIntent.FLAG_UPDATE_CURRENT);
        // Lollipop and newer get the dedicated small icon, older versions the launcher icon; both
        // show the full message in expanded view and dismiss on tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.small_icon_toi)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle("Citizen Reporter").setStyle(
                            new NotificationCompat.BigTextStyle().bigText(pushMsg))
                            .setContentText(pushMsg).setAutoCancel(true);

            mBuilder.setContentIntent(resultPendingHistory);
            notificationManager.notify(nNotificationId, mBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle("Citizen Reporter").setStyle(
                            new NotificationCompat.BigTextStyle().bigText(pushMsg))
                            .setContentText(pushMsg).setAutoCancel(true);
            mBuilder.setContentIntent(resultPendingHistory);
            notificationManager.notify(nNotificationId, mBuilder.build());

        }

    }

    @Override
    public void onReceive(Context context, Bundle bundle) {
        this.context = context;
        // A missing "message" key gives null, which is passed on as the notification text.
        String nhMessage = bundle.getString("message");
        Log.v("pushmessage", bundle.toString());
        Log.v("message", "" + nhMessage);
        // Catching here keeps a failed notification from escaping onReceive.
        try {
            showNotification(nhMessage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
