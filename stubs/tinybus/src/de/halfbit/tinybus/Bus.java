// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: the event bus interface
// the app codes against; TinyBus implements it.
package de.halfbit.tinybus;

public interface Bus {

    /** Adds the object's @Subscribe and @Produce methods to the bus. */
    void register(Object obj);

    /** Removes the object from the bus; it receives no further events. */
    void unregister(Object obj);

    boolean hasRegistered(Object obj);

    /** Delivers the event on the main thread to subscribers of exactly its class. */
    void post(Object event);

    /** Starts the wireable (it may post events) and registers it on the bus. */
    void wire(Wireable wireable);

    /** Stops and removes the wired instance of that class; returns it, or null if none. */
    Wireable unwire(Class<? extends Wireable> wireableClass);

    boolean hasWireable(Class<? extends Wireable> wireableClass);
}
