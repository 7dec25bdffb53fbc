// Stand-in for AppUpdater (com.github.javiersantos.appupdater), which no registry serves. It
// compares the installed version with the one the store reports; this stand-in has no store to
// ask, so no newer version is ever found and start() shows nothing.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    private final Context context;
    private Display display = Display.DIALOG;
    private UpdateFrom updateFrom = UpdateFrom.GOOGLE_PLAY;
    private int contentOnUpdateAvailable;
    private int buttonUpdate;
    private int buttonDismiss;
    private int buttonDoNotShowAgain;
    private DialogInterface.OnClickListener doNotShowAgainClickListener;
    private boolean cancelable = true;
    private AlertDialog dialog;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int textResource) {
        this.contentOnUpdateAvailable = textResource;
        return this;
    }

    public AppUpdater setButtonUpdate(int textResource) {
        this.buttonUpdate = textResource;
        return this;
    }

    public AppUpdater setButtonDismiss(int textResource) {
        this.buttonDismiss = textResource;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(int textResource) {
        this.buttonDoNotShowAgain = textResource;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgainClickListener(DialogInterface.OnClickListener listener) {
        this.doNotShowAgainClickListener = listener;
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Checks for a newer version and, when one is found, shows it as configured. */
    public void start() {
        String installed = installedVersion();
        String latest = latestStoreVersion();
        if (installed == null || latest == null || !isNewer(latest, installed)) return;
        // Any other Display shows nothing in this stub, while the library shows a snackbar or a
        // notification for those choices.
        if (display == Display.DIALOG) showDialog();
    }

    /** Dismisses the update dialog if it is showing. */
    public void stop() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version the store lists; no store is reachable from this stand-in, so none is known. */
    private String latestStoreVersion() {
        return null;
    }

    private static boolean isNewer(String candidate, String current) {
        String[] a = candidate.split("\\D+");
        String[] b = current.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        // A text left at 0 leaves out that message or button here; the library falls back to its
        // own default texts.
        if (contentOnUpdateAvailable != 0) builder.setMessage(contentOnUpdateAvailable);
        if (buttonUpdate != 0) {
            builder.setPositiveButton(buttonUpdate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    openStore();
                }
            });
        }
        if (buttonDismiss != 0) builder.setNegativeButton(buttonDismiss, null);
        if (buttonDoNotShowAgain != 0) {
            builder.setNeutralButton(buttonDoNotShowAgain, doNotShowAgainClickListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    private void openStore() {
        // This stub opens only the Play Store listing; for the other update sources the library
        // opens their own update page.
        if (updateFrom != UpdateFrom.GOOGLE_PLAY) return;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
