/*
 * Builds the preview screen. onCreate registers the fragment on its own notifier, onCreateView
 * uses the parent's view or inflates generate_preview_fragment, and onViewCreated fires
 * onViewChanged. onViewChanged binds the six image views and wires the save button to
 * saveInFileStorage. Each saveDrawable call becomes its own BackgroundExecutor task, so several
 * files can be pending at once while the UI thread returns immediately. builder() returns a
 * builder whose build() creates this subclass with the collected arguments.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import maxime.peron.ez.bluetooth.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates generate_preview_fragment, binds the six previews and the save button; each file is
 * written in the background.
 */
public final class GeneratePreviewFragment_
    extends GeneratePreviewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this fragment is registered on this notifier, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView has stored a view, so a lookup made before then finds
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is kept, and the layout is inflated only when the parent
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.generate_preview_fragment, container, false);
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
        // Each lookup is cast directly, so an id whose view is not an ImageView fails here with a
        // ClassCastException.
        mBluetooth = ((ImageView) hasViews.findViewById(R.id.bluetoothWidgetImageView));
        mIncoming = ((ImageView) hasViews.findViewById(R.id.incomingWidgetImageView));
        mOutgoing = ((ImageView) hasViews.findViewById(R.id.outgoingWidgetImageView));
        mDisabled = ((ImageView) hasViews.findViewById(R.id.disabledWidgetImageView));
        mCar = ((ImageView) hasViews.findViewById(R.id.carWidgetImageView));
        mCharging = ((ImageView) hasViews.findViewById(R.id.chargingWidgetImageView));
        View view = hasViews.findViewById(R.id.saveInStorageButton);
        // The click listener is attached only when the layout contains the save button; otherwise
        // the click does nothing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    saveInFileStorage();
                }
            });
        }
    }

    @Override
    void saveDrawable(final ImageView view, final String fileName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    // Runs the parent's body off the main thread with the same view and file name;
                    // a throwable is handed to the default uncaught exception handler with the
                    // worker thread.
                    GeneratePreviewFragment_.super.saveDrawable(view, fileName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static GeneratePreviewFragment_.FragmentBuilder_ builder() {
        return new GeneratePreviewFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GeneratePreviewFragment_.FragmentBuilder_, GeneratePreviewFragment>
    {

        @Override
        public GeneratePreviewFragment build() {
            GeneratePreviewFragment_ fragment_ = new GeneratePreviewFragment_();
            // Gives the instance the bundle gathered by the builder; the object is this subclass,
            // so its view binding applies.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
