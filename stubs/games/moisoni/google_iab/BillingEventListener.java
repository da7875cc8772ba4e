package games.moisoni.google_iab;

import androidx.annotation.NonNull;

import java.util.List;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

/** Stand-in for google-iab's BillingEventListener (the library is not served): the stand-in only ever calls onBillingError. */
public interface BillingEventListener {
    void onProductsFetched(@NonNull List<SkuInfo> productDetails);

    void onPurchasedProductsFetched(@NonNull List<PurchaseInfo> purchases);

    void onProductsPurchased(@NonNull List<PurchaseInfo> purchases);

    void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase);

    void onPurchaseConsumed(@NonNull PurchaseInfo purchase);

    void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response);
}
