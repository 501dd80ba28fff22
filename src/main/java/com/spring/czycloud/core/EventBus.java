/*
 * Keeps a process-wide table from event keys to Event objects, each holding its own listener list.
 * Callers reach the single bus through getInstance, call register to get or create the Event for a
 * key, and subscribe listeners on it. post looks the key up and hands the data to every listener
 * of that Event in subscription order. Posting to a key that was never registered does nothing.
 */
package com.spring.czycloud.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {

    /**
     * Static, so every EventBus instance, not only the singleton, shares this one table.
     */
    private static Map<String, Event> subscribers = new ConcurrentHashMap<>();


    public static EventBus getInstance() {
        // The nested holder class builds the instance lazily, the first time getInstance touches
        // it.
        return Factory.INSTANCE;
    }

    static class Factory {
        static EventBus INSTANCE = new EventBus();
    }

    public Event register(String eventKey) {
        // Get-then-create: repeated registration of one key returns the same Event, so its
        // listeners are kept.
        Event event = subscribers.get(eventKey);
        if (event == null) {
            event = new Event();
            subscribers.put(eventKey, event);
        }
        return event;
    }

    public <T> void post(String eventKey, T t) {
        Event event = subscribers.get(eventKey);
        if (event != null) {
            // Listeners run on the caller's thread, one after another.
            event.execute(eventKey, t);
        }
    }

    public static class Event {

        private List<EventListener> listeners = new ArrayList<>();

        public void subscribe(EventListener eventListener) {
            listeners.add(eventListener);
        }

        public void unsubscribe(EventListener eventListener) {
            listeners.remove(eventListener);
        }

        public void execute(String eventKey, Object data) {
            // A listener that subscribes or unsubscribes during this loop changes the list while
            // it is being iterated.
            for (EventListener eventListener : listeners) {
                eventListener.onNext(eventKey, data);
            }
        }

    }


    public interface EventListener<T> {
        void onNext(String eventKey, T t);
    }

}
