/*
 * A second concrete HomeAdapter, built the same way: the given context is stored in mContext on
 * creation through getInstance_ and again on rebind.
 */
package maxime.peron.ez.bluetooth.ui.adapters;

import android.content.Context;

public final class HomeExpandableAdapter_
    extends HomeAdapter
{

    private Context context_;

    private HomeExpandableAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeExpandableAdapter_ getInstance_(Context context) {
        return new HomeExpandableAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
