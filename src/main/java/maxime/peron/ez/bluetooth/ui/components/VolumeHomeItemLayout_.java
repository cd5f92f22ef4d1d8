/*
 * Concrete subclass of VolumeHomeItemLayout that binds the views and runs the after-inject hook
 * declared up its class chain. The constructor registers this view with its own view-change
 * notifier and sets the background. build then forces onFinishInflate, which inflates the volume
 * row layout once and assigns the fields through onViewChanged. That includes the toggle, icon,
 * text and indicator fields declared by the parent classes, so bind must wait until inflation has
 * happened.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolumeHomeItemLayout_
        extends VolumeHomeItemLayout
        implements OnViewChangedListener {

    /**
     * Keeps the layout from being inflated again when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VolumeHomeItemLayout_(Context context) {
        super(context);
        init_();
    }

    public static VolumeHomeItemLayout build(Context context) {
        VolumeHomeItemLayout_ instance = new VolumeHomeItemLayout_(context);
        // Views built in code get no framework inflation callback, so build runs it itself.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_volume_list_item, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot implement
            // HasViews itself; the notifier looks the views up through it instead.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only for the registration, then the previous one is
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the background hook is applied after injection for this row.
        setBackground();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The volume layout holds the parent row's views as well, so the inherited fields are
        // filled here along with the seek bar.
        mToggle = (ToggleButton) hasViews.findViewById(R.id.listItemToggleButton);
        mIcon = (ImageView) hasViews.findViewById(R.id.listItemIconImageView);
        mBottomCenterIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomCenterIndicatorImageView);
        mBottomLeftIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomLeftIndicatorImageView);
        mTitle = (TextView) hasViews.findViewById(R.id.listItemTitleTextView);
        mBottomRightIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomRightIndicatorImageView);
        mSummary = (TextView) hasViews.findViewById(R.id.listItemSummaryTextView);
        mSeekBar = (SeekBar) hasViews.findViewById(R.id.listItemVolumeSeekBar);
    }
}
