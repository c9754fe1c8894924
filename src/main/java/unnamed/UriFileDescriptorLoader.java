/*
 * Opens a content URI as a file descriptor for the loading base class: kind 0 yields an
 * AssetFileDescriptor, and any other kind yields the ParcelFileDescriptor inside one.
 * getDataClass, closeData and openFromUri all branch on the same kind, so the type handed out and
 * the type closed always match.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class UriFileDescriptorLoader extends LocalUriFetcher {
    public final int kind;

    public UriFileDescriptorLoader(ContentResolver contentResolver, Uri uri, boolean z, int kind) {
        super(contentResolver, uri, z);
        this.kind = kind;
    }

    @Override
    public final Class getDataClass() {
        switch (this.kind) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final void closeData(Object obj) throws IOException {
        switch (this.kind) {
            case 0:
                ((AssetFileDescriptor) obj).close();
                return;
            default:
                ((ParcelFileDescriptor) obj).close();
                return;
        }
    }

    @Override
    public final Object openFromUri(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        switch (this.kind) {
            case 0: {
                ContentResolver resolver = this.contentResolver;
                // The media store path is used only when the flag is set, the URI is a media store
                // URI, the SDK is at least 30 and the extension version is at least 17; otherwise
                // the resolver opens the URI read-only.
                AssetFileDescriptor descriptor = (!this.useMediaStoreApi || !MediaUtils.isMediaStoreUri(uri) || Build.VERSION.SDK_INT < 30 || ApiCompat.extensionVersion() < 17) ? resolver.openAssetFileDescriptor(uri, "r") : MediaStoreCompat.openAssetFileDescriptor(resolver, uri);
                if (descriptor != null) {
                    return descriptor;
                }
                // A null descriptor is reported as a FileNotFoundException that names the URI.
                throw new FileNotFoundException("FileDescriptor is null for: " + uri);
            }
            default: {
                ContentResolver resolver = this.contentResolver;
                AssetFileDescriptor descriptor = (!this.useMediaStoreApi || !MediaUtils.isMediaStoreUri(uri) || Build.VERSION.SDK_INT < 30 || ApiCompat.extensionVersion() < 17) ? resolver.openAssetFileDescriptor(uri, "r") : MediaStoreCompat.openAssetFileDescriptor(resolver, uri);
                if (descriptor != null) {
                    // Only the inner ParcelFileDescriptor is returned, not the AssetFileDescriptor
                    // that wraps it.
                    return descriptor.getParcelFileDescriptor();
                }
                throw new FileNotFoundException("FileDescriptor is null for: " + uri);
            }
        }
    }
}
