// Stand-in for AppUpdater (com.github.javiersantos.appupdater), which no registry serves: how a
// found update is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
