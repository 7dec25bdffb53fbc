/*
 * Checks how the portal and identity selectors split a typed user name into the name and an
 * environment suffix, and fill the URL template's %s with text chosen by that suffix.
 */
package com.welnonex.android.api

import org.junit.Assert.assertEquals
import org.junit.Test

class ServerSelectorTest {

    @Test
    fun environmentSuffixIsStrippedFromUserNameAndSelectsHost() {
        // Only the first word stays as the user name; "Dev-M" puts "-dev-master.aws-" into %s.
        val portal = ServerSelector("jane Dev-M", "https://ems%sexample/", null)
        assertEquals("jane", portal.userName)
        assertEquals("https://ems-dev-master.aws-example/", portal.serverUrl)

        val identity = IdentityServerSelector("jane qa perf", "https://identity%sexample/")
        assertEquals("jane", identity.userName)
        assertEquals("https://identity-qa-perf.awsqa-example/", identity.serverUrl)
    }

    @Test
    fun plainOrUnknownEnvironmentGetsDefaultHost() {
        assertEquals("https://ems.example/", ServerSelector("jane", "https://ems%sexample/", null).serverUrl)
        // An unknown suffix is still stripped, and %s gets the same "." a bare name gets.
        val unknown = IdentityServerSelector("jane nowhere", "https://identity%sexample/")
        assertEquals("jane", unknown.userName)
        assertEquals("https://identity.example/", unknown.serverUrl)
    }
}
