package com.lansalio.bilalmuezzinapp.models.ramadan;

import java.util.List;

/**
 * The names of each Ramadan day, day n at index n (asset ramadan_names.json).
 */
public class RamadanNames {
    private List<DayNames> ramadanNames;

    public List<DayNames> getRamadanNames() {
        return ramadanNames;
    }

    /**
     * The names of one day.
     */
    public static class DayNames {
        private List<Name> names;

        public List<Name> getNames() {
            return names;
        }
    }
}
