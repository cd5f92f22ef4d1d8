/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. Play services is a service of the
 * device and is not rebuilt here: the device answers that it is available, unless a test's own
 * call says otherwise.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private static int sAvailability = ConnectionResult.SUCCESS;

    /**
     * The device's side: the code that the availability check answers from now on.
     */
    public static void setAvailability(int code) {
        sAvailability = code;
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return sAvailability;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (code " + errorCode + ").")
                .create();
    }
}
