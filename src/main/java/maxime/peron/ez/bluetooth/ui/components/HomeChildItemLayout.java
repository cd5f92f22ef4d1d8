/*
 * Abstract base for rows that show a HomeChildItem: subclasses implement bind, and the owner sets
 * one change listener, replacing any earlier one, which is kept in a protected field for
 * subclasses to call.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

import maxime.peron.ez.bluetooth.pojo.HomeChildItem;

public abstract class HomeChildItemLayout extends RelativeLayout {

    //region Interfaces
    public interface HomeChildItemLayoutChangeListener {
        void onHomeChildItemLayoutChanged(HomeChildItem homeChildItem);
    }
    //endregion

    //region Fields
    protected HomeChildItemLayoutChangeListener mListener;
    //endregion

    public void setHomeChildItemLayoutChangeListener(HomeChildItemLayoutChangeListener listener) {
        mListener = listener;
    }

    public HomeChildItemLayout(Context context) {
        super(context);
    }

    public abstract void bind(HomeChildItem item);
}
