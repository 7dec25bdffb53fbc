package com.welnonex.android.jacoco_appium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnonex.android.utils.AppLogger;

/**
 * Receives the end-coverage broadcast and tells the listener, which then writes the coverage
 * report.
 */
public class EndEmmaBroadcast extends BroadcastReceiver {

    private InstrumentActivityListener listener;

    public void setInstrumentActivityListener(InstrumentActivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d(JacocoInstrumentation.TAG, "received end coverage broadcast");
        // Without a listener the broadcast is ignored.
        if (listener != null) {
            listener.onActivityEnd();
        }
    }
}
