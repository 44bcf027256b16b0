/*
 * Stand-in for the Firebase Realtime Database client (not served by Maven Central): only the
 * members the app calls. It reads the database's REST form, <database url>/<node>.json, over HTTP.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + path);
    }
}
