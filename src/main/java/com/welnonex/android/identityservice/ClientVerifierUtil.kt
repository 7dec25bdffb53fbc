package com.welnonex.android.identityservice

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.regex.Pattern

/**
 * Generates and checks client verifiers and derives their S256 challenges (PKCE).
 */
class ClientVerifierUtil {
    companion object {
        /**
         * A verifier is 43 to 128 characters of letters, digits and "-._~".
         */
        private const val MIN_CODE_VERIFIER_LENGTH = 43
        private const val MAX_CODE_VERIFIER_LENGTH = 128
        /**
         * 64 random bytes encode to 86 characters.
         */
        private const val DEFAULT_CODE_VERIFIER_ENTROPY = 64
        private val CODE_VERIFIER_PATTERN = Pattern.compile("^[0-9a-zA-Z\\-._~]+$")
        private const val BASE64_FLAGS = Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE

        /**
         * The method of every challenge that deriveCodeVerifierChallenge returns.
         */
        val codeVerifierChallengeMethod: String = AuthorizationRequest.CODE_CHALLENGE_METHOD_S256

        /**
         * Throws IllegalArgumentException when the verifier is too short, too long or holds a
         * character outside the allowed set.
         */
        fun checkCodeVerifier(codeVerifier: String) {
            Preconditions.checkArgument(
                codeVerifier.length >= MIN_CODE_VERIFIER_LENGTH,
                "codeVerifier length is shorter than allowed by the PKCE specification"
            )
            Preconditions.checkArgument(
                codeVerifier.length <= MAX_CODE_VERIFIER_LENGTH,
                "codeVerifier length is longer than allowed by the PKCE specification"
            )
            Preconditions.checkArgument(
                CODE_VERIFIER_PATTERN.matcher(codeVerifier).matches(),
                "codeVerifier string contains illegal characters"
            )
        }

        /**
         * URL-safe base64 of random bytes, without padding.
         */
        fun generateRandomCodeVerifier(): String {
            val randomBytes = ByteArray(DEFAULT_CODE_VERIFIER_ENTROPY)
            SecureRandom().nextBytes(randomBytes)
            return Base64.encodeToString(randomBytes, BASE64_FLAGS)
        }

        /**
         * URL-safe base64, without padding, of the SHA-256 of the verifier's ASCII bytes.
         */
        fun deriveCodeVerifierChallenge(codeVerifier: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
            return Base64.encodeToString(digest, BASE64_FLAGS)
        }
    }
}
