/*
 * Declares an interface with no members, visible only inside this module.
 */
package com.welnonex.android.analytics

internal interface Builder {

}
