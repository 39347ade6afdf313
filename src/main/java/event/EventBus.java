/*
 * Keeps each registered object with its one-parameter @Subscribe methods, found by reflection, and
 * delivers a posted event to each such method whose parameter type accepts it, on the main thread.
 * Delivery follows registration order, and a handler may register or unregister objects during
 * delivery because delivery runs over a copy of the map.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bus.Subscribe;

/**
 * The app's one publish/subscribe bus. register() finds the subscriber's @Subscribe methods;
 * post() calls each one whose parameter type accepts the event, on the main thread (at once when
 * posted there, otherwise handed to it).
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * Insertion order makes delivery follow the order of registration.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same object changes nothing, so its methods are not added
        // again.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // Superclasses are walked and private methods opened up, so inherited and non-public
        // handlers count too.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (this) {
            // The copy lets handlers change the registrations mid-delivery; an object registered
            // meanwhile misses this event.
            snapshot = new LinkedHashMap<>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            for (Method method : entry.getValue()) {
                // A subscriber unregistered by an earlier handler of this event gets no more.
                if (method.getParameterTypes()[0].isInstance(event) && isRegistered(entry.getKey())) {
                    invoke(entry.getKey(), method, event);
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // A handler's RuntimeException is rethrown unwrapped, on the main thread; any other
            // throwable comes wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
