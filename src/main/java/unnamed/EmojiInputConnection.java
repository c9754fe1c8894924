/*
 * Wraps an input connection for an EditText so that deletions around the cursor go first to
 * EmojiDeleteHelper, and fall back to the wrapped connection when the helper does not handle them.
 * At construction it may also write emoji metadata details into the editor's extras bundle, read
 * from the shared Initializer.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {

    public final EditText editText;
    public final EmojiDeleteHelper emojiDeleter;


    /**
     * Create an {@code EmojiInputConnection} for given target {@link InputConnection}.
     *
     * @param editText {@link EditText} that this {@code InputConnection} to connect to.
     * @param targetInputConnection {@link InputConnection} to be wrapped.
     * @param editorInfo receives the emoji metadata extras, may be {@code null}.
     */
    public EmojiInputConnection(EditText editText, InputConnection targetInputConnection,
                                EditorInfo editorInfo) {
        // Passing false as mutable fixes the wrapped target for this wrapper's lifetime, because a
        // non-mutable InputConnectionWrapper rejects setTarget.
        super(targetInputConnection, false /* mutable */);

        this.editText = editText;
        this.emojiDeleter = new EmojiDeleteHelper(8);

        // Extras are written only when an Initializer instance exists and its load state equals 1;
        // in every other case editorInfo is left untouched.
        if (Initializer.instance != null) {
            Initializer initializer = Initializer.get();
            final int loadState = initializer.getLoadState();
            if (loadState == 1) {
                if (editorInfo != null) {
                    if (editorInfo.extras == null) {
                        // A new Bundle is created only when extras is null, so keys that are
                        // already present are kept.
                        editorInfo.extras = new Bundle();
                    }
                    MetadataHelper sFactory = initializer.helper;
                    // The table behind the repository's metadataList supplies the version value
                    // that is put into the extras below.
                    FlatTable table = (MetadataList) ((ServiceRegistry) sFactory.repository).metadataList;
                    // metadata version field of the table, 0 when absent
                    int offset = table.offset(4);
                    ((BaseBundle) editorInfo.extras).putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                            offset != 0 ? ((ByteBuffer) table.buffer).getInt(offset + table.position) : 0);
                    ((BaseBundle) editorInfo.extras).putBoolean("android.support.text.emoji.emojiCompat_replaceAll",
                            false);
                }
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        final Editable editable = editText.getEditableText();
        // A true result means the helper has already performed the deletion; on false the request
        // goes unchanged to the wrapped connection, with the lengths counted in UTF-16 units.
        if (!EmojiDeleteHelper.handleDeleteSurroundingText(this /* ic */, editable, beforeLength, afterLength, false /* isCodePoint */)) {
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
        return true;
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        final Editable editable = editText.getEditableText();
        // Same flow as deleteSurroundingText, but isCodePoint is true, so the lengths are counted
        // in code points.
        if (!EmojiDeleteHelper.handleDeleteSurroundingText(this /* ic */, editable, beforeLength, afterLength, true /* isCodePoint */)) {
            return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }
        return true;
    }
}
