package maxime.peron.ez.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth of the device, through its default adapter; a device without one is left alone.
 */
public class BluetoothUtils {

	public static void enableBluetoothIfPossible() {

		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
		}
	}

	public static void safelyDisableBluetooth() {

		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			adapter.disable();
		}
	}

	public static boolean isBluetoothEnabled() {

		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * @return the adapter's state, STATE_OFF without an adapter
	 */
	public static int getBluetoothState() {

		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null ? adapter.getState() : BluetoothAdapter.STATE_OFF;
	}

	public static void toggleBluetooth() {

		if (isBluetoothEnabled()) {
			safelyDisableBluetooth();
		} else {
			enableBluetoothIfPossible();
		}
	}

	/**
	 * While the device charges, follows the "charging" option: on when it is enabled, off otherwise.
	 */
	public static void toggleBluetoothIfCharging() {

		if (AndroidUtils.isDeviceCharging()) {
			if (PreferencesUtils.isEnabled("charging")) {
				enableBluetoothIfPossible();
			} else {
				safelyDisableBluetooth();
			}
		}
	}
}
