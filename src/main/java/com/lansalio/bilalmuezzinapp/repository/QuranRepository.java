/*
 * Builds the Quran home's rows in a fixed order on each call: an optional last-reading row, then a
 * favourites row with no data of its own, then one row holding a SuraDetails per sura, each named
 * through QuranUtils.
 */
package com.lansalio.bilalmuezzinapp.repository;

import android.content.Context;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;
import com.lansalio.bilalmuezzinapp.ui.model.quran.QuranRow;
import com.lansalio.bilalmuezzinapp.ui.model.quran.SuraDetails;
import com.lansalio.bilalmuezzinapp.utils.quran.QuranUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the Quran home: the sura of the page last read in the mushaf (when one was),
 * the favourites, and the 114 suras.
 */
public class QuranRepository {

    private static QuranRepository sInstance;

    public static QuranRepository getInstance() {
        if (sInstance == null) {
            sInstance = new QuranRepository();
        }
        return sInstance;
    }

    public List<QuranRow> getHomeQuranRows(Context context) {
        QuranUtils quranUtils = QuranUtils.getInstance(context);
        List<QuranRow> rows = new ArrayList<>();
        int lastReadPage = ApplicationSettings.getInstance(context).getLastReadPageIndice();
        // The saved page is 1-based while PAGE_SURA_START is 0-based, hence the minus one; 0 or
        // below means no page was read, and a page past the table is skipped, not clamped. Page 1,
        // for example, reads index 0.
        if (lastReadPage > 0 && lastReadPage <= QuranUtils.PAGE_SURA_START.length) {
            String name = quranUtils.getSuraName(context, QuranUtils.PAGE_SURA_START[lastReadPage - 1], true, false);
            rows.add(new QuranRow("QURAN_LAST_READING", new SuraDetails(name), null));
        }
        rows.add(new QuranRow("QURAN_FAVORITES", null, null));
        List<SuraDetails> suras = new ArrayList<>();
        // Suras come in the order getAllSuras returns them.
        for (Sura sura : quranUtils.getAllSuras()) {
            suras.add(new SuraDetails(quranUtils.getSuraName(context, sura.getSuraId(), true, false)));
        }
        rows.add(new QuranRow("QURAN_SURAS", null, suras));
        return rows;
    }
}
