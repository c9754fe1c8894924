/*
 * Converts between a boolean token and an AtomicBoolean. Reading wraps the next boolean token in a
 * new AtomicBoolean, and writing emits the wrapper's current value.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicBooleanAdapter
extends ValueAdapter {
    @Override
    public final Object read(TokenReader jsonReader) {
        return new AtomicBoolean(jsonReader.nextBoolean());
    }

    @Override
    public final void write(TokenWriter jsonWriter, Object value) throws IOException {
        jsonWriter.writeBoolean(((AtomicBoolean) value).get());
    }
}
