/*
 * Base fragment that, when attached, treats the host activity as its listener of type T and keeps
 * it in mListener. Subclasses call the host through it, so the host activity must implement T.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class GenericFragment<T> extends Fragment {

    protected final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    protected T mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (T)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(LOG_TAG + activity.toString() + " must implement the right interface");
        }
    }
}
