package maxime.peron.ez.bluetooth.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.ActivityRecognitionClient;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.services.ActivityRecognitionIntentService;
import maxime.peron.ez.bluetooth.utils.AlarmManagerUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * This class handle the requesting of real-time activity updates.<br/>
 * See {@link maxime.peron.ez.bluetooth.services.ActivityRecognitionIntentService} to see what's happen after receiving an activity update.
 */
public class ActivityRecognitionHelper
		implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private final String LOG_TAG = "[" + ActivityRecognitionHelper.class.getSimpleName() + "]";

	/*
	 * Constantes
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/*
	 * Attributes
	 */
	/* Communication with Google Activity Recognition Services */
	private ActivityRecognitionClient mActivityRecognitionClient;
	/* Start or stop recognition ? */
	private final boolean mStart;
	/* Context */
	private final Context mContext;

	/**
	 * Construct a new ActivityRecognitionHelper
	 * 
	 * @param start true to start activity recognition, false otherwise
	 */
	public ActivityRecognitionHelper(boolean start) {
		// The connection result arrives through onConnected or onConnectionFailed, which read
		// mStart and mContext; the actual start or stop happens in onConnected, not here.
		mActivityRecognitionClient = new ActivityRecognitionClient(EZBluetoothApplication.getContext(),this,this);
		mActivityRecognitionClient.connect();
		mContext = EZBluetoothApplication.getContext();
		mStart = start;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (LogUtils.w()) {
			LogUtils.w(LOG_TAG +"Connection failed");
		}
	}

	/**
	 * Stop the recognition activity and clean everything
	 */
	public void stopRecognition() {
		if (mActivityRecognitionClient != null) {
			LogUtils.d(LOG_TAG +"Stop recognition");
			final Intent intent = new Intent(mContext,ActivityRecognitionIntentService.class);
			// Same service and request code 0 as the PendingIntent registered in onConnected, so
			// this one matches it and its updates can be removed.
			final PendingIntent callbackIntent = PendingIntent.getService(mContext,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
			mActivityRecognitionClient.removeActivityUpdates(callbackIntent);
			mActivityRecognitionClient.disconnect();
			PreferencesUtils.setActivityRecognitionWorking(false);
			AlarmManagerUtils.cancelCheckActivityRecognitionState();
		}
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle savedInstanceState) {
		if (LogUtils.d()) {
			LogUtils.d(LOG_TAG +"Connected");
		}
		final Intent intent = new Intent(mContext,ActivityRecognitionIntentService.class);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this service and request
		// code, so updates go only to the one created here.
		final PendingIntent callbackIntent = PendingIntent.getService(mContext,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
		// The flag is reset before every start or stop, so the state check reports "not working"
		// until something sets it back to true.
		PreferencesUtils.setActivityRecognitionWorking(false);
		if (mStart) {
			if (LogUtils.d()) {
				LogUtils.d(LOG_TAG +"Start recognition");
			}
			// The check runs after eight update periods; 8L makes the product a long, e.g. a
			// frequency of 10000 schedules it at 80000.
			AlarmManagerUtils.scheduleCheckActivityRecognitionState(PreferencesUtils.getActivityRecognitionFrequency() * 8L);
			mActivityRecognitionClient.requestActivityUpdates(PreferencesUtils.getActivityRecognitionFrequency(),callbackIntent);
		} else {
			// With mStart false the helper is one-shot: it connects only to remove updates and
			// disconnect.
			stopRecognition();
		}
	}

	/*
	 * Called by Location Services if the connection to the location client drops because of an error.
	 */
	@Override
	public void onDisconnected() {
		// Clearing the client makes later stopRecognition calls no-ops.
		mActivityRecognitionClient = null;
		PreferencesUtils.setActivityRecognitionWorking(false);
	}

}
