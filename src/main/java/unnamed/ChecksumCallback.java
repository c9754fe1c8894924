/*
 * Receives APK checksums from PackageManager and reports the first whole-file SHA-256 value as
 * lowercase hex to the ResultCallback. An empty string is reported instead when the list is null,
 * has no such entry, or reading it throws.
 */
package unnamed;

import android.content.pm.ApkChecksum;
import android.content.pm.PackageManager;

import java.util.List;

public final class ChecksumCallback implements PackageManager.OnChecksumsReadyListener
{
    public final ResultCallback callback;

    public ChecksumCallback(ResultCallback callback1)
    {
        callback = callback1;
    }

    @Override
    public final void onChecksumsReady(List checksums)
    {
        ResultCallback callback1 = callback;
        if (checksums == null)
        {
            callback1.onResult("");
            return;
        }
        // Any failure while reading entries or encoding the bytes falls through to the empty
        // result below.
        try
        {
            for (int i = 0, count = checksums.size(); i < count; i++)
                // Checksum type 8 is the whole-file SHA-256
                if (((ApkChecksum)checksums.get(i)).getType() == 8)
                {
                    callback1.onResult(TextEncoding.BASE16.lowerCase().encode(((ApkChecksum)checksums.get(i)).getValue()));
                    return;
                }
        }
        catch (Throwable e2) {}
        callback1.onResult("");
    }
}
