package maxime.peron.ez.bluetooth.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * This receiver checks the last stored bluetooth connection state.<br/>
 * <br/>
 * If a state is stored and it is not "ACL_CONNECTED" then the bluetooth is safely disabled.<br/>
 * Otherwise nothing is done.
 * 
 */
public class CheckBluetoothConnectedReceiver extends BroadcastReceiver {
	private final String LOG_TAG = "[" + CheckBluetoothConnectedReceiver.class.getSimpleName() + "]";

	/**
	 * An empty stored state counts as connected and nothing is disabled. Any other stored action
	 * except ACL_CONNECTED disables bluetooth.
	 */
	@Override
	public void onReceive(Context context,Intent intent) {
		if (LogUtils.d()) {
			LogUtils.d(LOG_TAG +"Check if bluetooth is connected");
		}
		final String currentBluetoothState = PreferencesUtils.getCurrentBluetoothState();
		// Disconnected
		if (!TextUtils.isEmpty(currentBluetoothState) && !currentBluetoothState.equalsIgnoreCase(BluetoothDevice.ACTION_ACL_CONNECTED)) {
			if (LogUtils.d()) {
				LogUtils.d(LOG_TAG +"Not connected");
			}
			BluetoothUtils.safelyDisableBluetooth();
			// Replaces the last recognized activity so the 0-based disconnect checks in the other
			// receivers do not fire again.
			PreferencesUtils.setLastActivityRecognized(-43);
		}
		// Connected
		else {
			if (LogUtils.d()) {
				LogUtils.d(LOG_TAG +"Connected");
			}
		}
	}
}
