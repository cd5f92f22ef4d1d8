package maxime.peron.ez.bluetooth.utils;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;

public class BillingUtils {

	/**
	 * @return the app's in-app billing public key, as the app is configured with it
	 */
	public static String getBillingKey() {

		return EZBluetoothApplication.getContext().getString(R.string.ezbluetooth_billing_key);
	}
}
