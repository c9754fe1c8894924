/*
 * Implements ClipItem by delegating each call to a platform InputContentInfo. That object is
 * either passed in ready-made or built from a content URI, a description and a link URI.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoImpl implements ClipItem {
    public final InputContentInfo inputContentInfo;

    /**
     * The argument must be an InputContentInfo; anything else throws ClassCastException here.
     */
    public InputContentInfoImpl(Object inputContentInfo) {
        this.inputContentInfo = (InputContentInfo) inputContentInfo;
    }

    public InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public Uri getUri() {
        return inputContentInfo.getContentUri();
    }

    @Override
    public ClipDescription getDescription() {
        return inputContentInfo.getDescription();
    }

    @Override
    public Uri getLinkUri() {
        return inputContentInfo.getLinkUri();
    }

    @Override
    public void requestPermission() {
        inputContentInfo.requestPermission();
    }

    @Override
    public Object getData() {
        // Returns the stored platform object itself, so callers get the framework type directly.
        return inputContentInfo;
    }
}
