package maxime.peron.ez.bluetooth;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;

import fr.nicolaspomepuy.discreetapprate.AppRate;
import fr.nicolaspomepuy.discreetapprate.AppRateTheme;
import fr.nicolaspomepuy.discreetapprate.RetryPolicy;

import maxime.peron.ez.bluetooth.helpers.ActivityRecognitionHelper;
import maxime.peron.ez.bluetooth.ui.fragment.DonateFragment;
import maxime.peron.ez.bluetooth.ui.fragment.DonateFragment_;
import maxime.peron.ez.bluetooth.ui.fragment.HomeFragment_;
import maxime.peron.ez.bluetooth.utils.AlarmManagerUtils;
import maxime.peron.ez.bluetooth.utils.FontsUtils;
import maxime.peron.ez.bluetooth.utils.LocalBroadcastUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_ezbluetooth)
@OptionsMenu(R.menu.ezbluetooth)
public class EZBluetoothActivity extends ActionBarActivity {

    /**
     * Built from the runtime class, so with the AndroidAnnotations-generated subclass the tag
     * carries that subclass's name. It is also the fragment tag of the Play services error dialog.
     */
    private final String LOG_TAG = "[" + this.getClass().getSimpleName() + "]";

    /**
     * Passed to getErrorDialog and matched by onResult; it must stay different from
     * PURCHASE_REQUEST_CODE so the two results are not confused.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    public static final int PURCHASE_REQUEST_CODE = 1001;

    @StringRes(R.string.app_name)
    String mAppName;
    @StringRes(R.string.ezbluetooth_font_default_secondary)
    String mDefaultFont;

    private CarDetectionBroadcastReceiver mCarDetectionReceiver;

    /**
     * Activity Recognition
     */
    private ActivityRecognitionHelper mActivityRecognitionHelper;

    /**
     * This class is an instance of {@link BroadcastReceiver} and listens to local car detection broadcasts. It is
     * instanciated and registered here, but:
     * <ul>
     * <li>Unregistered in {@link #onDestroy()}</li>
     * <li>The method {@link #onReceive(android.content.Context, android.content.Intent)} restarts, starts or stops
     * activity recognition depending on the received intent.</li>
     * </ul>
     */
    private class CarDetectionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The restart extra takes precedence: when present, carDetectionEnabled is ignored.
            if (intent.getExtras().containsKey("carDetectionRestart")) {

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "[CarDetectionBroadcastReceiver]", "Restart Activity Recognition");
                }

                // Stop and start Activity Recognition
                stopActivityRecognition();
                startActivityRecognition();

            } else {

                // A missing flag counts as false and stops recognition.
                boolean enabled = intent.getBooleanExtra("carDetectionEnabled", false);

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "[CarDetectionBroadcastReceiver]", "onReceive : enabled ? " + enabled);
                }

                if (enabled) {

                    startActivityRecognition();

                } else {

                    // Stop Activity Recognition
                    stopActivityRecognition();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation. After recreation the fragment manager restores the home
        // fragment, and adding it again would stack a duplicate.
        if (null == savedInstanceState) {

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, HomeFragment_.builder().build())
                    .commit();
        }

        /**
         * Instanciate and register car detection receiver
         */
        if (mCarDetectionReceiver == null) {
            mCarDetectionReceiver = new CarDetectionBroadcastReceiver();
            LocalBroadcastUtils.registerReceiver(mCarDetectionReceiver, "carDetectionBroadcastAction");
        }
    }

    @AfterViews
    void customizeActionBarTitle() {

        /**
         * Set custom font to app name in the action bar
         */
        SpannableString spannableString = new SpannableString(mAppName);
        // Covers the whole title; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
        // the font span.
        spannableString.setSpan(new FontsUtils.TypefaceSpan(this, mDefaultFont), 0, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
    }

    /**
     * "speed" is the name of the car detection item in HomeItems.
     */
    @AfterViews
    void enableCarDetectionIfNeeded() {
        /**
         * Start or stop activity recognition depending on the car detection preference
         */
        if (PreferencesUtils.isEnabled("speed")) {
            startActivityRecognition();
        } else {
            stopActivityRecognition();
        }
    }

    /**
     * 345600000 ms is 4 days since install; 7200000 ms is a 2 hour minimum between prompts.
     */
    @AfterViews
    void displayAppRaterNotification() {
        /**
         * App rater
         */
        AppRate.with(EZBluetoothActivity.this)
                .text(R.string.ezbluetooth_rate_notification_title)
                .installedSince(345600000L)
                .retryPolicy(RetryPolicy.EXPONENTIAL)
                .minInterval(7200000L)
                .fromTop(true)
                .theme(AppRateTheme.LIGHT)
                .checkAndShow();
    }

    @OptionsItem(R.id.action_share)
    void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.ezbluetooth_share);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.ezbluetooth_share_title)));
    }

    @OptionsItem(R.id.action_rate)
    void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @OptionsItem(R.id.action_donate)
    void donate() {
        // Added over the home fragment rather than replacing it, and put on the back stack so Back
        // removes it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, DonateFragment_.builder().build())
                .addToBackStack(DonateFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Only RESULT_OK retries; any other result leaves recognition off until the next broadcast or
     * view setup.
     */
    @OnActivityResult(CONNECTION_FAILURE_RESOLUTION_REQUEST)
    void onResult(int resultCode, Intent data) {

        if (resultCode == EZBluetoothActivity.RESULT_OK) {

            if (LogUtils.d()) {
                LogUtils.d(LOG_TAG, "Google Play services installed, start Activity Recognition");
            }

            startActivityRecognition();
        }
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    private boolean isGooglePlayServicesAvailable() {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {

            if (LogUtils.d()) {
                LogUtils.d(LOG_TAG, "Google Play services is available.");
            }

            return true;
        } else {

            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    CONNECTION_FAILURE_RESOLUTION_REQUEST);

            // If Google Play services can provide an error dialog
            if (errorDialog != null) {

                // Create a new DialogFragment in which to show the error dialog
                SupportErrorDialogFragment errorFragment = SupportErrorDialogFragment.newInstance(errorDialog);

                // Show the error dialog in the DialogFragment
                errorFragment.show(getSupportFragmentManager(), LOG_TAG);
            }

            // When an error dialog was shown, the user's resolution comes back through onResult.
            return false;
        }
    }

    /**
     * Start Activity Recognition
     */
    private void startActivityRecognition() {

        if (LogUtils.d()) {
            LogUtils.d(LOG_TAG, "Start activity recognition");
        }

        // Any failure is only logged; recognition then stays off.
        try {

            // Google Play service is available to handle requests
            if (isGooglePlayServicesAvailable()) {

                boolean carDetectionEnabled = PreferencesUtils.isEnabled("speed");
                // The preference is checked here because callers such as onResult do not check it.
                if (carDetectionEnabled) {

                    // A held helper may have lost its updates to the car widget: it is stopped and
                    // a fresh one requests them.
                    if (mActivityRecognitionHelper != null) {
                        mActivityRecognitionHelper.stopRecognition();
                    }
                    mActivityRecognitionHelper = new ActivityRecognitionHelper(true);
                }
            } else {

                if (LogUtils.w()) {
                    LogUtils.w(LOG_TAG, "Google Play Services not available");
                }
            }

        } catch (Exception e) {

            if (LogUtils.e()) {
                LogUtils.e(LOG_TAG + e);
            }
        }
    }

    /**
     * Stop Activity Recognition and cancel the AlarmManager check
     */
    private void stopActivityRecognition() {

        if (LogUtils.d()) {
            LogUtils.d(LOG_TAG, "Stop activity recognition");
        }

        try {
            // The alarm cancel below runs even when no helper exists.
            if (mActivityRecognitionHelper != null) {
                /**
                 * Stop activity recognition monitoring
                 */
                mActivityRecognitionHelper.stopRecognition();
                mActivityRecognitionHelper = null;
            } else {
                // The car widget may have started recognition: a helper made to stop connects and
                // removes the updates.
                new ActivityRecognitionHelper(false);
            }

            /**
             * Cancel AlarmManager check
             */
            AlarmManagerUtils.cancelCheckActivityRecognitionState();

        } catch (Exception e) {
            new ActivityRecognitionHelper(false);
            LogUtils.e(LOG_TAG + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /**
         * Unsubscribe car detection receiver
         */
        if (mCarDetectionReceiver != null) {
            // Pairs with the registration in onCreate.
            LocalBroadcastUtils.unregisterReceiver(mCarDetectionReceiver);
        }
    }
}
