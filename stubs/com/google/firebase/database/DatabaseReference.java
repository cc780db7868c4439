// Stands in for firebase-database's DatabaseReference (not served): reads and writes one path of the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final AtomicLong pushCounter = new AtomicLong();

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    public DatabaseReference child(String path) {
        List<String> p = new ArrayList<>(this.path);
        p.addAll(split(path));
        return new DatabaseReference(database, Collections.unmodifiableList(p));
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Keys here are a dash, 13 time digits and 6 counter digits, not Firebase's 20-character
        // push ids.
        return child(String.format("-%013d%06d", FirebaseDatabase.serverTime(), pushCounter.incrementAndGet() % 1000000));
    }

    /** The tree is kept in memory, so it is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(this, database.tree.get(path)));
        return source.getTask();
    }

    public Task<Void> setValue(Object value) {
        return setValue(value, null);
    }

    public Task<Void> setValue(Object value, CompletionListener listener) {
        database.tree.set(path, value);
        return done(listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update, CompletionListener listener) {
        synchronized (database.tree) {
            for (Map.Entry<String, Object> e : update.entrySet()) {
                List<String> p = new ArrayList<>(path);
                p.addAll(split(e.getKey()));
                database.tree.set(p, e.getValue());
            }
        }
        return done(listener);
    }

    private Task<Void> done(CompletionListener listener) {
        // The listener and the task finish before the write call returns; Firebase reports
        // completion later on the main thread.
        if (listener != null) listener.onComplete(null, this);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public void runTransaction(Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snapshot;
        synchronized (database.tree) {
            MutableData data = new MutableData(database.tree.get(path));
            try {
                // The handler runs once, synchronously, on the current value; Firebase may run it
                // again, the first time with a cached or null value.
                Transaction.Result result = handler.doTransaction(data);
                if (result.data != null) {
                    database.tree.set(path, result.data.getValue());
                    committed = true;
                }
            } catch (RuntimeException e) {
                error = new DatabaseError(String.valueOf(e));
            }
            snapshot = error == null ? new DataSnapshot(this, database.tree.get(path)) : null;
        }
        handler.onComplete(error, committed, snapshot);
    }
}
