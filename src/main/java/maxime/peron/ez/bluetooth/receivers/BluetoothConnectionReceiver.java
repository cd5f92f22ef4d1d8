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
 * This receiver is awaken when the bluetooth connection state of the device changes.<br/>
 * The current state is stored. On an "ACL_DISCONNECTED" event, the bluetooth is safely disabled if no other activity (walking, etc.) has been recognized meanwhile.
 * 
 */
public class BluetoothConnectionReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "[" + BluetoothConnectionReceiver.class.getSimpleName() + "]";

	@Override
	public void onReceive(Context context,Intent intent) {
		if (intent != null) {
			String intentAction = intent.getAction();
			if (!TextUtils.isEmpty(intentAction)) {
				if (LogUtils.d()) {
					LogUtils.d(LOG_TAG,"Current bluetooth state ",intentAction);
				}
				// Every non-empty action is stored, connects included, so
				// CheckBluetoothConnectedReceiver always sees the latest connection event.
				PreferencesUtils.setCurrentBluetoothState(intentAction);
				// Stop bluetooth when the user is going out of the car (if others activities has not been detected meanwhile)
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intentAction)) {
					int lastActivity = PreferencesUtils.getLastActivityRecognized();
					// Bluetooth is disabled on disconnect only while the last recognized activity
					// is still 0.
					if (lastActivity == 0) {
						BluetoothUtils.safelyDisableBluetooth();
						// Overwriting 0 makes a repeated disconnect, or the STATE_OFF that
						// follows, skip this branch.
						PreferencesUtils.setLastActivityRecognized(-42);
					}
				}
			}
		}
	}
}
