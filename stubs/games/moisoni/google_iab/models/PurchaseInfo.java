package games.moisoni.google_iab.models;

/** Stand-in for google-iab's PurchaseInfo (the library is not served): the stand-in never buys anything; tests build one to drive the paid path. */
public class PurchaseInfo {
    private final String skuId;

    public PurchaseInfo(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }
}
