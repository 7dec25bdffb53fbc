// Stand-in for TinyBus's ConnectivityWire (de.halfbit.tinybus.wires), which no registry serves:
// while wired it listens to connectivity broadcasts and posts a ConnectionEvent (of the class
// given to the constructor) with the connected state; it also produces the current state.
package de.halfbit.tinybus.wires;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.halfbit.tinybus.Produce;
import de.halfbit.tinybus.Wireable;

import java.lang.reflect.Constructor;

public class ConnectivityWire extends Wireable {

    /** Connectivity state: whether the device has a connected network. */
    public static class ConnectionEvent {
        private final boolean connected;

        public ConnectionEvent(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }

        @Override
        public String toString() {
            return "ConnectionEvent{connected=" + connected + "}";
        }
    }

    private final Constructor<? extends ConnectionEvent> eventConstructor;
    private BroadcastReceiver receiver;

    public ConnectivityWire(Class<? extends ConnectionEvent> eventClass) {
        try {
            eventConstructor = eventClass.getConstructor(boolean.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(eventClass.getName()
                    + " needs a public constructor taking the connected state (boolean)", e);
        }
    }

    @Override
    protected void onStart() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (bus != null) bus.post(createEvent(isConnected()));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** The current state, handed to subscribers that register while this wire is wired. */
    @Produce
    public ConnectionEvent produceConnectionEvent() {
        return context == null ? null : createEvent(isConnected());
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private ConnectionEvent createEvent(boolean connected) {
        try {
            return eventConstructor.newInstance(connected);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + eventConstructor.getDeclaringClass(), e);
        }
    }
}
