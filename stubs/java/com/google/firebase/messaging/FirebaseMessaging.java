/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served for this support-library
 * app, and its real work talks to Google's servers). It only records the topics the app subscribes
 * to; no push service is contacted.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
