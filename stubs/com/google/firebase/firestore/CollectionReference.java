// Stand-in for Cloud Firestore's CollectionReference (not served here): names a collection of
// the in-memory FirebaseFirestore store.
package com.google.firebase.firestore;

public class CollectionReference {

    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, path + "/" + id);
    }
}
