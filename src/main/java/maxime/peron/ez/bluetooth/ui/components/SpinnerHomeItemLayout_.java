/*
 * Concrete subclass of SpinnerHomeItemLayout that carries out the view binding and after-inject
 * hooks its annotations declare. The constructor runs init_, which registers this view for
 * view-change callbacks, then blocks descendant focus and sets the background. build then calls
 * onFinishInflate, which inflates the spinner row layout into this view once and assigns every
 * view field through onViewChanged. A view made with the bare constructor has null fields until
 * onFinishInflate runs, so bind needs an instance from build or one the framework has finished
 * inflating.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpinnerHomeItemLayout_
        extends SpinnerHomeItemLayout
        implements OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when onFinishInflate is reached both from build
     * and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpinnerHomeItemLayout_(Context context) {
        super(context);
        init_();
    }

    public static SpinnerHomeItemLayout build(Context context) {
        SpinnerHomeItemLayout_ instance = new SpinnerHomeItemLayout_(context);
        // A view created in code is not inflated from XML, so the framework would never call this;
        // build calls it directly to fill the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_spinner_list_item, this);
            // View.findViewById is final and generic from API 26 on, so the view cannot implement
            // HasViews itself; the notifier looks the views up through it instead.
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only while registering, so this view's listener lands
        // on its own notifier. The previous notifier is restored afterwards so other views being
        // built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs the two @AfterInject hooks of the parent class.
        blockDescendantFocusability();
        setBackground();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once, right after inflation, with lookups into this view's own hierarchy.
        mBottomCenterIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomCenterIndicatorImageView);
        mBottomRightIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomRightIndicatorImageView);
        mSummary = (TextView) hasViews.findViewById(R.id.listItemSummaryTextView);
        mIcon = (ImageView) hasViews.findViewById(R.id.listItemIconImageView);
        mTitle = (TextView) hasViews.findViewById(R.id.listItemTitleTextView);
        mSpinner = (Spinner) hasViews.findViewById(R.id.listItemSpinner);
        mIconText = (TextView) hasViews.findViewById(R.id.listItemIconTextView);
        mBottomLeftIndicator = (ImageView) hasViews.findViewById(R.id.listItemBottomLeftIndicatorImageView);
    }
}
