package maxime.peron.ez.bluetooth.utils;

public final class Constants {

	public static final class General {

		public static final String LOG_TAG = "EZBluetooth";
	}

	public static final class Billing {

		/**
		 * Donation product ids, in the order the donate screen lists them.
		 */
		public static final String[] DONATE_LIST = {"donate_small", "donate_medium", "donate_large"};
	}
}
