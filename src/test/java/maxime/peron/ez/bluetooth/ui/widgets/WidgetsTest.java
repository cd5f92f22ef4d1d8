/*
 * Places each home-screen widget provider through Robolectric's app-widget shadow, taps its root
 * view and checks the stored option, the Bluetooth adapter state, the activity-update requests or
 * the visibility of the widget's icon. place, shownOn and tap share the shadow manager: the id
 * returned by place is what the other two look up, and tap drains the main looper so the widget's
 * new views have landed before shownOn reads them. Options are set and read through
 * PreferencesUtils keys such as "incomingCall", "disable" and "speed". The last tests also start
 * the main activity, to check that changes made there refresh widgets and that the preview screen
 * writes image files.
 */
package maxime.peron.ez.bluetooth.ui.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.location.ActivityRecognitionClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;

import maxime.peron.ez.bluetooth.EZBluetoothActivity;
import maxime.peron.ez.bluetooth.EZBluetoothActivity_;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.fragment.GeneratePreviewFragment_;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The six widgets, placed on the home screen and tapped as the launcher does, and their previews.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * createWidget makes the provider handle an update for a new widget id and inflates the views
     * it pushes; getViewFor returns those views as last updated.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @After
    public void resetDevice() {
        // The update-request map is static, so without clearing it the count checked in one test
        // would include requests left over from an earlier test in the same JVM.
        ActivityRecognitionClient.getUpdateRequests().clear();
    }

    private int place(Class<? extends AppWidgetProvider> widget, int layout) {
        return widgets.createWidget(widget, layout);
    }

    /**
     * Only VISIBLE counts as on: INVISIBLE and GONE both give false.
     */
    private boolean shownOn(int widgetId) {
        return widgets.getViewFor(widgetId).findViewById(R.id.bluetoothWidgetImageView).getVisibility() == View.VISIBLE;
    }

    private void tap(int widgetId) {
        // The click on the root layout runs the click action set on the widget, and the idle
        // delivers the work that action queues so the provider can push its new state.
        widgets.getViewFor(widgetId).findViewById(R.id.bluetoothWidgetRootRelativeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void placedWidgetsShowTheirStates() {
        // Set before any widget is placed, so each widget reads these values when it is first
        // drawn; the outgoing-call and charging options are never set and are expected off.
        PreferencesUtils.setEnabled("incomingCall", true);
        PreferencesUtils.setValue("disable", 2);
        PreferencesUtils.setEnabled("speed", true);
        shadowOf(adapter).setEnabled(true);

        assertTrue(shownOn(place(BluetoothWidget.class, R.layout.widget_bluetooth)));
        assertTrue(shownOn(place(IncomingCallWidget.class, R.layout.widget_incoming_call)));
        assertFalse(shownOn(place(OutgoingCallWidget.class, R.layout.widget_outgoing_call)));
        assertTrue(shownOn(place(DisableWidget.class, R.layout.widget_disable)));
        assertTrue(shownOn(place(CarDetectionWidget.class, R.layout.widget_car_detection)));
        assertFalse(shownOn(place(ChargingWidget.class, R.layout.widget_charging)));
    }

    @Test
    public void tapsToggleTheCallOptions() {
        int incoming = place(IncomingCallWidget.class, R.layout.widget_incoming_call);
        int outgoing = place(OutgoingCallWidget.class, R.layout.widget_outgoing_call);

        tap(incoming);
        tap(outgoing);
        // From the fresh state each first tap turns its option on; the second tap below must turn
        // outgoing off in the preferences and hide its icon, the || failing if either is still on.
        assertTrue(PreferencesUtils.isEnabled("incomingCall") && shownOn(incoming));
        assertTrue(PreferencesUtils.isEnabled("outgoingCall") && shownOn(outgoing));

        tap(outgoing);
        assertFalse(PreferencesUtils.isEnabled("outgoingCall") || shownOn(outgoing));
    }

    @Test
    public void disableTapMovesToTheNextDelayAndBackToNever() {
        // Traced: the first tap moves the value from 0 to 1, the loop's four taps (i = 2 to 5)
        // bring it to 5, and one more wraps it to 0, which hides the icon, so the value cycles
        // over 0 to 5.
        int disable = place(DisableWidget.class, R.layout.widget_disable);
        tap(disable);
        assertEquals(1, PreferencesUtils.getValue("disable"));
        assertTrue(shownOn(disable));

        for (int i = 2; i < 6; i++) {
            tap(disable);
        }
        assertEquals(5, PreferencesUtils.getValue("disable"));
        tap(disable);
        assertEquals(0, PreferencesUtils.getValue("disable"));
        assertFalse(shownOn(disable));
    }

    @Test
    public void bluetoothTapTogglesBluetooth() {
        int bluetooth = place(BluetoothWidget.class, R.layout.widget_bluetooth);
        // The adapter starts disabled, so the first tap is expected to switch Bluetooth on and the
        // second to switch it off.
        tap(bluetooth);
        assertTrue(adapter.isEnabled());
        tap(bluetooth);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void chargingTapFollowsTheOptionWhileCharging() {
        // A sticky broadcast stays available to later registrations, so the widget placed after it
        // can read that the device is charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        int charging = place(ChargingWidget.class, R.layout.widget_charging);

        tap(charging);
        assertTrue(PreferencesUtils.isEnabled("charging") && shownOn(charging));
        assertTrue(adapter.isEnabled());
        tap(charging);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void carTapStartsAndStopsRecognition() {
        int car = place(CarDetectionWidget.class, R.layout.widget_car_detection);

        tap(car);
        assertTrue(PreferencesUtils.isEnabled("speed") && shownOn(car));
        // Exactly one request is expected, since requestActivityUpdates first drops any entry
        // equal to the same callback.
        assertEquals(1, ActivityRecognitionClient.getUpdateRequests().size());

        tap(car);
        assertFalse(PreferencesUtils.isEnabled("speed") || shownOn(car));
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());
    }

    @Test
    public void carTapStopsRecognitionStartedFromTheApp() {
        PreferencesUtils.setEnabled("speed", true);
        // With "speed" already on, starting the activity is expected to connect the recognition
        // client; the idle below runs the connection reported on the main thread, which registers
        // the one request.
        Robolectric.buildActivity(EZBluetoothActivity_.class).setup();
        int car = place(CarDetectionWidget.class, R.layout.widget_car_detection);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ActivityRecognitionClient.getUpdateRequests().size());

        tap(car);
        // The request made by the activity must be gone after one widget tap, which needs the
        // widget's callback to equal the activity's one, as removal matches by equals.
        assertTrue(ActivityRecognitionClient.getUpdateRequests().isEmpty());
    }

    @Test
    public void homeChangesAndBluetoothEventsRefreshTheirWidgets() {
        int incoming = place(IncomingCallWidget.class, R.layout.widget_incoming_call);
        int bluetooth = place(BluetoothWidget.class, R.layout.widget_bluetooth);
        EZBluetoothActivity activity = Robolectric.buildActivity(EZBluetoothActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((ListView) activity.findViewById(R.id.homeExpandableListView)).getChildAt(0)
                .findViewById(R.id.listItemToggleButton).performClick();
        assertTrue(shownOn(incoming));

        shadowOf(adapter).setEnabled(true);
        // The adapter state and the state-change broadcast are both set by hand here, and the idle
        // delivers the broadcast before the check.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownOn(bluetooth));
    }

    @Test
    public void previewsAreSavedAsSixPngFiles() throws Exception {
        EZBluetoothActivity activity = Robolectric.buildActivity(EZBluetoothActivity_.class).setup().get();
        // commitNow adds the fragment at once, so its save button can be found right after.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, GeneratePreviewFragment_.builder().build())
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.saveInStorageButton).performClick();
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ezbluetooth/widgetPreview");
        // Polls up to 200 times 50 ms, about 10 s, without idling the main looper, until the
        // folder exists and holds six files; list() is null while the folder does not exist yet.
        for (int i = 0; i < 200 && (directory.list() == null || directory.list().length < 6); i++) {
            Thread.sleep(50);
        }
        assertEquals(6, directory.list().length);
        assertTrue(new File(directory, "preview_widget_car.png").length() > 0);
    }
}
