// Stands in for firebase-database's DataSnapshot (not served): a copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot extends c.h.d.t.b {
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        super(ref);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Object b() {
        return value;
    }

    public DatabaseReference getRef() {
        return (DatabaseReference) b;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String key : DatabaseReference.split(path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
        }
        return new DataSnapshot(getRef().child(path), v);
    }
}
