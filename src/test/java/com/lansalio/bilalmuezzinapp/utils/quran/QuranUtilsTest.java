/*
 * Waits until the Quran database copied from assets has its full size, then checks sura and ayah
 * counts, the default transliteration, the lack of a translation, and that changing the
 * translation table name changes what the next ayah load reads, with "none" put back in finally.
 */
package com.lansalio.bilalmuezzinapp.utils.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lansalio.bilalmuezzinapp.commons.ApplicationSettings;
import com.lansalio.bilalmuezzinapp.models.quran.Aya;
import com.lansalio.bilalmuezzinapp.models.quran.Sura;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuranUtilsTest {

    @Test
    public void shippedDatabaseGivesSuraWithChosenTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The copy BMApplication makes at start, in the background.
        File file = new File(ApplicationSettings.getDatabaseDir(context), "quran.sqlite");
        long size;
        try (InputStream is = context.getAssets().open("quran.sqlite")) {
            size = is.readAllBytes().length;
        }
        // Polls until the copy reaches the asset's size; length is 0 while the file is missing,
        // and the loop never ends if the copy stops short.
        while (file.length() < size) {
            Thread.sleep(10);
        }
        QuranUtils quranUtils = QuranUtils.getInstance(context);
        ApplicationSettings settings = ApplicationSettings.getInstance(context);

        List<Sura> suras = quranUtils.getAllSuras();
        assertEquals(114, suras.size());
        for (Sura sura : suras) {
            // Sura ids start at 1, so id − 1 indexes SURA_NUM_AYAHS.
            assertEquals(QuranUtils.SURA_NUM_AYAHS[sura.getSuraId() - 1], sura.getAyaCount());
        }
        // Index 1 of the list is sura 2.
        Sura baqara = suras.get(1);
        assertEquals("Al-Baqarah", quranUtils.getSuraName(context, 2, false, false));

        // Defaults: transliteration "quran_en_transliteration", translation "none" (no table).
        Aya aya = baqara.getAyas(true).get(254);
        assertEquals(286, baqara.getAyas().size());
        assertEquals(255, aya.getAyaId());
        assertNotNull(aya.getArabicContent());
        assertTrue(aya.getTransliterationContent().startsWith("Allahu la ilaha illa huwa"));
        assertNull(aya.getTranslationContent());

        // A translation script run as QuranTranslationsActivity runs a download, then chosen.
        assertFalse(quranUtils.tableExists("quran_xx_test"));
        // Same columns the app reads a translation from: sura, ayah and text.
        quranUtils.executeQuery("CREATE TABLE quran_xx_test (sura INTEGER, aya INTEGER, text TEXT)");
        quranUtils.executeQuery("INSERT INTO quran_xx_test VALUES (2, 255, 'verse of the throne')");
        assertTrue(quranUtils.tableExists("quran_xx_test"));
        try {
            settings.setQuranTranslationTableName("quran_fr_hamidullah");
            // Ayahs are reloaded with true after each change of table name, so the content
            // reflects the setting just made.
            assertTrue(baqara.getAyas(true).get(254).getTranslationContent().startsWith("Allah! Point de divinité"));
            settings.setQuranTranslationTableName("quran_xx_test");
            assertEquals("verse of the throne", baqara.getAyas(true).get(254).getTranslationContent());
            // The test table has a row only for 2:255, so ayah 1 has no translation.
            assertNull(baqara.getAyas().get(0).getTranslationContent());
        } finally {
            // Settings are shared, so the default is put back even when an assertion fails.
            settings.setQuranTranslationTableName("none");
        }
    }
}
