/*
 * Stand-in for the in-app billing helper's product details, as the store lists them.
 */
package maxime.peron.ez.bluetooth.utils.billing;

/**
 * Holds a product's id, title, description and price text, fixed at construction.
 */
public class SkuDetails {

    private final String mSku;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    SkuDetails(String sku, String title, String description, String price) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
