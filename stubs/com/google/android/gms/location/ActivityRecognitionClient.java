/*
 * Stand-in for Google Play services' ActivityRecognitionClient. Activity recognition is a service
 * of the device and is not rebuilt here: the client connects at once and keeps the callbacks that
 * ask for updates, through which the device's side delivers detected activities.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityRecognitionClient {

    /**
     * The device's side: every callback that asks for updates, with its interval in ms.
     */
    private static final Map<PendingIntent, Long> UPDATE_REQUESTS = new LinkedHashMap<PendingIntent, Long>();

    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private boolean mConnecting;

    public ActivityRecognitionClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                                     GooglePlayServicesClient.OnConnectionFailedListener listener) {
        mCallbacks = callbacks;
    }

    /**
     * Reports the connection later on the main thread, as the service does, unless disconnect()
     * came first.
     */
    public void connect() {
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (mConnecting) {
                    mConnecting = false;
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
    }

    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        removeActivityUpdates(callbackIntent);
        UPDATE_REQUESTS.put(callbackIntent, detectionIntervalMillis);
    }

    /**
     * Matches by equals alone: equal PendingIntents need not share a hash code.
     */
    public void removeActivityUpdates(PendingIntent callbackIntent) {
        UPDATE_REQUESTS.keySet().removeIf(callbackIntent::equals);
    }

    /**
     * The device's side: the callbacks to deliver detected activities through.
     */
    public static Map<PendingIntent, Long> getUpdateRequests() {
        return UPDATE_REQUESTS;
    }
}
