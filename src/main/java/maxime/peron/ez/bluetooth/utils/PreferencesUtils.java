package maxime.peron.ez.bluetooth.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;

public class PreferencesUtils {

	private static SharedPreferences getPrefs() {

		return EZBluetoothApplication.getContext().getSharedPreferences("maxime.peron.ez.bluetooth_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Each setter commits synchronously on the calling thread, then asks BackupManager to schedule
	 * a backup.
	 */
	private static void setValue(final String key, final boolean value) {

		getPrefs().edit().putBoolean(key, value).commit();
		notifyDataChanged();
	}

	public static void setValue(final String key, final int value) {

		getPrefs().edit().putInt(key, value).commit();
		notifyDataChanged();
	}

	private static void setValue(final String key, final long value) {

		getPrefs().edit().putLong(key, value).commit();
		notifyDataChanged();
	}

	private static void setValue(final String key, final String value) {

		getPrefs().edit().putString(key, value).commit();
		notifyDataChanged();
	}

	public static boolean isEnabled(final String key) {

		return getPrefs().getBoolean(key, false);
	}

	public static void setEnabled(final String key, final boolean value) {

		setValue(key, value);
	}

	public static int getValue(final String key, final int defaultValue) {

		return getPrefs().getInt(key, defaultValue);
	}

	public static int getValue(final String key) {

		return getValue(key, 0);
	}

	/**
	 * Skips the backup request when no application context is available.
	 */
	private static void notifyDataChanged() {

		if (EZBluetoothApplication.getContext() != null) {
			final BackupManager backup = new BackupManager(EZBluetoothApplication.getContext());
			backup.dataChanged();
		}
	}

	/**
	 * @return the frequency value stored at the selected position of carDetectionFrequencyValues
	 */
	public static long getActivityRecognitionFrequency() {

		// The stored value is an index, not a frequency; it defaults to 2, the third entry. An
		// index outside the array throws.
		int position = getPrefs().getInt("activityRecognitionFrequency", 2);

		// Each entry must parse as a long. The threshold below treats this value as milliseconds.
		return Long.parseLong(EZBluetoothApplication.getContext().getResources().getStringArray(R.array.carDetectionFrequencyValues)[position]);
	}

	/**
	 * @param position index in carDetectionFrequencyValues
	 */
	public static void setActivityRecognitionFrequency(int position) {

		setValue("activityRecognitionFrequency", position);
	}

	/**
	 * @return the accuracy value stored at the selected position of carDetectionAccuracyValues
	 */
	public static int getActivityRecognitionAccuracy() {

		// The stored value is an index into the accuracy array; it defaults to 0, the first entry.
		int position = getPrefs().getInt("activityRecognitionAccuracy", 0);

		return Integer.parseInt(EZBluetoothApplication.getContext().getResources().getStringArray(R.array.carDetectionAccuracyValues)[position]);
	}

	/**
	 * @param position index in carDetectionAccuracyValues
	 */
	public static void setActivityRecognitionAccuracy(int position) {

		setValue("activityRecognitionAccuracy", position);
	}

	/**
	 * @return the last recognized activity, -42 if none was stored
	 */
	public static int getLastActivityRecognized() {

		// -42 is the sentinel for no activity stored yet.
		return getPrefs().getInt("lastActivityRecognized", -42);
	}

	/**
	 * @param activity
	 */
	public static void setLastActivityRecognized(int activity) {

		setValue("lastActivityRecognized", activity);
	}

	/**
	 * @return the stored bluetooth state, or null
	 */
	public static String getCurrentBluetoothState() {

		return getPrefs().getString("currentBluetoothState", null);
	}

	/**
	 * @param bluetoothState
	 */
	public static void setCurrentBluetoothState(String bluetoothState) {

		setValue("currentBluetoothState", bluetoothState);
	}

	/**
	 * @return true if activity recognition is marked as working, else false
	 */
	public static boolean isActivityRecognitionWorking() {

		return getPrefs().getBoolean("activityRecognitionWorking", false);
	}

	/**
	 * @param working
	 */
	public static void setActivityRecognitionWorking(boolean working) {

		setValue("activityRecognitionWorking", working);
	}

	/**
	 * @param count
	 */
	public static void setActivityRecognitionNotInVehicleCount(int count) {

		setValue("activityRecognitionNotInVehicleCount", count);
	}

	public static int getActivityRecognitionNotInVehicleCount() {

		return getPrefs().getInt("activityRecognitionNotInVehicleCount", 0);
	}

	/**
	 * @return the NotInVehicleCount threshold : frequencyFactor = 2min / frequency
	 */
	public static int getActivityRecognitionNotInVehicleThreshold() {

		long frequency = PreferencesUtils.getActivityRecognitionFrequency();
		// Integer division. For example, 30000 gives 120000 / 30000 = 4, 50000 gives 2, and any
		// frequency above 120000 gives 0.
		return (int) (2 * DateUtils.MINUTE_IN_MILLIS / frequency);
	}

	/**
	 * @return the stored volume, defaulting to the current audio volume
	 */
	public static int getCurrentAudioVolumeValue() {

		// Java evaluates arguments first, so the current volume is queried on every call, even
		// when a value is stored.
		return getPrefs().getInt("currentVolume", AndroidUtils.getCurrentAudioVolumeValue());
	}

	/**
	 * @param value
	 */
	public static void setCurrentAudioVolumeValue(int value) {

		setValue("currentVolume", value);
	}

	/**
	 * @return the desired volume, defaulting to the current audio volume
	 */
	public static int getDesiredAudioVolumeValue() {

		// Same eager default as the current volume: until a desired volume is saved, this returns
		// whatever is playing now.
		return getPrefs().getInt("desiredVolume", AndroidUtils.getCurrentAudioVolumeValue());
	}

	/**
	 * @param value
	 */
	public static void setDesiredAudioVolumeValue(int value) {

		setValue("desiredVolume", value);
	}
}
