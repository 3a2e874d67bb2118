/*
 * Pairs the rows to display with a lookup of Tag objects by Long key.
 */
package com.garvalix.labs.androidquran.dao.bookmark

import com.lansalio.bilalmuezzinapp.data.bookmark.Tag
import com.lansalio.bilalmuezzinapp.ui.model.quran.QuranRow

data class BookmarkResult(
    val rows: List<QuranRow>,
    val tagMap: Map<Long, Tag>
)
