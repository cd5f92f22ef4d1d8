/*
 * Home item whose state is an integer index stored in preferences under its name, used to pick an
 * entry from a string array, where index 0 means disabled.
 */
package maxime.peron.ez.bluetooth.pojo;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;
import maxime.peron.ez.bluetooth.ui.components.SpinnerHomeItemLayout_;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * Represents a spinner home item layout
 */
public class SpinnerHomeItem extends HomeItem {
    public int arrayResId;

    public int arrayValuesResId;

    public int getValue() {
        return PreferencesUtils.getValue(name);
    }

    public String getHumanReadableSelectedValue() {
        // The stored index selects from arrayValuesResId and must lie within that array, so index
        // 2 returns the third value.
        String value = EZBluetoothApplication.getContext().getResources().getStringArray(arrayValuesResId)[getValue()];
        // A value of "1" is displayed as an empty string
        if (value.equalsIgnoreCase("1")) {
            value = "";
        }
        return value;
    }

    @Override
    public HomeItemLayout build() {
        return SpinnerHomeItemLayout_.build(EZBluetoothApplication.getContext());
    }

    @Override
    public boolean isEnabled() {
        // Any nonzero index counts as enabled.
        return getValue() != 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_spinner_list_item;
    }
}
