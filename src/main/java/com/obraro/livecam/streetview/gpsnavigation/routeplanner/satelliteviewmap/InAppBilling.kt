/*
 * Wraps the purchase of a single in-app product behind a companion-object singleton built on
 * BillingConnector. setData must run first because it stores the context, builds and connects the
 * connector, and registers its listener. purchase then records the calling activity and starts the
 * purchase flow for the product id read from resources. When the listener reports a purchase of
 * that id, it sets a "purchased" flag in the default PowerPreference file, tells BillingUtils, and
 * shows a refresh dialog that later restarts the app at SplashActivity through the stored
 * activity. Any billing error writes the flag back to false.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.ui.SplashActivity
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.All_Dialogs
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.AppRefreshTimerListener
import com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils.BillingUtils
import com.preference.PowerPreference
import games.moisoni.google_iab.BillingConnector
import games.moisoni.google_iab.BillingEventListener
import games.moisoni.google_iab.enums.ErrorType
import games.moisoni.google_iab.models.BillingResponse
import games.moisoni.google_iab.models.PurchaseInfo
import games.moisoni.google_iab.models.SkuInfo

class InAppBilling {
    companion object {
        /**
         * Stays null until setData runs, and purchase dereferences it with !!, so purchase throws
         * if it is called first.
         */
        var billingConnector: BillingConnector? = null
        /**
         * The listener callbacks read this when they fire, not when they are registered, so they
         * use whichever context was stored last.
         */
        internal var context: Context? = null
        /**
         * Only purchase sets this; while it is null, the ?. calls in the success callback skip
         * both the restart and the finish.
         */
        internal var mActivity: Activity? = null

        /**
         * Each call replaces the stored context and builds a new connector, and the field then
         * points only at the newest one.
         */
        fun setData(context: Context) {
            this.context = context
            initializeBillingClient()
        }

        // Set up the billing connector for the product purchase
        private fun initializeBillingClient() {
            // A one-element list, so the product_key id is the only id registered as
            // non-consumable.
            val skuList: MutableList<String> = ArrayList()
            skuList.add(context?.getString(R.string.product_key)!!)
            // The builder registers the ids, turns on auto-acknowledge, auto-consume and logging,
            // and then connects; the listener is attached to the returned connector afterwards.
            billingConnector = BillingConnector(
                context, context?.getString(R.string.billing_id)
            )
                .setNonConsumableIds(skuList)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect()

            // Only the purchase-completed and error callbacks do any work; the fetch, acknowledge
            // and consume callbacks are left empty.
            billingConnector?.setBillingEventListener(object : BillingEventListener {
                override fun onProductsFetched(productDetails: List<SkuInfo>) {
                }

                override fun onPurchasedProductsFetched(purchases: List<PurchaseInfo>) {
                }

                override fun onProductsPurchased(purchases: List<PurchaseInfo>) {
                    // Each purchase is checked against product_key with case ignored, so "ABC"
                    // matches "abc"; purchases with other ids are skipped.
                    for (purchase in purchases) {
                        val productId = purchase.skuId
                        if (productId.equals(
                                context?.getString(R.string.product_key),
                                ignoreCase = true
                            )
                        ) {
                            // Record the purchase
                            PowerPreference.getDefaultFile().putBoolean("purchased", true)
                            BillingUtils.setBillingTrue(context)
                            // The flag is already written before this point, so if the dialog call
                            // throws (for example when context is null at the !!), the purchase
                            // still counts and a toast is shown instead.
                            try {
                                All_Dialogs.appRefreshDialog(
                                    context!!,
                                    object : AppRefreshTimerListener {
                                        // When the dialog's timer ends, SplashActivity is launched
                                        // with CLEAR_TOP, which removes any activities above an
                                        // existing SplashActivity in the task, and then the
                                        // activity that started the purchase is finished.
                                        override fun onTimerCompleted() {
                                            val intent = Intent(
                                                context,
                                                SplashActivity::class.java
                                            )
                                            intent.flags =
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            mActivity?.startActivity(intent)
                                            mActivity?.finish()
                                        }
                                    })

                            } catch (e: Exception) {
                                Toast.makeText(context, "Product purchased", Toast.LENGTH_SHORT)
                                    .show()
                            }

                        }
                    }
                }

                override fun onPurchaseAcknowledged(purchase: PurchaseInfo) {
                }

                override fun onPurchaseConsumed(purchase: PurchaseInfo) {
                }

                override fun onBillingError(
                    billingConnector: BillingConnector,
                    response: BillingResponse
                ) {
                    // Every branch only logs, and types that are not listed fall through to the
                    // empty else.
                    when (response.errorType) {
                        ErrorType.CLIENT_NOT_READY -> Log.e(
                            "In-App Error",
                            "Client not ready"
                        )

                        ErrorType.CLIENT_DISCONNECTED -> Log.e(
                            "In-App Error",
                            "Client disconnected"
                        )

                        ErrorType.ITEM_NOT_EXIST -> Log.e(
                            "In-App Error",
                            "item does not exist"
                        )

                        ErrorType.ITEM_ALREADY_OWNED -> Log.e("In-App Error", "item already owned")
                        ErrorType.ACKNOWLEDGE_ERROR -> Log.e(
                            "In-App Error",
                            "acknowledge error"
                        )

                        ErrorType.CONSUME_ERROR -> Log.e("In-App Error", "consume error")
                        ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR -> Log.e("In-App Error", "fetch error")
                        ErrorType.BILLING_ERROR -> Log.e("In-App Error", "billing error")
                        else -> {
                        }
                    }
                    // This runs after the when for every error type, including ITEM_ALREADY_OWNED
                    // and unlisted types, so any error clears a flag set by an earlier purchase.
                    PowerPreference.getDefaultFile().putBoolean("purchased", false)

                }
            })
        }

        /**
         * The activity is stored before launching, so the success callback can restart and finish
         * it.
         */
        fun purchase(activity: Activity) {
            mActivity = activity
            billingConnector!!.purchase(activity, context?.getString(R.string.product_key))
        }


    }
}
