package com.lansalio.bilalmuezzinapp.models.quran;

import java.util.List;

/**
 * Root of quran_pdf_details.json: {"quranPdfDetail": [...]}, one entry per mushaf edition.
 */
public class QuranPdfDetails {

    private List<QuranPdfDetail> quranPdfDetail;

    public List<QuranPdfDetail> getQuranPdfDetail() {
        return quranPdfDetail;
    }

    public void setQuranPdfDetail(List<QuranPdfDetail> quranPdfDetail) {
        this.quranPdfDetail = quranPdfDetail;
    }
}
