/*
 * Stand-in for the in-app billing helper. Billing is a store service and is not rebuilt here:
 * setup succeeds, the store's side is a small product table, and every purchase is answered
 * unpaid unless a test's own call made the store answer paid.
 */
package maxime.peron.ez.bluetooth.utils.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    private static final int RESULT_OK = 0;
    private static final int RESULT_NOT_PAID = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The store's side: id, title in the store's "Title (App)" form, description and price.
     */
    private static final String[][] PRODUCTS = {
            {"donate_small", "Coffee (EZ Bluetooth)", "Buy the developer a coffee", "$0.99"},
            {"donate_medium", "Lunch (EZ Bluetooth)", "Buy the developer a lunch", "$2.99"},
            {"donate_large", "Dinner (EZ Bluetooth)", "Buy the developer a dinner", "$4.99"},
    };

    private static boolean sAnswerPaid;
    private static final Set<String> OWNED = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The store's side, for a test's own call only: purchases are answered paid from now on.
     */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String[] product : PRODUCTS) {
            if (moreSkus.contains(product[0])) {
                inventory.addSkuDetails(new SkuDetails(product[0], product[1], product[2], product[3]));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (sAnswerPaid) {
            OWNED.add(sku);
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "Purchase not paid"), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (purchase != null && OWNED.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    /**
     * Each call above runs to its end before it returns, so no operation is ever left in progress.
     */
    public void flagEndAsync() {
    }

    public void dispose() {
    }
}
