/*
 * Wraps the media stream volume and the device's battery state. It uses the application context
 * held by EZBluetoothApplication, and looks up a fresh AudioManager on each call.
 */
package maxime.peron.ez.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;

/**
 * Media volume and battery state of the device.
 */
public class AndroidUtils {

	private static AudioManager getAudioManager() {

		return (AudioManager) EZBluetoothApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getCurrentAudioVolumeValue() {

		return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static int getMaxAudioVolumeValue() {

		return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setAudioVolumeValue(final int value) {

		// A flags value of 0 changes the volume without showing the system volume UI.
		getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	/**
	 * Reads the sticky battery broadcast; a full battery still plugged in counts as charging.
	 */
	public static boolean isDeviceCharging() {

		// With a null receiver, registerReceiver only returns the last sticky battery intent and
		// registers nothing.
		final Intent battery = EZBluetoothApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// -1 stands for a missing intent or a missing extra; it matches neither status below, so
		// the method returns false.
		final int status = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}
}
