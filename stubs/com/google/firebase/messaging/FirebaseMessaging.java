package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the push service's client: this install's token is made once at random and kept;
 * topic names are checked as the service checks them, and nothing is sent anywhere.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        // The real getToken can fail or finish later; here it always succeeds at once.
        return new Task<>(token, null);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return checkTopic(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return checkTopic(topic);
    }

    private static Task<Void> checkTopic(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return new Task<>(null, new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return new Task<>(null, null);
    }
}
