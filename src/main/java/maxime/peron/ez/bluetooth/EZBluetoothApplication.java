package maxime.peron.ez.bluetooth;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; gives its context to the classes that have none of their own.
 */
public class EZBluetoothApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
