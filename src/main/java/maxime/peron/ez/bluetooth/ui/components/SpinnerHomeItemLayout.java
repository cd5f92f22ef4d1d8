/*
 * Renders a SpinnerHomeItem as a list row with an icon, title, summary, three bottom indicators
 * and a drop-down whose position is stored in preferences under the item's name. bind fills every
 * view from the item and rebuilds the spinner adapter from the item's string array resource. When
 * the user picks a different position, it is written back, the row's listener is told, and the
 * item refreshes its widget. The view fields are injected by AndroidAnnotations, so bind can only
 * run once the layout has been inflated.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.pojo.SpinnerHomeItem;
import maxime.peron.ez.bluetooth.ui.adapters.SpinnerAdapter;
import maxime.peron.ez.bluetooth.utils.PreferencesUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_spinner_list_item)
public class SpinnerHomeItemLayout extends HomeItemLayout {

    @ViewById(R.id.listItemIconImageView)
    ImageView mIcon;

    @ViewById(R.id.listItemTitleTextView)
    TextView mTitle;

    @ViewById(R.id.listItemSummaryTextView)
    TextView mSummary;

    @ViewById(R.id.listItemSpinner)
    Spinner mSpinner;

    @ViewById(R.id.listItemIconTextView)
    TextView mIconText;

    @ViewById(R.id.listItemBottomLeftIndicatorImageView)
    ImageView mBottomLeftIndicator;

    @ViewById(R.id.listItemBottomCenterIndicatorImageView)
    ImageView mBottomCenterIndicator;

    @ViewById(R.id.listItemBottomRightIndicatorImageView)
    ImageView mBottomRightIndicator;

    public SpinnerHomeItemLayout(Context context) {
        super(context);
    }

    @AfterInject
    void setBackground() {
        setBackgroundResource(R.drawable.listitem_background);
    }

    /**
     * Children never take focus, so the row itself is what receives focus inside a list.
     */
    @AfterInject
    void blockDescendantFocusability() {
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void bind(final HomeItem homeItem) {

        // Any other HomeItem subtype is ignored, and the views keep whatever a previous bind put
        // in them.
        if (homeItem instanceof SpinnerHomeItem) {

            final SpinnerHomeItem item = (SpinnerHomeItem)homeItem;
            mIcon.setImageResource(item.getImageResId());
            mIcon.setBackgroundResource(item.getImageBackgroundResId());
            // The selected value is drawn over the icon only while the item is enabled. INVISIBLE
            // rather than GONE keeps its space, so the row does not shift.
            if (item.isEnabled()) {
                mIconText.setText(item.getHumanReadableSelectedValue());
                mIconText.setVisibility(View.VISIBLE);
            } else {
                mIconText.setVisibility(View.INVISIBLE);
            }
            mBottomLeftIndicator.setImageResource(item.getBottomLeftIndicatorResId());
            mBottomCenterIndicator.setImageResource(item.getBottomCenterIndicatorResId());
            mBottomRightIndicator.setImageResource(item.getBottomRightIndicatorResId());

            // The stored preference is the adapter position, so the order of this array decides
            // what each saved number means.
            String[] spinnerValues = EZBluetoothApplication.getContext().getResources().getStringArray(item.arrayResId);

            SpinnerAdapter adapter = new SpinnerAdapter(EZBluetoothApplication.getContext(),
                                                            android.R.layout.simple_spinner_item,
                                                            spinnerValues);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The old listener is cleared before the adapter and selection change, so a listener
            // tied to a previously bound item does not react to the swap.
            mSpinner.setOnItemSelectedListener(null);
            mSpinner.setAdapter(adapter);
            // Restores the saved position as an index into spinnerValues.
            mSpinner.setSelection(PreferencesUtils.getValue(item.name));
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // The spinner also reports the selection restored above. This comparison drops
                    // that callback, so only a real change is saved and passed on.
                    if (position != PreferencesUtils.getValue(item.name)) {
                        PreferencesUtils.setValue(item.name, position);

                        // The host is notified first (mListener may be null), and only then does
                        // the item update its associated widget.
                        if (mListener != null) {
                            mListener.onHomeItemLayoutChanged(homeItem);
                        }
                        homeItem.updateAssociatedWidget();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                    // nothing to do
                }
            });
            // The item supplies color resource ids, which are resolved through the application
            // context.
            mTitle.setTextColor(EZBluetoothApplication.getContext().getResources().getColor(homeItem.getTitleTextColor()));
            mTitle.setText(homeItem.titleResId);
            mSummary.setTextColor(EZBluetoothApplication.getContext().getResources().getColor(homeItem.getSummaryTextColor()));
            mSummary.setText(homeItem.summaryResId);
        }
    }
}
