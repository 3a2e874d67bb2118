/*
 * Checks tag names for the add or edit tag dialog against a cached list of tags, and passes add
 * and update requests on to the bookmark model. The cache starts empty and is replaced each time
 * the model's tags observable emits, so validation uses the latest emitted list. The dialog is
 * attached by bind and detached by unbind, and validation reports errors to it only while one is
 * bound.
 */
package com.lansalio.bilalmuezzinapp.ui.presenter

import com.lansalio.bilalmuezzinapp.data.bookmark.Tag
import com.lansalio.bilalmuezzinapp.model.quran.BookmarkModel
import com.lansalio.bilalmuezzinapp.service.Presenter
import com.lansalio.bilalmuezzinapp.ui.quran.AddTagDialog

class AddTagDialogPresenter(private val bookmarkModel: BookmarkModel) : Presenter<AddTagDialog> {

    private var dialog: AddTagDialog? = null
    private var tags: List<Tag> = emptyList()

    init {
        bookmarkModel.tagsObservable.subscribe { tags = it }
    }

    fun validate(tagName: String, tagId: Long): Boolean {
        return when {
            tagName.isBlank() -> {
                dialog?.onBlankTagName()
                false
            }
            // Skipping the tag with the same id lets an edited tag keep its own name: renaming tag
            // 3 from "Fiqh" to "Fiqh" passes, but it fails if tag 5 is already called "Fiqh". The
            // match is exact and case-sensitive, and a blank name has already been rejected above.
            tags.any { it.name == tagName && it.id != tagId } -> {
                dialog?.onDuplicateTagName()
                false
            }
            else -> true
        }
    }

    fun addTag(tagName: String) {
        // The result is not observed here; subscribing only starts the work.
        bookmarkModel.addTagObservable(tagName).subscribe()
    }

    fun updateTag(tag: Tag) {
        bookmarkModel.updateTag(tag).subscribe()
    }

    override fun bind(dialog: AddTagDialog) {
        this.dialog = dialog
    }

    override fun unbind(dialog: AddTagDialog) {
        // The identity check stops a stale dialog's unbind from clearing a newer dialog that has
        // already been bound.
        if (this.dialog === dialog) this.dialog = null
    }

}
