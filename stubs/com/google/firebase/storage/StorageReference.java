// Stand-in for Firebase Storage's StorageReference (firebase-storage is not served): a path in a
// bucket, read over HTTP from the server on this machine (see FirebaseStorage). As with bucket
// rules that ask for a signed-in user, a request without a FirebaseAuth user fails. Only the
// members the app calls; results are delivered like the library's, listeners run on the main
// thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString;
        while (child.startsWith("/")) child = child.substring(1);
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.call(FirebaseStorage.executor, new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                HttpURLConnection connection = open();
                connection.disconnect();
                return Uri.parse(objectUrl());
            }
        });
    }

    /**
     * This hands out a plain Task that completes once with a single final snapshot, while the
     * library's FileDownloadTask also reports progress and can be paused or cancelled.
     */
    public Task<FileDownloadTask.TaskSnapshot> getFile(final File destinationFile) {
        return Tasks.call(FirebaseStorage.executor, new Callable<FileDownloadTask.TaskSnapshot>() {
            @Override
            public FileDownloadTask.TaskSnapshot call() throws Exception {
                HttpURLConnection connection = open();
                long total = 0;
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(destinationFile);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; total += n) out.write(buf, 0, n);
                } finally {
                    out.close();
                    in.close();
                }
                return new FileDownloadTask.TaskSnapshot(total);
            }
        });
    }

    private String objectUrl() throws Exception {
        String server = System.getProperty(FirebaseStorage.SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            throw new Exception("Storage: no server set (" + FirebaseStorage.SERVER_PROPERTY + ")");
        }
        if (!server.endsWith("/")) server += "/";
        return server + bucket + "/" + path;
    }

    private HttpURLConnection open() throws Exception {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // Failures are thrown as plain Exceptions, not the library's StorageException, so
            // callers that check getErrorCode cannot tell "not signed in" from "object not found".
            throw new Exception("Storage: User does not have permission to access this object (not signed in).");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(objectUrl()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new Exception("Storage: Object does not exist at location (HTTP " + code + ").");
        }
        return connection;
    }
}
