/*
 * Dialog that lists donation products from Google Play In-app Billing and lets the user buy one.
 * Once the views are bound, the list shows the progress bar as its empty view. Meanwhile a
 * background task sets up IabHelper and asynchronously queries details for each SKU in
 * Constants.Billing.DONATE_LIST, and the results reach a DonateAdapter on the UI thread. Clicking
 * an item launches the purchase flow, consumes the purchase so the same donation can be bought
 * again, and shows a thank-you message on success. One helper instance serves all these steps and
 * is disposed in onDestroy.
 */
package maxime.peron.ez.bluetooth.ui.fragment;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.devspark.appmsg.AppMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import maxime.peron.ez.bluetooth.EZBluetoothActivity;
import maxime.peron.ez.bluetooth.R;
import maxime.peron.ez.bluetooth.ui.adapters.DonateAdapter;
import maxime.peron.ez.bluetooth.ui.components.DonateItemLayout;
import maxime.peron.ez.bluetooth.utils.BillingUtils;
import maxime.peron.ez.bluetooth.utils.Constants;
import maxime.peron.ez.bluetooth.utils.LogUtils;
import maxime.peron.ez.bluetooth.utils.billing.IabHelper;
import maxime.peron.ez.bluetooth.utils.billing.IabResult;
import maxime.peron.ez.bluetooth.utils.billing.Inventory;
import maxime.peron.ez.bluetooth.utils.billing.Purchase;
import maxime.peron.ez.bluetooth.utils.billing.SkuDetails;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_donate)
public class DonateFragment extends DialogFragment implements DonateItemLayout.DonateItemListener {

    private final String LOG_TAG = "[" + getClass().getSimpleName() + "]";

    @ViewById(R.id.donateListView)
    ListView mListView;

    @ViewById(R.id.donateProgressBar)
    ProgressBar mProgressBar;

    /**
     * Created in retrieveItemsFromPlayStore and set to null in onDestroy. purchase and the click
     * handler use it without a null check.
     */
    IabHelper mHelper;

    /**
     * Counts purchase attempts that threw in a row. It goes back to 0 once a purchase flow starts
     * without throwing.
     */
    int mCount = 0;

    @AfterViews
    void setEmptyView() {
        // The progress bar stays visible until the adapter has rows.
        mListView.setEmptyView(mProgressBar);
    }

    @AfterViews
    @Background
    void retrieveItemsFromPlayStore() {

        String base64EncodedPublicKey = BillingUtils.getBillingKey();

        // Setup has to finish successfully before any query or purchase can go through the helper.
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    if (LogUtils.d()) {
                        LogUtils.d(LOG_TAG, "Problem setting up In-app Billing: " + result);
                    }
                    return;
                }

                try {
                    // Passing true asks for product details along with owned purchases. The loop
                    // below walks the same list, so the adapter keeps the order of DONATE_LIST.
                    mHelper.queryInventoryAsync(true, Arrays.asList(Constants.Billing.DONATE_LIST), new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                            if (!result.isFailure()) {

                                ArrayList<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
                                for (String sku : Constants.Billing.DONATE_LIST) {
                                    SkuDetails details = inventory.getSkuDetails(sku);
                                    skuDetails.add(details);
                                }

                                // The adapter is handed over only when the query did not fail.
                                // Otherwise the list stays empty behind the progress bar.
                                setAdapter(skuDetails);

                                // Marks the helper's async operation as finished, so a later
                                // purchase flow can start.
                                mHelper.flagEndAsync();
                            }
                        }
                    });
                } catch (Exception e) {
                    if (LogUtils.e()) {
                        LogUtils.e(LOG_TAG, "An error occurred while querying playstore " + e);
                    }
                }
            }
        });
    }

    void purchase(final SkuDetails skuDetails) {

        mHelper.launchPurchaseFlow(getActivity(), skuDetails.getSku(), EZBluetoothActivity.PURCHASE_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {

                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {

                        // The purchase flow's async flag is cleared before consumeAsync starts an
                        // operation of its own.
                        mHelper.flagEndAsync();
                        if (result.isSuccess()) {
                            // Consuming the purchase lets the same SKU be bought again later.
                            mHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {

                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {

                                    mHelper.flagEndAsync();
                                    if (result.isSuccess()) {
                                        thankUserForPurchase(skuDetails);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The annotation posts the message to the main thread, whichever thread the consume callback
     * arrives on.
     */
    @UiThread
    void thankUserForPurchase(SkuDetails skuDetails) {

        AppMsg.Style style = new AppMsg.Style(AppMsg.LENGTH_LONG, R.color.ezbluetooth_light_grey);
        AppMsg appMsg = AppMsg.makeText(getActivity(), getString(R.string.ezbluetooth_purchase_done_thanks), style);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
    }

    @UiThread
    void setAdapter(List<SkuDetails> details) {

        // This fragment is passed in as the DonateItemListener, so item clicks come back to
        // onDonateItemClicked.
        DonateAdapter adapter = new DonateAdapter(details, this);
        mListView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // release the billing helper
        if (mHelper != null) {
            // Disposing releases the helper's billing connection. Setting it to null makes a
            // second pass skip this block.
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public void onDonateItemClicked(SkuDetails details) {

        // If starting the flow throws, the async flag is cleared so a later click can try again,
        // and the failure count grows.
        try {
            purchase(details);
            mCount = 0;
        } catch (Exception e) {
            mCount++;
            mHelper.flagEndAsync();
            if (LogUtils.e()) {
                LogUtils.e(LOG_TAG, "An error occurred while purchasing item " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
