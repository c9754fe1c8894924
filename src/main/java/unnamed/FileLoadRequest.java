/*
 * Request to load one file with the given settings, passing the options to the BaseRequest
 * constructor.
 */
package unnamed;

import java.io.File;

public final class FileLoadRequest extends BaseRequest {
    public final File file;
    public final LoadSettings settings;

    public FileLoadRequest(File file, LoadSettings settings, IntBooleanPair options) {
        super(options);
        this.file = file;
        this.settings = settings;
    }
}
