package com.lansalio.bilalmuezzinapp.data.bookmark

/**
 * A name that bookmarks are filed under.
 */
data class Tag(val id: Long, val name: String)
