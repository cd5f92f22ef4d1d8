/*
 * Shows the car detection row of the home list: on top of the inherited toggle row, it adds a beta
 * badge and a settings panel holding a frequency spinner and an accuracy spinner. bind first lets
 * CheckboxHomeItemLayout fill the shared views, then replaces the toggle listener and rebuilds
 * both spinners from string-array resources, preselecting positions stored through
 * PreferencesUtils. User changes are written back to preferences and announced through local
 * broadcasts and through the HomeItemLayoutChangeListener, with null as the item. The generated
 * subclass assigns the view fields after inflation, so bind must not run before that.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.pojo.CarDetectionHomeItem;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.ui.adapters.SpinnerAdapter;
import maxime.peron.ez.bluetooth.utils.LocalBroadcastUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_car_detection_settings_list_item)
public class CarDetectionHomeItemLayout extends CheckboxHomeItemLayout {

    //region Views
    @ViewById(R.id.carDetectionSettingsRootRelativeLayout)
    RelativeLayout mSettingsRelativeLayout;
    @ViewById(R.id.carDetectionBetaTextView)
    TextView mBetaTextView;
    @ViewById(R.id.carDetectionAccuracySpinner)
    Spinner mAccuracySpinner;
    @ViewById(R.id.carDetectionFrequencySpinner)
    Spinner mFrequencySpinner;
    //endregion

    //region Constructors
    public CarDetectionHomeItemLayout(Context context) {
        super(context);
    }
    //endregion

    //region Overriden methods
    @Override
    public void bind(final HomeItem item) {
        super.bind(item);

        // The panel's visibility follows item.isEnabled() as read during this bind; the toggle
        // listener set below does not change it.
        if(item.isEnabled()) {
            mSettingsRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mSettingsRelativeLayout.setVisibility(View.GONE);
        }

        // For car detection items, set the beta badge background
        if(item instanceof CarDetectionHomeItem) {
            // Other HomeItem types keep whatever badge background the view already had.
            CarDetectionHomeItem carItem = (CarDetectionHomeItem) item;
            mBetaTextView.setBackgroundResource(carItem.getBetaBackgroundColorResId());
        }

        // Unbind listener
        mToggle.setOnCheckedChangeListener(null);

        // Set values for spinners
        setFrequencySpinnerValues();
        setAccuracySpinnerValues();

        // Add listener on checkbox
        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // This listener replaces the one super.bind installed, so toggling this row stores
                // the flag, broadcasts the new car detection state and refreshes the widget, but
                // it neither calls mListener nor runs handleChargingState.
                PreferencesUtils.setEnabled(item.name, isChecked);

                LocalBroadcastUtils.sendCarDetectionBroadcast(isChecked);

                item.updateAssociatedWidget();
            }
        });
    }
    //endregion

    //region Private methods
    private void setFrequencySpinnerValues() {
        // Adapter positions are indices into the carDetectionFrequency array, and the stored
        // preference is such a position, so reordering the array changes what saved values mean.
        final String[] values = EZBluetoothApplication.getContext().getResources().getStringArray(R.array.carDetectionFrequency);
        SpinnerAdapter dataAdapter = new SpinnerAdapter(
                EZBluetoothApplication.getContext(),
                android.R.layout.simple_spinner_item,
                values);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Detaching the previous listener first keeps setAdapter and setSelection from reaching a
        // listener left by an earlier bind.
        mFrequencySpinner.setOnItemSelectedListener(null);

        mFrequencySpinner.setAdapter(dataAdapter);

        // With no stored value the last entry is preselected; for example, a five-entry array
        // defaults to position 4.
        mFrequencySpinner.setSelection(PreferencesUtils.getValue("activityRecognitionFrequency", values.length - 1));

        mFrequencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinners also report selections made in code through onItemSelected, so
                // comparing with the stored position turns such echoes, and reselecting the
                // current entry, into no-ops; preferences and broadcasts change only when the
                // position really differs.
                if (position != PreferencesUtils.getValue("activityRecognitionFrequency", values.length - 1)) {
                    PreferencesUtils.setActivityRecognitionFrequency(position);

                    // Only a frequency change sends the restart broadcast; the accuracy listener
                    // below does not.
                    LocalBroadcastUtils.sendRestartCarDetectionBroadcast();

                    if(mListener != null) {
                        // The listener receives null rather than the bound item, so it must accept
                        // a null HomeItem.
                        mListener.onHomeItemLayoutChanged(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setAccuracySpinnerValues() {
        final String[] values = EZBluetoothApplication.getContext().getResources().getStringArray(R.array.carDetectionAccuracy);
        SpinnerAdapter dataAdapter = new SpinnerAdapter(
                EZBluetoothApplication.getContext(),
                android.R.layout.simple_spinner_item,
                values);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAccuracySpinner.setOnItemSelectedListener(null);

        mAccuracySpinner.setAdapter(dataAdapter);

        // Accuracy defaults to the first entry, position 0, when nothing is stored.
        mAccuracySpinner.setSelection(PreferencesUtils.getValue("activityRecognitionAccuracy", 0));

        mAccuracySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same guard as for frequency: the stored position is re-read on each callback, so
                // an echoed selection writes nothing.
                if(position != PreferencesUtils.getValue("activityRecognitionAccuracy", 0)) {
                    PreferencesUtils.setActivityRecognitionAccuracy(position);

                    if(mListener != null) {
                        mListener.onHomeItemLayoutChanged(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    //endregion
}
