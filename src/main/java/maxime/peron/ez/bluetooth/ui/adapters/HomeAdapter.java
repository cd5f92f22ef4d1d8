package maxime.peron.ez.bluetooth.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import maxime.peron.ez.bluetooth.EZBluetoothApplication;
import maxime.peron.ez.bluetooth.database.HomeItems;
import maxime.peron.ez.bluetooth.pojo.HomeItem;
import maxime.peron.ez.bluetooth.ui.components.HomeItemLayout;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Adapter used to attach/recycle views.
 */
@EBean
public class HomeAdapter extends BaseAdapter implements HomeItemLayout.HomeItemLayoutChangeListener {

    @RootContext
    Context mContext;

    private final LayoutInflater mInflater = LayoutInflater.from(EZBluetoothApplication.getContext());
    /**
     * Loaded once when the adapter is created; later changes to the source need a new list here.
     */
    private List<HomeItem> mItems = HomeItems.getHomeItems();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while mItems keeps its order.
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        //get the current home item
        final HomeItem item = (HomeItem) getItem(position);
        //get the corresponding layout
        HomeItemLayout layout;
        //check if we need to inflate or reuse
        if (convertView == null) {
            // Each item builds its own layout type. The listener is attached only here, and
            // recycled layouts keep theirs.
            layout = item.build();
            //set the listener to this adapter
            layout.setHomeItemLayoutChangeListener(this);
        } else {
            // This cast relies on convertView being a HomeItemLayout of the same view type.
            layout = (HomeItemLayout) convertView;
        }
        //bind the component
        layout.bind(item);
        return layout;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        final HomeItem item = (HomeItem) getItem(position);
        // The position of the first item with the same layout serves as the view type, so items
        // sharing a layout recycle each other's views and each type stays below getViewTypeCount().
        int type = 0;
        while (((HomeItem) getItem(type)).getLayoutResId() != item.getLayoutResId()) {
            type++;
        }
        return type;
    }

    @Override
    public void onHomeItemLayoutChanged(HomeItem item) {
        // Any change in one item redraws the whole list.
        notifyDataSetChanged();
    }

    /**
     * Get a position from a name.
     *
     * @param name The name of the item to search for.
     * @return The position of the same named item in the list.
     */
    public int getItemPosition(final String name) {
        // A null or empty name returns -1. Names are compared ignoring case, and the first match
        // wins.
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < mItems.size(); i++) {
                HomeItem item = mItems.get(i);
                if (item.name.equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
