package maxime.peron.ez.bluetooth.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.receivers.ActivityRecognitionStateReceiver;
import maxime.peron.ez.bluetooth.receivers.CheckBluetoothConnectedReceiver;
import maxime.peron.ez.bluetooth.receivers.DisableBluetoothReceiver;

/**
 * Alarms that wake the app's receivers. Each receiver has one PendingIntent, so a cancel matches
 * the alarm that its schedule set.
 */
public class AlarmManagerUtils {

	private static AlarmManager getAlarmManager() {

		return (AlarmManager) EZBluetoothApplication.getContext().getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getReceiverIntent(final Class<?> receiver) {

		final Context context = EZBluetoothApplication.getContext();
		return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver), 0);
	}

	private static void setOnce(final long ms, final Class<?> receiver) {

		getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, getReceiverIntent(receiver));
	}

	/**
	 * Bluetooth is turned off ms from now.
	 */
	public static void scheduleBluetoothExtinction(final long ms) {

		setOnce(ms, DisableBluetoothReceiver.class);
	}

	public static void cancelBluetoothExtinction() {

		getAlarmManager().cancel(getReceiverIntent(DisableBluetoothReceiver.class));
	}

	/**
	 * The Bluetooth connection is checked ms from now.
	 */
	public static void delayCheckBluetoothConnected(final long ms) {

		setOnce(ms, CheckBluetoothConnectedReceiver.class);
	}

	/**
	 * The activity recognition state is checked ms from now, then every ms.
	 */
	public static void scheduleCheckActivityRecognitionState(final long ms) {

		getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, ms,
				getReceiverIntent(ActivityRecognitionStateReceiver.class));
	}

	public static void cancelCheckActivityRecognitionState() {

		getAlarmManager().cancel(getReceiverIntent(ActivityRecognitionStateReceiver.class));
	}
}
