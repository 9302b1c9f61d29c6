// Stand-in for Firebase Cloud Messaging (an AAR that Maven cannot put on the class path): the
// token is made locally once per run, and topic subscriptions are only recorded.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /**
     * Topics subscribed to, oldest first.
     */
    public final List<String> topics = Collections.synchronizedList(new ArrayList<String>());
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Task.forResult(token);
    }

    /**
     * Throws IllegalArgumentException, as FCM does, when the name is not 1 to 900 characters of
     * [a-zA-Z0-9-_.~%].
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        topics.add(topic);
        return Task.forResult(null);
    }
}
