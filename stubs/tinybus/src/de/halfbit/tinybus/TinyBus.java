// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: a small reflective event
// bus, one per Context. Events go to @Subscribe methods whose parameter class is exactly the
// event's class, always on the main thread; @Produce methods feed newly registered subscribers.
package de.halfbit.tinybus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TinyBus implements Bus {

    private static final Map<Context, TinyBus> BUSES = new WeakHashMap<>();
    private static final Map<Class<?>, List<Method>> SUBSCRIBERS_CACHE = new HashMap<>();
    private static final Map<Class<?>, List<Method>> PRODUCERS_CACHE = new HashMap<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Registered objects in registration order (identity keys), with their subscriber methods.
    private final List<Object> registered = new ArrayList<>();
    private final Map<Class<? extends Wireable>, Wireable> wireables = new LinkedHashMap<>();

    private TinyBus(Context context) {
        this.context = context;
    }

    /** Returns the bus of this context, creating it on first use. */
    public static TinyBus from(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        synchronized (BUSES) {
            TinyBus bus = BUSES.get(context);
            if (bus == null) {
                bus = new TinyBus(context);
                BUSES.put(context, bus);
            }
            return bus;
        }
    }

    @Override
    public void register(final Object obj) {
        if (obj == null) throw new NullPointerException("object to register is null");
        final List<Object> producersOwners;
        synchronized (this) {
            if (indexOf(obj) >= 0) {
                throw new IllegalArgumentException("Object already registered: " + obj);
            }
            producersOwners = new ArrayList<>(registered);
            registered.add(obj);
        }
        final List<Method> subscribers = subscriberMethods(obj.getClass());
        if (subscribers.isEmpty() || producersOwners.isEmpty()) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                deliverProduced(obj, subscribers, producersOwners);
            }
        });
    }

    @Override
    public void unregister(Object obj) {
        if (obj == null) throw new NullPointerException("object to unregister is null");
        synchronized (this) {
            int index = indexOf(obj);
            if (index < 0) {
                throw new IllegalArgumentException("Object was not registered: " + obj);
            }
            registered.remove(index);
        }
    }

    @Override
    public synchronized boolean hasRegistered(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public void post(final Object event) {
        if (event == null) return; // nothing to deliver
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    @Override
    public void wire(Wireable wireable) {
        if (wireable == null) throw new NullPointerException("wireable is null");
        synchronized (this) {
            if (wireables.containsKey(wireable.getClass())) {
                throw new IllegalArgumentException("Wireable of this class already wired: "
                        + wireable.getClass().getName());
            }
            wireables.put(wireable.getClass(), wireable);
        }
        wireable.attach(this, context);
        register(wireable);
    }

    @Override
    public Wireable unwire(Class<? extends Wireable> wireableClass) {
        Wireable wireable;
        synchronized (this) {
            wireable = wireables.remove(wireableClass);
        }
        if (wireable != null) {
            if (hasRegistered(wireable)) unregister(wireable);
            wireable.detach();
        }
        return wireable;
    }

    @Override
    public synchronized boolean hasWireable(Class<? extends Wireable> wireableClass) {
        return wireables.containsKey(wireableClass);
    }

    // ---- delivery ----

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private void dispatch(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(registered);
        }
        Class<?> eventClass = event.getClass();
        for (Object target : targets) {
            // Skip objects unregistered by an earlier subscriber of this same event.
            if (!hasRegistered(target)) continue;
            for (Method method : subscriberMethods(target.getClass())) {
                if (method.getParameterTypes()[0] == eventClass) {
                    invoke(method, target, event);
                }
            }
        }
    }

    private void deliverProduced(Object subscriber, List<Method> subscribers, List<Object> owners) {
        for (Method subscriberMethod : subscribers) {
            Class<?> eventClass = subscriberMethod.getParameterTypes()[0];
            for (Object owner : owners) {
                if (!hasRegistered(owner) || !hasRegistered(subscriber)) continue;
                for (Method producer : producerMethods(owner.getClass())) {
                    Class<?> returned = producer.getReturnType();
                    if (!returned.isAssignableFrom(eventClass) && !eventClass.isAssignableFrom(returned)) {
                        continue;
                    }
                    Object event = invoke(producer, owner);
                    if (event != null && event.getClass() == eventClass) {
                        invoke(subscriberMethod, subscriber, event);
                    }
                }
            }
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private int indexOf(Object obj) {
        for (int i = 0; i < registered.size(); i++) {
            if (registered.get(i) == obj) return i;
        }
        return -1;
    }

    // ---- reflection ----

    private static List<Method> subscriberMethods(Class<?> type) {
        synchronized (SUBSCRIBERS_CACHE) {
            List<Method> methods = SUBSCRIBERS_CACHE.get(type);
            if (methods == null) {
                methods = findAnnotated(type, Subscribe.class, 1);
                SUBSCRIBERS_CACHE.put(type, methods);
            }
            return methods;
        }
    }

    private static List<Method> producerMethods(Class<?> type) {
        synchronized (PRODUCERS_CACHE) {
            List<Method> methods = PRODUCERS_CACHE.get(type);
            if (methods == null) {
                methods = findAnnotated(type, Produce.class, 0);
                PRODUCERS_CACHE.put(type, methods);
            }
            return methods;
        }
    }

    /**
     * Annotated methods of the class and its superclasses. An overridden method is kept once
     * (the most derived one), as invoking it dispatches virtually anyway.
     */
    private static List<Method> findAnnotated(Class<?> type,
            Class<? extends java.lang.annotation.Annotation> annotation, int paramCount) {
        Map<String, Method> found = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation) || method.isBridge()) continue;
                if (Modifier.isStatic(method.getModifiers())) continue;
                if (method.getParameterTypes().length != paramCount) {
                    throw new IllegalArgumentException("@" + annotation.getSimpleName() + " method "
                            + method + " must have " + paramCount + " parameter(s)");
                }
                if (paramCount == 0 && method.getReturnType() == void.class) {
                    throw new IllegalArgumentException("@Produce method " + method + " returns nothing");
                }
                String key = method.getName() + "(" + (paramCount == 1
                        ? method.getParameterTypes()[0].getName() : "") + ")";
                if (Modifier.isPrivate(method.getModifiers())) key = c.getName() + "#" + key;
                if (!found.containsKey(key)) {
                    method.setAccessible(true);
                    found.put(key, method);
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }
}
