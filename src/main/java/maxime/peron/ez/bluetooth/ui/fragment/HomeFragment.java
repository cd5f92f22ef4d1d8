/*
 * Displays the home list and animates it when a local car-detection broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, while the adapter is created
 * and attached once the views are injected and refreshed on each resume. On a broadcast, the
 * receiver records the height and top of each visible row by item id, then refreshes the adapter.
 * On the next pre-draw it compares the new layout with those records, animating height changes and
 * sliding rows below the "speed" item from their old offsets back into place.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.adapters.HomeAdapter;
import maxime.peron.ez.bluetooth.utils.LocalBroadcastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment that displays information such as enabled options.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends Fragment {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    /**
     * Injected by AndroidAnnotations from the layout, so it is only usable from displayHome
     * onward.
     */
    @ViewById(R.id.homeExpandableListView)
    ListView mListView;

    private HomeAdapter mAdapter;
    private CarDetectionBroadcastReceiver mCarDetectionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps onCreate from registering a second receiver on this instance.
        if (mCarDetectionReceiver == null) {
            mCarDetectionReceiver = new CarDetectionBroadcastReceiver();
            LocalBroadcastUtils.registerReceiver(mCarDetectionReceiver,
                    "carDetectionBroadcastAction");
        }
    }

    /**
     * Runs after view injection, so mListView is set here; the adapter is created only once and
     * reattached to each new list view.
     */
    @AfterViews
    void displayHome() {
        if(mAdapter == null) {
            mAdapter = new HomeAdapter();
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCarDetectionReceiver != null) {
            LocalBroadcastUtils.unregisterReceiver(mCarDetectionReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is still null if views have not been bound yet.
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class CarDetectionBroadcastReceiver extends BroadcastReceiver {

        private static final long ANIMATION_DURATION = 300;
        /**
         * Both maps hold the values from before the refresh, keyed by adapter item id, so a row
         * can be matched even if its position changes.
         */
        private LongSparseArray<Integer> heights = new LongSparseArray<Integer>();
        private LongSparseArray<Integer> tops = new LongSparseArray<Integer>();

        @Override
        public void onReceive(Context context, Intent intent) {
            // This snapshot must be taken before notifyDataSetChanged, because afterwards the
            // children show the new data.
            final int firstVisiblePosition = mListView.getFirstVisiblePosition();
            for (int i = 0; i < mListView.getChildCount(); ++i) {
                View child = mListView.getChildAt(i);
                int position = firstVisiblePosition + i;
                long itemId = mAdapter.getItemId(position);
                heights.put(itemId, child.getHeight());
                tops.put(itemId, child.getTop());
            }
            mAdapter.notifyDataSetChanged();
            // Read after the refresh so it reflects the new list order.
            final int carItemPosition = mAdapter.getItemPosition("speed");

            final ViewTreeObserver observer = mListView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so this comparison runs only for the first layout after this
                    // broadcast.
                    mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int firstVisiblePosition = mListView.getFirstVisiblePosition();
                    // Children are indexed from the first visible position, not from the top of the list.
                    for (int i = Math.max(carItemPosition - firstVisiblePosition, 0) ; i < mListView.getChildCount(); ++i) {
                        final View child = mListView.getChildAt(i);
                        int position = firstVisiblePosition + i;
                        long itemId = mAdapter.getItemId(position);
                        Integer startHeight = heights.get(itemId);
                        int endHeight = child.getHeight();
                        // The Integer unboxes against the int, so this compares values; rows with
                        // no recorded height are not height-animated.
                        if (startHeight != null && startHeight != endHeight) {
                            valueAnimateAndDelete(child, startHeight, endHeight);
                        }

                        // Only rows after the "speed" row slide; that row itself only animates its
                        // height.
                        if (i > carItemPosition - firstVisiblePosition) {
                            Integer startTop  = tops.get(itemId);
                            int top = child.getTop();

                            //For last item
                            if (startTop != null) {
                                if (startTop != top) {
                                    // For example, an old top of 200 and a new top of 120 give
                                    // delta 80, so the row is drawn 80 px lower and glides up to
                                    // 0.
                                    int delta = startTop - top;
                                    child.setTranslationY(delta);
                                    child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                                }
                            } else {
                                // A row with no recorded top starts one row plus one divider away:
                                // with height 100, divider 2 and top 300, it starts at 402, which
                                // is below its place when i > 0 and above it when i is 0.
                                int childHeight = child.getHeight() + mListView.getDividerHeight();
                                startTop = top + (i > 0 ? childHeight : -childHeight);
                                int delta = startTop - top;
                                child.setTranslationY(delta);
                                child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                            }
                        }
                    }

                    // Cleared so the next broadcast compares only against its own snapshot.
                    heights.clear();
                    tops.clear();
                    // Returning true lets this frame draw with the translations already applied.
                    return true;
                }
            });
        }

        /**
         * Steps the view's layout height from startHeight to endHeight over ANIMATION_DURATION,
         * then sets the height to 0 at the end, which collapses the view.
         */
        void valueAnimateAndDelete(final View view, int startHeight, int endHeight) {
            final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
            // The same LayoutParams object is changed on each update and passed back so the list
            // lays the view out again.
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lp.height = 0;
                    view.setLayoutParams(lp);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Integer value = (Integer) valueAnimator.getAnimatedValue();
                    lp.height = value;
                    view.setLayoutParams(lp);
                }
            });
            animator.setDuration(ANIMATION_DURATION);
            animator.start();
        }
    }
}
