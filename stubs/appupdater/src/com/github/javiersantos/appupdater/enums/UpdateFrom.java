// Stand-in for AppUpdater (com.github.javiersantos.appupdater), which no registry serves: the
// store that is asked for the latest version.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
