/*
 * Runs each purchase that BillingClient.queryPurchases returns through RastarSdkPay.deliver, the
 * same server notification and consume that a live Google pay uses, and only logs the outcome.
 */
package com.solrotra.sdk.oversea.na.pay.analyze;

import com.android.billingclient.api.BillingClient;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;

/**
 * Looks over the Google purchases left unfinished by an earlier pay (paid, but the server was not
 * told of the delivery or the consume failed) and finishes them on each login.
 */
public class PayAnalyticsManager {
    private static PayAnalyticsManager instance;

    private PayAnalyticsManager() {
    }

    public static PayAnalyticsManager getInstance() {
        synchronized (PayAnalyticsManager.class) {
            if (instance == null) {
                instance = new PayAnalyticsManager();
            }
            return instance;
        }
    }

    /** Called on each login: tells the server of each unfinished purchase again and consumes it. */
    public void notifyLogin() {
        // The deliveries run side by side with no wait between them; one that fails again is not
        // retried until the next call.
        for (final BillingClient.Purchase purchase : BillingClient.queryPurchases()) {
            RastarSdkPay.getInstance().deliver(purchase, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    LogUtils.d("Unfinished purchase of order " + purchase.orderNo + " ==> " + result);
                }
            });
        }
    }
}
