/*
 * Wraps LocalBroadcastManager with the application-wide context from EZBluetoothApplication, so
 * that in-process broadcasts can be sent and received without passing a Context around. Both
 * car-detection senders use the same action, so one receiver registered for it gets both messages
 * and tells them apart by which extra is present.
 */
package maxime.peron.ez.bluetooth.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;

public class LocalBroadcastUtils {
	
	private static void sendBroadcast(final Intent intent) {
		
		final Context context = EZBluetoothApplication.getContext();
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * The filter matches only this one action, and the same receiver instance must later be passed
	 * to unregisterReceiver to stop delivery.
	 */
	public static void registerReceiver(final BroadcastReceiver receiver, final String action) {
		
		final Context context = EZBluetoothApplication.getContext();
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}
	
	public static void unregisterReceiver(final BroadcastReceiver receiver) {
		
		final Context context = EZBluetoothApplication.getContext();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
	
	public static void sendCarDetectionBroadcast(boolean enabled) {
		
		final Intent intent = new Intent("carDetectionBroadcastAction");
		intent.putExtra("carDetectionEnabled", enabled);
		sendBroadcast(intent);
	}
	
	public static void sendRestartCarDetectionBroadcast() {
		
		// Only the restart extra is set here, so a receiver reading "carDetectionEnabled" from
		// this intent finds it absent.
		final Intent intent = new Intent("carDetectionBroadcastAction");
		intent.putExtra("carDetectionRestart", true);
		sendBroadcast(intent);
	}
}
