/*
 * Extends the checkbox row with a seek bar for a desired audio volume. bind lets the parent fill
 * the shared views, then enables the bar along with the item, takes its range from the device's
 * maximum volume and its position from preferences. Every progress change is written straight back
 * to preferences.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.SeekBar;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.utils.AndroidUtils;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_volume_list_item)
public class VolumeHomeItemLayout extends CheckboxHomeItemLayout {

    private final String LOG_TAG = "[" + getClass().getSimpleName() +"]";

    @ViewById(R.id.listItemVolumeSeekBar)
    SeekBar mSeekBar;

    public VolumeHomeItemLayout(Context context) {
        super(context);
    }

    @Override
    public void bind(final HomeItem item) {

        super.bind(item);

        // A disabled item leaves the bar visible but not draggable.
        mSeekBar.setEnabled(item.isEnabled());
        mSeekBar.setMax(AndroidUtils.getMaxAudioVolumeValue());
        mSeekBar.setProgress(PreferencesUtils.getDesiredAudioVolumeValue());

        // The listener is attached after setProgress, so restoring the stored value does not cause
        // a write.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean changedByUser) {

                // Saves on every step while dragging and whether or not the user made the change,
                // since changedByUser is not checked.
                PreferencesUtils.setDesiredAudioVolumeValue(value);

                if (LogUtils.d()) {
                    LogUtils.d(LOG_TAG, "Saving desired audio volume value " + value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }
}
