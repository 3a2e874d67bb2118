/*
 * Holds the subscription product IDs and returns them by product type: "subs" yields a fixed-size
 * list of the monthly and yearly IDs, while any other type, null included, yields null.
 */
package com.lansalio.bilalmuezzinapp.utils.participate;

import java.util.Arrays;
import java.util.List;

public class BillingConstants {

    // SKUs for the subscription products.
    public static final String SKU_GOLD_MONTHLY = "sub_monthly";
    public static final String SKU_GOLD_YEARLY  = "sub_yearly";

    private static final String[] SUBSCRIPTIONS_SKUS = new String[] {
            SKU_GOLD_MONTHLY, SKU_GOLD_YEARLY
    };

    private BillingConstants () {
    }

    public static final List<String> getSkuList(String itemType) {
        return "subs".equals(itemType) ? Arrays.asList(SUBSCRIPTIONS_SKUS) : null;
    }

}
