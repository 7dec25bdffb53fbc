package com.welnonex.android.ui.menu

/**
 * Fragments opened from the drawer report whether back navigation may return to them.
 */
interface DrawerItemFragment {
    /*
    boolean isPermanent
    When true, this means this particular fragment is considered 'permanent'
    and the back button should not return to it.
     */
    fun isPermanent(): Boolean
}
