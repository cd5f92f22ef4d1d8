/*
 * Generated companion that makes CarDetectionHomeItemLayout a usable view. Construction runs the
 * inherited after-inject setup, and onFinishInflate inflates the car detection layout into this
 * view and hands its children to onViewChanged, which fills every view field, including those
 * declared in CheckboxHomeItemLayout. build gives instances created in code the same state as
 * XML-inflated ones by calling onFinishInflate itself. Until that call all view fields are null.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarDetectionHomeItemLayout_
    extends CarDetectionHomeItemLayout
    implements OnViewChangedListener
{

    /**
     * onFinishInflate can be reached both from build and from XML inflation; this flag makes the
     * layout inflate only once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ makes it the current one so that registerOnViewChangedListener
     * attaches this view to it and not to another view's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CarDetectionHomeItemLayout_(Context context) {
        super(context);
        init_();
    }

    public static CarDetectionHomeItemLayout build(Context context) {
        CarDetectionHomeItemLayout_ instance = new CarDetectionHomeItemLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children directly to this view.
            inflate(getContext(), R.layout.home_car_detection_settings_list_item, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot implement
            // HasViews itself; the notifier looks the views up through it instead.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped in for registration and setBackground, then
        // restored, so another view being built around this one keeps its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs during construction, before inflation, so it may touch only this view itself and
        // not the child view fields.
        setBackground();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The superclass is the hand-written CarDetectionHomeItemLayout, so this method assigns
        // the inherited CheckboxHomeItemLayout fields as well as its own; an id absent from the
        // layout leaves its field null.
        mBottomRightIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomRightIndicatorImageView));
        mToggle = ((ToggleButton) hasViews.findViewById(R.id.listItemToggleButton));
        mBottomLeftIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomLeftIndicatorImageView));
        mTitle = ((TextView) hasViews.findViewById(R.id.listItemTitleTextView));
        mIcon = ((ImageView) hasViews.findViewById(R.id.listItemIconImageView));
        mBottomCenterIndicator = ((ImageView) hasViews.findViewById(R.id.listItemBottomCenterIndicatorImageView));
        mSummary = ((TextView) hasViews.findViewById(R.id.listItemSummaryTextView));
        mAccuracySpinner = ((Spinner) hasViews.findViewById(R.id.carDetectionAccuracySpinner));
        mSettingsRelativeLayout = ((RelativeLayout) hasViews.findViewById(R.id.carDetectionSettingsRootRelativeLayout));
        mFrequencySpinner = ((Spinner) hasViews.findViewById(R.id.carDetectionFrequencySpinner));
        mBetaTextView = ((TextView) hasViews.findViewById(R.id.carDetectionBetaTextView));
    }
}
