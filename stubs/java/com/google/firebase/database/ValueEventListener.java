/*
 * Stand-in for the Firebase Realtime Database client: the listener the app hands to a query.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
