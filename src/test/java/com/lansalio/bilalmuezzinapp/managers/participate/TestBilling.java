package com.lansalio.bilalmuezzinapp.managers.participate;

/**
 * Test-only switch for the billing stand-in: makes its store report a subscription, so that
 * BillingManagers created afterwards answer paid for that SKU. Call reset() after the test.
 */
public final class TestBilling {

    private TestBilling() {
    }

    public static void subscribe(String sku) {
        BillingManager.storePurchases.add(sku);
    }

    public static void reset() {
        BillingManager.storePurchases.clear();
    }
}
