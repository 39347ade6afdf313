/*
 * Checks the event bus. A registered object's @Subscribe method receives only events of its
 * parameter type, and nothing once it is unregistered. Events posted from another thread wait on
 * the main looper until its queue runs.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import bus.Subscribe;
import event.DataChangeEvent;
import event.EventBus;
import event.LockPrivateEvent;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static class Subscriber {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onLock(LockPrivateEvent event) {
            received.add(event);
        }
    }

    @Test
    public void deliversToRegisteredSubscribersOfTheEventsTypeOnly() {
        Subscriber subscriber = new Subscriber();
        // The subscriber is registered through getInstance and the event is posted through
        // getDefault. The count of 1 therefore needs both to reach the same subscribers.
        EventBus.getInstance().register(subscriber);
        EventBus.getDefault().post(new LockPrivateEvent());
        // A DataChangeEvent matches no method of Subscriber, so it leaves the count at 1.
        EventBus.getInstance().post(new DataChangeEvent());
        assertEquals(1, subscriber.received.size());

        EventBus.getInstance().unregister(subscriber);
        EventBus.getInstance().post(new LockPrivateEvent());
        assertEquals(1, subscriber.received.size());
    }

    @Test
    public void anEventPostedOffTheMainThreadArrivesOnIt() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getInstance().register(subscriber);
        Thread poster = new Thread(() -> EventBus.getInstance().post(new LockPrivateEvent()));
        poster.start();
        poster.join();
        // The poster thread has finished, yet nothing is delivered until the main looper's queue
        // is run.
        assertEquals(0, subscriber.received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.received.size());
        // The bus outlives this test, so the subscriber is removed to keep later posts from
        // reaching it.
        EventBus.getInstance().unregister(subscriber);
    }
}
