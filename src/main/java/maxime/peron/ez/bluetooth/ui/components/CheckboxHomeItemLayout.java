/*
 * Binds a HomeItem to a toggle row: an icon, three indicator images, a colored title and summary,
 * and a ToggleButton showing the item's enabled state. Toggling stores the state through
 * PreferencesUtils under the item name, notifies the HomeItemLayoutChangeListener with the item
 * and refreshes its widget. For the item named charging, toggling also switches Bluetooth. The
 * generated subclass fills the view fields after inflation, and setBackground runs at
 * construction.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.utils.BluetoothUtils;
import maxime.peron.ez.bluetooth.utils.LocalBroadcastUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_checkbox_list_item)
public class CheckboxHomeItemLayout extends HomeItemLayout {

    //region Views
    @ViewById(R.id.listItemToggleButton)
    ToggleButton mToggle;

    @ViewById(R.id.listItemBottomCenterIndicatorImageView)
    ImageView mBottomCenterIndicator;

    @ViewById(R.id.listItemBottomRightIndicatorImageView)
    ImageView mBottomRightIndicator;

    @ViewById(R.id.listItemBottomLeftIndicatorImageView)
    ImageView mBottomLeftIndicator;

    @ViewById(R.id.listItemIconImageView)
    ImageView mIcon;

    @ViewById(R.id.listItemTitleTextView)
    TextView mTitle;

    @ViewById(R.id.listItemSummaryTextView)
    TextView mSummary;
    //endregion

    //region Constructors
    public CheckboxHomeItemLayout(Context context) {
        super(context);
    }
    //endregion

    //region Subviews setup
    @AfterInject
    void setBackground() {
        setBackgroundResource(R.drawable.listitem_background);
    }
    //endregion

    //region Overriden methods
    @Override
    public void bind(final HomeItem item) {
        mIcon.setImageResource(item.getImageResId());
        mIcon.setBackgroundResource(item.getImageBackgroundResId());
        mBottomLeftIndicator.setImageResource(item.getBottomLeftIndicatorResId());
        mBottomCenterIndicator.setImageResource(item.getBottomCenterIndicatorResId());
        mBottomRightIndicator.setImageResource(item.getBottomRightIndicatorResId());

        // The old listener is removed before setChecked, because setChecked with a new value fires
        // the listener, which would store a state and notify for whatever item that listener
        // captured.
        mToggle.setOnCheckedChangeListener(null);
        mToggle.setChecked(item.isEnabled());
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The preference is written before the listener and widget are told, so code
                // reached from them that reads the stored flag sees the new value.
                PreferencesUtils.setEnabled(item.name, isChecked);
                if(mListener != null) {
                    mListener.onHomeItemLayoutChanged(item);
                }
                item.updateAssociatedWidget();

                // Add the charging / discharging specific if selected
                handleChargingState(item.name, isChecked);
            }
        });

        // The item returns color resource ids, which are resolved here to color values through the
        // application's resources.
        mTitle.setTextColor(EZBluetoothApplication.getContext().getResources().getColor(item.getTitleTextColor()));
        mTitle.setText(item.titleResId);
        mSummary.setTextColor(EZBluetoothApplication.getContext().getResources().getColor(item.getSummaryTextColor()));
        mSummary.setText(item.summaryResId);
    }
    //endregion

    //region Private methods
    protected void handleChargingState(String name, boolean enabled) {
        // Only a name equal to charging, ignoring case, has an effect; switching off disables
        // Bluetooth only when it is currently on, and switching on leaves the outcome to
        // enableBluetoothIfPossible.
        if(!TextUtils.isEmpty(name) && name.equalsIgnoreCase("charging")) {
            if (enabled) {
                BluetoothUtils.enableBluetoothIfPossible();
            } else if (BluetoothUtils.isBluetoothEnabled()) {
                BluetoothUtils.safelyDisableBluetooth();
            }
        }
    }

    protected void handleCarDetectionState(String name, boolean enabled) {
        // Like handleChargingState but keyed on speed: a match forwards the flag as a car
        // detection broadcast, and any other name, including null or empty, does nothing.
        if(!TextUtils.isEmpty(name) && name.equalsIgnoreCase("speed")) {
            LocalBroadcastUtils.sendCarDetectionBroadcast(enabled);
        }
    }
    //endregion
}
