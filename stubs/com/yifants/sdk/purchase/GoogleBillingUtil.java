/*
 * Stand-in for the yifants Google Play billing wrapper (proprietary, not available as a library).
 * No store is reachable: setup and the product query succeed, and every purchase answers unpaid
 * through onPurchaseFailed. Only test code may set testPaid, so that purchases complete.
 * Setup and query callbacks run at once; a purchase is answered later on the main thread.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingUtil {
    /** Billing response code reported for every unpaid purchase (BILLING_UNAVAILABLE). */
    public static final int BILLING_UNAVAILABLE = 3;
    /** Set only by tests: purchases then complete as paid. */
    public static volatile boolean testPaid = false;

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private String[] inAppSkus = new String[0];
    private boolean autoConsume;
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String itemInfoJson, List<SkuDetails> skuDetails);

        void onQueryFail(int code, String msg, List<SkuDetails> skuDetails);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchaseFailed(int responseCode);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseError(String code);

        void onPurchaseCanceled();
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String code);

        void onConsumeFail(int responseCode, String code);

        void onRepeatConsume(String code);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debug) {
        return this;
    }

    /** The game verifies each completed purchase itself (see VerifyPurchaseUtil). */
    public GoogleBillingUtil setAutoVerifyPurchase(VerifyPurchaseUtil verify) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        this.autoConsume = autoConsume;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener l) {
        setupListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener l) {
        queryListener = l;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) {
        purchaseListener = l;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener l) {
        consumeListener = l;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        if (setupListener != null) setupListener.onSetupSuccess();
        return this;
    }

    /** Lists the configured in-app products. */
    public void queryInventoryInApp() {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        StringBuilder json = new StringBuilder("[");
        for (String sku : inAppSkus) {
            details.add(new SkuDetails(sku));
            json.append(json.length() > 1 ? "," : "").append("{\"productId\":\"").append(sku).append("\"}");
        }
        if (queryListener != null) queryListener.onQuerySuccess(json.append("]").toString(), details);
    }

    /** Answers on the main thread after the call returns, as the store does once its purchase screen closes. */
    public void purchaseInApp(Activity activity, final String sku) {
        if (purchaseListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!testPaid) {
                    purchaseListener.onPurchaseFailed(BILLING_UNAVAILABLE);
                    return;
                }
                purchaseListener.onPurchaseCompleted(0, new Purchase(sku));
                if (autoConsume && consumeListener != null) consumeListener.onConsumeSuccess(sku);
            }
        });
    }
}
