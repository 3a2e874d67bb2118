package com.lansalio.bilalmuezzinapp.models.prayertimes;

import java.util.Map;

/**
 * Official prayer times: "d-M-yyyy" day keys to their "HH:mm" times (5 without sunrise, or 6).
 */
public class Times {
    private Map<String, String[]> prayertimes;

    public Map<String, String[]> getPrayertimes() {
        return prayertimes;
    }
}
