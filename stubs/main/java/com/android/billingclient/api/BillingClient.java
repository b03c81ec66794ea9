package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing (com.android.billingclient), which is not served here. It keeps
 * only what the SDK's pay calls, in a smaller form. There is no Play Store, so a purchase answers
 * BILLING_UNAVAILABLE (unpaid), unless a test's own call to setNextPurchasePaid(true) makes the
 * next one paid. A paid purchase stays unconsumed until consumeAsync succeeds; a test's call to
 * setNextConsumeFails(true) makes the next consume fail. Answers come on the main looper.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;

    /** A paid purchase: the order it pays (obfuscated account id), the product and its token. */
    public static class Purchase {
        public final String orderNo;
        public final String productId;
        public final String purchaseToken;

        Purchase(String orderNo, String productId, String purchaseToken) {
            this.orderNo = orderNo;
            this.productId = productId;
            this.purchaseToken = purchaseToken;
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, Purchase purchase);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    private static final List<Purchase> unconsumed = new ArrayList<>();
    private static boolean nextPaid;
    private static boolean nextConsumeFails;

    /** Test only: the next purchase is paid. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPaid = paid;
    }

    /** Test only: the next consume fails. */
    public static void setNextConsumeFails(boolean fails) {
        nextConsumeFails = fails;
    }

    /**
     * Static and given the listener on each call in this stub; in Play Billing, launchBillingFlow
     * is an instance method that takes BillingFlowParams, and purchase updates go, as a list of
     * purchases, to the listener set when the client is built.
     */
    public static void launchBillingFlow(Activity activity, String productId, String orderNo, final PurchasesUpdatedListener listener) {
        final Purchase purchase = nextPaid ? new Purchase(orderNo, productId, "gp." + orderNo + "." + System.nanoTime()) : null;
        nextPaid = false;
        if (purchase != null) {
            unconsumed.add(purchase);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(purchase != null ? OK : BILLING_UNAVAILABLE, purchase);
            }
        });
    }

    /** The paid purchases not consumed yet. */
    public static List<Purchase> queryPurchases() {
        return new ArrayList<>(unconsumed);
    }

    public static void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final boolean fails = nextConsumeFails;
        nextConsumeFails = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fails) {
                    unconsumed.removeIf(p -> p.purchaseToken.equals(purchaseToken));
                }
                listener.onConsumeResponse(fails ? ERROR : OK, purchaseToken);
            }
        });
    }
}
