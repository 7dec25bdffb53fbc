/*
 * Declares a final class with no body and an implicit no-argument constructor, visible only inside
 * this module.
 */
package com.welnonex.android.analytics

internal class ContentEventBuilder
