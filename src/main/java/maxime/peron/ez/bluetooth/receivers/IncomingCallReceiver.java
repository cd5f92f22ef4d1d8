/*
 * Reacts to phone state broadcasts by turning Bluetooth on when a call starts ringing and, once
 * the call ends, turning it off straight away or scheduling that for later, depending on the
 * "disable" preference. A ringing call also cancels any pending scheduled disable, so a disable
 * scheduled after an earlier call cannot fire during the new one.
 */
package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.AlarmManagerUtils;
import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

public class IncomingCallReceiver extends BroadcastReceiver {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    public IncomingCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed so the receiver returns quietly; for example, a missing state
        // extra makes the state comparisons throw and nothing else happens.
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String phoneNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // Numbers starting with "*" or "#" are skipped entirely, while an empty or missing
                // number (such as a hidden caller) still goes through.
                if (TextUtils.isEmpty(phoneNumber) || !(phoneNumber.startsWith("*") || phoneNumber.startsWith("#"))) {
                    String state = extras.getString(TelephonyManager.EXTRA_STATE);
                    if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                        // The cancel runs even when the "incomingCall" preference is off.
                        AlarmManagerUtils.cancelBluetoothExtinction();
                        if (PreferencesUtils.isEnabled("incomingCall")) {
                            BluetoothUtils.enableBluetoothIfPossible();
                        }
                    }
                    else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                        if (LogUtils.d()) LogUtils.d(LOG_TAG + "Call terminated, check if we need to disable Bluetooth");
                        // The "disable" value 0 or less means keep Bluetooth on, 1 means disable
                        // now, and any higher value is an index into the delay array.
                        int valueToCompare = PreferencesUtils.getValue("disable");
                        if (valueToCompare > 0) {
                            if (valueToCompare == 1) {
                                if (LogUtils.d()) LogUtils.d(LOG_TAG + "Disable immediately");
                                BluetoothUtils.safelyDisableBluetooth();
                            }
                            else {
                                // The preference is read again and used as an index into
                                // disable_values; if index 2 held "5", the delay would be 5
                                // minutes.
                                int minutes = Integer.parseInt(context.getResources().getStringArray(R.array.disable_values)[PreferencesUtils.getValue("disable")]);
                                // Minutes to milliseconds: 5 * 60 * 1000 = 300000 ms.
                                long millis = minutes * 60 * 1000;
                                if (LogUtils.d()) LogUtils.d(LOG_TAG + "Disable (" + minutes + ") after " + millis + "ms");
                                AlarmManagerUtils.scheduleBluetoothExtinction(millis);
                            }
                        } else {
                            if (LogUtils.d()) LogUtils.d(LOG_TAG + "Don't disable Bluetooth");
                        }
                    }
                }
            }
        } catch (Exception ignore) {}
    }
}
