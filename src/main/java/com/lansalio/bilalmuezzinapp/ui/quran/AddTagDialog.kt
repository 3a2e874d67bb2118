/*
 * Asks for a bookmark tag name and adds it through AddTagDialogPresenter. The presenter is created
 * and bound when the dialog is built and unbound in onDestroy. The dialog closes only after the
 * entered name passes validate.
 */
package com.lansalio.bilalmuezzinapp.ui.quran

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lansalio.bilalmuezzinapp.R
import com.lansalio.bilalmuezzinapp.model.quran.BookmarkModel
import com.lansalio.bilalmuezzinapp.ui.presenter.AddTagDialogPresenter

/**
 * Asks for the name of a new bookmark tag; a blank or taken name is refused.
 */
class AddTagDialog : DialogFragment() {

    private lateinit var presenter: AddTagDialogPresenter
    private lateinit var nameText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        presenter = AddTagDialogPresenter(BookmarkModel(requireContext()))
        presenter.bind(this)
        nameText = EditText(requireContext())
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.quran_add_tag)
            .setView(nameText)
            .setPositiveButton(R.string.action_button_dialog_ok, null)
            .setNegativeButton(R.string.action_dialog_cancel, null)
            .create()
        // The positive button was given no listener because AlertDialog dismisses on any button
        // click. Its click handling is replaced here, once the dialog is shown, because getButton
        // returns null before that; a refused name therefore leaves the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = nameText.text.toString()
                if (presenter.validate(name, -1)) {
                    presenter.addTag(name)
                    dismiss()
                }
            }
        }
        return dialog
    }

    override fun onDestroy() {
        presenter.unbind(this)
        super.onDestroy()
    }

    fun onBlankTagName() {
        // The message appears on the name field itself; nameText exists only once onCreateDialog
        // has run.
        nameText.error = getString(R.string.quran_tag_blank)
    }

    fun onDuplicateTagName() {
        nameText.error = getString(R.string.quran_tag_duplicate)
    }
}
