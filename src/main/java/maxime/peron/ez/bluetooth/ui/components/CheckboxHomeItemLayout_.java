/*
 * Generated companion for CheckboxHomeItemLayout. init_ registers this view with its own notifier
 * and applies the background; onFinishInflate inflates the checkbox row layout once and passes the
 * children to onViewChanged, which assigns the seven view fields. build returns an instance ready
 * for bind by calling onFinishInflate directly.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckboxHomeItemLayout_
    extends CheckboxHomeItemLayout
    implements OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and only reach the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckboxHomeItemLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers get the base type, with all view fields already assigned.
     */
    public static CheckboxHomeItemLayout build(Context context) {
        CheckboxHomeItemLayout_ instance = new CheckboxHomeItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_checkbox_list_item, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot implement
            // HasViews itself; the notifier looks the views up through it instead.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was current, which is put back after setup so
        // registration by other views is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setBackground();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id names a view of that class in home_checkbox_list_item; a
        // different type throws ClassCastException while the view is built.
        mBottomCenterIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomCenterIndicatorImageView));
        mTitle = ((TextView) hasViews.findViewById(R.id.listItemTitleTextView));
        mIcon = ((ImageView) hasViews.findViewById(R.id.listItemIconImageView));
        mBottomLeftIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomLeftIndicatorImageView));
        mBottomRightIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomRightIndicatorImageView));
        mToggle = ((ToggleButton) hasViews.findViewById(R.id.listItemToggleButton));
        mSummary = ((TextView) hasViews.findViewById(R.id.listItemSummaryTextView));
    }
}
