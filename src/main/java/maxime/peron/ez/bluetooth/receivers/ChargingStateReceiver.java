package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * This receiver is awaken when the device has been plugged / unplugged<br/>
 * If the battery saving option has been enabled, the bluetooth is enabled if possible for the plugging event, disabled otherwise
 * 
 */
public class ChargingStateReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "[" + ChargingStateReceiver.class.getSimpleName() + "]";

	@Override
	public void onReceive(Context context,Intent intent) {
		// With the option off, plug and unplug events are ignored entirely.
		if (PreferencesUtils.isEnabled("charging")) {
			final String action = intent.getAction();
			// A null or empty action is ignored, as are actions other than connect and disconnect.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
					BluetoothUtils.enableBluetoothIfPossible();
				} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
					BluetoothUtils.safelyDisableBluetooth();
				}
			}
		}
	}
}
