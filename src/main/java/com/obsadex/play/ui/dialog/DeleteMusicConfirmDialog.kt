/*
 * A confirmation dialog: the confirm button runs a stored lambda and then dismisses, while cancel
 * only dismisses.
 */
package com.obsadex.play.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obsadex.play.databinding.DialogDeleteMusicConfirmBinding

/** Asks before the selected songs are deleted: confirm runs the listener, either button closes it. */
class DeleteMusicConfirmDialog : DialogFragment() {
    /**
     * Null until setOnConfirmListener is called; confirm then just closes the dialog.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun showDialog(fm: FragmentManager) = show(fm, DeleteMusicConfirmDialog::class.java.simpleName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogDeleteMusicConfirmBinding.inflate(inflater, container, false)
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvConfirm.setOnClickListener {
            // Runs before dismiss, so the listener fires while the dialog is still showing.
            onConfirm?.invoke()
            dismiss()
        }
        return binding.root
    }
}
