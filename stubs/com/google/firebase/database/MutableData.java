// Stands in for firebase-database's MutableData (not served): the working copy a transaction edits.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike firebase-database's MutableData, this stub has no getKey, getChildren, hasChildren or
 * typed getValue(Class).
 */
public class MutableData {
    private final MemoryTree data;
    private final List<String> path;

    MutableData(Object current) {
        this(new MemoryTree(), Collections.<String>emptyList());
        data.set(path, current);
    }

    private MutableData(MemoryTree data, List<String> path) {
        this.data = data;
        this.path = path;
    }

    public Object getValue() {
        return data.get(path);
    }

    public void setValue(Object value) {
        data.set(path, value);
    }

    public MutableData child(String path) {
        List<String> p = new ArrayList<>(this.path);
        p.addAll(DatabaseReference.split(path));
        return new MutableData(data, p);
    }
}
