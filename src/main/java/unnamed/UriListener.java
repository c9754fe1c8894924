/*
 * Callback for changes to a content URI, with a flag saying whether the change is the listener's
 * own.
 */
package unnamed;

import android.net.Uri;

public interface UriListener {
    void onUriChanged(Uri uri, boolean selfChange);
}
