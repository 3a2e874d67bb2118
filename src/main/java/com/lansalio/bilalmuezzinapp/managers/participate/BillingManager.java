package com.lansalio.bilalmuezzinapp.managers.participate;

import android.app.Activity;

import com.lansalio.bilalmuezzinapp.utils.participate.BillingConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Billing subscription manager: billing is not rebuilt in this build, so
 * the store holds no purchase, every subscription check answers unpaid and the purchase flow
 * answers that buying is not available. Only a test may make the store report a subscription,
 * through code under src/test (managers.participate.TestBilling).
 */
public class BillingManager {

    /** The store's record of purchased SKUs. No app code adds to it. */
    static final Set<String> storePurchases = new HashSet<>();

    private final List<String> subscriptions = new ArrayList<>();

    public BillingManager(Activity activity) {
        // Keeps the purchases that are subscription SKUs of this app.
        for (String sku : BillingConstants.getSkuList("subs")) {
            if (storePurchases.contains(sku)) {
                subscriptions.add(sku);
            }
        }
    }

    public boolean isSubMonthly() {
        return subscriptions.contains(BillingConstants.SKU_GOLD_MONTHLY);
    }

    public boolean isSubYearly() {
        return subscriptions.contains(BillingConstants.SKU_GOLD_YEARLY);
    }

    /** Starts buying a subscription. Billing is not served here, so it always answers false. */
    public boolean initiatePurchaseFlow(String skuId) {
        return false;
    }
}
