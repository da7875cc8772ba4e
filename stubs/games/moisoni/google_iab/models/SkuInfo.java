package games.moisoni.google_iab.models;

/** Stand-in for google-iab's SkuInfo (the library is not served): a product id only; the stand-in never fetches products. */
public class SkuInfo {
    private final String skuId;

    public SkuInfo(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }
}
