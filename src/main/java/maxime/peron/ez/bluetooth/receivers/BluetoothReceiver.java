package maxime.peron.ez.bluetooth.receivers;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import maxime.peron.ez.bluetooth.ui.widgets.BluetoothWidget;
import maxime.peron.ez.bluetooth.utils.AndroidUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * This receiver is awaken when the bluetooth state changes :<br/>
 * - get current state of bluetooth<br/>
 * - if the bluetooth is turned off while the last recognized activity is 0, the bluetooth has been disabled manually, we need to keep track of this so the last recognized activity is reset<br/>
 * - update all Bluetooth widgets<br/>
 * - store the current audio volume and apply the desired one when the bluetooth is on, restore it when the bluetooth is off (if the volume option is enabled)
 * 
 */
public class BluetoothReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "[" + BluetoothReceiver.class.getSimpleName() + "]";

	@Override
	public void onReceive(Context context,Intent intent) {
		// Any exception is swallowed, and a failure in one handler skips the ones after it.
		try {
			/* Compute Bluetooth states */
			final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.STATE_OFF);

			/* Bluetooth manually disabled while it was enabled by the car detection */
			handleBluetoothManuallyDisabledWhileEnabledByCarDetection(bluetoothState);

			/* Widget update */
			handleWidgetUpdate(context,bluetoothState);

			/* Volume modification */
			handleVolumeChange(bluetoothState);

		} catch (Exception ex) {}
	}

	/**
	 * Must run before the volume and widget handlers; once 0 is replaced,
	 * BluetoothConnectionReceiver no longer disables bluetooth on disconnect.
	 */
	private void handleBluetoothManuallyDisabledWhileEnabledByCarDetection(int bluetoothState) {
		if (bluetoothState == BluetoothAdapter.STATE_OFF) {
			final int lastActivity = PreferencesUtils.getLastActivityRecognized();
			if (lastActivity == 0) {
				PreferencesUtils.setLastActivityRecognized(-42);
			}
		}
	}

	private void handleWidgetUpdate(Context context,int bluetoothState) {
		// Only the four on/off states refresh widgets; any other state value is ignored.
		if (bluetoothState == BluetoothAdapter.STATE_OFF || bluetoothState == BluetoothAdapter.STATE_TURNING_OFF || bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_TURNING_ON) {
			final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			final ComponentName bluetoothWidget = new ComponentName(context,BluetoothWidget.class);
			final int[] widgetIds = widgetManager.getAppWidgetIds(bluetoothWidget);
			if (widgetIds.length > 0) {
				new BluetoothWidget().onUpdate(context,widgetManager,widgetIds);
			}
		}
	}

	/**
	 * STATE_ON saves the current volume before applying the desired one. STATE_OFF restores the
	 * saved value, whatever was stored last. Both do nothing while the volume option is off.
	 */
	private void handleVolumeChange(int bluetoothState) {
		if (PreferencesUtils.isEnabled("volume")) {
			if (bluetoothState == BluetoothAdapter.STATE_ON) {
				if (LogUtils.d()) {
					LogUtils.d(LOG_TAG,"Storing current audio volume value " + AndroidUtils.getCurrentAudioVolumeValue());
					LogUtils.d(LOG_TAG,"Changing volume to desired value " + PreferencesUtils.getDesiredAudioVolumeValue());
				}
				PreferencesUtils.setCurrentAudioVolumeValue(AndroidUtils.getCurrentAudioVolumeValue());
				AndroidUtils.setAudioVolumeValue(PreferencesUtils.getDesiredAudioVolumeValue());
			}
			if (bluetoothState == BluetoothAdapter.STATE_OFF) {
				AndroidUtils.setAudioVolumeValue(PreferencesUtils.getCurrentAudioVolumeValue());
				if (LogUtils.d()) {
					LogUtils.d(LOG_TAG,"Restoring previous audio volume value " + PreferencesUtils.getCurrentAudioVolumeValue());
				}
			}
		}
	}

}
