/*
 * Gates Android logging behind two compile-time constants. Each no-argument method reports whether
 * its level would be logged. The matching varargs overload joins its strings and writes them under
 * a shared tag only when that check passes.
 */
package maxime.peron.ez.bluetooth.utils;

import android.util.Log;

public final class LogUtils {

	/**
	 * While this is false, every check returns false whatever the level, so nothing is logged.
	 */
	private static final boolean LOG = false;
	/**
	 * This is the minimum level logged. VERBOSE is the lowest, so once LOG is true all five levels
	 * pass; with Log.WARN here, only w and e would log.
	 */
	private static final int LOG_LEVEL = Log.VERBOSE;

	/**
	 * Callers can test these checks first to avoid building message strings that would be thrown
	 * away.
	 */
	public static boolean i() {

		return LOG && LOG_LEVEL <= Log.INFO;
	}

	public static boolean d() {

		return LOG && LOG_LEVEL <= Log.DEBUG;
	}

	public static boolean v() {

		return LOG && LOG_LEVEL <= Log.VERBOSE;
	}

	public static boolean w() {

		return LOG && LOG_LEVEL <= Log.WARN;
	}

	public static boolean e() {

		return LOG && LOG_LEVEL <= Log.ERROR;
	}

	public static void i(final String... message) {

		if (i()) {
			Log.i(Constants.General.LOG_TAG, buildMessage(message));
		}
	}

	public static void d(final String... message) {

		if (d()) {
			Log.d(Constants.General.LOG_TAG, buildMessage(message));
		}
	}

	public static void v(final String... message) {

		if (v()) {
			Log.v(Constants.General.LOG_TAG, buildMessage(message));
		}
	}

	public static void w(final String... message) {

		if (w()) {
			Log.w(Constants.General.LOG_TAG, buildMessage(message));
		}
	}

	public static void e(final String... message) {

		if (e()) {
			Log.e(Constants.General.LOG_TAG, buildMessage(message));
		}
	}

	/**
	 * The pieces are joined with no separator: a null or empty array gives "", and a null element
	 * appends "null".
	 */
	private static String buildMessage(final String... args) {

		final StringBuilder sb = new StringBuilder();

		if (args != null && args.length > 0) {
			for (final String arg : args) {
				sb.append(arg);
			}
		}

		return sb.toString();
	}
}
