package com.lansalio.bilalmuezzinapp.data.bookmark

/**
 * A mushaf page read, with when.
 */
data class RecentPage(val page: Int, val timestamp: Long)
