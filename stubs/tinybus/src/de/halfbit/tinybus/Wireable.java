// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: base of objects that are
// wired to a bus, get started with the bus and its context, and stopped when unwired.
package de.halfbit.tinybus;

import android.content.Context;

public abstract class Wireable {

    protected Bus bus;
    protected Context context;

    final void attach(Bus bus, Context context) {
        this.bus = bus;
        this.context = context;
        onStart();
    }

    final void detach() {
        onStop();
        this.bus = null;
        this.context = null;
    }

    /** Called when wired; bus and context are set. */
    protected abstract void onStart();

    /** Called when unwired, before bus and context are cleared. */
    protected abstract void onStop();
}
