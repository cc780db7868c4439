// Stands in for the Firebase Realtime Database backend (not served): the in-memory JSON tree behind the stand-in.
package com.google.firebase.database;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MemoryTree {
    private Object root;

    /** Loads a JSON classpath resource, if present, under the given path. */
    void seed(String resource, List<String> path) {
        try (InputStream in = MemoryTree.class.getResourceAsStream(resource)) {
            if (in == null) return;
            String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            set(path, fromJson(new JSONTokener(text).nextValue()));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + resource, e);
        }
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(o.get(k)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray a = (JSONArray) json;
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < a.length(); i++) map.put(String.valueOf(i), fromJson(a.get(i)));
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    synchronized Object get(List<String> path) {
        return copy(find(path));
    }

    synchronized void set(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value, find(path)));
    }

    /** Puts stored at path below node and gives the new node; empty nodes do not exist. */
    private static Object put(Object node, List<String> path, int i, Object stored) {
        if (i == path.size()) return stored;
        if (stored == null && !(node instanceof Map)) return node;
        Map<String, Object> map = node instanceof Map ? asNode(node) : new HashMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, stored);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private Object find(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = asNode(node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asNode(Object o) {
        return (Map<String, Object>) o;
    }

    private static Object copy(Object o) {
        if (!(o instanceof Map)) return o;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : asNode(o).entrySet()) out.put(e.getKey(), copy(e.getValue()));
        return out;
    }

    /**
     * Turns a written value into what the database keeps: whole numbers become Long, other numbers
     * Double, empty nodes nothing, and server values are resolved against the value already there.
     */
    static Object normalize(Object value, Object existing) {
        if (value == null) return null;
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Object sv = map.get(ServerValue.KEY);
            if (sv != null) return resolve(sv, existing);
            Map<String, Object> node = new HashMap<>();
            Map<?, ?> old = existing instanceof Map ? (Map<?, ?>) existing : null;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String key = String.valueOf(e.getKey());
                Object child = normalize(e.getValue(), old == null ? null : old.get(key));
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0E18) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Character) return value.toString();
        // Lists and plain objects end up here and are refused, while Firebase stores a List under
        // index keys and an object by its properties.
        throw new IllegalArgumentException("Cannot store a value of " + value.getClass().getName());
    }

    private static Object resolve(Object sv, Object existing) {
        // Resolved with the device clock, where Firebase resolves timestamps against its server's
        // time.
        if ("timestamp".equals(sv)) return FirebaseDatabase.serverTime();
        if (sv instanceof Map && ((Map<?, ?>) sv).containsKey("increment")) {
            Number delta = (Number) ((Map<?, ?>) sv).get("increment");
            Number base = existing instanceof Number ? (Number) existing : 0L;
            if (base instanceof Long && (delta instanceof Long || delta instanceof Integer)) {
                return base.longValue() + delta.longValue();
            }
            return normalize(base.doubleValue() + delta.doubleValue(), null);
        }
        throw new IllegalArgumentException("Unknown server value " + sv);
    }
}
