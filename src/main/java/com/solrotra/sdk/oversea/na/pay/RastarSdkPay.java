/*
 * Takes one pay at a time from pay() through to a single reported result. pay() moves to the UI
 * thread, checks login and whether a pay is already running, stores a new Pay in current and
 * places the order. Every later step of that Pay (server answers, dialog clicks, billing results)
 * is checked against current, so clearing current, whether by finish or dispose, silences
 * everything that pay would still do. The Google path ends in deliver, which stays outside Pay so
 * that it can also be called when no pay is running.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.solrotra.sdk.oversea.jp.R;
import com.solrotra.sdk.oversea.jp.dialog.WebViewDialog;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSUIHolder;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.user.utils.UserApiUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's pay. It places the order with the platform server (asking for the account's age level
 * first when the server has none), lets the user pick Google Pay or another payment method, and
 * reports one result: 5001 paid, 5002 failed, 5003 cancelled, 5004 busy (another pay runs), 5006
 * Google consume failed, 5007 delivery refused by the server. One pay runs at a time, on the UI
 * thread.
 */
public class RastarSdkPay {
    /** Server code of an order refused because the account has no age level yet. */
    private static final int CODE_NO_AGE_LEVEL = 201;

    /**
     * Created lazily by getInstance and never cleared, so one object holds current for the whole
     * process.
     */
    private static RastarSdkPay instance;

    /** The pay in progress, or null. */
    private Pay current;

    private RastarSdkPay() {
    }

    public static RastarSdkPay getInstance() {
        // The class lock ensures that two threads making the first call still get the same object.
        synchronized (RastarSdkPay.class) {
            if (instance == null) {
                instance = new RastarSdkPay();
            }
            return instance;
        }
    }

    /**
     * Pays the game's order for the logged-in account; the result goes to callback. Runs on the UI
     * thread, so the answer always comes after this returns.
     */
    public void pay(final Activity activity, final PayInfo payInfo, final RastarCallback callback) {
        // The checks and the setting of current all run inside the Runnable, so current is read
        // and written there rather than on the caller's thread.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AccountInfo accountInfo = RastarSdkUser.getInstance().getAccountInfo();
                // Any of the three gaps (not logged in, no account, no user detail) fails with
                // 5002 before current is touched, so no Pay is made and nothing more is reported.
                if (!RastarSdkUser.getInstance().hadLogin() || accountInfo == null || accountInfo.getUserDetail() == null) {
                    RastarResult.onResult(callback, 5002, "Pay failed: user is not logged in.", null);
                } else if (current != null) {
                    // The running pay is left alone and still reports its own result; only the new
                    // request gets 5004.
                    RastarResult.onResult(callback, 5004, "Pay busy: another pay is running.", null);
                } else {
                    // current must be set before placeOrder, because Pay.post drops every answer
                    // unless current is this Pay.
                    current = new Pay(activity, payInfo, accountInfo, callback);
                    current.placeOrder();
                }
            }
        });
    }

    /**
     * Drops the pay in progress: nothing more is reported for it and a new pay may start.
     */
    public void dispose() {
        // Pay.post, onClick and finish all compare against current, so after this a late server
        // answer, dialog click or billing result of the dropped pay does nothing.
        current = null;
    }

    /**
     * Tells the server that a Google purchase was paid; once it accepts, consumes the purchase.
     * Reports 5001, 5007 (server refused or not reached) or 5006 (consume failed) to callback.
     */
    public void deliver(final BillingClient.Purchase purchase, final RastarCallback callback) {
        // Posted through UserApiUtils.post directly rather than Pay.post, so no access_token or
        // uid is added and the answer is never dropped; this lets it run with no pay in progress.
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", purchase.orderNo);
        params.put("product_id", purchase.productId);
        params.put("purchase_token", purchase.purchaseToken);
        UserApiUtils.post(ApiUrl.API_PAY_GOOGLE_NOTIFY, params, new RastarCallback() {
            @Override
            public void onResult(RastarResult answer) {
                // Any code but 200, including UserApiUtils.post's 400 when the server is not
                // reached, returns here without consuming, so the purchase stays unconsumed.
                if (answer.code != 200) {
                    RastarResult.onResult(callback, 5007, "Pay delivery refused: " + answer.msg, null);
                    return;
                }
                // Consuming happens only after the server accepted the delivery, so a 5006 means
                // delivered on the server but still unconsumed.
                BillingClient.consumeAsync(purchase.purchaseToken, new BillingClient.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String purchaseToken) {
                        if (responseCode == BillingClient.OK) {
                            RastarResult.onResult(callback, 5001, "Pay success.", purchase.orderNo);
                        } else {
                            RastarResult.onResult(callback, 5006, "Pay consume failed: " + responseCode, purchase.orderNo);
                        }
                    }
                });
            }
        });
    }

    /** A field of the answer's data object, or "" when there is none. */
    private static String field(RastarResult answer, String name) {
        try {
            // optString gives "" for a missing name, and data that does not parse as a JSON object
            // throws and falls back to "", so callers always get a String.
            return new JSONObject(answer.data).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One pay: listens to the age and selector dialogs (which: 1 back or close, 2 Google Pay, 3
     * other pay, 4 to 6 an age level the server accepted) and takes the selector's own 5003.
     */
    private class Pay implements DialogInterface.OnClickListener, RastarCallback {
        private final Activity activity;
        private final PayInfo payInfo;
        private final AccountInfo account;
        private final RastarCallback callback;
        /**
         * orderNo and productId stay null until an order answer of 200; googlePay and otherPay
         * read them, and both can only start from the selector dialog, which is shown only after
         * that 200.
         */
        private String orderNo;
        private String productId;

        Pay(Activity activity, PayInfo payInfo, AccountInfo account, RastarCallback callback) {
            this.activity = activity;
            this.payInfo = payInfo;
            this.account = account;
            this.callback = callback;
        }

        /** Posts params with the account's token to url; the answer is dropped if this pay is. */
        private void post(String url, HashMap<String, String> params, final RastarCallback answer) {
            // These are written into the caller's map, so each caller passes a fresh HashMap; the
            // token goes as "access_token" here, unlike UserApiUtils' "token".
            params.put("access_token", account.getAccess_token());
            params.put("uid", account.getUserDetail().getUid());
            UserApiUtils.post(url, params, new RastarCallback() {
                @Override
                public void onResult(RastarResult result) {
                    // An identity check: an answer that arrives after this pay finished or was
                    // disposed is dropped, so it cannot open a dialog or report for an ended pay.
                    if (current == Pay.this) {
                        answer.onResult(result);
                    }
                }
            });
        }

        /**
         * May run more than once for one pay: after an age level is accepted, the same params are
         * rebuilt from payInfo and posted again.
         */
        void placeOrder() {
            HashMap<String, String> params = new HashMap<>();
            params.put("cp_order_id", payInfo.getOrderId());
            params.put("order_name", payInfo.getOrderName());
            params.put("ext", payInfo.getOrderExt());
            params.put("goods_name", payInfo.getGoodsName());
            params.put("goods_desc", payInfo.getGoodsDesc());
            params.put("currency", payInfo.getCurrency());
            params.put("money", payInfo.getMoney());
            params.put("role_id", payInfo.getRoleId());
            params.put("role_name", payInfo.getRoleName());
            params.put("role_level", payInfo.getRoleLevel());
            params.put("server_id", payInfo.getServerId());
            params.put("server_name", payInfo.getServerName());
            post(ApiUrl.API_PAY_ORDER, params, new RastarCallback() {
                @Override
                public void onResult(final RastarResult answer) {
                    RSUIHolder uiHolder = RastarSdkCore.getInstance().getUIHolder();
                    // Example: the first order answers 201, the user picks a level, the age dialog
                    // clicks 5, onClick calls placeOrder, and the second order answers 200 and
                    // opens the selector.
                    if (answer.code == CODE_NO_AGE_LEVEL) {
                        uiHolder.showPaymentAgeConfirmDialog(activity, Pay.this, Pay.this);
                    } else if (answer.code != 200) {
                        // The dialog shows the server's reason or the network error;
                        // "pay_amount_limit" has its own text.
                        uiHolder.showForbidPayDialog(activity, answer.msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pay ends only when this dialog is clicked, so until then
                                // current stays set and a new pay gets 5004.
                                finish(5002, "Pay refused: " + answer.msg);
                            }
                        });
                    } else {
                        // Saved before the selector opens, since both payment paths send them.
                        orderNo = field(answer, "order_no");
                        productId = field(answer, "product_id");
                        uiHolder.showPaymentSelectedDialog(activity, payInfo, Pay.this, Pay.this);
                    }
                }
            });
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A dialog left open from a finished or dropped pay can still be clicked; this keeps
            // it from starting Google Pay, the pay page or a new order.
            if (current != this) {
                return;
            }
            if (which == 1) {
                finish(5003, "User cancelled pay.");
            } else if (which == 2) {
                googlePay();
            } else if (which == 3) {
                otherPay();
            } else if (which >= 4 && which <= 6) {
                // The age dialog sent the level and the server took it: place the order again.
                placeOrder();
            }
        }

        @Override
        public void onResult(RastarResult result) {
            // Takes the dialogs' own results and deliver's 5001, 5006 or 5007; code and msg pass
            // through unchanged, but finish always attaches this pay's orderNo rather than the
            // data the sender gave.
            finish(result.code, result.msg);
        }

        private void googlePay() {
            // productId and orderNo come from the 200 order answer.
            BillingClient.launchBillingFlow(activity, productId, orderNo, new BillingClient.PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, BillingClient.Purchase purchase) {
                    // Any response other than BillingClient.OK reports 5002; this path never makes
                    // a 5003.
                    if (responseCode != BillingClient.OK) {
                        finish(5002, "Google pay failed: " + responseCode);
                    } else {
                        // deliver reports to Pay.this, so its result reaches the caller through
                        // onResult and finish, and is dropped if the pay was disposed meanwhile.
                        deliver(purchase, Pay.this);
                    }
                }
            });
        }

        /** Shows the order's pay page; when it closes, the server's order state tells the result. */
        private void otherPay() {
            HashMap<String, String> params = new HashMap<>();
            params.put("order_no", orderNo);
            post(ApiUrl.API_PAY_PAGE, params, new RastarCallback() {
                @Override
                public void onResult(RastarResult answer) {
                    // A non-200 answer and a missing "url" both give "", which skips showing the
                    // page.
                    String url = answer.code == 200 ? field(answer, "url") : "";
                    // The button only closes the page; closing it in any way asks for the order state.
                    WebViewDialog dialog = url.isEmpty() ? null : WebViewDialog.showWebView(activity, url, payInfo.getGoodsName(),
                            activity.getText(R.string.rastar_sdk_confirm), null, null, null);
                    // Covers both the empty url and a showWebView that returns null.
                    if (dialog == null) {
                        finish(5002, "Pay failed: pay page not shown.");
                        return;
                    }
                    // The order state is asked for only on dismissal, whatever closed the page.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            checkOrderState();
                        }
                    });
                }
            });
        }

        private void checkOrderState() {
            HashMap<String, String> params = new HashMap<>();
            params.put("order_no", orderNo);
            post(ApiUrl.API_PAY_ORDER_STATE, params, new RastarCallback() {
                @Override
                public void onResult(RastarResult answer) {
                    if (answer.code != 200) {
                        // Any failed state request, unreachable server included, ends as 5002.
                        finish(5002, "Pay failed: order state unknown.");
                    } else if ("1".equals(field(answer, "state"))) {
                        finish(5001, "Pay success.");
                    } else {
                        finish(5003, "User closed the pay page without paying.");
                    }
                }
            });
        }

        /** Reports the result once, unless this pay was dropped or has already ended. */
        private void finish(int code, String msg) {
            // Later calls for the same Pay return here, so each pay reports at most once.
            if (current != this) {
                return;
            }
            // current is cleared before the callback runs, so a pay started from inside the
            // callback is not refused with 5004.
            current = null;
            RastarResult.onResult(callback, code, msg, orderNo);
        }
    }
}
