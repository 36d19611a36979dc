package com.obsadex.play.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.obsadex.play.databinding.DialogInstrumentDescBinding
import unnamed.click

/**
 * An instrument's description: its picture ("icon", a drawable id), name ("title") and text
 * ("content"), from the arguments.
 */
class InstrumentDescDialog : DialogFragment() {

    /** Shows the dialog with the arguments that [block] puts in. */
    fun showWithArgs(fm: FragmentManager, block: (Bundle) -> Unit) {
        // The arguments are set before show, so they survive recreation and are read in
        // onCreateView.
        arguments = Bundle().apply(block)
        show(fm, "InstrumentDescDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogInstrumentDescBinding.inflate(inflater, container, false)
        // This throws if the dialog is shown without arguments. A missing "icon" gives 0, and a
        // missing text gives null.
        val args = requireArguments()
        binding.ivIcon.setImageResource(args.getInt("icon"))
        binding.tvTitle.text = args.getString("title")
        binding.tvContent.text = args.getString("content")
        binding.tvClose.click { dismiss() }
        return binding.root
    }
}
