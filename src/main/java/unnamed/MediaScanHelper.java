/*
 * Connects to the media scanner as soon as it is built. Once connected, it scans the given file,
 * then disconnects when the scan completes.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    public final File file;
    public final MediaScannerConnection scanner;

    public MediaScanHelper(Context context, File file) {
        this.file = file;
        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        this.scanner.scanFile(this.file.getAbsolutePath(), null);
    }

    public void onScanCompleted(String str, Uri uri) {
        this.scanner.disconnect();
    }
}
