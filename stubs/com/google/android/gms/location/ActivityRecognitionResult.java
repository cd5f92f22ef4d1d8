/*
 * Stand-in for Google Play services' ActivityRecognitionResult: the result that the device puts
 * in the intent it sends to a client's callback.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;

public class ActivityRecognitionResult implements Serializable {

    public static final String EXTRA_ACTIVITY_RESULT = "com.google.android.gms.location.EXTRA_ACTIVITY_RESULT";

    private final DetectedActivity mMostProbableActivity;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity) {
        mMostProbableActivity = mostProbableActivity;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getSerializableExtra(EXTRA_ACTIVITY_RESULT) instanceof ActivityRecognitionResult;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_ACTIVITY_RESULT) : null;
    }

    public DetectedActivity getMostProbableActivity() {
        return mMostProbableActivity;
    }
}
