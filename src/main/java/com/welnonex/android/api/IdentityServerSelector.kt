package com.welnonex.android.api

import java.util.Locale
import java.util.regex.Pattern

/**
 * A helper class that figures out what the correct Identity Server URL is to be used given a username associated with an Identity Server Environment.
 *
 * @param userNameString The string representing a user name formatted in such as way to point to an Identity Server environment.
 *                       This string generally will take the form ("BaseUserName" "ServerEnvironmentName")
 *
 * @param baseServerUrl format string with a %s placeholder into which the environment part of the host is inserted
 */
class IdentityServerSelector(userNameString: String, val baseServerUrl: String) {

    private val environment: String

    /**
     * Return user name to use for authenticating with identity server, with the
     * environment tag stripped out
     */
    val userName: String

    init {
        // The identity server URL can be dynamically configured.  In order to do so the server name needs to be appended after
        // the base username in the login string separated by space.  There are shortcuts to represent particular servers that the user
        // can select to direct to.

        // Strip the dev server identifier from the user name and place in separate property
        // Dev user name can be followed by one of these suffixes:
        // -m    master deployment
        // -f    feature deployment
        val matcher = userNamePattern.matcher(userNameString)
        val identityDevServer: String
        // For "jane dev 2", group 1 is "jane" and group 2 is "dev 2". A string without a second
        // part keeps the whole string as the user name and gets the default environment.
        if (matcher != null && matcher.matches()) {
            // extract the normal user name and the portion of the string that indicates
            // the server URL is to be used.
            userName = matcher.group(1)!!
            // Strip out blanks (i.e. "dev 2" -> "dev2")
            // also strip out dashes
            // to shorten this to one case arm remove all whitespace and dashes and switch on result
            val identityDevServerBuilder = StringBuilder()
            matcher.group(2)?.let {
                for (c in it.toCharArray()) {
                    // isSpaceChar drops Unicode space separators, so "dev 2" becomes "dev2". Tabs
                    // are not space chars and would stay.
                    if (!Character.isSpaceChar(c)) {
                        identityDevServerBuilder.append(c)
                    }
                }
            }
            identityDevServer = when {
                // Lowercasing with Locale.US keeps the mapping stable under locales such as
                // Turkish, so "DEV-M" still becomes "dev-m".
                identityDevServerBuilder.isNotEmpty() -> identityDevServerBuilder.toString().lowercase(Locale.US)
                else -> ""
            }
        } else {
            userName = userNameString
            identityDevServer = ""
        }
        // Dashes are removed only for this lookup, so "dev-m" and "devm" both select
        // "-dev-master.aws-". Unknown tags fall back to ".".
        environment = when (identityDevServer.replace("-", "")) {
            "dev2" -> "-dev2.aws-"
            "devm" -> "-dev-master.aws-"
            "devf" -> "-dev-feature.aws-"
            "qam" -> "-qa-master.awsqa-"
            "qait" -> "-qa-it.awsqa-"
            "qaperf" -> "-qa-perf.awsqa-"
            "sandbox" -> ".sandbox-"
            else -> {
                "."
            }
        }
    }

    /**
     * The environment fills the %s placeholder in baseServerUrl.
     */
    val serverUrl: String
        get() = String.format(baseServerUrl, if (environment.isNotEmpty()) environment else "")

    val isVpnRequired: Boolean
        get() = !serverUrl.contains("https://identity.")   // every server other than https://identity.* requires vpn


    companion object {
        // Group 2 keeps inner spaces, as in "dev 2". Leading whitespace in the input makes the
        // match fail.
        private val userNamePattern: Pattern = Pattern.compile("^(\\S+)\\s+(\\S.*)$") // Two parts separated by space
    }
}
