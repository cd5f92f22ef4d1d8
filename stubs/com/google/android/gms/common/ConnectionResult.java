/*
 * Stand-in for Google Play services' ConnectionResult. Play services is a service of the device
 * and is not rebuilt here: this holds only what the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
