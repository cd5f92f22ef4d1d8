/*
 * Feeds a list of SkuDetails to a list view, one donate row per entry, reusing rows that the list
 * passes back in. Each row is bound to its entry and given the shared listener passed in at
 * construction.
 */
package maxime.peron.ez.bluetooth.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.ui.components.DonateItemLayout;
import maxime.peron.ez.bluetooth.ui.components.DonateItemLayout_;
import maxime.peron.ez.bluetooth.utils.billing.SkuDetails;

/**
 * Adapter used to attach/recycle views.
 */
public class DonateAdapter extends BaseAdapter {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    private final DonateItemLayout.DonateItemListener mListener;
    private final List<SkuDetails> mSkuDetails;

    public DonateAdapter(final List<SkuDetails> skuDetails, final DonateItemLayout.DonateItemListener listener) {
        this.mSkuDetails = skuDetails;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mSkuDetails != null ? mSkuDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSkuDetails != null ? mSkuDetails.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list content changes.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        DonateItemLayout layout;
        // A new row is built with the application context only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            layout = DonateItemLayout_.build(EZBluetoothApplication.getContext());
        }
        else {
            layout = (DonateItemLayout) convertView;
        }

        //get the current donate
        final SkuDetails skuDetails = (SkuDetails) getItem(position);
        layout.bind(skuDetails);
        // The listener is set on every bind because a recycled row may come from any position.
        layout.setDonateItemListener(mListener);

        return layout;
    }
}
