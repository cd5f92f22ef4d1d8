/*
 * Shows one donation option from billing SkuDetails, with its title, description and price, and
 * reports a tap to a DonateItemListener. Touch handling is custom: pressing shrinks the whole
 * view, releasing springs it back, and the listener is called when that spring-back animation
 * ends. The call carries the SkuDetails last given by bind or setSkuDetails. The generated
 * subclass fills the views after inflation, and the background and touch listener are installed
 * during construction.
 */
package maxime.peron.ez.bluetooth.ui.components;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.utils.billing.SkuDetails;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.donate_list_item)
public class DonateItemLayout extends RelativeLayout {

    //region Constants
    final DecelerateInterpolator mDecelerator = new DecelerateInterpolator();
    /**
     * A tension of 10 makes the release overshoot well past full size before settling, giving a
     * bounce.
     */
    final OvershootInterpolator mOvershoot = new OvershootInterpolator(10f);
    //endregion

    //region Views
    @ViewById(R.id.donateDescriptionTextView)
    TextView mDescriptionTextView;

    @ViewById(R.id.donatePriceTextView)
    TextView mPriceTextView;

    @ViewById(R.id.donateTitleTextView)
    TextView mTitleTextView;
    //endregion

    //region Fields
    SkuDetails mSkuDetails;
    /**
     * May stay null; a tap then still animates but reports nothing.
     */
    DonateItemListener mListener;
    //endregion

    //region Interfaces
    public interface DonateItemListener {
        void onDonateItemClicked(SkuDetails skuDetails);
    }
    //endregion

    //region Constructors
    public DonateItemLayout(Context context) {
        super(context);
    }
    //endregion

    //region Subviews setup
    @AfterInject
    void setBackground() {
        setBackgroundResource(R.drawable.ezbluetooth_bordered_blue_background);
    }

    @AfterInject
    void setCustomOnTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean handled = false;
                // Returning true for ACTION_DOWN is what lets the later UP and CANCEL events of
                // the same gesture reach this listener; all other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The listener set by an earlier release is removed, so the shrink reports no click.
                    animate().setInterpolator(mDecelerator).scaleX(0.96f).scaleY(0.96f).setListener(null);
                    handled = true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture only restores the scale; the animator still has the null
                    // listener set on DOWN, so no click is reported.
                    animate().setInterpolator(mOvershoot).scaleX(1.0f).scaleY(1.0f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    animate().setInterpolator(mOvershoot).scaleX(1.0f).scaleY(1.0f).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The click is reported once the bounce finishes, not when the finger
                            // lifts, and passes mSkuDetails as it stands at that moment.
                            if(mListener != null) {
                                mListener.onDonateItemClicked(mSkuDetails);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                return handled;
            }
        });
    }
    //endregion

    //region Public methods
    public void bind(SkuDetails skuDetails) {
        // A null argument leaves the previous texts and mSkuDetails unchanged.
        if(skuDetails != null) {
            mSkuDetails = skuDetails;

            mTitleTextView.setText(getCleanName(skuDetails.getTitle()));
            mDescriptionTextView.setText(skuDetails.getDescription());
            mPriceTextView.setText(skuDetails.getPrice());
        }
    }
    //endregion

    //region private methods
    private String getCleanName(String title) {
        // Keeps the text before the first parenthesis, so Coffee (App) becomes Coffee with a
        // trailing space; a title with no parenthesis, one starting with it, or an empty or null
        // title gives an empty string.
        if(!TextUtils.isEmpty(title)) {
            int idx = title.indexOf("(");

            if (idx > 0) {
                return title.substring(0, idx);
            }
        }

        return "";
    }
    //endregion

    public void setDonateItemListener(DonateItemListener listener) {
        mListener = listener;
    }

    public void setSkuDetails(SkuDetails detail) {
        // Changes only the value sent on click; the shown texts stay as the last bind set them.
        mSkuDetails = detail;
    }
}
