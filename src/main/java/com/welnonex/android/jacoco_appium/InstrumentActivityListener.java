/*
 * Callback interface for notifying the coverage instrumentation that an activity ended.
 */
package com.welnonex.android.jacoco_appium;

public interface InstrumentActivityListener {
    public void onActivityEnd();
}
