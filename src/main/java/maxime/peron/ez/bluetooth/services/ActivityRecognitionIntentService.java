/*
 * Handles activity recognition results, turning Bluetooth on when the device is judged to be
 * entering a vehicle and off after enough confident results that are not a vehicle. The last
 * recognized activity and a not-in-vehicle counter are kept in preferences between results, so
 * each result is judged against the earlier ones. An enable resets the counter, and a disable
 * happens only once the counter has reached the configured threshold.
 */
package maxime.peron.ez.bluetooth.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.format.DateUtils;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import maxime.peron.ez.bluetooth.utils.AlarmManagerUtils;
import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

public class ActivityRecognitionIntentService extends IntentService {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    public ActivityRecognitionIntentService() {
        super(ActivityRecognitionIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (LogUtils.d()) LogUtils.d(LOG_TAG, "onHandleIntent");

        // Intents that carry no recognition result are ignored and do not mark recognition as
        // working.
        if (ActivityRecognitionResult.hasResult(intent)) {
            PreferencesUtils.setActivityRecognitionWorking(true);

            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            DetectedActivity detectedActivity = result.getMostProbableActivity();

            int confidence = detectedActivity.getConfidence();
            int type = detectedActivity.getType();

            if (LogUtils.d()) {
                LogUtils.d(LOG_TAG + "Activity " + getNameFromType(type) + ", confidence " + confidence);
                LogUtils.d(LOG_TAG, "Current Bluetooth status ", PreferencesUtils.getCurrentBluetoothState());
                LogUtils.d(LOG_TAG, "Last recognized activity ", getNameFromType(PreferencesUtils.getLastActivityRecognized()));
                LogUtils.d(LOG_TAG, "--------------------------");
            }

            /**
             * Enable Bluetooth
             */
            // -43: do not enable Bluetooth in vehicle
            if (type == DetectedActivity.IN_VEHICLE && confidence >= PreferencesUtils.getActivityRecognitionAccuracy()) {
                // Bluetooth is enabled only when the state changes into a vehicle, not on every
                // vehicle result; if the last activity is already in vehicle or -43, nothing
                // happens and the disable branch is not tried either.
                if (PreferencesUtils.getLastActivityRecognized() != -43 && PreferencesUtils.getLastActivityRecognized() != DetectedActivity.IN_VEHICLE) {
                    /**
                     * we want to enable Bluetooth when user is in vehicle
                     */
                    //need to erase any last alarm to disable Bluetooth
                    AlarmManagerUtils.cancelBluetoothExtinction();
                    // The pending disable is cancelled first so it cannot turn Bluetooth off right
                    // after this enable.
                    BluetoothUtils.enableBluetoothIfPossible();
                    //updating last activity recognized
                    PreferencesUtils.setLastActivityRecognized(type);
                    //will do a check on Bluetooth state if we have an issue
                    AlarmManagerUtils.delayCheckBluetoothConnected(DateUtils.MINUTE_IN_MILLIS);
                    // Resetting the counter means that after leaving the vehicle the full number
                    // of confident non-vehicle results is needed again.
                    PreferencesUtils.setActivityRecognitionNotInVehicleCount(0);
                }
            }
            /**
             * Disable Bluetooth
             */
            // -43: do not enable Bluetooth in vehicle, -42: default
            else if ((PreferencesUtils.getLastActivityRecognized() == DetectedActivity.IN_VEHICLE || PreferencesUtils.getLastActivityRecognized() == -43 || PreferencesUtils.getLastActivityRecognized() == -42)
                    && type != DetectedActivity.UNKNOWN && confidence >= 90) {
                /**
                 * Now I need to wait for a certain amount of not in vehicle before disable even if user wants to disable
                 */
                int current = PreferencesUtils.getActivityRecognitionNotInVehicleCount();
                // With a threshold of 3, qualifying results raise the counter from 0 to 1, 2 and
                // 3, and the fourth one sees 3 >= 3 and disables. This branch can also be reached
                // by an in-vehicle result whose confidence is below the enable accuracy but at
                // least 90.
                if (current >= PreferencesUtils.getActivityRecognitionNotInVehicleThreshold()) {
                    // Recording the detected type means later results only reach this branch again
                    // if that type is one of the three listed values.
                    BluetoothUtils.safelyDisableBluetooth();
                    //updating last activity recognized
                    PreferencesUtils.setLastActivityRecognized(type);
                } else {
                    current++;
                    PreferencesUtils.setActivityRecognitionNotInVehicleCount(current);
                }
            }
        }
    }

    /**
     * Gives a readable label for logging; types not listed here, including unexpected values, come
     * back as "unknown".
     */
    private String getNameFromType(int activityType) {
        switch (activityType) {
            case -42:
                return "default";
            case -43:
                return "do_not_enable_in_vehicle";
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.UNKNOWN:
                return "unknown";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.RUNNING:
                return "running";
        }
        return "unknown";
    }

}
