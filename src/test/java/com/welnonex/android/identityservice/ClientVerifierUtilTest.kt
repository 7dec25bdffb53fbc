/*
 * Checks ClientVerifierUtil's PKCE helpers: the S256 challenge of a known verifier, the length of
 * a generated verifier, and which verifiers checkCodeVerifier rejects.
 */
package com.welnonex.android.identityservice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientVerifierUtilTest {

    @Test
    fun challengeIsTheS256OfTheVerifierAndBadVerifiersAreRefused() {
        // The example pair of the PKCE specification (RFC 7636, appendix B).
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
            ClientVerifierUtil.deriveCodeVerifierChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))
        // A generated verifier has 86 characters and passes the same check.
        val verifier = ClientVerifierUtil.generateRandomCodeVerifier()
        assertEquals(86, verifier.length)
        ClientVerifierUtil.checkCodeVerifier(verifier)
        // Lengths 5 and 129 fall outside 43 to 128. The 43 '+' signs have an allowed length but
        // use a character outside the allowed set.
        assertThrows(IllegalArgumentException::class.java) { ClientVerifierUtil.checkCodeVerifier("short") }
        assertThrows(IllegalArgumentException::class.java) { ClientVerifierUtil.checkCodeVerifier("a".repeat(129)) }
        assertThrows(IllegalArgumentException::class.java) { ClientVerifierUtil.checkCodeVerifier("+".repeat(43)) }
    }
}
