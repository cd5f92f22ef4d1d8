/*
 * Checkbox home item for the car detection option. It keeps the inherited preference-based enabled
 * state and supplies its own generated layout view, list item resource and beta badge color.
 */
package maxime.peron.ez.bluetooth.pojo;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.components.CarDetectionHomeItemLayout_;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;

/**
 * Represents a car detection home appwidget item layout
 */
public class CarDetectionHomeItem extends CheckboxHomeItem {

    @Override
    public HomeItemLayout build() {
        return CarDetectionHomeItemLayout_.build(EZBluetoothApplication.getContext());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_car_detection_settings_list_item;
    }

    /**
     * The badge is blue while the preference named by this item is on, and translucent white
     * otherwise.
     */
    public int getBetaBackgroundColorResId() {
        return isEnabled() ? R.color.ezbluetooth_blue_color : R.color.ezbluetooth_white_transparent_color;
    }
}
