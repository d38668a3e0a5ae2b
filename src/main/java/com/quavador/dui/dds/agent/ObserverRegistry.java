/*
 * Keeps observers per topic in two maps, topic to observers and observer to topics, updated
 * together under the registry's lock. addObserver tells the listener when a topic gains its first
 * observer. removeObserver detaches one observer from all its topics and then reports each topic
 * left empty. The listener is called without a null check, so setListener has to run before the
 * first add.
 */
package com.quavador.dui.dds.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The purpose of this class is to collect all observers and notify the first
 * observer attaching and the last observer detaching for a certain topic.
 */
public class ObserverRegistry<E> {

    private ConcurrentHashMap<String, ArrayList<E>> observersByTopic = new ConcurrentHashMap<String, ArrayList<E>>();

    /**
     * Reverse index that lets removeObserver visit only the observer's own topics.
     */
    private WeakHashMap<E, ArrayList<String>> topicsByObserver = new WeakHashMap<E, ArrayList<String>>();

    ObserverListener listener;

    public static interface ObserverListener {
        public void onFirstObserverAttached(String topic);
        public void onNoObserverAttached(String topic);
    }

    public synchronized void setListener(ObserverListener listener) {
        this.listener = listener;
    }

    public synchronized void addObserver(String topic, E observer) {
        String newTopic = null;

        ArrayList<E> observers = observersByTopic.get(topic);
        // A missing or emptied list counts as a new topic, so adding again after all observers
        // left fires onFirstObserverAttached again.
        if (observers == null || observers.size() == 0) {
            if (observers == null) {
                observers = new ArrayList<E>();
            }
            newTopic = topic;
        } else if (observers.contains(observer)) {
            return;
        }

        // The per-topic lists are plain ArrayLists; add and remove are synchronized on the registry.
        observers.add(observer);
        observersByTopic.put(topic, observers);

        ArrayList<String> topics = topicsByObserver.get(observer);
        if (topics == null) {
            topics = new ArrayList<String>();
            topics.add(topic);
            topicsByObserver.put(observer, topics);
        } else if (!topics.contains(topic)) {
            topics.add(topic);
        }

        // The listener runs after both maps are updated and while the lock is still held.
        if (newTopic != null) {
            listener.onFirstObserverAttached(topic);
        }
    }

    public synchronized void removeObserver(E observer) {
        List<String> deletedTopics = new ArrayList<String>();
        ArrayList<String> topics = topicsByObserver.get(observer);
        if (topics != null) {
            for (String t : topics) {
                ArrayList<E> observers = observersByTopic.get(t);
                if (observers != null) {
                    observers.remove(observer);
                    // Emptied lists stay in the map; their topics are collected and reported only
                    // after the observer's entry is removed.
                    if (observers.isEmpty()) {
                        deletedTopics.add(t);
                    }
                }
            }
        }

        topicsByObserver.remove(observer);

        // notify the listener for topics whose last observer detached
        for (String t : deletedTopics) {
            listener.onNoObserverAttached(t);
        }
    }

    /**
     * Not synchronized and returns the live list: null for a topic never added, an empty list for
     * a topic whose observers all left.
     */
    public ArrayList<E> getObservers(String topic) {
        return observersByTopic.get(topic);
    }
}
