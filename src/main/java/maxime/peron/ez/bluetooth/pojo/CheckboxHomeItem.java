/*
 * Home item whose on/off state is a boolean preference keyed by its name, shown with a checkbox
 * layout, so every inherited image, indicator and color getter follows that preference.
 */
package maxime.peron.ez.bluetooth.pojo;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.components.CheckboxHomeItemLayout_;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

/**
 * Represents a checkbox home layout item
 */
public class CheckboxHomeItem extends HomeItem {
    @Override
    public HomeItemLayout build() {
        return CheckboxHomeItemLayout_.build(EZBluetoothApplication.getContext());
    }

    @Override
    public boolean isEnabled() {
        // The preference is read on each call and name must already be set.
        return PreferencesUtils.isEnabled(name);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_checkbox_list_item;
    }
}
