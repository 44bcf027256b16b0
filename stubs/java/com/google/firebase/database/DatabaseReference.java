/*
 * Stand-in for the Firebase Realtime Database client: a reference is a query on the whole node.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String url) {
        super(url, null, null);
    }
}
