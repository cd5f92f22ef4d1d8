/*
 * Drives car detection end to end: the home list's car row, the activity recognition update
 * requests, the results sent back through those requests, and the alarms set around them. Requests
 * are kept in a static map on ActivityRecognitionClient. Tests read that map to see what is
 * running, and resetDevice() clears it after each test together with the Play services
 * availability. deliver() plays the device's side: it sends a result through each requested
 * PendingIntent and runs the started IntentService by hand. Widget taps happen while the activity
 * is stopped, through tapCarWidgetAway(), so the resumed screen must reflect the change.
 */
package maxime.peron.ez.bluetooth.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import maxime.peron.ez.bluetooth.EZBluetoothActivity;
import maxime.peron.ez.bluetooth.EZBluetoothActivity_;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.receivers.ActivityRecognitionStateReceiver;
import maxime.peron.ez.bluetooth.receivers.CheckBluetoothConnectedReceiver;
import maxime.peron.ez.bluetooth.ui.widgets.CarDetectionWidget;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Car detection: the home row, the activity recognition requests on the Play services stand-in,
 * the results it delivers to the service, and the alarms around them.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDetectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private ListView list;

    /** Screens of earlier tests stay registered with the process-wide LocalBroadcastManager; a new process starts without them. */
    @Before
    public void forgetEarlierScreens() throws Exception {
        // mInstance is not public, so setAccessible is needed before null can be written to it.
        // The next getInstance call then builds a new manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void resetDevice() {
        // The request map is static and would otherwise carry requests into the next test.
        ActivityRecognitionClient.getUpdateRequests().clear();
        // An availability code set by one test would otherwise stay in force for the tests after
        // it.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
    }

    private EZBluetoothActivity launch() {
        return launchScreen().get();
    }

    private ActivityController<EZBluetoothActivity_> launchScreen() {
        // The controller is kept so that tests can pause, stop, restart and resume the same
        // activity.
        ActivityController<EZBluetoothActivity_> screen = Robolectric.buildActivity(EZBluetoothActivity_.class).setup();
        idle();
        list = (ListView) screen.get().findViewById(R.id.homeExpandableListView);
        return screen;
    }

    /** Leaves the app, taps the placed car widget, and comes back. */
    private void tapCarWidgetAway(ActivityController<EZBluetoothActivity_> screen) {
        // Places a car widget with its layout and keeps its id, which is used to find the widget's
        // view and click it.
        int car = widgets.createWidget(CarDetectionWidget.class, R.layout.widget_car_detection);
        // Pausing and stopping first means the tap happens while the home screen is not showing.
        screen.pause().stop();
        widgets.getViewFor(car).findViewById(R.id.bluetoothWidgetRootRelativeLayout).performClick();
        idle();
        // Restarting, starting and resuming brings back the same activity. Idling afterwards runs
        // anything the screen posts as it returns.
        screen.restart().start().resume();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View carRow() {
        // The list is measured and laid out at 320 by 4000 pixels so that every row exists. The
        // car row is child 3 because the list is never scrolled in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list.getChildAt(3);
    }

    /** The device's side: a detected activity delivered through every requested callback, as Android starts the service with it. */
    private void deliver(int type, int confidence) throws Exception {
        Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT,
                new ActivityRecognitionResult(new DetectedActivity(type, confidence)));
        for (PendingIntent callback : ActivityRecognitionClient.getUpdateRequests().keySet()) {
            // Each requested PendingIntent is fired with the result as its fill-in intent, so the
            // activity extra reaches whatever the PendingIntent starts.
            callback.send(app, 0, result);
        }
        // Robolectric records a started service without running it. The recorded intent is
        // therefore handed to onHandleIntent of a freshly created
        // ActivityRecognitionIntentService.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ActivityRecognitionIntentService.class, started).create().get().onHandleIntent(started);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm is matched by the component class of the intent saved in its PendingIntent.
            // null means no alarm targets that receiver.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void carRowStartsAndStopsRecognition() {
        launch();
        // The car settings panel stays hidden while car detection is off.
        assertEquals(View.GONE, carRow().findViewById(R.id.carDetectionSettingsRootRelativeLayout).getVisibility());

        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();
        assertTrue(PreferencesUtils.isEnabled("speed"));
        // Turning the row on must make exactly one request at 60000 ms and a state-check alarm
        // repeating every 8 minutes.
        assertEquals(Collections.singletonList(60000L), ActivityRecognitionClient.getUpdateRequests().values().stream().toList());
        assertEquals(8 * 60000L, alarmFor(ActivityRecognitionStateReceiver.class).interval);
        assertEquals(View.VISIBLE, carRow().findViewById(R.id.carDetectionSettingsRootRelativeLayout).getVisibility());

        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();
        assertFalse(PreferencesUtils.isEnabled("speed"));
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());
        // Turning the row off must remove both the request and the state-check alarm, and hide the
        // panel again.
        assertNull(alarmFor(ActivityRecognitionStateReceiver.class));
        assertEquals(View.GONE, carRow().findViewById(R.id.carDetectionSettingsRootRelativeLayout).getVisibility());
    }

    @Test
    public void carRowStartsRecognitionAfterTheScreenIsRecreated() {
        ActivityController<EZBluetoothActivity_> screen = Robolectric.buildActivity(EZBluetoothActivity_.class).setup();
        // recreate() replaces the activity, so the list is looked up again on the new instance.
        // Its toggle must still start exactly one request.
        screen.recreate();
        idle();
        list = (ListView) screen.get().findViewById(R.id.homeExpandableListView);

        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();
        assertEquals(1, ActivityRecognitionClient.getUpdateRequests().size());
    }

    @Test
    public void carRowStartsRecognitionAfterTheWidgetStoppedIt() {
        ActivityController<EZBluetoothActivity_> screen = launchScreen();
        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();

        tapCarWidgetAway(screen);
        // The widget tap stops the recognition the row started. The row must then start it again
        // with the same 60000 ms request and 8-minute alarm.
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());

        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();
        assertTrue(PreferencesUtils.isEnabled("speed"));
        assertEquals(Collections.singletonList(60000L), ActivityRecognitionClient.getUpdateRequests().values().stream().toList());
        assertEquals(8 * 60000L, alarmFor(ActivityRecognitionStateReceiver.class).interval);
    }

    @Test
    public void carRowStopsRecognitionTheWidgetStarted() {
        ActivityController<EZBluetoothActivity_> screen = launchScreen();

        tapCarWidgetAway(screen);
        // With car detection off, the widget tap starts one request. The row must then stop it,
        // clear the preference and cancel the alarm.
        assertEquals(1, ActivityRecognitionClient.getUpdateRequests().size());

        carRow().findViewById(R.id.listItemToggleButton).performClick();
        idle();
        assertFalse(PreferencesUtils.isEnabled("speed"));
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());
        assertNull(alarmFor(ActivityRecognitionStateReceiver.class));
    }

    @Test
    public void frequencyChangeRestartsRecognitionAndAccuracyIsSaved() {
        PreferencesUtils.setEnabled("speed", true);
        launch();
        assertEquals(Collections.singletonList(60000L), ActivityRecognitionClient.getUpdateRequests().values().stream().toList());

        ((Spinner) carRow().findViewById(R.id.carDetectionFrequencySpinner)).setSelection(0);
        // Laying the list out again lets the spinner report its new selection. Frequency position
        // 0 must replace the 60000 ms request with a single 10000 ms one.
        carRow();
        idle();
        assertEquals(Collections.singletonList(10000L), ActivityRecognitionClient.getUpdateRequests().values().stream().toList());

        ((Spinner) carRow().findViewById(R.id.carDetectionAccuracySpinner)).setSelection(2);
        // Accuracy position 2 must be saved as 90.
        carRow();
        assertEquals(90, PreferencesUtils.getActivityRecognitionAccuracy());
    }

    @Test
    public void drivingTurnsBluetoothOnAndLeavingTheCarTurnsItOff() throws Exception {
        PreferencesUtils.setEnabled("speed", true);
        // With accuracy setting 1, the test expects a vehicle result at confidence 69 to leave
        // Bluetooth off and one at 70 to turn it on.
        PreferencesUtils.setActivityRecognitionAccuracy(1);
        launch();

        deliver(DetectedActivity.IN_VEHICLE, 69);
        assertFalse(adapter.isEnabled());

        deliver(DetectedActivity.IN_VEHICLE, 70);
        assertTrue(adapter.isEnabled());
        // Turning Bluetooth on must schedule the connected check 60000 ms later on elapsed real
        // time.
        assertEquals(SystemClock.elapsedRealtime() + 60000L, alarmFor(CheckBluetoothConnectedReceiver.class).triggerAtTime);

        // A threshold of 2 at one result a minute: the third confident non-vehicle result turns it off.
        deliver(DetectedActivity.STILL, 95);
        // Bluetooth must still be on after the first four non-vehicle results and off after the
        // fifth, whose type is then stored as the last activity.
        deliver(DetectedActivity.UNKNOWN, 100);
        deliver(DetectedActivity.WALKING, 89);
        deliver(DetectedActivity.WALKING, 90);
        assertTrue(adapter.isEnabled());
        deliver(DetectedActivity.STILL, 95);
        assertFalse(adapter.isEnabled());
        assertEquals(DetectedActivity.STILL, PreferencesUtils.getLastActivityRecognized());
    }

    @Test
    public void markersDecideWhatAResultMayDo() throws Exception {
        PreferencesUtils.setEnabled("speed", true);
        launch();

        // With -43 stored, even a vehicle result at full confidence must leave Bluetooth off.
        PreferencesUtils.setLastActivityRecognized(-43);
        deliver(DetectedActivity.IN_VEHICLE, 100);
        assertFalse(adapter.isEnabled());

        shadowOf(adapter).setEnabled(true);
        // With -42 and a not-in-vehicle count of 2 already stored, a single ON_FOOT result at 90
        // must turn Bluetooth off.
        PreferencesUtils.setLastActivityRecognized(-42);
        PreferencesUtils.setActivityRecognitionNotInVehicleCount(2);
        deliver(DetectedActivity.ON_FOOT, 90);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void stateCheckWarnsUntilAResultArrives() throws Exception {
        PreferencesUtils.setEnabled("speed", true);
        launch();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Firing the state-check alarm before any result has arrived must post one notification.
        alarms.fireAlarm(alarmFor(ActivityRecognitionStateReceiver.class));
        idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // After any result, even one at 50 confidence, the next check must leave no notifications,
        // so the earlier one has to be removed.
        deliver(DetectedActivity.STILL, 50);
        alarms.fireAlarm(alarmFor(ActivityRecognitionStateReceiver.class));
        idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void bootStartsRecognitionWhenCarDetectionIsOn() {
        PreferencesUtils.setEnabled("speed", true);
        // Boot with car detection on must start recognition with the 60000 ms request, without the
        // activity being opened.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(Collections.singletonList(60000L), ActivityRecognitionClient.getUpdateRequests().values().stream().toList());
    }

    @Test
    public void missingPlayServicesShowsTheErrorDialogAndStartsNothing() {
        // Any code other than SUCCESS makes Play services count as unavailable. Launching with car
        // detection on must then show the error dialog and make no request.
        GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS + 1);
        PreferencesUtils.setEnabled("speed", true);
        launch();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());
    }
}
