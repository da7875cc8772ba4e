package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.models.BillingResponse;

/**
 * Stand-in for google-iab's BillingConnector (the library and Play Billing are not served): it answers
 * unpaid. connect() makes it ready; every purchase is reported to the listener as a billing error.
 */
public class BillingConnector {
    private static final String TAG = "BillingConnector";
    private static final int BILLING_UNAVAILABLE = 3;

    private boolean ready;
    private boolean logging;
    private BillingEventListener listener;

    public BillingConnector(Context context, String base64Key) {}

    public BillingConnector setNonConsumableIds(List<String> ids) {
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        logging = true;
        return this;
    }

    /**
     * This stub is ready at once and fetches no products. The id list and the auto-acknowledge and
     * auto-consume switches are ignored, unlike google-iab.
     */
    public BillingConnector connect() {
        ready = true;
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity, String skuId) {
        BillingResponse response = new BillingResponse(ErrorType.BILLING_ERROR,
                "Billing is unavailable in this build; " + skuId + " cannot be bought", BILLING_UNAVAILABLE);
        if (logging) Log.d(TAG, response.getDebugMessage());
        if (listener != null) listener.onBillingError(this, response);
    }
}
