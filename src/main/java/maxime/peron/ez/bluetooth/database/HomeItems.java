/*
 * Builds the fixed list of home-screen entries: six items, each pairing a name with icon, title
 * and summary resources and, for all but one, a widget. Each call creates a new list and new item
 * and widget objects, so callers can change what they get without touching later calls. Order is
 * insertion order: incoming call, outgoing call, disable, car detection, charging, volume.
 */
package maxime.peron.ez.bluetooth.database;

import java.util.ArrayList;
import java.util.List;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.pojo.CarDetectionHomeItem;
import maxime.peron.ez.bluetooth.pojo.CheckboxHomeItem;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.pojo.SpinnerHomeItem;
import maxime.peron.ez.bluetooth.pojo.VolumeHomeItem;
import maxime.peron.ez.bluetooth.ui.widgets.CarDetectionWidget;
import maxime.peron.ez.bluetooth.ui.widgets.ChargingWidget;
import maxime.peron.ez.bluetooth.ui.widgets.DisableWidget;
import maxime.peron.ez.bluetooth.ui.widgets.IncomingCallWidget;
import maxime.peron.ez.bluetooth.ui.widgets.OutgoingCallWidget;

public class HomeItems {

    public static List<HomeItem> getHomeItems() {

        List<HomeItem> homeItems = new ArrayList<HomeItem>();

        HomeItem incomingCall = new CheckboxHomeItem();
        incomingCall.name = "incomingCall";
        // The same drawable is set for the enabled and disabled states, so the icon itself does
        // not change when the item is toggled.
        incomingCall.setEnabledImageResId(R.drawable.ezbluetooth_incoming);
        incomingCall.setDisabledImageResId(R.drawable.ezbluetooth_incoming);
        incomingCall.titleResId = R.string.ezbluetooth_home_title_incoming;
        incomingCall.summaryResId = R.string.ezbluetooth_home_summary_incoming;
        incomingCall.widget = new IncomingCallWidget();
        homeItems.add(incomingCall);

        HomeItem outgoingCall = new CheckboxHomeItem();
        outgoingCall.name = "outgoingCall";
        outgoingCall.setEnabledImageResId(R.drawable.ezbluetooth_outgoing);
        outgoingCall.setDisabledImageResId(R.drawable.ezbluetooth_outgoing);
        outgoingCall.titleResId = R.string.ezbluetooth_home_title_outgoing;
        outgoingCall.summaryResId = R.string.ezbluetooth_home_summary_outgoing;
        outgoingCall.widget = new OutgoingCallWidget();
        homeItems.add(outgoingCall);

        // Declared as SpinnerHomeItem rather than HomeItem so the two array resource fields can be
        // set on it.
        SpinnerHomeItem disableItem = new SpinnerHomeItem();
        disableItem.name = "disable";
        disableItem.setEnabledImageResId(R.drawable.ezbluetooth_disabled);
        disableItem.setDisabledImageResId(R.drawable.ezbluetooth_disabled);
        disableItem.titleResId = R.string.ezbluetooth_home_title_disabled;
        disableItem.summaryResId = R.string.ezbluetooth_home_summary_disabled;
        disableItem.arrayResId = R.array.disable;
        disableItem.arrayValuesResId = R.array.disable_values;
        disableItem.widget = new DisableWidget();
        homeItems.add(disableItem);

        HomeItem drivingItem = new CarDetectionHomeItem();
        // "speed" is the same key EZBluetoothActivity passes to PreferencesUtils.isEnabled to
        // decide whether activity recognition starts, so renaming it here breaks car detection
        // unless that check changes too.
        drivingItem.name = "speed";
        drivingItem.setEnabledImageResId(R.drawable.ezbluetooth_car);
        drivingItem.setDisabledImageResId(R.drawable.ezbluetooth_car);
        drivingItem.titleResId = R.string.ezbluetooth_home_title_car;
        drivingItem.summaryResId = R.string.ezbluetooth_home_summary_car;
        drivingItem.widget = new CarDetectionWidget();
        homeItems.add(drivingItem);

        HomeItem chargingItem = new CheckboxHomeItem();
        chargingItem.name = "charging";
        chargingItem.setEnabledImageResId(R.drawable.ezbluetooth_charging);
        chargingItem.setDisabledImageResId(R.drawable.ezbluetooth_charging);
        chargingItem.titleResId = R.string.ezbluetooth_home_title_charging;
        chargingItem.summaryResId = R.string.ezbluetooth_home_summary_charging;
        chargingItem.widget = new ChargingWidget();
        homeItems.add(chargingItem);

        // Only the shared fields are set on this VolumeHomeItem; no subtype-specific field is
        // filled here.
        HomeItem volumeItem = new VolumeHomeItem();
        volumeItem.name = "volume";
        volumeItem.setEnabledImageResId(R.drawable.ezbluetooth_volume);
        volumeItem.setDisabledImageResId(R.drawable.ezbluetooth_volume);
        volumeItem.titleResId = R.string.ezbluetooth_home_title_volume;
        volumeItem.summaryResId = R.string.ezbluetooth_home_summary_volume;
        // The volume item is the only one without a widget, so any code reading widget from these
        // items must allow null.
        volumeItem.widget = null;
        homeItems.add(volumeItem);

        // Callers always get all six items; nothing here filters them by device or saved state.
        return homeItems;
    }
}
