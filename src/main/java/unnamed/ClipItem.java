/*
 * Describes one clip entry: its description, data, link and content URIs, and a release step.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipItem {
    ClipDescription getDescription();

    Object getData();

    Uri getLinkUri();

    Uri getUri();

    void release();
}
