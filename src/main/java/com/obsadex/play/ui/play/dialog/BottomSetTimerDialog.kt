package com.obsadex.play.ui.play.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.obsadex.play.ui.dialog.TimerChooseDialog

/** The player page's sleep-timer sheet: the timer chooser, kept by the fragment manager. */
class BottomSetTimerDialog : DialogFragment() {
    /**
     * Building the dialog here lets the fragment manager recreate it together with the activity.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = TimerChooseDialog(requireActivity())
}
