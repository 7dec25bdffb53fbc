package com.welnonex.android

import android.widget.TabHost
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Lets the framework's own TabHost and TabSpec run (registered in robolectric.properties):
 * Robolectric's default shadows find the TabWidget only through an activity and never add tab
 * indicators to it, so screens that set up their tabs in a fragment's onCreateView fail under
 * the host.
 */
@Implements(TabHost::class)
class RealTabHost : ShadowViewGroup()

@Implements(TabHost.TabSpec::class)
class RealTabSpec
