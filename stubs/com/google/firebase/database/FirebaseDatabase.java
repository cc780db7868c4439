// Stands in for firebase-database's FirebaseDatabase (not served): one in-memory tree, seeded with the challenge parameters.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final MemoryTree tree = new MemoryTree();

    private FirebaseDatabase() {
        // Firebase loads its data from its server; here it comes from a bundled JSON resource, if
        // there is one.
        tree.seed("/challenge_params.json", Arrays.asList("challenge_params"));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The time ServerValue.TIMESTAMP resolves to. */
    static long serverTime() {
        return System.currentTimeMillis();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }
}
