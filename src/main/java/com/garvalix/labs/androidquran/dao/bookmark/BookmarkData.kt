/*
 * Holds tags, bookmarks and recent pages for Moshi's generated JSON adapter, and each list
 * defaults to empty when its key is absent.
 */
package com.garvalix.labs.androidquran.dao.bookmark

import com.lansalio.bilalmuezzinapp.data.bookmark.RecentPage
import com.lansalio.bilalmuezzinapp.data.bookmark.Tag
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkData(
    val tags: List<Tag> = emptyList(),
    val bookmarks: List<Bookmark> = emptyList(),
    val recentPages: List<RecentPage> = emptyList()
)
