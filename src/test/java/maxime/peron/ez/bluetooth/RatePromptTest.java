/*
 * Checks when the launcher activity shows its rate bar, reading and writing the prompt's own
 * SharedPreferences file directly. launch() builds a new activity each time and searches its
 * content view for the bar. shownHoursAgo() moves the stored last-shown time back, so the spacing
 * rule can be tested without waiting.
 */
package maxime.peron.ez.bluetooth;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate prompt of the launcher activity: 4 days after install, then at least 2 hours apart,
 * doubled each time it was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * One hour in milliseconds, used to shift install times and last-shown times.
     */
    private static final long HOUR = 3600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The prompt's preference file, opened by name so tests can write its lastShown entry.
     */
    private final SharedPreferences ratePrefs = app.getSharedPreferences("discreetapprate", Context.MODE_PRIVATE);
    private EZBluetoothActivity activity;

    /** Launches the activity and gives the rate bar it shows, or null. */
    private View launch() {
        activity = Robolectric.buildActivity(EZBluetoothActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The bar is recognised as a ViewGroup whose first child is a TextView showing the
            // rate title. Other content children are skipped, and null is returned when no child
            // matches.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof TextView
                    && activity.getString(R.string.ezbluetooth_rate_notification_title)
                    .equals(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private void shownHoursAgo(long hours) {
        // commit() writes synchronously, so the next launch already reads the shifted time.
        ratePrefs.edit().putLong("lastShown", System.currentTimeMillis() - hours * HOUR).commit();
    }

    @Test
    public void barShowsOnceInstalledLongEnoughAndNotAgainSoon() {
        assertNotNull(launch());
        // A second launch straight after the first must not show the bar again.
        assertNull(launch());
    }

    @Test
    public void recentInstallIsNotPrompted() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 95 * HOUR;
        assertNull(launch());
    }

    @Test
    public void eachCloseDoublesTheWait() {
        ((ViewGroup) launch()).getChildAt(1).performClick();
        // Child 1 of the bar closes it. After one close the wait is 4 hours, so 3 hours is too
        // soon and 5 shows the bar. A second close doubles the wait to 8 hours, so 7 is too soon
        // and 9 shows it.
        shownHoursAgo(3);
        assertNull(launch());
        shownHoursAgo(5);
        ((ViewGroup) launch()).getChildAt(1).performClick();
        shownHoursAgo(7);
        assertNull(launch());
        shownHoursAgo(9);
        assertNotNull(launch());
    }

    @Test
    public void tapOpensTheStorePageAndEndsThePrompts() {
        launch().performClick();
        assertEquals("market://details?id=maxime.peron.ez.bluetooth", shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the bar has been tapped, it must not come back, even 1000 hours later.
        shownHoursAgo(1000);
        assertNull(launch());
    }
}
