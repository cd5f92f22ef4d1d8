/*
 * Builds the donate screen. onCreate registers the fragment on its own notifier, onCreateView uses
 * the parent's view or inflates fragment_donate, and onViewCreated fires onViewChanged.
 * onViewChanged binds the list and the progress bar, sets the empty view and starts the product
 * query. The query runs as a BackgroundExecutor task, while setAdapter and thankUserForPurchase
 * are posted to a main-looper handler, so the parent's versions run on the UI thread whichever
 * thread calls them. builder() returns a builder whose build() creates this subclass with the
 * collected arguments.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.billing.SkuDetails;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates fragment_donate and binds its views; the product query runs in the background and the
 * list and the thanks are posted to the main thread.
 */
public final class DonateFragment_
    extends DonateFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this fragment is registered on this notifier, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Tied to the main looper, so every runnable posted below runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored a view, so any lookup made earlier finds
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept, and the layout is inflated only otherwise;
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_donate, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.findViewById(R.id.donateListView));
        mProgressBar = ((ProgressBar) hasViews.findViewById(R.id.donateProgressBar));
        // The two fields are assigned first, so both calls below run with the views already bound.
        setEmptyView();
        retrieveItemsFromPlayStore();
    }

    @Override
    void retrieveItemsFromPlayStore() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the parent's body on the executor's thread; a throwable is handed to
                    // the default uncaught exception handler together with that worker thread.
                    DonateFragment_.super.retrieveItemsFromPlayStore();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void thankUserForPurchase(final SkuDetails skuDetails) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DonateFragment_.super.thankUserForPurchase(skuDetails);
            }
        });
    }

    @Override
    void setAdapter(final List<SkuDetails> details) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DonateFragment_.super.setAdapter(details);
            }
        });
    }

    public static DonateFragment_.FragmentBuilder_ builder() {
        return new DonateFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DonateFragment_.FragmentBuilder_, DonateFragment>
    {

        @Override
        public DonateFragment build() {
            DonateFragment_ fragment_ = new DonateFragment_();
            // args is the bundle collected by the FragmentBuilder. The instance is this subclass
            // even though the return type is the parent, so the binding above still happens.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
