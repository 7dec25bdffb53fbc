/*
 * Works out the login name and the server URL from what the user typed. An optional environment
 * tag after the name selects a host fragment, which is put into the base URL format; isVpnRequired
 * then decides from the resulting URL.
 */
package com.welnonex.android.api

import java.util.Locale
import java.util.regex.Pattern

internal class ServerSelector(userNameString: String, val baseServerUrl: String, private val defEnv: String?) {

    val userName: String
    
    val serverUrl: String
        get() {
            // baseServerUrl is a format string whose placeholder receives the environment host
            // fragment.
            val parameters = arrayOf<Any>(if (environment.isNotEmpty()) environment else "")
            return String.format(baseServerUrl, *parameters)
        }

    fun isVpnRequired(): Boolean {
         val url = serverUrl
         if (url.contains("https://ems.")) {
             return false
         }
              

         return true
     }

    
    private val environment: String

    init {
        val matcher = userNamePattern.matcher(userNameString)
        var env: String

        // The pattern needs a name with no spaces, then whitespace, then a tag. For example,
        // 'user1 QA M' gives the name 'user1' and the env 'qam'. Otherwise the whole input is the
        // name and defEnv applies.
        if (matcher != null && matcher.matches()) {
            userName = matcher.group(1)

            val sb = StringBuilder()
            val suffix: String? = matcher.group(2)
            suffix?.indices?.forEach { index ->
                val c = suffix[index]
                if (!Character.isSpaceChar(c)) {
                    sb.append(c)
                }
            }
            if (sb.isNotEmpty()) {
                env = sb.toString()
                env = env.lowercase(Locale.ROOT)

            } else {
                env = ""
            }

        } else {
            userName = userNameString
            env = defEnv?.lowercase(Locale.ROOT) ?: ""
        }

        // Hyphens are dropped so 'dev-2' and 'dev2' select the same entry; unknown tags fall back
        // to '.'.
        env = env.replace("-", "")

        // Host fragment inserted into the base server URL for the selected environment
        environment = when (env) {
            "dev2" -> "-dev2.aws-"
            "devm" -> "-dev-master.aws-"
            "devf" -> "-dev-feature.aws-"
            "qaperf" -> "-qa-perf.awsqa-"
            "qam" -> "-qa-master.awsqa-"
            "qait" -> "-qa-it.awsqa-"
            "sandbox" -> ".sandbox-"
            "" -> "."
            else -> "."
        }
    }

    companion object {
        private val userNamePattern = Pattern.compile("^(\\S+)\\s+(\\S.*)$")
    }
}
