package maxime.peron.ez.bluetooth.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.BluetoothUtils;

/**
 * Widget for the bluetooth.
 */
public class BluetoothWidget extends AppWidgetProvider {

    private static final Class CURRENT_CLASS = BluetoothWidget.class;
    private static final String BUTTON_ID = "1";
    private static final int LAYOUT_RES_ID = R.layout.widget_bluetooth;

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

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onDisabled(Context context) {}

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), LAYOUT_RES_ID);

        //When the user clicks on the widget, it will toggle the bluetooth widget
        views.setOnClickPendingIntent(R.id.bluetoothWidgetRootRelativeLayout, getLaunchPendingIntent(context));

        //update user interface
        updateUI(views);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    static void updateUI(RemoteViews views) {
        int state = BluetoothUtils.getBluetoothState();
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                // Set the bluetooth icon
                views.setViewVisibility(R.id.bluetoothWidgetImageView, View.VISIBLE);
                // Hide transparent image
                views.setViewVisibility(R.id.bluetoothWidgetTransparentImageView, View.GONE);
                // Set the background color
                views.setInt(R.id.bluetoothWidgetRootRelativeLayout,
                        "setBackgroundResource", R.drawable.widget_enabled_background);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                views.setInt(R.id.bluetoothWidgetRootRelativeLayout,
                        "setBackgroundResource", R.drawable.widget_enabling_background);
                break;
            case BluetoothAdapter.STATE_OFF:
            default:
                // Hide the bluetooth icon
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
        launchIntent.setClass(context, CURRENT_CLASS);
        launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        launchIntent.setData(Uri.parse(BUTTON_ID));
        return PendingIntent.getBroadcast(context, 0 /* no requestCode */,
                launchIntent, 0 /* no flags */);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);

        if (!TextUtils.isEmpty(intent.getDataString()) && intent.getDataString().equals(BUTTON_ID)) {
            BluetoothUtils.toggleBluetooth();
        }
    }
}
