/*
 * Checkbox home item for the volume option, whose enabled state comes from the preference named by
 * the item, while build and getLayoutResId supply the volume view and list layout.
 */
package maxime.peron.ez.bluetooth.pojo;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;
import maxime.peron.ez.bluetooth.ui.components.VolumeHomeItemLayout_;

/**
 * Represents a volume home appwidget item layout
 */
public class VolumeHomeItem extends CheckboxHomeItem {

    @Override
    public HomeItemLayout build() {
        return VolumeHomeItemLayout_.build(EZBluetoothApplication.getContext());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_volume_list_item;
    }
}
