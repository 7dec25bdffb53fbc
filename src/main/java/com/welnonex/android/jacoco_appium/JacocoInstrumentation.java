/*
 * Runs as an Android instrumentation that launches the app's launch screen, then writes JaCoCo
 * coverage data to a file once an activity reports it has ended. onCreate reads an optional
 * "coverageFile" argument, builds the launch intent and calls start(), which runs onStart on a
 * separate instrumentation thread. onStart starts the activity synchronously and registers a
 * receiver for the start-coverage action. When that broadcast arrives, the receiver sets this
 * instrumentation as the listener on the app's current BaseActivity and registers an
 * EndEmmaBroadcast on it. onActivityEnd then pulls execution data from the JaCoCo runtime by
 * reflection and writes it to the chosen path.
 */
package com.welnonex.android.jacoco_appium;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.welnonex.android.GridPointApplication;
import com.welnonex.android.ui.activity.BaseActivity;
import com.welnonex.android.ui.activity.LaunchActivity;
import com.welnonex.android.utils.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JacocoInstrumentation extends Instrumentation implements InstrumentActivityListener {

    /**
     * Sending a broadcast with this action triggers the receiver registered in onStart, which
     * hooks the current activity.
     */
    public static String START_COVERAGE_BROADCAST_ACTION_NAME = "com.welnonex.android.start_coverage";
    public static String TAG = "JacocoInstrumentation:";

    private Intent mIntent;

    /**
     * Set from the "coverageFile" argument; it stays null when no arguments or no such key are
     * given, and then the timestamped default path is used.
     */
    private String mCoverageFilePath;

    /**
     * Reassigned on each getCoverageFilePath call, so each default report gets a fresh
     * millisecond-stamped name.
     */
    private static String DEFAULT_COVERAGE_FILE_PATH;


    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (arguments != null) {
            mCoverageFilePath = arguments.getString("coverageFile");
        }
        //target context is the mobile app context.
        mIntent = new Intent(getTargetContext(), LaunchActivity.class);
        // The intent is started from the instrumentation rather than from an activity, so it
        // carries FLAG_ACTIVITY_NEW_TASK.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Instrumentation.start() creates a new thread that calls onStart, so the launch below
        // does not block onCreate.
        start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Prepare a looper for this instrumentation thread.
        Looper.prepare();

        // Blocks until the launched activity is running; the cast assumes the intent resolves to
        // LaunchActivity.
        LaunchActivity activity = (LaunchActivity) startActivitySync(mIntent);

        MainActivityBroadCastReceiver receiver = new MainActivityBroadCastReceiver();
        // Registered on the instrumentation's own context (getContext), not on the target app's
        // context.
        getContext().registerReceiver(receiver, new IntentFilter(START_COVERAGE_BROADCAST_ACTION_NAME));
        AppLogger.d(TAG, "registered activity broadcast to listen event");

    }

    private String getCoverageFilePath() {

        DEFAULT_COVERAGE_FILE_PATH = "/sdcard/Download/coverage_"+System.currentTimeMillis()+".ec";

        File file = new File(DEFAULT_COVERAGE_FILE_PATH);
        // A creation failure is only printed; the report step still tries to open the returned
        // path.
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AppLogger.d(TAG,"overage file path "+file.getPath());

        // An explicit argument wins over the default, but the default file is still created above
        // either way.
        return mCoverageFilePath == null ? DEFAULT_COVERAGE_FILE_PATH : mCoverageFilePath;
    }

    private void generateCoverageReport(){

        String coverageFilePath = getCoverageFilePath();
        AppLogger.d(TAG, "report generating process start....report path is " + coverageFilePath);
        OutputStream out = null;
        try {
            // Append is false, so writing to an existing path replaces its contents.
            out = new FileOutputStream(coverageFilePath, false);
            // Reflection lets this compile without the JaCoCo agent; when RT is not on the
            // classpath, the exception is caught and logged below.
            Object agent = Class.forName("org.jacoco.agent.rt.RT").getMethod("getAgent").invoke(null);
            // Passing false to getExecutionData keeps the counters, so each later report still
            // includes earlier coverage.
            out.write((byte[]) agent.getClass().getMethod("getExecutionData", boolean.class)
                    .invoke(agent, false));
        } catch (Exception e) {
            AppLogger.e(TAG, "error to generate a report ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                    AppLogger.d(TAG, "report generated successfully ");
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.e(TAG, "error to close filestream ", e);
                }
            }
        }
    }

    public class MainActivityBroadCastReceiver extends BroadcastReceiver {

        /**
         * The action the current activity is hooked to listen for once coverage is started.
         */
        private String EMMA_ACTION_NAME = "com.welnonex.android.END_EMMA";

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.d(TAG, "received activity broadcast event");
            // Let the current activity report back to this instrumentation when it ends.
            EndEmmaBroadcast endEmmaBroadcast = new EndEmmaBroadcast();
            endEmmaBroadcast.setInstrumentActivityListener(JacocoInstrumentation.this);

            // Assumes the app's current activity is a BaseActivity, so it can take the listener
            // and register the end receiver.
            BaseActivity activity = (BaseActivity) GridPointApplication.Companion.getInstance().getCurrentActivity();
            activity.setInstrumentActivityListener(JacocoInstrumentation.this);
            activity.registerReceiver(endEmmaBroadcast, new IntentFilter(EMMA_ACTION_NAME));
        }
    }

    @Override
    public void onActivityEnd() {
        generateCoverageReport();
        AppLogger.d(TAG, "onActivityFinished()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "onDestroy");
    }
}
