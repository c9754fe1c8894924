// Stand-in for Firebase Storage's FileDownloadTask (firebase-storage is not served). The app only
// names its TaskSnapshot in a success listener; StorageReference.getFile hands out a
// Task<FileDownloadTask.TaskSnapshot>.
package com.google.firebase.storage;

public class FileDownloadTask {

    public static class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
