/*
 * Broadcast entry point that turns Bluetooth off through the shared utility for any intent it
 * receives, ignoring the intent's action and extras.
 */
package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;

/**
 * This receiver safely disables the bluetooth when it is awaken.
 * 
 */
public class DisableBluetoothReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "[" + DisableBluetoothReceiver.class.getSimpleName() + "]";

	@Override
	public void onReceive(Context context,Intent intent) {
		if (LogUtils.d()) {
			LogUtils.d(LOG_TAG +"Bluetooth extinction");
		}
		// No stored state or recognized activity is checked here before disabling.
		BluetoothUtils.safelyDisableBluetooth();
	}

}
