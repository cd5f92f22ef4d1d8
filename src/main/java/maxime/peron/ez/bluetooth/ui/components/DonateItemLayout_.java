/*
 * Generated companion for DonateItemLayout. Construction installs its own notifier, registers this
 * view and runs both after-inject setups, background then touch listener. onFinishInflate inflates
 * donate_list_item once and calls onViewChanged, which assigns the three text views, and build
 * makes a fully inflated instance from code by calling onFinishInflate.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DonateItemLayout_
    extends DonateItemLayout
    implements OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DonateItemLayout_(Context context) {
        super(context);
        init_();
    }

    public static DonateItemLayout build(Context context) {
        DonateItemLayout_ instance = new DonateItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.donate_list_item, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot implement
            // HasViews itself; the notifier looks the views up through it instead.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        // The superclass call runs on every invocation, whether or not inflation happened.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setBackground();
        // Installed before any children exist, which works because the listener uses only this
        // view's own animator and none of the text views.
        setCustomOnTouchListener();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.donateTitleTextView));
        mPriceTextView = ((TextView) hasViews.findViewById(R.id.donatePriceTextView));
        mDescriptionTextView = ((TextView) hasViews.findViewById(R.id.donateDescriptionTextView));
    }
}
