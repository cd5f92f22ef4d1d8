/*
 * Turns Bluetooth on for an outgoing call when the "outgoingCall" preference is enabled, ignoring
 * numbers that start with "*" or "#".
 */
package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

public class OutgoingCallReceiver extends BroadcastReceiver {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

	public OutgoingCallReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras there is no number to check, so the call is treated as a normal one.
        if (extras != null) {
            String phoneNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(phoneNumber) && (phoneNumber.startsWith("*") || phoneNumber.startsWith("#"))) {
                return;
            }
        }

        if (PreferencesUtils.isEnabled("outgoingCall")) {
            BluetoothUtils.enableBluetoothIfPossible();
        }
	}
}
