/*
 * Lets a screen expose its DialogManager through a shared interface.
 */
package com.welnonex.android.ui.activity

import com.welnonex.android.ui.dialog.DialogManager

interface DialogQuenue {
    val dialogManager: DialogManager
}
