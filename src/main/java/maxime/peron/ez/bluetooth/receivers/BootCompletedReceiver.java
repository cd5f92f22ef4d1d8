package maxime.peron.ez.bluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.helpers.ActivityRecognitionHelper;
import maxime.peron.ez.bluetooth.utils.AndroidUtils;
import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * Boot Completed receiver (duh...)
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    private final String LOG_TAG = "[" + BootCompletedReceiver.class.getSimpleName() + "]";

    /*
     * Constants
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /*
     * Attributes
     */
    /* Helper to communicate with Google Activity Recognition services */
    private ActivityRecognitionHelper mActivityRecognitionHelper;

    @Override
    public void onReceive(Context context,Intent intent) {
        if (LogUtils.d()) {
            LogUtils.d(LOG_TAG,"Boot completed");
        }

        // Enable bluetooth if desired
        if (AndroidUtils.isDeviceCharging() && PreferencesUtils.isEnabled("charging")) {
            // Covers a device already plugged in at boot, which matches what ChargingStateReceiver
            // does on a plug event.
            BluetoothUtils.enableBluetoothIfPossible();
        }
        // Start activity recognition
        if (PreferencesUtils.isEnabled("speed")) {
            startActivityRecognition();
        }
    }

    /**
     * Creating the helper starts the connection; recognition is requested later in its onConnected
     * callback.
     */
    private void startActivityRecognition() {
        if (LogUtils.d()) {
            LogUtils.d(LOG_TAG,"Start activity recognition");
        }
        try {
            // Any result other than SUCCESS counts as unavailable, and no resolution is offered to
            // the user.
            if (isGooglePlayServicesAvailable()) {
                final boolean carDetection = PreferencesUtils.isEnabled("speed");
                // Start the recognition if car detection is enabled
                if (carDetection) {
                    // Lazy initialization
                    if (mActivityRecognitionHelper == null) {
                        // The field is assigned only if the constructor returns, so after an
                        // exception a later call creates the helper again.
                        mActivityRecognitionHelper = new ActivityRecognitionHelper(true);
                    }
                }
            } else {
                if (LogUtils.w()) {
                    LogUtils.w(LOG_TAG,"Google Play Services not available");
                }
            }
        } catch (Exception ex) {
            // Failures are only logged; boot handling continues without activity recognition.
            if (LogUtils.e()) {
                LogUtils.e(LOG_TAG +ex);
            }
        }
    }

    private void stopActivityRecognition() {
        if (LogUtils.d()) {
            LogUtils.d(LOG_TAG,"Stop activity recognition");
        }
        try {
            if (mActivityRecognitionHelper != null) {
                mActivityRecognitionHelper.stopRecognition();
                mActivityRecognitionHelper = null;
            }
        } catch (Exception ex) {
            new ActivityRecognitionHelper(false);
            LogUtils.e(LOG_TAG +ex);
        }
    }

    /**
     * Verify that Google Play services is available before making a request.
     * 
     * @return true if Google Play services is available, otherwise false
     */
    private boolean isGooglePlayServicesAvailable() {
        // Check that Google Play services is available
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(EZBluetoothApplication.getContext());
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            // In debug mode, log the status
            if (LogUtils.d()) {
                LogUtils.d(LOG_TAG,"Google Play services is available.");
            }
            // Continue
            return true;
        }
        // Covers every non-SUCCESS code, including ones the user could fix by updating Play
        // services.
        return false;
    }
}
