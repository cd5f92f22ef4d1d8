/*
 * Registers one helper with Android's backup service so the app's default shared preferences file
 * is backed up and restored.
 */
package maxime.peron.ez.bluetooth;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class EZBluetoothBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        // Default shared preferences file of the app
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences");
        // The key labels this helper's data in the backup set.
        addHelper("prefKey", helper);
    }
}
