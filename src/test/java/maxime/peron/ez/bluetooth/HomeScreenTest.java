/*
 * Drives the launcher activity's home screen under Robolectric and checks what it shows and what
 * it saves. Each test seeds PreferencesUtils before launch(), which builds the activity and drains
 * the main looper. Rows are then read through row(), which lays the list out at a fixed size so
 * its children exist. After each interaction (toggle, spinner choice, seek bar, menu item) the
 * test checks both the stored preference and the redrawn row. The last test checks that preference
 * writes reach the backup agent named in the manifest.
 */
package maxime.peron.ez.bluetooth;

import android.app.backup.BackupManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.utils.FontsUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher activity's home list, its rows and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private EZBluetoothActivity activity;
    private ListView list;

    /**
     * setup() runs create, start and resume. The looper is then idled so that work posted during
     * those steps, such as filling the list, has run before any test reads the screen.
     */
    private void launch() {
        activity = Robolectric.buildActivity(EZBluetoothActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.homeExpandableListView);
    }

    /** The row at this position as the list shows it now. */
    private View row(int position) {
        // A list that has not been laid out has no children. Measuring and laying it out at 320 by
        // 4000 pixels creates a row for every item that fits. Subtracting the first visible
        // position turns an adapter position into a child index, so row(2) is child 2 while the
        // list sits at the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void launcherShowsTheSixItemsWithTheirStoredStates() {
        // Preferences are written before launch so the rows start from these stored states:
        // incoming call on, and the delay spinner at position 3.
        PreferencesUtils.setEnabled("incomingCall", true);
        PreferencesUtils.setValue("disable", 3);
        launch();

        CharSequence title = activity.getSupportActionBar().getTitle();
        assertEquals("EZ Bluetooth", title.toString());
        // The title must carry exactly one TypefaceSpan, so the whole title is drawn in the app's
        // font.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), FontsUtils.TypefaceSpan.class).length);

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((HomeItem) list.getAdapter().getItem(i)).name);
        }
        // This adapter order fixes the row positions the other tests rely on, for example 2 for
        // the delay row and 4 for the charging row.
        assertEquals(Arrays.asList("incomingCall", "outgoingCall", "disable", "speed", "charging", "volume"), names);

        assertEquals("Incoming call", ((TextView) row(0).findViewById(R.id.listItemTitleTextView)).getText().toString());
        assertTrue(((ToggleButton) row(0).findViewById(R.id.listItemToggleButton)).isChecked());
        assertFalse(((ToggleButton) row(1).findViewById(R.id.listItemToggleButton)).isChecked());
        // Delay position 3 is expected to show "5" on the row's icon;
        // chosenDelayIsSavedAndShownOnTheIcon checks position 4 against "10".
        assertEquals(3, ((Spinner) row(2).findViewById(R.id.listItemSpinner)).getSelectedItemPosition());
        assertEquals("5", ((TextView) row(2).findViewById(R.id.listItemIconTextView)).getText().toString());
    }

    /**
     * The 300dp-high window keeps some of the six rows off screen. Scrolling therefore makes the
     * list hand scrolled-out row views back to the adapter for reuse, and the stored states are
     * mixed so that rows of different kinds are on and off.
     */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void flickedListReusesRowsOnlyForItemsOfTheirKind() {
        PreferencesUtils.setEnabled("outgoingCall", true);
        PreferencesUtils.setValue("disable", 5);
        PreferencesUtils.setEnabled("volume", true);
        launch();

        // Scrolling 300 pixels must reach the last item, position 5, and scrolling back must
        // return to position 0. This sends rows through reuse in both directions before each
        // check.
        list.scrollListBy(300);
        assertEquals(5, list.getLastVisiblePosition());
        assertShownRowsMatchTheirItems();
        list.scrollListBy(-300);
        assertEquals(0, list.getFirstVisiblePosition());
        assertShownRowsMatchTheirItems();
    }

    private void assertShownRowsMatchTheirItems() {
        for (int i = 0; i < list.getChildCount(); i++) {
            HomeItem item = (HomeItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            View row = list.getChildAt(i);
            // item.build() makes a fresh row for the item's kind. A shown row of a different class
            // means a row of one kind was handed to an item of another.
            assertEquals(item.build().getClass(), row.getClass());
            assertEquals(activity.getString(item.titleResId),
                    ((TextView) row.findViewById(R.id.listItemTitleTextView)).getText().toString());
        }
    }

    @Test
    public void homeListIsFilledAgainWhenItsViewIsRebuilt() {
        launch();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and then attaching the home fragment destroys and rebuilds its view while
        // keeping the fragment. The list found afterwards is a new view that must be given its six
        // items again.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();

        list = (ListView) activity.findViewById(R.id.homeExpandableListView);
        assertEquals(6, list.getAdapter().getCount());
    }

    /**
     * Under the xhdpi qualifier, getDimension returns pixels at that density. The selected delay
     * text must measure that pixel value, within 0.01.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void delayTextKeepsItsSizeOnADenseScreen() {
        launch();
        TextView delay = (TextView) ((Spinner) row(2).findViewById(R.id.listItemSpinner)).getSelectedView();
        assertEquals(activity.getResources().getDimension(R.dimen.ezbluetooth_home_list_item_spinner_text_size),
                delay.getTextSize(), 0.01f);
    }

    @Test
    public void toggledRowIsSavedAndRedrawn() {
        launch();
        // The title colour is read while outgoing call is still off. The final assert uses it to
        // show that the blue colour after the click is an actual change.
        int offColor = ((TextView) row(1).findViewById(R.id.listItemTitleTextView)).getCurrentTextColor();

        row(1).findViewById(R.id.listItemToggleButton).performClick();
        // Idling runs any redraw posted by the click before the row is read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferencesUtils.isEnabled("outgoingCall"));
        assertEquals(activity.getResources().getColor(R.color.ezbluetooth_blue_color),
                ((TextView) row(1).findViewById(R.id.listItemTitleTextView)).getCurrentTextColor());
        assertTrue(offColor != activity.getResources().getColor(R.color.ezbluetooth_blue_color));
    }

    @Test
    public void chargingRowTurnsBluetoothOnAndOffAtOnce() {
        launch();
        row(4).findViewById(R.id.listItemToggleButton).performClick();
        // Bluetooth must be on right after the click, without any idling, and off again after the
        // second click.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        row(4).findViewById(R.id.listItemToggleButton).performClick();
        assertFalse(PreferencesUtils.isEnabled("charging"));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void chosenDelayIsSavedAndShownOnTheIcon() {
        launch();
        ((Spinner) row(2).findViewById(R.id.listItemSpinner)).setSelection(4);
        // Idling lets the spinner's selection callback run, which must save position 4 and update
        // the icon to "10".
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, PreferencesUtils.getValue("disable"));
        assertEquals("10", ((TextView) row(2).findViewById(R.id.listItemIconTextView)).getText().toString());
    }

    @Test
    public void volumeRowSavesTheDesiredVolume() {
        PreferencesUtils.setEnabled("volume", true);
        launch();
        SeekBar seekBar = (SeekBar) row(5).findViewById(R.id.listItemVolumeSeekBar);
        assertTrue(seekBar.isEnabled());

        // setProgress called from code still reaches the seek bar's change listener, so 7 is saved
        // without a touch event. The bar is enabled because the volume option was turned on before
        // launch.
        seekBar.setProgress(7);
        assertEquals(7, PreferencesUtils.getDesiredAudioVolumeValue());
    }

    @Test
    public void menuSharesTheAppAndOpensItsStorePage() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT, so the share text is read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.ezbluetooth_share), share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // Rating opens the store page through a market URI for the app's package.
        assertEquals("market://details?id=maxime.peron.ez.bluetooth",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void preferencesAreBackedUpByTheManifestsAgent() {
        assertEquals(EZBluetoothBackupAgent.class.getName(),
                RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
        PreferencesUtils.setEnabled("charging", true);
        // Writing any preference must tell BackupManager that data changed, which the shadow
        // exposes through isDataChanged.
        assertTrue(shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).isDataChanged());
    }
}
