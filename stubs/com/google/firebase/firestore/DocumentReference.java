// Stand-in for Cloud Firestore's DocumentReference (not served here): reads and writes one
// document of the in-memory FirebaseFirestore store; each call returns a completed Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = store.documents.get(path);
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
    }

    /** Replaces the whole document by the object's fields (or the map's entries). */
    public Task<Void> set(Object object) {
        store.documents.put(path, toFields(object));
        return Tasks.forResult(null);
    }

    /** Changes one field; fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> data = store.documents.get(path);
        if (data == null) {
            return Tasks.forException(new IllegalStateException("NOT_FOUND: no document " + path));
        }
        data.put(field, value);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        store.documents.remove(path);
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toFields(Object object) {
        if (object instanceof Map) {
            return new HashMap<>((Map<String, Object>) object);
        }
        Map<String, Object> fields = new HashMap<>();
        for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    fields.putIfAbsent(field.getName(), field.get(object));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return fields;
    }
}
