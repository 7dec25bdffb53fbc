/*
 * Implements the save-result callback with an empty body, so save status is ignored.
 */
package com.welnonex.android.ui.hvac

import com.welnonex.android.api.GridPointProvider

class HvacScheduleEditNoteSaveCallback : GridPointProvider.SaveHVACIntegrationCallback {
    override fun isSaveSuccess(status: Boolean) {
    }
}
