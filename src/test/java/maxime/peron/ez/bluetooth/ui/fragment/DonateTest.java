/*
 * Tests the donate screen of EZBluetoothActivity under Robolectric. openDonate builds the
 * activity, opens the screen from its menu and waits for the product list; each test then reads
 * rows, taps the first product or presses back. Purchases go through IabHelper, whose static paid
 * flag a test may set and the @After method clears, so a paid answer never carries into the next
 * test. The helpers shows and tapFirstProduct search the window for a text and send raw touches,
 * and the main looper is drained after each step so posted work has run before any assert.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import maxime.peron.ez.bluetooth.EZBluetoothActivity;
import maxime.peron.ez.bluetooth.EZBluetoothActivity_;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.billing.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The donate screen from the menu, on the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * Both fields are filled by openDonate, so every test must call it before touching them.
     */
    private EZBluetoothActivity activity;
    private ListView list;

    @After
    public void resetStore() {
        IabHelper.setAnswerPaid(false);
    }

    /**
     * Waits at most 250 rounds of 20 ms, about 5 s, for the list to get an adapter, draining the
     * main looper each round so results posted back to it are applied; if none arrives the loop
     * just ends and the test fails on the null adapter.
     */
    private void openDonate() throws InterruptedException {
        activity = Robolectric.buildActivity(EZBluetoothActivity_.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.donateListView);
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly; a matching but
     * hidden view gives false for that branch only, so the search goes on through later siblings.
     */
    private boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getChildAt(0) is the first laid-out row, not adapter item 0, so it needs the list to have
     * been laid out; both events share one down time and hit (10, 10) inside the row, and the 2 s
     * idle runs the click and any delayed work it schedules.
     */
    private void tapFirstProduct() {
        View row = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void donateListsTheProductsInOrderAndBackClosesIt() throws Exception {
        openDonate();
        // AdapterView hides its empty view once the adapter has items, so GONE here means the
        // progress bar gave way to the products.
        assertSame(activity.findViewById(R.id.donateProgressBar), list.getEmptyView());
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, independent of what the list has
        // laid out.
        View first = list.getAdapter().getView(0, null, list);
        // The product table gives the title as "Coffee (EZ Bluetooth)"; the row is expected to
        // drop the bracketed part and keep the space before it.
        assertEquals("Coffee ", ((TextView) first.findViewById(R.id.donateTitleTextView)).getText().toString());
        assertEquals("Buy the developer a coffee", ((TextView) first.findViewById(R.id.donateDescriptionTextView)).getText().toString());
        assertEquals("$0.99", ((TextView) first.findViewById(R.id.donatePriceTextView)).getText().toString());
        View last = list.getAdapter().getView(2, null, list);
        assertEquals("Dinner ", ((TextView) last.findViewById(R.id.donateTitleTextView)).getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup means back removed the donate screen from the view hierarchy.
        assertNull(activity.findViewById(R.id.donateListView));
    }

    @Test
    public void unpaidPurchaseThanksNobody() throws Exception {
        openDonate();
        tapFirstProduct();
        // The paid flag is false here, so the purchase answer is unpaid and no thank-you text may
        // appear anywhere in the window.
        assertFalse(shows(activity.getWindow().getDecorView(), "Thank you for your donation!"));
        assertTrue(list.isShown());
    }

    @Test
    public void paidPurchaseIsConsumedAndThanked() throws Exception {
        IabHelper.setAnswerPaid(true);
        openDonate();
        tapFirstProduct();
        assertTrue(shows(activity.getWindow().getDecorView(), "Thank you for your donation!"));
    }

    @Test
    public void pressingAgainDonatesOnlyOnRelease() throws Exception {
        IabHelper.setAnswerPaid(true);
        openDonate();
        tapFirstProduct();
        // The thank-you from the first purchase must be gone once 10 more seconds have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shows(activity.getWindow().getDecorView(), "Thank you for your donation!"));

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so no second purchase may start and no new
        // thank-you may show within the 2 s that follow.
        list.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shows(activity.getWindow().getDecorView(), "Thank you for your donation!"));
    }
}
