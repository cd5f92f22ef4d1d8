/*
 * Abstract base for home list rows: subclasses implement bind for a HomeItem and report changes
 * through the protected mListener, which holds the listener last set and may be null, so
 * subclasses check it before calling.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.RelativeLayout;

import maxime.peron.ez.bluetooth.pojo.HomeItem;

public abstract class HomeItemLayout extends RelativeLayout {

    //region Interfaces
    public interface HomeItemLayoutChangeListener {
        void onHomeItemLayoutChanged(HomeItem homeItem);
    }
    //endregion

    //region Fields
    protected HomeItemLayoutChangeListener mListener;
    //endregion

    public void setHomeItemLayoutChangeListener(HomeItemLayoutChangeListener listener) {
        mListener = listener;
    }

    public HomeItemLayout(Context context) {
        super(context);
    }

    public abstract void bind(HomeItem item);
}
