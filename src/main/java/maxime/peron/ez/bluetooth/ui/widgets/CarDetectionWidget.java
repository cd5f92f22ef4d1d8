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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.helpers.ActivityRecognitionHelper;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * Widget for the car detection.
 */
public class CarDetectionWidget extends AppWidgetProvider {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    private static final AppWidgetProvider mWidget = new CarDetectionWidget();
    private static final String BUTTON_ID = "4";
    private static final int LAYOUT_RES_ID = R.layout.widget_car_detection;
    private static final String PREFERENCE_KEY = "speed";
    /**
     * Request code for Google Play service errors occurred during connection of activity
     * recognition service
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private ActivityRecognitionHelper mActivityRecognitionHelper;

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

        //When the user clicks on the widget, it will toggle the car detection widget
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
            boolean enabled = PreferencesUtils.isEnabled(PREFERENCE_KEY);
            PreferencesUtils.setEnabled(PREFERENCE_KEY, !enabled);
            if(enabled) {
                stopActivityRecognition();
            } else {
                startActivityRecognition();
            }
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

    /**
     * Starts Activity Recognition service.
     */
    private void startActivityRecognition() {
        if(LogUtils.d()) {
            LogUtils.d(LOG_TAG, "Start activity recognition");
        }
        try {
            // Getting the status of Google Play Services
            if (!isGooglePlayServicesAvailable()) {
                if(LogUtils.w()) {
                    LogUtils.w(LOG_TAG, "Google Play Services not available");
                }
                return;
            }
            final boolean enableCarDetection = PreferencesUtils.isEnabled(PREFERENCE_KEY);
            if (enableCarDetection) {
                if (mActivityRecognitionHelper == null) {
                    mActivityRecognitionHelper = new ActivityRecognitionHelper(true);
                }
            }
        } catch (Exception e) {
            if(LogUtils.e()) {
                LogUtils.e(LOG_TAG + e);
            }
        }
    }

    /**
     * Stops Activity Recognition service, if necessary.
     */
    private void stopActivityRecognition() {
        if(LogUtils.d()) {
            LogUtils.d(LOG_TAG, "Stop activity recognition");
        }
        // Stop Activity Recognition
        try {
            if (mActivityRecognitionHelper != null) {
                mActivityRecognitionHelper.stopRecognition();
                mActivityRecognitionHelper = null;
            } else {
                // Each broadcast gets a new widget instance, so the helper that started recognition
                // is not here: a helper made to stop connects and removes the updates.
                new ActivityRecognitionHelper(false);
            }
        } catch (Exception e) {
            new ActivityRecognitionHelper(false);
            LogUtils.e(LOG_TAG + e);
        }
    }

    /**
     * Checks if the Google Play Services have been correctly installed.
     *
     * @return true if available
     */
    private boolean isGooglePlayServicesAvailable() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(EZBluetoothApplication.getContext());
        boolean success = true;
        if (result != ConnectionResult.SUCCESS) {
            success = false;
        } else {
            if(LogUtils.d()) {
                LogUtils.d(LOG_TAG, "Google Play services is available.");
            }
        }
        return success;
    }
}
