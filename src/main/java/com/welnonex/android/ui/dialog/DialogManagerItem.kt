/*
 * Queue entry for DialogManager. It holds either a dialog fragment with its fragment manager and
 * tag, or a plain dialog, and each constructor fills one set and leaves the other null.
 */
package com.welnonex.android.ui.dialog

import androidx.fragment.app.FragmentManager

class DialogManagerItem {
    var dialogFragment: DialogFragment? = null
    var fragmentManager: FragmentManager? = null
    var tag: String? = null
    var dialog: android.app.Dialog? = null

    constructor(dialogFragment: DialogFragment, fragmentManager: FragmentManager, tag: String) {
        this.dialogFragment = dialogFragment
        this.fragmentManager = fragmentManager
        this.tag = tag
    }

    constructor(dialog: android.app.Dialog) {
        this.dialog = dialog
    }
}
