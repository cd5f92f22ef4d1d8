package maxime.peron.ez.bluetooth.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * Widget for the outgoing call option.
 */
public class OutgoingCallWidget extends AppWidgetProvider {

    private static final AppWidgetProvider mWidget = new OutgoingCallWidget();
    private static final String BUTTON_ID = "3";
    private static final int LAYOUT_RES_ID = R.layout.widget_outgoing_call;
    private static final String PREFERENCE_KEY = "outgoingCall";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUT_RES_ID);

        //When the user clicks on the widget, it will toggle the outgoing call widget
        views.setOnClickPendingIntent(R.id.bluetoothWidgetRootRelativeLayout,
                getLaunchPendingIntent(context));

        //update user interface
        updateUI(views);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    static void updateUI(RemoteViews views) {
        boolean enabled = PreferencesUtils.isEnabled(PREFERENCE_KEY);
        if(enabled) {
            // Set the image
            views.setViewVisibility(R.id.bluetoothWidgetImageView, View.VISIBLE);
            // Hide transparent image
            views.setViewVisibility(R.id.bluetoothWidgetTransparentImageView, View.GONE);
            // Set the background color
            views.setInt(R.id.bluetoothWidgetRootRelativeLayout,
                    "setBackgroundResource", R.drawable.widget_enabled_background);
        } else {
            // Hide the image
            views.setViewVisibility(R.id.bluetoothWidgetImageView, View.GONE);
            // Show transparent image
            views.setViewVisibility(R.id.bluetoothWidgetTransparentImageView, View.VISIBLE);
            // Set the background color
            views.setInt(R.id.bluetoothWidgetRootRelativeLayout,
                    "setBackgroundResource", R.drawable.widget_disabled_background);
        }
    }

    /**
     * Returns a pending intent to launch the current widget.
     *
     * @param context context to give to the intent
     * @return the pending intent targeting the current widget.
     */
    public static PendingIntent getLaunchPendingIntent(final Context context) {
        final Intent launchIntent = new Intent();
        launchIntent.setClass(context, mWidget.getClass());
        launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        launchIntent.setData(Uri.parse(BUTTON_ID));
        return PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                launchIntent, 0 /* no flags */);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);

        if (!TextUtils.isEmpty(intent.getDataString()) && intent.getDataString().equals(BUTTON_ID)) {
            PreferencesUtils.setEnabled(PREFERENCE_KEY,
                    !PreferencesUtils.isEnabled(PREFERENCE_KEY));
            requestUIUpdate(context);
        }
    }

    public void requestUIUpdate(final Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] widgetIds = manager
                .getAppWidgetIds(new ComponentName(context,
                        mWidget.getClass()));
        if (widgetIds.length > 0) {
            mWidget.onUpdate(context, manager, widgetIds);
        }
    }
}
