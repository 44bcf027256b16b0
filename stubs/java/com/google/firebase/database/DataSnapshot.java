/*
 * Stand-in for the Firebase Realtime Database client: the children read from a node, each mapped
 * onto a class by its field names.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final List<JsonElement> children;
    private final JsonElement value;

    DataSnapshot(List<JsonElement> children, JsonElement value) {
        this.children = children;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> snapshots = new ArrayList<>();
        for (JsonElement child : children) {
            snapshots.add(new DataSnapshot(new ArrayList<>(), child));
        }
        return snapshots;
    }

    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(value, valueType);
    }
}
