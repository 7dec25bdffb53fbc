/*
 * Detects whether the device maker ships its own autostart manager screen, and builds an explicit
 * Intent that opens that screen. The package and activity names are worked out once from
 * Build.MANUFACTURER, so on other makers the Intent is null.
 */
package com.welnonex.android.utils

import android.content.ComponentName
import android.content.Intent
import android.os.Build

class SystemUtils {
    companion object {
        private const val HUAWEI = "huawei"
        private const val XIAOMI = "xiaomi"

        private val autoStartPackage: String? = when {
            Build.MANUFACTURER.lowercase() == HUAWEI -> "com.huawei.systemmanager"
            Build.MANUFACTURER.lowercase() == XIAOMI -> "com.miui.securitycenter"
            else -> null
        }

        private val autoStartActivity: String? = when {
            Build.MANUFACTURER.lowercase() == HUAWEI -> "com.huawei.systemmanager.optimize.process.ProtectActivity"
            Build.MANUFACTURER.lowercase() == XIAOMI -> "com.miui.permcenter.autostart.AutoStartManagementActivity"
            else -> null
        }

        /**
         * Huawei devices branded google are excluded here, but autoStartPackage ignores the brand,
         * so createAutoStartManagerIntent can still return an Intent when this returns false.
         */
        fun isDeviceWithAutostartManager(): Boolean = (Build.MANUFACTURER.equals(HUAWEI, ignoreCase = true) &&
                !Build.BRAND.equals(
                    "google",
                    ignoreCase = true
                ))
                || Build.MANUFACTURER.equals(XIAOMI, ignoreCase = true)

        /**
         * Returns null unless both names were resolved.
         */
        fun createAutoStartManagerIntent(): Intent? =
            if (autoStartPackage != null && autoStartActivity != null) {
                Intent().apply {
                    component = ComponentName(autoStartPackage, autoStartActivity)
                }
            } else null

    }
}
