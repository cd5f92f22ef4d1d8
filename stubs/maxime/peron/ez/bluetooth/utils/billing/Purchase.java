/*
 * Stand-in for the in-app billing helper's purchase: the product that was paid for.
 */
package maxime.peron.ez.bluetooth.utils.billing;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
