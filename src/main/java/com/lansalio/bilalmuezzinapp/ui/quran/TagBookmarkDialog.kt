package com.lansalio.bilalmuezzinapp.ui.quran

/**
 * The tags of a bookmark; its host is told when a new tag is asked for.
 */
class TagBookmarkDialog {

    interface OnBookmarkTagsUpdateListener {
        fun onAddTagSelected()
    }
}
