/*
 * Stand-in for the Firebase Realtime Database client. addValueEventListener reads the node once,
 * off the main thread, keeps the children whose orderByChild value is a number at or above
 * startAt, ordered by it, and calls the listener on the main thread (onCancelled on failure),
 * unless removeEventListener took it off before then.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Query {
    private static final Set<ValueEventListener> LISTENERS = ConcurrentHashMap.newKeySet();
    private final String url;
    private final String orderBy;
    private final Double startAt;

    Query(String url, String orderBy, Double startAt) {
        this.url = url;
        this.orderBy = orderBy;
        this.startAt = startAt;
    }

    public Query orderByChild(String path) {
        return new Query(url, path, startAt);
    }

    public Query startAt(double value) {
        return new Query(url, orderBy, value);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        LISTENERS.add(listener);
        new Thread(() -> {
            try {
                final DataSnapshot snapshot = new DataSnapshot(select(read()), null);
                main.post(() -> {
                    if (LISTENERS.contains(listener)) listener.onDataChange(snapshot);
                });
            } catch (Exception e) {
                // Every read or parse failure ends in onCancelled here; the real client calls it
                // when the server refuses the read, not when a connection is lost.
                final DatabaseError error = new DatabaseError(e.toString());
                main.post(() -> {
                    if (LISTENERS.contains(listener)) listener.onCancelled(error);
                });
            }
        }).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }

    private JsonElement read() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + ".json").openConnection();
        try {
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "utf-8")) {
                return JsonParser.parseReader(reader);
            }
        } finally {
            conn.disconnect();
        }
    }

    private List<JsonElement> select(JsonElement node) {
        List<JsonElement> children = new ArrayList<>();
        if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(children::add);
        } else if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : node.getAsJsonObject().entrySet()) {
                children.add(entry.getValue());
            }
        }
        children.removeIf(JsonElement::isJsonNull);
        if (orderBy == null) {
            return children;
        }
        // Only numbers pass here; the real client also orders other values, with strings and
        // objects after all numbers, so its startAt(number) keeps those children. Ties keep read
        // order here, not key order.
        children.removeIf(child -> orderValue(child) == null
                || (startAt != null && orderValue(child) < startAt));
        children.sort(Comparator.comparing(this::orderValue));
        return children;
    }

    private Double orderValue(JsonElement child) {
        JsonElement value = child.isJsonObject() ? child.getAsJsonObject().get(orderBy) : null;
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            return null;
        }
        return value.getAsDouble();
    }
}
