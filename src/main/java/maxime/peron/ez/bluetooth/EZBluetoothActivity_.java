/*
 * Sets up the main activity's screen. Two string resources are read into fields before the
 * parent's onCreate runs. The layout is set afterwards, and setting it fires onViewChanged, which
 * runs the title, car detection and app rater steps in that order. The options menu is inflated
 * here, and its share, rate and donate items are handled only when the parent class has not
 * handled them. Activity results with request code 9000 are forwarded to onResult.
 */
package maxime.peron.ez.bluetooth;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the string resources, sets the content view and then runs the @AfterViews methods;
 * inflates the options menu and dispatches its items and the activity results.
 */
public final class EZBluetoothActivity_
    extends EZBluetoothActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity: onViewChanged is registered on it during onCreate, and it
     * fires each time setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so the registration inside init_ lands on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_ezbluetooth);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Both strings are read before super.onCreate, so they are already set while the parent's
        // onCreate runs.
        mAppName = resources_.getString(R.string.app_name);
        mDefaultFont = resources_.getString(R.string.ezbluetooth_font_default_secondary);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because notification follows every layout change, any later setContentView call runs the
        // three steps in onViewChanged again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        customizeActionBarTitle();
        enableCarDetectionIfNeeded();
        displayAppRaterNotification();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ezbluetooth, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent gets the item first and wins when it returns true; ids matching none of the
        // three items fall through to false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_share) {
            shareApp();
            return true;
        }
        if (itemId_ == R.id.action_rate) {
            rateApp();
            return true;
        }
        if (itemId_ == R.id.action_donate) {
            donate();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9000:
                onResult(resultCode, data);
                break;
        }
    }
}
