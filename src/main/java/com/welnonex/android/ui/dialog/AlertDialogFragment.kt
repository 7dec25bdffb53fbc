/*
 * Builds a simple alert dialog from fragment arguments and reports button presses on the TinyBus
 * of the application context. createInstance packs a tag, title, message and button bit mask into
 * the arguments, and onCreateDialog reads them back. Each button dismisses the dialog, then posts
 * an AlertDialogEvent with the tag, so subscribers tell dialogs apart by tag.
 */
package com.welnonex.android.ui.dialog

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.welnonex.android.GridPointApplication
import com.welnonex.android.R
import de.halfbit.tinybus.TinyBus

class AlertDialogFragment : androidx.fragment.app.DialogFragment() {

    /**
     * Posted when a button is pressed; button holds one of the ID_ constants.
     */
    class AlertDialogEvent(
        val tag: String,
        val button: Int
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialogTag = arguments!!.getString(ARG_TAG)
        val dialogTitle = arguments!!.getString(ARG_TITLE)
        val dialogMessage = arguments!!.getString(ARG_MESSAGE)
        val dialogButtons = arguments!!.getInt(ARG_BUTTONS)

        val context = requireActivity().applicationContext
        val tinyBus = TinyBus.from(context)
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(dialogTitle)
            .setMessage(dialogMessage)

        /**
         * The flags are checked in order, and each later one calls setPositiveButton again. With
         * YES_NO and CLOSE both set, Close replaces Yes while No stays.
         */
        if (dialogButtons and BUTTON_YES_NO != 0) {
            builder.setPositiveButton(R.string.yes_title) { dialogInterface, _ ->
                dialogInterface.dismiss()
                tinyBus.post(AlertDialogEvent(dialogTag!!, ID_YES))
            }.setNegativeButton(R.string.no_title) { dialogInterface, _ ->
                dialogInterface.dismiss()
                tinyBus.post(AlertDialogEvent(dialogTag!!, ID_NO))
            }
        }

        if (dialogButtons and BUTTON_CLOSE != 0) {
            builder.setPositiveButton(R.string.close) { dialogInterface, _ ->
                dialogInterface.dismiss()
                tinyBus.post(AlertDialogEvent(dialogTag!!, ID_CLOSE))
            }
        }

        if (dialogButtons and BUTTON_OK != 0) {
            // OK posts ID_CLOSE, the same id as the Close button.
            builder.setPositiveButton(R.string.ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                tinyBus.post(AlertDialogEvent(dialogTag!!, ID_CLOSE))
            }
        }

        return builder.create()
    }

    /**
     * Shows the dialog under the tag from its arguments, which is the same tag carried by the
     * events it posts.
     */
    fun show(fragmentManager: FragmentManager) {
        val tag = arguments!!.getString(ARG_TAG)
        this.show(fragmentManager, tag)
    }

    companion object {
        /**
         * BUTTON_ values are combined into the mask, while the ID_ values name the pressed button
         * in events.
         */
        val BUTTON_YES_NO: Int = 1 shl 0
        val BUTTON_CLOSE: Int = 1 shl 2
        val BUTTON_OK: Int = 1 shl 3
        val ID_YES: Int = 1 shl 0
        val ID_NO: Int = 1 shl 1
        val ID_CLOSE: Int = 1 shl 2
        private val ARG_TITLE = "dlg_title"
        private val ARG_MESSAGE = "dlg_message"
        private val ARG_BUTTONS = "dlg_buttons"
        private val ARG_TAG = "dlg_tag"

        /**
         * Resolves the title and message ids through the application resources, then hands the
         * strings to the string overload.
         */
        fun createInstance(
            tag: String,
            title: Int,
            message: Int,
            buttons: Int
        ): AlertDialogFragment {
            val resources = GridPointApplication.getInstance().resources
            val titleString = resources.getString(title)
            val messageString = resources.getString(message)
            return createInstance(tag, titleString, messageString, buttons)
        }

        fun createInstance(
            tag: String,
            title: String?,
            message: String,
            buttons: Int
        ): AlertDialogFragment {
            val args = Bundle()
            args.putString(ARG_TAG, tag)
            args.putString(ARG_TITLE, title)
            args.putString(ARG_MESSAGE, message)
            args.putInt(ARG_BUTTONS, buttons)
            return AlertDialogFragment().apply {
                arguments = args
            }
        }
    }
}
