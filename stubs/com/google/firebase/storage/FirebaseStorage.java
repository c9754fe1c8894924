// Stand-in for Firebase Storage's FirebaseStorage (firebase-storage is not served): a small
// working replacement that reads a bucket "gs://<bucket>" from a server on this machine, named by
// the system property "firebase.local.server" (e.g. http://127.0.0.1:8080/); the object
// <path> of the bucket is <server><bucket>/<path>. Only the members the app calls.
package com.google.firebase.storage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    static final String SERVER_PROPERTY = "firebase.local.server";
    static final Executor executor = Executors.newCachedThreadPool();

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String bucket = url.substring("gs://".length());
        while (bucket.endsWith("/")) bucket = bucket.substring(0, bucket.length() - 1);
        return new FirebaseStorage(bucket);
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
