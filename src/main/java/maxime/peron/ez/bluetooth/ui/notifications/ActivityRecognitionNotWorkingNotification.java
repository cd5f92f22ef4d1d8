/*
 * Builds and posts a notification whose tap and button both open the system location-source
 * settings, and removes it again. notify reads the title, ticker and text from resources and uses
 * the launcher image as the large icon. It then hands the built notification to a private
 * overload, which posts it under a fixed tag. cancel must use the same tag-and-id pair as that
 * overload, or the posted notification stays.
 */
package maxime.peron.ez.bluetooth.ui.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import maxime.peron.ez.bluetooth.R;

/**
 * Notification sent when activity recognition does not works.
 */
public class ActivityRecognitionNotWorkingNotification {

    /**
     * This tag and id 0 identify the notification on ECLAIR and later; older versions use the
     * tag's hashCode as the id.
     */
    private static final String NOTIFICATION_TAG = "ActivityRecognitionNotWorking";

    /**
     * Presents the notification
     *
     * @param context application context
     */
    public static void notify(final Context context) {

        final Resources res = context.getResources();

        // Picture that appears on the left of the notification
        final Bitmap picture = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);

        final String ticker = res.getString(R.string.ezbluetooth_activity_recognition_not_working_notification_ticker);
        final String title = res.getString(R.string.app_name);
        final String text = res.getString(R.string.ezbluetooth_activity_recognition_not_working_notification_placeholder_text_template);

        // Both PendingIntents use request code 0 and equal intents, so the system resolves them to
        // the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(picture)
                .setTicker(ticker)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_UPDATE_CURRENT));

        // BigTextStyle shows the whole text when the notification is expanded, where the content
        // text alone may be cut to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(text)
        )// Add a larger block of text style
                .addAction(
                        android.R.drawable.ic_menu_manage,
                        res.getString(
                                R.string.ezbluetooth_activity_recognition_not_working_notification_action_open_settings),
                        PendingIntent
                                .getActivity(
                                        context,
                                        0,
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        PendingIntent.FLAG_UPDATE_CURRENT));
        // Tapping the notification dismisses it, so cancel is only needed when it has not been
        // tapped.
        builder.setAutoCancel(true);

        notify(context, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The branch here mirrors the one in cancel, so a notification posted on either path is
        // removed with the matching key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Cancels the notification
     *
     * @param context application context
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }
}
