/*
 * Checks how Bluetooth, alarms, audio volume and stored markers react to system broadcasts
 * delivered to the manifest's receivers. send() broadcasts an intent and idles the main looper so
 * the receivers have run before any assert. call() builds phone-state broadcasts, and
 * fireNextAlarm() fires the earliest scheduled alarm and idles the same way. Each test sets
 * preferences first, because the receivers read them when a broadcast arrives.
 */
package maxime.peron.ez.bluetooth.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bluetooth follows calls, charging, boot, Bluetooth events and the volume option: each broadcast
 * is sent as Android sends it, to the receivers of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests that never turn Bluetooth on expect the adapter to be off, so an enabled adapter after
     * a broadcast means a receiver turned it on.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling lets work that the receivers posted to the main looper finish before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void call(String state, String number) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    private void fireNextAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomingCallTurnsBluetoothOnThenOffAtOnce() {
        PreferencesUtils.setEnabled("incomingCall", true);
        // Delay position 1 is expected to turn Bluetooth off as soon as the call goes idle, with
        // no alarm to fire.
        PreferencesUtils.setValue("disable", 1);

        call(TelephonyManager.EXTRA_STATE_RINGING, "0612345678");
        assertTrue(adapter.isEnabled());

        call(TelephonyManager.EXTRA_STATE_IDLE, "0612345678");
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void callEndSchedulesExtinctionAfterTheChosenMinutes() {
        shadowOf(adapter).setEnabled(true);
        PreferencesUtils.setValue("disable", 3);

        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Delay position 3 gives 5 minutes, so the alarm must be set for elapsed real time plus
        // 300000 ms. Robolectric's clock does not move on its own here, so the sum matches
        // exactly.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60 * 1000, alarm.triggerAtTime);
        assertTrue(adapter.isEnabled());

        fireNextAlarm();
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void neverDisableAndNewRingLeaveBluetoothOn() {
        shadowOf(adapter).setEnabled(true);
        // With no delay stored, the end of a call must schedule nothing.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(alarms.peekNextScheduledAlarm());

        PreferencesUtils.setValue("disable", 2);
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // A new ring after the call ends must leave no alarm pending and Bluetooth still on.
        call(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void serviceNumbersAreLeftAlone() {
        PreferencesUtils.setEnabled("incomingCall", true);
        PreferencesUtils.setEnabled("outgoingCall", true);

        // Numbers such as these, containing * or #, must not turn Bluetooth on for either incoming
        // or outgoing calls. An ordinary number then does.
        call(TelephonyManager.EXTRA_STATE_RINGING, "*123#");
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "#31#"));
        assertFalse(adapter.isEnabled());

        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0612345678"));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void outgoingCallNeedsItsOption() {
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0612345678"));
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void pluggingFollowsTheChargingOption() {
        // Without the charging option, plugging in leaves Bluetooth off.
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertFalse(adapter.isEnabled());

        PreferencesUtils.setEnabled("charging", true);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(adapter.isEnabled());
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void bootWhileChargingTurnsBluetoothOn() {
        PreferencesUtils.setEnabled("charging", true);
        // A sticky broadcast stays available after it is sent, so the receiver handling boot can
        // read the charging status from it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void volumeIsAppliedWithBluetoothAndRestoredAfter() {
        PreferencesUtils.setEnabled("volume", true);
        PreferencesUtils.setDesiredAudioVolumeValue(12);
        // The music stream starts at 4 so that the check after STATE_OFF shows whether the earlier
        // volume was restored.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // With the option on, STATE_ON must set the music stream to the stored 12. STATE_OFF must
        // bring it back to 4, so the earlier volume has to be kept between the two broadcasts.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeIsLeftAloneWithoutItsOption() {
        PreferencesUtils.setDesiredAudioVolumeValue(12);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void manualOffDuringATripIsTracked() {
        // With 0 stored as the last recognized activity, Bluetooth going off is expected to store
        // -42.
        PreferencesUtils.setLastActivityRecognized(0);
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(-42, PreferencesUtils.getLastActivityRecognized());
    }

    @Test
    public void disconnectAfterATripTurnsBluetoothOff() {
        shadowOf(adapter).setEnabled(true);
        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        // With the default last activity, a disconnect leaves Bluetooth on. Once 0 is stored, the
        // disconnect must turn Bluetooth off, store the disconnect action as the current state and
        // store -42.
        assertTrue(adapter.isEnabled());

        PreferencesUtils.setLastActivityRecognized(0);
        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertFalse(adapter.isEnabled());
        assertEquals(BluetoothDevice.ACTION_ACL_DISCONNECTED, PreferencesUtils.getCurrentBluetoothState());
        assertEquals(-42, PreferencesUtils.getLastActivityRecognized());
    }

    @Test
    public void connectedCheckTurnsBluetoothOffUnlessConnected() {
        shadowOf(adapter).setEnabled(true);
        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        // The check is sent explicitly to CheckBluetoothConnectedReceiver. After ACL_CONNECTED has
        // been recorded, it must leave Bluetooth on.
        app.sendBroadcast(new Intent(app, CheckBluetoothConnectedReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());

        // With the disconnect stored as the current state, the same check must turn Bluetooth off
        // and store -43.
        PreferencesUtils.setCurrentBluetoothState(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        app.sendBroadcast(new Intent(app, CheckBluetoothConnectedReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.isEnabled());
        assertEquals(-43, PreferencesUtils.getLastActivityRecognized());
    }
}
