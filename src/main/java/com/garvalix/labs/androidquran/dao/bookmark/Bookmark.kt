package com.garvalix.labs.androidquran.dao.bookmark

/**
 * A bookmarked page, or aya when sura and ayah are set, with the ids of its tags.
 */
data class Bookmark(
    val id: Long,
    val sura: Int?,
    val ayah: Int?,
    val page: Int,
    val timestamp: Long,
    val tags: List<Long> = emptyList()
)
