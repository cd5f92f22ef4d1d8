package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import maxime.peron.ez.bluetooth.ui.notifications.ActivityRecognitionNotWorkingNotification;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * This receiver is awaken from time to time by the AlarmManager to check the state of the activity recognition detection.<br/>
 * If the activity recognition is not working a notification is shown, otherwise it is cancelled.
 * 
 */
public class ActivityRecognitionStateReceiver extends BroadcastReceiver {

	private final String LOG_TAG = "[" + ActivityRecognitionStateReceiver.class.getSimpleName() + "]";

	/**
	 * Runs on each alarm, so the notification is shown or cancelled according to the latest flag.
	 * The helper resets the flag to false on connect and disconnect, so it reads true only when
	 * something has set it since.
	 */
	@Override
	public void onReceive(Context context,Intent intent) {
		if (LogUtils.d()) {
			LogUtils.d(LOG_TAG +"Check activity recognition state");
		}
		if (PreferencesUtils.isActivityRecognitionWorking()) {
			if (LogUtils.d()) {
				LogUtils.i(LOG_TAG +"Check activity recognition state --> WORKING");
			}
			ActivityRecognitionNotWorkingNotification.cancel(context);
		} else {
			if (LogUtils.d()) {
				LogUtils.w(LOG_TAG +"Check activity recognition state --> NOT WORKING");
			}
			ActivityRecognitionNotWorkingNotification.notify(context);
		}
	}

}
