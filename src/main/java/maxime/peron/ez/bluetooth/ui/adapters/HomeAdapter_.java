/*
 * Concrete HomeAdapter that copies the given context into mContext when created through
 * getInstance_ and again on each rebind call.
 */
package maxime.peron.ez.bluetooth.ui.adapters;

import android.content.Context;

public final class HomeAdapter_
    extends HomeAdapter
{

    private Context context_;

    private HomeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeAdapter_ getInstance_(Context context) {
        return new HomeAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
