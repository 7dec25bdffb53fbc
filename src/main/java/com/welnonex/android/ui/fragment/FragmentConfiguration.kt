/*
 * Contract for a fragment that sets its own action bar title.
 */
package com.welnonex.android.ui.fragment

interface FragmentConfiguration {
    fun showActionBarTitle()
}
